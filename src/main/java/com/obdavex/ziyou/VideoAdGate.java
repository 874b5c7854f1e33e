/*
 * Decides whether a rewarded video ad may be shown, and skipping is never allowed.
 */
package com.obdavex.ziyou;

import com.obdavex.ziyou.manager.AdRemover;
import com.obdavex.ziyou.manager.UserDataManager;
import com.weltaria.ad.AdsManagerTemplateBase;

public class VideoAdGate {

    public static boolean isSkipAllowed() {
        return false;
    }

    /**
     * true 表示可以显示广告，都满足才能显示
     */
    public static boolean canShowVideoAd() {
        // Free users and users with ads removed are refused before the ads manager is asked. All
        // three checks must pass.
        if (UserDataManager.getInstance().getFreeUserFlag() > 0) {
            return false;
        }
        if (AdRemover.getInstance().isAdRemoved()) {
            return false;
        }
        return AdsManagerTemplateBase.isAllowShowVideo();
    }
}
