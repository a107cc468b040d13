/*
 * Routes the phone top-up flow's messages on the handler's thread: reader connection and status
 * events, card data, and replies to device commands. For code 53, the fragment's pendingCommand
 * picks the next step. The steps run from reading the serial (0), through optional configuration
 * (1026, 1027) and login (1028), to sending the amount (1). Fields written here are later read by
 * the charge request thread.
 */
package com.norrotra.qpose;

import android.os.Handler;
import android.os.Message;

import com.elvotro.protol.android.CommandReturn;
import com.landicorp.mism35.trans.baseClass.TransInElement;
import com.landicorp.mism35.trans.baseClass.TransOutElement;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.PrefsUtil;
import com.norrotra.qpose.util.StringUtils;
import zenmeza.qpos.bluetooth.HexUtil;

import java.util.ArrayList;

final class PayHandler extends Handler {
	final PhoneTopupFragment host;

	PayHandler(PhoneTopupFragment host) {
		this.host = host;
	}

	public final void handleMessage(Message message) {
		CommandReturn commandReturn;
		Message msg;
		switch (message.what) {
		case 33:// 连接超时
			host.hideLoading();
			AppUtils.showToast(host.getActivity(), "设备连接超时！");
			host.transService.disconnect();
			break;
		case 1103:
			host.dispatchStep();
			break;
		case 1086:
			host.fillPhoneFromContacts(message);
			break;
		case 1115:
			// Converts the real amount string to whole cents by rounding, e.g. "30.5" gives 3050.
			// A non-numeric realAmount throws here.
			long cents = Math.round(Double.valueOf(Double.parseDouble(host.realAmount)) * 100.0);
			AppUtils.showProgressDialogWithResId(host.getActivity(), R.string.qingshuaka_POS2, false);
			host.connectionManager.startTrade(host.getActivity(), cents + "", 1);
			break;
		case 1116:
			int cardType = message.getData().getInt("cardType");
			// Stores the card type, chip data, track and PIN from the reader bundle on the
			// fragment before the charge is submitted.
			host.cardType = cardType;
			String data55 = message.getData().getString("data55");
			host.data55 = data55;
			host.track = message.getData().getString("track");
			host.pin = message.getData().getString("pin");
			host.submitCharge();
			break;
		case 30:
			host.handleDeviceMessage(message);
			host.dispatchStep();
			break;
		case 36:
			host.hideLoading();
			host.handleDeviceMessage(message);
			break;
		case 59:
			host.hideLoading();
			host.handleDeviceMessage(message);
			host.pendingCommand = 0;
			// Clears the shared static busy flag so that a new top-up can start.
			PhoneTopupFragment.busy = false;
			break;
		case 58:
			host.hideLoading();
			host.handleDeviceMessage(message);
			break;
		case 53:
			host.hideLoading();
			// the current step of the device flow decides what follows
			switch (host.pendingCommand) {
			case 0:
				// A null reply leaves psamNo unchanged, so a value from an earlier step can still
				// pass the empty check.
				TransOutElement transOutElement = (TransOutElement) message.obj;
				if (transOutElement != null)
					host.psamNo = transOutElement.getSn();
				if (StringUtils.isEmpty(host.psamNo)) {
					AppUtils.showToast(host.getActivity(), "设备异常!");
					break;
				}
				// The login round trip is skipped only when the reader serial matches the stored
				// one and setup has already finished. Otherwise the new serial is saved and the
				// reader logs in.
				if (StringUtils.isEqual(host.psamNo, PrefsUtil.getString(host.getActivity().getApplicationContext(), "device_psam_no"))
						&& host.setUp) {
					// 如果一样则直接开始发送金额
					host.pendingCommand = 1;
					host.sendChargeToDevice();
				} else {
					PrefsUtil.putString(host.getActivity(), "device_psam_no", host.psamNo);
					host.loginReader();
				}
				break;
			case 1026:
				// With keys enabled, the device is first configured with merchant and terminal
				// data, and the reply returns as step 1027. Otherwise the flow goes to login or
				// straight to sending the amount.
				if (host.keyInfo.getKeyEnabled()) {
					host.showLoading(R.string.device_setting, false);
					host.pendingCommand = 1027;
					// 设备配置
					TransInElement ti = new TransInElement();
					ti.setTransType("FA");
					ti.setMerchantNO(host.keyInfo.getMerchantId());
					ti.setMerchantName(host.keyInfo.getMerchantName());
					ti.setTerminalID(host.keyInfo.getPosNum());
					ti.setTpdu("6000000001");
					host.deviceManager.sendTransaction(ti);
				} else {
					// Login is needed when keys were rotated or the fragment asks for
					// initialization. Its reply comes back as step 1028.
					if (host.keyInfo.isKeyRotated() || host.needInit) {
						host.pendingCommand = 1028;
						host.showLoading(R.string.device_login, false);
						// 设备登录
						TransInElement ti = new TransInElement();
						ti.setTransType("00");
						ti.setOperatorId("0001");
						host.deviceManager.sendTransaction(ti);
					} else {
						host.hideLoading();
						host.saveCheckState(true);
						host.setSetUp(true);
						host.pendingCommand = 1;
						host.sendChargeToDevice();
					}
				}
				break;
			case 1027:
				if (host.keyInfo.isKeyRotated() || host.needInit) {
					host.pendingCommand = 1028;
					host.showLoading(R.string.device_login, false);
					// 设备登录
					TransInElement ti = new TransInElement();
					ti.setTransType("00");
					ti.setOperatorId("0001");
					host.deviceManager.sendTransaction(ti);
				} else {
					host.saveCheckState(true);
					host.setSetUp(true);
					host.pendingCommand = 1;
					host.sendChargeToDevice();
				}
				break;
			case 1028:
				// 登录POS后，更新界面上的状态
				host.hideLoading();
				host.saveCheckState(true);
				host.setSetUp(true);
				host.pendingCommand = 1;
				host.sendChargeToDevice();
				break;
			case 1:
				TransOutElement sendAmountRet = (TransOutElement) message.obj;
				if (sendAmountRet != null) {
					// Keeps the reference number from the reply and bumps the stored POS sequence
					// by one, e.g. "41" becomes "42". A non-numeric sequence throws
					// NumberFormatException.
					host.tradeId = sendAmountRet.getRefferNO();
					msg = new Message();
					msg.what = 1011;
					AppUtils.getUserInfo().setPosSn(
							"" + (Integer.valueOf(AppUtils.getUserInfo().getPosSn()) + 1));
					host.activityCallback.dispatch(msg);
				} else {
					// With no reply, busy is cleared so the user can retry.
					PhoneTopupFragment.busy = false;
				}
				break;
			default:
				break;
			}
			break;
		case 35:
			host.handleDeviceMessage(message);
			break;
		case 1031:
			host.hideLoading();
			if (message.getData().getBoolean("TRADE")) {
				// On success, the phone number, sequence and stored PSAM number come from saved
				// settings, and merchantNo is marked "2". Track and pin were already written by
				// the trade thread.
				host.posSn = AppUtils.getUserInfo().getPosSn();
				host.telNo = AppUtils.getUserInfo().telNo;
				host.extraInfo = AppUtils.getUserInfo().getPosSn();
				host.psamNo = PrefsUtil.getString(host.getActivity().getApplicationContext(), "device_psam_no");
				host.merchantNo = "2";
				host.startChargeThread();
			} else {
				AppUtils.showToast(host.getActivity(), message.getData().getString("ERROR"));
			}
			break;

		case 1126:
			// The phone number and amount are passed as a list, together with the real amount, to
			// the card type dialog.
			ArrayList<String> payInfo = new ArrayList<String>();
			payInfo.add(host.topupTelNo);
			payInfo.add(host.amount);
			host.showCardTypeDialog(host.activityCallback, host.realAmount, 5, null, payInfo);
			break;

		case 14:
			host.hideLoading();
			commandReturn = (CommandReturn) message.obj;
			// Success is judged by the track alone. The PIN and PSAM number arrays are then
			// expected to be non-null.
			if (commandReturn.Return_PSAMTrack != null) {
				host.track = HexUtil.toHex(commandReturn.Return_PSAMTrack,
						commandReturn.Return_PSAMTrack.length);
				host.posSn = AppUtils.getUserInfo().getPosSn();
				host.pin = HexUtil.toHex(commandReturn.Return_PSAMPIN,
						commandReturn.Return_PSAMPIN.length);
				host.telNo = AppUtils.getUserInfo().telNo;
				host.extraInfo = AppUtils.getUserInfo().getPosSn();
				host.psamNo = HexUtil.toHex(commandReturn.Return_PSAMNo,
						commandReturn.Return_PSAMNo.length);
				// This reader path tags the charge with merchantNo "3", which is sent as
				// deviceType.
				host.merchantNo = "3";
				host.startChargeThread();
			} else {
				AppUtils.showToast(host.getActivity(), "刷卡失败！");
			}
			break;
		case 51:
			host.hideLoading();
			String errorMsg = (String) message.obj;
			AppUtils.showToast(host.getActivity(), errorMsg);
			break;
		case 52:
			String error = (String) message.obj;
			host.updateLoadingMessage(error);
			break;
		case 31:
			host.hideLoading();
			host.handleDeviceMessage(message);
			// After the message is handled, the fragment asks for PIN entry.
			host.sendPinRequest();
			break;
		default:

			break;
		}

	}
}
