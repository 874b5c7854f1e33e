/*
 * One-hook contract; DBTClient.getManager resolves implementations by this interface's simple
 * name.
 */
package com.weltaria.common.managers;

import android.content.Context;

public interface AnnouncementManager {
    void initInGameFirstSceneLoadEnd(Context context);
}
