package com.norrotra.qpose.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Short info texts shown beside the amount, by key.
 */
public final class InfoTextUtil {

	public static final String defaultKey = "amount";

	static final Map texts = new HashMap();

	static {
		texts.put(defaultKey, "￥");
	}

	/** The text under the key, "" for an unknown key. */
	public static CharSequence getText(String key) {
		Object text = texts.get(key);
		return text == null ? "" : (CharSequence) text;
	}
}
