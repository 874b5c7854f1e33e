/*
 * Implements AnnouncementManager with a single callback that only logs its name, prefixed test-,
 * under the COM-AnnouncementManager tag.
 */
package com.weltaria.common.managers;

import android.content.Context;

import androidx.annotation.Keep;

import com.weltaria.common.utils.AppLogger;

/**
 * 公告模块测试类
 */
@Keep
public class AnnouncementManagerTest implements AnnouncementManager {

    private void log(String msg) {
        AppLogger.log("COM-AnnouncementManager", "test-" + msg);
    }

    @Override
    public void initInGameFirstSceneLoadEnd(Context context) {
        log("initInGameFirstSceneLoadEnd");
    }

}//class end
