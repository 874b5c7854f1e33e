/*
 * Decides whether the app may collect user data and whether the privacy and terms pages should be
 * offered, and opens those pages either as an external URL or in PrivacyActivity with a bundled
 * HTML fallback. Page URLs are resolved from online config first, then from values stored in
 * preferences, and last from asset files. Consent is cached in the static privacyAgreed flag,
 * which allowCollectUserInfo fills from an AppLocation preference or from a routed
 * PrivacyProvider, and which enableTempAlreadyAgree can force to true. The foreground flag set by
 * setAppEnterBackgroundState feeds getOccasionLimitation, and the instance overrides delegate to
 * static helpers so both entry points open the same pages.
 */
package com.common.privacy.base.policy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.common.privacy.base.PrivacyActivity;
import com.dbt.annotation.router.DBTRouter;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.share.ShareActions;
import com.weltaria.common.PrefsHelper;
import com.weltaria.common.R;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.AppLogger;
import com.weltaria.common.utils.UserLocaleUtils;
import com.weltaria.common.utils.NumberUtil;
import com.weltaria.common.utils.AssetUtil;
import com.weltaria.common.utils.RegionUtil;
import com.weltaria.route.privacy.PrivacyBaseProvider;
import com.weltaria.route.privacy.PrivacyProvider;

import java.util.Locale;

public class PrivacyBaseProviderImpl implements PrivacyBaseProvider {
    /**
     * The *Key fields name online config entries, except the two Online* keys, which are read from
     * preferences as the second source after config.
     */
    private static String privacyPolicyUrlKey = "PrivacyPolicyUrl";
    private static String privacyFileName = "privacy.html";
    /**
     * Asset URLs are built once from the file names, so renaming a file name field also changes
     * the URL handed to PrivacyActivity.
     */
    private static String privacyAssetUrl = "file:///android_asset/" + privacyFileName;

    private static String termsServiceKey = "TermsServiceUrl";
    private static String agreementFileName = "agreement.html";
    private static String agreementAssetUrl = "file:///android_asset/" + agreementFileName;

    private static String showPolicyKey = "ShowPolicy";
    private static String onlineTermsServiceKey = "OnlineTermsServiceUrl";
    private static String onlinePrivacyPolicyKey = "OnlinePrivacyPolicyUrl";

    /**
     * Process-wide consent cache; once true, allowCollectUserInfo returns at once, and the only
     * assignment that can store false runs while the flag is still false.
     */
    private static boolean privacyAgreed = false;

