/*
 * The under-age check only writes a log line; no check runs and nothing is reported back.
 */
package com.weltaria.common.managers;

import androidx.annotation.Keep;

import com.weltaria.common.utils.AppLogger;

@Keep
public class AntiAddictionManagerTest implements AntiAddictionManager {

    @Override
    public void startUnderAgeCheck() {
        AppLogger.log("COM-AntiAddictionManager", "Test startUnderAgeCheck");
    }

}
