package com.norrotra.qpose.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elvotro.protol.android.BLECommandController;
import com.elvotro.protol.android.CommandReturn;
import com.elvotro.protol.android.CommunicationListener;
import com.norrotra.qpose.ResultCallback;

/**
 * The app's wrapper over the elvotro BLE card reader (reader type 0). A screen hands it its
 * activity, inits it (which opens the reader chosen in BLUE_ADDRESS) and, once connected, asks
 * for a card with executeExtCommand (a screen posts 31 itself for a reader that stays connected, to
 * read the next card). The activity's onResult gets: 31 connected, 33 connect
 * timed out, 35 the reader waits (text in obj), 58 read timed out, 59 reader error (text in obj),
 * and 14 the CommandReturn with track, PIN block and PSAM number.
 */
public final class PosController {
	private static PosController instance;
	/** The reader's key serial number, read when it connects; screens send it back with each command. */
	public byte[] keyBytes;
	BLECommandController commandController;
	ResultCallback callback;
	final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized PosController getInstance(Context context) {
		if (instance == null) {
			instance = new PosController();
		}
		return instance;
	}

	public final void setCallback(Activity activity) {
		callback = (ResultCallback) activity;
	}

	public final BLECommandController getCommandController() {
		return commandController;
	}

	public final void init(final Context context) {
		commandController = BLECommandController.GetInstance(context, new ReaderListener());
		new Thread() {
			@Override
			public void run() {
				if (commandController.openDevice(PrefsUtil.getString(context, "BLUE_ADDRESS", "")) == 0) {
					keyBytes = commandController.getKsnI21().ksn;
					post(31, null);
				} else {
					post(33, null);
				}
			}
		}.start();
	}

	public final void executeExtCommand(final byte[] serial, final byte[] amount, final byte[] key) {
		new Thread() {
			@Override
			public void run() {
				CommandReturn ret = commandController.readCard(serial, amount, key, 60);
				if (ret.Return_Result == 0) {
					post(14, ret);
				}
			}
		}.start();
	}

	public final void disconnect() {
		commandController.Get_CommExit();
		commandController.closeDevice();
	}

	public final void post(int what, Object obj) {
		final Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		final ResultCallback target = callback;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				target.onResult(msg);
			}
		});
	}

	final class ReaderListener implements CommunicationListener {
		@Override
		public void onTimeout() {
			post(58, "刷卡超时");
		}

		@Override
		public void onError(int errorCode, String errorMessage) {
			post(59, errorMessage);
		}

		@Override
		public void onShowMessage(String message) {
			post(35, message);
		}

		@Override
		public void onWaitingcard() {
			post(35, "请刷卡");
		}

		@Override
		public void onWaitingPin() {
			post(35, "请输入密码");
		}

		@Override
		public void onWaitingOper() {
			post(35, "请在设备上操作");
		}

		@Override
		public void onICWaitingOper() {
			post(35, "正在读取芯片卡");
		}
	}
}
