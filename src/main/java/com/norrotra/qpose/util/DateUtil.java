package com.norrotra.qpose.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The current time as text.
 */
public final class DateUtil {

	/** Date and time: refresh labels, the balance query time. */
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/** The day alone; callers split it on "-". */
	public static final String DAY_FORMAT = "yyyy-MM-dd";

	/** Now, in the given SimpleDateFormat pattern. */
	public static String formatNow(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}
}
