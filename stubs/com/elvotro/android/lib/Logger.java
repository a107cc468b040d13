package com.elvotro.android.lib;

import android.util.Log;

/** Stand-in for the elvotro SDK's logger: debug lines go to the Android log under the class name. */
public final class Logger {
	private final String tag;

	private Logger(String tag) {
		this.tag = tag;
	}

	public static Logger getInstance(Class<?> cls) {
		return new Logger(cls.getSimpleName());
	}

	public void debug(String text) {
		Log.d(tag, text);
	}
}
