/*
 * Part of the stand-in payment server (PaymentServer): the data it starts with, one merchant to
 * log in with, its terminals (one per reader family) and test cards. README, "Stand-ins", lists them.
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

final class Seed {

	private Seed() {
	}

	static Map<String, Object> create() {
		Map<String, Object> db = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
		Map<String, Map<String, String>> merchants = new LinkedHashMap<String, Map<String, String>>();
		Map<String, Map<String, String>> terminals = new LinkedHashMap<String, Map<String, String>>();
		Map<String, Map<String, String>> cards = new LinkedHashMap<String, Map<String, String>>();
		db.put("merchants", merchants);
		db.put("terminals", terminals);
		db.put("cards", cards);
		db.put("trades", new ArrayList<Map<String, String>>());
		db.put("settlements", new ArrayList<Map<String, String>>());
		db.put("feedback", new ArrayList<Map<String, String>>());
		db.put("receipts", new ArrayList<Map<String, String>>());
		db.put("ids", new AtomicLong(100000));
		db.put("app", record("appname", "QPOS", "apkname", "http://www.company.example/qpos-1.1.apk", "verCode", "2",
				"verName", "1.1", "update", "修复已知问题|提升刷卡速度", "activity", ""));

		merchants.put("13800138000", record("telNo", "13800138000", "password", "123456",
				"merchantName", "Test Shop", "merchantId", "898100012340001", "signKey", "0123456789abcdef",
				"userId", "10001", "realName", "Zhang San", "bankName", "Test Bank", "bankCode", "0102",
				"bankAcc", "6222020200001234567", "bankAccName", "Zhang San", "settleMode", "2",
				"maxAmount", "50000.00", "dayAmount", "200000.00", "monthAmount", "1000000.00",
				"t0Amount", "50000.00", "posFee", "0.78", "posTopFee", "26", "wxFee", "0.6", "qpayFee", "0.6",
				"c2cFee", "2.00", "riskAmount", "1000.00", "agentName", "Test Agent", "address", "1 Test Road",
				"telephone", "4000000000", "website", "www.company.example", "qq", "10000", "oper", "Li Ming",
				"operId", "20001", "operMobile", "13900139000", "t50", "49.80", "t100", "99.50", "t200", "199.00",
				"t300", "298.50", "t500", "497.50", "isActivity", "true"));

		// One terminal (reader) per family; psamNo is the id the reader reports.
		terminal(terminals, "88000000000000000001", "13800138000", "10000001");
		terminal(terminals, "88000000000000000002", "13800138000", "10000002");
		terminal(terminals, "88000000000000000003", "13800138000", "10000003");
		terminal(terminals, "88000000000000000004", "13800138000", "10000004");
		terminal(terminals, "88000000000000000005", "13800138000", "10000005");
		terminal(terminals, "35000001", "13800138000", "10000035"); // the Landi M35's serial

		card(cards, "6222021234567890123", "123456", "5000.00", "debit", "Li Si");
		card(cards, "6217001234567890", "888888", "80.00", "debit", "Wang Wu");
		card(cards, "4367421234567890", "246810", "0.00", "credit", "Zhao Liu");
		return db;
	}

	private static void terminal(Map<String, Map<String, String>> terminals, String psamNo, String telNo,
			String posNum) {
		byte[] tcKey = new byte[8];
		new java.security.SecureRandom().nextBytes(tcKey);
		terminals.put(psamNo, record("psamNo", psamNo, "telNo", telNo, "posNum", posNum, "posSn", "1",
				"set", "false", "tcKey", Paths.hex(tcKey)));
	}

	private static void card(Map<String, Map<String, String>> cards, String cardNo, String pin, String balance,
			String type, String holder) {
		cards.put(cardNo, record("cardNo", cardNo, "pin", pin, "balance", balance, "type", type, "holder", holder,
				"bankName", "Test Bank", "bankCode", "0102"));
	}

	static Map<String, String> record(String... pairs) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			r.put(pairs[i], pairs[i + 1]);
		}
		return r;
	}
}
