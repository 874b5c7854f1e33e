// Stand-in for the billing SDK's pay entry: it creates the app's billing class PayManager with the main
// activity and hands it each order and restore. The store under PayManager is the stand-in DBTGooglePayUtil,
// which takes no payment (restore gives "", a new order fails); only a test may make it take payment.
package com.weltaria.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.weltaria.common.UserAppHelper;
import com.weltaria.game.callback.GameCallbackHelper;

public class PayManagerTemplate {
    private static final String TAG = "PayStandIn";
    private static Activity payAct;

    /**
     * PayManager is (re)initialised whenever the main activity has changed, so its store callbacks hold the
     * current one.
     */
    private static PayManager payManager() {
        Activity act = UserAppHelper.getInstance().getMainAct();
        if (act != payAct) {
            payAct = act;
            PayManager.getInstance().init(act, false);
        }
        return PayManager.getInstance();
    }

    /**
     * The order is started on the main looper, so its result arrives after the caller has parked its
     * callbacks.
     */
    public static void newOrderInfoByGameStatic(final String productId, String desc) {
        final String orderId = "order" + System.currentTimeMillis();
        Log.i(TAG, "newOrder productId:" + productId + " desc:" + desc + " orderId:" + orderId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // onLogEvent is "startNewOrderCallback" in the dispatcher.
                GameCallbackHelper.getInstance().onLogEvent(orderId);
                payManager().buyProduct(productId, orderId);
            }
        });
    }

    public static String restoreProductStatic(String productId) {
        return payManager().restoreProduct(productId);
    }

    public static void buySuccessCallBackFormUserStatic(String id) {
        Log.i(TAG, "buySuccessCallBackFormUser:" + id);
    }
}
