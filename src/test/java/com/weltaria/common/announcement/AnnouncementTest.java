/*
 * Exercises the announcement dialog that MainGameAct3 shows from StandInServer's reply. Each test
 * sets StandInServer.announcement to an object built by announcement, starts the activity as a
 * returning player, and waits either for a showing dialog or for the n-th log line of an answered
 * request. Log counts double as event checks, and view ids are resolved by name at run time.
 * tearDown clears the failure flag and destroys the activity unless it is already destroyed.
 */
package com.weltaria.common.announcement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obdavex.ziyou.MainGameAct3;
import com.obdavex.ziyou.Waits;
import com.obdavex.ziyou.page.WithServer;
import com.weltaria.common.announcement.dialog.ImageAnnouncementDialog;
import com.weltaria.common.announcement.dialog.TextAnnouncementDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import server.StandInServer;

/**
 * The main activity asks the stand-in for its announcement once its first screen is up.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnnouncementTest extends WithServer {

    private ActivityController<MainGameAct3> controller;

    @After
    public void tearDown() {
        // The failure flag is static on the server, so it is cleared after every test, whatever
        // the outcome.
        StandInServer.failAnnouncement = false;
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Type 1 shows a TextAnnouncementDialog and type 2 an ImageAnnouncementDialog. clickBehavior 1
     * finishes the game, while 2 only closes the dialog, as the tests below check.
     */
    private static JsonObject announcement(String id, int type, String image, int clickBehavior) {
        JsonObject a = new JsonObject();
        a.addProperty("announcementId", id);
        a.addProperty("announcementType", type);
        a.addProperty("announcementTitle", "Notice");
        a.addProperty("announcementContent", "<p>Read <a href=\"https://example.com/\">more</a></p>");
        a.addProperty("announcementImageUrl", image);
        a.addProperty("clickBehavior", clickBehavior);
        return a;
    }

    /** A returning player, who has agreed to the privacy terms: no confirm page at the start. */
    private MainGameAct3 start() {
        // With the privacy terms already agreed, the only dialog to wait for is the announcement.
        RuntimeEnvironment.getApplication().getSharedPreferences("dbt_privacy", 0).edit().putBoolean("privacy_agreed", true).apply();
        controller = Robolectric.buildActivity(MainGameAct3.class).setup();
        return controller.get();
    }

    /**
     * Counts log lines of any tag containing text; nothing here clears the log, so a second start
     * within one test adds to the same counts.
     */
    private static long logged(String text) {
        return ShadowLog.getLogs().stream().filter(l -> l.msg.contains(text)).count();
    }

    /** Waits for the n-th answered request, then lets its answer reach the screen. */
    private static void awaitAnswer(String logText, int n) throws Exception {
        Waits.until(logText, () -> logged(logText) >= n);
        // The log line can appear before the answer's work on the main thread has run, so the
        // looper is idled after it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog awaitDialog() throws Exception {
        Waits.until("announcement", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static int id(Dialog dialog, String name) {
        // Ids are looked up by resource name in the dialog's own package.
        return dialog.getContext().getResources().getIdentifier(name, "id", dialog.getContext().getPackageName());
    }

    @Test
    public void aTextAnnouncementShowsOnceAndNotAgainWhenSeen() throws Exception {
        StandInServer.announcement = announcement("text-1", 1, "", 2);
        start();
        Dialog dialog = awaitDialog();
        assertTrue(dialog instanceof TextAnnouncementDialog);
        assertEquals("Notice", ((TextView) dialog.findViewById(id(dialog, "announcement_title"))).getText().toString());
        assertTrue(((TextView) dialog.findViewById(id(dialog, "announcement_content"))).getText().toString().contains("Read more"));
        assertEquals(1, logged("onEvent announcement_show"));

        // "close" dismisses the dialog and leaves the game running
        dialog.findViewById(id(dialog, "announcement_click")).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(controller.get().isFinishing());

        // the next start of the game: the same announcement is not shown again
        controller.pause().stop().destroy();
        start();
        // The second request-success line belongs to the second start, so its answer has been
        // handled by the time the checks below run.
        awaitAnswer("onEvent announcement_request_success", 2);
        // getShownDialogs covers the whole test, so a count of one means only the first start
        // showed a dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(1, logged("onEvent announcement_show"));
    }

    @Test
    public void anImageAnnouncementShowsItsImage() throws Exception {
        StandInServer.announcement = announcement("image-1", 2, "announcement/notice.png", 2);
        start();
        Dialog dialog = awaitDialog();
        assertTrue(dialog instanceof ImageAnnouncementDialog);
        ImageView image = dialog.findViewById(id(dialog, "announcement_image"));
        // the stand-in's 600x800 picture
        assertEquals(600, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(800, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void aStopServiceAnnouncementClosesTheGame() throws Exception {
        StandInServer.announcement = announcement("stop-1", 1, "", 1);
        MainGameAct3 activity = start();
        Dialog dialog = awaitDialog();
        dialog.findViewById(id(dialog, "announcement_click")).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        // For clickBehavior 1 the close event logs its type as stop_service.
        assertEquals(1, logged("announcement_close {type=stop_service}"));
    }

    @Test
    public void noAnnouncementOrAServerErrorShowsNothing() throws Exception {
        StandInServer.announcement = null;
        start();
        awaitAnswer("onEvent announcement_request_success", 1);
        // An empty announcement still counts as a successful request but shows nothing.
        assertNull(ShadowDialog.getLatestDialog());

        controller.pause().stop().destroy();
        StandInServer.announcement = announcement("text-2", 1, "", 2);
        // The server now answers with an error although an announcement is set. No dialog shows,
        // and the success count stays at the one from the first start.
        StandInServer.failAnnouncement = true;
        start();
        // Volley logs the HTTP error before handing it to the callback
        awaitAnswer("Unexpected response code 500", 1);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, logged("onEvent announcement_request_success"));
    }
}
