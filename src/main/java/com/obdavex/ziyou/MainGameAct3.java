/*
 * Main activity of the ziyou module. It hosts the navigation graph with a bottom bar, keeps
 * background music in step with foreground state, and handles EventBus messages. A SourcePathPair
 * is passed straight to ColorShareUtils.handleColorEntry while the activity is resumed, and a
 * false result starts a retry chain on the handler. While paused, the event is instead parked in
 * PendingState and replayed 200 ms after the next onResume. Label messages move the bottom bar to
 * the library or back to a tab.
 */
package com.obdavex.ziyou;

import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.obdavex.data.AppKeys;
import com.obdavex.data.bean.SourceBean;
import com.obdavex.data.entity.SourcePathPair;
import com.obdavex.data.image.AssetUtils;
import com.obdavex.data.material.BackgroundExecutor;
import com.obdavex.data.material.BgMusicPlayer;
import com.obdavex.ziyou.color.ColorShareUtils;
import com.obdavex.ziyou.manager.LanguageManager;
import com.obdavex.ziyou.model.Label;
import com.obdavex.ziyou.ui.BottomNavBar;
import com.weltaria.app.base.AppBaseApp;
import com.weltaria.app.base.AppCompatMainAct;
import com.weltaria.app.util.GameStats;
import com.weltaria.app.util.Logger;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.AppLogger;

