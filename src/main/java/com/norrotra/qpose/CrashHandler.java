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
  private static CrashHandler instance = new CrashHandler();
  private Thread.UncaughtExceptionHandler defaultHandler;
  private Context context;
  private Map deviceInfos = new HashMap();
  private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
  
  private CrashHandler() {}
  
  public static CrashHandler getInstance()
  {
    return instance;
  }
  
  public final void init(Context paramContext)
  {
    this.context = paramContext;
    this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(this);
  }
  
  @Override
  public final void uncaughtException(Thread paramThread, Throwable paramThrowable)
  {
    int i;
    if (paramThrowable == null) {
      i = 0;
    } else {
      if (paramThrowable.toString().length() != 0) {
        // collect device and app info and report the crash to the server
        Context localContext = this.context;
        TelephonyManager localTelephonyManager = (TelephonyManager) localContext.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = localTelephonyManager.getDeviceId();
        String imsi = localTelephonyManager.getSubscriberId();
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
        PackageManager localPackageManager = localContext.getPackageManager();
        try
        {
          PackageInfo localPackageInfo = localPackageManager.getPackageInfo(localContext.getPackageName(), PackageManager.GET_ACTIVITIES);
          if (localPackageInfo != null) {
            String versionName = localPackageInfo.versionName == null ? "null" : localPackageInfo.versionName;
            String versionCode = String.valueOf(localPackageInfo.versionCode);
            this.deviceInfos.put("versionName", versionName);
            this.deviceInfos.put("version", versionCode);
          }
        }
        catch (PackageManager.NameNotFoundException localNameNotFoundException)
        {
          localNameNotFoundException.printStackTrace();
        }
        String time = this.dateFormat.format(new Date());
        StringBuffer localStringBuffer = new StringBuffer(time + "\n");
        for (Map.Entry localEntry : (Set<Map.Entry>) this.deviceInfos.entrySet()) {
          String key = (String) localEntry.getKey();
          String value = (String) localEntry.getValue();
          localStringBuffer.append(key + "=" + value + "\n");
        }
        StringWriter localStringWriter = new StringWriter();
        PrintWriter localPrintWriter = new PrintWriter(localStringWriter);
        paramThrowable.printStackTrace(localPrintWriter);
        for (Throwable cause = paramThrowable.getCause(); cause != null; cause = cause.getCause()) {
          cause.printStackTrace(localPrintWriter);
        }
        localPrintWriter.close();
        String content = localStringBuffer.append(localStringWriter.toString())
            .append("&mtype=" + (String) this.deviceInfos.get("mtype"))
            .append("&mtyb=" + (String) this.deviceInfos.get("mtyb"))
            .append("&versionName=" + (String) this.deviceInfos.get("versionName")).toString();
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
        this.deviceInfos.put("content", content);
        HttpUtil.post(url, this.deviceInfos);
      }
      i = 1;
    }
    if ((i == 0) && (this.defaultHandler != null)) {
      this.defaultHandler.uncaughtException(paramThread, paramThrowable);
    } else {
      try
      {
        Thread.sleep(3000L);
      }
      catch (InterruptedException localInterruptedException)
      {
        Log.e("CrashHandler", "error : ", localInterruptedException);
      }
      android.os.Process.killProcess(android.os.Process.myPid());
      System.exit(1);
    }
  }
}
