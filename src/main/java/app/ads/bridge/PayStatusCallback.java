/*
 * Payment status listener for three events: order created, payment succeeded and payment failed.
 */
package app.ads.bridge;

public interface PayStatusCallback {
    void onPayFailed(String orderId, String errorMsg);
    void onOrderCreated(String orderId);
    void onPaySuccess(String orderId);
}
