// Stand-in for the billing SDK's order check: only the callback type PayManager implements.
package com.weltaria.pay;

public class OrderVerifyUtil {

    public interface VerifyCallback {
        void onVerifySucceed();
    }
}
