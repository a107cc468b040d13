package zenmeza.qpos.util;

import android.util.Log;

/**
 * 读卡器模块的调试日志，仅在开启时输出
 */
public final class AppLog {

	private static volatile boolean enabled = false;

	public static void setEnabled(boolean on) {
		enabled = on;
	}

	public static void log(String text) {
		if (enabled) {
			Log.d("qpos", text);
		}
	}
}
