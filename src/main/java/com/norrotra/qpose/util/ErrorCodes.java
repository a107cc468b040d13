package com.norrotra.qpose.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Texts for the error numbers of the QPOS reader (0 and 80 mean success and have none).
 */
public final class ErrorCodes {

	/** messages.get(code): the text to show for a reader error number. */
	public static final Map messages = new HashMap() {
		@Override
		public Object get(Object code) {
			Object text = super.get(code);
			return text != null ? text : "刷卡器错误(" + code + ")";
		}
	};
}
