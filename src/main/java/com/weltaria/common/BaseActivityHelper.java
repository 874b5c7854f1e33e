/*
 * Static entry points an Activity uses to reach the SDK. Resume and pause go to the ad manager,
 * statistics events fan out to each requested platform, and feedback opens in the in-app web view.
 * App-info questions are answered from online parameters, manifest meta-data, the debuggable flag
 * and the DBTAppConfig preferences. init only forces ActivityHolder into existence, so Activity
 * tracking starts with the first init call.
 */
package com.weltaria.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.common.webview.BaseWebViewActivity;
import com.tallara.common.statistic.EventReporter;
import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.app.util.Logger;
import com.weltaria.common.act.v2.ActivityHolder;
import com.weltaria.common.net.NetConfig;
import com.weltaria.common.onlineconfig.OnlineConfig;
import com.weltaria.common.utils.AppLogger;
import com.weltaria.common.utils.CommonUtil;

import java.util.HashMap;

import app.ads.bridge.core.DataStore;

/**
 * Activity 侧的 SDK 入口：在线参数、请求里带的应用信息与反馈。
 */
public class BaseActivityHelper {
    /**
     * DataStore key that setGlobeIntent writes; readers of the pushed JSON must use the same key.
     */
    public static final String GLOBE_INTENT = "GlobeIntent";

    /**
     * 在线参数（OnlineConfig）；没有时为 ""，调用方用各自的默认值。
     */
    public static String getOnlineConfigParams(String key) {
        return OnlineConfig.getParam(key);
    }

    /**
     * 调试包（debuggable）为 1：在线参数请求测试数据。
     */
    public static int getAppDebugStatic() {
        // Masks the debuggable bit out of the application flags: any nonzero result gives 1,
        // otherwise 0.
        return (UserApp.curApp().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? 1 : 0;
    }

    /**
     * 首次安装时的版本名：第一次问起时记下当时的版本。
     */
    public static synchronized String getInstallVersion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("DBTAppConfig", Context.MODE_PRIVATE);
        String version = prefs.getString("install_version", null);
        // A null or empty stored value both count as not yet recorded, so the current version name
        // is saved and returned. Later calls return that first value even after an upgrade.
        // Synchronized so two first callers cannot record different values.
        if (TextUtils.isEmpty(version)) {
            version = Logger.getVersionName(context);
            prefs.edit().putString("install_version", version).apply();
        }
        return version;
    }

    /**
     * 广告配置的应用 ID：清单 meta-data ADZ_CONFIG_APPID。
     */
    public static String getAdzConfigAppId() {
        return Logger.getMetaData(UserApp.curApp(), "ADZ_CONFIG_APPID");
    }

    /**
     * 绑定到 Activity：从这里起 ActivityHolder 跟踪前台的 Activity（SDK 回调按它投递）。
     */
    public void init(Activity act) {
        // Called only for its side effect: the first getInstance registers the lifecycle
        // callbacks, and the returned holder is not needed here.
        ActivityHolder.getInstance();
        AppLogger.log("DBT-BaseActivityHelper", "init " + act);
    }

    /**
     * Activity 回到前台，告诉广告 SDK。
     */
    public static void onResume(Activity act) {
        AdsManagerTemplate.getInstance().onResume(act);
    }

    /**
     * Activity 离开前台，告诉广告 SDK。
     */
    public static void onPause(Activity act) {
        AdsManagerTemplate.getInstance().onPause(act);
    }

    /**
     * 推送带给游戏的数据（JSON），放进 DataStore 的 GlobeIntent 槽，游戏取走。
     */
    public static void setGlobeIntent(String json) {
        DataStore.getInstance().put(GLOBE_INTENT, json);
    }

    /**
     * 统计事件，发给 platforms 里的每个平台。
     */
    public static void onNewEvent(String eventId, HashMap<String, Object> params, int[] platforms) {
        // An empty array reports nothing; the same params map goes to each platform in array
        // order.
        for (int platform : platforms) {
            EventReporter.onNewEvent(eventId, params, platform);
        }
    }

    /**
     * 反馈：在应用内网页打开反馈页（地址取自 net_hosts 的 feedback），页面通过 FeedBackAct 回调。
     */
    public static void showFeedback(Activity activity) {
        Intent intent = new Intent(activity, BaseWebViewActivity.class);
        intent.putExtra(BaseWebViewActivity.TITLE_KEY, activity.getString(R.string.feedback_title));
        // The page address is the feedback host value with /feedback.html appended.
        intent.putExtra(BaseWebViewActivity.URL_KEY, NetConfig.getInstance().getHostUrl("feedback") + "/feedback.html");
        activity.startActivity(intent);
    }

    public static int getScreenWidth(Context context) {
        return CommonUtil.getScreenWidth(context);
    }
}
