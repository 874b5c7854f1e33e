package com.obdavex.ziyou.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obdavex.ziyou.MainGameAct3;
import com.obdavex.ziyou.R;
import com.obdavex.ziyou.manager.AdRemover;
import com.weltaria.ad.DBTGooglePayUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import app.ads.bridge.AdFacade;

/**
 * The Library page's "No ads" and restore buttons, through the billing class PayManager over the
 * stand-in store.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {

    @After
    public void tearDown() throws Exception {
        // The paid flag is static, so it is cleared for the next test.
        DBTGooglePayUtil.setPaidForTest(false);
        newProcess();
    }

    /**
     * The app keeps its ad switch in a static singleton, which outlives a test as it does a page.
     */
    private static void newProcess() throws Exception {
        // Nulling the singleton makes the next getInstance build a fresh one from stored state, as
        // a new process would.
        Field instance = AdRemover.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void anUnpaidOrderFailsWithThePaymentFailedTipAndRestoreFindsNothing() throws Exception {
        MainGameAct3 activity = Pictures.start();
        activity.findViewById(R.id.zy_lib_buy_remove_ads).performClick();
        // Lets the purchase result run and post its toast.
        Pictures.pause(100);
        assertEquals(activity.getString(R.string.google_pay_payment_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(AdRemover.getInstance().isAdRemoved());

        // Keeps the restore tap apart in time from the buy tap.
        Pictures.pause(600);
        activity.findViewById(R.id.zy_lib_restore_remove_ads).performClick();
        assertEquals(activity.getString(R.string.zy_11009), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPaidPurchaseRemovesAdsAndKeepsThatAfterARestart() throws Exception {
        DBTGooglePayUtil.setPaidForTest(true);
        MainGameAct3 activity = Pictures.start();
        activity.findViewById(R.id.zy_lib_buy_remove_ads).performClick();
        Pictures.pause(100);
        assertEquals(activity.getString(R.string.zy_11005), ShadowToast.getTextOfLatestToast());
        // the store keeps the purchase only once PayManager's order check has run
        assertFalse(AdFacade.restoreProduct("anime.coloring.manga.color.removead").isEmpty());

        // After dropping the in-memory switch, ads stay removed only if the purchase was stored or
        // restored.
        newProcess();
        Pictures.start();
        assertTrue(AdRemover.getInstance().isAdRemoved());
    }
}
