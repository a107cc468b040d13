package com.norrotra.qpose.util;

import android.content.Context;

import com.norrotra.qpose.data.SpinnerType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bank names and icons by bank code, and the cards used before (debit cards and credit cards
 * apart), kept in the preferences as JSON.
 */
public final class BankCardStore {

	static final String CARDS = "bank_cards";
	static final String CREDIT_CARDS = "credit_cards";

	/** The name of the bank with this code in the banklist asset, "" when none has it. */
	public static String getBankName(Context context, String code) {
		List banks = new ArrayList();
		AppUtils.loadBankList(banks, context);
		for (Object o : banks) {
			SpinnerType bank = (SpinnerType) o;
			if (StringUtils.isEqual(bank.getCode(), code))
				return bank.getName();
		}
		return "";
	}

	/** The name of the drawable "bank_" + code when the app has it, else "". */
	public static String getBankIcon(Context context, String code) {
		if (StringUtils.isEmpty(code))
			return "";
		String name = "bank_" + code.toLowerCase();
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName()) != 0 ? name : "";
	}

	/** Stores a debit card {num, name, bank, code}, replacing one with the same number. */
	public static void saveCard(Context context, Map card) {
		save(context, CARDS, card);
	}

	/** Stores a credit card {num, name, bank, code}, replacing one with the same number. */
	public static void saveCreditCard(Context context, Map card) {
		save(context, CREDIT_CARDS, card);
	}

	public static List<Map> loadCards(Context context) {
		return load(context, CARDS);
	}

	public static List<Map> loadCreditCards(Context context) {
		return load(context, CREDIT_CARDS);
	}

	static void save(Context context, String key, Map card) {
		List<Map> cards = load(context, key);
		for (Iterator<Map> it = cards.iterator(); it.hasNext();) {
			if (StringUtils.isEqual((String) it.next().get("num"), (String) card.get("num")))
				it.remove();
		}
		cards.add(0, card);
		JSONArray array = new JSONArray();
		for (Map m : cards)
			array.put(new JSONObject(m));
		PrefsUtil.putString(context, key, array.toString());
	}

	static List<Map> load(Context context, String key) {
		List<Map> cards = new ArrayList<Map>();
		String json = PrefsUtil.getString(context, key);
		if (StringUtils.isEmpty(json))
			return cards;
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				Map<String, String> card = new HashMap<String, String>();
				for (Iterator<String> k = o.keys(); k.hasNext();) {
					String name = k.next();
					card.put(name, o.optString(name));
				}
				cards.add(card);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cards;
	}
}
