package com.weltaria.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.weltaria.common.utils.AppLogger;

/**
 * Activity 侧的 SDK 入口：在线参数与反馈。
 */
public class BaseActivityHelper {

    /**
     * 在线参数；在线配置还没接入，参数表为空，一律返回 ""，调用方用各自的默认值。
     */
    public static String getOnlineConfigParams(String key) {
        return "";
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
