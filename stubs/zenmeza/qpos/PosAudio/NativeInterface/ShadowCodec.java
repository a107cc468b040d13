package zenmeza.qpos.PosAudio.NativeInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.util.LinkedList;

/**
 * Stands in for the native modem library "falgos-jni" behind {@link Codec} (not available here),
 * as a Robolectric shadow (robolectric.properties: instrumentedPackages, shadows). One line code
 * for FSK and PSK alike, 16-bit little-endian PCM: a lead-in of loud samples, one sync sample,
 * the message length in two samples, then one sample per byte. The tuning setters are accepted
 * and have no effect on it.
 */
@Implements(Codec.class)
public class ShadowCodec {

	static final short LOUD = 20000, SYNC = -20000;
	static final int LEAD = 32;

	private final Decoder decoder = new Decoder();

	@Implementation
	protected void java_init_encode() {
	}

	@Implementation
	protected void java_reset() {
		decoder.reset();
	}

	@Implementation
	protected void java_set_debug(int flag) {
	}

	@Implementation
	protected void java_set_mode(int mode) {
	}

	@Implementation
	protected void java_set_sensibility(int sensibility) {
	}

	@Implementation
	protected void java_set_freq(int baseFreq, int bandWidth) {
	}

	@Implementation
	protected void java_set_algo_para(int blockSize, int clockRatio, int cutoff, int minTime, int maxTime) {
	}

	@Implementation
	protected void java_set_wave_para(int noiseLevel, int blockLevel, float x0, float x1, float x2, float x3) {
	}

	@Implementation
	protected byte[] java_encode(byte[] data) {
		return modulate(data);
	}

	@Implementation
	protected void java_dataIn(byte[] data) {
		decoder.add(data);
	}

	@Implementation
	protected byte[] java_readMessage() {
		byte[] message = decoder.next();
		return message == null ? new byte[0] : message;
	}

	/** The PCM for one message. */
	public static byte[] modulate(byte[] data) {
		ByteArrayOutputStream pcm = new ByteArrayOutputStream();
		for (int i = 0; i < LEAD; i++) {
			sample(pcm, LOUD);
		}
		sample(pcm, SYNC);
		sample(pcm, level(data.length >> 8));
		sample(pcm, level(data.length));
		for (byte b : data) {
			sample(pcm, level(b));
		}
		for (int i = 0; i < LEAD; i++) {
			sample(pcm, 0);
		}
		return pcm.toByteArray();
	}

	private static short level(int b) {
		return (short) ((b & 0xFF) * 64 + 1000);
	}

	private static void sample(ByteArrayOutputStream pcm, int s) {
		pcm.write(s);
		pcm.write(s >> 8);
	}

	/** Turns PCM, in pieces of any size, back into the messages it carries. */
	public static final class Decoder {
		private final LinkedList<byte[]> messages = new LinkedList<byte[]>();
		private int odd = -1, loud = 0, length = -1, lengthHigh = -1;
		private ByteArrayOutputStream message;

		public synchronized void reset() {
			messages.clear();
			odd = -1;
			loud = 0;
			message = null;
		}

		public synchronized void add(byte[] pcm) {
			for (byte b : pcm) {
				if (odd < 0) {
					odd = b & 0xFF;
					continue;
				}
				short s = (short) (odd | (b << 8));
				odd = -1;
				if (message == null) {
					if (s == SYNC && loud >= LEAD / 2) {
						message = new ByteArrayOutputStream();
						length = lengthHigh = -1;
					}
					loud = s >= LOUD ? loud + 1 : 0;
					continue;
				}
				int value = (s - 1000) / 64;
				if (lengthHigh < 0) {
					lengthHigh = value;
				} else if (length < 0) {
					length = (lengthHigh << 8) | value;
				} else {
					message.write(value);
				}
				if (length >= 0 && message.size() == length) {
					messages.add(message.toByteArray());
					message = null;
					loud = 0;
				}
			}
		}

		public synchronized byte[] next() {
			return messages.poll();
		}
	}
}
