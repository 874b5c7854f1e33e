/*
 * Wraps a VIP purchase for the game: createOrder reports the click, starts the order through
 * AdFacade.buyVip and adapts the PayStatusCallback events to the caller's PayResultCallback. On
 * failure it reports the failure and passes the product id and error text to the caller. On
 * success it shows a toast and reports the success, notifies the caller with the product id, and
 * then tells the payment template the purchase succeeded.
 */
package app.ads.bridge.core;

import android.widget.Toast;

import app.ads.bridge.AdFacade;
import app.ads.bridge.PayResultCallback;
import app.ads.bridge.PayStatusCallback;

import com.weltaria.ad.PayManagerTemplate;
import com.weltaria.app.base.AppBaseApp;
import com.weltaria.app.base.R;
import com.weltaria.app.util.GameStats;
import com.weltaria.app.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class PayOrderManager {
    private static PayOrderManager instance = null;
     Map<String,String> orderInfos;
     Map<String,String> productInfos;


    /**
     * The constructor is public, so instances besides the one from getInstance can exist, each
     * with its own empty maps.
     */
    public PayOrderManager() {
        productInfos = new HashMap<>();
        orderInfos = new HashMap<>();
    }

    public static PayOrderManager getInstance() {
        if (instance == null) {
            synchronized (PayOrderManager.class) {
                if (instance == null) {
                    instance = new PayOrderManager();
                }
            }
        }
        return instance;
    }

    public void createOrder(final String productId, final PayResultCallback callback) {
        GameStats.reportPayClick(productId);
        Logger.logWithTag("Pay", "createNewOrder:" + productId);

        AdFacade.buyVip(productId, new PayStatusCallback() {


            @Override
            public void onPayFailed(String s, String s2) {
                Logger.logWithTag("Pay", "payOrderFailed:" + s);
                GameStats.reportPayFail(productId);
                if (null != callback) {
                    // The caller receives productId in the id slot, not the order id s.
                    callback.onFail(productId, s2);
                }
            }

            @Override
            public void onOrderCreated(String s) {
                Logger.logWithTag("Pay", "createOrderSuccess:" + s);
            }

            @Override
            public void onPaySuccess(String s) {
                Logger.logWithTag("Pay", "payOrderSuccess:" + s);
                Toast.makeText(AppBaseApp.cur(), R.string.app_pay_success, Toast.LENGTH_SHORT).show();

                GameStats.reportPaySuccess(productId);
                if (null != callback) {
                    callback.onSuccess(productId);
                }

                // notifyBuySuccess gets the id delivered by onPaySuccess, while the caller's
                // callback above gets productId. This call comes after the caller has been
                // notified.
                notifyBuySuccess(s);
            }
        });

    }




    public void putOrderInfo(String key , String orderInfo) {
        orderInfos.put(key,orderInfo);
    }

    public void notifyBuySuccess(String productId) {
        PayManagerTemplate.buySuccessCallBackFormUserStatic(productId);
    }


    public void putProductInfo(String key, String product) {
        productInfos.put(key,product);
    }
}
