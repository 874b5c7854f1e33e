/*
 * Drives two web-view screens under Robolectric: the privacy policy that AdFacade opens from a
 * plain activity, and BaseWebViewActivity given an unreachable URL. Both tests locate views by
 * walking the window's decor view with find. The shadow WebView loads nothing, so the second test
 * calls the WebViewClient's onReceivedError and onPageFinished itself to move the page between its
 * error and content states.
 */
package com.obdavex.ziyou.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.common.privacy.base.PrivacyActivity;
import com.common.webview.BaseWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import app.ads.bridge.AdFacade;

/**
 * The policy pages and the in-app web page (Robolectric's WebView loads nothing: the tests drive
 * its client callbacks).
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * Depth-first search from view for the first instance of type, returning null when nothing in
     * the subtree matches. A non-null text also requires type to be TextView or a subclass, since
     * the view is then cast to TextView and its text compared.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static WebView webView(Activity activity) {
        // Null text matches on type alone, so this is the first WebView found.
        return find(activity.getWindow().getDecorView(), WebView.class, null);
    }

    @Test
    public void thePrivacyPolicyOpensTheBundledPageWhenNoUrlIsConfigured() {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        AdFacade.openPrivacyPolicy(main);

        // The policy screen is reached through a started-activity intent, which is then used to
        // build that activity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), intent.getComponent().getClassName());
        PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
        // The last URL handed to the WebView is the privacy page in the app's assets.
        assertEquals("file:///android_asset/privacy.html", shadowOf(webView(page)).getLastLoadedUrl());
        assertNotNull(find(page.getWindow().getDecorView(), TextView.class, "Privacy Policy"));
    }

    @Test
    public void anUnreachablePageShowsTheErrorPageAndTryAgainReloads() {
        String url = "http://127.0.0.1:9/unreachable.html";
        Intent intent = new Intent().putExtra(BaseWebViewActivity.URL_KEY, url);
        BaseWebViewActivity page = Robolectric.buildActivity(BaseWebViewActivity.class, intent).setup().get();
        WebView web = webView(page);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());

        // a page can report several errors: one error page stays
        shadow.getWebViewClient().onReceivedError(web, -6, "net::ERR_CONNECTION_REFUSED", url);
        shadow.getWebViewClient().onReceivedError(web, -6, "net::ERR_CONNECTION_REFUSED", url);
        // The WebView's parent holds the content and is hidden while the error page is up.
        View container = (View) web.getParent();
        assertEquals(View.GONE, container.getVisibility());
        TextView tryAgain = find(page.getWindow().getDecorView(), TextView.class, "Try again");
        assertNotNull(tryAgain);

        // Clicking Try again calls reload once, but the error view only goes away after
        // onPageFinished reports the page loaded.
        tryAgain.performClick();
        assertEquals(1, shadow.getReloadInvocations());
        shadow.getWebViewClient().onPageFinished(web, url);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertNull(find(page.getWindow().getDecorView(), TextView.class, "Try again"));
    }
}
