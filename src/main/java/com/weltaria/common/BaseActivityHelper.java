package com.weltaria.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.weltaria.app.util.Logger;
import com.weltaria.common.onlineconfig.OnlineConfig;
import com.weltaria.common.utils.AppLogger;

/**
 * Activity 侧的 SDK 入口：在线参数、请求里带的应用信息与反馈。
 */
public class BaseActivityHelper {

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
        return (UserApp.curApp().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? 1 : 0;
    }

    /**
     * 首次安装时的版本名：第一次问起时记下当时的版本。
     */
    public static synchronized String getInstallVersion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("DBTAppConfig", Context.MODE_PRIVATE);
        String version = prefs.getString("install_version", null);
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
     * 反馈：用邮件应用给 feedback_email 写信，主题带应用名和版本。
     */
    public static void showFeedback(Activity activity) {
        String subject = activity.getApplicationInfo().loadLabel(activity.getPackageManager()) + " feedback";
        try {
            subject += " " + activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLogger.warn("DBT-BaseActivityHelper", "no mail app for feedback");
        }
    }
}
