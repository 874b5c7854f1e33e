/*
 * Callback that receives a request's url, method, retry count and content string.
 */
package app.ads.bridge;

public interface RequestCallback {
    void onRequest(String url,String requestMethod,int retryCount,String content);
}
