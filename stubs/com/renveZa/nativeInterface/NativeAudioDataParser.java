package com.renveZa.nativeInterface;

import com.renveZa.core.AudioPacket;

/**
 * Stands in for the native audio parser library of the XPOS audio reader (not available here).
 * Frames: [0x02][0x80|type][index<<4|count][len hi][len lo][payload <= 64][xor of all before],
 * sent in 72-byte blocks. Audio: a lead-in of loud samples, one sync sample, then one sample per
 * byte (value * 64).
 */
public final class NativeAudioDataParser {

	private static final int BLOCK = 72, CHUNK = 64, LEAD = 100, LOUD = 20000, SYNC = -20000;

	private static short[] samples = new short[0];
	private static int count = 0;
	private static boolean stopped = false;
	private static final Object lock = new Object();

	public static void setLogSavePath(String path) {
	}

	public static void setLogcat(boolean debug, boolean verbose) {
	}

	public static void setAdapterParams(String name, boolean useAgc, boolean useNs, int minGain,
			int maxGain, int sourceType, int chunkSize, int frameSize, short maxLevel,
			short minLevel, int bias, int gainAdjust, int volumeStep, boolean invert,
			int startOffset, int endOffset) {
	}

	/** Splits data into frames of up to 64 payload bytes, each padded to one 72-byte block. */
	public static byte[] wrap(byte[] data, int len, int type) {
		int frames = Math.max(1, (len + CHUNK - 1) / CHUNK);
		byte[] out = new byte[frames * BLOCK];
		for (int i = 0; i < frames; i++) {
			int n = Math.min(CHUNK, len - i * CHUNK), at = i * BLOCK;
			out[at] = 0x02;
			out[at + 1] = (byte) (0x80 | type);
			out[at + 2] = (byte) (((i + 1) << 4) | frames);
			out[at + 3] = (byte) (n >> 8);
			out[at + 4] = (byte) n;
			if (n > 0) {
				System.arraycopy(data, i * CHUNK, out, at + 5, n);
			}
			out[at + 5 + n] = xor(out, at, 5 + n);
		}
		return out;
	}

	/** 0 when the frame's length fits and its xor byte matches, else 1. */
	public static int check(byte[] data, int len) {
		if (len < 6) {
			return 1;
		}
		int n = ((data[3] & 0xFF) << 8) | (data[4] & 0xFF);
		if (n > len - 6) {
			return 1;
		}
		return xor(data, 0, 5 + n) == data[5 + n] ? 0 : 1;
	}

	public static short[] generateAudioData(byte[] data, int len) {
		short[] out = new short[LEAD + 1 + len];
		for (int i = 0; i < LEAD; i++) {
			out[i] = LOUD;
		}
		out[LEAD] = SYNC;
		for (int i = 0; i < len; i++) {
			out[LEAD + 1 + i] = (short) ((data[i] & 0xFF) * 64);
		}
		return out;
	}

	public static void addAudioData(short[] data, int len) {
		synchronized (lock) {
			if (count + len > samples.length) {
				short[] grown = new short[Math.max(2 * samples.length, count + len)];
				System.arraycopy(samples, 0, grown, 0, count);
				samples = grown;
			}
			System.arraycopy(data, 0, samples, count, len);
			count += len;
			lock.notifyAll();
		}
	}

	public static void clearAudioData() {
		synchronized (lock) {
			count = 0;
			stopped = false;
		}
	}

	public static void stopAnalysis() {
		synchronized (lock) {
			stopped = true;
			lock.notifyAll();
		}
	}

	/** Waits until one frame has been heard; status -15 when stopped or interrupted first. */
	public static AudioPacket startAnalysis() {
		synchronized (lock) {
			stopped = false;
			try {
				while (!stopped) {
					byte[] frame = decode();
					if (frame != null) {
						AudioPacket packet = new AudioPacket(0);
						packet.data = frame;
						return packet;
					}
					lock.wait(50);
				}
			} catch (InterruptedException e) {
			}
			return new AudioPacket(-15);
		}
	}

	private static byte[] decode() {
		int i = 0;
		while (i < count && samples[i] != SYNC) {
			i++;
		}
		int start = i + 1;
		if (count - start < 6) {
			return null;
		}
		int n = ((samples[start + 3] / 64) << 8) | (samples[start + 4] / 64);
		if (count - start < 6 + n) {
			return null;
		}
		byte[] frame = new byte[6 + n];
		for (int k = 0; k < frame.length; k++) {
			frame[k] = (byte) (samples[start + k] / 64);
		}
		return frame;
	}

	private static byte xor(byte[] data, int from, int len) {
		byte x = 0;
		for (int i = from; i < from + len; i++) {
			x ^= data[i];
		}
		return x;
	}
}
