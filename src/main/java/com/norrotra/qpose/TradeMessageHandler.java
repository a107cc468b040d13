/*
 * Runs on the UI thread and turns messages from card-reader and network threads into steps of the
 * balance query in BalanceFragment. The outer switch on what covers reader events, card data and
 * trade results. Message 53 then branches on the fragment's pendingOperation, which works as a
 * state machine: 0 checks the PSAM number, 1026 and 1027 set up or log in the device, 1028 ends
 * the login, and 1 shows the balance. Each branch sets pendingOperation before sending the next
 * reader command, so the reply lands in the right branch.
 */
package com.norrotra.qpose;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elvotro.protol.android.CommandReturn;
import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.DateUtil;
import com.norrotra.qpose.util.PrefsUtil;
import com.norrotra.qpose.util.StringUtils;
import com.landicorp.mism35.trans.baseClass.TransInElement;
import com.landicorp.mism35.trans.baseClass.TransOutElement;

import zenmeza.qpos.bluetooth.HexUtil;

final class TradeMessageHandler extends Handler {
	final BalanceFragment aBalanceFragment;

	TradeMessageHandler(BalanceFragment balanceFragment) {
		this.aBalanceFragment = balanceFragment;
	}

	public final void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
		case 1115:
			AppUtils.showProgressDialogWithResId(this.aBalanceFragment.getActivity(), R.string.qingshuaka_POS2, false);
			this.aBalanceFragment.connectionManager.startTrade(
					this.aBalanceFragment.getActivity(), "", 2);
			break;
		case 1116:
			Bundle localBundle = paramMessage.getData();
			// The bundle's cardType is stored in step, and data55, track and pin are copied into
			// the fragment before queryBalance runs.
			this.aBalanceFragment.step = localBundle.getInt("cardType");
			this.aBalanceFragment.data55 = localBundle.getString("data55");
			this.aBalanceFragment.trackData = localBundle.getString("track");
			this.aBalanceFragment.pin = localBundle.getString("pin");
			this.aBalanceFragment.queryBalance();
			break;
		case 1031:
			this.aBalanceFragment.hideLoading();
			Bundle tradeResult = paramMessage.getData();
			// TRADE and ERROR are filled in by TradeQueryThread. On success, posSn and sessionKey
			// both take the POS serial and psamNo comes from preferences before queryBalanceByType
			// runs; on failure only the ERROR text is shown.
			if (tradeResult.getBoolean("TRADE")) {
				this.aBalanceFragment.posSn = AppUtils.getUserInfo().getPosSn();
				BalanceFragment balanceFragment2 = this.aBalanceFragment;
				AppUtils.getUserInfo();
				balanceFragment2.telNo = AppConfig.telNo;
				this.aBalanceFragment.sessionKey = AppUtils.getUserInfo()
						.getPosSn();
				this.aBalanceFragment.psamNo = PrefsUtil.getString(this.aBalanceFragment.getActivity().getApplicationContext(), "device_psam_no");
				this.aBalanceFragment.queryBalanceByType();
			} else
				AppUtils.showToast(this.aBalanceFragment.getActivity(),
						tradeResult.getString("ERROR"));
			break;
		case 1126:
			this.aBalanceFragment.showCardTypeDialog(
					this.aBalanceFragment.posActivity, "", 2, "", null);
			break;
		case 1103:
			this.aBalanceFragment.prepareDevice();
			break;
		case 53://状态改变
			this.aBalanceFragment.hideLoading();

