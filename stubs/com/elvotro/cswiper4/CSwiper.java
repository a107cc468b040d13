package com.elvotro.cswiper4;

import android.content.Context;

import com.elvotro.android.ftf.Util;
import com.elvotro.protol.android.TransactionInfo;

import reader.ReaderDesk;

/**
 * Stand-in for the CSwiper audio-jack card reader and its SDK. The reader is the one plugged at
 * reader.ReaderDesk (its serial is the KSN), and it reads the card presented there: swiped, its
 * track 2; inserted, its chip data. Tracks are handed on as read (ASCII, hex in encTracks), not
 * enciphered. Reads block the calling thread, as the SDK's do.
 */
public class CSwiper {
	private static CSwiper instance;
	private CSwiperStateChangedListener listener;
	private Thread waiting;
	// the chip card still inserted: it stays when the SDK instance is deleted
	private static ReaderDesk.Card chipCard;
	private boolean deleted;

	public static synchronized CSwiper GetInstance(Context context, CSwiperStateChangedListener listener) {
		if (instance == null) {
			instance = new CSwiper();
		}
		instance.listener = listener;
		return instance;
	}

	/** A deleted instance no longer reaches the reader; GetInstance makes a new one. */
	public boolean isDevicePresent() {
		return !deleted && ReaderDesk.serial() != null;
	}

	/** The reader's key serial number, "" when no reader answers. */
	public String getKSN() {
		String serial = ReaderDesk.serial();
		return serial == null ? "" : serial;
	}

	/** Waits up to timeout seconds for a swiped card. */
	public void startCSwiper(int mode, byte[] random, byte[] extra, int timeout) {
		ReaderDesk.Card card = waitCard(timeout);
		if (card == null) {
			return;
		}
		if (card.track2 == null || card.track2.length() == 0) {
			listener.onDecodeError(DecodeResult.DECODE_SWIPE_FAIL);
			return;
		}
		listener.onCardSwipeDetected();
		listener.onDecodingStart();
		decoded(card, new String(random), null);
	}

	/** Waits up to timeout seconds for an inserted chip card and reads its chip data. */
	public void statEmvSwiper(byte mode, byte[] options, byte[] tagData, String amount, byte[] extra, int timeout,
			TransactionInfo info) {
		ReaderDesk.Card card = waitCard(timeout);
		if (card == null) {
			return;
		}
		if (card.icc == null) {
			listener.onDecodeError(DecodeResult.DECODE_SWIPE_FAIL);
			return;
		}
		listener.EmvOperationWaitiing();
		chipCard = card;
		decoded(card, new String(tagData), Util.hexStringToByteArray(card.icc));
	}

	/**
	 * Hands the issuer's data to the chip card last read, which takes it and answers with its chip
	 * data; -1 when no chip card was read.
	 */
	public void secondIssuance(String code, byte[] data) {
		if (!isDevicePresent()) {
			listener.onNoDeviceDetected();
		} else if (chipCard == null) {
			listener.onICResponse(-1, null, null);
		} else {
			listener.onICResponse(0, Util.hexStringToByteArray(chipCard.icc), null);
		}
	}

	public synchronized void stopCSwiper() {
		if (waiting != null) {
			waiting.interrupt();
		}
	}

	public void deleteCSwiper() {
		stopCSwiper();
		deleted = true;
		synchronized (CSwiper.class) {
			instance = null;
		}
	}

	private ReaderDesk.Card waitCard(int timeout) {
		synchronized (this) {
			if (waiting != null) {
				throw new IllegalStateException("reader busy");
			}
			waiting = Thread.currentThread();
		}
		try {
			if (!isDevicePresent()) {
				listener.onNoDeviceDetected();
				return null;
			}
			listener.onWaitingForCardSwipe();
			ReaderDesk.Card card = ReaderDesk.take(timeout * 1000L);
			if (card == null) {
				listener.onTimeout();
			}
			return card;
		} catch (InterruptedException e) {
			listener.onInterrupted();
			return null;
		} finally {
			synchronized (this) {
				waiting = null;
			}
		}
	}

	private void decoded(ReaderDesk.Card card, String random, byte[] ic55) {
		byte[] track = card.track2 == null ? new byte[0] : card.track2.getBytes();
		String pan = card.pan;
		String masked = card.track2 == null ? "" : card.track2.replace(pan,
				pan.substring(0, 6) + pan.substring(6, pan.length() - 4).replaceAll(".", "*") + pan.substring(pan.length() - 4));
		listener.onDecodeCompleted("1", getKSN(), Util.BinToHex(track, 0, track.length), 0, 0, 0, random, pan,
				getKSN(), "", masked, "", track.length, track, ic55);
	}
}
