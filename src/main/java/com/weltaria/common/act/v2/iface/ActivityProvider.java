/*
 * Declares a single accessor that returns an Activity to its callers.
 */
package com.weltaria.common.act.v2.iface;

import android.app.Activity;

public interface ActivityProvider {
    Activity getAct();
}
