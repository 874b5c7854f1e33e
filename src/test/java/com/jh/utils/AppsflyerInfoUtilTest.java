/*
 * Tests how AppsflyerInfoUtil takes the media source from the server and when it stops polling.
 * Reflection clears the singleton between runs and reads private state. mRequestTask is the poll
 * tick, mServiceExecutorService the scheduler and mRetryCount the failure count.
 * StandInServer.tamperReplies switches the server to spoiled replies.
 */
package com.jh.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.obdavex.ziyou.MainGameAct3;
import com.obdavex.ziyou.Waits;
import com.obdavex.ziyou.page.WithServer;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;

import server.StandInServer;

/**
 * The server poll runs every three minutes; the tests run its task themselves, one tick at a time.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppsflyerInfoUtilTest extends WithServer {

    @Before
    public void install() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Gives the device a fixed ANDROID_ID for the requests.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Clears the static singleton, so each test starts with a new AppsflyerInfoUtil.
        field("instance").set(null, null);
    }

    @After
    public void spoilNoMore() {
        // Restores normal replies, so later tests are not affected.
        StandInServer.tamperReplies = false;
    }

    private static Field field(String name) throws Exception {
        Field f = AppsflyerInfoUtil.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static boolean stopped(AppsflyerInfoUtil util) throws Exception {
        // Polling counts as stopped only when the executor is shut down and the task field is
        // cleared.
        return ((ExecutorService) field("mServiceExecutorService").get(util)).isShutdown() && field("mRequestTask").get(util) == null;
    }

    @Test
    public void theStartedAppKeepsTheServersMediaSourceAndStopsPolling() throws Exception {
        // the started app: the attribution SDK reports the install, the player agrees to the privacy terms
        Robolectric.buildActivity(MainGameAct3.class).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        AppsflyerInfoUtil util = AppsflyerInfoUtil.getInstance();
        // Before any server reply, the reported source is "Organic".
        assertEquals("Organic", util.getAppsFlyerData());
        ((Runnable) field("mRequestTask").get(util)).run();
        // One tick is run by hand; the server's source then shows up as the app's media.
        Waits.until("the server's source", () -> "googleadwords_int".equals(UserAppHelper.getAppsflyerMedia()));
        // A successful answer ends polling.
        assertTrue(stopped(util));

        // kept: the next start answers it without polling
        field("instance").set(null, null);
        AppsflyerInfoUtil next = AppsflyerInfoUtil.getInstance();
        assertEquals("googleadwords_int", next.getAppsFlyerData());
        // A null executor shows the new instance never started polling, since a server source was
        // already kept.
        assertNull(field("mServiceExecutorService").get(next));
    }

    @Test
    public void stopsPollingAfterThreeFailures() throws Exception {
        StandInServer.tamperReplies = true;
        // Stores "Organic" as the current attribution before the instance is built, the same value
        // the first test sees before the server answers.
        RuntimeEnvironment.getApplication().getSharedPreferences("dbt_company", Context.MODE_PRIVATE).edit().putString("appsflyer_data", "Organic").commit();
        AppsflyerInfoUtil util = AppsflyerInfoUtil.getInstance();
        util.setServerSwitch(true);
        // The task is read after the switch is turned on and is then run by hand, one tick per
        // loop pass.
        Runnable task = (Runnable) field("mRequestTask").get(util);
        for (int failures = 1; failures <= 2; failures++) {
            task.run();
            // Copied into a final local so the lambda below can read it.
            int expected = failures;
            // Each spoiled reply raises mRetryCount by one. After one and after two failures,
            // polling must still be running.
            Waits.until("failure " + failures, () -> field("mRetryCount").getInt(util) == expected);
            assertTrue(!stopped(util));
        }
        task.run();
        // The third failure shuts polling down.
        Waits.until("polling to stop", () -> stopped(util));
        // After the failures, the source stays "Organic".
        assertEquals("Organic", util.getAppsFlyerData());
        // Nothing is stored under service_appsflyer_data, so the "" default comes back.
        assertEquals("", SharedPreferencesUtil.getInstance().getString("service_appsflyer_data", ""));
    }
}
