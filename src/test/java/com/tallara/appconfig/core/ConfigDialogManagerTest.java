/*
 * Checks the upgrade dialog that the app builds from the configuration served by StandInServer.
 * startOffering writes a version code, a fresh strategy ID and a show limit of one into the shared
 * config. It then starts MainGameAct3, waits until ConfigStore holds that strategy, marks the
 * activity as the top task and cycles pause and resume. settle gives the main looper about half a
 * second, so a test can assert that no new dialog appeared.
 */
package com.tallara.appconfig.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.obdavex.ziyou.MainGameAct3;
import com.obdavex.ziyou.Waits;
import com.obdavex.ziyou.page.WithServer;
import com.tallara.appconfig.dialogs.ConfigDialog;
import com.tallara.appconfig.utils.ConfigStore;
import com.weltaria.common.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.UUID;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ConfigDialogManagerTest extends WithServer {

    private ActivityController<MainGameAct3> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** Starts the app with the server offering configCode, waits for the strategy, comes back to the front. */
    private MainGameAct3 startOffering(String configCode) throws Exception {
        // A random strategy ID lets the wait below tell this test's config from one stored by an
        // earlier test.
        String strategy = UUID.randomUUID().toString();
        // Edits hold the shared config object's lock, as every change to it in these tests does.
        synchronized (StandInServer.config) {
            JsonObject upgrade = StandInServer.config.getAsJsonObject("upgrade");
            upgrade.addProperty("configCode", configCode);
            upgrade.addProperty("strategyID", strategy);
            upgrade.addProperty("showCountLimit", 1);
        }
        controller = Robolectric.buildActivity(MainGameAct3.class).setup();
        MainGameAct3 activity = controller.get();
        Waits.until("strategy", () -> ConfigStore.getConfigBean(activity) != null
                && strategy.equals(ConfigStore.getConfigBean(activity).getStrategyID()));
        // the host's task list: the started activity is on top
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = activity.getComponentName();
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        // The resume inside setup may have run before the strategy was stored, so pausing and
        // resuming again lets the resume-time check see it.
        controller.pause().resume();
        return activity;
    }

    /**
     * Ten rounds of advancing the main looper 50 ms and sleeping 50 ms of real time give work on
     * background threads time to post back and be run.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    @Test
    public void aNewerVersionShowsTheDialogUpToItsShowLimit() throws Exception {
        startOffering("1.1.0");
        Waits.until("upgrade dialog", () -> ShadowDialog.getLatestDialog() instanceof ConfigDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(R.id.config_content).isShown());
        dialog.findViewById(R.id.config_cancel).performClick();
        assertFalse(dialog.isShowing());

        // the limit of one show a day is reached
        controller.pause().resume();
        settle();
        // The second resume created no new dialog, so the latest is still the dismissed one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theInstalledVersionShowsNoDialog() throws Exception {
        // A dialog from an earlier test may still be the latest, so the check accepts either that
        // one or anything that is not a ConfigDialog.
        Dialog before = ShadowDialog.getLatestDialog();
        startOffering("1.0.0");
        settle();
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(latest == before || !(latest instanceof ConfigDialog));
    }
}
