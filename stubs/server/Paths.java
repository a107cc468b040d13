/*
 * Part of the stand-in payment server (PaymentServer): the paths of /service2/ and the crash-report
 * path, each checking what a payment server checks and answering as util.AppUtils' parsers read.
 */
package server;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.crypto.Cipher;

final class Paths {

	/** A refusal: the reply gets this respCode and the message as msg. */
	static final class Refused extends RuntimeException {
		final String code;

		Refused(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	private final Map<String, Object> db;
	private final Map<String, Function<Map<String, String>, Map<String, Object>>> paths =
			new HashMap<String, Function<Map<String, String>, Map<String, Object>>>();
	private final SecureRandom random = new SecureRandom();

	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	Paths(Map<String, Object> db) {
		this.db = db;
		paths.put("getappversion", this::getappversion);
		paths.put("poslogin", this::poslogin);
		paths.put("mpay", this::mpay);
		paths.put("cancel", this::cancel);
		paths.put("getbalance", this::getbalance);
		paths.put("c2ctransfer", this::c2ctransfer);
		paths.put("creditcardrepayment", this::creditcardrepayment);
		paths.put("charge", this::charge);
		paths.put("uploadicdata", this::uploadicdata);
		paths.put("gettradelistnew", this::gettradelistnew);
		paths.put("gethistorytradelistnew", this::gethistorytradelistnew);
		paths.put("getbmtradelist", this::getbmtradelist);
		paths.put("getbmhistorytradelist", this::getbmhistorytradelist);
		paths.put("gettradelist4cancel", this::gettradelist4cancel);
		paths.put("gettradedetail", this::gettradedetail);
		paths.put("sendmsg", this::sendmsg);
		paths.put("modifypassword", this::modifypassword);
		paths.put("getlastsettleinfo", this::getlastsettleinfo);
		paths.put("settleinfo", this::settleinfo);
		paths.put("settle/checkorg", this::checkorg);
		paths.put("settle/settlemode", this::settlemode);
		paths.put("settle/withdraw", this::withdraw);
		paths.put("settle/getwithdrawtradelist", this::getwithdrawtradelist);
		paths.put("getc2cfee", this::getc2cfee);
		paths.put("checkcreditcard", this::checkcreditcard);
		paths.put("qpay/getcheckdata", this::getcheckdata);
		paths.put("wx/wxpay", this::wxpay);
		paths.put("gettradeinvokelist", this::gettradeinvokelist);
		paths.put("gettradeinvokedetial", this::gettradeinvokedetial);
		paths.put("upload_proof", this::uploadProof);
		paths.put("login", this::login);
		new PathsShop(db).addTo(paths);
		new PathsQuickPay(db).addTo(paths);
		new PathsMerchant(db).addTo(paths);
		new PathsPhoto(db).addTo(paths);
	}

	/** The reply to /service2/<path>.htm, or null for a path this server does not have. */
	Map<String, Object> serve(String path, Map<String, String> p) {
		Function<Map<String, String>, Map<String, Object>> handler = paths.get(path);
		if (handler == null) {
			return null;
		}
		synchronized (db) {
			try {
				return handler.apply(p);
			} catch (Refused r) {
				return refusal(r.code, r.getMessage());
			}
		}
	}

	static Map<String, Object> refusal(String code, String msg) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("respCode", code);
		reply.put("msg", msg);
		return reply;
	}

	static Map<String, Object> ok() {
		return refusal("00", "成功");
	}

	/** CrashHandler's report: stored as sent. */
	@SuppressWarnings("unchecked")
	Map<String, Object> feedback(Map<String, String> p) {
		synchronized (db) {
			((List<Map<String, String>>) db.get("feedback")).add(new LinkedHashMap<String, String>(p));
		}
		return ok();
	}

	// State

	@SuppressWarnings("unchecked")
	private Map<String, Map<String, String>> table(String name) {
		return (Map<String, Map<String, String>>) db.get(name);
	}

	/** The merchant of telNo, or where that is empty of the terminal psamNo; refused when there is none. */
	private Map<String, String> merchant(Map<String, String> p) {
		String telNo = p.getOrDefault("telNo", "");
		Map<String, String> terminal = table("terminals").get(p.getOrDefault("psamNo", ""));
		Map<String, String> merchant = table("merchants").get(telNo.isEmpty() && terminal != null ? terminal.get("telNo") : telNo);
		if (merchant == null) {
			throw new Refused("03", "商户不存在");
		}
		return merchant;
	}

	/** The terminal of psamNo, which must belong to the merchant; refused otherwise. */
	private Map<String, String> terminal(Map<String, String> p, Map<String, String> merchant) {
		Map<String, String> terminal = table("terminals").get(p.getOrDefault("psamNo", ""));
		if (terminal == null || !terminal.get("telNo").equals(merchant.get("telNo"))) {
			throw new Refused("03", "终端未登记");
		}
		return terminal;
	}

	// Signing: md5 (lowercase hex) of the fields in the sender's order, then a key.

	static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Checks the signature over the fields (one order per sender) followed by one of the keys, where
	 * the sender's key is known to this server (known); elsewhere it is not checked.
	 */
	private void verify(Map<String, String> p, boolean known, String[] keys, String[]... orders) {
		if (!known) {
			return;
		}
		String signature = p.getOrDefault("signature", "");
		for (String[] order : orders) {
			StringBuilder text = new StringBuilder();
			for (String field : order) {
				text.append(p.getOrDefault(field, ""));
			}
			for (String key : keys) {
				if (md5(text + key).equals(signature)) {
					return;
				}
			}
		}
		throw new Refused("A0", "签名错误");
	}

