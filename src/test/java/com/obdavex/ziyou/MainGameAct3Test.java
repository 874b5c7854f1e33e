/*
 * Runs MainGameAct3 under Robolectric to check its bottom-bar navigation, the exit prompt on back,
 * and how SourcePathPair events posted on EventBus open a picture's ColorCreateDialog. An event
 * that arrives while the activity is paused is parked in the static PendingState.pendingEvent and
 * handled on resume. Events that can't open while no main activity is set are retried. Every test
 * starts through start(), and the teardown relies on that.
 */
package com.obdavex.ziyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.obdavex.data.bean.SourceBean;
import com.obdavex.data.entity.SourcePathPair;
import com.obdavex.ziyou.dialog.ColorCreateDialog;
import com.weltaria.app.base.AppBaseApp;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainGameAct3Test {

    private ActivityController<MainGameAct3> controller;

    @After
    public void tearDown() {
        // pendingEvent is static, so it is cleared here so that an event parked by one test cannot
        // open a dialog in the next.
        PendingState.pendingEvent = null;
        controller.pause().stop().destroy();
    }

    private MainGameAct3 start() {
        // setup() takes the activity through create, start and resume, and idle() then runs what
        // those steps posted to the main looper.
        controller = Robolectric.buildActivity(MainGameAct3.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static int currentDestination(MainGameAct3 activity) {
        // The destination comes from the controller of the nav_host_fragment view, so it is the
        // graph's current screen id.
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
        return nav.getCurrentDestination().getId();
    }

    @Test
    public void startsOnLibraryAndTheBarSwitchesTabs() {
        MainGameAct3 activity = start();
        assertEquals(R.id.zyLibFragment, currentDestination(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_bar).getVisibility());

        // Runs a simulated second of delayed start-up work before the tab is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.zy_mywork).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.zyMyWorkFragment, currentDestination(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_bar).getVisibility());

        // back on a home tab asks to exit instead of leaving
        activity.onBackPressed();
        // A dialog is shown and the destination is unchanged, so back was handled without popping
        // the tab.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals(R.id.zyMyWorkFragment, currentDestination(activity));
    }

    @Test
    public void anOpenEventReceivedWhilePausedWaitsForTheNextResume() {
        start();
        controller.pause();
        SourcePathPair event = new SourcePathPair(new SourceBean(), "path");
        EventBus.getDefault().post(event);
        shadowOf(Looper.getMainLooper()).idle();
        // The very event instance is kept, not a copy.
        assertSame(event, PendingState.pendingEvent);
        // Keeps the latest dialog so far, to prove that a new one appears after the resume.
        Dialog before = ShadowDialog.getLatestDialog();

        // after the resume the parked event opens the picture's versions dialog
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(PendingState.pendingEvent);
        assertNotSame(before, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ColorCreateDialog);
    }

    @Test
    public void anOpenEventThatCantOpenYetIsRetriedWithTheLatestPicture() {
        MainGameAct3 activity = start();
        SourceBean first = new SourceBean();
        first.id = 1;
        SourceBean second = new SourceBean();
        second.id = 2;
        // with no main activity the pictures can't open yet: both events go to the retry
        AppBaseApp.cur().setMainAct(null);
        EventBus.getDefault().post(new SourcePathPair(first, "path"));
        EventBus.getDefault().post(new SourcePathPair(second, "path"));
        AppBaseApp.cur().setMainAct(activity);

        // Once the main activity is back, 300 ms of looper time lets the retry run and show its
        // dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ColorCreateDialog);
        // bean is read by reflection; because it holds the second picture, the retry opened the
        // later event.
        assertSame(second, ReflectionHelpers.getField(dialog, "bean"));
    }
}
