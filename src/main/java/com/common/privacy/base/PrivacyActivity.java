/*
 * Decides which page the web view activity loads, after the base class has read its own extras.
 * readIntentExtras runs the base reader, then reads three extras of its own and may overwrite
 * pageUrl. In online mode with no url given, it tries the online config, then the saved prefs
 * value, then a page bundled in the assets. In every other case the offline page replaces the url
 * when the url is empty or the network is down, provided an offline page was given.
 */
package com.common.privacy.base;

import android.text.TextUtils;

import com.common.webview.BaseWebViewActivity;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.PrefsHelper;
import com.weltaria.common.net.NetworkUtils;

/**
 * 隐私政策 / 用户协议页。extras：title、url（线上地址）、offlineUrl（assets 里的页面）、
 * isPrivacyPage（alwaysOnlineMode 时决定打开隐私政策还是用户协议）、alwaysOnlineMode（取配置的线上地址）。
 */
public class PrivacyActivity extends BaseWebViewActivity {
    public static final String OFFLINE_URL_KEY = "offlineUrl";
    public static final String PRIVACY_PAGE_KEY = "isPrivacyPage";
    public static final String ALWAYS_ONLINE_KEY = "alwaysOnlineMode";

    protected String offlineUrl;
    protected boolean isPrivacyPage;
    protected boolean alwaysOnlineMode;

    @Override
    protected void readIntentExtras() {
        // This must run first, since it fills pageUrl, which the branches below test and may
        // overwrite.
        super.readIntentExtras();
        offlineUrl = getIntent().getStringExtra(OFFLINE_URL_KEY);
        // Both booleans default to false, so without extras online mode is off, and if it is
        // turned on alone it picks the terms page rather than the privacy page.
        isPrivacyPage = getIntent().getBooleanExtra(PRIVACY_PAGE_KEY, false);
        alwaysOnlineMode = getIntent().getBooleanExtra(ALWAYS_ONLINE_KEY, false);

        // A url passed in the extras wins even in online mode; only an empty one starts the lookup
        // chain.
        if (alwaysOnlineMode && TextUtils.isEmpty(pageUrl)) {
            // 线上地址：在线参数，其次保存的地址；都没有时用包里的页面
            pageUrl = BaseActivityHelper.getOnlineConfigParams(isPrivacyPage ? "PrivacyPolicyUrl" : "TermsServiceUrl");
            if (TextUtils.isEmpty(pageUrl)) {
                pageUrl = PrefsHelper.getString(isPrivacyPage ? "OnlinePrivacyPolicyUrl" : "OnlineTermsServiceUrl", "");
            }
            if (TextUtils.isEmpty(pageUrl)) {
                pageUrl = "file:///android_asset/" + (isPrivacyPage ? "privacy.html" : "agreement.html");
            }
        } else if (!TextUtils.isEmpty(offlineUrl)
                && (TextUtils.isEmpty(pageUrl) || !NetworkUtils.isNetworkAvailable(this))) {
            // 没有线上地址或没有网络时显示离线页面
            pageUrl = offlineUrl;
        }
    }
}
