/*
 * Installs a process-wide uncaught exception handler that turns a crash into a report and then
 * ends the process. For any throwable whose text is non-empty, it gathers telephony identifiers,
 * build fields, the stored phone number and the app version into one map. It appends the time and
 * the stack trace, posts the map to a feedback URL and shows a short toast on a helper thread. It
 * then kills the process after a three-second pause. init must run with a Context before any
 * crash, because the handler reads that Context. A null throwable is instead passed to the handler
 * that was installed before init, when there is one.
 */
package com.norrotra.qpose;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.util.HttpUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class CrashHandler
  implements Thread.UncaughtExceptionHandler
{
  /**
   * Eager singleton. getInstance always returns this object, so deviceInfos keeps its keys from
   * one handled crash to the next within the same process.
   */
  private static CrashHandler instance = new CrashHandler();
  /**
   * The handler that was in place when init ran. It is only called when the throwable is null.
   */
  private Thread.UncaughtExceptionHandler defaultHandler;
  private Context context;
  private Map deviceInfos = new HashMap();
  /**
   * Year first, down to seconds, separated by hyphens. It forms the first line of the report.
   */
  private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
  
  private CrashHandler() {}
  
  public static CrashHandler getInstance()
  {
    return instance;
  }
  
  public final void init(Context context)
  {
    this.context = context;
    // Read before replacing it, so the earlier handler can still be reached for the null-throwable
    // case.
    this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(this);
  }
  
  @Override
  public final void uncaughtException(Thread thread, Throwable throwable)
  {
    // Stays 0 only for a null throwable. Any non-null throwable, even one with empty text that
    // sends no report, sets it to 1 and leads to the sleep-and-kill path.
    int handled;
    if (throwable == null) {
      handled = 0;
    } else {
      if (throwable.toString().length() != 0) {
        // collect device and app info and report the crash to the server
        Context context = this.context;
        // Requires the Context stored by init; before init this.context is null and these lookups
        // fail inside the crash handler itself.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();
        String imsi = telephonyManager.getSubscriberId();
        new Build();
        String model = Build.MODEL;
        String brand = Build.BRAND;
        String release = Build.VERSION.RELEASE;
        this.deviceInfos.put("imei", imei);
        this.deviceInfos.put("imsi", imsi);
        this.deviceInfos.put("mtype", model);
        this.deviceInfos.put("mtyb", brand);
        this.deviceInfos.put("system_version", release);
        this.deviceInfos.put("mobile", AppConfig.telNo);
        this.deviceInfos.put("platform", "android jupos");
        this.deviceInfos.put("type", "1");
        // When the package lookup fails, versionName and version are not set by this crash. The
        // &versionName suffix below then shows an earlier value, or "null" if none was ever
        // stored.
        PackageManager packageManager = context.getPackageManager();
        try
        {
          PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
          if (packageInfo != null) {
            String versionName = packageInfo.versionName == null ? "null" : packageInfo.versionName;
            String versionCode = String.valueOf(packageInfo.versionCode);
            this.deviceInfos.put("versionName", versionName);
            this.deviceInfos.put("version", versionCode);
          }
        }
        catch (PackageManager.NameNotFoundException e)
        {
          e.printStackTrace();
        }
        String time = this.dateFormat.format(new Date());
        // Report layout: the time line, then one key=value line per map entry in HashMap order
        // (which is not insertion order), then the stack traces, then three &key=value suffixes.
        StringBuffer report = new StringBuffer(time + "\n");
        for (Map.Entry entry : (Set<Map.Entry>) this.deviceInfos.entrySet()) {
          String key = (String) entry.getKey();
          String value = (String) entry.getValue();
          report.append(key + "=" + value + "\n");
        }
        StringWriter stackTrace = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stackTrace);
        throwable.printStackTrace(printWriter);
        for (Throwable cause = throwable.getCause(); cause != null; cause = cause.getCause()) {
          cause.printStackTrace(printWriter);
        }
        printWriter.close();
        // Reads mtype, mtyb and versionName back out of the map, so the suffixes repeat values
        // already listed in the key=value lines.
        String content = report.append(stackTrace.toString())
            .append("&mtype=" + (String) this.deviceInfos.get("mtype"))
            .append("&mtyb=" + (String) this.deviceInfos.get("mtyb"))
            .append("&versionName=" + (String) this.deviceInfos.get("versionName")).toString();
        // A Toast needs a thread with a Looper. This thread prepares and runs its own, so the
        // message can appear while the crashing thread sleeps below.
        new Thread()
        {
          @Override
          public void run()
          {
            Looper.prepare();
            Toast.makeText(CrashHandler.this.context, "程序异常", Toast.LENGTH_SHORT).show();
            Looper.loop();
          }
        }.start();
        String url = "http://feedback.payment.example:8098/api/qybnew/feedbackinfo.html";
        // Added after the report text is built, so content is not listed inside itself but is sent
        // with every other map entry.
        this.deviceInfos.put("content", content);
        // Runs on the crashing thread before the three-second pause; how long it blocks depends on
        // HttpUtil.post.
        HttpUtil.post(url, this.deviceInfos);
      }
      handled = 1;
    }
    if ((handled == 0) && (this.defaultHandler != null)) {
      this.defaultHandler.uncaughtException(thread, throwable);
    } else {
      try
      {
        // The pause gives the toast time to show before the process is ended.
        Thread.sleep(3000L);
      }
      catch (InterruptedException e)
      {
        Log.e("CrashHandler", "error : ", e);
      }
      // Ends the process outright instead of returning, so the platform's own crash dialog from
      // the earlier handler is not shown for non-null throwables.
      android.os.Process.killProcess(android.os.Process.myPid());
      System.exit(1);
    }
  }
}
