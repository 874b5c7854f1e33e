/*
 * Adapts a Google Play billing helper to the PayManagerCom interface as a lazily created
 * singleton. Calling init(Context) routes through init(context, true) into initGooglePlay, which
 * builds the helper and registers one callback for server results and purchase failures.
 * buyProduct checks that the product is configured and that Google Play is available, asks the
 * helper whether the product was already bought, and then either resumes that purchase or starts a
 * new one. Server results are matched against order rows in the local SQLite store before
 * platSucceed is reported. The currency reported during a purchase is cached in SharedPreferences
 * and read back by getCurrency.
 */
package com.weltaria.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.net.NetworkUtils;
import com.weltaria.common.utils.ParseUtils;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.AppLogger;
import com.weltaria.common.utils.ToastUtil;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.pay.OrderVerifyUtil;
import com.weltaria.pay.PayDBUtil;
import com.weltaria.pay.PayData;
import com.weltaria.pay.PayManagerCom;
import com.weltaria.pay.PaySqliteHelper;
import com.weltaria.pay.PayStatisticUtil;
import com.weltaria.pay.VarKX;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PayManager extends PayManagerCom {
    private final String TAG = "PayManager";
    private DBTGooglePayUtil payHelper;
    /**
     * Marked volatile so that, with the double-checked locking in getInstance, other threads never
     * see a partly constructed instance.
     */
    private static volatile PayManager payManager;

    /**
     * The first null check skips locking once the instance exists, and the second check inside the
     * lock stops two racing threads from each creating one.
     */
    public static PayManager getInstance() {
        if (payManager == null) {
            synchronized (PayManager.class) {
                if (payManager == null) {
                    payManager = new PayManager();
                }
            }
        }
        return payManager;
    }


    /**
     * Each call replaces payHelper with a new helper. The parameter shadows the inherited mContext
     * field, so the callbacks below use this Activity and not the field.
     */
    private void initGooglePlay(final Activity mContext) {
        payHelper = new DBTGooglePayUtil();
        // The helper's public key comes from online config parameters, not from a constant.
        String appKey = BaseActivityHelper.getOnlineConfigParams("Base64EncodedPublicKey");
        payHelper.initSDK(mContext, appKey, new DBTGooglePayCallback() {

            @Override
            public void doServerResult(boolean b, Map<String, String> map, Runnable runnable) {
                log("doServerResult---success:"+b);
                for (Map.Entry<String, String> m : map.entrySet()) {
                    log(m.getKey()+":"+m.getValue());
                }
                if (b) {
                    String platOrderNo = map.get("platOrderNo");
                    String dbtOrderNo = map.get("dbtOrderNo");
                    String productId = map.get("productId");
                    String token = map.get("token");
                    String quantity = map.get("quantity");
                    // Quantity defaults to 1 when absent; a non-numeric value throws
                    // NumberFormatException from parseInt.
                    int num = 1;
                    if (!TextUtils.isEmpty(quantity)) {
                        num = Integer.parseInt(quantity);
                    }
                    String signature = map.get("orderSign");
                    log("platOrderNo:"+platOrderNo+",dbtOrderNo:"+dbtOrderNo+",productId:"+productId+",token:"+token);
                    // Both order numbers are required; without them the method returns and the
                    // runnable is never run.
                    if (dbtOrderNo == null || dbtOrderNo.equals("") || platOrderNo == null || platOrderNo.equals("")) {
                        return;
                    }
                    if (mContext != null) {
                        PaySqliteHelper helper = PaySqliteHelper.getInstance(mContext);
                        List<PayData> data = helper.queryOrder(dbtOrderNo);
                        if (data.size() > 0) {
                            // A row whose serverStatus is 1 skips platSucceed and runs the
                            // runnable at once, so an order is not verified twice.
                            if (data.get(0).serverStatus != 1)
                                platSucceed(dbtOrderNo, platOrderNo, productId, token, num, new OrderVerifyUtil.VerifyCallback() {
                                    @Override
                                    public void onVerifySucceed() {
                                        log("onVerifySucceed");
                                        if (runnable != null)
                                            runnable.run();
                                    }
                                });
                            else {
                                if (runnable != null)
                                    runnable.run();
                            }
                        }
                        else {
                            // No local row exists yet, so the signature and product id are stored
                            // under dbtOrderNo first, giving platSucceed a record to work against.
                            PayData _data = new PayData();
                            _data.orderNum = dbtOrderNo;
                            _data.orderSign = signature;
                            _data.productId = productId;
                            PayDBUtil.getInstance().insertOrderSign(mContext, _data);

                            platSucceed(dbtOrderNo, platOrderNo, productId, token, num, new OrderVerifyUtil.VerifyCallback() {
                                @Override
                                public void onVerifySucceed() {
                                    log("onVerifySucceed");
                                    if (runnable != null)
                                        runnable.run();
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onFail(String orderId, int code, String toastMsg, String debugMsg) {
                log("购买失败---orderId:"+orderId+",toastMsg:"+toastMsg+",errorMsg:"+debugMsg);
                if (!TextUtils.isEmpty(orderId)) {
                    PaySqliteHelper helper = PaySqliteHelper.getInstance(mContext);
                    List<PayData> data = helper.queryOrder(orderId);
                    if (data.size() > 0) {
                        log("购买失败---data:"+data.get(0).toString());
                        //订单尚未标记为失败时才上报支付失败
                        if (data.get(0).serverStatus != 2 &&
                                data.get(0).status != 2) {
                            payFailed(orderId, code, toastMsg, debugMsg, true);
                            if (payHelper != null)
                                payHelper.setFailedOrderStateMachine(orderId);
                        }
                    } else {
                        payFailed(orderId, code, toastMsg, debugMsg, true);
                        if (payHelper != null)
                            payHelper.setFailedOrderStateMachine(orderId);
                    }
                }
            }

            @Override
            public void doEvent(Map<String, String> map) {

            }
        });
    }

    /**
     * Price is parsed as a double with a 0.0 fallback and cast to float, so "0.99" gives 0.99f and
     * an unparsable string gives 0. mContext must be an Activity or the cast throws.
     */
    private void payProduct(String productID, String orderID, final String productName, final int productType, final String productPrice) {
        if (payHelper != null) {
            payHelper.buy((Activity) mContext, productID, productName, (float) ParseUtils.parseDouble(productPrice, 0.0), orderID, productType, new DBTGooglePayCurrencyCallback() {
                @Override
                public void onGetCurrency(String s) {
                    // Caches the currency code that getCurrency returns later.
                    SharedPreferencesUtil.getInstance().setString("DBT_GOOGLE_CURRENCY", s);
                }
            }, true);
        }
    }

    @Override
    public void buyProduct(final String productID, final String orderID) {
        super.buyProduct(productID, orderID);
        log("游戏调用购买产品产品ID:"+productID+",orderID:"+orderID);
        final String productName = payHelper.getProductName(productID);
        final int productType = payHelper.getProductType(productID);
        final String productPrice =payHelper.getProductPrice(productID);
        if (TextUtils.isEmpty(productName)) {
            log("本地配置中没有对应的商品productID");
            payFailed(orderID, "Warnings to buy goods not configured, platform group programmer to modify.", true);
            return;
        } else {
            if (payHelper != null) {
                if (payHelper.isHaveGooglePlay(mContext)) {
                    // Pay status 1 is set before the previous-purchase check, so it is already in
                    // place whichever of the four callbacks fires.
                    setPayStatus(1);
                    payHelper.checkIsAlreadyBuy(productID, productType, new DBTGooglePreviousCallback() {
                        @Override
                        public void isAlreadyBuy(final DBTGoogleBean bean) {
                            log("checkIsAlreadyBuy---isAlreadyBuy");
                            String dbtProId = bean.getProId();
                            if (payHelper != null) {
                                Activity act = (Activity)mContext;
                                payHelper.buy(act, dbtProId, productName, (float) ParseUtils.parseDouble(productPrice, 0.0), orderID, productType, new DBTGooglePayCurrencyCallback() {

                                    @Override
                                    public void onGetCurrency(String s) {
                                        SharedPreferencesUtil.getInstance().setString("DBT_GOOGLE_CURRENCY", s);
                                        platSucceedDirect(orderID, bean.getPlatOrderNo(), bean.getProId(), bean.getGoogleToken(), null);
                                    }
                                }, false);
                            }
                        }

                        @Override
                        public void allowBuy() {
                            log("checkIsAlreadyBuy---allowBuy");
                            payProduct(productID, orderID, productName, productType, productPrice);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            log("checkIsAlreadyBuy---onFail---code:"+errorCode+",msg:"+errorMsg);
                            payFailed(orderID, errorCode, errorMsg, errorMsg, true);
                        }

                        @Override
                        public void onRetryPay() {
                            log("checkIsAlreadyBuy---onRetryPay");
                            buyProduct(productID, orderID);
                        }
                    });
                } else {
                    // Without Google Play the order fails with code 20003 and the install prompt
                    // as both toast and debug text.
                    String msg = INSTALL_GOOGLE_PLAY_TIPS;
                    payFailed(orderID, 20003, msg, msg, true);
                }
            }
        }
    }

    @Override
    public String getCurrency() {
        // Returns "USD" until some purchase has reported and cached a currency.
        String currency =  SharedPreferencesUtil.getInstance().getString("DBT_GOOGLE_CURRENCY", "USD");
        return currency;
    }

    @Override
    public String getProductDesc(String sku) {
        String info = "";
        if (payHelper != null)
            info = payHelper.getProductDesc(sku);
        return info;
    }

    @Override
    public String getProductInfo(String sku) {
        log("getProductInfo---sku:"+sku);
        String info = "";
        if (payHelper != null)
            info = payHelper.getProductInfo(sku);
        return info;
    }

    @Override
    public String getProductName(String sku) {
        String info = "";
        if (payHelper != null)
            info = payHelper.getProductName(sku);
        return info;
    }

    @Override
    public float getProductPrice(String sku) {
        // Stays 0 when there is no helper or the price string cannot be parsed.
        float price = 0;
        if (payHelper != null) {
            String priceString = payHelper.getProductPrice(sku);
            price = (float)ParseUtils.parseDouble(priceString, 0.0);
        }
        return price;
    }

    @Override
    public int getProductType(String sku) {
        // Defaults to type 1 when there is no helper.
        int type = 1;
        if (payHelper != null) {
            type = payHelper.getProductType(sku);
        }
        return type;
    }

    @Override
    public void getSubscriptionResult(final String productID, String orderID, final SubscriptionResultCallback subscriptionResultCallback) {
        // The statistics event is recorded even when mContext is null and no query follows. The
        // helper query itself is posted to the Activity's UI thread.
        PayStatisticUtil.querySubsEvent(productID);
        if (mContext != null) {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (payHelper != null)
                        payHelper.getSubscriptionResult(productID, subscriptionResultCallback);
                }
            });
        }
    }

    @Override
    public void init(Context context) {
        super.init(context);
        init(context, true);
    }

    @Override
    public void initInApplication(Application app) {
        super.initInApplication(app);
    }

    @Override
    public boolean isNeedRestore() {
        log("游戏调用：是否查询结束");
        if (payHelper != null) {
            return payHelper.isNeedRestore();
        } else {
            return false;
        }
    }

    @Override
    public void loadProductInfo(String skus) {
        super.loadProductInfo(skus);
        log("loadProductInfo---skus:"+skus);
        if (payHelper != null) {
            payHelper.loadProductInfo(skus);
        }
    }

    protected void log(String msg) {
        AppLogger.log(TAG, msg);
    }

    /**
     * The general subscriptions page, used when no subscription id is given.
     */
    public static final String PLAY_STORE_SUBSCRIPTION_URL = "https://play.google.com/store/account/subscriptions";
    public static final String PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL
            = "https://play.google.com/store/account/subscriptions?sku=%s&package=%s";
    @Override
    public void manageSubscriptionStatic(String subId) {
        AppLogger.log(TAG, "manageSubscriptionStatic---sku:"+subId);
        // Uses the app's main activity rather than mContext to launch the store page.
        Activity activity2 = (Activity) UserAppHelper.getInstance().getMainAct();
        // An empty subId opens the general page. Otherwise, for example, subId "vip_month" in
        // package "com.sample.game" gives the deep link with
        // sku=vip_month&package=com.sample.game.
        String url = TextUtils.isEmpty(subId) ? PLAY_STORE_SUBSCRIPTION_URL
                : String.format(PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL, subId, activity2.getApplicationContext().getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        activity2.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (payHelper != null)
            payHelper.onResume();
    }

    @Override
    public String restoreProduct(String sku) {
        log("游戏调用：恢复购买productID："+sku);
        // An empty network type counts as offline, so an empty string is returned without asking
        // the helper.
        if (NetworkUtils.getNetworkType(UserApp.curApp().getMainAct()).equals("")) {
            return "";
        }
        String info = "";
        if (payHelper != null)
            info = payHelper.restoreProduct(sku);
        return info;
    }

    @Override
    public void startRestore(final VarKX<List<Map<String, String>>> listener) {
        super.startRestore(listener);
        log("startRestore");
        // When offline, a toast is shown and the listener receives an empty list.
        if (NetworkUtils.getNetworkType(UserApp.curApp().getMainAct()).equals("")) {
            ToastUtil.getInstance().showToast(UserApp.curApp().getMainAct(), NETWORK_ERROR_TIPS, false);
            listener.result(new ArrayList<Map<String, String>>());
        }
        if (payHelper != null) {
            payHelper.startRestore(listener);
        }
    }

    /**
     * These texts are read from Android resources when the class initializes, so UserApp.curApp()
     * must return the application before PayManager is first used.
     */
    public static final String PAY_FAILED_TIPS = CtUrlHelper.getAndroidResourceString(UserApp.curApp(), "google_pay_payment_failed");
    public static final String USER_CANCELED_TIPS = CtUrlHelper.getAndroidResourceString(UserApp.curApp(), "google_pay_user_canceled");
    public static final String INSTALL_GOOGLE_PLAY_TIPS = CtUrlHelper.getAndroidResourceString(UserApp.curApp(), "google_pay_install_google_play");
    public static final String NETWORK_ERROR_TIPS = CtUrlHelper.getAndroidResourceString(UserApp.curApp(), "google_pay_network_error");
    public static final String NO_RESTORABLE_TIPS = CtUrlHelper.getAndroidResourceString(UserApp.curApp(), "google_pay_no_restorable_purchases");

    @Override
    public void init(Context context, boolean debug) {
        super.init(context, debug);
        log("init");
        // The cast requires that init was given an Activity.
        initGooglePlay((Activity) context);
    }

    @Override
    public String getPayChannel(String scene) {
        return "google";
    }
}
