/*
 * Declares the GDPR service that the router supplies: its setup, consent prompts at launch and in
 * the app, and queries about consent state and EEA location.
 */
package com.weltaria.route.privacy;

import android.content.Context;

import com.dbt.annotation.router.IProvider;
import com.weltaria.common.managers.NewGDPRDelegate;

/**
 * Router-provided GDPR consent service, looked up by GdprHelper.
 */
public interface GDPRProvider extends IProvider {
    void init(Context context);

    void showGDPRInLauncher(Context context, NewGDPRDelegate delegate);

    void showGDPRInApp(Context context, int triggerLevel, String triggerType, NewGDPRDelegate delegate);

    boolean canCollectDataInEEA(Context context);

    boolean isSatisfiedGDPREngagement();

    int getGDPRStateCode(Context context);

    boolean locationInEeaOrUnknown();
}
