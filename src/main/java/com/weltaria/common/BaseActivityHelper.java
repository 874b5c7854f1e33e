package com.weltaria.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.common.act.v2.ActivityHolder;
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
     * 绑定到 Activity：从这里起 ActivityHolder 跟踪前台的 Activity（SDK 回调按它投递）。
     */
    public void init(Activity act) {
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
