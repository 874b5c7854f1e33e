package com.weltaria.app.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.jh.utils.AppsflyerInfoUtil;
import com.tallara.appconfig.core.ConfigDialogManager;
import com.weltaria.common.act.v2.lifecycle.LifecycleActivity;
import com.weltaria.common.consent.GdprHelper;
import com.weltaria.common.consent.PrivacyHelper;
import com.weltaria.common.managers.AnnouncementManager;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.DBTEnterGameManager;
import com.weltaria.common.managers.FCMManager;
import com.weltaria.common.managers.PermissionRequestManager;
import com.weltaria.game.MainGameAct;

/**
 * Base of the game's main activity: shows the layout the game names, hides the system bars when
 * asked, shows the upgrade dialog when back in front, and offers the exit prompt, a main-thread
 * handler and the start event.
 */
public abstract class AppCompatMainAct extends MainGameAct {

    /**
     * The main looper, so posted work runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int gameId;
    /**
     * The SDK's per-activity bookkeeping around create, resume, focus, restore and destroy, for
     * this activity.
     */
    private final LifecycleActivity lifecycle = new LifecycleActivity() {
        @Override
        public Activity getAct() {
            return AppCompatMainAct.this;
        }
    };

    public abstract int getContentViewLayoutId();

    public boolean enableGamingEvent() {
        return true;
    }

    /**
     * Empty by default. onCreate passes it to onEnterGame.
     */
    public String getGameName() {
        return "";
    }

    public boolean needDelayInitAd() {
        return false;
    }

    /**
     * False hides the system bars in onCreate.
     */
    public boolean showNavigationAndStatusBar() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The SDK's hook runs super.onCreate. The other lifecycle overrides here wrap their super
        // calls the same way.
        lifecycle.setCreateCallback(savedInstanceState, () -> {
            super.onCreate(savedInstanceState);
            return null;
        });
        setContentView(getContentViewLayoutId());
        if (!showNavigationAndStatusBar()) {
            // With sticky immersive mode, a swipe shows the bars briefly and they hide again.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        // 进入游戏：告诉 SDK 游戏名
        DBTClient.getManager(DBTEnterGameManager.class).onEnterGame(getGameName());
        // A tapped push notification opens the game with the message in the start intent's extras
        // (extras that are no message are left alone).
        DBTClient.getManager(FCMManager.class).receiveMessageFromBundle(getIntent().getExtras());
        // Install attribution starts, and a player in the EEA is asked for GDPR consent, once the
        // player has agreed to the privacy terms.
        PrivacyHelper.enterPrivacyConfirmPage(this, (code, msg) -> {
            if (code == 0) {
                AppsflyerInfoUtil.getInstance().setServerSwitch(true);
                GdprHelper.showGdprInLauncher(this, null);
            }
        });
        // 升级配置：拉取升级策略，之后每次回到前台时按限制弹出
        ConfigDialogManager.getInstance().init(this);
        // Runs once onCreate of the subclass has finished.
        handler.post(new Runnable() {
            @Override
            public void run() {
                postStartEvent();
                // The first screen is up: fetch and show the server's announcement.
                DBTClient.getManager(AnnouncementManager.class).initInGameFirstSceneLoadEnd(AppCompatMainAct.this);
            }
        });
    }

    public void postStartEvent() {
    }

    @Override
    protected void onResume() {
        lifecycle.setResumeCallback(() -> {
            super.onResume();
            return null;
        });
        // The status is set to foreground before the show call, and onPause sets it back to 1.
        ConfigDialogManager.getInstance().setDialogStatus(0);
        ConfigDialogManager.getInstance().showConfigDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ConfigDialogManager.getInstance().setDialogStatus(1);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        lifecycle.setWindowFocusCallback(() -> {
            super.onWindowFocusChanged(hasFocus);
            return null;
        });
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        lifecycle.setRestoreCallback(savedInstanceState, () -> {
            super.onRestoreInstanceState(savedInstanceState);
            return null;
        });
    }

    @Override
    protected void onDestroy() {
        lifecycle.setDestroyCallback(() -> {
            super.onDestroy();
            return null;
        });
        // Runs after the destroy hook, so the dialog manager outlives no activity.
        ConfigDialogManager.getInstance().release();
    }

    /**
     * 权限申请的结果交给 SDK 的权限管理。
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        lifecycle.requestPermissionsResult(requestCode, permissions, grantResults, () -> {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            DBTClient.getManager(PermissionRequestManager.class).onRequestPermissionsResult(requestCode, permissions, grantResults);
            return null;
        });
    }

    public Handler getHandler() {
        return handler;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    /**
     * 退出确认框，确认后结束游戏。
     */
    public void showExitGame() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.app_exit_game)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> finishAct())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void showPermissionTopTips(String tip) {
        Toast.makeText(this, tip, Toast.LENGTH_LONG).show();
    }
}
