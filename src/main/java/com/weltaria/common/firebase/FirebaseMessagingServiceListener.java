/*
 * Acts as the Firebase messaging service. Each incoming push message is handed to the FCMManager
 * obtained from DBTClient, and a refreshed token is only written to the debug log.
 */
package com.weltaria.common.firebase;

import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FCMManager;
import com.weltaria.common.utils.AppLogger;

@Keep
public class FirebaseMessagingServiceListener extends FirebaseMessagingService {
    private static final String TAG = "FirebaseMessagingServiceListener";

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        super.onMessageReceived(message);

        // An exception from the manager lookup or from message handling is caught and logged with
        // its stack trace here, not thrown out of the service callback.
        try {
            DBTClient.getManager(FCMManager.class).receiveMessageFromRemoteMessage(message);
        } catch (Exception e) {
            AppLogger.logError(TAG, "onMessageReceived error: " + Log.getStackTraceString(e));
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        AppLogger.logDebug(TAG, "==token==" + token);

    }
}