			switch (aBalanceFragment.pendingOperation) {
			case 0:
				TransOutElement psamResult = (TransOutElement) paramMessage.obj;
				// A null result keeps the previous psamNo, and an empty number stops here with a
				// device error toast.
				if (psamResult != null) {
					aBalanceFragment.psamNo = psamResult.getSn();
				}
				if (StringUtils.isEmpty(aBalanceFragment.psamNo)) {
					AppUtils.showToast(aBalanceFragment.getActivity(), "设备异常!");
				} else if (!StringUtils.isEqual(aBalanceFragment.psamNo, PrefsUtil.getString(aBalanceFragment.getActivity().getApplicationContext(), "device_psam_no")) || !aBalanceFragment.setUp) {
					PrefsUtil.putString(aBalanceFragment.getActivity(), "device_psam_no", aBalanceFragment.psamNo);
					aBalanceFragment.loginReader();
	
				} else {
					aBalanceFragment.pendingOperation = 1; // 刷卡
					aBalanceFragment.sendQueryCommand();
				}
				break;
	
			case 1026: // 准备状态
				// With the key enabled, an "FA" transaction carrying the merchant number, name and
				// terminal ID is sent and state 1027 waits for its reply. Otherwise the device
				// goes straight to state 1, or logs in with an "00" transaction as operator 0001
				// under state 1028.
				if (aBalanceFragment.merchantInfo.getKeyEnabled()) {
					aBalanceFragment.showLoading(R.string.device_setting, false);
					aBalanceFragment.pendingOperation = 1027; // 正在设置
					TransInElement localTransInElement2 = new TransInElement();
					localTransInElement2.setTransType("FA");
					localTransInElement2.setMerchantNO(aBalanceFragment.merchantInfo.getMerchantId());
					localTransInElement2.setMerchantName(aBalanceFragment.merchantInfo.getMerchantName());
					localTransInElement2.setTerminalID(aBalanceFragment.merchantInfo.getPosNum());
					localTransInElement2.setTpdu("6000000001");
					aBalanceFragment.getActivity();
					aBalanceFragment.deviceManager.sendTransaction(localTransInElement2);
				} else if (!aBalanceFragment.merchantInfo.isKeyRotated() && !aBalanceFragment.needInit) {
					aBalanceFragment.hideLoading();
					aBalanceFragment.saveCheckState(true);
					aBalanceFragment.setSetUp(true);
					aBalanceFragment.pendingOperation = 1; // 刷卡
					aBalanceFragment.sendQueryCommand();
				} else {
					aBalanceFragment.pendingOperation = 1028; // 正在登录
					aBalanceFragment.showLoading(R.string.device_login, false);
					TransInElement loginTransInElement = new TransInElement();
					loginTransInElement.setTransType("00");
					loginTransInElement.setOperatorId("0001");
					aBalanceFragment.getActivity();
					aBalanceFragment.deviceManager.sendTransaction(loginTransInElement);
				}
				break;
	
			case 1027: // 正在setup
				// Same choice as the last two branches of 1026: with no key rotation and no
				// pending init, setup is done; otherwise a login follows.
				if (!aBalanceFragment.merchantInfo.isKeyRotated() && !aBalanceFragment.needInit) {
					aBalanceFragment.saveCheckState(true);
					aBalanceFragment.setSetUp(true);
					aBalanceFragment.pendingOperation = 1; // 刷卡
					aBalanceFragment.sendQueryCommand();
				} else {
					aBalanceFragment.pendingOperation = 1028; // 正在登录
					aBalanceFragment.showLoading(R.string.device_login, false);
					TransInElement loginTransInElement2 = new TransInElement();
					loginTransInElement2.setTransType("00");
					loginTransInElement2.setOperatorId("0001");
					aBalanceFragment.getActivity();
					aBalanceFragment.deviceManager.sendTransaction(loginTransInElement2);
				}
				break;
	
			case 1028:
				// The login reply ends setup: the device is marked through saveCheckState and
				// setSetUp, then the state moves to 1.
				aBalanceFragment.hideLoading();
				aBalanceFragment.saveCheckState(true);
				aBalanceFragment.setSetUp(true);
				aBalanceFragment.pendingOperation = 1; // 刷卡
				aBalanceFragment.sendQueryCommand();
				break;
	
			case 1:// 刷卡
				TransOutElement balanceResult = (TransOutElement) paramMessage.obj;
				if (balanceResult != null) {
					// Masks the card number to its first six and last four digits, so
					// "6222021234567890" becomes "622202****7890".
					aBalanceFragment.accountView.setText(new StringBuilder(String.valueOf(balanceResult.getCard1NO().substring(0, 6)))
							.append("****")
							.append(balanceResult.getCard1NO().substring(
									(balanceResult.getCard1NO().length() - 4),
									balanceResult.getCard1NO().length())).toString());
					aBalanceFragment.remainderView.setText(balanceResult.getAmount() + "");
					aBalanceFragment.searchTimeView.setText(DateUtil.formatNow(DateUtil.DATE_FORMAT));
				} else {
					// A null balance result only clears the static busy flag shared by every
					// BalanceFragment.
					BalanceFragment.busy = false;
				}
				break;
			}

