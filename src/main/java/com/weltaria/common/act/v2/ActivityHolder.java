/*
 * Lifecycle listener that keeps the most recently resumed Activity; it registers with the
 * application on the first getInstance call. getCurrentActivity prefers that Activity and falls
 * back to UserAppHelper's main Activity when none is held, for example before any resume or after
 * the held one is destroyed. Only the resumed and destroyed callbacks do any work.
 */
package com.weltaria.common.act.v2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;

/**
 * 记录最近一次 resume 的 Activity；从第一次 getInstance() 起跟踪，之前或它结束后退回主 Activity。
 */
public class ActivityHolder implements Application.ActivityLifecycleCallbacks {

    private static ActivityHolder instance;

    private Activity currentActivity;

    /**
     * Synchronized so the callbacks are registered exactly once; UserApp.curApp() must already be
     * set.
     */
    public static synchronized ActivityHolder getInstance() {
        if (instance == null) {
            instance = new ActivityHolder();
            UserApp.curApp().registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public Activity getCurrentActivity() {
        return currentActivity != null ? currentActivity : UserAppHelper.getInstance().getMainAct();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Identity check: destroying any other Activity keeps the current one.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
