/*
 * Part of the stand-in payment server (PaymentServer): the merchant's own paths, registration, the
 * merchant's data, its bound devices and its notices, answering as util.AppUtils' parsers read.
 */
package server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

final class PathsMerchant {

	/** The merchant data a registration or an update may set, as the app names them. */
	static final String[] USER_FIELDS = { "name", "idno", "receiptTitle", "mccType", "mccTypeText", "address",
			"serviceCall", "provinceId", "provinceName", "areaCodeId", "areaCodeName" };

	private final Map<String, Object> db;
	private final SecureRandom random = new SecureRandom();

	PathsMerchant(Map<String, Object> db) {
		this.db = db;
		List<Map<String, String>> notices = new ArrayList<Map<String, String>>();
		notices.add(Seed.record("time", "2026-01-05 09:00:00", "content", "系统升级~||~1月6日凌晨系统升级，暂停交易两小时"));
		notices.add(Seed.record("time", "2026-01-02 10:30:00", "content", "费率调整~||~自2月1日起刷卡费率调整为0.78%"));
		db.putIfAbsent("notices", notices);
		// The seeded merchant's agent, given in the login reply's agentInfo.
		Map<String, String> seeded = table("merchants").get("13800138000");
		for (String[] pair : new String[][] { { "agentName", "Test Agent" }, { "address", "1 Test Road" },
				{ "telephone", "4000000001" }, { "website", "www.company.example" }, { "qq", "10001" },
				{ "oper", "Li Ming" }, { "operId", "7" }, { "operMobile", "13700000007" } }) {
			seeded.putIfAbsent(pair[0], pair[1]);
		}
		// A spare reader of the seeded merchant, bound but not used by any reader family.
		table("terminals").putIfAbsent("88000000000000000006", Seed.record("psamNo", "88000000000000000006", "telNo",
				"13800138000", "posNum", "10000006", "posSn", "1", "set", "false"));
	}

	void addTo(Map<String, Function<Map<String, String>, Map<String, Object>>> paths) {
		paths.put("register", this::register);
		paths.put("getuserinfo", this::getuserinfo);
		paths.put("updateuserinfo", this::updateuserinfo);
		paths.put("getdevicelist", this::getdevicelist);
		paths.put("unbinddevice", this::unbinddevice);
		paths.put("getnoticelist", this::getnoticelist);
	}

	@SuppressWarnings("unchecked")
	private Map<String, Map<String, String>> table(String name) {
		return (Map<String, Map<String, String>>) db.get(name);
	}

	private Map<String, String> merchant(Map<String, String> p) {
		Map<String, String> merchant = table("merchants").get(p.getOrDefault("telNo", ""));
		if (merchant == null) {
			throw new Paths.Refused("03", "商户不存在");
		}
		return merchant;
	}

	/**
	 * A new merchant under its phone number, with a generated password given in msg; a number
	 * already registered is refused.
	 */
	private Map<String, Object> register(Map<String, String> p) {
		String telNo = p.getOrDefault("telNo", "");
		if (!telNo.matches("1[0-9]{10}")) {
			throw new Paths.Refused("12", "手机号有误");
		}
		if (table("merchants").containsKey(telNo)) {
			throw new Paths.Refused("12", "该手机号已注册");
		}
		for (String field : new String[] { "name", "idno", "receiptTitle", "address" }) {
			if (p.getOrDefault(field, "").isEmpty()) {
				throw new Paths.Refused("12", "注册信息不完整");
			}
		}
		long id = ((AtomicLong) db.get("ids")).incrementAndGet();
		String password = String.format("%06d", random.nextInt(1000000));
		Map<String, String> merchant = Seed.record("telNo", telNo, "password", password, "merchantName",
				p.get("receiptTitle"), "merchantId", "8981000" + id, "signKey", Paths.md5(telNo + id).substring(0, 16),
				"userId", String.valueOf(id), "realName", p.get("name"), "bankName", "", "bankCode", "", "bankAcc", "",
				"bankAccName", "", "settleMode", "1", "maxAmount", "20000.00", "dayAmount", "50000.00", "monthAmount",
				"200000.00", "t0Amount", "0.00", "posFee", "0.78", "posTopFee", "26", "wxFee", "0.6", "qpayFee", "0.6",
				"c2cFee", "2.00", "riskAmount", "1000.00", "infoSubmitted", "false");
		for (String field : USER_FIELDS) {
			merchant.put(field, p.getOrDefault(field, ""));
		}
		table("merchants").put(telNo, merchant);
		return Paths.refusal("00", "注册成功，初始密码：" + password);
	}

