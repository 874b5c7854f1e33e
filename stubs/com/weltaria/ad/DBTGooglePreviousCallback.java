// Stand-in for the Google Play billing wrapper's "already bought?" callback (see DBTGooglePayUtil).
package com.weltaria.ad;

public interface DBTGooglePreviousCallback {
    void isAlreadyBuy(DBTGoogleBean bean);

    void allowBuy();

    void onFail(int code, String msg);

    void onRetryPay();
}
