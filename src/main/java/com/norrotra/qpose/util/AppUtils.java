package com.norrotra.qpose.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.norrotra.qpose.data.AddressDbHelper;
import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.data.AppVersion;
import com.norrotra.qpose.data.BankListResult;
import com.norrotra.qpose.data.BatchRecord;
import com.norrotra.qpose.data.CardInfo;
import com.norrotra.qpose.data.CardTradeData;
import com.norrotra.qpose.data.DeviceListResult;
import com.norrotra.qpose.data.DiscountConfig;
import com.norrotra.qpose.data.GoodsItem;
import com.norrotra.qpose.data.IdTypeResult;
import com.norrotra.qpose.data.IsoMessage;
import com.norrotra.qpose.data.KeyInfo;
import com.norrotra.qpose.data.KeyValueHolder;
import com.norrotra.qpose.data.OperationResult;
import com.norrotra.qpose.data.Order;
import com.norrotra.qpose.data.OrderDetail;
import com.norrotra.qpose.data.PhotoResult;
import com.norrotra.qpose.data.QueryResult;
import com.norrotra.qpose.data.SpinnerType;
import com.norrotra.qpose.data.TradeRecord;
import com.norrotra.qpose.data.TransactionReceipt;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and the class is final, so the fields below are one copy per process,
 * shared by every screen that calls these helpers.
 */
public final class AppUtils {
	
	/**
	 * Merchant and user config shared across screens. getUserInfo and fillUserInfo create it
	 * lazily, parseLoginResponse writes into it, and clearUserInfo drops it.
	 */
	static AppConfig userInfo;
	/**
	 * Card data for the trade in progress, created lazily and filled by fillCardData from a reader
	 * message.
	 */
	static CardTradeData cardData;
	/**
	 * Unlike the other fields this has no lazy default, so getSessionKey returns null until
	 * setSessionKey has been called.
	 */
	static byte[] sessionKey;
	static String TAG = "Util";
	/**
	 * A single dialog serves every progress display, so showing a new one replaces the message of
	 * any dialog already on screen.
	 */
	static ProgressDialog progressDialog;
	/**
	 * Shipping info and order detail are filled as side effects of the order and goods parsers and
	 * read back through their getters.
	 */
	static Order shippingInfo;
	static OrderDetail orderDetail;
	/**
	 * Raw list of GoodsItem objects that parseGoodsList appends to; clearGoodsList resets it.
	 */
	static List goodsList;
	/**
	 * Handled only by its getter and setter here.
	 */
	static ArrayList productList;

	
	/**
	 * Creates an empty list on first use, so the result is not null even after
	 * setProductList(null).
	 */
	public static ArrayList getProductList() {
		if(productList==null)
			productList = new ArrayList();
		return productList;
	}

	public static void setProductList(ArrayList productList) {
		AppUtils.productList = productList;
	}

	/**
	 * Shows the shared spinner with text taken from a string resource. Any exception, such as an
	 * unknown resource id, is swallowed, so the caller gets no error and simply sees no dialog.
	 */
	public static void showProgressDialogWithResId(Context context, int resId, boolean cancelable) {
		try {
			// An existing dialog is reused; it was built with the context of the first show since
			// the last dismissProgressDialog, not necessarily with this call's context.
			if (progressDialog == null)
				progressDialog = new ProgressDialog(context);
			
			// Dismissing first means the settings below take effect on a fresh show rather than on
			// a dialog already up.
			if (progressDialog.isShowing())
				progressDialog.dismiss();
	
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			String token = context.getResources().getString(resId);
			progressDialog.setMessage(token);
			progressDialog.setCancelable(cancelable);
			// The same cancel listener type is attached on every show and replaces any earlier
			// one.
			progressDialog.setOnCancelListener(new ResIdDialogCancelListener());
			progressDialog.show();
		} catch (Exception e) {

		}

	}
	/**
	 * Same steps as showProgressDialogWithResId but with a literal message and no try block, so
	 * exceptions from building or showing the dialog reach the caller.
	 */
	public static void showProgressDialog(Context context, String message, boolean cancelable) {

		if (progressDialog == null)
			progressDialog = new ProgressDialog(context);
		
		if (progressDialog.isShowing())
			progressDialog.dismiss();

		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(cancelable);
		progressDialog.setOnCancelListener(new ResIdDialogCancelListener());
		progressDialog.show();
		
	}

	/**
	 * Acts only when a dialog is showing; a dialog that exists but is not showing keeps its
	 * reference and is reused by the next show.
	 */
	public static void dismissProgressDialog() {
		
		if (progressDialog != null && progressDialog.isShowing()) {
			
			progressDialog.dismiss();
			// Dropping the reference makes the next show build a new dialog with that caller's
			// context.
			progressDialog = null;
			
		}
	}


	/**
	 * Does nothing when no dialog is showing, so it cannot bring a dismissed dialog back.
	 */
	public static void updateProgressMessage(String message) {
		
		if (progressDialog != null && progressDialog.isShowing()) {

			progressDialog.setMessage(message);

		}
	}

	/**
	 * Returns 20 characters, each picked independently with SecureRandom from 62 symbols
	 * (upper-case letters, lower-case letters, digits), so repeats are possible.
	 */
	public static String generateRandomString() {
		String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		SecureRandom rand = new SecureRandom();
		StringBuffer sb = new StringBuffer();
		for (int index = 0; index < 20; index++) {
			sb.append(str.charAt(rand.nextInt(str.length())));
		}
		return sb.toString();
	}
	
	/**
	 * Writes a flat JSON object of string pairs by hand. A null or empty map returns null rather
	 * than "{}". Keys and values are cast to String, so any other type throws ClassCastException.
	 * Example: {a=1, b=x"y} becomes {"a":"1","b":"x\"y"}, with pair order following the map's
	 * iterator.
	 */
	public static String mapToJson(Map jmap) {

		String result = null;

		if (jmap == null || jmap.size() == 0) {

			return result;

		}

		StringBuilder jsonString = new StringBuilder();
		Iterator it = jmap.entrySet().iterator();
		// The opening brace carries the first key's opening quote, so each later pair only needs
		// the separator text that closes one value and opens the next key.
		jsonString.append("{\"");

		while (it.hasNext()) {
			Map.Entry me = (Map.Entry) it.next();
			jsonString.append(escapeJsonText((String) me.getKey()))
					.append("\":\"")
					.append(escapeJsonText((String) me.getValue()));
			// The separator is written only while more entries remain, which keeps a trailing
			// comma out of the result.
			if (it.hasNext())
				jsonString.append("\",\"");
		}

		jsonString.append("\"}");
		result = jsonString.toString();

		return result;

	}

	/**
	 * Escapes backslashes before quotes; in the other order the backslash added in front of a
	 * quote would itself be doubled. Example: a\b"c becomes a\\b\"c. Other control characters are
	 * left as they are.
	 */
	private static String escapeJsonText(String s) {
		if (s == null)
			return null;
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	
	

	/**
	 * Next getShippingInfo call returns a fresh empty Order.
	 */
	public static void clearShippingInfo() {
		shippingInfo = null;
		
	}

	public static void setShippingInfo(Order shippingInfo) {
		AppUtils.shippingInfo = shippingInfo;
	}

	/**
	 * Lazily creates the shared Order, so the result is not null; the order parsers below fill
	 * this same instance.
	 */
	public static Order getShippingInfo() {
		if(shippingInfo==null)
			shippingInfo = new Order();
		return shippingInfo;
	}

	

	/**
	 * Next getOrderDetail call returns a fresh empty OrderDetail.
	 */
	public static void clearOrderDetail() {
		orderDetail = null;
		
	}

	/**
	 * Lazily creates the shared OrderDetail that parseGoodsList and parseAppConfigDetail write the
	 * address, receiver name and phone into.
	 */
	public static OrderDetail getOrderDetail() {
		if(orderDetail==null)
			orderDetail = new OrderDetail();
		return orderDetail;
	}

	/**
	 * Clearing matters because parseGoodsList appends without clearing, so a second parse would
	 * otherwise duplicate the items.
	 */
	public static void clearGoodsList() {
		goodsList = null;
		
	}
	/**
	 * Lazily creates the shared goods list that parseGoodsList adds GoodsItem entries to.
	 */
	public static List getGoodsList() {
		if(goodsList==null)
			goodsList = new ArrayList();
		return goodsList;
	}

	/**
	 * Returns the stored array itself, or null if none has been set.
	 */
	public static byte[] getSessionKey() {
		return sessionKey;
	}

	public static void setSessionKey(byte[] sessionKey) {
		AppUtils.sessionKey = sessionKey;
	}

	/**
	 * Lazily creates the shared card trade data, so the result is not null.
	 */
	public static CardTradeData getCardData() {
		if(cardData==null)
			cardData = new CardTradeData();
		return cardData;
	}

	/**
	 * Copies the reader's result from the message's Bundle into the shared card data, adding card
	 * type, trade type, trade id and goods list. It reuses the existing object, so fields not set
	 * here keep values from an earlier trade.
	 */
	public static void fillCardData(Message msg,int cardtype,int tradeType,String tradeId,ArrayList goodsList) {
		if(cardData==null)
			cardData = new CardTradeData();
		cardData.setCardType(cardtype);
		cardData.setTradeType(tradeType);
		cardData.setTrack(msg.getData().getString("encTracks"));
		cardData.setData55(msg.getData().getString("ic55Data"));
		cardData.setCardNum(msg.getData().getString("iccardnum"));
		cardData.setKsn(msg.getData().getString("ksn"));
		// the reader's KSN is also the terminal the requests name (psamNo)
		cardData.setPsamNo(msg.getData().getString("ksn"));
		// These two keys default to "0" when the Bundle has no string for them; the other keys
		// give null when missing.
		cardData.setRandomNumber(msg.getData().getString("randomNumber", "0"));
		cardData.setRandomNum(msg.getData().getString("RandomNum", "0"));
		cardData.setAmount(msg.getData().getString("amount"));
		cardData.setTradeId(tradeId);
		cardData.setAddList(goodsList);
	}
	

	/**
	 * Returns exactly three decimal digits as text, each drawn independently, so leading zeros are
	 * kept, e.g. "007".
	 */
	public static String generateRandomDigits() {
		
		String str = "";		
		SecureRandom rand = new SecureRandom();
		for(int index=0; index<3; ++index) {
			
			str += rand.nextInt(10);
			
		}
		return str;
		
	}

	/**
	 * Hashes the UTF-8 bytes of src with MD5 and returns 32 lower-case hex characters. A null src
	 * throws NullPointerException.
	 */
	public static String md5Hex (String src) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		
	    MessageDigest md = MessageDigest.getInstance("MD5");
	    md.update(src.getBytes("UTF-8"));
	    byte[] bytes = md.digest();
	    int i = 0;
	    int len = bytes.length;
	    StringBuffer sb = new StringBuffer();
	    for (; i < len; ++i) {
	    	
	        // Formatting a negative byte with %02x yields its unsigned two-digit form, e.g. -1
	        // gives "ff", which keeps every byte at two characters.
	        sb.append(String.format("%02x", bytes[i]));
	        
	    }
	    return sb.toString();
	    
	}
	

