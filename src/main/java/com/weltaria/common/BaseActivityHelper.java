package com.weltaria.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.tallara.common.statistic.EventReporter;
import com.weltaria.common.utils.AppLogger;

import java.util.HashMap;

import app.ads.bridge.core.DataStore;

/**
 * Activity 侧的 SDK 入口：在线参数与反馈。
 */
public class BaseActivityHelper {
    public static final String GLOBE_INTENT = "GlobeIntent";

    /**
     * 在线参数；在线配置还没接入，参数表为空，一律返回 ""，调用方用各自的默认值。
     */
    public static String getOnlineConfigParams(String key) {
        return "";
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
        for (int platform : platforms) {
            EventReporter.onNewEvent(eventId, params, platform);
        }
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
