/*
 * Turns push messages into one JSON string handed to the shared activity helper, and reports a
 * cm_message event per valid arrival. Messages arrive as an intent Bundle (tagged inactive) or a
 * Firebase RemoteMessage (tagged active). Both paths copy the id and three optional fields into a
 * map for convertData, which drops ids this instance has already seen and passes on only typed
 * messages. Unless an online switch disables push, the constructor enables auto-init and tries to
 * start an optional helper loaded by name.
 */
package com.weltaria.third.manager;

import android.os.Bundle;

import androidx.annotation.Keep;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.managers.FCMManager;
import com.weltaria.common.utils.AppLogger;
import com.weltaria.common.utils.TypeUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class FCMManagerImp implements FCMManager {

    /**
     * Holder for the three optional fields; a field left unset stays null and is then left out of
     * the JSON built in handleMessage.
     */
    static class FcmMessage {
        public String getType() {
            return type;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        private String type;
        private String action;
        private String data;

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Keys read from incoming messages and reused as the key names of the outgoing JSON; the id
     * key alone decides whether a Bundle counts as a push message.
     */
    private static final String FCM_Message_ID_KEY = "google.message_id";
    private static final String FCM_Type = "FCM_TYPE";
    private static final String FCM_Action = "FCM_ACTION";
    private static final String FCM_DataField = "FCM_DATAFEILD";


    /**
     * Ids already handled by this instance; entries are only added, so the list grows by one per
     * distinct id.
     */
    private List<String> messages = new ArrayList<>();


    /**
     * Only a parsed value of exactly 1 skips setup; 0, 2 or any other value enables auto-init and
     * the optional helper.
     */
    public FCMManagerImp() {
        int disableFcm = TypeUtil.parseInt(BaseActivityHelper.getOnlineConfigParams("disable_fcm"), 0);
        boolean fcmDisabled = disableFcm == 1;
        if (!fcmDisabled) {
            FirebaseMessaging.getInstance().setAutoInitEnabled(true);
            checkAndSetUpOneSignalPlugin();
        }
    }


    /**
     * The id is recorded before the type check, so a repeat of a typeless message is dropped too;
     * a message without FCM_TYPE is remembered but not forwarded.
     */
    private void convertData(Map<String, String> data) {
        String id = data.get(FCM_Message_ID_KEY);

        if (messages.contains(id)) {
            return;
        }

        messages.add(id);
        if (data.containsKey(FCM_Type)) {
            FcmMessage msg = new FcmMessage();
            msg.setType(data.get(FCM_Type));
            if (data.containsKey(FCM_Action)) {
                msg.setAction(data.get(FCM_Action));
            }
            if (data.containsKey(FCM_DataField)) {
                msg.setData(data.get(FCM_DataField));
            }
            handleMessage(msg);
        }

    }

    private void LogD(String msg) {
        AppLogger.log("COM-FCMManager", msg);
    }

    /**
     * org.json drops a key put with a null value, so type x with action open and no data gives
     * {"FCM_TYPE":"x","FCM_ACTION":"open"}; on JSONException nothing is handed on.
     */
    private void handleMessage(FcmMessage message) {
        JSONObject object = new JSONObject();
        try {
            object.put(FCM_Type, message.getType());
            object.put(FCM_Action, message.getAction());
            object.put(FCM_DataField, message.getData());
            String jsonmessage = object.toString();
            LogD("==jsonmessage==" + jsonmessage);
            BaseActivityHelper.setGlobeIntent(jsonmessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the class through its no-argument constructor and invokes initSDK; any failure, from
     * a missing class to an exception inside initSDK, is logged as not found.
     */
    void checkAndSetUpOneSignalPlugin()
    {
        try {
            Class<?> helper = Class.forName("com.dbt.common.third.OneSignalHelper");
            Object obj = helper.newInstance();
            Method method = helper.getDeclaredMethod("initSDK");
            method.invoke(obj);
        } catch (Exception e) {
            LogD("OneSignal not Found!");
        }
    }

    /**
     * A null bundle throws inside the try and yields false.
     */
    @Override
    public boolean isValidFCMBundle(Bundle bundle) {
        try {
            return bundle.keySet().contains(FCM_Message_ID_KEY);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void receiveMessageFromBundle(Bundle bundle) {
        LogD("receiveMessageFromBundle");

        // The event below is sent for every valid bundle, even one whose id convertData drops as a
        // repeat.
        if (isValidFCMBundle(bundle))
        {
            // Concatenation makes any id value text, so a Long 42 becomes "42" and a null value
            // becomes "null".
            String id = "" + bundle.get(FCM_Message_ID_KEY);

            Map<String, String> data = new HashMap<>();
            data.put(FCM_Message_ID_KEY, id);

            // The casts accept null but expect Strings; a value of another type throws out of this
            // method before any event is sent.
            String type = (String) bundle.get(FCM_Type);
            String action = (String) bundle.get(FCM_Action);
            String datafield = (String) bundle.get(FCM_DataField);

            if (type != null) {
                data.put(FCM_Type, type);
            }
            if (action != null) {
                data.put(FCM_Action, action);
            }
            if (datafield != null) {
                data.put(FCM_DataField, datafield);
            }

            convertData(data);

            HashMap<String, Object> params = new HashMap<>();
            params.put("type", "fcm");
            params.put("appState", "inactive");
            BaseActivityHelper.onNewEvent("cm_message", params, new int[]{1});
        }
    }

    @Override
    public void receiveMessageFromRemoteMessage(Object message) {
        LogD("receiveMessageFromRemoteMessage");

        // Without an id the method returns before forwarding or reporting anything.
        RemoteMessage remoteMessage = (RemoteMessage) message;

        String id = remoteMessage.getMessageId();
        if (id == null) {
            return;
        }
        Map<String, String> data =remoteMessage.getData();

        // Only the three known keys are copied into this fresh map; other payload entries are
        // ignored.
        Map<String, String> datalist = new HashMap<>();
        datalist.put(FCM_Message_ID_KEY, id);

        String type = data.get(FCM_Type);
        String action = data.get(FCM_Action);
        String datafield = data.get(FCM_DataField);

        if (type != null) {
            datalist.put(FCM_Type, type);
        }
        if (action != null) {
            datalist.put(FCM_Action, action);
        }
        if (datafield != null) {
            datalist.put(FCM_DataField, datafield);
        }

        convertData(datalist);

        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "fcm");
        params.put("appState", "active");
        BaseActivityHelper.onNewEvent("cm_message", params, new int[]{1});
    }
}
