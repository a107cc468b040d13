package com.norrotra.qpose.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.elvotro.android.ftf.Util;
import com.elvotro.cswiper4.CSwiper;
import com.elvotro.cswiper4.CSwiperStateChangedListener;
import com.elvotro.cswiper4.DecodeResult;
import com.norrotra.qpose.listener.OnPayMessageListener;

/**
 * Reader type 11 (NewPayActivity): the CSwiper reader, driven step by step by SwipeCardFragment2
 * and ChipCardFragment. Each step goes to the activity (an OnPayMessageListener) as a message:
 * 6 checking the reader, then 3 found or 2 none; 7 reading its KSN, then 4 ("ksn") or 5 none;
 * 18 waiting for the card, 22 reading it; 21 swiped ("track", "cardnum"), 13 chip read
 * ("encTracks", "iccardnum", "data55"); 23 timed out, 24 card unreadable, 26 reader error,
 * 17 stopped, 5 reader gone. After checkIn: 9 the card's answer ("data55"), 12 refused.
 */
public final class DeviceListAdapter {
	static DeviceListAdapter current;
	final OnPayMessageListener listener;
	CSwiper cswiper;
	int mode;

	public DeviceListAdapter(Activity activity) {
		this.listener = (OnPayMessageListener) activity;
		cswiper = CSwiper.GetInstance(activity, new ReaderListener());
		current = this;
	}

	public final void initReader() {
		post(6, null);
		post(cswiper.isDevicePresent() ? 3 : 2, null);
	}

	public final void checkDevice() {
		post(7, null);
		String ksn = cswiper.getKSN();
		if (ksn.length() == 0) {
			post(5, null);
			return;
		}
		Bundle b = new Bundle();
		b.putString("ksn", ksn);
		post(4, b);
	}

	/** Reads a card, swiped (mode 0) or inserted (mode 1), showing the amount on the reader. */
	public final void startSwipe(String amount, int mode) {
		this.mode = mode;
		try {
			if (mode == 0) {
				cswiper.startCSwiper(1, amount.getBytes(), null, 60);
			} else {
				cswiper.statEmvSwiper((byte) 0, new byte[4], amount.getBytes(), amount, null, 60, null);
			}
		} catch (IllegalStateException e) {
			post(26, null);
		}
	}

	public final void cancelReader() {
		if (cswiper != null) {
			cswiper.stopCSwiper();
		}
	}

	/** Hands the reply's EMV tags t91 and t8a to the chip card still in the reader. */
	public static void checkIn(final String t91, final String t8a) {
		final DeviceListAdapter adapter = current;
		new Thread() {
			@Override
			public void run() {
				adapter.cswiper.secondIssuance("00", (t91 + t8a).getBytes());
			}
		}.start();
	}

	final void post(int what, Bundle data) {
		Message msg = Message.obtain();
		msg.what = what;
		if (data != null) {
			msg.setData(data);
		}
		listener.postMessage(msg);
	}

	final class ReaderListener implements CSwiperStateChangedListener {
		@Override
		public void onCardSwipeDetected() {
			post(22, null);
		}

		@Override
		public void onInterrupted() {
			post(17, null);
		}

		@Override
		public void onNoDeviceDetected() {
			post(5, null);
		}

		@Override
		public void onTimeout() {
			post(23, null);
		}

		@Override
		public void onDecodingStart() {
		}

		@Override
		public void onWaitingForCardSwipe() {
			post(18, null);
		}

		@Override
		public void onWaitingForDevice() {
		}

		@Override
		public void onDevicePlugged() {
		}

		@Override
		public void onDeviceUnplugged() {
			post(5, null);
		}

		@Override
		public void onDecodeCompleted(String versions, String ksn, String encTracks, int maskedTracksStatus,
				int randomNumberStatus, int tracksStatus, String randomNumData, String cardNumber, String serialNumber,
				String maskedTrack1Data, String maskedTrack2Data, String maskedTrack3Data, int tracksLength,
				byte[] encTracksData, byte[] ic55Data) {
			Bundle b = new Bundle();
			if (mode == 0) {
				b.putString("track", encTracks);
				b.putString("cardnum", cardNumber);
				post(21, b);
			} else {
				b.putString("encTracks", encTracks);
				b.putString("iccardnum", cardNumber);
				b.putString("data55", Util.BinToHex(ic55Data, 0, ic55Data.length));
				post(13, b);
			}
		}

		@Override
		public void onError(int errorCode, String errorMessage) {
			post(26, null);
		}

		@Override
		public void onDecodeError(DecodeResult decodeResult) {
			post(24, null);
		}

		@Override
		public void onICResponse(int errorCode, byte[] responseData, byte[] keyBlockData) {
			if (errorCode != 0) {
				post(12, null);
				return;
			}
			Bundle b = new Bundle();
			b.putString("data55", Util.BinToHex(responseData, 0, responseData.length));
			post(9, b);
		}

		@Override
		public void EmvOperationWaitiing() {
			post(22, null);
		}
	}
}
