// Stand-in for the Google Play billing wrapper: a store that takes no payment. Every product id is sold as a
// one-time product (type 1) named by its id, priced 0 USD; nothing is owned, so restore finds nothing and a
// new purchase fails as "payment failed" (PayManager.PAY_FAILED_TIPS). Only a test may make the store take
// payment, with setPaidForTest: a purchase is then charged, handed to the order check, and kept (restorable)
// once the check has run its done-runnable, as Play keeps only acknowledged purchases.
package com.weltaria.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.weltaria.pay.PayManagerCom;
import com.weltaria.pay.VarKX;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DBTGooglePayUtil {
    private static final String TAG = "GooglePayStandIn";
    /** BillingResponseCode.ERROR */
    private static final int ERROR = 6;
    private static boolean paid = false;
    private static final Map<String, DBTGoogleBean> owned = new LinkedHashMap<>();
    private DBTGooglePayCallback payCallback;

    /**
     * For tests only: the store takes payment. Setting it back to false also forgets what was bought.
     */
    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
        if (!isPaid) {
            owned.clear();
        }
    }

    public void initSDK(Activity activity, String base64Key, DBTGooglePayCallback callback) {
        payCallback = callback;
    }

    public boolean isHaveGooglePlay(Context context) {
        return true;
    }

    public void loadProductInfo(String skus) {
        Log.i(TAG, "loadProductInfo:" + skus);
    }

    public String getProductName(String sku) {
        return sku == null ? "" : sku;
    }

    public int getProductType(String sku) {
        return 1;
    }

    public String getProductPrice(String sku) {
        return "0";
    }

    public String getProductDesc(String sku) {
        return getProductName(sku);
    }

    public String getProductInfo(String sku) {
        return "{\"productId\":\"" + sku + "\",\"price\":\"" + getProductPrice(sku) + "\",\"currency\":\"USD\"}";
    }

    public void checkIsAlreadyBuy(String sku, int productType, DBTGooglePreviousCallback callback) {
        DBTGoogleBean bean = owned.get(sku);
        if (bean != null) {
            callback.isAlreadyBuy(bean);
        } else {
            callback.allowBuy();
        }
    }

    /**
     * newPurchase false hands back an owned purchase: only the currency is reported.
     */
    public void buy(Activity activity, final String sku, String name, float price, final String orderId, int productType,
                    DBTGooglePayCurrencyCallback currencyCallback, boolean newPurchase) {
        Log.i(TAG, "buy sku:" + sku + " orderId:" + orderId + " new:" + newPurchase + " paid:" + paid);
        if (!newPurchase) {
            currencyCallback.onGetCurrency("USD");
            return;
        }
        if (!paid) {
            payCallback.onFail(orderId, ERROR, PayManager.PAY_FAILED_TIPS, "stand-in store: no payment taken");
            return;
        }
        currencyCallback.onGetCurrency("USD");
        final DBTGoogleBean bean = new DBTGoogleBean(sku, "GPA." + UUID.randomUUID(), UUID.randomUUID().toString());
        Map<String, String> map = new HashMap<>();
        map.put("platOrderNo", bean.getPlatOrderNo());
        map.put("dbtOrderNo", orderId);
        map.put("productId", sku);
        map.put("token", bean.getGoogleToken());
        map.put("quantity", "1");
        // The stand-in store signs nothing.
        map.put("orderSign", "");
        payCallback.doServerResult(true, map, new Runnable() {
            @Override
            public void run() {
                owned.put(sku, bean);
            }
        });
    }

    public void setFailedOrderStateMachine(String orderId) {
        Log.i(TAG, "order failed:" + orderId);
    }

    public void getSubscriptionResult(String sku, PayManagerCom.SubscriptionResultCallback callback) {
        // Every product is a one-time product: none is a subscription.
        callback.onResult(sku, 0, "");
    }

    public boolean isNeedRestore() {
        return !owned.isEmpty();
    }

    public void onResume() {
    }

    public String restoreProduct(String sku) {
        DBTGoogleBean bean = owned.get(sku);
        return bean == null ? "" : bean.getPlatOrderNo();
    }

    public void startRestore(VarKX<List<Map<String, String>>> listener) {
        List<Map<String, String>> list = new ArrayList<>();
        for (DBTGoogleBean bean : owned.values()) {
            Map<String, String> map = new HashMap<>();
            map.put("productId", bean.getProId());
            map.put("platOrderNo", bean.getPlatOrderNo());
            map.put("token", bean.getGoogleToken());
            list.add(map);
        }
        listener.result(list);
    }
}
