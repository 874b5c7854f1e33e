package com.weltaria.app.base;

import com.weltaria.common.onlineconfig.OnlineConfig;

/**
 * The Application the game module extends; it sets nothing up that reads MMKV, which the
 * subclass initialises after its own super.onCreate(). It starts the online config sync.
 */
public class AppUserApp extends AppBaseApp {

    @Override
    public void onCreate() {
        super.onCreate();
        OnlineConfig.init(this).sync();
    }
}
