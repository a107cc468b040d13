/*
 * Stands in for the payment server the app calls at http://<name>.example:9067/service2/<path>.htm
 * and for the crash-report receiver at http://feedback.payment.example:8098/api/qybnew/feedbackinfo.html,
 * with its POSP for the Landi M35 (Posp, :9069), none of which can be had. It keeps merchants,
 * terminals, cards, trades and settlements in memory, changes them as the paths are used, and
 * answers in the form util.AppUtils' parsers read.
 * Seeded data: README, "Stand-ins". The paths themselves are in Paths.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class PaymentServer {

	public static final String HOST = "127.0.0.1";
	public static final int PORT = 9067;
	public static final int FEEDBACK_PORT = 8098;

	private static PaymentServer running;

	/*
	 * The whole state, of JDK types only, lives in the system properties under this name: Robolectric
	 * loads this class anew in each sandbox, and every copy must see the one running server.
	 */
	private static final String STATE = "server.PaymentServer.state";

	/** Tables: merchants, terminals, cards (records by key), trades, settlements, feedback, receipts. */
	final Map<String, Object> db;

	private PaymentServer(Map<String, Object> db) {
		this.db = db;
	}

	/** Starts the server once per JVM; later calls return the running one. */
	@SuppressWarnings("unchecked")
	public static synchronized PaymentServer start() {
		if (running != null) {
			return running;
		}
		synchronized (System.getProperties()) {
			Map<String, Object> db = (Map<String, Object>) System.getProperties().get(STATE);
			if (db == null) {
				db = Seed.create();
				Paths paths = new Paths(db);
				try {
					HttpServer pay = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
					pay.createContext("/", exchange -> serve(exchange, paths, false));
					pay.setExecutor(Executors.newCachedThreadPool(PaymentServer::daemon));
					pay.start();
					HttpServer feedback = HttpServer.create(new InetSocketAddress(HOST, FEEDBACK_PORT), 0);
					feedback.createContext("/", exchange -> serve(exchange, paths, true));
					feedback.setExecutor(Executors.newCachedThreadPool(PaymentServer::daemon));
					feedback.start();
					Posp.start(paths, db);
				} catch (IOException e) {
					throw new IllegalStateException("payment server cannot listen on " + HOST, e);
				}
				System.getProperties().put(STATE, db);
			}
			running = new PaymentServer(db);
		}
		return running;
	}

	private static Thread daemon(Runnable r) {
		Thread t = new Thread(r, "payment-server");
		t.setDaemon(true);
		return t;
	}

	private static void serve(HttpExchange exchange, Paths paths, boolean feedback) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
			params.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			Map<String, Object> reply;
			int status = 200;
			if (feedback && path.equals("/api/qybnew/feedbackinfo.html")) {
				reply = paths.feedback(params);
			} else if (!feedback && path.startsWith("/service2/") && path.endsWith(".htm")) {
				reply = paths.serve(path.substring("/service2/".length(), path.length() - ".htm".length()), params);
			} else {
				reply = null;
			}
			if (reply == null) {
				status = 404;
				reply = Paths.refusal("96", "no such path: " + path);
			}
			byte[] body = Json.write(reply).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	/** Query string or form body: k=v pairs joined by '&', values URL-decoded. */
	static Map<String, String> params(String raw) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (raw == null || raw.isEmpty()) {
			return params;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(key), decode(value));
		}
		return params;
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
			return s; // a value the client sent without encoding
		}
	}

	// The stored state, for tests. Records are copies; amounts are yuan with two decimals.

	@SuppressWarnings("unchecked")
	private Map<String, Map<String, String>> table(String name) {
		return (Map<String, Map<String, String>>) db.get(name);
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, String>> list(String name) {
		return (List<Map<String, String>>) db.get(name);
	}

	private List<Map<String, String>> copy(List<Map<String, String>> rows) {
		synchronized (db) {
			List<Map<String, String>> copy = new ArrayList<Map<String, String>>();
			for (Map<String, String> row : rows) {
				copy.add(new LinkedHashMap<String, String>(row));
			}
			return Collections.unmodifiableList(copy);
		}
	}

	private Map<String, String> copy(Map<String, String> row) {
		synchronized (db) {
			return row == null ? null : Collections.unmodifiableMap(new LinkedHashMap<String, String>(row));
		}
	}

	/** Every trade made, oldest first: id, type, amount, asn, recordTime, tradeStatus, … */
	public List<Map<String, String>> trades() {
		return copy(list("trades"));
	}

	/** The trade with this id, or null. */
	public Map<String, String> trade(String id) {
		synchronized (db) {
			for (Map<String, String> trade : list("trades")) {
				if (trade.get("id").equals(id)) {
					return copy(trade);
				}
			}
			return null;
		}
	}

	/** The card's balance in yuan, or null for an unknown card number. */
	public BigDecimal balance(String cardNo) {
		Map<String, String> card = card(cardNo);
		return card == null ? null : new BigDecimal(card.get("balance"));
	}

	public Map<String, String> card(String cardNo) {
		return copy(table("cards").get(cardNo));
	}

	public Map<String, String> merchant(String telNo) {
		return copy(table("merchants").get(telNo));
	}

	public Map<String, String> terminal(String psamNo) {
		return copy(table("terminals").get(psamNo));
	}

	/** Settlements (withdrawals), oldest first. */
	public List<Map<String, String>> settlements() {
		return copy(list("settlements"));
	}

	/** The crash reports received on :8098, oldest first, with the fields as sent. */
	public List<Map<String, String>> feedback() {
		return copy(list("feedback"));
	}

	/** The e-receipts asked for by sendmsg: email, telNo, merTelNo, tradeId. */
	public List<Map<String, String>> receipts() {
		return copy(list("receipts"));
	}

	/** The quick-pay check codes sent to phones (the latest per phone): mobile, code, time. */
	public List<Map<String, String>> messages() {
		return copy(list("messages"));
	}
}
