// Stand-in for the billing SDK's pay base class: it keeps the context, shows the failure tip and reports an
// order's end to the game the way the SDK does, through GameCallbackHelper to the main activity's
// commonCallbackByMap ("payFailedCallback", "platSucceedCallback"). There is no order server: an order the
// store has charged counts as checked. The store itself is the stand-in DBTGooglePayUtil (unpaid).
package com.weltaria.pay;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.weltaria.common.utils.ToastUtil;
import com.weltaria.game.callback.GameCallbackHelper;

import java.util.List;
import java.util.Map;

public class PayManagerCom {
    private static final String TAG = "PayManagerCom";
    protected Context mContext;

    /**
     * Subscription state of a product: status 0 is not subscribed.
     */
    public interface SubscriptionResultCallback {
        void onResult(String productId, int status, String expiresDate);
    }

    public void init(Context context) {
        mContext = context;
    }

    public void init(Context context, boolean debug) {
        mContext = context;
    }

    public void initInApplication(Application app) {
    }

    public void buyProduct(String productID, String orderID) {
        Log.i(TAG, "buyProduct productId:" + productID + " orderId:" + orderID);
    }

    public void loadProductInfo(String skus) {
    }

    public void startRestore(VarKX<List<Map<String, String>>> listener) {
    }

    public void onResume() {
    }

    protected void setPayStatus(int status) {
        Log.i(TAG, "payStatus:" + status);
    }

    protected void payFailed(String orderId, String msg, boolean showTips) {
        payFailed(orderId, 0, msg, msg, showTips);
    }

    protected void payFailed(String orderId, int code, String toastMsg, String debugMsg, boolean showTips) {
        Log.i(TAG, "payFailed orderId:" + orderId + " code:" + code + " msg:" + debugMsg);
        if (showTips && !TextUtils.isEmpty(toastMsg)) {
            ToastUtil.getInstance().showToast(mContext, toastMsg, false);
        }
        GameCallbackHelper.getInstance().onServerSelected(orderId, toastMsg);
    }

    protected void platSucceed(String dbtOrderNo, String platOrderNo, String productId, String token, int quantity,
                               OrderVerifyUtil.VerifyCallback callback) {
        platSucceedDirect(dbtOrderNo, platOrderNo, productId, token, callback);
    }

    protected void platSucceedDirect(String orderId, String platOrderNo, String productId, String token,
                                     OrderVerifyUtil.VerifyCallback callback) {
        Log.i(TAG, "platSucceed orderId:" + orderId + " platOrderNo:" + platOrderNo + " productId:" + productId);
        GameCallbackHelper.getInstance().onUserInfo(orderId,
                "{\"productId\":\"" + productId + "\",\"platOrderNo\":\"" + platOrderNo + "\"}");
        if (callback != null) {
            callback.onVerifySucceed();
        }
    }

    public String getCurrency() {
        return "";
    }

    public String getProductDesc(String sku) {
        return "";
    }

    public String getProductInfo(String sku) {
        return "";
    }

    public String getProductName(String sku) {
        return "";
    }

    public float getProductPrice(String sku) {
        return 0;
    }

    public int getProductType(String sku) {
        return 1;
    }

    public void getSubscriptionResult(String productID, String orderID, SubscriptionResultCallback callback) {
    }

    public boolean isNeedRestore() {
        return false;
    }

    public String restoreProduct(String sku) {
        return "";
    }

    public void manageSubscriptionStatic(String subId) {
    }

    public String getPayChannel(String scene) {
        return "";
    }
}
