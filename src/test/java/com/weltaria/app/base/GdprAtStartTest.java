/*
 * Follows the consent dialogs on a first start of MainGameAct3. The privacy confirm dialog comes
 * first, and once it is accepted the GDPR dialog appears under the fr-rFR qualifiers. Under the
 * default qualifiers no GDPR dialog follows and the stored state stays unknown.
 */
package com.weltaria.app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.common.privacy.gdpr.GDPRProviderImpl;
import com.obdavex.ziyou.MainGameAct3;
import com.weltaria.common.R;
import com.weltaria.common.UserApp;
import com.weltaria.common.consent.GdprHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The first start asks a player in the EEA for GDPR consent once the privacy confirm page is agreed to.
 */
@RunWith(RobolectricTestRunner.class)
public class GdprAtStartTest {

    /** Starts the game and agrees to the privacy terms; gives the privacy page's dialog. */
    private static AlertDialog startAndAgreeToPrivacy() {
        Robolectric.buildActivity(MainGameAct3.class).setup();
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        // The title is compared with the string resource, so the check holds in whichever locale
        // the test runs.
        assertEquals(UserApp.curApp().getString(R.string.privacy_confirm_title), shadowOf(privacy).getTitle().toString());
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the click posted, so the next dialog, if any, is
        // already showing.
        shadowOf(Looper.getMainLooper()).idle();
        return privacy;
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void inTheEeaTheFirstStartAsksOnceAndKeepsTheAnswer() {
        startAndAgreeToPrivacy();
        AlertDialog gdpr = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(UserApp.curApp().getString(R.string.gdpr_title), shadowOf(gdpr).getTitle().toString());
        gdpr.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GDPRProviderImpl.STATE_AGREE, GdprHelper.getGdprStateCode(UserApp.curApp()));

        // a new start: neither page shows again
        int shown = ShadowDialog.getShownDialogs().size();
        // A second setup in the same test sees the stored answers, so an unchanged shown-dialog
        // count means neither dialog asked again.
        Robolectric.buildActivity(MainGameAct3.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void outsideTheEeaNoGdprDialogShows() {
        AlertDialog privacy = startAndAgreeToPrivacy();
        // The privacy dialog is still the latest alert, so no alert dialog followed it.
        assertSame(privacy, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(GDPRProviderImpl.STATE_UNKNOWN, GdprHelper.getGdprStateCode(UserApp.curApp()));
    }
}
