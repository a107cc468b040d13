/*
 * Routes the reader connection messages for the phone top-up screen back into its
 * PhoneTopupFragment. Codes 1033 and 1032 are posted by the fragment after it creates a Bluetooth
 * or audio reader, and 1030 reports that a connection attempt has ended. Each case reads the
 * fragment's static connected flag, its static qposHelper and its qposType. From these it decides
 * whether to log the reader in again or start the trade worker with a stored key.
 */
package com.norrotra.qpose;

import android.os.Handler;
import android.os.Message;

import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.PrefsUtil;
import com.norrotra.qpose.util.StringUtils;

import zenmeza.qpos.bluetooth.HexUtil;
import zenmeza.qpos.bluetooth.QposController;

final class DeviceConnectHandler extends Handler {
	final PhoneTopupFragment host;

	DeviceConnectHandler(
			PhoneTopupFragment original) {
		this.host = original;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1030:
			host.hideLoading();
			if (PhoneTopupFragment.connected) {
				// If the reader's ID differs from the saved device_psam_no, the new ID is stored
				// and the reader logs in again. A matching ID lets the saved TCK key be reused.
				String validPsamNo = PhoneTopupFragment.qposHelper.getTid();
				if (!validPsamNo.equals(PrefsUtil.getString(
						this.host.getActivity(), "device_psam_no"))) {
					PrefsUtil.putString(this.host.getActivity(),
							"device_psam_no", validPsamNo);
					this.host.loginReader();
				}
				else
				{
					byte[] tckKey = HexUtil.fromHex(PrefsUtil.getString(this.host.getActivity().getApplicationContext(),
							"TCK"));
					// A missing, empty or rejected TCK falls back to a fresh login instead of
					// starting the worker.
					if (null != tckKey&&tckKey.length!=0&&QposController.setTck(tckKey))
					{
						this.host.startWorker();
					}else {
						this.host.loginReader();
					}
				}
			} else {
				AppUtils.showToast(this.host
						.getActivity(), "聚pos2.0连接失败");
			}
			break;
		case 1033:
			// A Bluetooth reader with a remembered POS_2_address connects to it directly, and one
			// with no saved address goes through connectByType. An audio reader needs no address,
			// and any other type asks for the connect mode again.
			if (host.qposType == 1) {
				String bd = PrefsUtil.getString(this.host.getActivity(),
						"POS_2_address", "");
				if (!StringUtils.isEmpty(bd)) {
					QposController.setBluetoothAddress(bd);
					this.host
							.startDeviceThread(this.host.deviceHandler);
				} else {
					this.host.connectByType();
				}
			} else if (host.qposType == 2) {
				this.host
						.startDeviceThread(this.host.deviceHandler);
			} else {
				this.host.showConnectModeDialog();
			}
			break;

		case 1032:
			if (host.qposType == 1) {
				AppUtils.showToast(this.host
						.getActivity(), "请检查蓝牙是否可用");
			}
			if (host.qposType == 2) {
				AppUtils.showToast(this.host
						.getActivity(), "请检查音频是否可用");
			}
			break;
		default:
			break;
		}
	}
}
