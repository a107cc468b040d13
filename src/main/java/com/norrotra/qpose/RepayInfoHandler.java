/*
 * Routes reader setup messages that RepayInfoFragment posts through connectHandler. 1033 starts a
 * connection for the chosen reader mode, 1032 explains why no controller could be created, and
 * 1030 runs once the connection has finished. The 1030 step checks the terminal ID against the
 * stored PSAM number to decide between reusing the saved TCK and starting a card sync, or logging
 * in.
 */
package com.norrotra.qpose;

import android.os.Handler;
import android.os.Message;

import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.PrefsUtil;
import com.norrotra.qpose.util.StringUtils;

import zenmeza.qpos.bluetooth.HexUtil;

final class RepayInfoHandler extends Handler {
	final RepayInfoFragment owner;

	RepayInfoHandler(RepayInfoFragment fragment10) {

		this.owner = fragment10;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1030:

			this.owner.hideLoading();

			if (this.owner.connected) {
				String tid = this.owner.qposHelper.getTid();
				// The same terminal as last time can reuse the TCK stored under "TCK". A different
				// terminal has its ID saved and must log in.
				if (tid.equals(PrefsUtil.getString(this.owner.getActivity(),
						"device_psam_no"))) {
					byte[] tck = HexUtil.fromHex(PrefsUtil.getString(this.owner
							.getActivity().getApplicationContext(), "TCK"));
					// An empty stored key, or one the reader rejects, falls back to logging in.
					if (tck != null && tck.length != 0 && this.owner.qposHelper.setTck(tck)) {
						this.owner.startSyncThread();
					} else {
						this.owner.loginReader();
					}
				} else {
					PrefsUtil.putString(this.owner.getActivity(), "device_psam_no",
							tid);
					this.owner.loginReader();
				}
			} else {
				AppUtils.showToast(this.owner.getActivity(), "聚pos2.0连接失败");
			}
			break;

		case 1032:

			// qposType 1 is Bluetooth and 2 is audio, so the toast names the channel to check.
			if (this.owner.qposType == 1) {
				AppUtils.showToast(this.owner.getActivity(), "请检查蓝牙是否可用");

			}

			if (this.owner.qposType == 2) {
				AppUtils.showToast(this.owner.getActivity(), "请检查音频是否可用");
			}

			break;

		case 1033: {

			if (this.owner.qposType == 1) {

				String address = PrefsUtil.getString(this.owner.getActivity(),
						"POS_2_address", "");
				// With no saved Bluetooth address the user must pick a device; otherwise the saved
				// address is connected to directly.
				if (StringUtils.isEmpty(address)) {
					this.owner.connectByType();
				} else {
					this.owner.qposHelper.setBluetoothAddress(address);
					this.owner.startDeviceThread(this.owner.connectHandler);
				}
			} else if (this.owner.qposType == 2) {
				this.owner.startDeviceThread(this.owner.connectHandler);
			} else {
				this.owner.showConnectModeDialog();
			}

			break;
		}
		}
	}
}
