package com.weltaria.third.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.obdavex.ziyou.MainGameAct3;
import com.obdavex.ziyou.Waits;
import com.obdavex.ziyou.page.WithServer;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.firebase.FirebaseMessagingServiceListener;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FCMManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLog;

import java.util.UUID;

import app.ads.bridge.core.DataStore;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FirebaseJobsTest extends WithServer {

    @Test
    public void aPushMessageReachesTheGamesDataOncePerId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String id = "m-" + UUID.randomUUID();
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
        message.putExtra("google.message_id", id);
        message.putExtra("from", "100000000001");
        message.putExtra("FCM_TYPE", "gift");
        message.putExtra("FCM_DATAFEILD", "{\"coins\":50}");
        // A high-priority message, as the device delivers it: Firebase's receiver starts the
        // service the manifest names for MESSAGING_EVENT (the host only creates that service).
        message.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        message.setPackage(app.getPackageName());
        app.sendBroadcast(message);
        // (Firebase's token registration with Play services may be started before it)
        Intent[] started = new Intent[1];
        Waits.until("the messaging service's start", () -> {
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                started[0] = "com.google.firebase.MESSAGING_EVENT".equals(next.getAction()) ? next : started[0];
            }
            return started[0] != null;
        });
        Intent start = started[0];
        assertEquals(FirebaseMessagingServiceListener.class.getName(), app.getPackageManager().resolveService(start, 0).serviceInfo.name);
        Robolectric.buildService(FirebaseMessagingServiceListener.class, start).create().startCommand(0, 1);

        String[] stored = new String[1];
        Waits.until("the game's data", () -> (stored[0] = DataStore.getInstance().take(BaseActivityHelper.GLOBE_INTENT)) != null);
        JSONObject json = new JSONObject(stored[0]);
        assertEquals("gift", json.getString("FCM_TYPE"));
        assertEquals("{\"coins\":50}", json.getString("FCM_DATAFEILD"));

        // the same id through the launch-Bundle entry is not handled again
        Bundle again = new Bundle();
        again.putString("google.message_id", id);
        again.putString("FCM_TYPE", "gift");
        DBTClient.getManager(FCMManager.class).receiveMessageFromBundle(again);
        assertNull(DataStore.getInstance().take(BaseActivityHelper.GLOBE_INTENT));
    }

    @Test
    public void aTappedNotificationsDataIsStoredAtStartAndNothingWithoutOne() throws Exception {
        DataStore.getInstance().take(BaseActivityHelper.GLOBE_INTENT);
        Robolectric.buildActivity(MainGameAct3.class).setup().pause().stop().destroy();
        assertNull(DataStore.getInstance().take(BaseActivityHelper.GLOBE_INTENT));

        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainGameAct3.class);
        launch.putExtra("google.message_id", "m-" + UUID.randomUUID());
        launch.putExtra("FCM_TYPE", "gift");
        launch.putExtra("FCM_ACTION", "open");
        launch.putExtra("FCM_DATAFEILD", "{\"coins\":20}");
        ShadowLog.clear();
        Robolectric.buildActivity(MainGameAct3.class, launch).setup().pause().stop().destroy();
        JSONObject json = new JSONObject((String) DataStore.getInstance().take(BaseActivityHelper.GLOBE_INTENT));
        assertEquals("open", json.getString("FCM_ACTION"));
        assertEquals("{\"coins\":20}", json.getString("FCM_DATAFEILD"));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("onNewEvent cm_message") && log.msg.contains("appState=inactive")));
    }

    @Test
    public void remoteConfigAnswersTheStandInsValueWithoutItsHash() throws Exception {
        FireconfigManagerImp config = new FireconfigManagerImp();
        config.init();
        Waits.until("the fetched config", () -> !config.getFireConfigValue("ShowShare").isEmpty());
        // the stand-in holds "#1"
        assertEquals("1", config.getFireConfigValue("ShowShare"));
        assertEquals("", config.getFireConfigValue("no_such_key"));
    }
}
