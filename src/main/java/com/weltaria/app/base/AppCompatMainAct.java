package com.weltaria.app.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.tallara.appconfig.core.ConfigDialogManager;
import com.weltaria.game.MainGameAct;

/**
 * Base of the game's main activity: shows the layout the game names, hides the system bars when
 * asked, shows the upgrade dialog when back in front, and offers the exit prompt, a main-thread
 * handler and the start event.
 */
public abstract class AppCompatMainAct extends MainGameAct {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int gameId;

    public abstract int getContentViewLayoutId();

    public boolean enableGamingEvent() {
        return true;
    }

    public String getGameName() {
        return "";
    }

    public boolean needDelayInitAd() {
        return false;
    }

    public boolean showNavigationAndStatusBar() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewLayoutId());
        if (!showNavigationAndStatusBar()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        // 升级配置：拉取升级策略，之后每次回到前台时按限制弹出
        ConfigDialogManager.getInstance().init(this);
        // Runs once onCreate of the subclass has finished.
        handler.post(new Runnable() {
            @Override
            public void run() {
                postStartEvent();
            }
        });
    }

    public void postStartEvent() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        ConfigDialogManager.getInstance().setDialogStatus(0);
        ConfigDialogManager.getInstance().showConfigDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ConfigDialogManager.getInstance().setDialogStatus(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ConfigDialogManager.getInstance().release();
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
