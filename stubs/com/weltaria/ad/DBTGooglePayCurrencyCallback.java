// Stand-in for the Google Play billing wrapper's currency callback (see DBTGooglePayUtil).
package com.weltaria.ad;

public interface DBTGooglePayCurrencyCallback {
    void onGetCurrency(String currency);
}
