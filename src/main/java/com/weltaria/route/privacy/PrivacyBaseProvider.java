/*
 * Declares the privacy service the router supplies. It answers whether user data may be collected
 * and whether privacy pages should show, opens the policy and terms pages, and records whether the
 * app is in the background.
 */
package com.weltaria.route.privacy;

import android.app.Activity;
import android.content.Context;

import com.dbt.annotation.router.IProvider;

/**
 * Router-provided privacy state and policy pages; implemented by PrivacyBaseProviderImpl.
 */
public interface PrivacyBaseProvider extends IProvider {
    boolean allowCollectUserInfo();

    boolean isAllowCollectUserInfoNorLogError();

    void enableTempAlreadyAgree();

    boolean getOccasionLimitation();

    void gotoPrivacyForeign(Activity activity);

    boolean isShowForeignPrivacy(Context context);

    boolean isShowPrivacy(Context context);

    void gotoPrivacyPolicy(Activity activity);

    void gotoTermsService(Activity activity);

    void gotoTermsServiceForeign(Activity activity);

    void setAppEnterBackgroundState(boolean enterBackground);

    void openPrivacyActivityWithOffline(Activity activity, String title, String url, String assetUrl);

    void openPrivacyActivity(Activity activity, String title, boolean isPrivacyPage);
}
