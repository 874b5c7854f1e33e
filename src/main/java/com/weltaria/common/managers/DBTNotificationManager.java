/*
 * Three-method contract; DBTClient.getManager resolves implementations by this interface's simple
 * name.
 */
package com.weltaria.common.managers;

public interface DBTNotificationManager {
    void cancelCurNotify(String id);

    boolean getNotifyOpenState();

    void showDelayNotify(String json);
}