	/**
	 * Returns null instead of throwing when the text is not a JSON object; the parsers below rely
	 * on that null to signal a failed parse.
	 */
	public static JSONObject parseJsonObject(String jsonString) {
		
		JSONObject res = null;
		try {
			
			res = new JSONObject(jsonString);

		} catch (JSONException e) {

			e.printStackTrace();

		}
		return res;

	}

	
	

	/**
	 * Also clears the static telNo on AppConfig, which is not held in the instance being dropped.
	 */
	public static void clearUserInfo() {
		userInfo = null;
		AppConfig.telNo = null;
		
	}


	/**
	 * Lazily creates the shared config, so parsers can write into it without a null check.
	 */
	public static AppConfig getUserInfo() {
		if(userInfo==null)
			userInfo = new AppConfig();
		return userInfo;
	}
	
	/**
	 * Overwrites the shared config with the given profile values. userName goes to a static on
	 * AppConfig rather than to the instance, so clearUserInfo does not reset it.
	 */
	public static void fillUserInfo(String userName,String merchantName,String phoneNum,String idNo,
			String userRealName,String merchantAddress,int userType,String posSn,String merchantId,String posNum,
			String receiptTitle,String mccType,String mccTypeText,String headCode,String bankCode,String bankNumber,
			String accountName,String serviceCall,String bankAreaCode,String bankProvince,String areaCode,String cityCode,
			String addressDetail,String photoId1,String photoId2,String status) {
		
		if(userInfo==null)
			userInfo = new AppConfig();
		
		// userName goes to the static field on AppConfig, not to this instance.
		AppConfig.userName = userName;
		userInfo.setMerchantName(merchantName);
		userInfo.setMobileNo(phoneNum);
		userInfo.setIdNo(idNo);
		userInfo.setRealName(userRealName);
		userInfo.setAddress(merchantAddress);
		userInfo.setUserType(userType);
		userInfo.setPosSn(posSn);
		userInfo.setMerchantId(merchantId);
		userInfo.setPosNum(posNum);
		userInfo.setReceiptTitle(receiptTitle);
		userInfo.setMccType(mccType);
		userInfo.setMccTypeText(mccTypeText);
		userInfo.setHeadCode(headCode);
		userInfo.setBankCode(bankCode);
		userInfo.setBankNumber(bankNumber);
		userInfo.setAccountName(accountName);
		userInfo.setServiceCall(serviceCall);
		userInfo.setBankAreaCode(bankAreaCode);
		userInfo.setBankProvince(bankProvince);
		userInfo.setAreaCode(areaCode);
		userInfo.setCityCode(cityCode);
		userInfo.setAddressDetail(addressDetail);
		userInfo.setPhotoId2(photoId2);
		userInfo.setPhotoId1(photoId1);
		userInfo.setStatus(status);
	}
	
	
	