	// Paths of the app's version and of a reader's sign-on

	/** The app's current version; no respCode is read, but it is given. */
	private Map<String, Object> getappversion(Map<String, String> p) {
		@SuppressWarnings("unchecked")
		Map<String, Object> reply = new LinkedHashMap<String, Object>((Map<String, String>) db.get("app"));
		reply.put("respCode", "00");
		return reply;
	}

	/**
	 * A reader signs on: fresh work keys in the form its family needs (deviceType 5/6: posWorkKey,
	 * 2: tcKey), the terminal's posSn counter and the merchant data.
	 */
	private Map<String, Object> poslogin(Map<String, String> p) {
		Map<String, String> merchant = merchant(p);
		Map<String, String> terminal = terminal(p, merchant);
		String deviceType = p.getOrDefault("deviceType", "");
		terminal.put("deviceType", deviceType);
		Map<String, Object> reply = ok();
		if (deviceType.equals("5") || deviceType.equals("6")) {
			// pinKey, macKey, dataKey: 16 bytes each, each followed by its 8-byte check value.
			StringBuilder workKey = new StringBuilder();
			for (String name : new String[] { "pinKey", "macKey", "dataKey" }) {
				byte[] key = new byte[16];
				random.nextBytes(key);
				terminal.put(name, hex(key));
				workKey.append(hex(key)).append(hex(Cards.des(key, new byte[8], Cipher.ENCRYPT_MODE)));
			}
			reply.put("posWorkKey", workKey.toString());
		} else if (deviceType.equals("2")) {
			// the MAC key the QPOS reader holds from its making (Seed): the app must MAC under it
			reply.put("tcKey", terminal.get("tcKey"));
		}
		reply.put("merchantName", merchant.get("merchantName"));
		reply.put("merchantId", merchant.get("merchantId"));
		reply.put("posNum", terminal.get("posNum"));
		reply.put("posSn", terminal.get("posSn"));
		// M35: merchant set-up ("FA") on the terminal's first sign-on, sign-on ("00") every time,
		// no master-key download (this server has no key server).
		reply.put("isSet", !Boolean.parseBoolean(terminal.get("set")));
		reply.put("isNeedLogin", true);
		reply.put("isDownTmk", false);
		terminal.put("set", "true");
		return reply;
	}

	// Card trades

	/** A positive amount in yuan with at most two decimals; refused otherwise. */
	static BigDecimal amount(String text) {
		try {
			BigDecimal amount = new BigDecimal(text.trim());
			if (amount.signum() > 0 && amount.stripTrailingZeros().scale() <= 2) {
				return amount.setScale(2);
			}
		} catch (RuntimeException e) {
			// refused below
		}
		throw new Refused("13", "无效金额");
	}

	/** The card read from the request's track and IC data; refused when none or an unknown one. */
	private Map<String, String> card(Map<String, String> p, Map<String, String> terminal) {
		List<String> pans = Cards.cardNumbers(p.get("track"), p.get("data55"), terminal);
		for (String pan : pans) {
			Map<String, String> card = table("cards").get(pan);
			if (card != null) {
				return card;
			}
		}
		throw pans.isEmpty() ? new Refused("14", "无效卡号") : new Refused("56", "无此卡记录");
	}

	private void checkPin(Map<String, String> p, Map<String, String> card, Map<String, String> terminal) {
		if (!card.get("pin").equals(Cards.pin(p.get("pin"), card.get("cardNo"), terminal))) {
			throw new Refused("55", "密码错,不要超过3次");
		}
	}

	/**
	 * The signature of a card trade. Readers of deviceType 1, 2, 3 and 5 sign with the posSn counter
	 * as key, which this server knows; the key of the other senders is not known here.
	 */
	private void verifyTrade(Map<String, String> p, Map<String, String> terminal, String... order) {
		boolean known = p.getOrDefault("deviceType", "").matches("[1235]");
		verify(p, known, new String[] { p.getOrDefault("posSn", ""), terminal.get("posSn") }, order);
	}

	private void debit(Map<String, String> card, BigDecimal amount) {
		BigDecimal balance = new BigDecimal(card.get("balance"));
		if (balance.compareTo(amount) < 0) {
			throw new Refused("51", "余额不足");
		}
		card.put("balance", balance.subtract(amount).toPlainString());
	}

	private void credit(Map<String, String> card, BigDecimal amount) {
		card.put("balance", new BigDecimal(card.get("balance")).add(amount).toPlainString());
	}

	static String mask(String cardNo) {
		return cardNo.length() < 10 ? cardNo
				: cardNo.substring(0, 6) + "******".substring(0, Math.min(6, cardNo.length() - 10))
						+ cardNo.substring(cardNo.length() - 4);
	}