	/** The merchant's data in parseUserInfo's form: user{...} and photoList. */
	private Map<String, Object> getuserinfo(Map<String, String> p) {
		Map<String, String> merchant = merchant(p);
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("merchantId", merchant.get("merchantId"));
		user.put("loginName", merchant.get("telNo"));
		user.put("mobile", merchant.get("telNo"));
		for (String field : USER_FIELDS) {
			user.put(field, merchant.getOrDefault(field, ""));
		}
		if (user.get("name").equals("")) {
			user.put("name", merchant.get("realName"));
		}
		if (user.get("receiptTitle").equals("")) {
			user.put("receiptTitle", merchant.get("merchantName"));
		}
		user.put("bankCodeName", merchant.get("bankName"));
		user.put("bankCodeId", merchant.get("bankCode"));
		user.put("accountName", merchant.get("bankAccName"));
		user.put("bankNumber", merchant.get("bankAcc"));
		Map<String, Object> reply = Paths.ok();
		reply.put("user", user);
		reply.put("photoList", PathsPhoto.photoList(merchant));
		return reply;
	}

	/** Sets the merchant data sent (fields left out keep their values); submitted for review. */
	private Map<String, Object> updateuserinfo(Map<String, String> p) {
		Map<String, String> merchant = merchant(p);
		for (String field : USER_FIELDS) {
			if (p.containsKey(field)) {
				merchant.put(field, p.get(field));
			}
		}
		if (p.containsKey("receiptTitle")) {
			merchant.put("merchantName", p.get("receiptTitle"));
		}
		if (p.containsKey("name")) {
			merchant.put("realName", p.get("name"));
		}
		merchant.put("infoSubmitted", "true");
		return Paths.ok();
	}

	/** The readers (terminals) bound to the merchant: devices[{id, deviceId}], id = psamNo. */
	private Map<String, Object> getdevicelist(Map<String, String> p) {
		Map<String, String> merchant = merchant(p);
		List<Map<String, String>> devices = new ArrayList<Map<String, String>>();
		for (Map<String, String> terminal : table("terminals").values()) {
			if (terminal.get("telNo").equals(merchant.get("telNo"))) {
				devices.add(Seed.record("id", terminal.get("psamNo"), "deviceId", terminal.get("psamNo")));
			}
		}
		Map<String, Object> reply = Paths.ok();
		reply.put("devices", devices);
		return reply;
	}

	/** Unbinds the merchant's reader id: it no longer signs on for the merchant. */
	private Map<String, Object> unbinddevice(Map<String, String> p) {
		Map<String, String> merchant = merchant(p);
		Map<String, String> terminal = table("terminals").get(p.getOrDefault("id", ""));
		if (terminal == null || !terminal.get("telNo").equals(merchant.get("telNo"))) {
			throw new Paths.Refused("03", "设备未绑定");
		}
		terminal.put("telNo", "");
		return Paths.ok();
	}

	/** The notices, newest first, ten a page (pageNo from 0): noticeList[{time, content}]. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> getnoticelist(Map<String, String> p) {
		merchant(p);
		List<Map<String, String>> notices = (List<Map<String, String>>) db.get("notices");
		int page;
		try {
			page = Math.max(0, Integer.parseInt(p.getOrDefault("pageNo", "0")));
		} catch (NumberFormatException e) {
			page = 0;
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (int i = page * 10; i < Math.min(notices.size(), page * 10 + 10); i++) {
			rows.add(new LinkedHashMap<String, String>(notices.get(i)));
		}
		Map<String, Object> reply = Paths.ok();
		reply.put("noticeList", rows);
		return reply;
	}
}
