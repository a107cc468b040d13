package com.norrotra.qpose;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;

/**
 * Keeps the screens of one job (a hub and the pay steps after it), so that the last step can close
 * them all at once.
 */
public final class ActivityManager {

	private static ActivityManager instance;

	private final ArrayList<Activity> activities = new ArrayList<Activity>();

	private ActivityManager() {
	}

	public static synchronized ActivityManager getInstance(Application application) {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void finishAll() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
