package com.weltaria.app.base;

import com.dbt.annotation.router.DBTRouter;
import com.weltaria.common.onlineconfig.OnlineConfig;
import com.weltaria.route.sensitiveword.SensitiveWordProvider;

/**
 * The Application the game module extends; it sets nothing up that reads MMKV, which the
 * subclass initialises after its own super.onCreate(). It starts the online config sync and loads the
 * sensitive-word list (which checks for a newer list later).
 */
public class AppUserApp extends AppBaseApp {

    @Override
    public void onCreate() {
        // super first, so Firebase and its managers exist before the online config and word list
        // start.
        super.onCreate();
        OnlineConfig.init(this).sync();
        DBTRouter.getInstance().getSingleProvider(SensitiveWordProvider.class).init();
    }
}
