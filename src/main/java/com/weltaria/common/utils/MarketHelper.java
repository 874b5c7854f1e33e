/*
 * Opens an app's store details page for a package, trying a market: intent first and falling back
 * to the Play web page.
 */
package com.weltaria.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * 跳转应用市场的详情页；本包只发 Google Play 渠道，没有市场应用时改用网页。
 */
public class MarketHelper {

    /**
     * channel is only logged. With webOnly set to true, the market intent is skipped. When neither
     * intent can be handled, an error is logged and nothing opens.
     */
    public static void openMarket(Activity activity, String pkgName, String channel, boolean webOnly) {
        AppLogger.log("DBT-MarketHelper", "openMarket pkg:" + pkgName + " channel:" + channel);
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName);
        if (!webOnly) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName)));
                // Returns on success so that the web page is not opened as well.
                return;
            } catch (ActivityNotFoundException e) {
                AppLogger.warn("DBT-MarketHelper", "no market app, open web page");
            }
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, web));
        } catch (ActivityNotFoundException e) {
            AppLogger.logError("DBT-MarketHelper", "no browser");
        }
    }
}
