/*
 * Part of the stand-in payment server (PaymentServer): its POSP, the host the Landi M35 goes online
 * to (the login reply's ip and port, posp.example:9069). Each message is a 2-byte length and an ISO
 * 8583 message (iso8583.Iso8583), answered in kind on the same connection. The terminal is found by
 * field 41 (posNum) and its merchant by field 42 (merchantId). Sign-in (0800) hands out a fresh PIN
 * key (field 62); a 0200 does the work of the HTTP paths (Paths) on the same terminals, cards, PINs,
 * balances and trades: processing code 310000 balance (field 54), 200000 revoke of the trade in field
 * 37, else a consume, or what the app's field 59 names (type 11 top-up, 12 transfer, 13 repayment).
 * An accepted trade's id is its reference number (field 37); a refusal gives its code in 39.
 */
package server;

import iso8583.Iso8583;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

final class Posp {
	static final String NAME = "posp.example";
	static final int PORT = 9069;

	private final Paths paths;
	private final Map<String, Object> db;
	private final SecureRandom random = new SecureRandom();

	private Posp(Paths paths, Map<String, Object> db) {
		this.paths = paths;
		this.db = db;
	}

	static void start(Paths paths, Map<String, Object> db) throws IOException {
		ServerSocket server = new ServerSocket(PORT, 50, InetAddress.getByName(PaymentServer.HOST));
		Posp posp = new Posp(paths, db);
		daemon(() -> {
			try {
				while (true) {
					Socket client = server.accept();
					daemon(() -> posp.serve(client));
				}
			} catch (IOException e) {
				// closed
			}
		});
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "posp");
		t.setDaemon(true);
		t.start();
	}

	/** Answers each message until the M35's side hangs up. */
	private void serve(Socket client) {
		try (Socket c = client) {
			DataInputStream in = new DataInputStream(c.getInputStream());
			DataOutputStream out = new DataOutputStream(c.getOutputStream());
			while (true) {
				byte[] message = new byte[in.readUnsignedShort()];
				in.readFully(message);
				byte[] reply = Iso8583.pack(answer(Iso8583.unpack(message)));
				out.writeShort(reply.length);
				out.write(reply);
				out.flush();
			}
		} catch (IOException | RuntimeException e) {
			// hung up, or no 8583 message
		}
	}

	@SuppressWarnings("unchecked")
	private Map<Integer, String> answer(Map<Integer, String> in) {
		Map<Integer, String> out = new TreeMap<Integer, String>();
		out.put(0, in.get(0).substring(0, 2) + "1" + in.get(0).substring(3));
		for (int f : new int[] { 3, 4, 11, 41, 42 }) {
			if (in.containsKey(f)) {
				out.put(f, in.get(f));
			}
		}
		synchronized (db) {
			Map<String, String> merchant = null;
			Map<String, String> terminal = null;
			for (Map<String, String> m : ((Map<String, Map<String, String>>) db.get("merchants")).values()) {
				if (m.get("merchantId").equals(in.get(42))) {
					merchant = m;
				}
			}
			for (Map<String, String> t : ((Map<String, Map<String, String>>) db.get("terminals")).values()) {
				if (merchant != null && t.get("telNo").equals(merchant.get("telNo")) && t.get("posNum").equals(in.get(41))) {
					terminal = t;
				}
			}
			if (terminal == null) {
				out.put(39, "03");
				return out;
			}
			if (in.get(0).equals("0800")) {
				byte[] key = new byte[16];
				random.nextBytes(key);
				terminal.put("pinKey", Paths.hex(key));
				out.put(62, Paths.hex(key));
				out.put(39, "00");
				return out;
			}
			Map<String, String> p = new HashMap<String, String>();
			p.put("telNo", merchant.get("telNo"));
			p.put("psamNo", terminal.get("psamNo"));
			p.put("deviceType", "4");
			p.put("track", in.getOrDefault(35, ""));
			p.put("pin", in.containsKey(52) ? Paths.hex(in.get(52).getBytes(StandardCharsets.ISO_8859_1)) : "");
			p.put("amount", in.containsKey(4) ? new BigDecimal(in.get(4)).movePointLeft(2).toPlainString() : "");
			Map<String, String> app = Json.read(new String(in.getOrDefault(59, "{}").getBytes(StandardCharsets.ISO_8859_1),
					Charset.forName("GBK")));
			String path = "mpay";
			switch (in.get(3).equals("000000") && app != null ? app.getOrDefault("type", "") : in.get(3)) {
			case "310000":
				path = "getbalance";
				break;
			case "200000":
				path = "cancel";
				p.put("tradeId", in.getOrDefault(37, "").trim());
				break;
			case "11":
				path = "charge";
				put(p, app, "amount", "amount", "a", "realAmount", "m", "topupTelNo");
				break;
			case "12":
				path = "c2ctransfer";
				put(p, app, "amount", "amount", "c", "asn", "n", "name", "t", "inTelNo", "f", "fee");
				break;
			case "13":
				path = "creditcardrepayment";
				put(p, app, "amount", "amount", "c", "asn", "n", "name", "f", "fee", "b", "bankCode");
				break;
			default:
				break;
			}
			Map<String, Object> reply = paths.serve(path, p);
			out.put(39, (String) reply.get("respCode"));
			if (reply.containsKey("tradeId")) {
				out.put(37, (String) reply.get("tradeId"));
			} else if (path.equals("getbalance") && "00".equals(reply.get("respCode"))) {
				out.put(54, "0002156C" + String.format("%012d", new BigDecimal((String) reply.get("msg")).movePointRight(2).longValue()));
			}
		}
		return out;
	}

	/** The app's field 59 values (key) under the names the HTTP path reads (name), pair by pair. */
	private static void put(Map<String, String> p, Map<String, String> app, String... keyAndName) {
		for (int i = 0; i < keyAndName.length; i += 2) {
			p.put(keyAndName[i + 1], app.getOrDefault(keyAndName[i], ""));
		}
	}
}
