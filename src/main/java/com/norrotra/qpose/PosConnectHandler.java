/*
 * Message handler for AmountInputFragment's reader connection: code 1030 carries the connection
 * result, 1032 a device-check toast, and 1033 a request to connect by the chosen reader type.
 * After a successful connection it decides whether the reader can reuse a stored TCK or must log
 * in again.
 */
package com.norrotra.qpose;

import android.os.Handler;
import android.os.Message;

import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.PrefsUtil;
import com.norrotra.qpose.util.StringUtils;

import zenmeza.qpos.bluetooth.HexUtil;
import zenmeza.qpos.bluetooth.QposController;

final class PosConnectHandler extends Handler {
	final AmountInputFragment posConnectFragment;

	PosConnectHandler(AmountInputFragment fragment) {
		this.posConnectFragment = fragment;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1030:
			posConnectFragment.hideLoading();
			if (AmountInputFragment.connected) {
				String currentPsamNo = AmountInputFragment.qposHelper.getTid();
				String savedPsamNo = PrefsUtil.getString(
						posConnectFragment.getActivity(),
						"device_psam_no");
				// A reader whose TID matches the saved device_psam_no reuses the hex TCK from
				// preferences; an empty TCK or one QposController rejects falls back to
				// loginReader, while a new reader's number is saved before logging in.
				if (currentPsamNo.equals(savedPsamNo)) {
					byte[] tckBytes = HexUtil.fromHex(PrefsUtil.getString(
							posConnectFragment.getActivity()
									.getApplicationContext(), "TCK"));
					if (tckBytes == null || tckBytes.length == 0) {
						posConnectFragment.loginReader();

					} else {
						if (QposController.setTck(tckBytes)) {
							posConnectFragment.startSwipe();
						} else {
							posConnectFragment.loginReader();
						}
					}
				} else {
					PrefsUtil.putString(posConnectFragment.getActivity(),
							"device_psam_no", currentPsamNo);
					posConnectFragment.loginReader();
				}
			} else {
				AppUtils.showToast(posConnectFragment.getActivity(),
						"聚pos2.0连接失败");
			}
			break;
		case 1032:
			// qposType 1 uses Bluetooth and 2 uses audio, matching these toasts and the connect
			// paths in case 1033.
			if (posConnectFragment.qposType == 1) {

				AppUtils.showToast(posConnectFragment.getActivity(),
						"请检查蓝牙是否可用");
			}
			if (posConnectFragment.qposType == 2) {

				AppUtils.showToast(posConnectFragment.getActivity(),
						"请检查音频是否可用");
			}
			break;
		case 1033:
			if (posConnectFragment.qposType == 1) {
				String address = PrefsUtil.getString(posConnectFragment.getActivity(),
						"POS_2_address", "");

				// Without a saved Bluetooth address it returns to connectByType; any qposType
				// other than 1 or 2 asks the user to pick a mode.
				if (StringUtils.isEmpty(address)) {
					posConnectFragment.connectByType();
				} else {
					QposController.setBluetoothAddress(address);
					posConnectFragment.startDeviceThread(posConnectFragment.resultHandler);
				}

			} else if (posConnectFragment.qposType == 2) {
				posConnectFragment.startDeviceThread(posConnectFragment.resultHandler);
			} else {
				posConnectFragment.showConnectModeDialog();
			}
			break;
		}
	}
}
