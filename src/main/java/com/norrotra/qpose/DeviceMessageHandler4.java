/*
 * Routes messages, keyed by Message.what, back into the owning transfer fragment. Most cases hide
 * the loading dialog and hand the message to the fragment. Case 53 runs a small state machine on
 * the fragment's pendingCommand: it reads the PSAM number, optionally loads keys and logs the
 * reader in, then sends the transfer and increments the stored POS serial. Cases 14, 1031 and 1116
 * copy card data into fragment fields before calling a submit method, so those fields are set
 * before the submit runs.
 */
package com.norrotra.qpose;

import android.os.Handler;
import android.os.Message;

import com.elvotro.protol.android.CommandReturn;
import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.data.AppSession;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.PrefsUtil;
import com.norrotra.qpose.util.StringUtils;
import com.landicorp.mism35.trans.baseClass.TransInElement;
import com.landicorp.mism35.trans.baseClass.TransOutElement;

import java.util.ArrayList;
import java.util.List;

import zenmeza.qpos.bluetooth.HexUtil;

final class DeviceMessageHandler4 extends Handler {
	/**
	 * Owning fragment; every case reads or writes its fields and calls its methods, so the handler
	 * keeps no state of its own.
	 */
	final TransferInfoFragment host;
	
	DeviceMessageHandler4(TransferInfoFragment fragment) {
		host = fragment;
	}
	
