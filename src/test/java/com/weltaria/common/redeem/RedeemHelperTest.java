/*
 * Runs RedeemHelper's server calls and reads each result through answer, which turns the callback
 * into a "code msg" string and waits for it. The single test gets a code for remove_ads, verifies
 * it, redeems it through UserGameHelper and finds the game's callback in the MainGameAct log. It
 * then checks the refusals for reuse, unknown codes and unknown products.
 */
package com.weltaria.common.redeem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obdavex.ziyou.MainGameAct3;
import com.obdavex.ziyou.Waits;
import com.obdavex.ziyou.page.WithServer;
import com.weltaria.game.UserGameHelper;
import com.weltaria.route.redeem.RedeemCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RedeemHelperTest extends WithServer {

    /** Runs one redeem call and gives its answer as "code msg". */
    private interface Call {
        void run(RedeemCallback callback);
    }

    /**
     * The callback may arrive on another thread, so the result goes into an AtomicReference that
     * the wait polls.
     */
    private static String answer(Call call) throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        call.run((code, msg) -> result.set(code + " " + msg));
        Waits.until("redeem answer", () -> result.get() != null);
        return result.get();
    }

    @Test
    public void aCodeIsAcceptedOnceAndAnUnknownCodeIsRefused() throws Exception {
        Robolectric.buildActivity(MainGameAct3.class).setup();
        // The answer has the form "0 CODE", and substring(2) drops the digit and the space, so
        // this relies on a one-digit result code.
        String code = answer(cb -> RedeemHelper.getRedeemCode("remove_ads", cb)).substring(2);
        assertEquals("0 remove_ads", answer(cb -> RedeemHelper.verifyRedeemCode(code, cb)));

        ShadowLog.clear();
        UserGameHelper.redeemOffCode(code, "");
        Waits.until("game callback", () -> ShadowLog.getLogsForTag("MainGameAct").stream()
                .anyMatch(log -> log.msg.equals("commonCallbackByMap redeemOffCodeCallback {msg=remove_ads, code=0}")));

        assertEquals("2 code already used", answer(cb -> RedeemHelper.redeemOffCode(code, "", cb)));
        assertEquals("2 code already used", answer(cb -> RedeemHelper.verifyRedeemCode(code, cb)));
        assertEquals("1 unknown code", answer(cb -> RedeemHelper.redeemOffCode("NO-SUCH-CODE", "", cb)));
        assertEquals("3 unknown product", answer(cb -> RedeemHelper.getRedeemCode("no_such_product", cb)));
        // The listing of all redeem info is JSON text that includes the issued code.
        assertTrue(answer(RedeemHelper::getAllRedeemInfo).contains("\"code\":\"" + code + "\""));
    }
}
