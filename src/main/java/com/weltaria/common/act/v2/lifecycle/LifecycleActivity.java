/*
 * Adds three empty hooks, for state saved, state restored and ready, on top of
 * ActivityLifecycleBase. The inherited getAct and finishAct satisfy ActivityHost.
 */
package com.weltaria.common.act.v2.lifecycle;

import android.os.Bundle;

import com.weltaria.common.act.v2.iface.ActivityHost;

/**
 * 面向 Activity 宿主的生命周期调度基类。
 */
public abstract class LifecycleActivity extends ActivityLifecycleBase implements ActivityHost {

    public void onStateSaved(Bundle outState) {
    }

    public void onStateRestored(Bundle savedInstanceState) {
    }

    public void onActivityReady() {
    }


}
