/*
 * A WebView with JavaScript and DOM storage turned on that forwards page start and finish, errors,
 * SSL problems, link loads, titles, JS alerts and file choosers to one WebViewCallback. Until
 * setWebViewCallback supplies one, each hook falls back on its own: SSL errors are cancelled,
 * links load in the view itself, alerts are confirmed at once, and file choosers are refused.
 */
package com.common.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.common.webview.callback.WebViewCallback;

/**
 * 开启 JS 的 WebView，把加载、出错、标题、弹窗和选文件事件转给 WebViewCallback。
 */
public class CustomWebView extends WebView {
    /**
     * May be null. Every hook checks it, because it is set after construction and can be replaced.
     */
    private WebViewCallback callback;

    @SuppressLint("SetJavaScriptEnabled")
    public CustomWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (callback != null) {
                    callback.onPageStarted(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (callback != null) {
                    callback.onPageFinished(url);
                }
            }

            // 主页面加载失败（新版本的 onReceivedError 对主页面也转到这里）
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The callback receives the handler and has to call proceed or cancel on it; with
                // no callback the load is cancelled.
                if (callback != null) {
                    callback.onSslError(handler);
                } else {
                    handler.cancel();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the url itself, so the callback
                // decides what happens to it.
                if (callback != null) {
                    callback.overrideUrlLoading(view, url);
                    return true;
                }
                return false;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (callback != null) {
                    callback.updateTitle(title);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                if (callback != null) {
                    callback.showAlert(message);
                }
                // The alert is confirmed at once, so the page's alert() returns without waiting
                // for any dialog the callback shows.
                result.confirm();
                return true;
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
                if (callback != null) {
                    callback.showFileChooserCallback(filePathCallback);
                }
                // Returning false tells the WebView no chooser opened. Returning true obliges the
                // callback to invoke filePathCallback later.
                return callback != null;
            }
        });
    }

    public void setWebViewCallback(WebViewCallback callback) {
        this.callback = callback;
    }
}
