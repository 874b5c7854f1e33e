/*
 * Only the @JavascriptInterface methods are reachable from page script, and each passes straight
 * through to the JsBridge given at construction.
 */
package com.common.webview.js;

import android.webkit.JavascriptInterface;

import com.common.webview.callback.JsBridge;

/**
 * 交给 WebView.addJavascriptInterface 的对象：JS 调用转给 JsBridge。
 */
public class JsBridgeHandler {
    private final JsBridge bridge;

    public JsBridgeHandler(JsBridge bridge) {
        this.bridge = bridge;
    }

    /**
     * The WebView calls these on a background thread, not the main thread, so JsBridge code that
     * touches views must post to the main thread.
     */
    @JavascriptInterface
    public String getAppName() {
        return bridge.getAppName();
    }

    @JavascriptInterface
    public void finishActivity() {
        bridge.finishActivity();
    }

    @JavascriptInterface
    public void sendStatistic(String key, String param) {
        bridge.sendStatistic(key, param);
    }

    @JavascriptInterface
    public void showToast(String message) {
        bridge.showToast(message);
    }
}
