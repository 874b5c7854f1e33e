/*
 * Declares the router-supplied privacy confirm page: opening, showing and reopening it, releasing
 * it, and asking whether the user agreed.
 */
package com.weltaria.route.privacy;

import android.content.Context;

import com.dbt.annotation.router.IProvider;
import com.weltaria.common.managers.PrivacyDelegate;

/**
 * Router-provided privacy confirm page, looked up by PrivacyHelper.
 */
public interface PrivacyProvider extends IProvider {
    void enterConfirmPage(Context context, PrivacyDelegate delegate);

    void showPrivacy(Context context, PrivacyDelegate delegate);

    void reopenConfirmPage();

    void onDestroy();

    boolean isAgreePrivacy();
}