			break;
		case 51:// 错误信息
			aBalanceFragment.hideLoading();
			// Message 51 carries its error text directly in obj.
			String errorText = (String) paramMessage.obj;
			AppUtils.showToast(aBalanceFragment.getActivity(), errorText);
			break;
		case 52:// 显示信息
			String statusMegs = (String) paramMessage.obj;
			aBalanceFragment.updateLoadingMessage(statusMegs);
			break;
		case 58:
			aBalanceFragment.hideLoading();
			aBalanceFragment.handleDeviceMessage(paramMessage);
			break;
		case 59:
			aBalanceFragment.hideLoading();
			aBalanceFragment.handleDeviceMessage(paramMessage);
			// Message 59 also resets the state machine to 0 and clears busy, so the next query
			// starts again from the PSAM check.
			aBalanceFragment.pendingOperation = 0;
			BalanceFragment.busy = false;
			break;
		case 33:
			aBalanceFragment.hideLoading();
			
			AppUtils.showToast(aBalanceFragment.getActivity(), "设备连接超时！");
			
			// On timeout the transfer service is disconnected after the toast.
			aBalanceFragment.transService.disconnect();
			
			break;
		case 35:
			aBalanceFragment.handleDeviceMessage(paramMessage);
			break;
		case 36:
			aBalanceFragment.hideLoading();
			aBalanceFragment.handleDeviceMessage(paramMessage);
			break;
		case 30:
			aBalanceFragment.handleDeviceMessage(paramMessage);
			// After message 30 the fragment connects by type; after message 31 it sends a command.
			aBalanceFragment.connectByType();
			break;
		case 31:
			aBalanceFragment.hideLoading();
			aBalanceFragment.handleDeviceMessage(paramMessage);
			aBalanceFragment.sendCommand();
			break;
		case 14:
			this.aBalanceFragment.hideLoading();
			CommandReturn localCommandReturn = (CommandReturn) paramMessage.obj;
			// Message 14 carries a CommandReturn whose PSAM track, PIN and PSAM number byte arrays
			// are hex-encoded into the fragment before queryBalanceByType. The PIN and PSAM number
			// arrays are read only when the track is present.
			if (localCommandReturn.Return_PSAMTrack != null) {
				aBalanceFragment.trackData = HexUtil.toHex(localCommandReturn.Return_PSAMTrack, localCommandReturn.Return_PSAMTrack.length);
				aBalanceFragment.posSn = AppUtils.getUserInfo().getPosSn();
				aBalanceFragment.pin = HexUtil.toHex(localCommandReturn.Return_PSAMPIN, localCommandReturn.Return_PSAMPIN.length);
				BalanceFragment balanceFragment1 = aBalanceFragment;
				AppUtils.getUserInfo();
				balanceFragment1.telNo = AppConfig.telNo;
				aBalanceFragment.sessionKey = AppUtils.getUserInfo().getPosSn();
				aBalanceFragment.psamNo = HexUtil.toHex(localCommandReturn.Return_PSAMNo, localCommandReturn.Return_PSAMNo.length);
				aBalanceFragment.queryBalanceByType();
			} else {
				// Without a track the swipe counts as failed and no query is made.
				AppUtils.showToast(aBalanceFragment.getActivity(), "刷卡失败！");
			}
		}
	}
}
