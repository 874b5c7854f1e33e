/*
 * Activity that builds its whole UI in code: a vertical root layout, an optional title bar driven
 * by intent extras, and either a WebView container or an error page with a retry button. onCreate
 * runs setupPage (system bars, root layout, intent extras, screen width, title bar) before
 * startLoading, because the title bar and the error page depend on rootLayout and screenWidth. The
 * fields loading and loadFailed carry state between CustomWebView's WebViewCallback calls
 * (onError, onSslError, onPageFinished, updateTitle), which switch between the web container and
 * the error view. JsBridgeImpl, exposed to page script as "FeedBackAct", lets pages read the app
 * name, close the activity, show toasts and report statistics.
 */
package com.common.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.webview.js.JsBridgeHandler;
import com.common.webview.callback.JsBridge;
import com.common.webview.callback.WebViewCallback;
import com.weltaria.app.util.DensityUtil;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.R;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.NetworkUtils;
import com.weltaria.common.utils.AppLogger;
import com.weltaria.common.utils.CommonUtil;
import com.tallara.common.statistic.StatisticHelper;

import java.util.HashMap;
import java.util.Map;

public class BaseWebViewActivity extends Activity implements WebViewCallback {
    /**
     * Intent extra names read by readIntentExtras; HIDE_TITLE_KEY absent means the title bar is
     * shown.
     */
    public static final String TITLE_KEY = "title";
    public static final String URL_KEY = "url";
    public static final String HIDE_TITLE_KEY = "hideTitle";
    private static final String TAG = "BaseWebViewActivity";

    /**
     * Taken from URL_KEY; a null or empty value makes checkAndLoad show the error page instead of
     * a WebView.
     */
    protected String pageUrl;
    /**
     * 网页加载失败标志
     */
    protected boolean loadFailed;

    /**
     * 正在加载标志
     */
    protected boolean loading;

    /**
     * Holds the WebView and the top image strip; loadWebViewError hides it and onPageFinished
     * shows it again after a successful retry.
     */
    private RelativeLayout webContainer;

    /**
     * 加载错误页
     */
    private RelativeLayout errorLayout;
    /**
     * Parent of the title bar, the web container and the error page, which are stacked vertically
     * in the order they are added.
     */
    private LinearLayout rootLayout;
    /**
     * Null when the title bar is hidden, so every use is guarded.
     */
    protected TextView titleView;
    /**
     * Read in setupPage before addTitleBar, because the title width (60%) and the retry button
     * width (53%) are fractions of it.
     */
    private int screenWidth;
    protected String pageTitle;
    /**
     * 标题栏是否显示
     **/
    protected boolean showTitle = true;
    /**
     * webview
     */
    protected CustomWebView webView;

    /**http 请求头部信息**/
    protected Map<String, String> extraHeaders = new HashMap<>();

    /**
     * 初始化根布局
     */
    private void initRootLayout() {
        // Light grey background shows wherever no child view covers the root.
        rootLayout = new LinearLayout(this);
        rootLayout.setBackgroundColor(Color.rgb(243, 243, 243));
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置页面
     */
    private void setupPage() {
        // readIntentExtras must run before addTitleBar so showTitle and pageTitle are set, and
        // screenWidth must be read before it for the title width.
        setupSystemBars();
        initRootLayout();
        readIntentExtras();
        screenWidth = BaseActivityHelper.getScreenWidth(this);
        if (showTitle) {
            addTitleBar();
        }
    }

    private void setupSystemBars() {
        // Lollipop and later draw opaque bars: a white status bar and a light grey navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Drops the translucent status and navigation flags, so the colors set below apply.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // 布局延伸到状态栏下方并保持稳定
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.WHITE);
            window.setNavigationBarColor(Color.rgb(245, 245, 245));
        }

