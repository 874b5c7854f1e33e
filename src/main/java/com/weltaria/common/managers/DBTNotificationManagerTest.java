/*
 * Notification manager that does no notification work. Each method logs its argument under the
 * COM-COMNotificationManager tag, and getNotifyOpenState always returns false, so callers see
 * notifications as switched off.
 */
package com.weltaria.common.managers;

import com.weltaria.common.utils.AppLogger;

public class DBTNotificationManagerTest implements DBTNotificationManager {

    @Override
    public void cancelCurNotify(String id) {
        AppLogger.log("COM-COMNotificationManager", "Test cancelCurNotify..>" + id);
    }

    @Override
    public boolean getNotifyOpenState() {
        AppLogger.log("COM-COMNotificationManager", "Test getNotifyOpenState..>");
        return false;
    }

    @Override
    public void showDelayNotify(String json) {
        AppLogger.log("COM-COMNotificationManager", "Test showDelayNotify..>" + json);
    }
}