	/** Records an accepted trade under a reference number (12 digits) and advances the terminal's posSn counter. */
	@SuppressWarnings("unchecked")
	private Map<String, String> trade(String type, Map<String, String> p, Map<String, String> merchant,
			Map<String, String> terminal, Map<String, String> card, BigDecimal amount) {
		LocalDateTime now = LocalDateTime.now();
		String id = now.format(DAY).substring(2) + ((java.util.concurrent.atomic.AtomicLong) db.get("ids")).incrementAndGet();
		Map<String, String> trade = Seed.record("id", id, "type", type, "telNo", merchant.get("telNo"),
				"amount", amount.toPlainString(), "recordTime", now.format(TIME), "date", now.format(DAY),
				"statusCode", "0", "tradeStatus", "交易成功", "csMethod", "0", "isResearch", "false");
		if (terminal != null) {
			trade.put("psamNo", terminal.get("psamNo"));
			trade.put("posNo", terminal.get("posNum"));
			trade.put("posSn", terminal.get("posSn"));
			trade.put("batchNo", "000001");
			terminal.put("posSn", String.valueOf(Long.parseLong(terminal.get("posSn")) + 1));
		}
		if (card != null) {
			trade.put("cardNo", card.get("cardNo"));
			trade.put("asn", mask(card.get("cardNo")));
			trade.put("issuer", card.get("bankName"));
			trade.put("authCode", String.format("%06d", random.nextInt(1000000)));
			trade.put("thirdSerialNo", String.format("%012d", Math.abs(random.nextLong()) % 1000000000000L));
		}
		trade.put("deviceType", p.getOrDefault("deviceType", ""));
		trade.put("data55", p.getOrDefault("data55", ""));
		((List<Map<String, String>>) db.get("trades")).add(trade);
		return trade;
	}

	/** The reply to an accepted card trade: tradeId, asn and, for a chip card, the issuer's answer. */
	private Map<String, Object> tradeReply(Map<String, String> trade, Map<String, String> p) {
		Map<String, Object> reply = refusal("00", "交易成功");
		reply.put("tradeId", trade.get("id"));
		reply.put("asn", trade.get("asn"));
		if (!p.getOrDefault("data55", "").isEmpty()) {
			// Issuer authentication data (tag 91: 8-byte cryptogram and the answer "00").
			byte[] arpc = new byte[8];
			random.nextBytes(arpc);
			String t91 = hex(arpc) + "3030";
			reply.put("data55", "910A" + t91);
			Map<String, Object> emv = new LinkedHashMap<String, Object>();
			emv.put("t91", t91);
			emv.put("t8a", "3030");
			reply.put("emvData", emv);
		}
		return reply;
	}

	/** A purchase: the card pays the merchant. */
	private Map<String, Object> mpay(Map<String, String> p) {
		Map<String, String> merchant = merchant(p);
		Map<String, String> terminal = terminal(p, merchant);
		verifyTrade(p, terminal, "billNo", "amount", "track", "psamNo", "posSn", "pin", "telNo");
		BigDecimal amount = amount(p.getOrDefault("amount", ""));
		Map<String, String> card = card(p, terminal);
		checkPin(p, card, terminal);
		debit(card, amount);
		Map<String, String> trade = trade("pay", p, merchant, terminal, card, amount);
		if (amount.compareTo(new BigDecimal(merchant.get("riskAmount"))) >= 0) {
			// Risk review: the merchant is asked for proofs (gettradeinvokelist, upload_proof).
			trade.put("riskStatus", "0");
			trade.put("endTime", LocalDateTime.now().plusDays(3).format(TIME));
		}
		return tradeReply(trade, p);
	}

	/** Revokes a purchase of the same card and amount: the card gets the amount back. */
	private Map<String, Object> cancel(Map<String, String> p) {
		Map<String, String> merchant = merchant(p);
		Map<String, String> terminal = terminal(p, merchant);
		verifyTrade(p, terminal, "tradeId", "amount", "track", "psamNo", "posSn", "pin", "telNo");
		BigDecimal amount = amount(p.getOrDefault("amount", ""));
		Map<String, String> original = findTrade(p.getOrDefault("tradeId", ""), merchant);
		if (!original.get("type").equals("pay") || !original.get("statusCode").equals("0")) {
			throw new Refused("12", "原交易不能撤销");
		}
		Map<String, String> card = card(p, terminal);
		if (!card.get("cardNo").equals(original.get("cardNo"))) {
			throw new Refused("14", "卡号与原交易不符");
		}
		if (amount.compareTo(new BigDecimal(original.get("amount"))) != 0) {
			throw new Refused("13", "金额与原交易不符");
		}
		checkPin(p, card, terminal);
		credit(card, amount);
		original.put("statusCode", "1");
		original.put("tradeStatus", "已撤销");
		Map<String, String> trade = trade("cancel", p, merchant, terminal, card, amount);
		trade.put("origId", original.get("id"));
		trade.put("tradeStatus", "撤销成功");
		return tradeReply(trade, p);
	}

	/** The card's balance, as msg. */
	private Map<String, Object> getbalance(Map<String, String> p) {
		Map<String, String> merchant = merchant(p);
		Map<String, String> terminal = terminal(p, merchant);
		verifyTrade(p, terminal, "track", "psamNo", "posSn", "pin", "telNo");
		Map<String, String> card = card(p, terminal);
		checkPin(p, card, terminal);
		Map<String, Object> reply = refusal("00", card.get("balance"));
		reply.put("asn", mask(card.get("cardNo")));
		return reply;
	}

	/** Card to card: the swiped card pays amount, which holds the fee; the card asn gets amount less fee. */
	private Map<String, Object> c2ctransfer(Map<String, String> p) {
		Map<String, String> merchant = merchant(p);
		Map<String, String> terminal = terminal(p, merchant);
		BigDecimal amount = amount(p.getOrDefault("amount", ""));
		BigDecimal fee = fee(p);
		Map<String, String> target = cardNumber(p.getOrDefault("asn", ""));
		Map<String, String> card = card(p, terminal);
		checkPin(p, card, terminal);
		debit(card, amount);
		if (target != null) {
			credit(target, amount.subtract(fee));
		}
		Map<String, String> trade = trade("c2c", p, merchant, terminal, card, amount);
		trade.put("fee", fee.toPlainString());
		trade.put("inAsn", p.get("asn"));
		trade.put("inName", p.getOrDefault("name", ""));
		trade.put("inTelNo", p.getOrDefault("inTelNo", ""));
		return tradeReply(trade, p);
	}

