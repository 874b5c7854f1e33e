/*
 * Lets the upgrade config code send GET or POST requests with a string map of parameters; the
 * implementation reports either an error message or the response text to the callback.
 */
package com.tallara.appconfig.listener;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * 升级配置的网络请求。
 */
public interface HttpManager {

    void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull HttpCallback httpCallback);

    void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull HttpCallback httpCallback);

    interface HttpCallback {
        void onError(String error);

        void onResponse(String response);
    }
}
