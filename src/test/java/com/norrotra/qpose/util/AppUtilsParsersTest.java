package com.norrotra.qpose.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norrotra.qpose.data.BatchRecord;
import com.norrotra.qpose.data.DiscountConfig;
import com.norrotra.qpose.data.KeyInfo;
import com.norrotra.qpose.data.OperationResult;
import com.norrotra.qpose.data.QueryResult;
import com.norrotra.qpose.data.TradeRecord;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reply parsers, on a success and a refusal of each family. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsParsersTest {

	static final String REFUSED = "{\"respCode\":\"51\",\"msg\":\"\"}";

	@Test
	public void login() {
		KeyInfo ok = AppUtils.parseLoginResponse("{\"respCode\":\"00\",\"posSn\":\"41\",\"merchantName\":\"M\","
				+ "\"isRealtimeSettlement\":2,\"settleInfo\":{\"bankName\":\"B\",\"fee\":{\"wxFee\":\"0.6\"}},"
				+ "\"lastSettle\":{},\"agentInfo\":{},\"discount\":{\"t50\":\"49.5\"}}");
		assertTrue(ok.isSuccess());
		assertEquals("41", ok.getKeyAddress());
		assertEquals("M", ok.getMerchantName());
		assertEquals(2, AppUtils.getUserInfo().getSettleMode());
		assertEquals("0.6", AppUtils.getUserInfo().getWxFee());
		assertEquals("49.5", DiscountConfig.getAmount50());

		KeyInfo no = AppUtils.parseLoginResponse("{\"respCode\":\"02\",\"msg\":\"wrong password\"}");
		assertFalse(no.isSuccess());
		assertEquals("wrong password", no.getMessage());
	}

	@Test
	public void loginReplyWithoutFeeOrDiscountIsNoLogin() {
		String reply = "{\"respCode\":\"00\",\"isRealtimeSettlement\":2,\"lastSettle\":{},\"agentInfo\":{},";
		assertNull(AppUtils.parseLoginResponse(reply + "\"settleInfo\":{},\"discount\":{}}"));
		assertNull(AppUtils.parseLoginResponse(reply + "\"settleInfo\":{\"fee\":{}}}"));
	}

	@Test
	public void tradeList() {
		List rows = new ArrayList();
		QueryResult ok = AppUtils.parseTradeList("{\"respCode\":\"00\",\"tradeList\":[{\"id\":\"7\",\"amount\":\"1.00\"},"
				+ "{\"id\":\"8\",\"amount\":\"2.00\"}]}", rows);
		assertTrue(ok.isSuccess());
		assertEquals("2", ok.getCount());
		assertEquals("8", ((BatchRecord) ok.getList().get(1)).getTradeId());

		QueryResult no = AppUtils.parseTradeList("{\"respCode\":\"96\",\"msg\":\"busy\"}", new ArrayList());
		assertFalse(no.isSuccess());
		assertEquals("busy", no.getMessage());
	}

	@Test
	public void cardPayment() {
		TradeRecord ok = AppUtils.parseCardPayment("{\"respCode\":\"00\",\"tradeId\":\"T1\",\"data55\":\"9F36\","
				+ "\"emvData\":{\"t91\":\"0A0B\",\"t8a\":\"3030\"}}");
		assertTrue(ok.isSuccess());
		assertEquals("T1", ok.getTradeId());
		assertEquals("9F36", ok.getIcScript());
		assertEquals("0A0B", ok.getT91());

		TradeRecord no = AppUtils.parseCardPayment(REFUSED);
		assertFalse(no.isSuccess());
		assertEquals("51", no.getRespCode());
		assertEquals("余额不足", no.getMessage());
	}

	@Test
	public void simpleResult() {
		assertTrue(AppUtils.parseSimpleResult("{\"respCode\":\"00\",\"msg\":\"sent\"}").isSuccess());

		OperationResult no = AppUtils.parseSimpleResult("{\"respCode\":\"12\",\"msg\":\"old password wrong\"}");
		assertFalse(no.isSuccess());
		// Callers show getMessage(): it holds the msg.
		assertEquals("old password wrong", no.getMessage());
	}
}
