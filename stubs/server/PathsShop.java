/*
 * Part of the stand-in payment server (PaymentServer): the POS shop's paths (shop/...): the goods on
 * sale, the merchant's delivery address and its orders, kept in the server's state as util.AppUtils'
 * parsers read them (parseGoodsList, parseOrderList, parseOrderDetailMap, parseOrderGoodsDetail).
 */
package server;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

final class PathsShop {

	/** Order status: 1 awaiting payment, 6 awaiting the delivery address (OrderListAdapter's labels). */
	static final String AWAITING_PAYMENT = "1";
	static final String AWAITING_ADDRESS = "6";

	private final Map<String, Object> db;

	PathsShop(Map<String, Object> db) {
		this.db = db;
		List<Map<String, String>> goods = new ArrayList<Map<String, String>>();
		goods.add(Seed.record("id", "1", "name", "QPOS 蓝牙刷卡器", "price", "199.00", "priceShow", "299.00",
				"photoId", "qpos.png", "description", "蓝牙或音频连接，支持磁条卡和芯片卡", "minBuyCount", "1"));
		goods.add(Seed.record("id", "2", "name", "M35 音频刷卡器", "price", "99.00", "priceShow", "99.00",
				"photoId", "m35.png", "description", "音频连接，支持磁条卡", "minBuyCount", "2"));
		db.putIfAbsent("goods", goods);
		db.putIfAbsent("orders", new ArrayList<Map<String, String>>());
		db.putIfAbsent("addresses", new LinkedHashMap<String, Map<String, String>>());
	}

	void addTo(Map<String, Function<Map<String, String>, Map<String, Object>>> paths) {
		paths.put("shop/getgoodslist", this::getgoodslist);
		paths.put("shop/submitorder", this::submitorder);
		paths.put("shop/getorderlist", this::getorderlist);
		paths.put("shop/getorderdetail", this::getorderdetail);
		paths.put("shop/saveaddress", this::saveaddress);
	}

	@SuppressWarnings("unchecked")
	private <T> T state(String name) {
		return (T) db.get(name);
	}

	private Map<String, String> merchant(Map<String, String> p) {
		Map<String, Map<String, String>> merchants = state("merchants");
		Map<String, String> merchant = merchants.get(p.getOrDefault("telNo", ""));
		if (merchant == null) {
			throw new Paths.Refused("03", "商户不存在");
		}
		return merchant;
	}

	/** The merchant's delivery address: name, mobile, address ("province city district ..."). */
	private Map<String, String> address(Map<String, String> merchant) {
		Map<String, Map<String, String>> addresses = state("addresses");
		Map<String, String> address = addresses.get(merchant.get("telNo"));
		return address != null ? address : Seed.record("name", "", "mobile", "", "address", "");
	}

