/*
 * Receives CustomWebView's page events; each method mirrors one WebViewClient or WebChromeClient
 * hook.
 */
package com.common.webview.callback;

import android.net.Uri;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * CustomWebView 把页面事件交给它的宿主（BaseWebViewActivity）。
 */
public interface WebViewCallback {
    void onError();

    void onPageFinished(String url);

    void onPageStarted(String url);

    /**
     * The implementer has to call proceed or cancel on the handler, or the load waits.
     */
    void onSslError(SslErrorHandler handler);

    void overrideUrlLoading(WebView view, String url);

    void showAlert(String message);

    void updateTitle(String title);

    void showFileChooserCallback(ValueCallback<Uri[]> filePathCallback);
}