        // 保留上面设置的布局标志
        int systemUi = getWindow().getDecorView().getSystemUiVisibility();
        // From Marshmallow on, dark icons keep the status bar readable on white; older versions
        // clear that flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //设置状态栏文字颜色及图标为深色
            getWindow().getDecorView().setSystemUiVisibility(systemUi | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            //设置状态栏文字颜色及图标为白色
            getWindow().getDecorView().setSystemUiVisibility(systemUi & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private void removeErrorView() {
        // Detaches only an attached error page and drops the reference, so the next showErrorView
        // builds a fresh one.
        if (null != errorLayout && null != errorLayout.getParent()) {
            ((ViewGroup) errorLayout.getParent()).removeView(errorLayout);
            errorLayout = null;
        }
    }

    private void addTitleBar() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setBackgroundColor(Color.WHITE);
        this.rootLayout.addView(relativeLayout, params);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundResource(R.drawable.btn_back);
        relativeLayout.addView(imageView, layoutParams);
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goBackOrFinish();
            }
        });
        // Title width is 60% of the screen, e.g. 648 px on a 1080 px screen, and longer titles end
        // with an ellipsis.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams((int) (screenWidth * 0.6D),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        this.titleView = new TextView(this);
        titleView.setText(pageTitle);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(16.0F);
        titleView.setTextColor(Color.BLACK);
        titleView.getPaint().setFakeBoldText(true);
        relativeLayout.addView(titleView, layoutParams2);
    }

    /**
     * 当WebView处于加载过程中的时候，我们应该停止加载。
     * 如果WebView没有任何可回退的页面，那么退出该WebView所在的Activity。
     */
    private void goBackOrFinish() {
        if (null != webView) {
            // While progress is below 100, a press only stops loading and does not navigate.
            if (webView.getProgress() < 100) {
                webView.stopLoading();
            } else {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        } else {
            finish();
        }
    }

    /**
     * Subclasses may override this; setupPage calls it before the title bar exists, so pageTitle
     * and showTitle must be set here.
     */
    protected void readIntentExtras() {
        Intent intent = getIntent();
        this.pageUrl = intent.getStringExtra(URL_KEY);
        this.pageTitle = intent.getStringExtra(TITLE_KEY);
        this.showTitle = !intent.getBooleanExtra(HIDE_TITLE_KEY, false);
        AppLogger.log(TAG, "mUrl:" + pageUrl +
                ", mTitle:" + pageTitle + ", showTitle:" + showTitle);
    }

    /**
     * 检查及加载链接
     */
    protected void checkAndLoad() {
        if (TextUtils.isEmpty(this.pageUrl) || (!NetworkUtils.isNetworkAvailable(this) && this.pageUrl.startsWith("http"))) {
            showErrorView();
        } else if (!createWebView(this.pageUrl)) {
            showErrorView();
        }
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // When the system font scale is not 1, resources come from a context whose fontScale is 1
        // and scaledDensity is set to density, so sp sizes such as the 16sp title stay fixed; e.g.
        // a scale of 1.3 is ignored.
        if (resources != null && configuration.fontScale != 1.0f) {
            configuration.fontScale = 1.0f;
            Context configurationContext = createConfigurationContext(configuration);
            resources = configurationContext.getResources();
            displayMetrics.scaledDensity = displayMetrics.density * configuration.fontScale;
        }
        return resources;
    }

    protected void reloadPage() {
        AppLogger.log(TAG, "点击刷新....>");
        // loading true and loadFailed false let the next onPageFinished remove the error page and
        // show the container again.
        loading = true;
        loadFailed = false;
        if (titleView != null) {
            titleView.setText(pageTitle);
        }
        if (webView != null) {
            webView.reload();
        } else {
            // Without a WebView, a retry builds one only when online and a URL is known; otherwise
            // the error page stays.
            if (NetworkUtils.isNetworkAvailable(this)) {
                if (!TextUtils.isEmpty(pageUrl)) {
                    createWebView(pageUrl);
                }
            }
        }
    }

    @SuppressLint("ResourceType")
    protected void showErrorView() {
        AppLogger.log(TAG, "展示失败界面....>" + pageUrl);
        // 已有的失败界面先移除，只保留一个
        removeErrorView();
        // The layout is a 0×0 anchor view at the centre, the button 60dp below it, and the icon
        // above the button.
        errorLayout = new RelativeLayout(this);
        errorLayout.setBackgroundColor(Color.rgb(245, 245, 245));
        rootLayout.addView(errorLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        View view = new View(this);
        // Fixed ids let the BELOW and ABOVE rules refer to sibling views within errorLayout.
        view.setId(7);
        RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(0, 0);
        viewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        errorLayout.addView(view, viewParams);
        TextView reloadBtn = new TextView(this);
        reloadBtn.setText(getResources().getString(R.string.try_again));
        reloadBtn.setBackgroundResource(R.drawable.bg_button_reload);
        reloadBtn.setTextSize(16);
        reloadBtn.setGravity(Gravity.CENTER);
        reloadBtn.setTextColor(Color.parseColor("#3875F6"));
        reloadBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        reloadBtn.setId(8);
        float ratio = 4.2f;
        // Button is 53% of the screen width with a 4.2:1 ratio, e.g. 572×136 px on a 1080 px
        // screen.
        int width = (int) (screenWidth * 0.53f);
        RelativeLayout.LayoutParams reloadBtnParams = new RelativeLayout.LayoutParams(
                width, (int) (width / ratio));
        reloadBtnParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        reloadBtnParams.addRule(RelativeLayout.BELOW, view.getId());
        reloadBtnParams.setMargins(0, DensityUtil.dip2px(this, 60), 0, 0);
        errorLayout.addView(reloadBtn, reloadBtnParams);

        ImageView errorIcon = new ImageView(this);
        errorIcon.setImageDrawable(getResources().getDrawable(R.drawable.common_ic_net_error2));
        RelativeLayout.LayoutParams errorIconParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        errorIconParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        errorIconParams.addRule(RelativeLayout.ABOVE, reloadBtn.getId());
        // A negative bottom margin of 40 px pulls the icon down so it sits closer to the button.
        errorIconParams.setMargins(0, 0, 0, -40);
        errorIcon.setId(6);
        errorLayout.addView(errorIcon, errorIconParams);

        // Retry goes through reloadPage, which resets loading and loadFailed before reloading.
        reloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadPage();
            }
        });
    }

    protected JsBridgeHandler createJsInterface() {
        // Subclasses override this to supply another bridge; a new bridge is built for each
        // WebView.
        return new JsBridgeHandler(new JsBridgeImpl(this));
    }

    @Override
    public void onError() {
        loadWebViewError();
    }

    public void loadWebViewError() {
        UserAppHelper.LogD(TAG, "展示网页请求失败");
        // loadFailed stops onPageFinished for the failed load from revealing the container again.
        loadFailed = true;
        webContainer.setVisibility(View.GONE);
        showErrorView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page must be set up before startLoading, since loading adds views to rootLayout.
        setupPage();
        startLoading();
    }

    @Override
    protected void onDestroy() {
        // 页面关闭时销毁 WebView，不再持有本页面
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on key up, so key down passes through unchanged.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back follows the same stop, go-back or finish order as the title bar's back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrFinish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPageFinished(String url) {
        // In this class loading is set true only by reloadPage, so this branch runs after a retry;
        // on the first load the container is already visible.
        if (loading && !loadFailed) {
            removeErrorView();
            if (webContainer != null) {
                webContainer.setVisibility(View.VISIBLE);
            }
            loading = false;
        }
    }

    @Override
    public void onPageStarted(String url) {
    }

    @Override
    public void onSslError(SslErrorHandler handler) {
        // 证书校验失败时不继续加载
        handler.cancel();
        // Cancelling alone would leave a blank page, so the error page is shown as well.
        loadWebViewError();
    }

    @Override
    public void overrideUrlLoading(WebView view, String url) {
        // Every link the page follows is reloaded with extraHeaders, so the headers go with
        // navigation and not just with the first request.
        view.loadUrl(url, extraHeaders);
    }

    protected boolean createWebView(String remoteUrl) {
        try {
            AppLogger.log(TAG, "开始展示界面....>" + remoteUrl);
            // Any error page is removed first, so the new container takes the remaining space in
            // rootLayout.
            removeErrorView();
            this.webContainer = new RelativeLayout(this);
            this.rootLayout.addView(webContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            this.webView = new CustomWebView(this);
            this.webView.loadUrl(remoteUrl, this.extraHeaders);
            // Page script reaches JsBridgeImpl under the name "FeedBackAct".
            this.webView.addJavascriptInterface(createJsInterface(), "FeedBackAct");
            this.webView.setWebViewCallback(this);
            this.webContainer.addView(this.webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(R.drawable.img_top);
            // Added after the WebView, so RelativeLayout draws this 80 px strip over the page's
            // top edge.
            this.webContainer.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80));
            return true;
        } catch (AndroidRuntimeException e) {
            AppLogger.log(TAG, "网页创建失败");
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void showAlert(String message) {
        UserAppHelper.showToast(this, message);
    }

    /**
     * 更新加载标题
     */
    @Override
    public void updateTitle(String title) {
        // Null titles and titles that are only a file name are treated as empty. Example:
        // "privacy.html" with pageTitle "Privacy" shows "Privacy"; with no pageTitle, the bar is
        // cleared.
        if (null == title || title.endsWith(".html") || title.endsWith(".htm")) {
            // 标题为页面文件名时不显示
            title = "";
        }
        if (!TextUtils.isEmpty(pageTitle) && title.isEmpty()) {
            if (titleView != null) {
                titleView.setText(pageTitle);
            }
        } else {
            if (titleView != null) {
                titleView.setText(title);
            }
        }
    }

    @Override
    public void showFileChooserCallback(ValueCallback<Uri[]> filePathCallback) {
    }

    /**
     * Hook for subclasses to change how or when loading starts; by default it only calls
     * checkAndLoad.
     */
    protected void startLoading() {
        checkAndLoad();
    }

    /**
     * Methods called from page script run on a WebView background thread, so UI work such as
     * finishing or toasting is posted with runOnUiThread.
     */
    public static class JsBridgeImpl implements JsBridge {
        private Activity activity;

        public JsBridgeImpl(Activity activity) {
            this.activity = activity;
        }

        @Override
        public String getAppName() {
            // Uses the application context, so the name does not depend on this activity's
            // resources.
            String name = CommonUtil.getAppName(this.activity.getApplicationContext());
            AppLogger.log(TAG, "jsCallMobileGetAppName == " + name);
            return name;
        }

        @Override
        public void finishActivity() {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            });
        }

        @Override
        public void sendStatistic(String key, String param) {
            // An empty param becomes "{}", so StatisticHelper always receives JSON object text,
            // and each event is reported with a count of 1.
            if (TextUtils.isEmpty(param)) {
                param = "{}";
            }
            StatisticHelper.reportEvent(key, param, 1);
        }

        @Override
        public void showToast(final String message) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The toast uses the application context, so it can still show if the activity
                    // is finishing.
                    Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
