package zenmeza.qpos.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

/**
 * 调试模式下的输出：log写入系统日志，show在界面上提示，仅在开启时生效
 */
public final class DebugSettings {

	private static volatile boolean enabled = false;

	public static void setEnabled(boolean on) {
		enabled = on;
	}

	public static void log(Context context, String text) {
		if (enabled && context != null) {
			Log.d(context.getPackageName(), text);
		}
	}

	public static void show(final Context context, final String text) {
		if (enabled && context != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
