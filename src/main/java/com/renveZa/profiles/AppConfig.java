/*
 * Holds process-wide static settings. Logger reads debugLogEnabled and verboseLogEnabled.
 * PcmWriter needs both saveFileEnabled and a non-null sdCardPath before it writes anything.
 */
package com.renveZa.profiles;

import java.util.HashMap;

public final class AppConfig
{
	public static String version = "V0.0.59";			//SDK版本号
	public static String sdCardPath = null;				//SD卡路径
	public static HashMap deviceConfigs = new DeviceModelMap();
	public static int threshold = 80000;	//门限
	public static StringBuilder logBuffer;
	private static boolean legacyFlag = true;		//遗留标志
	public static boolean debugEnabled = true;		//debug模式
	public static boolean testMode = false;			//测试模式
	public static boolean saveFileEnabled = true;	//保存测试文件
	public static boolean debugLogEnabled = true;	//系统log
	public static boolean verboseLogEnabled = true;	//详细log
	private static AppConfig instance = null;		//单例（空）
}
