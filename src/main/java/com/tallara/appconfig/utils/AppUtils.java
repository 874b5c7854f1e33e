/*
 * Two Android helpers: one inflates a layout without a parent, and one checks whether a named
 * activity class is at the top of the front task.
 */
package com.tallara.appconfig.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

public class AppUtils {
	public static View inflateView(Context context, int layoutResId) {

		return View.inflate(context, layoutResId, null);
	}

	/* 判断是否在前台 */
	public static boolean isTopActivity(Context mContext, String className) {

		// A null context or an empty class name gives false.
		if (mContext == null || TextUtils.isEmpty(className)) {
			return false;
		}
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks only for the front task. On newer Android releases getRunningTasks is limited to
		// the caller's own tasks.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks != null && tasks.size() > 0) {
			if (className.equals(tasks.get(0).topActivity.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
