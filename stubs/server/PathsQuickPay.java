/*
 * Part of the stand-in payment server (PaymentServer): quick pay (card not present). The check code
 * sent to the payer's phone (kept in "messages", as the SMS gateway would deliver it) and the
 * payment itself, which checks the card data qpay/getcheckdata asks of this card.
 */
package server;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

final class PathsQuickPay {

	private final Map<String, Object> db;
	private final SecureRandom random = new SecureRandom();

	PathsQuickPay(Map<String, Object> db) {
		this.db = db;
		db.putIfAbsent("messages", new ArrayList<Map<String, String>>());
	}

	void addTo(Map<String, Function<Map<String, String>, Map<String, Object>>> paths) {
		paths.put("qpay/getmobilecheckvalue", this::getmobilecheckvalue);
		paths.put("qpay/pay", this::pay);
	}

	@SuppressWarnings("unchecked")
	private Map<String, Map<String, String>> table(String name) {
		return (Map<String, Map<String, String>>) db.get(name);
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, String>> list(String name) {
		return (List<Map<String, String>>) db.get(name);
	}

	private Map<String, String> merchant(Map<String, String> p) {
		Map<String, String> merchant = table("merchants").get(p.getOrDefault("telNo", ""));
		if (merchant == null) {
			throw new Paths.Refused("03", "商户不存在");
		}
		return merchant;
	}

	/** A fresh six-digit check code to the phone number (mobile); an earlier one no longer counts. */
	private Map<String, Object> getmobilecheckvalue(Map<String, String> p) {
		merchant(p);
		String mobile = p.getOrDefault("mobile", "");
		if (!mobile.matches("1[0-9]{10}")) {
			throw new Paths.Refused("12", "手机号有误");
		}
		list("messages").removeIf(m -> m.get("mobile").equals(mobile));
		list("messages").add(Seed.record("mobile", mobile, "code", String.format("%06d", random.nextInt(1000000)),
				"time", LocalDateTime.now().format(Paths.TIME)));
		return Paths.ok();
	}

	/**
	 * Pays amount with the card pan: the check code must be the one last sent to mobile (used up by
	 * the payment); a credit card needs its expiry (MMYY, not past) and a 3-digit CVV, any other
	 * card its holder's name, ID number and ID type. The card is charged and the trade recorded.
	 */
	private Map<String, Object> pay(Map<String, String> p) {
		Map<String, String> merchant = merchant(p);
		BigDecimal amount = Paths.amount(p.getOrDefault("amount", ""));
		String pan = p.getOrDefault("pan", "");
		if (!pan.matches("[0-9]{12,19}")) {
			throw new Paths.Refused("14", "无效卡号");
		}
		Map<String, String> card = table("cards").get(pan);
		if (card == null) {
			throw new Paths.Refused("56", "无此卡记录");
		}
		String mobile = p.getOrDefault("mobile", "");
		if (!list("messages").removeIf(m -> m.get("mobile").equals(mobile)
				&& m.get("code").equals(p.getOrDefault("checkCode", "")))) {
			throw new Paths.Refused("12", "验证码错误");
		}
		if (card.get("type").equals("credit")) {
			String expiry = p.getOrDefault("expiredDate", "");
			String now = LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyMM"));
			if (!expiry.matches("(0[1-9]|1[0-2])[0-9]{2}") || (expiry.substring(2) + expiry.substring(0, 2)).compareTo(now) < 0
					|| !p.getOrDefault("cvv", "").matches("[0-9]{3}")) {
				throw new Paths.Refused("54", "有效期或CVV2有误");
			}
		} else if (!card.get("holder").equals(p.getOrDefault("cardHolderName", ""))
				|| p.getOrDefault("cardHolderId", "").isEmpty() || p.getOrDefault("idCardType", "").isEmpty()) {
			throw new Paths.Refused("12", "持卡人信息有误");
		}
		BigDecimal balance = new BigDecimal(card.get("balance"));
		if (!card.get("type").equals("credit") && balance.compareTo(amount) < 0) {
			throw new Paths.Refused("51", "余额不足");
		}
		card.put("balance", balance.subtract(amount).toPlainString());
		LocalDateTime now = LocalDateTime.now();
		String id = now.format(Paths.DAY) + ((AtomicLong) db.get("ids")).incrementAndGet();
		list("trades").add(Seed.record("id", id, "type", "qpay", "telNo", merchant.get("telNo"), "amount",
				amount.toPlainString(), "recordTime", now.format(Paths.TIME), "date", now.format(Paths.DAY),
				"statusCode", "0", "tradeStatus", "交易成功", "csMethod", "0", "isResearch", "false", "cardNo", pan,
				"asn", Paths.mask(pan), "issuer", card.get("bankName"), "mobile", mobile));
		if (p.getOrDefault("type", "").equals("3")) { // the shop's: the order orderId, awaiting payment, is paid (2)
			list("orders").stream().filter(o -> o.get("id").equals(p.getOrDefault("orderId", ""))
					&& o.get("telNo").equals(merchant.get("telNo")) && o.get("status").equals(PathsShop.AWAITING_PAYMENT))
					.findFirst().ifPresent(o -> o.put("status", "2"));
		}
		Map<String, Object> reply = Paths.ok();
		reply.put("tradeId", id);
		return reply;
	}
}
