package reader;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the physical side of the elvotro card readers (BLE and audio): which reader is
 * plugged in or in range, and the card presented to it. A test plugs a reader and presents a card
 * here; the person running the app gives them in the environment, READER_SERIAL=HEX and
 * READER_CARD=PAN;TRACK2;PIN[;ICC-HEX] (that card is presented whenever a reader waits for one).
 * The reader stand-ins take them from here.
 */
public final class ReaderDesk {

	/** A card as it is presented: swiped (track2) or inserted (icc, its chip data as TLV hex). */
	public static final class Card {
		public final String pan;
		public final String track2;
		public final String pin;
		public final String icc;

		public Card(String pan, String track2, String pin, String icc) {
			this.pan = pan;
			this.track2 = track2;
			this.pin = pin;
			this.icc = icc;
		}
	}

	private static String serial = System.getenv("READER_SERIAL");
	private static final LinkedBlockingQueue<Card> cards = new LinkedBlockingQueue<Card>();

	/** A reader with this serial number (hex) is plugged in or in range; null: none. */
	public static synchronized void plug(String hexSerial) {
		serial = hexSerial;
	}

	public static synchronized String serial() {
		return serial;
	}

	public static void present(Card card) {
		cards.add(card);
	}

	/** The next card presented within the time given, or null. Throws when the wait is cancelled. */
	public static Card take(long millis) throws InterruptedException {
		String prop = System.getenv("READER_CARD");
		if (cards.isEmpty() && prop != null) {
			String[] f = prop.split(";", -1);
			return new Card(f[0], f[1], f[2], f.length > 3 ? f[3] : null);
		}
		return cards.poll(millis, TimeUnit.MILLISECONDS);
	}
}
