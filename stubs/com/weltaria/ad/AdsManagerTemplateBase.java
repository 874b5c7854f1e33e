// Stand-in for the ads SDK's static entry points: videos are allowed, banners and the remove-ads switch are only logged.
package com.weltaria.ad;

import android.util.Log;

public class AdsManagerTemplateBase {
    static final String TAG = "AdsStandIn";

    public static boolean isAllowShowVideo() {
        return true;
    }

    public static void setRemoveAdsStatic() {
        Log.i(TAG, "setRemoveAds");
    }

    public static void showBannerStatic(int adPosId, boolean top, int height) {
        Log.i(TAG, "showBanner adPosId:" + adPosId + " top:" + top + " height:" + height);
    }

    public static void hideBannerStatic() {
        Log.i(TAG, "hideBanner");
    }
}