	/** Credit-card repayment: the swiped card pays amount, which holds the fee; the credit card asn gets amount less fee. */
	private Map<String, Object> creditcardrepayment(Map<String, String> p) {
		Map<String, String> merchant = merchant(p);
		Map<String, String> terminal = terminal(p, merchant);
		BigDecimal amount = amount(p.getOrDefault("amount", ""));
		BigDecimal fee = fee(p);
		Map<String, String> target = creditCard(p.getOrDefault("asn", ""));
		Map<String, String> card = card(p, terminal);
		checkPin(p, card, terminal);
		debit(card, amount);
		credit(target, amount.subtract(fee));
		Map<String, String> trade = trade("repay", p, merchant, terminal, card, amount);
		trade.put("fee", fee.toPlainString());
		trade.put("inAsn", target.get("cardNo"));
		trade.put("inName", p.getOrDefault("name", ""));
		trade.put("bankCode", p.getOrDefault("bankCode", ""));
		return tradeReply(trade, p);
	}

	/** Phone top-up of amount for topupTelNo; the card pays realAmount. */
	private Map<String, Object> charge(Map<String, String> p) {
		Map<String, String> merchant = merchant(p);
		Map<String, String> terminal = terminal(p, merchant);
		BigDecimal amount = amount(p.getOrDefault("amount", ""));
		String realText = p.getOrDefault("realAmount", "");
		BigDecimal realAmount = realText.isEmpty() ? amount : amount(realText);
		if (!p.getOrDefault("topupTelNo", "").matches("1[0-9]{10}")) {
			throw new Refused("12", "充值号码有误");
		}
		Map<String, String> card = card(p, terminal);
		checkPin(p, card, terminal);
		debit(card, realAmount);
		Map<String, String> trade = trade("charge", p, merchant, terminal, card, amount);
		trade.put("realAmount", realAmount.toPlainString());
		trade.put("topupTelNo", p.get("topupTelNo"));
		return tradeReply(trade, p);
	}

	/** The fee sent with a trade: none when empty, else a number of yuan not below zero. */
	private static BigDecimal fee(Map<String, String> p) {
		String text = p.getOrDefault("fee", "").trim();
		try {
			BigDecimal fee = text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
			if (fee.signum() >= 0 && fee.stripTrailingZeros().scale() <= 2) {
				return fee.setScale(2);
			}
		} catch (NumberFormatException e) {
			// refused below
		}
		throw new Refused("13", "无效手续费");
	}

	/** A card number typed for a transfer: the known card, null for another bank's; refused if malformed. */
	private Map<String, String> cardNumber(String asn) {
		if (!asn.matches("[0-9]{12,19}")) {
			throw new Refused("14", "无效卡号");
		}
		return table("cards").get(asn);
	}

	/** A credit card to repay; refused when the number is not a credit card this server knows. */
	private Map<String, String> creditCard(String asn) {
		Map<String, String> card = cardNumber(asn);
		if (card == null || !card.get("type").equals("credit")) {
			throw new Refused("Z8", "不支持该卡种");
		}
		return card;
	}

	/** The chip card's result of the online answer, kept with the trade. */
	private Map<String, Object> uploadicdata(Map<String, String> p) {
		Map<String, String> merchant = merchant(p);
		terminal(p, merchant);
		Map<String, String> trade = findTrade(p.getOrDefault("tradeId", ""), merchant);
		trade.put("icResult", p.getOrDefault("result", ""));
		trade.put("icScript", p.getOrDefault("resultScript", ""));
		trade.put("icData", p.getOrDefault("icData", ""));
		Map<String, Object> reply = ok();
		reply.put("tradeId", trade.get("id"));
		return reply;
	}

	@SuppressWarnings("unchecked")
	private Map<String, String> findTrade(String id, Map<String, String> merchant) {
		for (Map<String, String> trade : (List<Map<String, String>>) db.get("trades")) {
			if (trade.get("id").equals(id) && trade.get("telNo").equals(merchant.get("telNo"))) {
				return trade;
			}
		}
		throw new Refused("12", "交易不存在");
	}

	// Lists and details

	/** The merchant's trades of the given types, newest first, filtered as the history screens ask. */
	@SuppressWarnings("unchecked")
	private List<Map<String, String>> trades(Map<String, String> p, Map<String, String> merchant, boolean today,
			String... types) {
		String from = day(p.get("startDate"));
		String to = day(p.get("endDate"));
		String todayText = LocalDateTime.now().format(DAY);
		String asn = p.getOrDefault("cardAsn", "");
		String status = p.getOrDefault("tradeStatus", "");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> trade : (List<Map<String, String>>) db.get("trades")) {
			String date = trade.get("date");
			if (trade.get("telNo").equals(merchant.get("telNo")) && Arrays.asList(types).contains(trade.get("type"))
					&& (!today || date.equals(todayText)) && (from.isEmpty() || date.compareTo(from) >= 0)
					&& (to.isEmpty() || date.compareTo(to) <= 0)
					&& (asn.isEmpty() || trade.getOrDefault("cardNo", "").endsWith(asn))
					&& (status.isEmpty() || status.equals(trade.get("statusCode")) || status.equals(trade.get("tradeStatus")))) {
				rows.add(0, trade);
			}
		}
		return rows;
	}

