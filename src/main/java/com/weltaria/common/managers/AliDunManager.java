/*
 * Setup and session contract; DBTClient.getManager resolves implementations by this interface's
 * simple name.
 */
package com.weltaria.common.managers;

import android.content.Context;

public interface AliDunManager {
    void init(Context context);

    void initApplication(Context context);

    String getSecuritySession();
}
