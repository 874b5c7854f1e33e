/*
 * Reports how long a fragment stays resumed as "mode_gaming" events, in seconds, with the module
 * name and key. onResume starts a ticker that reports 60 every minute and resets lastResumeTime;
 * onPause cancels it and reports the seconds since the last reset.
 */
package com.obdavex.ziyou.page;

import app.ads.bridge.AdFacade;
import com.obdavex.ziyou.ZiyouGameConfig;
import com.weltaria.app.ui.LazyFragment;

import java.util.HashMap;

public abstract class ZyLazyFragmentLeveBase extends LazyFragment {

    public void reportGamingDuration(int duration) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("game_name", ZiyouGameConfig.getModuleName());
        params.put("mode_name", ZiyouGameConfig.getModuleKey());
        params.put("_duration", duration);
        AdFacade.trackEvent("mode_gaming", params);
    }

    private Runnable ticker;
    public long lastResumeTime = 0;

    @Override
    public void onPause() {
        super.onPause();

        if(ticker != null) {
            getHandler().removeCallbacks(ticker);
        }

        // Example: resumed for 150 s, the ticker reports 60 at 60 s and at 120 s, then pause
        // reports 30000 ms / 1000 = 30.
        int delta = (int) (System.currentTimeMillis() - lastResumeTime);

        if (delta > 0) {
            reportGamingDuration(delta/1000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The ticker is created once and reused; a pending run is removed before reposting, so
        // only one is queued.
        if(ticker != null) {
            getHandler().removeCallbacks(ticker);
        }else {
            // 前台期间每分钟上报一次游戏时长
            ticker = new Runnable() {
                @Override
                public void run() {
                    reportGamingDuration(60);
                    lastResumeTime = System.currentTimeMillis();
                    getHandler().postDelayed(this, 60 * 1000);
                }
            };
        }

        lastResumeTime = System.currentTimeMillis();
        getHandler().postDelayed(ticker, 60 * 1000);
    }
}