	/** A date sent as yyyyMMdd or yyyy-MM-dd, as yyyyMMdd; empty for none; refused when malformed. */
	private static String day(String text) {
		String digits = text == null ? "" : text.replace("-", "");
		if (!digits.isEmpty() && !digits.matches("[0-9]{8}")) {
			throw new Refused("12", "日期有误");
		}
		return digits;
	}

	/** The rows from start (0-based), at most maxResult of them. */
	private static List<Map<String, String>> page(List<Map<String, String>> rows, Map<String, String> p) {
		int start = number(p.get("start"), 0);
		int max = number(p.get("maxResult"), rows.size());
		return rows.subList(Math.min(start, rows.size()), Math.min(rows.size(), start + max));
	}

	private static int number(String text, int otherwise) {
		try {
			return text == null || text.isEmpty() ? otherwise : Math.max(0, Integer.parseInt(text.trim()));
		} catch (NumberFormatException e) {
			throw new Refused("12", "分页参数有误");
		}
	}

	private static Map<String, Object> tradeList(List<Map<String, String>> rows, boolean withTotal) {
		Map<String, Object> reply = ok();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		BigDecimal total = BigDecimal.ZERO.setScale(2);
		for (Map<String, String> trade : rows) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			for (String key : new String[] { "amount", "asn", "id", "recordTime", "tradeStatus", "isResearch" }) {
				row.put(key, trade.getOrDefault(key, ""));
			}
			row.put("csMethod", Integer.parseInt(trade.get("csMethod")));
			list.add(row);
			BigDecimal amount = new BigDecimal(trade.get("amount"));
			total = trade.get("type").equals("cancel") ? total.subtract(amount) : total.add(amount);
		}
		if (withTotal) {
			reply.put("total", String.valueOf(rows.size()));
		}
		reply.put("totalAmount", total.toPlainString());
		reply.put("tradeList", list);
		return reply;
	}

	/** Today's card payments and revokes. */
	private Map<String, Object> gettradelistnew(Map<String, String> p) {
		return tradeList(trades(p, merchant(p), true, "pay", "cancel"), false);
	}

	/** A page of the history, with the number of all the trades it is a page of. */
	private Map<String, Object> gethistorytradelistnew(Map<String, String> p) {
		List<Map<String, String>> rows = trades(p, merchant(p), false, "pay", "cancel");
		Map<String, Object> reply = tradeList(page(rows, p), false);
		reply.put("total", String.valueOf(rows.size()));
		return reply;
	}

	/** The trade type of the transfer screens: 13 top-up, 14 transfer, 15 repayment. */
	private static String bmType(Map<String, String> p) {
		switch (p.getOrDefault("type", "")) {
		case "13":
			return "charge";
		case "14":
			return "c2c";
		case "15":
			return "repay";
		default:
			throw new Refused("12", "无效交易类型");
		}
	}

	private Map<String, Object> getbmtradelist(Map<String, String> p) {
		return tradeList(trades(p, merchant(p), true, bmType(p)), true);
	}

	private Map<String, Object> getbmhistorytradelist(Map<String, String> p) {
		List<Map<String, String>> rows = trades(p, merchant(p), false, bmType(p));
		Map<String, Object> reply = tradeList(page(rows, p), true);
		reply.put("total", String.valueOf(rows.size()));
		return reply;
	}

	/** Today's payments that can still be revoked. */
	private Map<String, Object> gettradelist4cancel(Map<String, String> p) {
		List<Map<String, String>> rows = trades(p, merchant(p), true, "pay");
		rows.removeIf(trade -> !trade.get("statusCode").equals("0"));
		return tradeList(rows, false);
	}

	private Map<String, Object> gettradedetail(Map<String, String> p) {
		Map<String, String> merchant = merchant(p);
		return detail(findTrade(p.getOrDefault("tradeId", ""), merchant), merchant);
	}

	private Map<String, Object> detail(Map<String, String> trade, Map<String, String> merchant) {
		Map<String, Object> reply = ok();
		reply.put("merchantName", merchant.get("merchantName"));
		reply.put("merchantId", merchant.get("merchantId"));
		for (String key : new String[] { "posNo", "issuer", "asn", "tradeStatus", "id", "recordTime", "authCode",
				"thirdSerialNo", "amount", "batchNo" }) {
			reply.put(key, trade.getOrDefault(key, ""));
		}
		reply.put("eftNo", trade.getOrDefault("posNo", ""));
		reply.put("eftSn", trade.getOrDefault("posSn", ""));
		reply.put("research", trade.containsKey("riskStatus") ? riskText(trade.get("riskStatus")) : "");
		reply.put("image", "");
		return reply;
	}

	/** Sends the receipt of a trade to the customer's e-mail or phone, or both (kept in receipts). */
	@SuppressWarnings("unchecked")
	private Map<String, Object> sendmsg(Map<String, String> p) {
		Map<String, String> merchant = table("merchants").get(p.getOrDefault("merTelNo", ""));
		if (merchant == null) {
			throw new Refused("03", "商户不存在");
		}
		findTrade(p.getOrDefault("tradeId", ""), merchant);
		String email = p.getOrDefault("email", "");
		String phone = p.getOrDefault("telNo", "");
		if (email.isEmpty() && phone.isEmpty() || !email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
				|| !phone.isEmpty() && !phone.matches("1[0-9]{10}")) {
			throw new Refused("12", "邮箱或手机号有误");
		}
		((List<Map<String, String>>) db.get("receipts")).add(Seed.record("email", email, "telNo", phone,
				"merTelNo", merchant.get("telNo"), "tradeId", p.get("tradeId")));
		return ok();
	}

	private Map<String, Object> modifypassword(Map<String, String> p) {
		Map<String, String> merchant = merchant(p);
		if (!merchant.get("password").equals(p.getOrDefault("oldPassword", ""))) {
			throw new Refused("12", "原密码错误");
		}
		if (p.getOrDefault("newPassword", "").length() < 6) {
			throw new Refused("12", "新密码至少6位");
		}
		merchant.put("password", p.get("newPassword"));
		return ok();
	}

	// Settlement (T+0 withdrawals)

	@SuppressWarnings("unchecked")
	private List<Map<String, String>> settlements(Map<String, String> merchant) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> s : (List<Map<String, String>>) db.get("settlements")) {
			if (s.get("telNo").equals(merchant.get("telNo"))) {
				rows.add(0, s);
			}
		}
		return rows;
	}

	/** Today's successful payments not yet withdrawn. */
	private List<Map<String, String>> withdrawable(Map<String, String> merchant) {
		List<Map<String, String>> rows = trades(new HashMap<String, String>(), merchant, true, "pay");
		rows.removeIf(trade -> !trade.get("statusCode").equals("0") || !trade.get("csMethod").equals("0"));
		return rows;
	}

	private static BigDecimal sum(List<Map<String, String>> rows) {
		BigDecimal total = BigDecimal.ZERO.setScale(2);
		for (Map<String, String> row : rows) {
			total = total.add(new BigDecimal(row.get("amount")));
		}
		return total;
	}

	private Map<String, Object> getlastsettleinfo(Map<String, String> p) {
		Map<String, String> merchant = merchant(p);
		Map<String, Object> reply = ok();
		reply.put("t0Amount", sum(withdrawable(merchant)).toPlainString());
		List<Map<String, String>> rows = settlements(merchant);
		Map<String, String> last = rows.isEmpty() ? new HashMap<String, String>() : rows.get(0);
		for (String key : new String[] { "id", "amount", "status", "recordTime", "remark" }) {
			reply.put(key, last.getOrDefault(key, ""));
		}
		return reply;
	}

	private Map<String, Object> settleinfo(Map<String, String> p) {
		Map<String, String> merchant = merchant(p);
		if (!p.getOrDefault("psamNo", "").isEmpty()) { // a BLE reader keeps none: the settlements are the merchant's
			terminal(p, merchant);
		}
		String from = day(p.get("startDate"));
		String to = day(p.get("endDate"));
		List<Map<String, String>> rows = settlements(merchant);
		rows.removeIf(s -> !from.isEmpty() && s.get("date").compareTo(from) < 0
				|| !to.isEmpty() && s.get("date").compareTo(to) > 0);
		Map<String, Object> reply = ok();
		reply.put("total", String.valueOf(rows.size()));
		reply.put("settleList", page(rows, p));
		return reply;
	}

	private Map<String, Object> checkorg(Map<String, String> p) {
		Map<String, String> merchant = merchant(p);
		Map<String, Object> reply = ok();
		reply.put("description", "T+0: 当日交易可提现");
		reply.put("isRealtimeSettlement", merchant.get("settleMode"));
		reply.put("amount", sum(withdrawable(merchant)).toPlainString());
		reply.put("t0CheckName", merchant.get("bankAccName") + "," + merchant.get("bankAcc"));
		return reply;
	}

	/** Switches between automatic (1) and on-demand (2) T+0 settlement. */
	private Map<String, Object> settlemode(Map<String, String> p) {
		Map<String, String> merchant = merchant(p);
		String type = p.getOrDefault("type", "");
		if (type.equals("handt02autot0")) {
			merchant.put("settleMode", "1");
		} else if (type.equals("autot02handt0")) {
			merchant.put("settleMode", "2");
		} else {
			throw new Refused("12", "无效结算方式");
		}
		Map<String, Object> reply = ok();
		reply.put("isRealtimeSettlement", merchant.get("settleMode"));
		return reply;
	}

	/** Withdraws (T+0) a payment of today to the merchant's bank account. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> withdraw(Map<String, String> p) {
		Map<String, String> merchant = merchant(p);
		Map<String, String> trade = findTrade(p.getOrDefault("tradeId", ""), merchant);
		if (!withdrawable(merchant).contains(trade)) {
			throw new Refused("12", "该交易不能提现");
		}
		trade.put("csMethod", "1");
		LocalDateTime now = LocalDateTime.now();
		String id = "S" + ((java.util.concurrent.atomic.AtomicLong) db.get("ids")).incrementAndGet();
		((List<Map<String, String>>) db.get("settlements")).add(Seed.record("id", id, "telNo", merchant.get("telNo"),
				"tradeId", trade.get("id"), "amount", trade.get("amount"), "status", "处理中",
				"recordTime", now.format(TIME), "date", now.format(DAY),
				"remark", merchant.get("bankName") + " " + mask(merchant.get("bankAcc"))));
		return ok();
	}

	private Map<String, Object> getwithdrawtradelist(Map<String, String> p) {
		return tradeList(withdrawable(merchant(p)), true);
	}

	// Transfer and repayment look-ups

	private Map<String, Object> getc2cfee(Map<String, String> p) {
		Map<String, String> merchant = merchant(p);
		BigDecimal amount = amount(p.getOrDefault("amount", ""));
		Map<String, String> target = cardNumber(p.getOrDefault("asn", ""));
		BigDecimal fee = new BigDecimal(merchant.get("c2cFee"));
		Map<String, Object> feeMap = new LinkedHashMap<String, Object>();
		feeMap.put("asn", p.get("asn"));
		feeMap.put("amount", amount.toPlainString());
		feeMap.put("fee", fee.toPlainString());
		feeMap.put("totalAmount", amount.add(fee).toPlainString());
		Map<String, Object> reply = ok();
		reply.put("feeMap", feeMap);
		reply.put("bankInfo", bank(target));
		return reply;
	}

	private static Map<String, Object> bank(Map<String, String> card) {
		Map<String, Object> bank = new LinkedHashMap<String, Object>();
		bank.put("bankName", card == null ? "其他银行" : card.get("bankName"));
		bank.put("bankCode", card == null ? "" : card.get("bankCode"));
		return bank;
	}

	/** Limits of repaying this credit card, with the repayments made to it today and this month. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> checkcreditcard(Map<String, String> p) {
		Map<String, String> merchant = merchant(p);
		Map<String, String> card = creditCard(p.getOrDefault("asn", ""));
		String today = LocalDateTime.now().format(DAY);
		int day = 0;
		int month = 0;
		for (Map<String, String> trade : (List<Map<String, String>>) db.get("trades")) {
			if (trade.get("type").equals("repay") && card.get("cardNo").equals(trade.get("inAsn"))) {
				month += trade.get("date").startsWith(today.substring(0, 6)) ? 1 : 0;
				day += trade.get("date").equals(today) ? 1 : 0;
			}
		}
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("asn", card.get("cardNo"));
		info.put("minAmount", "1.00");
		info.put("fee", merchant.get("c2cFee"));
		info.put("maxAmount", merchant.get("maxAmount"));
		info.put("bankName", card.get("bankName"));
		info.put("bankCode", card.get("bankCode"));
		info.put("hfzq", "T+1");
		info.put("dayTimes", "3");
		info.put("monthTimes", "30");
		info.put("dayRepayTimes", String.valueOf(day));
		info.put("monthRepayTimes", String.valueOf(month));
		Map<String, Object> reply = ok();
		reply.put("infoMap", info);
		reply.put("bankInfo", bank(card));
		return reply;
	}

	/** What quick pay must ask of this card: 1 expiry and CVV (credit card), else holder data. */
	private Map<String, Object> getcheckdata(Map<String, String> p) {
		merchant(p);
		Map<String, String> card = cardNumber(p.getOrDefault("pan", ""));
		Map<String, Object> reply = ok();
		reply.put("checkData", card != null && card.get("type").equals("credit") ? "1" : "3");
		return reply;
	}

	/** A WeChat payment by the customer's pay code (wxcard). */
	private Map<String, Object> wxpay(Map<String, String> p) {
		Map<String, String> merchant = merchant(p);
		BigDecimal amount = amount(p.getOrDefault("amount", ""));
		if (!p.getOrDefault("wxcard", "").matches("[0-9]{16,20}")) {
			throw new Refused("12", "无效的付款码");
		}
		Map<String, String> trade = trade("wx", p, merchant, null, null, amount);
		trade.put("wxcard", p.get("wxcard"));
		Map<String, Object> reply = ok();
		reply.put("tradeId", trade.get("id"));
		return reply;
	}

	// Risk review of trades: JSON-signed paths (reqstr)

	/** The proofs a trade under review needs: type and name. */
	private static final String[][] PROOFS = { { "1", "签购单照片" }, { "2", "持卡人身份证照片" } };

	private static Map<String, String> reqstr(Map<String, String> p) {
		String text = p.getOrDefault("reqstr", "");
		Map<String, String> req = Json.read(text);
		if (req == null && text.startsWith("%")) {
			req = Json.read(PaymentServer.decode(text)); // encoded once more on the way
		}
		if (req == null) {
			throw new Refused("12", "请求格式有误");
		}
		return req;
	}

	private static String riskText(String status) {
		return status.equals("0") ? "待补充资料" : status.equals("1") ? "审核中" : status;
	}

	/** Trades under review, as a table of cardAsn, amount, recordTime, risk_status, tradeId. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> gettradeinvokelist(Map<String, String> p) {
		Map<String, String> req = reqstr(p);
		Map<String, String> merchant = merchant(req);
		String risk = req.getOrDefault("riskStatus", "");
		List<Map<String, String>> rows = trades(req, merchant, false, "pay");
		rows.removeIf(trade -> !trade.containsKey("riskStatus") || !risk.isEmpty() && !risk.equals(trade.get("riskStatus")));
		// dealEndDate: the trades whose proofs are due by that day.
		String due = day(req.get("dealEndDate"));
		rows.removeIf(trade -> !due.isEmpty() && day(trade.get("endTime").substring(0, 10)).compareTo(due) > 0);
		List<List<String>> objects = new ArrayList<List<String>>();
		for (Map<String, String> trade : page(rows, req)) {
			objects.add(Arrays.asList(trade.get("asn"), trade.get("amount"), trade.get("recordTime"),
					riskText(trade.get("riskStatus")), trade.get("id")));
		}
		List<Map<String, Object>> columns = new ArrayList<Map<String, Object>>();
		for (String name : new String[] { "cardAsn", "amount", "recordTime", "risk_status", "tradeId" }) {
			Map<String, Object> column = new LinkedHashMap<String, Object>();
			column.put("name", name);
			columns.add(column);
		}
		Map<String, Object> reply = ok();
		reply.put("total", String.valueOf(rows.size()));
		reply.put("columns", columns);
		reply.put("objects", objects);
		return reply;
	}

	private Map<String, Object> gettradeinvokedetial(Map<String, String> p) {
		Map<String, String> req = reqstr(p);
		Map<String, String> merchant = merchant(req);
		Map<String, String> trade = findTrade(req.getOrDefault("tradeId", ""), merchant);
		if (!trade.containsKey("riskStatus")) {
			throw new Refused("12", "该交易无需补充资料");
		}
		Map<String, Object> reply = detail(trade, merchant);
		reply.put("riskStatus", riskText(trade.get("riskStatus")));
		reply.put("endTime", trade.get("endTime"));
		StringBuilder need = new StringBuilder();
		List<Map<String, Object>> types = new ArrayList<Map<String, Object>>();
		for (String[] proof : PROOFS) {
			if (!trade.containsKey("proof" + proof[0])) {
				need.append(need.length() == 0 ? "" : ",").append(proof[1]);
				Map<String, Object> type = new LinkedHashMap<String, Object>();
				type.put("type", proof[0]);
				type.put("value", proof[1]);
				types.add(type);
			}
			if (trade.containsKey("proof" + proof[0])) {
				reply.put("image", hex(Base64.getMimeDecoder().decode(trade.get("proof" + proof[0]))));
			}
		}
		reply.put("needInfo", need.toString());
		reply.put("tradeInvokeType", types);
		return reply;
	}

	/** A proof photo (Base64) of one of the types a trade under review needs. */
	private Map<String, Object> uploadProof(Map<String, String> p) {
		Map<String, String> req = reqstr(p);
		Map<String, String> merchant = merchant(req);
		Map<String, String> trade = findTrade(req.getOrDefault("tradeId", ""), merchant);
		String type = req.getOrDefault("type", "");
		if (!trade.containsKey("riskStatus") || !Arrays.asList("1", "2").contains(type)) {
			throw new Refused("12", "无需此资料");
		}
		byte[] photo;
		try {
			photo = Base64.getMimeDecoder().decode(req.getOrDefault("photo", ""));
		} catch (IllegalArgumentException e) {
			photo = new byte[0];
		}
		if (photo.length == 0) {
			throw new Refused("12", "照片有误");
		}
		trade.put("proof" + type, Base64.getEncoder().encodeToString(photo));
		if (trade.containsKey("proof1") && trade.containsKey("proof2")) {
			trade.put("riskStatus", "1");
		}
		return ok();
	}

	// The merchant's login

	/**
	 * Checks telNo and password; the reply carries what AppUtils.parseLoginResponse reads: the
	 * merchant, its settlement data and fees, its last settlement, its agent and the top-up
	 * discounts.
	 */
	private Map<String, Object> login(Map<String, String> p) {
		Map<String, String> merchant = table("merchants").get(p.getOrDefault("telNo", ""));
		if (merchant == null) {
			throw new Refused("03", "该手机号未注册");
		}
		if (!merchant.get("password").equals(p.getOrDefault("password", ""))) {
			throw new Refused("55", "密码错误");
		}
		Map<String, Object> reply = ok();
		reply.put("isNeedUpdateMyInfo", "false".equals(merchant.get("infoSubmitted")));
		reply.put("activityType", "0");
		reply.put("isActivity", Boolean.parseBoolean(merchant.get("isActivity")));
		reply.put("t0CheckName", "");
		reply.put("checkAmount", "");
		reply.put("isRealtimeSettlement", Integer.parseInt(merchant.getOrDefault("settleMode", "2")));
		reply.put("merchantName", merchant.get("merchantName"));
		reply.put("merchantId", merchant.get("merchantId"));
		reply.put("posSn", "1");
		reply.put("isSet", false);
		reply.put("isNeedLogin", true);
		reply.put("isDownTmk", false);
		reply.put("ip", Posp.NAME); // the host of the M35's trades
		reply.put("port", Posp.PORT);
		Map<String, Object> fee = new LinkedHashMap<String, Object>();
		for (String key : new String[] { "posFee", "posTopFee", "wxFee", "qpayFee" }) {
			fee.put(key, merchant.getOrDefault(key, ""));
		}
		Map<String, Object> settleInfo = new LinkedHashMap<String, Object>();
		for (String key : new String[] { "bankAcc", "bankAccName", "bankName", "maxAmount", "dayAmount",
				"monthAmount", "t0Amount" }) {
			settleInfo.put(key, merchant.getOrDefault(key, ""));
		}
		settleInfo.put("fee", fee);
		reply.put("settleInfo", settleInfo);
		List<Map<String, String>> rows = settlements(merchant);
		Map<String, String> last = rows.isEmpty() ? new HashMap<String, String>() : rows.get(0);
		Map<String, Object> lastSettle = new LinkedHashMap<String, Object>();
		for (String key : new String[] { "id", "amount", "recordTime", "status", "remark" }) {
			lastSettle.put(key, last.getOrDefault(key, ""));
		}
		reply.put("lastSettle", lastSettle);
		Map<String, Object> agentInfo = new LinkedHashMap<String, Object>();
		for (String key : new String[] { "agentName", "address", "telephone", "website", "qq", "oper", "operId",
				"operMobile" }) {
			agentInfo.put(key, merchant.getOrDefault(key, ""));
		}
		reply.put("agentInfo", agentInfo);
		Map<String, Object> discount = new LinkedHashMap<String, Object>();
		for (String key : new String[] { "t50", "t100", "t200", "t300", "t500" }) {
			discount.put(key, merchant.getOrDefault(key, ""));
		}
		reply.put("discount", discount);
		return reply;
	}

	// Keys

	static String hex(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02X", b));
		}
		return hex.toString();
	}

}