	@Override
	public final void handleMessage(Message paramMessage) {
	  
		switch (paramMessage.what) {
		default:
		  break;
	    // A device reply that, once handled, also advances the fragment's step sequence.
	    case 30:
	      this.host.handleDeviceMessage(paramMessage);
	      this.host.dispatchStep();
	      break;
	    // Connection timeout: closes the dialog, tells the user and drops the transfer service
	    // connection.
	    case 33:
	      this.host.hideLoading();
	      AppUtils.showToast(this.host.getActivity(), "设备连接超时！");
	      this.host.transService.disconnect();
	      break;
	    
	    case 35:
	      this.host.handleDeviceMessage(paramMessage);
	      break;
	    case 36:
	    case 58:
	      this.host.hideLoading();
	      this.host.handleDeviceMessage(paramMessage);
	      break;
	    case 53:
	      this.host.hideLoading();
	      // Reply to the command recorded in pendingCommand. Each branch sets pendingCommand
	      // before sending the next device command, so the next 53 reply lands in the matching
	      // case.
	      switch (this.host.pendingCommand) {
	      default:
	        break;
	      case 0:
	        TransOutElement psamResult = (TransOutElement)paramMessage.obj;
	        if (psamResult != null)
	          this.host.psamNo = psamResult.getSn();
	        // The PSAM number is still empty here when there was no result and no earlier value,
	        // or when the serial was blank; the flow then stops with a device-error toast.
	        if (!StringUtils.isEmpty(this.host.psamNo)) {
	          String savedPsamNo = PrefsUtil.getString(this.host.getActivity().getApplicationContext(), "device_psam_no");
	          if ((!StringUtils.isEqual(host.psamNo, savedPsamNo)) || (!this.host.setUp)) {
	            // a different or unknown device: remember its PSAM number and log it in again
	            PrefsUtil.putString(this.host.getActivity(), "device_psam_no", this.host.psamNo);
	            this.host.loginReader();
	            return;
	          }
	          // Same device and setup already done: skip login and send the transfer directly as
	          // command 1.
	          this.host.pendingCommand = 1;
	          this.host.sendTransferCommand();
	          return;
	        }
	        AppUtils.showToast(this.host.getActivity(), "设备异常!");
	        return;
	
	      case 1:
	        TransOutElement transferResult = (TransOutElement)paramMessage.obj;
	        if (transferResult != null) {
	          this.host.orderNo = transferResult.getRefferNO();
	          Message localMessage = new Message();
	          localMessage.what = 1011;
	          // The POS serial is stored as a decimal string and incremented by parsing it, e.g.
	          // "41" becomes "42"; a non-numeric serial makes Integer.valueOf throw
	          // NumberFormatException here.
	          AppUtils.getUserInfo().setPosSn(
	        		  "" + (Integer.valueOf(AppUtils.getUserInfo().getPosSn()).intValue() + 1));
	          // Message 1011 goes to the activity callback, and the busy flag is left as it is.
	          this.host.activityCallback.dispatch(localMessage);
	
	          return;
	        }
	        // No transfer result: clear the static busy flag, which all fragment instances share.
	        TransferInfoFragment.busy = false;
	        return;
	
	      case 1026:
	          // Key loading is enabled: send an "FA" transaction with the merchant number, name
	          // and terminal ID from the server response, and expect its reply as 1027.
	          if (this.host.response.getKeyEnabled()) {
	              this.host.showLoading(R.string.device_setting, false);
	              this.host.pendingCommand = 1027;
	              TransInElement localTransInElement1 = new TransInElement();
	              localTransInElement1.setTransType("FA");
	         
	              localTransInElement1.setMerchantNO(this.host.response.getMerchantId());
	              localTransInElement1.setMerchantName(this.host.response.getMerchantName());
	              localTransInElement1.setTerminalID(this.host.response.getPosNum());
	              localTransInElement1.setTpdu("6000000001");
	              this.host.getActivity();
	              this.host.deviceManager.sendTransaction(localTransInElement1);
	              return;
	            }
	            // No key load: log the reader in as operator "0001", with the reply expected as
	            // 1028, when keys were rotated or setup already ran; otherwise finish setup at
	            // once.
	            if ((this.host.response.isKeyRotated()) || (this.host.setUp)) {
	              this.host.pendingCommand = 1028;
	              this.host.showLoading(R.string.device_login, false);
	              TransInElement localTransInElement2 = new TransInElement();
	              localTransInElement2.setTransType("00");
	              localTransInElement2.setOperatorId("0001");
	              this.host.getActivity();
	              this.host.deviceManager.sendTransaction(localTransInElement2);
	              return;
	            }
	            // Nothing to load and no login needed: mark setup done and persist it, then move
	            // straight to the transfer command.
	            this.host.hideLoading();
	            this.host.saveCheckState(true);
	            this.host.setSetUp(true);
	            this.host.pendingCommand = 1;
	            this.host.sendTransferCommand();
	            return;
	
	      case 1027:
	          // This is the 1026 login test inverted: with keys not rotated and setup not done,
	          // finish setup without logging in.
	          if ((!this.host.response.isKeyRotated()) && (!this.host.setUp)) {
	            this.host.saveCheckState(true);
	            this.host.setSetUp(true);
	            this.host.pendingCommand = 1;
	            this.host.sendTransferCommand();
	            return;
	          }
	          this.host.pendingCommand = 1028;
	          this.host.showLoading(R.string.device_login, false);
	          TransInElement localTransInElement3 = new TransInElement();
	          localTransInElement3.setTransType("00");
	          localTransInElement3.setOperatorId("0001");
	          this.host.getActivity();
	          this.host.deviceManager.sendTransaction(localTransInElement3);
	          return;
	      // Login reply: setup is complete, so persist that and send the transfer.
	      case 1028:
	          this.host.hideLoading();
	          this.host.saveCheckState(true);
	          this.host.setSetUp(true);
	          this.host.pendingCommand = 1;
	          this.host.sendTransferCommand();
	          return;
	      }
	      return;
	    case 52:
	      String statusText = (String)paramMessage.obj;
	      this.host.updateLoadingMessage(statusText);
	      break;
	    case 51:
	      this.host.hideLoading();
	      String errorText = (String)paramMessage.obj;
	      AppUtils.showToast(this.host.getActivity(), errorText);
	      break;
	    // Resets the command state machine to its start and clears the busy flag.
	    case 59:
	      this.host.hideLoading();
	      this.host.handleDeviceMessage(paramMessage);
	      this.host.pendingCommand = 0;
	      TransferInfoFragment.busy = false;
	      break;
	    case 31:
	      this.host.hideLoading();
	      this.host.handleDeviceMessage(paramMessage);
	      this.host.sendTrackData();
	      break;
	    // A card-read result carrying track, PIN and PSAM bytes. A null track stops with a toast;
	    // otherwise all three are hex-encoded into fragment fields and the transfer is submitted
	    // with device type code "3".
	    case 14:
	      this.host.hideLoading();
	      CommandReturn localCommandReturn = (CommandReturn)paramMessage.obj;
	      if (localCommandReturn.Return_PSAMTrack == null) {
	        AppUtils.showToast(this.host.getActivity(), "刷卡失败！");
	        return;
	      }
	      this.host.track = HexUtil.toHex(localCommandReturn.Return_PSAMTrack, localCommandReturn.Return_PSAMTrack.length);
	      this.host.posSerial = AppUtils.getUserInfo().getPosSn();
	      this.host.pin = HexUtil.toHex(localCommandReturn.Return_PSAMPIN, localCommandReturn.Return_PSAMPIN.length);
	      AppUtils.getUserInfo();
	      this.host.telNo = AppConfig.telNo;
	      this.host.extraData = AppUtils.getUserInfo().getPosSn();
	      this.host.psamNo = HexUtil.toHex(localCommandReturn.Return_PSAMNo, localCommandReturn.Return_PSAMNo.length);
	
	      this.host.deviceTypeCode = "3";
	      this.host.submitTransferWithCard();
	
	      return;
	    // Trade outcome in the message bundle. When TRADE is true, the fragment's pin and track
	    // are used as already set, and the PSAM number comes from preferences rather than from the
	    // message.
	    case 1031:
	      this.host.hideLoading();
	      if (paramMessage.getData().getBoolean("TRADE")) {
	        this.host.posSerial = AppUtils.getUserInfo().getPosSn();
	        AppUtils.getUserInfo();
	        this.host.telNo = AppConfig.telNo;
	        this.host.extraData = AppUtils.getUserInfo().getPosSn();
	        this.host.psamNo = PrefsUtil.getString(this.host.getActivity().getApplicationContext(), "device_psam_no");
	        this.host.deviceTypeCode = "2";
	        this.host.submitTransferWithCard();
	        break;
	      }
	      // On failure the bundle's ERROR text is shown as is.
	      AppUtils.showToast(this.host.getActivity(), paramMessage.getData().getString("ERROR"));
	      break;
	    case 1103:
			this.host.dispatchStep();
	    	break;
	    case 1115:
	    	// Converts the amount string to cents for startTrade, e.g. "12.34" gives 1234.
	    	// Rounding guards against floating-point results such as 1233.999..., which truncation
	    	// would cut to 1233.
	    	double amount = Double.valueOf(this.host.amount).doubleValue();
	        long am = Math.round(amount * 100D);
	        AppUtils.showProgressDialogWithResId(this.host.getActivity(), R.string.qingshuaka_POS2, false);
	        this.host.connectionManager.startTrade(this.host.getActivity(), am + "", 1);
	        break;
	        
	    case 1116:
	        // The bundle's cardType value is stored in retryCount, and data55, track and pin are
	        // copied into the fragment before submitTransfer is called.
	        this.host.retryCount = paramMessage.getData().getInt("cardType");
	        this.host.data55 = paramMessage.getData().getString("data55");
	        this.host.track = paramMessage.getData().getString("track");
	        this.host.pin = paramMessage.getData().getString("pin");
	        this.host.submitTransfer();
	        break;
	        
	    case 1126:
	    	// The list order is fixed: card holder, asn, fee, session amount, then inTelNo; the
	    	// list is passed with 3 to the card-type dialog.
	    	List<String> infos = new ArrayList<String>();
	    	infos.add(this.host.cardHolder);
	    	infos.add(this.host.asn);
	    	infos.add(this.host.fee);
	    	infos.add(AppSession.getInstance().getAmount());
	    	infos.add(this.host.inTelNo);
	    	this.host.showCardTypeDialog(this.host.activityCallback,this.host.amount, 3, null, infos);
	    	break;
	    }
	}
}
