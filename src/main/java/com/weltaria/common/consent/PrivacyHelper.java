package com.weltaria.common.consent;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.dbt.annotation.router.DBTRouter;
import com.weltaria.common.managers.PrivacyDelegate;
import com.weltaria.common.utils.AppLogger;
import com.weltaria.route.privacy.PrivacyBaseProvider;
import com.weltaria.route.privacy.PrivacyProvider;

/**
 * Page-flow methods tolerate a missing PrivacyProvider, but the query and navigation methods below
 * call PrivacyBaseProvider without a null check.
 */
public class PrivacyHelper {

    /**
     * With no provider the delegate is completed with code 0 so the caller can continue; a null
     * delegate is skipped.
     */
    public static void enterPrivacyConfirmPage(Context context, PrivacyDelegate delegate) {
        AppLogger.log("DBT-PrivacyHelper", "method enterConfirmPage");
        PrivacyProvider privacyProvider = DBTRouter.getInstance().getSingleProvider(PrivacyProvider.class);
        if (privacyProvider == null) {
            if (delegate != null) {
                delegate.onComplete(0, "返回成功");
            }
            return;
        }

        privacyProvider.enterConfirmPage(context, delegate);
    }

    /**
     * With no provider the delegate gets code 1, a different code from the confirm-page fallback.
     */
    public static void showPrivacyPage(Context context, PrivacyDelegate delegate) {
        AppLogger.log("DBT-PrivacyHelper", "method showPrivacy");
        PrivacyProvider privacyProvider = DBTRouter.getInstance().getSingleProvider(PrivacyProvider.class);
        if (privacyProvider == null) {
            if (delegate != null) {
                delegate.onComplete(1, "PrivacyManagerTest");
            }
            return;
        }

        privacyProvider.showPrivacy(context, delegate);
    }

    /**
     * Does nothing when no provider is registered.
     */
    public static void reopenConfirmPage() {
        AppLogger.log("DBT-PrivacyHelper", "method reopenConfirmPage");
        PrivacyProvider privacyProvider = DBTRouter.getInstance().getSingleProvider(PrivacyProvider.class);
        if (privacyProvider == null) {
            return;
        }

        privacyProvider.reopenConfirmPage();
    }

    /**
     * Does nothing when no provider is registered.
     */
    public static void destroyPrivacyPage() {
        AppLogger.log("DBT-PrivacyHelper", "method onDestroy");
        PrivacyProvider privacyProvider = DBTRouter.getInstance().getSingleProvider(PrivacyProvider.class);
        if (privacyProvider == null) {
            return;
        }

        privacyProvider.onDestroy();
    }


    /**
     * Unlike the methods above, this dereferences the lookup result directly, so it throws if no
     * PrivacyBaseProvider is registered; the same holds for every method below.
     */
    public static void setAppEnterBackground(boolean backgrounded) {
        DBTRouter.getInstance().getSingleProvider(PrivacyBaseProvider.class).setAppEnterBackgroundState(backgrounded);
    }

    public static boolean canCollectUserInfo() {
        return DBTRouter.getInstance().getSingleProvider(PrivacyBaseProvider.class).allowCollectUserInfo();
    }

    /**
     * 可否上报设备 ID：即 canCollectUserInfo；还没有登记 PrivacyBaseProvider 时不上报。
     */
    public static boolean isDeviceIdAllowed() {
        return DBTRouter.getInstance().getSingleProvider(PrivacyBaseProvider.class) != null && canCollectUserInfo();
    }

    public static boolean canCollectUserInfoOrLogError() {
        return DBTRouter.getInstance().getSingleProvider(PrivacyBaseProvider.class).isAllowCollectUserInfoNorLogError();
    }

    public static boolean isOccasionLimited() {
        return DBTRouter.getInstance().getSingleProvider(PrivacyBaseProvider.class).getOccasionLimitation();
    }

    public static boolean isForeignPrivacyShown(Context context) {
        AppLogger.log("DBT-PrivacyHelper", "method isShowForeignPrivacy");
        return DBTRouter.getInstance().getSingleProvider(PrivacyBaseProvider.class).isShowForeignPrivacy(context);
    }

    public static boolean isPrivacyShown(Context context) {
        AppLogger.log("DBT-PrivacyHelper", "method isShowPrivacy");
        return DBTRouter.getInstance().getSingleProvider(PrivacyBaseProvider.class).isShowPrivacy(context);
    }

    /**
     * Exposed to WebView JavaScript; the provider lookup is not null-checked.
     */
    @JavascriptInterface
    public static void gotoPrivacyPolicyStatic(Activity activity) {
        AppLogger.log("DBT-PrivacyHelper", "method gotoPrivacyPolicyStatic");
        DBTRouter.getInstance().getSingleProvider(PrivacyBaseProvider.class).gotoPrivacyPolicy(activity);
    }

    @JavascriptInterface
    public static void gotoTermsServiceStatic(Activity activity) {
        AppLogger.log("DBT-PrivacyHelper", "method gotoTermsServiceStatic");
        DBTRouter.getInstance().getSingleProvider(PrivacyBaseProvider.class).gotoTermsService(activity);
    }

    @JavascriptInterface
    public static void gotoPrivacyForeignStatic(Activity activity) {
        AppLogger.log("DBT-PrivacyHelper", "method gotoPrivacyForeignStatic");
        DBTRouter.getInstance().getSingleProvider(PrivacyBaseProvider.class).gotoPrivacyForeign(activity);
    }

    @JavascriptInterface
    public static void gotoTermsServiceForeignStatic(Activity activity) {
        AppLogger.log("DBT-PrivacyHelper", "method gotoTermsServiceForeignStatic");
        DBTRouter.getInstance().getSingleProvider(PrivacyBaseProvider.class).gotoTermsServiceForeign(activity);
    }

}
