package com.weltaria.common.act.v2.lifecycle;

import com.weltaria.common.act.v2.iface.ActivityProvider;

/**
 * Calls to doFinish return early whenever the finished flag is true; the first finish sets it.
 */
public abstract class FinishGuardActivity extends ActivityLifecycleBase implements ActivityProvider {
    private boolean finished = false;

    @Override
    public void doFinish() {
        if (finished) return;
        super.doFinish();
        finished = true;
    }
}
