package com.norrotra.qpose.data;

import com.norrotra.qpose.util.StringUtils;

/**
 * The getappversion reply: the newest version of the app and where to get it.
 */
public final class AppVersion {

	String appName;
	String apkName;
	String verCode;
	String verName;
	String update;
	String activity;

	public void reset() {
		appName = apkName = verCode = verName = update = activity = null;
	}

	/** The reply named a version (it has no respCode). */
	public boolean isSuccess() {
		return !StringUtils.isEmpty(verCode);
	}

	/** The version code of the newest version (numeric text). */
	public String getVersion() {
		return verCode;
	}

	/** What the new version brings, lines joined with '|'. */
	public String getDescription() {
		return update;
	}

	/** Where the new version's apk is (apkname, a URL). */
	public String getDownloadUrl() {
		return apkName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setApkName(String apkName) {
		this.apkName = apkName;
	}

	public void setVerCode(String verCode) {
		this.verCode = verCode;
	}

	public void setVerName(String verName) {
		this.verName = verName;
	}

	public void setUpdate(String update) {
		this.update = update;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}
}
