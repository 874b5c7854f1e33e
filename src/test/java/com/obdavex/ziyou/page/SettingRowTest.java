/*
 * Checks the My works settings row. The GDPR button's visibility depends on the device region, and
 * a refusal made through its dialog is stored, so a new provider reads it back. The feedback
 * button opens a web page served by the test server. Each test opens My works from a freshly
 * started app.
 */
package com.obdavex.ziyou.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.common.privacy.gdpr.GDPRProviderImpl;
import com.common.webview.BaseWebViewActivity;
import com.obdavex.ziyou.MainGameAct3;
import com.obdavex.ziyou.R;
import com.weltaria.common.UserApp;
import com.weltaria.common.consent.GdprHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * The My works settings row: the GDPR button (EEA only) and the feedback page.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SettingRowTest extends WithServer {

    /**
     * Clicks the My works entry and idles the looper for a second, so the page is laid out before
     * its views are looked up.
     */
    private static MainGameAct3 openMyWorks() throws Exception {
        MainGameAct3 activity = Pictures.start();
        activity.findViewById(R.id.zy_mywork).performClick();
        Pictures.pause(1000);
        return activity;
    }

    /**
     * The de-rDE qualifier sets a German locale in Germany, an EEA region, so the button shows and
     * no choice is stored yet.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void inTheEeaTheGdprChoiceIsKeptAcrossARestart() throws Exception {
        MainGameAct3 activity = openMyWorks();
        View gdpr = activity.findViewById(R.id.gdpr_iv);
        assertEquals(View.VISIBLE, gdpr.getVisibility());
        assertEquals(GDPRProviderImpl.STATE_UNKNOWN, GdprHelper.getGdprStateCode(activity));
        assertTrue(!GdprHelper.isGdprEngagementSatisfied());

        gdpr.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button refuses consent. The activity is then finished, so the checks below
        // read stored state rather than the open page.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Pictures.pause(100);
        activity.finish();

        // a new provider reads the kept choice back, as after a restart
        GDPRProviderImpl restarted = new GDPRProviderImpl();
        assertEquals(GDPRProviderImpl.STATE_REFUSE, restarted.getGDPRStateCode(UserApp.curApp()));
        assertTrue(restarted.isSatisfiedGDPREngagement());
        assertTrue(!restarted.canCollectDataInEEA(UserApp.curApp()));
    }

    @Test
    public void outsideTheEeaTheGdprButtonIsHidden() throws Exception {
        // Without qualifiers the default region lies outside the EEA, so the button stays hidden
        // and collecting data is allowed.
        MainGameAct3 activity = openMyWorks();
        assertEquals(View.GONE, activity.findViewById(R.id.gdpr_iv).getVisibility());
        assertTrue(GdprHelper.canCollectDataInEea(activity));
    }

    @Test
    public void theFeedbackButtonOpensTheServersFeedbackPage() throws Exception {
        MainGameAct3 activity = openMyWorks();
        activity.findViewById(R.id.feedback_iv).performClick();

        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra(BaseWebViewActivity.URL_KEY);
        assertEquals("https://127.0.0.1:30004/feedback.html", url);
        // Fetches the URL handed to the web activity directly. The \A delimiter makes Scanner
        // return the whole body as one token, which must contain the page's
        // FeedBackAct.sendStatistic call.
        try (InputStream in = new URL(url).openStream()) {
            String html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            assertTrue(html.contains("FeedBackAct.sendStatistic"));
        }
    }
}
