/*
 * Bundle and message contract; DBTClient.getManager resolves implementations by this interface's
 * simple name.
 */
package com.weltaria.common.managers;

import android.os.Bundle;

public interface FCMManager {
    boolean isValidFCMBundle(Bundle bundle);

    void receiveMessageFromBundle(Bundle bundle);

    void receiveMessageFromRemoteMessage(Object message);
}
