/*
 * Handles the message codes sent to TradeDetailFragment during its cancel flow and works directly
 * on that fragment's fields. Codes 14, 1031 and 1116 carry card data from a reader. That data is
 * copied into track, pin, psamNo and related fields before requestCancel or requestQposCancel
 * runs. Code 53 advances a step machine kept in stepCode: 0 checks the device serial, 1026 and
 * 1027 set keys or log in, and 1028 ends setup. The setup paths set step 1 and call sendReversal,
 * and the reply to step 1 becomes a TradeRecord dispatched to the activity.
 */
package com.norrotra.qpose;

import android.os.Handler;
import android.os.Message;

import zenmeza.qpos.bluetooth.HexUtil;
import com.elvotro.protol.android.CommandReturn;
import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.data.TradeRecord;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.PrefsUtil;
import com.norrotra.qpose.util.StringUtils;
import com.landicorp.mism35.trans.baseClass.TransInElement;
import com.landicorp.mism35.trans.baseClass.TransOutElement;

/**
 * 消息回调
 */
final class PosMessageHandler extends Handler {
	final TradeDetailFragment host;

	PosMessageHandler(TradeDetailFragment fragment) {
		host=fragment;
	}

	@Override
	public final void handleMessage(Message message) {
		switch(message.what) {
		case 14:
			host.hideLoading();
			CommandReturn commandReturn = (CommandReturn) message.obj;
			// Without PSAM track bytes no cancel request is sent and only a toast is shown.
			if (commandReturn.Return_PSAMTrack != null) {
				// Track, PIN and PSAM number arrive as byte arrays and are stored as hex strings.
				// This path sets deviceType to "3", and code 1031 sets "2".
				host.track = HexUtil.toHex(commandReturn.Return_PSAMTrack, commandReturn.Return_PSAMTrack.length);
				host.posSn = AppUtils.getUserInfo().getPosSn();
				host.pin = HexUtil.toHex(commandReturn.Return_PSAMPIN, commandReturn.Return_PSAMPIN.length);
				AppUtils.getUserInfo();
				host.telNo = AppConfig.telNo;
				host.sessionKey = AppUtils.getUserInfo().getPosSn();
				host.psamNo = HexUtil.toHex(commandReturn.Return_PSAMNo, commandReturn.Return_PSAMNo.length);
				host.deviceType = "3";
				host.requestCancel();
				return;
			} else {
				AppUtils.showToast(host.getActivity(), "\u5237\u5361\u5931\u8d25\uff01");
				return;
			}
		case 30:
			// handleDeviceMessage runs first, then code 30 goes on to connectByType.
			host.handleDeviceMessage(message);
			host.connectByType();
			return;
		case 31:
			host.hideLoading();
			host.handleDeviceMessage(message);
			host.sendDataToDevice();
			return;
		case 33:
			host.hideLoading();
			AppUtils.showToast(host.getActivity(), "\u8bbe\u5907\u8fde\u63a5\u8d85\u65f6\uff01");
			// Code 33 also disconnects the transfer service after the toast.
			host.transService.disconnect();
			return;
		case 51:
			host.hideLoading();
			String err = (String) message.obj;
			AppUtils.showToast(host.getActivity(), err);
			return;
		case 52:
			String status = (String) message.obj;
			host.updateLoadingMessage(status);
			return;
		case 53:
			host.hideLoading();
			// stepCode tells which device transaction this result answers; an unknown step just
			// returns.
			switch (host.stepCode) {
			default:
				return;
			case 0:
				TransOutElement transOutElement = (TransOutElement) message.obj;
				if (transOutElement != null)
					host.psamNo = transOutElement.getSn();
				// A missing serial, from a null result or an empty serial, stops the flow here.
				if (StringUtils.isEmpty(host.psamNo)) {
					AppUtils.showToast(host.getActivity(), "\u8bbe\u5907\u5f02\u5e38!");
					return;
				}
				// Setup is skipped only when the serial equals the one saved under device_psam_no
				// and setUp is true. Otherwise the new serial is saved and loginReader runs.
				if (StringUtils.isEqual(host.psamNo,
						PrefsUtil.getString(host.getActivity().getApplicationContext(),
								"device_psam_no")) && host.setUp) {
					host.stepCode = 1;
					host.sendReversal();
					return;
				}
				PrefsUtil.putString(host.getActivity(), "device_psam_no", host.psamNo);
				host.loginReader();
				return;
			case 1:
				TransOutElement transOutElement1 = (TransOutElement) message.obj;
				if (transOutElement1 != null) {
					Message deal = new Message();
					deal.what = 1019;
					TradeRecord record = new TradeRecord();
					// The amount becomes text by concatenation. psamNo and tradeId come from the
					// fragment's fields.
					record.setAmount(transOutElement1.getAmount() + "");
					record.setPsamNo(host.psamNo);
					record.setReferenceNo(transOutElement1.getRefferNO());
					record.setTradeId(host.tradeId);
					deal.obj = record;
					// The count kept in posSn is parsed as an integer and written back plus one,
					// for example 41 becomes "42". A non-numeric value throws
					// NumberFormatException.
					AppUtils.getUserInfo().setPosSn("" + (Integer.valueOf(AppUtils.getUserInfo().getPosSn()).intValue() + 1));// 完成交易数
					AppUtils.prepareSignature(
							host.getActivity(), "transOutElement mDealInfo.getTradeId() = " + record.getTradeId());
					host.activityHost.dispatch(deal);
					return;
				} else {
					// A null result at step 1 only clears the static busy flag shared through the
					// fragment class.
					TradeDetailFragment.busy=false;
					return;
				}
			case 1026:
				// With keys enabled, an FA transaction with merchant number, name, terminal id and
				// TPDU is sent. The step moves to 1027, so its reply returns to this switch.
				if (host.deviceConfig.getKeyEnabled()) {
					host.showLoading(R.string.device_setting, false);
					host.stepCode = 1027;
					TransInElement transInElement = new TransInElement();
					transInElement.setTransType("FA");
					transInElement.setMerchantNO(host.deviceConfig.getMerchantId());
					transInElement.setMerchantName(host.deviceConfig.getMerchantName());
					transInElement.setTerminalID(host.deviceConfig.getPosNum());
					transInElement.setTpdu("6000000001");
					host.getActivity();
					host.deviceManager.sendTransaction(transInElement);
				} else {
					// With no key rotation and no pending init, setup ends at once: the check
					// state and setUp are saved and the reversal step starts.
					if (!host.deviceConfig.isKeyRotated() && !host.needInit) {
						host.hideLoading();
						host.saveCheckState(true);
						host.setSetUp(true);
						host.stepCode = 1;
						host.sendReversal();
						return;
					}
					// Otherwise a type 00 transaction with operator 0001 is sent, and its reply
					// arrives as step 1028.
					host.stepCode = 1028;
					host.showLoading(R.string.device_login, false);
					TransInElement transInElement1 = new TransInElement();
					transInElement1.setTransType("00");
					transInElement1.setOperatorId("0001");
					host.getActivity();
					host.deviceManager.sendTransaction(transInElement1);
				}
				return;
			case 1027:
				if (!host.deviceConfig.isKeyRotated() && !host.needInit) {
					host.saveCheckState(true);
					host.setSetUp(true);
					host.stepCode = 1;
					host.sendReversal();
				} else {
					host.stepCode = 1028;
					host.showLoading(R.string.device_login, false);
					TransInElement transInElement2 = new TransInElement();
					transInElement2.setTransType("00");
					transInElement2.setOperatorId("0001");
					host.getActivity();
					host.deviceManager.sendTransaction(transInElement2);
				}
				return;
			case 1028:
				host.hideLoading();
				host.saveCheckState(true);
				host.setSetUp(true);
				host.stepCode = 1;
				host.sendReversal();
				return;
			}
		// Code 59 also resets stepCode to 0 and clears busy, so the next code 53 result starts
		// again at the serial check.
		case 58:
			host.hideLoading();
			host.handleDeviceMessage(message);
			return;
		case 59:
			host.hideLoading();
			host.handleDeviceMessage(message);
			host.stepCode = 0;
			TradeDetailFragment.busy = false;
			return;
		case 1031:
			host.hideLoading();
			// TRADE is the flag TradeSendThread puts in the bundle. On true, that thread has
			// already set pin and track, so only the remaining fields are filled before
			// requestCancel.
			if (message.getData().getBoolean("TRADE")) {
				host.posSn = AppUtils.getUserInfo().getPosSn();
				AppUtils.getUserInfo();
				host.telNo = AppConfig.telNo;
				host.sessionKey = AppUtils.getUserInfo().getPosSn();
				host.psamNo = PrefsUtil.getString(host.getActivity().getApplicationContext(), "device_psam_no");
				host.deviceType = "2";
				host.requestCancel();
			} else {
				AppUtils.showToast(host.getActivity(), message.getData().getString("ERROR"));
			}
			return;
		case 1103:
			host.startDeviceThread();
			return;
		case 1116:
			// The bundle supplies cardType, data55, track and pin, and cardType is kept in
			// pendingStep.
			host.pendingStep = message.getData().getInt("cardType");
			host.data55 = message.getData().getString("data55");
			host.track = message.getData().getString("track");
			host.pin = message.getData().getString("pin");
			host.requestQposCancel();
			return;
		case 35:
			host.handleDeviceMessage(message);
			return;
		case 1126:
			host.showCardTypeDialog(host.activityHost, host.amount, 1, host.tradeId, null);
			return;
		case 1115:
			// The amount string is scaled by 100 and rounded, for example "12.5" gives 1250.0 and
			// then "1250". A non-numeric amount throws NumberFormatException.
			double d = Double.valueOf(Double.parseDouble(host.amount));
			String transAmt = Long.toString(Math.round(d * 100));
			{
				AppUtils.showProgressDialogWithResId(host.getActivity(), R.string.qingshuaka_POS2, false);
				host.connectionManager.startTrade(host.getActivity(), transAmt, 1);
				return;
			}
		case 36:
			host.hideLoading();
			host.handleDeviceMessage(message);
			return;
		}
	}
}