	/**
	 * Returns the installed versionCode of this app's package, or -1 when the package manager
	 * cannot find the package.
	 */
	public static int getVersionCode(Context context) {
		int versionCode = -1;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.i(TAG, e.getMessage());
		}
		return versionCode;
	}
	


	/**
	 * Parses a device list reply. It returns null for null or empty input, unparseable JSON, or a
	 * JSON error. On success each device becomes a KeyValueHolder with id as key and deviceId as
	 * value, appended to the caller's list, which is not cleared first.
	 */
	public static DeviceListResult parseDeviceListResponse(String rawData,
			List devicesList) {
		
		DeviceListResult res = null;
		
		if (rawData == null || rawData.equals("")) {

			return res;

		}

		res = new DeviceListResult();
		
		try {
			
			JSONObject jobj = parseJsonObject(rawData);

			if (jobj == null) {

				return res = null;
			}
			
			if (!jobj.optString("respCode").equals("00")) {
				
				res.setSuccess(false);
				res.setRespCode(jobj.optString("respCode"));
				res.setMessage(jobj.optString("msg"));

			} else {

				res.setSuccess(true);
				res.setRespCode(jobj.optString("respCode"));

				// On success the devices array is required; if it is missing, getJSONArray throws
				// and the whole result becomes null.
				JSONArray jarray = jobj.getJSONArray("devices");
				int result = jarray.length();

				if (result > 0) {

					for (int i = 0; i < result; i++) {
						
						KeyValueHolder temp = new KeyValueHolder();
						JSONObject job = jarray.getJSONObject(i);
						temp.setKey(job.optString("id"));
						temp.setValue(job.optString("deviceId"));
						devicesList.add(temp);
						
					}
					
					// Items are set only when at least one device arrived, so an empty array gives
					// success with no items attached.
					res.setItems(devicesList);

				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
			return res = null;

		}

		return res;

	}
	

	/**
	 * Builds version info from any parseable object, without checking respCode; missing keys come
	 * back as empty strings from optString. Null or empty input, or text that fails to parse,
	 * gives null.
	 */
	public static AppVersion parseAppUpdate(String rawData) {

		AppVersion res = null;

		if (rawData == null || rawData.equals("")) {
			
			return res;
			
		}
		
		JSONObject jobj = parseJsonObject(rawData);

		if (jobj != null) {
			
			res = new AppVersion();
			res.reset();
			res.setAppName(jobj.optString("appname"));
			res.setApkName(jobj.optString("apkname"));
			res.setVerCode(jobj.optString("verCode"));
			res.setVerName(jobj.optString("verName"));
			res.setUpdate(jobj.optString("update"));
			res.setActivity(jobj.optString("activity"));
			
		}

		return res;
	}
/**
 * 登录
 */
	public static KeyInfo parseLoginResponse(String rawData) {

		// Parses the login reply. On success it fills the returned KeyInfo and also updates the
		// shared user info and the static DiscountConfig values. A JSONException gives null, but
		// shared fields written before the failing read keep their new values.
		KeyInfo res = null;

		try {
			JSONObject jobj = parseJsonObject(rawData);
			res = new KeyInfo();

			if (jobj == null)
				return res = null;
			// On failure only the flag, the respCode and the msg are filled.
			if (!jobj.optString("respCode").equals("00")) {
				res.setSuccess(false);
				res.setRespCode(jobj.optString("respCode"));
				res.setMsg(jobj.optString("msg"));

			} else {

				res.setRespCode(jobj.optString("respCode"));
				res.setSuccess(true);
				// Shared user info is written before the required reads below, so a later missing
				// key leaves these updates in place even though null is returned.
				getUserInfo().setNeedUpdateMyInfo(jobj.optBoolean("isNeedUpdateMyInfo", false));
				getUserInfo().setActivityType(jobj.optString("activityType", "0"));
				String t0CheckName = jobj.optString("t0CheckName");
				// Example splits: "a,b" sets name a and second name b; "a" sets only a; an empty
				// value splits to one empty element and sets "". Only a value made of commas
				// yields zero elements.
				String[] names = t0CheckName.split(",");
				if(names == null || names.length == 0){
					getUserInfo().setT0CheckName("");
				}
				else if(names.length>=2){
					getUserInfo().setT0CheckName(names[0]);
					getUserInfo().setT0CheckNameSecond(names[1]);
				}
				else{
					getUserInfo().setT0CheckName(names[0]);
				}
				getUserInfo().setCheckAmount(jobj.optString("checkAmount"));
				// getInt makes isRealtimeSettlement required; a missing or non-numeric value ends
				// the parse with null.
				getUserInfo().setSettleMode(jobj.getInt("isRealtimeSettlement"));
				if (!jobj.isNull("tcKey"))
					res.setKeySerial(jobj.optString("tcKey"));
				res.setMerchantName(jobj.optString("merchantName"));
				res.setKeyAddress(jobj.optString("posSn"));
				res.setMacKey(jobj.optString("macKey"));
				res.setMacKeyCheckValue(jobj.optString("macKeyCheckValue"));
				res.setMagKey(jobj.optString("magKey"));
				res.setMagKeyCheckValue(jobj.optString("magKeyCheckValue"));
				res.setPinKey(jobj.optString("pinKey"));
				res.setPinKeyCheckValue(jobj.optString("pinKeyCheckValue"));

				res.setHttpUrl(jobj.optString("http"));
				res.setPospIp(jobj.optString("ip", ""));
				res.setPospPort(jobj.optInt("port", 0));
				res.setKeyEnabled(jobj.optBoolean("isSet", false));
				// isNeedLogin defaults to true when absent while isSet defaults to false, so a
				// reply without these keys is recorded as needing login with keys not set.
				res.setKeyRotated(jobj.optBoolean("isNeedLogin", true));
				res.setMerchantId(jobj.optString("merchantId", ""));
				res.setRkisIp(jobj.optString("rkisIp", ""));
				res.setRkisPort(jobj.optString("rkisPort", ""));
				res.setDownTmk(jobj.optBoolean("isDownTmk", false));
				res.setPosNum(jobj.optString("posNum", ""));
				
				// settleInfo, its fee object, lastSettle, agentInfo and discount are all read with
				// getJSONObject, so each is required and a missing one makes the method return
				// null.
				JSONObject settleInfo = jobj.getJSONObject("settleInfo");
				res.setBankAccount(settleInfo.optString("bankAcc", ""));
				res.setBankAccountName(settleInfo.optString("bankAccName", ""));
				res.setBankName(settleInfo.optString("bankName", ""));
				res.setMaxAmount(settleInfo.optString("maxAmount", ""));
				res.setDayAmount(settleInfo.optString("dayAmount", ""));
				res.setMonthAmount(settleInfo.optString("monthAmount", ""));
				// When t0Amount is absent a fixed text is stored instead of an empty string.
				getUserInfo().setT0Amount(settleInfo.optString("t0Amount", "未开通"));
				JSONObject fee = settleInfo.getJSONObject("fee");
				getUserInfo().setPosFee(fee.optString("posFee",""));
				getUserInfo().setPosTopFee(fee.optString("posTopFee",""));
				getUserInfo().setWxFee(fee.optString("wxFee",""));
				getUserInfo().setQpayFee(fee.optString("qpayFee",""));

				JSONObject lastSettle = jobj.getJSONObject("lastSettle");
				res.setSettleId(lastSettle.optString("id", ""));
				res.setSettleAmount(lastSettle.optString("amount", ""));
				res.setSettleTime(lastSettle.optString("recordTime"));
				res.setSettleStatus(lastSettle.optString("status"));
				res.setSettleRemark(lastSettle.optString("remark"));
				
				JSONObject agentInfo = jobj.getJSONObject("agentInfo");
				res.setAgentName(agentInfo.optString("agentName"));
				res.setAgentAddress(agentInfo.optString("address"));
				res.setAgentTelephone(agentInfo.optString("telephone"));
				res.setAgentWebsite(agentInfo.optString("website"));
				res.setAgentQq(agentInfo.optString("qq"));
				res.setOperName(agentInfo.optString("oper"));
				res.setOperId(agentInfo.optString("operId"));
				res.setOperMobile(agentInfo.optString("operMobile"));
				
				// The discount values go into static fields on DiscountConfig, shared by the whole
				// process rather than kept in the returned object.
				JSONObject obj = jobj.getJSONObject("discount");
				DiscountConfig.setT200(obj.optString("t200"));
				DiscountConfig.setT500(obj.optString("t500"));
				DiscountConfig.setT50(obj.optString("t50"));
				DiscountConfig.setT100(obj.optString("t100"));
				DiscountConfig.setT300(obj.optString("t300"));
			}
		} catch (JSONException e) {

			e.printStackTrace();

			return res = null;

		}

		return res;

	}

	/**
	 * Parses a terminal reply with no null or empty check and no try block; every read uses opt
	 * methods, so only an unparseable body gives null.
	 */
	public static KeyInfo parseTerminalInfo(String rawData) {

		JSONObject jobj = parseJsonObject(rawData);
		KeyInfo res = new KeyInfo();

		if (jobj == null)
			return res = null;
		
		if (!jobj.optString("respCode").equals("00")) {
			res.setSuccess(false);
			res.setRespCode(jobj.optString("respCode"));
			res.setMsg(jobj.optString("msg"));
			
		} else {
			
			res.setRespCode(jobj.optString("respCode"));
			res.setSuccess(true);
			
			// Session key and key serial are set only when the key is present and not JSON null,
			// leaving the KeyInfo defaults otherwise.
			if (!jobj.isNull("posWorkKey"))
				res.setSessionKey(jobj.optString("posWorkKey"));
			if (!jobj.isNull("tcKey"))
				res.setKeySerial(jobj.optString("tcKey"));
			// Merchant name and id fall back to the values in the shared user info, so the parsed
			// result matches the logged-in merchant when the reply omits them.
			res.setMerchantName(jobj.optString("merchantName", getUserInfo().getMerchantName()));
			res.setMerchantId(jobj.optString("merchantId", getUserInfo().getMerchantId()));
			res.setKeyAddress(jobj.optString("posSn", ""));
			// A fixed default URL is used when the reply has no http value.
			res.setHttpUrl(jobj.optString("http", "http://posp.example"));
			res.setPospIp(jobj.optString("ip", ""));
			res.setPospPort(jobj.optInt("port", 0));
			res.setKeyEnabled(jobj.optBoolean("isSet", false));
			res.setKeyRotated(jobj.optBoolean("isNeedLogin", true));
			res.setRkisIp(jobj.optString("rkisIp", ""));
			res.setRkisPort(jobj.optString("rkisPort", ""));
			res.setDownTmk(jobj.optBoolean("isDownTmk", false));
			res.setPosNum(jobj.optString("posNum", ""));
			
		}

		return res;

	}
	
	/**
	 * Copies respCode, msg and tradeId whatever the code is, with no success flag; the caller
	 * decides from respCode.
	 */
	public static CardInfo parseTradeIdResult(String rawData) {

		CardInfo res = null;
		
		if (rawData == null || rawData.equals("")) {

			return res;

		}
		
		res = new CardInfo();
		
		JSONObject jobj = parseJsonObject(rawData);

		if (jobj == null) {
			return res = null;
		}
		
		res.setRespCode(jobj.optString("respCode"));
		res.setMsg(jobj.optString("msg"));
		res.setTradeId(jobj.optString("tradeId"));

		return res;

	}
	
	/**
	 * Parses a trade list page. On success it sets totalAmount and a count equal to the array
	 * length, and appends one BatchRecord per row (amount, asn as card number, id, recordTime) to
	 * the caller's list without clearing it.
	 */
	public static QueryResult parseTradeList(String rawData, List tradeList) {
		
		QueryResult res = null;
		
		if (rawData == null || rawData.equals("")) {

			return res;
			
		}

		res = new QueryResult();
		
		try {
			
			JSONObject jobj = parseJsonObject(rawData);

			if (jobj == null) {
				return res = null;
			}
			
			if (!jobj.optString("respCode").equals("00")) {
				
				res.setSuccess(false);
				res.setRespCode(jobj.optString("respCode"));
				res.setMsg(jobj.optString("msg"));
				
			} else {
				
				res.setSuccess(true);
				res.setRespCode(jobj.optString("respCode"));
				res.setTotalAmount(jobj.optString("totalAmount"));

				// The tradeList array is required on success; if it is missing, the JSON error
				// makes the method return null.
				JSONArray jarray = jobj.getJSONArray("tradeList");
				int result = jarray.length();
				res.setCount(result);

				if (result > 0) {
					
					res.setCount(result);
					for (int i = 0; i < result; i++) {
						
						BatchRecord temp = new BatchRecord();
						JSONObject job = jarray.getJSONObject(i);
						temp.setAmount(job.optString("amount"));
						temp.setCardNo(job.optString("asn"));
						temp.setTradeId(job.optString("id"));
						temp.setRecordTime(job.optString("recordTime"));
						
						tradeList.add(temp);
						
					}
					
					res.setItems(tradeList);
				}
			}
		} catch (JSONException e) {
			
			e.printStackTrace();
			return res = null;
			
		}
		return res;
	}
	
	/**
	 * Same as parseTradeList, but it also reads total and, per row, isResearch, csMethod and
	 * tradeStatus.
	 */
	public static QueryResult parseTradeListWithTotal(String rawData, List tradeList) {
		
		QueryResult res = null;
		
		if (rawData == null || rawData.equals("")) {
			
			return res;
			
		}

		res = new QueryResult();
		
		try {

			JSONObject jobj = parseJsonObject(rawData);

			if (jobj == null) {
				return res = null;
			}
			
			if (!jobj.optString("respCode").equals("00")) {
				
				res.setSuccess(false);
				res.setRespCode(jobj.optString("respCode"));
				res.setMsg(jobj.optString("msg"));

			} else {
				
				res.setSuccess(true);
				res.setRespCode(jobj.optString("respCode"));
				res.setTotal(jobj.optString("total"));
				res.setTotalAmount(jobj.optString("totalAmount"));
				JSONArray jarray = jobj.getJSONArray("tradeList");
				int result = jarray.length();
				res.setCount(result);

				if (result > 0) {
					
					res.setCount(result);
					for (int i = 0; i < result; i++) {
						
						BatchRecord temp = new BatchRecord();
						JSONObject job = jarray.getJSONObject(i);
						temp.setAmount(job.optString("amount"));
						temp.setCardNo(job.optString("asn"));
						temp.setTradeId(job.optString("id"));
						temp.setRecordTime(job.optString("recordTime"));
						temp.setResearch(job.optString("isResearch"));
						// csMethod is read with getInt, so one row without it throws and the
						// method returns null; rows already appended stay in the caller's list.
						temp.setCsMethod(job.getInt("csMethod"));
						temp.setTradeStatus(job.optString("tradeStatus"));
						
						tradeList.add(temp);
						
					}
					res.setItems(tradeList);
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();

			return res = null;

		}

		return res;

	}
	
	/**
	 * Parses a single trade detail. Every read is optString, so apart from a failed parse the
	 * result is not null; the image field goes into imageHex and research into researchReason.
	 */
	public static IsoMessage parseTradeDetail(String rawData) {

		IsoMessage res = null;
		
		if (rawData == null || rawData.equals("")) {

			return res;

		}

		res = new IsoMessage();
		
		JSONObject jobj = parseJsonObject(rawData);

		if (jobj == null) {
			return res = null;
		}
		
		if (!jobj.optString("respCode").equals("00")) {
			
			res.setSuccess(false);
			res.setRespCode(jobj.optString("respCode"));
			res.setMessage(jobj.optString("msg"));

		} else {

			res.setSuccess(true);
			res.setRespCode(jobj.optString("respCode"));
			res.setMerchantName(jobj.optString("merchantName"));
			res.setMerchantId(jobj.optString("merchantId"));
			res.setPosNo(jobj.optString("posNo"));
			res.setIssuer(jobj.optString("issuer"));
			res.setCardNo(jobj.optString("asn"));
			
			res.setTradeStatus(jobj.optString("tradeStatus"));
			res.setTradeId(jobj.optString("id"));
			res.setRecordTime(jobj.optString("recordTime"));
			res.setAuthCode(jobj.optString("authCode"));
			res.setThirdSerialNo(jobj.optString("thirdSerialNo"));
			res.setAmount(jobj.optString("amount"));
			res.setImageHex(jobj.optString("image"));
			res.setEftNo(jobj.optString("eftNo"));
			res.setEftSn(jobj.optString("eftSn"));
			
			res.setBatchNo(jobj.optString("batchNo"));
			res.setResearchReason(jobj.optString("research"));
			
		}

		return res;

	}
	
	/**
	 * Parses a card payment reply. Both branches keep data55 when it is present, and on success
	 * the EMV tags t91 and t8a are taken from the emvData object.
	 */
	public static TradeRecord parseCardPayment(String rawData) {

		TradeRecord res = null;
		
		if (rawData == null || rawData.equals("")) {

			return res;

		}
		res = new TradeRecord();
		
		try {
			
			JSONObject jobj = parseJsonObject(rawData);
			if (jobj == null) {
				return res = null;
			}

			if (!jobj.optString("respCode").equals("00")) {
				
				res.setSuccess(false);
				res.setRespCode(jobj.optString("respCode"));
				
				if (!jobj.isNull("data55"))
					res.setData55(jobj.optString("data55"));
				// When msg is empty the text comes from describeRespCode, so the failure message
				// is not blank; e.g. respCode 51 with no msg gets the text for that code.
				res.setMsg(jobj.optString("msg").equals("")?describeRespCode(jobj.optString("respCode")):jobj.optString("msg"));
				
			} else {
				
				res.setSuccess(true);
				res.setRespCode(jobj.optString("respCode"));
				res.setAsn(jobj.optString("asn"));
				res.setTradeId(jobj.optString("tradeId"));
				
				if (!jobj.isNull("data55"))
					res.setData55(jobj.optString("data55"));
				
				// If emvData is present but is not an object, getJSONObject throws and the whole
				// result becomes null.
				if (!jobj.isNull("emvData")) {
					
					JSONObject job = jobj.getJSONObject("emvData");
					if (!job.isNull("t91"))
						res.setT91(job.optString("t91"));
					if (!job.isNull("t8a"))
						res.setT8a(job.optString("t8a"));
					
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
			return res = null;

		}
		
		return res;

	}
	
	/**
	 * Maps a fixed set of response codes to display text, checking each code in turn and falling
	 * back to a generic failure text for any other code. A null argument throws, so callers here
	 * pass optString results, which are never null.
	 */
	public static String describeRespCode(String respCode) {
		
		return respCode.equals("55")?"密码错,不要超过3次":
			   respCode.equals("51")?"余额不足":
			   respCode.equals("54")?"过期卡":
			   respCode.equals("34")?"有作弊嫌疑(没收卡)":
			   respCode.equals("12")?"无效交易":
			   respCode.equals("03")?"无效商户":
			   respCode.equals("01")?"请与银行联系":
			   respCode.equals("41")?"挂失卡":
			   respCode.equals("56")?"无此卡记录":
			   respCode.equals("15")?"无此发卡行":
			   respCode.equals("13")?"无效金额":
			   respCode.equals("14")?"无效卡号":
			   respCode.equals("19")?"请重做交易":
			   respCode.equals("75")?"密码输入超过次数":
			   respCode.equals("81")?"卡已作废":
			   respCode.equals("84")?"联网暂断,重做交易":
			   respCode.equals("Z8")?"不支持该卡种":
			   respCode.equals("62")?"受限制卡":
			   respCode.equals("79")?"非法帐户":
			   respCode.equals("80")?"交易拒绝":
			   "交易失败";
		
	}
	/**
	 * Parses a card transaction reply. Unlike the other parsers, the success branch is taken when
	 * respCode ends with "00" rather than equals it. Both branches copy data55 and the t91/t8a EMV
	 * tags when present, and msg falls back to describeRespCode only on failure.
	 */
	public static TransactionReceipt parseCardTransactionResult(String rawData) {

		TransactionReceipt res = null;
		if (rawData == null || rawData.equals("")) {

			return res;

		}

		res = new TransactionReceipt();
		
		try {
			
			JSONObject jobj = parseJsonObject(rawData);
			
			if (jobj == null) {
				return res = null;
			}

			if (!jobj.optString("respCode").endsWith("00")) {
				
				res.setSuccess(false);
				res.setRespCode(jobj.optString("respCode"));
				res.setMsg(jobj.optString("msg").equals("")?describeRespCode(jobj.optString("respCode")):jobj.optString("msg"));
				
				if (!jobj.isNull("data55"))
					res.setData55(jobj.optString("data55"));
				
				// The failure branch also keeps the EMV tags, so a declined reply can still carry
				// card-side data.
				if (!jobj.isNull("emvData")) {
					
					JSONObject job = jobj.getJSONObject("emvData");
					if (!job.isNull("t91"))
						res.setT91(job.optString("t91"));
					if (!job.isNull("t8a"))
						res.setT8a(job.optString("t8a"));
					
				}
				
			} else {
				
				res.setSuccess(true);
				res.setRespCode(jobj.optString("respCode"));
				res.setCardNumber(jobj.optString("asn"));
				res.setMsg(jobj.optString("msg"));
				
				if (!jobj.isNull("data55"))
					res.setData55(jobj.optString("data55"));
				
				if (!jobj.isNull("emvData")) {
					
					JSONObject job = jobj.getJSONObject("emvData");
					
					if (!job.isNull("t91"))
						res.setT91(job.optString("t91"));
					if (!job.isNull("t8a"))
						res.setT8a(job.optString("t8a"));
					
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
			return res = null;

		}
		return res;

	}

	/**
	 * Returns a map with msg and respCode for any parseable reply, or null if parsing fails.
	 * invokeType is added only when the tradeInvokeType key exists: 0 when it is empty or not an
	 * array, otherwise 1 with a list of type/value maps.
	 */
	@SuppressWarnings("unchecked")
	public static Map parseTradeInvokeTypes(String rawData) {
		
		Map<String, Object> map = new HashMap<String, Object>();

		JSONObject json = parseJsonObject(rawData);
		if (json == null) {
			
			return map = null;
			
		}
		
		map.put("msg", json.optString("msg"));
		map.put("respCode", json.optString("respCode"));
		
		if (json.has("tradeInvokeType")) {
			
			JSONArray array = json.optJSONArray("tradeInvokeType");
			if (array == null || array.length() == 0) {
				
				map.put("invokeType", 0);
				
			} else {
				
				map.put("invokeType", 1);
				List<Map> list = new ArrayList<Map>();
				
				for (int i = 0; i < array.length(); ++i) {
					
					JSONObject obj = array.optJSONObject(i);
					Map<String, Object> ele = new HashMap<String, Object>();
					// Each entry becomes a small map with type and value strings; missing keys
					// give empty strings.
					ele.put("type", obj.optString("type"));
					ele.put("value", obj.optString("value"));
					list.add(ele);
					
				}
				map.put("tradeInvokeType", list);
				
			}
		}
		return map;
	}
	/**
	 * Both branches record respCode as errorCode and msg as message; only the success flag
	 * differs. Any exception turns into a null result.
	 */
	public static OperationResult parseSimpleResult(String rawData) {

		OperationResult res = null;
		if (rawData == null || rawData.equals("")) {

			return res;

		}
		res = new OperationResult();
		
		try {
			
			JSONObject jobj = parseJsonObject(rawData);
			if (jobj == null) {
				return res = null;
			}

			if (!jobj.optString("respCode").equals("00")) {
				
				res.setSuccess(false);
				res.setErrorCode(jobj.optString("respCode"));
				res.setMessage(jobj.optString("msg"));
				
			} else {
				
				res.setSuccess(true);
				res.setErrorCode(jobj.optString("respCode"));
				res.setMessage(jobj.optString("msg"));
				
				
			}
		} catch (Exception e) {
			
			e.printStackTrace();
			return res = null;
			
		}
		
		return res;
		
	}
	/**
	 * @description 判断字符串是否为number
	 */
	private static boolean isNumeric(String str){
		
		// Accepts anything Double.parseDouble accepts, and treats null or text that does not parse
		// as not numeric.
		try {
			Double.parseDouble(str);
			return true;
		} catch (Exception e) {
			return false;
		}	
	}
	/**
	 * 
	 * @description 根据string类型的金额转换成pbocTradeAmount格式
	 * @param amount 小数点后保留两位小数
	 */
	public static byte[] toAmountBytes(String amount){
		
		// Turns a decimal amount string into the ASCII bytes of its value in hundredths, with no
		// point. Examples: "12.5" gives "1250", "12" gives "1200", "12.345" gives "1234" (cut, not
		// rounded), "12." gives "1200". Non-numeric or null input returns null.
		byte[] pbocTradeAmount = null;
		String decimal = "";//小数部分
		
		if( isNumeric(amount)){//判断字符串是否为数值
			//判断数据的小数部分并作补0
			if(amount.contains(".")){//是否带有小数位
				// Everything after the first point is taken as the fraction before padding or
				// cutting to two digits.
				decimal = amount.substring(amount.indexOf(".")+1, amount.length());//小数部分
				if(decimal.length()<2){
					if(decimal.length()==0){
						decimal += "00";
					}else if(decimal.length()==1){
						decimal += "0";
					}
				}
				if(decimal.length()>2){
					decimal = decimal.substring(0, 2);
				}
				// The integer part is kept as written, so "0.5" becomes "050".
				amount = amount.substring(0, amount.indexOf("."));//整数部分
 			}else{//无小数位默认小数后两位为00
				decimal = "00";
			}
			amount += decimal;//总的数据包含小数部分
			// getBytes with no charset uses the platform default, which for these digit characters
			// gives one byte per character.
			pbocTradeAmount = amount.getBytes();
		}		
		return pbocTradeAmount;
	}
	/**
	 * Logs the text under the activity's class name (callers pass the text they sign next).
	 */
	public static void prepareSignature(Activity act,String msg){
		Log.i(act.getClass().getName(), msg);
	}
	/**
	 * Logs msg at info level under the given tag.
	 */
	public static void log(String tag,String msg){
		Log.i(tag, msg);
	}
	/**
	 * Shows a short toast only for a non-empty message, and swallows any exception from building
	 * or showing it.
	 */
	public static void showToast(Context context,String message){
		try {
			if(message!=null && message.length()>0)
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			
		}
		
	}
	/**
	 * Parses a fee quote into a map. On success it copies asn, amount, fee and totalAmount from
	 * feeMap and bankName and bankCode from bankInfo. If either object is missing, the null
	 * dereference is caught and the whole result becomes null.
	 */
	public static Map parseFeeInfo(String rawData) {

		Map map = null;
		JSONObject json = null;
		if (rawData == null || rawData.equals("")) {

			return map;

		}
		map = new HashMap();
		try {
			json = AppUtils.parseJsonObject(rawData);
			if (json != null) {
				// On failure only respCode and msg are put in the map.
				if (!json.optString("respCode").equals("00")) {

					map.put("respCode", json.optString("respCode"));
					map.put("msg", json.optString("msg"));

				} else {

					map.put("respCode", json.optString("respCode"));
					JSONObject jobj = json.optJSONObject("feeMap");//原账户信息
					map.put("asn", jobj.optString("asn"));
					map.put("amount", jobj.optString("amount"));
					map.put("fee", jobj.optString("fee"));
					map.put("totalAmount", jobj.optString("totalAmount"));
					JSONObject jobj1 = json.optJSONObject("bankInfo");
					//需转入spinner的账户信息
					map.put("bankName", jobj1.optString("bankName"));
					map.put("bankCode", jobj1.optString("bankCode"));

				}
			} else {
				map = null;
			}
		} catch (Exception e) {

			map = null;

		}

		return map;
	}
	/**
	 * Parses an info reply into a map. On success it copies limits, counts and bank fields from
	 * infoMap, and bank name and code from bankInfo. A missing object or other error makes the
	 * result null.
	 */
	public static Map parseInfoMap(String rawData) {

		Map map = null;
		JSONObject json = null;
		if (rawData == null || rawData.equals("")) {

			return map;

		}
		map = new HashMap();
		try {
			json = AppUtils.parseJsonObject(rawData);
			if (json != null) {
				if (!json.optString("respCode").equals("00")) {

					map.put("respCode", json.optString("respCode"));
					map.put("msg", json.optString("msg"));

				} else {

					map.put("respCode", json.optString("respCode"));
					JSONObject jobj = json.optJSONObject("infoMap");
					map.put("asn", jobj.optString("asn"));
					map.put("minAmount", jobj.optString("minAmount"));
					map.put("fee", jobj.optString("fee"));
					map.put("maxAmount", jobj.optString("maxAmount"));
					map.put("bankName", jobj.optString("bankName"));
					map.put("bankCode", jobj.optString("bankCode"));
					map.put("hfzq", jobj.optString("hfzq"));
					map.put("dayTimes", jobj.optString("dayTimes"));
					map.put("monthTimes", jobj.optString("monthTimes"));
					map.put("dayRepayTimes", jobj.optString("dayRepayTimes"));
					map.put("monthRepayTimes", jobj.optString("monthRepayTimes"));
					
					
					JSONObject jobj1 = json.optJSONObject("bankInfo");
					// The bankInfo values use bankmy keys so they sit beside infoMap's bankName
					// and bankCode in the same map instead of replacing them.
					map.put("bankmyName", jobj1.optString("bankName"));
					map.put("bankmyCode", jobj1.optString("bankCode"));

				}
			} else {
				map = null;
			}
		} catch (Exception e) {

			map = null;

		}

		return map;
	}
	
	/**
	 * Clears the given list and fills it with every row of the province table as SpinnerType id,
	 * code and name, returning the same list. If the query returns no cursor, null is returned and
	 * the list stays empty.
	 */
	public static List loadProvinces(List provinces,Context context) {
		provinces.clear();
		String dbFile = "address";
		AddressDbHelper helper = new AddressDbHelper(context, dbFile);
		SQLiteDatabase database = helper.getDatabase();
		// Queries all rows with no filter or ordering, so the list follows the table's natural row
		// order.
		Cursor cursor = database.query("province", new String[]{"_id","code","name"}, null, null, null, null, null, null);
		if(cursor==null) {
			provinces = null;
			return provinces;
		}
		while (cursor.moveToNext()) {
			SpinnerType type = new SpinnerType();
			type.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			type.setCode(cursor.getString(cursor.getColumnIndex("code")));
			type.setName(cursor.getString(cursor.getColumnIndex("name")));
			provinces.add(type);
		}
		// Cursor and database are closed here, on the normal path only.
		cursor.close();
		database.close();
		return provinces;
	}
	/**
	 * Clears the given list and fills it with the city rows whose code column equals the given
	 * province code, keeping each row's separate citycode. Cursor and database are closed only
	 * when a cursor was returned.
	 */
	public static void loadCities(Context context, String province, List cities) {
		cities.clear();
		int _id = 0;
		String code = "";
		String cityCode = "";
		String name = "";
		String dbFile = "address";
		AddressDbHelper helper = new AddressDbHelper(context, dbFile);
		SQLiteDatabase database = helper.getDatabase();
		// The province code is bound as a query argument rather than built into the selection
		// text.
		Cursor cursor = database.query("city", new String[]{"_id",
				  "code","citycode","name"},
					new String(
							"code=?"), new String[] { province }, null, null, null, null);
		if(cursor!=null) {
			while (cursor.moveToNext()) {
				SpinnerType type = new SpinnerType();
				_id = cursor.getInt(cursor.getColumnIndex("_id"));
				code = cursor.getString(cursor.getColumnIndex("code"));
				cityCode = cursor.getString(cursor.getColumnIndex("citycode"));
				name = cursor.getString(cursor.getColumnIndex("name"));
				type.setId(_id);
				type.setCode(code);
				type.setCityCode(cityCode);
				type.setName(name);
				cities.add(type);
			}
			cursor.close();
			database.close();
		}
	}
	
	
	/**
	 * Clears the list and fills it from the asset file's amountList array, with code and name
	 * defaulting to "". A missing array leaves the list empty. Read or JSON errors become a
	 * RuntimeException, so an unreadable asset stops the caller rather than yielding an empty
	 * list.
	 */
	public static void loadBankList(List banklist,Context context) {
		//Load bank info from the assets folder
		banklist.clear();
		String file = "banklist";
		try {
			// IoUtil reads the whole asset stream into one string before parsing.
			String bankJson = com.norrotra.qpose.util.IoUtil.readAsString(context.getAssets().open(file));
			JSONObject jobj = new JSONObject(bankJson);
			JSONArray jarray = jobj.optJSONArray("amountList");
			if(jarray!=null) {
				int length = jarray.length();
				if(length>0) {
					SpinnerType bank;
					for(int i=0; i<length; ++i) {
						JSONObject jsonObj = jarray.optJSONObject(i);
						bank = new SpinnerType();
						bank.setCode(jsonObj.optString("code", ""));
						bank.setName(jsonObj.optString("name", ""));
						banklist.add(bank);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("Error get bank file error",e);
		}catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException("Error bank JSON error",e);
		}
	}
	

	/**
	 * Two items match when both are non-null and their code and name compare equal through
	 * StringUtils.isEqual; ids and city codes are not compared.
	 */
	public static boolean isSameSpinnerItem(SpinnerType type1,SpinnerType type2) {
		return type1!=null && type2!=null && StringUtils.isEqual(type1.getCode(), type2.getCode()) &&
				StringUtils.isEqual(type1.getName(),type2.getName());
	}
	/**
	 * Returns the index of the first item matching by code and name, or -1 when none matches or
	 * the list is empty.
	 */
	public static int indexOfSpinnerItem(List types,SpinnerType type) {
		int index = -1;
		for(int i=0,size=types.size(); i<size; ++i) {
			if(isSameSpinnerItem((SpinnerType)types.get(i), type)) {
				return i;
			}
		}
		return index;
	}
	/**
	 * Parses a user profile into a map. On success the profile fields come from the user object
	 * with "" defaults, and photo ids come from a top-level photoList. A missing user object or
	 * any other error makes the result null.
	 */
	public static Map parseUserInfo(String rawData) {
		Map map = null;
		JSONObject json = null;
		if (rawData == null || rawData.equals("")) {

			return map;

		}
		map = new HashMap();
		try {
			json = AppUtils.parseJsonObject(rawData);
			if (json != null) {
				if (!json.optString("respCode").equals("00")) {

					map.put("respCode", json.optString("respCode"));
					map.put("msg", json.optString("msg"));

				} else {
					map.put("respCode",json.optString("respCode"));
					JSONObject jobj = json.optJSONObject("user");
					// Note that the merchantId value is stored under the key id, not merchantId.
					map.put("id", jobj.optString("merchantId",""));//商户号
					map.put("idno", jobj.optString("idno",""));//身份证号
					map.put("loginName", jobj.optString("loginName",""));
					map.put("mobile", jobj.optString("mobile",""));//手机号
					map.put("name", jobj.optString("name",""));//姓名
					map.put("provinceId", jobj.optString("provinceId",""));//省份编码
					map.put("provinceName", jobj.optString("provinceName",""));//省份名称
					map.put("areaCodeId", jobj.optString("areaCodeId",""));//市区编码
					map.put("areaCodeName", jobj.optString("areaCodeName"));//市区名称
					map.put("address", jobj.optString("address",""));//详细地址
					map.put("receiptTitle", jobj.optString("receiptTitle",""));//签购单抬头
					map.put("mccType", jobj.optString("mccType",""));//商户种类id
					map.put("mccTypeText", jobj.optString("mccTypeText",""));//商户种类名称
					map.put("headCode", jobj.optString("headCode",""));
					map.put("bankCodeId", jobj.optString("bankCodeId",""));//开户银行id
					map.put("bankCodeName", jobj.optString("bankCodeName",""));//开户银行名称
					map.put("accountName", jobj.optString("accountName",""));//开户名
					map.put("bankNumber", jobj.optString("bankNumber",""));//银行账号
					map.put("serviceCall", jobj.optString("serviceCall",""));//服务热线
					map.put("bankAreaCodeId", jobj.optString("bankAreaCodeId",""));//开户地市id
					map.put("bankAreaCodeName", jobj.optString("bankAreaCodeName",""));//开户地市名称
					map.put("bankProvinceId", jobj.optString("bankProvinceId",""));//开户省份id
					map.put("bankProvinceName", jobj.optString("bankProvinceName",""));//开户省份名称
					// photoList is read from the top level of the reply, not from inside user; if
					// it is absent, no photo keys are added.
					JSONArray jarray = json.optJSONArray("photoList");//照片信息
					if(jarray!=null){
						for(int i=0;i<jarray.length();i++){
							JSONObject jsonobj = (JSONObject) jarray.get(i);
							// Type 1 goes to BitmapId_1 and type 2 to BitmapId_2; other types are
							// skipped, and a later entry of the same type overwrites an earlier
							// one.
							if(jsonobj.optInt("type", 0)==1){
								map.put("BitmapId_1", jsonobj.optString("id", ""));
							}
							if(jsonobj.optInt("type", 0)==2){
								map.put("BitmapId_2", jsonobj.optString("id", ""));
							}
								
						}
						
					}

				}
			} else {
				map = null;
			}
		} catch (Exception e) {

			map = null;

		}

		return map;
		
	}
	/**
	 * Parses a bank branch list. On success each entry becomes a SpinnerType with id as code and
	 * subName as name in the caller's list. A JSON error gives null.
	 */
	public static BankListResult parseBankListResponse(String rawData, List bankList) {

		BankListResult res = null;
		
		if (rawData == null || rawData.equals("")) {

			return res;

		}

		res = new BankListResult();
		
		try {
			
			JSONObject jobj = parseJsonObject(rawData);
			if (jobj == null) {
				return res = null;
			}

			if (!jobj.optString("respCode").equals("00")) {
				
				res.setSuccess(false);
				res.setRespCode(jobj.optString("respCode"));
				res.setMsg(jobj.optString("msg"));

			} else {
				
				res.setSuccess(true);
				res.setRespCode(jobj.optString("respCode"));

				// A missing bankList returns a success result with the caller's list untouched,
				// because the clear below is not reached.
				JSONArray jarray = jobj.optJSONArray("bankList");
				if(jarray==null)
					return res;
				int result = jarray.length();
				// The list is cleared only once the array is known to exist, so this parser
				// replaces rather than appends, unlike the trade list parsers.
				bankList.clear();

				if (result > 0) {
					for (int i = 0; i < result; i++) {
						JSONObject job = jarray.getJSONObject(i);
						SpinnerType item = new SpinnerType();
						item.setCode(job.optString("id"));
						item.setName(job.optString("subName"));
						bankList.add(item);
					}
					res.setItems(bankList);
					
				}
			}
		} catch (JSONException e) {
			
			e.printStackTrace();
			return res = null;
					
		}
		
		return res;

	}
	
	/**
	 * On success records the reply's id and type; on failure records respCode and msg. Any
	 * exception gives null.
	 */
	public static IdTypeResult parseIdTypeResult(String rawData) {
		
		IdTypeResult res = null;
		
		if (rawData == null || rawData.equals("")) {
			
			return res;
			
		}
		
		res = new IdTypeResult();
		
		try {
			
			JSONObject jobj = parseJsonObject(rawData);
			
			if (jobj == null) {
				
				return res = null;
				
			} else if (!jobj.optString("respCode").equals("00")) {
				
				res.setSuccess(false);
				res.setRespCode(jobj.optString("respCode"));
				res.setMsg(jobj.optString("msg"));
				
			} else {
				
				res.setSuccess(true);
				res.setRespCode(jobj.optString("respCode"));
				res.setId(jobj.optString("id"));
				res.setType(jobj.optString("type"));
				
			}
			
		} catch (Exception e) {
			
			e.printStackTrace();
			return res = null;
			
		}
		
		return res;
		
	}
	
	/**
	 * On success records photoStr; on failure records respCode and msg. Any exception gives null.
	 */
	public static PhotoResult parsePhotoResult(String rawData) {
		
		PhotoResult res = null;
		
		if (rawData == null || rawData.equals("")) {
			
			return res;
			
		}
		
		res = new PhotoResult();
		
		try {
			
			JSONObject jobj = parseJsonObject(rawData);
			
			if (jobj == null) {
				
				return res = null;
				
			} else if (!jobj.optString("respCode").equals("00")) {
				
				res.setSuccess(false);
				res.setRespCode(jobj.optString("respCode"));
				res.setMsg(jobj.optString("msg"));
				
			} else {
				
				res.setSuccess(true);
				res.setRespCode(jobj.optString("respCode"));
				res.setPhotoStr(jobj.optString("photoStr"));
				
			}
			
		} catch (Exception e) {
			
			e.printStackTrace();
			return res = null;
			
		}
		
		return res;
		
	}


	/**
	 * Decides which card and holder fields a payment needs, as a five-entry boolean array under
	 * checkData: 0 expiry date, 1 cvv, 2 holder name, 3 holder id, 4 id card type. A body that
	 * does not parse leads to a null dereference that is caught, so the result is null.
	 */
	public static Map parseCardCheckInfo(String rawData) {
		Map map = null;
		JSONObject json = null;
		if (rawData == null || rawData.equals("")) {

			return map;

		}
		map = new HashMap();
		try {
			List<String> cardNo = new ArrayList<String>();
			cardNo.add("expiredDate");//有效期
			cardNo.add("cvv");//cvv
			
			List<String> cardYes = new ArrayList<String>();
			cardYes.add("expiredDate");//有效期
			cardYes.add("cvv");//cvv
			cardYes.add("cardHolderName");//姓名
			cardYes.add("cardHolderId");//身份证号
			cardYes.add("idCardType");//证件类型
			
			List<String> certNo = new ArrayList<String>();
			certNo.add("cardHolderName");//姓名
			certNo.add("cardHolderId");//身份证号
			certNo.add("idCardType");//证件类型
			
			json = AppUtils.parseJsonObject(rawData);

			// Three field sets are prepared: expiry and cvv only; all five fields; and holder
			// name, id and id type only.
			if (json.optString("respCode").equals("00")) {

				map.put("respCode", json.optString("respCode"));
				// checkData "1" keeps the expiry-and-cvv set, "2" picks all five, and any other
				// value, including a missing one, picks the holder-only set. For example "3" gives
				// [false, false, true, true, true].
				if(!json.optString("checkData").equals("1")){
					if(json.optString("checkData").equals("2")){
						cardNo = cardYes;
					}else{
						cardNo = certNo;
					}
				}
				boolean[] checkinfo = new boolean[5];
				if(cardNo.contains("expiredDate")){checkinfo[0] = true; }else{checkinfo[0] = false;}//有效期
				if(cardNo.contains("cvv")){checkinfo[1] = true; }else{checkinfo[1] = false;}//cvv
				if(cardNo.contains("cardHolderName")){checkinfo[2] = true; }else{checkinfo[2] = false;}//姓名
				if(cardNo.contains("cardHolderId")){checkinfo[3] = true; }else{checkinfo[3] = false;}//身份证号
				if(cardNo.contains("idCardType")){checkinfo[4] = true; }else{checkinfo[4] =false;}// 证件类型
				map.put("checkData", checkinfo);

			} else {

				map.put("respCode", json.optString("respCode"));
				map.put("msg", json.optString("msg"));

			}
		} catch (Exception e) {

			map = null;

		}
		
		return map;
	}






	/**
	 * On success appends each goods entry to the shared goods list and copies addressMap into the
	 * shared order detail; the returned map then holds only respCode. On failure it holds respCode
	 * and msg, and any exception gives null.
	 */
	public static Map parseGoodsList(String rawData) {

		Map map = null;
		JSONObject json = null;
		if (rawData == null || rawData.equals("")) {

			return map;

		}
		map = new HashMap();
		try {
			json = AppUtils.parseJsonObject(rawData);
			if(json.optString("respCode").equals("00")){
				
				map.put("respCode", json.optString("respCode"));
				JSONArray goodsList = json.optJSONArray("goodsList");
				// A missing goodsList array causes a null dereference here that is caught, so null
				// is returned.
				for(int i=0;i<goodsList.length();i++){
					GoodsItem goodsItem = new GoodsItem();
					JSONObject jobj = (JSONObject) goodsList.get(i);
					goodsItem.setId(jobj.optString("id"));
					goodsItem.setImageUrl(jobj.optString("imageUrl"));
					goodsItem.setPrice(jobj.optString("price"));
					goodsItem.setPhotoId(jobj.optString("photoId"));
					goodsItem.setDescription(jobj.optString("description"));
					goodsItem.setPriceShow(jobj.optString("priceShow"));
					goodsItem.setName(jobj.optString("name"));
					// minBuyCount is required per item; if one is missing the method returns null,
					// but items already appended stay in the shared list.
					goodsItem.setMinBuyCount(jobj.getInt("minBuyCount"));
					getGoodsList().add(goodsItem);
				}				
				// addressMap is required; the shared order detail's address, receiver name and
				// phone are overwritten from it.
				JSONObject infoMap = json.getJSONObject("addressMap");
				getOrderDetail().setAddress(infoMap.optString("address"));
				getOrderDetail().setReceiverName(infoMap.optString("name"));
				getOrderDetail().setPhone(infoMap.optString("mobile"));
			}else{

				map.put("respCode", json.optString("respCode"));
				map.put("msg", json.optString("msg"));

			}
		} catch (Exception e) {

			map = null;

		}
		
		return map;
		
	}


	/**
	 * On success fills the shared shipping info with order id, pay amount, status and an address
	 * split into province, city and district; the map holds only respCode. On failure it holds
	 * respCode and msg, and any exception gives null.
	 */
	public static Map parseOrderDetailMap(String rawData) {
		Map map = null;
		JSONObject json = null;
		if (rawData == null || rawData.equals("")) {

			return map;

		}
		map = new HashMap();
		try {
			json = AppUtils.parseJsonObject(rawData);
			if(json.optString("respCode").equals("00")){
				
				map.put("respCode", json.optString("respCode"));
				
				getShippingInfo().setOrderId(json.optString("orderId"));
				// A fixed unit suffix is appended to the pay amount here, unlike parseOrderList,
				// which stores the bare value.
				getShippingInfo().setPayAmount(json.optString("payAmount")+"元");
				getShippingInfo().setStatus(json.optInt("status"));
				String address = json.optString("address");
				// The address must split into exactly three parts on single spaces, e.g. "P C D"
				// sets province P, city C and district D. Any other count, including one caused by
				// a double space, leaves these three fields as they were.
				String[] addressArray = address.split(" ");
				if(addressArray.length==3){
					getShippingInfo().setProvince(addressArray[0]);
					getShippingInfo().setCity(addressArray[1]);
					getShippingInfo().setDistrict(addressArray[2]);
				}
			}else{
				map.put("respCode", json.optString("respCode"));
				map.put("msg", json.optString("msg"));
			}			
		} catch (Exception e) {

			map = null;

		}
		
		return map;
		
	}


	/**
	 * Builds a fresh list of Order items from orderList plus the total; the shared shipping info
	 * is not touched. A missing orderList array or a row that is not an object gives null.
	 */
	public static Map parseOrderList(String rawData) {
		Map map = null;
		JSONObject json = null;
		if (rawData == null || rawData.equals("")) {

			return map;

		}
		map = new HashMap();
		try {
			json = AppUtils.parseJsonObject(rawData);
			if(json.optString("respCode").equals("00")){
				
				map.put("respCode", json.optString("respCode"));
				map.put("total", json.optString("total"));							
				List orderList = new ArrayList();
				JSONArray orderItems = json.getJSONArray("orderList");
				for(int i=0;i<orderItems.length();i++){
					JSONObject object = (JSONObject) orderItems.get(i);
					Order item = new Order();
					item.setOrderId(object.optString("id"));
					item.setStatus(object.optInt("status"));
					
					// The same three-part rule as in parseOrderDetailMap applies per order; other
					// address shapes leave province, city and district unset.
					String address = object.optString("address");
					String[] addressArray = address.split(" ");
					if(addressArray.length==3){
						item.setProvince(addressArray[0]);
						item.setCity(addressArray[1]);
						item.setDistrict(addressArray[2]);
					}
					item.setPayAmount(object.optString("payAmount"));
					item.setSubmitTime(object.optString("submitTime"));	
					orderList.add(item);
				}
				map.put("orderList", orderList);
			}else{
				map.put("respCode", json.optString("respCode"));
				map.put("msg", json.optString("msg"));
			}		
		} catch (Exception e) {

			map = null;

		}
		
		return map;
	}


	/**
	 * Takes only the first entry of orderDetailList to set the goods name and quantity on the
	 * shared shipping info. An empty array makes opt(0) null, and the resulting error is caught,
	 * so the method returns null.
	 */
	public static Map parseOrderGoodsDetail(String rawData) {
		Map map = null;
		JSONObject json = null;
		if (rawData == null || rawData.equals("")) {

			return map;

		}
		map = new HashMap();
		try {
			json = AppUtils.parseJsonObject(rawData);
			if(json.optString("respCode").equals("00")){
				
				map.put("respCode", json.optString("respCode"));
				map.put("total", json.optString("total"));
							
				JSONArray goodsArray = json.getJSONArray("orderDetailList");
				JSONObject goodInfo = (JSONObject) goodsArray.opt(0);
				
				getShippingInfo().setGoodsName(goodInfo.optString("goodsName"));
				getShippingInfo().setQuantity(goodInfo.optString("quantity"));

			}else{
				map.put("respCode", json.optString("respCode"));
				map.put("msg", json.optString("msg"));
			}		
		} catch (Exception e) {

			map = null;

		}
		
		return map;
	}
	
	/**
	 * Both branches copy respCode, msg and description. On success it adds the realtime settlement
	 * flag, amount and, when t0CheckName is non-empty, its first comma-separated name as
	 * checkName.
	 */
	public static Map parseCheckOrgResult(String rawData) {
	    Map map = null;
	    JSONObject json = null;
	    if (rawData == null || rawData.equals("")) {

	        return map;

	    }
	    map = new HashMap();
	    try {
	        json = AppUtils.parseJsonObject(rawData);


	            if(json.optString("respCode").equals("00")){

	                map.put("respCode", json.optString("respCode"));
	                String msg = json.optString("msg");
	                map.put("msg", msg);
	                String description = json.optString("description");
	                map.put("description", description);
	                String isRealtimeSettlement = json.optString("isRealtimeSettlement");
	                map.put("isRealtimeSettlement",isRealtimeSettlement);
	                String amount = json.optString("amount");
	                map.put("amount", amount);
	                String t0CheckName = json.optString("t0CheckName");
	                if(!StringUtils.isEmpty(t0CheckName)) {
	                    String[] names = t0CheckName.split(",");
	                    // Only the part before the first comma is kept, e.g. "a,b" gives checkName
	                    // a.
	                    map.put("checkName", names[0]);
	                }
	            }else{
	                map.put("respCode", json.optString("respCode"));
	                map.put("msg", json.optString("msg"));
	                String description = json.optString("description");
	                map.put("description", description);
	            }

	    } catch (Exception e) {

	        map = null;

	    }


	    return map;
	}


	/**
	 * On success returns respCode and the realtime settlement flag as a string; otherwise respCode
	 * and msg. Any error, including an unparseable body, gives null.
	 */
	public static Map parseResultMap(String rawData) {
	    Map map = null;
	    JSONObject json = null;
	    if (rawData == null || rawData.equals("")) {

	        return map;

	    }
	    map = new HashMap();
	    try {
	        json = AppUtils.parseJsonObject(rawData);


            if(json.optString("respCode").equals("00")){

                map.put("respCode", json.optString("respCode"));
                String isRealtimeSettlement = json.optString("isRealtimeSettlement");
                map.put("isRealtimeSettlement",isRealtimeSettlement);
            }else{
                map.put("respCode", json.optString("respCode"));
                map.put("msg", json.optString("msg"));
            }

	    } catch (Exception e) {

	        map = null;

	    }

	    return map;
	}


	/**
	 * On success copies msg, userId, rmoney and md5Key into the map; otherwise respCode and msg.
	 * Any error gives null.
	 */
	public static Map parseAppConfig(String rawData) {

		Map map = null;
		JSONObject json = null;
		if (rawData == null || rawData.equals("")) {

			return map;

		}
		map = new HashMap();
		try {
			json = AppUtils.parseJsonObject(rawData);
			if(json.optString("respCode").equals("00")){
				
				map.put("respCode", json.optString("respCode"));
				String msg = json.optString("msg");
				map.put("msg", msg);
				String userId = json.optString("userId");
				map.put("userId",userId);
				String rmoney = json.optString("rmoney");
				map.put("rmoney", rmoney);
				String md5Key = json.optString("md5Key");
				map.put("md5Key", md5Key);

			}else{
				map.put("respCode", json.optString("respCode"));
				map.put("msg", json.optString("msg"));
			}		
		} catch (Exception e) {

			map = null;

		}
		
		return map;
	}


	/**
	 * On success copies the settlement record fields (t0Amount, amount, status, recordTime,
	 * remark, id) from the top level; otherwise respCode and msg.
	 */
	public static Map parseSettleRecord(String rawData) {
		Map map = null;
		JSONObject json = null;
		if (rawData == null || rawData.equals("")) {

			return map;

		}
		map = new HashMap();
		try {
			json = AppUtils.parseJsonObject(rawData);
			if(json.optString("respCode").equals("00")){
				
				map.put("respCode", json.optString("respCode"));
				String msg = json.optString("msg");
				map.put("msg", msg);
				String t0Amount = json.optString("t0Amount");
				map.put("t0Amount",t0Amount);
				String amount = json.optString("amount");
				map.put("amount", amount);
				String status = json.optString("status");
				map.put("status", status);
				String recordTime= json.optString("recordTime");
				map.put("recordTime", recordTime);
				String remark= json.optString("remark");
				map.put("remark", remark);
				String id = json.optString("id");
				map.put("id", id);
			}else{
				map.put("respCode", json.optString("respCode"));
				map.put("msg", json.optString("msg"));
			}		
		} catch (Exception e) {

			map = null;

		}
		
		return map;
	}
	/**
	 * On success copies the app configuration strings into the map, sets the shared order detail's
	 * address hint, and records whether a default address came with the reply.
	 */
	public static Map parseAppConfigDetail(String rawData) {

		Map map = null;
		JSONObject json = null;
		if (rawData == null || rawData.equals("")) {

			return map;

		}
		map = new HashMap();
		try {
			json = AppUtils.parseJsonObject(rawData);
			if(json.optString("respCode").equals("00")){
				
				map.put("respCode", json.optString("respCode"));
				map.put("netUrl", json.optString("netUrl"));
				map.put("isEOrg",json.optString("isEOrg"));
				map.put("smsContent", json.optString("smsContent"));
				map.put("netContent", json.optString("netContent"));
				map.put("smsUrl", json.optString("smsUrl"));
				map.put("suserlist", json.optString("suserlist"));
				map.put("orderlist", json.optString("orderlist"));
				map.put("payment", json.optString("payment"));
				map.put("feesplitting", json.optString("feesplitting"));
				map.put("inviteCode", json.optString("inviteCode"));
				map.put("alertContent", json.optString("alertContent"));
				map.put("hintUrl", json.optString("hintUrl"));
				
				getOrderDetail().setAddrHint(json.optString("addrHint"));
				// When userAddr is present its address, name and phone overwrite the shared order
				// detail and the flag is the string "true"; otherwise the flag is "false" and the
				// order detail keeps its previous address.
				JSONObject userAddr = json.optJSONObject("userAddr");
				if(userAddr!=null){
					map.put("userAddr", "true");
					getOrderDetail().setAddress(userAddr.optString("addr"));
					getOrderDetail().setReceiverName(userAddr.optString("name"));
					getOrderDetail().setPhone(userAddr.optString("phone"));
					
				}else{
					map.put("userAddr", "false");
				}
				
			}else{
				map.put("respCode", json.optString("respCode"));
				map.put("msg", json.optString("msg"));
			}		
		} catch (Exception e) {

			map = null;

		}
		
		return map;
	}
	/**
	 * @description 解析通用的表格数据
	 * @param rawData
	 * @return 返回的map数据包含以下数据
	 * respCode 返回码
	 * msg 错误消息(当respCode不为00时显示信息)
	 * objects 表格中每行的数据要求为String类型
	 * total 表格中total数据
	 * note：表格数据[{columnId1(字段):value1,...}]
	 */
	public static Map parseTradeInvokeList(String rawData) {
		// Turns a column-and-row table reply into a list of maps keyed by column name. Example:
		// columns [{name:a},{name:b}] with objects [["1","2"]] gives [{a=1, b=2}]. A body that
		// does not parse gives null.
		JSONObject json = parseJsonObject(rawData);
		Map map = new HashMap();
		String key = "";
		if (json == null) {

			return map = null;
		} else if (json.optString("respCode").equals("00")) {
			List list = new ArrayList();
			map.put("total", json.optString("total"));
			// Column names are collected in order first, because each row is a bare array matched
			// to names by position.
			JSONArray columns = json.optJSONArray("columns");
			List columnNames = new ArrayList();
			JSONObject tmp = null;
			for (int i = 0; i < columns.length(); i++) {
				tmp = columns.optJSONObject(i);
				columnNames.add(tmp.optString("name"));
			}

			JSONArray objects = json.optJSONArray("objects");
			JSONArray tmp1 = null;
			Map lineItem = null;
			for (int i = 0; i < objects.length(); i++) {
				tmp1 = objects.optJSONArray(i);
				lineItem = new HashMap();
				// A row shorter than the column list yields "" for the missing positions, and
				// duplicate column names leave the later value in the row map.
				for (int j = 0; j < columnNames.size(); j++) {
					key = (String) columnNames.get(j);
					lineItem.put(key, tmp1.optString(j));
				}
				list.add(lineItem);
			}
			map.put("objects", list);
			map.put("respCode",json.optString("respCode"));
		} else {

			map.put("respCode", json.optString("respCode"));
			map.put("msg", json.optString("msg"));
		}
		return map;
	}

	/**得到交易详情
	 */
	public static Map parseTradeDetailMap(String rawData) {
		// Parses a trade detail into a map. Unlike parseTradeInvokeTypes, invokeType is always set
		// on success: 0 when tradeInvokeType is absent or empty, otherwise 1 with the type/value
		// list. Failure returns respCode and msg, and a body that does not parse gives null.
		JSONObject json = parseJsonObject(rawData);
		Map map = new HashMap();
		if (json == null) {

			return map = null;

		} else if (json.optString("respCode").equals("00")) {

			map.put("respCode", json.optString("respCode"));
			
			map.put("merchantName", json.optString("merchantName"));////////商户名
			map.put("merchantId", json.optString("merchantId"));//////////商户号
			map.put("posNo", json.optString("posNo"));
			map.put("issuer", json.optString("issuer"));///////////发卡行
			map.put("asn", json.optString("asn"));
			
			map.put("tradeStatus", json.optString("tradeStatus"));
			map.put("id", json.optString("id"));
			map.put("recordTime", json.optString("recordTime"));
			map.put("authCode", json.optString("authCode"));
			map.put("thirdSerialNo", json.optString("thirdSerialNo"));
			
			map.put("amount", json.optString("amount"));
			map.put("riskStatus", json.optString("riskStatus"));
			map.put("endTime", json.optString("endTime"));
			map.put("needInfo", json.optString("needInfo"));
			map.put("amount", json.optString("amount"));
			
			map.put("image", json.optString("image"));
			// optJSONArray yields null both when the key is missing and when it is not an array,
			// so both cases count as no invoke types.
			JSONArray jarray = json.optJSONArray("tradeInvokeType");
			if (jarray == null || jarray.length() == 0) {
				map.put("invokeType", 0);
			} else {
				map.put("invokeType", 1);
				List<Map> list = new ArrayList<Map>();
				for (int i = 0; i < jarray.length(); ++i) {
					JSONObject obj = jarray.optJSONObject(i);
					Map<String, Object> ele = new HashMap<String, Object>();
					ele.put("type", obj.optString("type"));
					ele.put("value", obj.optString("value"));
					list.add(ele);
				}
				map.put("tradeInvokeType", list);
			}
		} else {
			map.put("respCode", json.optString("respCode"));
			map.put("msg", json.optString("msg"));
		}
		return map;
	}


}
