/*
 * Counts activity resume, pause, start and stop callbacks across the whole application. From the
 * resume and pause counts it derives a foreground flag and publishes it on AppConfig.inForeground.
 * The start and stop counts only feed a logged visibility check.
 */
package com.talvarex;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.util.AppConfig;

public final class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {

	/**
	 * These totals only grow, so the paired counts are compared rather than read alone; for
	 * example 3 resumes against 2 pauses means one activity is still resumed.
	 */
	private int pausedCount;
	private int resumedCount;
	private int stoppedCount;
	private int startedCount;

	@Override
	public void onActivityResumed(Activity activity) {
		resumedCount++;
		Log.w("test", "application onActivityResumed: " + (resumedCount > pausedCount));
		AppConfig.inForeground = (resumedCount > pausedCount);
	}

	@Override
	public void onActivityStarted(Activity activity) {
		startedCount++;
	}
	
	@Override
	public void onActivityPaused(Activity activity) {
		pausedCount++;
		Log.w("test", "application is in foreground: " + (resumedCount > pausedCount));
		AppConfig.inForeground = (resumedCount > pausedCount);
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

	}

	@Override
	public void onActivityStopped(Activity activity) {
		stoppedCount++;
		Log.w("test", "application is visible: " + (startedCount > stoppedCount));
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {

	}

}