    /**
     * 用于在 Activity 中启用基于 WebView 的隐私页面显示。
     */
    public static void startPrivacyActivity(Activity activity, String title, String url, String assetUrl) {
        AppLogger.log("PrivacyBaseProviderImpl","openPrivacyActivityWithOffline ");

        // A null or finishing activity opens nothing, and the caller gets no signal.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // PrivacyActivity receives the online URL and the asset fallback as separate extras;
        // either may be empty.
        Intent intent = new Intent(activity, PrivacyActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("offlineUrl", assetUrl);
        activity.startActivity(intent);
    }

    /**
     * Resolution order is the TermsServiceUrl config value, then the OnlineTermsServiceUrl
     * preference, then agreement.html inside PrivacyActivity.
     */
    public static void openTermsService(Activity activity) {
        String activityUrl = BaseActivityHelper.getOnlineConfigParams(termsServiceKey);
        if (TextUtils.isEmpty(activityUrl)) {
            activityUrl = PrefsHelper.getString(onlineTermsServiceKey, "");
        }

        if (TextUtils.isEmpty(activityUrl)) {
            startPrivacyActivity(activity, activity.getResources().getString(R.string.xieyi_title), "", agreementAssetUrl);
        } else {
            AppLogger.log("PrivacyBaseProviderImpl","termsService url..>" + activityUrl);
            ShareActions.openUrl(UserAppHelper.curApp(), activityUrl);
        }
    }

    /**
     * Unlike startPrivacyActivity it passes no URLs, sets alwaysOnlineMode to true and leaves
     * PrivacyActivity to pick the content from isPrivacyPage.
     */
    public static void startPrivacyPage(Activity activity, String title, boolean isPrivacyPage) {
        AppLogger.log("PrivacyBaseProviderImpl","openPrivacyActivity ");

        if (activity == null || activity.isFinishing()) {
            return;
        }

        Intent intent = new Intent(activity, PrivacyActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", "");
        intent.putExtra("offlineUrl", "");
        intent.putExtra("isPrivacyPage", isPrivacyPage);
        intent.putExtra("alwaysOnlineMode", true);
        activity.startActivity(intent);
    }

    // 临时标记为已同意隐私
    public static void markPrivacyAgreedTemporarily() {
        // No code in this class resets the flag, so after this call allowCollectUserInfo keeps
        // returning true.
        privacyAgreed = true;
    }

    /*
    这个方法用来获取调用者的堆栈信息，方便确认出调用隐私方法前未获取隐私授权的代码
     */
    private static String getCallerStackInfo() {
        StringBuffer strbuffer = new StringBuffer();
        // Indexes 4 and 5 are counted so that the two reported frames sit above
        // isAllowCollectUserInfoNorLogError; calling this from any other method would shift which
        // frames appear.
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[4];
        StackTraceElement stackTraceElement2 = Thread.currentThread().getStackTrace()[5];
        // Output looks like a newline, then "Class.method() line N: ", a newline, then the second
        // frame in the same form.
        strbuffer.append("\n");
        strbuffer.append(stackTraceElement.getClassName()).append(".");
        strbuffer.append(stackTraceElement.getMethodName());
        strbuffer.append("() line ").append(stackTraceElement.getLineNumber()).append(": ").append("\n");
        strbuffer.append(stackTraceElement2.getClassName()).append(".");
        strbuffer.append(stackTraceElement2.getMethodName());
        strbuffer.append("() line ").append(stackTraceElement2.getLineNumber()).append(": ");
        return strbuffer.toString();
    }

    private static boolean isPrivacyAgreedByProvider() {
        // With no routed PrivacyProvider, consent is assumed; otherwise the provider's answer is
        // stored, and a false answer means the provider is asked again on the next call.
        PrivacyProvider serviceProvider = DBTRouter.getInstance().getSingleProvider(PrivacyProvider.class);
        if (serviceProvider == null) {
            // 没有 PrivacyProvider 实现，默认允许收集用户信息
            privacyAgreed = true;
        } else {
            // 获取隐私协议同意状态
            privacyAgreed = serviceProvider.isAgreePrivacy();
        }
        return privacyAgreed;
    }

    @Override
    public boolean allowCollectUserInfo() {
        // Checks run in order: cached flag, AppLocation preference, then the provider. Example:
        // AppLocation 1 caches true, so later calls skip the preference read; the default 0 falls
        // through to the provider.
        if (privacyAgreed) {
            return true;
        }

        int AppLocation = PrefsHelper.getInt("AppLocation", 0);
        if (AppLocation == 1) {
            privacyAgreed = true;
            UserAppHelper.LogD("allowCollectUserInfo", "App_location == 1");
            return true;
        }

        return isPrivacyAgreedByProvider();
    }

    @Override
    public boolean isAllowCollectUserInfoNorLogError() {
        // Same answer as allowCollectUserInfo, plus an error log carrying the caller's frames when
        // consent is missing.
        boolean allowCollectUserInfo = allowCollectUserInfo();
        if (!allowCollectUserInfo) {
            UserAppHelper.LogE("注意，国内应用隐私同意前，禁止调用隐私类信息，请检查是否调用ID等信息，联系开发人员，堆栈信息如下" + getCallerStackInfo());
        }
        return allowCollectUserInfo;
    }

    @Override
    public void enableTempAlreadyAgree() {
        markPrivacyAgreedTemporarily();
    }

    /**
     * Starts as true and changes only through setAppEnterBackgroundState.
     */
    private static boolean appForeground = true;

    @Override
    public boolean getOccasionLimitation() {
        // Overseas there is never a limitation; at home it is true only while the app is in the
        // background, e.g. after setAppEnterBackgroundState(true).
        if (RegionUtil.isForeign()) {//海外
            return false;
        }

        //国内
        return !appForeground;
    }

    @Override
    public void gotoPrivacyForeign(Activity activity) {
        // The online link may be empty; unlike openPrivacyPolicy there is no preference fallback,
        // and the asset chosen by OS language goes to PrivacyActivity as offlineUrl.
        String link = BaseActivityHelper.getOnlineConfigParams("PrivacyPolicyUrl_google");

        String language = UserLocaleUtils.getOsLanguageISO(activity);
        String defaultAssetUrl = getLocalizedPrivacyUrl(activity, language);

        openPrivacyActivityWithOffline(activity, activity.getResources().getString(R.string.privacy_title),
                link, defaultAssetUrl);
    }

    /**
     * Same three-step resolution as openTermsService, using the privacy keys and privacy.html.
     */
    public static void openPrivacyPolicy(Activity activity) {
        String activityUrl = BaseActivityHelper.getOnlineConfigParams(privacyPolicyUrlKey);
        if (TextUtils.isEmpty(activityUrl)) {
            activityUrl = PrefsHelper.getString(onlinePrivacyPolicyKey, "");
        }

        if (TextUtils.isEmpty(activityUrl)) {
            startPrivacyActivity(activity, activity.getResources().getString(R.string.privacy_title), "", privacyAssetUrl);
        } else {
            AppLogger.log("PrivacyBaseProviderImpl","privacy url..>" + activityUrl);
            ShareActions.openUrl(UserAppHelper.curApp(), activityUrl);
        }
    }

    @Override
    public boolean isShowForeignPrivacy(Context context) {
        Boolean isShowPolicy = false;
        String osLanguageISO = UserLocaleUtils.getOsLanguageISO(context);
        boolean isForeign = RegionUtil.isForeign();

        AppLogger.log("PrivacyBaseProviderImpl", "osLanguageISO:" + osLanguageISO + ",isForeign:" + isForeign);
        // At home the result stays false; overseas it needs both generic google files, or both
        // files for the OS language, plus the ShowPolicy_google switch.
        if (isForeign) {
            boolean localInternationPolicyFileExist = AssetUtil.exists(context, "agreement_google.html")
                    & AssetUtil.exists(context, "privacy_google.html");

            if (!localInternationPolicyFileExist) {
                // Example: language "FR" looks for privacy_google_fr.html and
                // agreement_google_fr.html; if only the privacy file exists, the result is false.
                String languageLowercase = osLanguageISO.toLowerCase(Locale.ENGLISH);
                String localePrivacyFileName = "privacy_google_" + languageLowercase + ".html";
                String localeAgreementFileName = "agreement_google_" + languageLowercase + ".html";

                boolean localizedPolicyExist = AssetUtil.exists(context, localePrivacyFileName)
                        & AssetUtil.exists(context, localeAgreementFileName);
                if (localizedPolicyExist) {
                    localInternationPolicyFileExist = true;
                }
            }
            // 1 is the default handed to NumberUtil.parseInt, and only a parsed value of 1 enables
            // the page.
            int onlineConfigSwitch = NumberUtil.parseInt(BaseActivityHelper.getOnlineConfigParams("ShowPolicy_google"), 1);

            isShowPolicy = onlineConfigSwitch == 1 && localInternationPolicyFileExist;
        }

        return isShowPolicy;
    }

    private static String getLocalizedPrivacyUrl(Context context, String language) {
        // 转换为小写字母
        String languageLowercase = language.toLowerCase(Locale.ENGLISH);
        String localePrivacyFileName = "privacy_google_" + languageLowercase + ".html";
        if (AssetUtil.exists(context, localePrivacyFileName)) {
            return "file:///android_asset/" + localePrivacyFileName;
        } else if (AssetUtil.exists(context, "privacy_google.html")) {
            return "file:///android_asset/privacy_google.html";
        }
        return "";
    }

    /**
     * Same fallback as getLocalizedPrivacyUrl for the agreement files.
     */
    private static String getLocalizedTermsUrl(Context context, String language) {
        // 转换为小写字母
        String languageLowercase = language.toLowerCase(Locale.ENGLISH);
        String localeAgreementFileName = "agreement_google_" + languageLowercase + ".html";
        if (AssetUtil.exists(context, localeAgreementFileName)) {
            return "file:///android_asset/" + localeAgreementFileName;
        } else if (AssetUtil.exists(context, "agreement_google.html")) {
            return "file:///android_asset/agreement_google.html";
        }

        return "";
    }

    @Override
    public boolean isShowPrivacy(Context context) {
        boolean localServiceFileExist = true;
        String termsServiceOnlineUrl = BaseActivityHelper.getOnlineConfigParams(termsServiceKey);
        String privacyPolicyOnlineUrl = BaseActivityHelper.getOnlineConfigParams(privacyPolicyUrlKey);
        AppLogger.log("PrivacyBaseProviderImpl", "termsServiceOnlineUrl ： " + termsServiceOnlineUrl + ", privacyPolicyOnlineUrl : " + privacyPolicyOnlineUrl);
        // Assets are checked only when a config URL is missing and a stored preference URL is also
        // missing. Example: config has only the privacy URL but preferences hold both, so the
        // result depends on the switch alone; if preferences also lack one, both agreement.html
        // and privacy.html must exist.
        if (TextUtils.isEmpty(termsServiceOnlineUrl) || TextUtils.isEmpty(privacyPolicyOnlineUrl)) {
            String localTermsServiceOnlineUrl = PrefsHelper.getString(onlineTermsServiceKey, "");
            String localPrivacyPolicyOnlineUrl = PrefsHelper.getString(onlinePrivacyPolicyKey, "");
            AppLogger.log("PrivacyBaseProviderImpl", "localTermsServiceOnlineUrl ： " + localTermsServiceOnlineUrl + ", localPrivacyPolicyOnlineUrl : " + localPrivacyPolicyOnlineUrl);
            if (TextUtils.isEmpty(localTermsServiceOnlineUrl) || TextUtils.isEmpty(localPrivacyPolicyOnlineUrl)) {
                boolean localTermsServiceFileExist = AssetUtil.exists(context, agreementFileName);
                boolean localPrivacyPolicyFileExist = AssetUtil.exists(context, privacyFileName);
                AppLogger.log("PrivacyBaseProviderImpl", "localTermsServiceFile ： " + localTermsServiceFileExist + ", localPrivacyPolicyFile : " + localPrivacyPolicyFileExist);
                localServiceFileExist = false;
                if (localTermsServiceFileExist && localPrivacyPolicyFileExist) {
                    localServiceFileExist = true;
                }
            }
        }
        // Even when URLs or files are present, a ShowPolicy value other than 1 hides the page.
        int onlineConfigSwitch = NumberUtil.parseInt(BaseActivityHelper.getOnlineConfigParams(showPolicyKey), 1);
        AppLogger.log("PrivacyBaseProviderImpl", "onlineConfigSwitch ： " + onlineConfigSwitch);
        return onlineConfigSwitch == 1 && localServiceFileExist;
    }

    @Override
    public void gotoPrivacyPolicy(Activity activity) {
        openPrivacyPolicy(activity);
    }

    @Override
    public void gotoTermsService(Activity activity) {
        openTermsService(activity);
    }

    @Override
    public void gotoTermsServiceForeign(Activity activity) {
        String link = BaseActivityHelper.getOnlineConfigParams("TermsServiceUrl_google");

        String language = UserLocaleUtils.getOsLanguageISO(activity);
        String defaultAgreementAssetUrl = getLocalizedTermsUrl(activity, language);

        // The title string comes from this module's R class, whereas gotoPrivacyForeign uses
        // com.weltaria.common.R.
        openPrivacyActivityWithOffline(activity,
                activity.getResources().getString(com.common.privacy.base.R.string.xieyi_title),
                link, defaultAgreementAssetUrl);
    }

    @Override
    public void setAppEnterBackgroundState(boolean enterBackground) {
        // Stored inverted so that getOccasionLimitation can read it as a foreground flag.
        appForeground = !enterBackground;
    }

    @Override
    public void openPrivacyActivityWithOffline(Activity activity, String title, String url, String assetUrl) {
        // Instance entry point for the static helper, so routed callers and static callers build
        // the same intent.
        startPrivacyActivity(activity, title, url, assetUrl);
    }

    @Override
    public void openPrivacyActivity(Activity activity, String title, boolean isPrivacyPage) {
        // Instance entry point for startPrivacyPage.
        startPrivacyPage(activity, title, isPrivacyPage);
    }
}
