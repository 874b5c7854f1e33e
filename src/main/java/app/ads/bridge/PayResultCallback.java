/*
 * Payment outcome listener: success with an id, or failure with an id and error text.
 */
package app.ads.bridge;

public interface PayResultCallback {
    void onSuccess(String orderId);

    void onFail(String orderId, String error);
}
