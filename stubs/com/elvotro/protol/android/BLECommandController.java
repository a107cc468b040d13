package com.elvotro.protol.android;

import android.content.Context;

import com.elvotro.android.ftf.Util;

import reader.ReaderDesk;

/**
 * Stand-in for the elvotro BLE card reader and its SDK's command controller. The reader is the one
 * plugged at reader.ReaderDesk, and it reads the card presented there: its track 2 (ASCII), a
 * PIN block of the PIN typed with it (ISO 9564 format 0, not enciphered) and the reader's PSAM
 * number (its serial). Commands block the calling thread, as the SDK's do.
 */
public class BLECommandController {
	private static BLECommandController instance;
	private CommunicationListener listener;
	private String serial;
	private Thread waiting;

	public static synchronized BLECommandController GetInstance(Context context, CommunicationListener listener) {
		if (instance == null) {
			instance = new BLECommandController();
		}
		instance.listener = listener;
		return instance;
	}

	/** 0 when the reader is there and opened, -1 when none answers. */
	public int openDevice(String address) {
		serial = ReaderDesk.serial();
		return serial == null ? -1 : 0;
	}

	public void closeDevice() {
		serial = null;
	}

	public boolean isConnected() {
		return serial != null && serial.equals(ReaderDesk.serial());
	}

	public CommandReturn getKsnI21() {
		CommandReturn ret = new CommandReturn();
		if (isConnected()) {
			ret.Return_Result = 0;
			ret.ksn = Util.hexStringToByteArray(serial);
		}
		return ret;
	}

	/** Ends the command the reader waits in. */
	public synchronized void Get_CommExit() {
		if (waiting != null) {
			waiting.interrupt();
		}
	}

	/**
	 * Waits up to timeout seconds for a card, then for its PIN, and returns track, PIN block and
	 * PSAM number. Return_Result: 0 read, -1 no reader, -2 timed out, -3 ended, -4 unreadable card.
	 */
	public CommandReturn readCard(byte[] serialNo, byte[] amount, byte[] key, int timeout) {
		CommandReturn ret = new CommandReturn();
		if (!isConnected()) {
			listener.onError(-1, "no reader");
			return ret;
		}
		ReaderDesk.Card card;
		synchronized (this) {
			waiting = Thread.currentThread();
		}
		try {
			listener.onWaitingcard();
			card = ReaderDesk.take(timeout * 1000L);
		} catch (InterruptedException e) {
			ret.Return_Result = -3;
			return ret;
		} finally {
			synchronized (this) {
				waiting = null;
			}
		}
		if (card == null) {
			ret.Return_Result = -2;
			listener.onTimeout();
			return ret;
		}
		if (card.track2 == null || card.track2.length() == 0) {
			ret.Return_Result = -4;
			listener.onError(-4, "card unreadable");
			return ret;
		}
		listener.onWaitingPin();
		ret.Return_Result = 0;
		ret.Return_PSAMTrack = card.track2.getBytes();
		ret.Return_PSAMPIN = pinBlock(card.pin, card.pan);
		ret.Return_PSAMNo = Util.hexStringToByteArray(serial);
		return ret;
	}

	private static byte[] pinBlock(String pin, String pan) {
		String p = ("0" + pin.length() + pin + "FFFFFFFFFFFFFFFF").substring(0, 16);
		String digits = pan.substring(0, pan.length() - 1);
		String a = "0000" + ("000000000000" + digits).substring(digits.length());
		byte[] pb = Util.hexStringToByteArray(p);
		byte[] ab = Util.hexStringToByteArray(a);
		for (int i = 0; i < 8; i++) {
			pb[i] ^= ab[i];
		}
		return pb;
	}
}
