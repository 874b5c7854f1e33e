/*
 * Application class that initializes MMKV after the base app's own startup.
 */
package com.obdavex.ziyou;

import com.weltaria.app.base.AppUserApp;
import com.tencent.mmkv.MMKV;

public class MainGameApp3 extends AppUserApp {
    @Override
    public void onCreate() {
        super.onCreate();
        MMKV.initialize(this);
    }
}