import app.ads.bridge.AdFacade;
import app.ads.bridge.core.VideoAdManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainGameAct3 extends AppCompatMainAct {
    /**
     * Set only when the nav host fragment is found in initNavigation.
     */
    private NavController navController;
    private BottomNavBar barManager;
    /**
     * A single runnable serves every retry. retryBean and retryPath hold the arguments it reads,
     * and retryCount counts its attempts.
     */
    private Runnable retryRunnable;
    private SourceBean retryBean;
    private String retryPath;

    /**
     * True between onResume and onPause. It decides whether a SourcePathPair is handled now or
     * parked.
     */
    private boolean resumed = false;
    int retryCount = 0;

    @Override
    public boolean enableGamingEvent() {
        return false;
    }

    @Override
    public String getGameName() {
        return ZiyouGameConfig.getModuleName();
    }

    @Override
    public boolean needDelayInitAd() {
        return true;
    }

    @Override
    public boolean showNavigationAndStatusBar() {
        return false;
    }


    /**
     * The reads run on an IO thread, so AppKeys.channelId and channelName keep their previous
     * values until they finish. Code running right after onCreate cannot rely on them being set.
     */
    private void loadLocalFiles() {
        BackgroundExecutor.getInstance().executeOnIo(new Runnable() {
            @Override
            public void run() {
                // 配置异步加载
                LanguageManager.getInstance().loadTranslations();
                AppKeys.channelId = AssetUtils.readAsset(AppBaseApp.cur(), "local_google/zips.txt");
                AppKeys.channelName = AssetUtils.readAsset(AppBaseApp.cur(), "local_google/covers.txt");
            }
        });
    }

    /**
     * Restarts the chain for a new bean and path: the count goes back to 0, the first attempt
     * comes after 200 ms, and later ones come every 500 ms while handleColorEntry returns false.
     * The run that finds retryCount at 11 resets it and stops, so one chain makes at most 11
     * attempts.
     */
    private void scheduleRetry(SourceBean bean, String path) {
        retryCount = 0;
        retryBean = bean;
        retryPath = path;
        if (retryRunnable == null) {
            retryRunnable = new Runnable() {
                @Override
                public void run() {
                    // The runnable is created once and reused, so it reads the bean and path of
                    // the latest call.
                    if (retryCount > 10) {
                        retryCount = 0;
                        return;
                    }
                    retryCount++;
                    if (!ColorShareUtils.handleColorEntry(retryBean, retryPath)) {
                        getHandler().postDelayed(retryRunnable, 500);
                    }
                }
            };
        } else {
            // Cancels any run still queued so that only one chain is ever active.
            getHandler().removeCallbacks(retryRunnable);
        }
        getHandler().postDelayed(retryRunnable, 200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(SourcePathPair event) {
        // Null events and events without a source are ignored.
        if (event != null && event.source != null) {
            // While paused only one event is kept, so a later event overwrites the parked one.
            if (resumed) {
                if (!ColorShareUtils.handleColorEntry(event.source, event.path)) {
                    // 本次执行失败了，那么后面再次尝试执行
                    scheduleRetry(event.source, event.path);
                }
            } else {
                // 在onResume之前收到消息,放入暂存区等待执行
                PendingState.pendingEvent = event;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(Label event) {
        // Only "lib" and "home" act; other texts are ignored, and so is every message while the
        // bar is not built yet.
        if (event != null && barManager != null) {
            if ("lib".equals(event.text)) {
                barManager.returnToLibrary();
            } else if ("home".equals(event.text)) {
                barManager.popBackStackToTab();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (isFinishing()) return;
        NavDestination navDestination = null;
        try {
            // If the controller cannot be found, navDestination stays null and back falls through
            // to the default handling.
            NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
            navDestination = navController.getCurrentDestination();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These are the same two destinations that show the bottom bar. On them, back offers to
        // exit instead of popping.
        boolean currentHome = null != navDestination && (navDestination.getId() == R.id.zyLibFragment || navDestination.getId() == R.id.zyMyWorkFragment);
        if (currentHome) {
            showExitGame();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        // From this point on, SourcePathPair events are handled directly rather than parked.
        resumed = true;
        super.onResume();
        if (barManager != null) {
            barManager.onFirstShow(true);
        }
        // Music resumes only when the player reports paused, which mirrors the pause in onPause.
        if (BgMusicPlayer.getInstance().isPaused()) {
            BgMusicPlayer.getInstance().play();
        }
        // 如果暂存区有效则优先处理暂存区
        if (PendingState.pendingEvent != null) {
            // The parked event gets one attempt after 200 ms and is cleared whatever
            // handleColorEntry returns; no retry chain follows.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SourcePathPair event = PendingState.pendingEvent;
                    // A second resume within the delay posts a second run, which finds it cleared.
                    if (event == null) return;
                    ColorShareUtils.handleColorEntry(event.source, event.path);
                    PendingState.pendingEvent = null;
                }
            }, 200);
        }
    }

    @Override
    public void onPause() {
        // Cleared first, so events arriving while paused are parked.
        resumed = false;
        super.onPause();
        if (BgMusicPlayer.getInstance().isPlaying()) {
            BgMusicPlayer.getInstance().pausePlayback();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        // Pairs with the enable call in onCreate.
        VideoAdManager.getInstance().disable();
    }

    private void initNavigation() {
        barManager = new BottomNavBar();
        barManager.bindViews(this, true);
        // 主页底部的导航栏的控制
        NavHostFragment fragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        if (null != fragment) {
            navController = fragment.getNavController();
            navController.addOnDestinationChangedListener(new NavController.OnDestinationChangedListener() {
                @Override
                public void onDestinationChanged(@NonNull NavController controller, @NonNull NavDestination destination, @Nullable Bundle arguments) {
                    // The bar is shown only on the library and my-work destinations. The resumed
                    // flag is passed along with it.
                    boolean showNav = destination.getId() == R.id.zyLibFragment || destination.getId() == R.id.zyMyWorkFragment;
                    if (showNav) {
                        barManager.showBottomBar(MainGameAct3.this, resumed);
                    } else {
                        barManager.hideBottomBar(MainGameAct3.this);
                    }
                }
            });
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (barManager != null) {
            barManager.onTabChanged(hasFocus);
        }
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.zy_activity_main;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // Built without a bean, so only the fixed module name feeds the GameStats defaults.
        ZiyouGameConfig gameConfig = new ZiyouGameConfig(null);
        GameStats.defaultGameName = gameConfig.getGameName();
        GameStats.defaultModeName = gameConfig.getModeName();
        // The main-activity references and the game id are set before super.onCreate, so they are
        // already in place while the base class creates itself.
        AppBaseApp.cur().setMainAct(this);
        UserAppHelper.getInstance().setMainAct(this);
        setGameId(1043);
        super.onCreate(savedInstanceState);
        // From Android P on, lets the layout extend into the display cutout on the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        AdFacade.trackOldEvent( this,"YZiyoutuse", "AppOpen");
        EventBus.getDefault().register(this);
        initNavigation();
        loadLocalFiles();
        Logger.instance = AppLogger.getInstance();
        VideoAdManager.getInstance().enable();
    }

    @Override
    public void postStartEvent() {
        super.postStartEvent();
        VideoAdManager.getInstance().trackVideoSteps();
    }

    @Override
    public void finishAct() {
        super.finishAct();
        // The base finishAct runs first, and then finish() closes this activity.
        finish();
    }
}
