package com.common.webview.callback;

/**
 * 网页可调用的应用功能，经 JsBridgeHandler 以 "FeedBackAct" 暴露给 JS。
 */
public interface JsBridge {
    String getAppName();

    void finishActivity();

    /**
     * key and param arrive from page script as passed.
     */
    void sendStatistic(String key, String param);

    void showToast(String message);
}
