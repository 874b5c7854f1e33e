package com.weltaria.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.common.webview.BaseWebViewActivity;
import com.weltaria.common.net.NetConfig;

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
     * 反馈：在应用内网页打开反馈页（地址取自 net_hosts 的 feedback），页面通过 FeedBackAct 回调。
     */
    public static void showFeedback(Activity activity) {
        Intent intent = new Intent(activity, BaseWebViewActivity.class);
        intent.putExtra(BaseWebViewActivity.TITLE_KEY, activity.getString(R.string.feedback_title));
        intent.putExtra(BaseWebViewActivity.URL_KEY, NetConfig.getInstance().getHostUrl("feedback") + "feedback.html");
        activity.startActivity(intent);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
