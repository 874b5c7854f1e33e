// Stand-in for the Google Play billing wrapper's order callback (see DBTGooglePayUtil).
package com.weltaria.ad;

import java.util.Map;

public interface DBTGooglePayCallback {
    /**
     * A charged purchase for the order check; done is run once the order is checked, which keeps the purchase.
     */
    void doServerResult(boolean ok, Map<String, String> map, Runnable done);

    void onFail(String orderId, int code, String toastMsg, String debugMsg);

    void doEvent(Map<String, String> map);
}
