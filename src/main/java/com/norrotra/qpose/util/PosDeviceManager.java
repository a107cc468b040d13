package com.norrotra.qpose.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.landicorp.mism35.trans.TransManager;
import com.landicorp.mism35.trans.baseClass.ErrorResult;
import com.landicorp.mism35.trans.baseClass.ProgressTips;
import com.landicorp.mism35.trans.baseClass.TransInElement;
import com.landicorp.mism35.trans.baseClass.TransOutElement;
import com.landicorp.mism35.trans.baseInterface.TransCallBack;
import com.norrotra.qpose.AgentInfoActivity;
import com.norrotra.qpose.PosConnectFragment;
import com.norrotra.qpose.ResultCallback;
import com.norrotra.qpose.data.KeyInfo;

/**
 * The screens' way to the Landi M35: holds the M35 library (TransManager), runs their trades and
 * hands what comes back to the bound activity's onResult, which gives it to the screen's handler:
 * 53 the result (TransOutElement), 51 an error text, 52 a prompt text, 1103 the device is ready.
 */
public class PosDeviceManager implements TransCallBack {
	private static final PosDeviceManager instance = new PosDeviceManager();
	private static TransManager device;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Activity activity;
	/** The device chooser found and opened the M35. */
	public boolean ready;

	public static PosDeviceManager getInstance() {
		return instance;
	}

	/** The M35 library; null until init. */
	public static TransManager getDevice() {
		return device;
	}

	/** The activity (a ResultCallback) whose screen gets the messages. */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void init(Context context) {
		device = TransManager.getInstance(context);
		device.initialize();
	}

	/** A trade with the POSP that the login reply names (ip, port). */
	public void sendTransaction(TransInElement element) {
		KeyInfo login = AgentInfoActivity.loginInfo;
		sendTransaction(element, login.getPospIp(), login.getPospPort());
	}

	/**
	 * A trade with the host given: the terminal key update ("F9") runs with the remote key server
	 * (the login reply's rkisIp and rkisPort).
	 */
	public void sendTransaction(TransInElement element, String keyServerIp, int keyServerPort) {
		device.setCommunicationWithPosp(keyServerIp != null, keyServerIp, keyServerPort);
		device.execute(element, this);
	}

	/** Called by DeviceChooser. */
	public void onDeviceReady() {
		ready = true;
		// the screens check the reader's connection in PosConnectFragment.connected
		PosConnectFragment.connected = true;
		post(1103, null);
	}

	/** Called by DeviceChooser. */
	public void onDeviceConnectFailed() {
		ready = false;
		PosConnectFragment.connected = false;
		post(51, ErrorResult.getErrorDesc(ErrorResult.TRANS_ERROR_DEVICE_OPEN));
	}

	public void onTradeStart() {
	}

	public void onTradeFail(int errorCode, String errorDesc) {
		post(51, errorDesc);
	}

	public void onTradeResult(TransOutElement transOutElement) {
		post(53, transOutElement);
	}

	/** With a host set, TransManager itself sends the message on; the screens take none. */
	public void onTradeToApp(String hex8583, TransOutElement transOutElement) {
		Log.i("PosDeviceManager", "8583 for the host: " + hex8583);
	}

	public void onTradeOperMessage(String message) {
		post(52, ProgressTips.getTipsDesc(message));
	}

	private void post(int what, Object obj) {
		final Message msg = Message.obtain(null, what, obj);
		final ResultCallback target = (ResultCallback) activity;
		mainHandler.post(new Runnable() {
			public void run() {
				target.onResult(msg);
			}
		});
	}
}
