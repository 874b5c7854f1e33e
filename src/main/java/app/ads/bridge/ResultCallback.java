/*
 * Callback that reports either a success string or an error code with a message.
 */
package app.ads.bridge;

public interface ResultCallback {

    void onSuccess(String data);
    void onError(int code, String msg);
}
