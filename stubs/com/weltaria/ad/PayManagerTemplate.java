// Stand-in for the billing SDK: nothing is paid. Restore gives "", a new order fails through the SDK's
// callback path (GameCallbackHelper -> main activity commonCallbackByMap "payFailedCallback").
// Only a test may mark the user as paid, with setPaidForTest.
package com.weltaria.ad;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.weltaria.game.callback.GameCallbackHelper;

public class PayManagerTemplate {
    private static final String TAG = "PayStandIn";
    private static boolean paid = false;

    /**
     * For tests only: marks every product as bought, so restore finds it and a new order succeeds.
     */
    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * The result is posted to the main looper, so it arrives after the caller has parked its callbacks.
     */
    public static void newOrderInfoByGameStatic(final String productId, String desc) {
        final String orderId = "order" + System.currentTimeMillis();
        Log.i(TAG, "newOrder productId:" + productId + " desc:" + desc + " orderId:" + orderId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GameCallbackHelper helper = GameCallbackHelper.getInstance();
                // onLogEvent is "startNewOrderCallback", onUserInfo "platSucceedCallback",
                // onServerSelected "payFailedCallback" in the dispatcher.
                helper.onLogEvent(orderId);
                if (paid) {
                    helper.onUserInfo(orderId, "{\"productId\":\"" + productId + "\"}");
                } else {
                    helper.onServerSelected(orderId, "billing unavailable");
                }
            }
        });
    }

    public static String restoreProductStatic(String productId) {
        Log.i(TAG, "restore productId:" + productId + " paid:" + paid);
        return paid ? productId : "";
    }

    public static void buySuccessCallBackFormUserStatic(String id) {
        Log.i(TAG, "buySuccessCallBackFormUser:" + id);
    }
}