	/** The goods on sale, with the merchant's delivery address. */
	private Map<String, Object> getgoodslist(Map<String, String> p) {
		Map<String, String> address = address(merchant(p));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, String> goods : this.<List<Map<String, String>>>state("goods")) {
			Map<String, Object> row = new LinkedHashMap<String, Object>(goods);
			row.put("imageUrl", "http://shop.example/d/photo/" + goods.get("photoId"));
			row.put("minBuyCount", Integer.valueOf(goods.get("minBuyCount")));
			rows.add(row);
		}
		Map<String, Object> reply = Paths.ok();
		reply.put("goodsList", rows);
		reply.put("addressMap", new LinkedHashMap<String, Object>(address));
		return reply;
	}

	private static void checkAddress(String name, String mobile, String address) {
		if (name.isEmpty() || address.isEmpty() || !mobile.matches("1[0-9]{10}")) {
			throw new Paths.Refused("12", "收货人、手机号或地址有误");
		}
	}

	/**
	 * An order of quantity (at least the goods' minBuyCount) of one article. With a delivery address
	 * it awaits payment and the address is kept as the merchant's; without one it awaits the address.
	 */
	private Map<String, Object> submitorder(Map<String, String> p) {
		Map<String, String> merchant = merchant(p);
		Map<String, String> goods = null;
		for (Map<String, String> g : this.<List<Map<String, String>>>state("goods")) {
			if (g.get("id").equals(p.getOrDefault("goodsId", ""))) {
				goods = g;
			}
		}
		if (goods == null) {
			throw new Paths.Refused("12", "商品不存在");
		}
		int quantity;
		try {
			quantity = Integer.parseInt(p.getOrDefault("quantity", "").trim());
		} catch (NumberFormatException e) {
			quantity = 0;
		}
		if (quantity < Integer.parseInt(goods.get("minBuyCount"))) {
			throw new Paths.Refused("12", "购买数量不能少于" + goods.get("minBuyCount"));
		}
		String name = p.getOrDefault("name", "").trim();
		String mobile = p.getOrDefault("mobile", "").trim();
		String address = p.getOrDefault("address", "").trim();
		boolean withAddress = !(name.isEmpty() && mobile.isEmpty() && address.isEmpty());
		if (withAddress) {
			checkAddress(name, mobile, address);
			this.<Map<String, Map<String, String>>>state("addresses").put(merchant.get("telNo"),
					Seed.record("name", name, "mobile", mobile, "address", address));
		}
		String id = "S" + this.<AtomicLong>state("ids").incrementAndGet();
		BigDecimal amount = new BigDecimal(goods.get("price")).multiply(BigDecimal.valueOf(quantity));
		Map<String, String> order = Seed.record("id", id, "telNo", merchant.get("telNo"), "goodsId", goods.get("id"),
				"goodsName", goods.get("name"), "quantity", String.valueOf(quantity), "payAmount",
				amount.setScale(2).toPlainString(), "status", withAddress ? AWAITING_PAYMENT : AWAITING_ADDRESS,
				"name", name, "mobile", mobile, "address", address, "submitTime",
				LocalDateTime.now().format(Paths.TIME));
		this.<List<Map<String, String>>>state("orders").add(order);
		Map<String, Object> reply = Paths.ok();
		reply.put("orderId", id);
		reply.put("payAmount", order.get("payAmount"));
		reply.put("status", Integer.valueOf(order.get("status")));
		return reply;
	}

	private List<Map<String, String>> orders(Map<String, String> merchant) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> order : this.<List<Map<String, String>>>state("orders")) {
			if (order.get("telNo").equals(merchant.get("telNo"))) {
				rows.add(0, order);
			}
		}
		return rows;
	}

	private static int number(String text, int otherwise) {
		try {
			return text == null || text.isEmpty() ? otherwise : Math.max(0, Integer.parseInt(text.trim()));
		} catch (NumberFormatException e) {
			throw new Paths.Refused("12", "分页参数有误");
		}
	}

	/** The merchant's orders, newest first, a page of start/maxResult. */
	private Map<String, Object> getorderlist(Map<String, String> p) {
		List<Map<String, String>> rows = orders(merchant(p));
		int start = Math.min(number(p.get("start"), 0), rows.size());
		int end = Math.min(rows.size(), start + number(p.get("maxResult"), rows.size()));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, String> order : rows.subList(start, end)) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("id", order.get("id"));
			row.put("status", Integer.valueOf(order.get("status")));
			row.put("address", order.get("address"));
			row.put("payAmount", order.get("payAmount"));
			row.put("submitTime", order.get("submitTime"));
			list.add(row);
		}
		Map<String, Object> reply = Paths.ok();
		reply.put("total", String.valueOf(rows.size()));
		reply.put("orderList", list);
		return reply;
	}

	private Map<String, String> order(Map<String, String> p) {
		for (Map<String, String> order : orders(merchant(p))) {
			if (order.get("id").equals(p.getOrDefault("orderId", ""))) {
				return order;
			}
		}
		throw new Paths.Refused("12", "订单不存在");
	}

	/** One order: amount, status, delivery address and its goods. */
	private Map<String, Object> getorderdetail(Map<String, String> p) {
		Map<String, String> order = order(p);
		Map<String, Object> reply = Paths.ok();
		reply.put("orderId", order.get("id"));
		reply.put("payAmount", order.get("payAmount"));
		reply.put("status", Integer.valueOf(order.get("status")));
		reply.put("address", order.get("address"));
		reply.put("name", order.get("name"));
		reply.put("mobile", order.get("mobile"));
		List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
		Map<String, Object> line = new LinkedHashMap<String, Object>();
		line.put("goodsName", order.get("goodsName"));
		line.put("quantity", order.get("quantity"));
		goods.add(line);
		reply.put("total", "1");
		reply.put("orderDetailList", goods);
		return reply;
	}

	/**
	 * The merchant's delivery address; with orderId, also that of the order, which then awaits
	 * payment (an order already paid keeps its address).
	 */
	private Map<String, Object> saveaddress(Map<String, String> p) {
		Map<String, String> merchant = merchant(p);
		String name = p.getOrDefault("name", "").trim();
		String mobile = p.getOrDefault("mobile", "").trim();
		String address = p.getOrDefault("address", "").trim();
		checkAddress(name, mobile, address);
		if (!p.getOrDefault("orderId", "").isEmpty()) {
			Map<String, String> order = order(p);
			if (!order.get("status").equals(AWAITING_ADDRESS) && !order.get("status").equals(AWAITING_PAYMENT)) {
				throw new Paths.Refused("12", "订单已不能修改地址");
			}
			order.put("name", name);
			order.put("mobile", mobile);
			order.put("address", address);
			order.put("status", AWAITING_PAYMENT);
		}
		this.<Map<String, Map<String, String>>>state("addresses").put(merchant.get("telNo"),
				Seed.record("name", name, "mobile", mobile, "address", address));
		return Paths.ok();
	}
}
