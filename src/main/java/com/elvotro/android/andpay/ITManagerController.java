/*
 * Wraps a BLECommandController obtained in the constructor, whose callbacks go to the inner
 * ITCommunicationListener, and exposes device operations to a caller. The methods that take an a_2
 * listener store it in aDriverListener, replacing any earlier one, before they talk to the
 * controller. openDevice and getDeviceInfo read a KSN from the controller's CommandReturn and
 * return it as a hex string inside their result objects.
 */
package com.elvotro.android.andpay;

import android.content.Context;

import com.elvotro.android.ftf.Util;
import com.elvotro.android.lib.Logger;
import com.elvotro.protol.android.BLECommandController;
import com.elvotro.protol.android.CommandReturn;
import com.elvotro.protol.android.CommunicationListener;

import java.io.File;
import java.util.Set;

import me.a.a.a.b;
import me.a.a.a.d;
import me.a.a.a.e;
import me.a.a.a.f;
import me.a.a.a.g;
import me.a.a.a.h;
import me.a.a.a_2;
import me.a.a.c;

public class ITManagerController {

	Logger logger = Logger.getInstance(ITManagerController.class);

	/**
	 * Shared by every device call in this class; it is set once, through GetInstance in the
	 * constructor.
	 */
	BLECommandController itcommm;
	/**
	 * Overwritten by startUserOperate, stopUserOperate and txnICAuth on each call.
	 */
	a_2 aDriverListener;
	c aDriverSetCommonListener;

	ITCommunicationListener itCommunicationListener = new ITCommunicationListener();

	public ITManagerController(Context contextData, c _aDriverSetCommonListener) {
		aDriverSetCommonListener = _aDriverSetCommonListener;

		itcommm = BLECommandController.GetInstance(contextData, itCommunicationListener);
	}

	public void startUserOperate(h type, a_2 listener) {

		aDriverListener = listener;

	}

	public void stopUserOperate(a_2 listener) {
		aDriverListener = listener;

		// The exit command is sent after the listener is swapped, so the newly passed listener is
		// the one stored when it runs.
		itcommm.Get_CommExit();
	}

	public void txnICAuth(me.a.a.a.c authRespon, String tag9F10Data, a_2 listener) {
		aDriverListener = listener;

		logger.debug("IC回写数据:" + authRespon.toString());

		CommandReturn commandReturn = new CommandReturn();

		// Only tag9F10Data is sent to the device; authRespon is used here just for the log line
		// above.
		itcommm.secondIssuanceRe(tag9F10Data, null);
	}

	class ITCommunicationListener implements CommunicationListener {
		public ITCommunicationListener() {
		}

		@Override
		public void onTimeout() {

		}

		@Override
		public void onError(int errorCode, String errorMessage) {
		}

     @Override
     public void onShowMessage(String message) {

    }



		@Override
		public void onWaitingcard() {
		}


		@Override
		public void onWaitingPin() {
		}

    @Override
    public void onWaitingOper() {

    }

    @Override
		public void onICWaitingOper() {
		}

	}

	public f openDevice(String param) {
		f oLaunchReson = new f();

		// A return of zero means the open succeeded; any other value goes straight to a(false) and
		// no KSN is requested.
		int openret = itcommm.openDevice(param);
		if (openret == 0) {
			CommandReturn returnData = itcommm.getKsnI21();
			// A non-zero Return_Result still leaves a(true) set, because the open itself
			// succeeded; a message is then passed to b instead of a KSN.
			if (returnData.Return_Result == 0) {
				// Converts the whole ksn array, from offset 0 to its full length, to a hex string.
				String ksn = Util.BinToHex(returnData.ksn, 0, returnData.ksn.length);
				oLaunchReson.a(true);
				oLaunchReson.a(ksn);
			} else {
				oLaunchReson.a(true);
				oLaunchReson.b("获取KSN失败");
			}

		} else {
			oLaunchReson.a(false);
		}
		return oLaunchReson;
	}

	public void closeDevice() {
		itcommm.closeDevice();
	}

	public g loadKey(d oKeyInfo) {

		return null;
	}

	public g loadIcPublicKey(Set arrKeyInfo, String szKey15) {
		for (int i = 0; i < arrKeyInfo.size(); i++) {
		}

		return null;
	}

	public g loadIcParam(Set arrTermConf, String szAppVersion) {

		return null;
	}

	public boolean isConnect() {
		return itcommm.isConnected();
	}

	public g setDeviceParams(b oDevCfg) {

		return null;
	}

	public me.a.a.a.a_2 getDeviceInfo() {
		me.a.a.a.a_2 deviceInfo = new me.a.a.a.a_2();

		CommandReturn returnData = itcommm.getTerminalTypeReNew();
		// The KSN comes from the terminal-type command's reply, and all of its bytes are
		// hex-encoded.
		String ksn = Util.BinToHex(returnData.ksn, 0, returnData.ksn.length);
		deviceInfo.a(ksn);
		return deviceInfo;
	}

	public void loadAppPackage(File udpate, String vesrion, me.a.a.b oDevCfg) {

	}

	public g startRecord(String tag32) {

		return null;
	}

	public g stopRecord() {

		return null;
	}

	public e calculateMac(String program, String mak) {

		return null;
	}

	public g showLCD(String screen, String content) {

		return null;
	}

	public g clearScreen() {

		return null;
	}
}
