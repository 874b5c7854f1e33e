/*
 * Implements AliDunManager without doing any work. Every call is logged under the
 * COM-AliDunManager tag with a test- prefix, and getSecuritySession hands back an empty string.
 */
package com.weltaria.common.managers;

import android.content.Context;

import androidx.annotation.Keep;

import com.weltaria.common.utils.AppLogger;

/**
 * 阿里盾测试类
 */
@Keep
public class AliDunManagerTest implements AliDunManager {


    private void log(String msg) {
        AppLogger.log("COM-AliDunManager", "test-" + msg);
    }

    @Override
    public void init(Context context) {
        log("init");
    }

    @Override
    public void initApplication(Context context) {
        log("initApplication");
    }


    @Override
    public String getSecuritySession() {
        log("getSecuritySession");
        return "";
    }

}
