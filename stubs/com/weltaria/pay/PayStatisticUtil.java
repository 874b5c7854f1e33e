// Stand-in for the billing SDK's pay statistics: events go to logcat.
package com.weltaria.pay;

import android.util.Log;

public class PayStatisticUtil {

    public static void querySubsEvent(String productId) {
        Log.i("PayStatistic", "querySubs productId:" + productId);
    }
}
