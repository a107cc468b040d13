package com.norrotra.qpose;

import android.os.Handler;
import android.os.Message;

import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.PrefsUtil;
import com.norrotra.qpose.util.StringUtils;
import zenmeza.qpos.bluetooth.QposController;
import zenmeza.qpos.bluetooth.HexUtil;

/**
 * Handles reader connection results for BalanceFragment.
 */
final class BalanceHandler extends Handler {

	final BalanceFragment owner;

	BalanceHandler(BalanceFragment parent) {
		owner = parent;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1030:
			owner.hideLoading();
			if (BalanceFragment.connected) {
				// A matching PSAM reuses the stored TCK and skips login. A missing or rejected TCK,
				// or a new PSAM, forces login so the key is fetched again.
				String dPsamNo = BalanceFragment.qposHelper.getTid();
				if (dPsamNo.equals(PrefsUtil.getString(owner.getActivity(), "device_psam_no"))) {
					// same PSAM as before: reuse the stored TCK when there is one
					byte[] tckBytes = HexUtil.fromHex(PrefsUtil.getString(owner.getActivity().getApplicationContext(), "TCK"));
					if (tckBytes == null || tckBytes.length == 0)
						owner.loginReader();
					else {
						if (QposController.setTck(tckBytes))
							owner.startQueryThread();
						else
							owner.loginReader();
					}
				} else {
					// The new PSAM is saved first so the next connect of this reader can match it.
					PrefsUtil.putString(owner.getActivity(), "device_psam_no", dPsamNo);
					owner.loginReader();
				}
			} else {
				AppUtils.showToast(owner.getActivity(), "聚pos2.0连接失败");
			}
			break;
		case 1032:
			// Only qposType 1 and 2 produce a hint. Other types show nothing.
			if (owner.qposType == 1)
				AppUtils.showToast(owner.getActivity(), "请检查蓝牙是否可用");
			if (owner.qposType == 2)
				AppUtils.showToast(owner.getActivity(), "请检查音频是否可用");
			break;
		case 1033:
			if (owner.qposType == 1) {
				// With no saved Bluetooth address, connectByType lets the user pick a device.
				// Otherwise the saved address is reused, and the device thread reports back to
				// this handler.
				String btName = PrefsUtil.getString(owner.getActivity(), "POS_2_address", "");
				if (StringUtils.isEmpty(btName)) {
					owner.connectByType();
				} else {
					QposController.setBluetoothAddress(btName);
					owner.startDeviceThread(owner.handler);
				}
			} else if (owner.qposType == 2) {
				owner.startDeviceThread(owner.handler);
			} else {
				owner.showConnectModeDialog();
			}
			break;
		default:
			break;
		}
	}
}
