/*
 * Setup, event and property contract. Events come either as a Bundle or as a Map;
 * DBTClient.getManager resolves implementations by this interface's simple name.
 */
package com.weltaria.common.managers;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

public interface FirebaseManager {
    void init(Context context);

    void onEventBundle(String event_id, Bundle bundle);

    void onEventMap(String event_id, Map<String, Object> data);

    void setUserProperty(String k, String v);
}
