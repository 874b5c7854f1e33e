/*
 * Base for game screens that reports play time and drives ad placements over the fragment
 * lifecycle. When the view is created it reports a game start and, depending on three subclass
 * flags, shows a banner, tracks video steps or shows an interstitial; the banner is hidden again
 * when the view is destroyed. While resumed, a repeating task on the fragment's handler reports
 * each full minute, and onPause reports whatever remains since the last tick.
 */
package com.weltaria.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ads.bridge.core.VideoAdManager;
import com.weltaria.app.util.GameStats;
import com.weltaria.common.UserApp;

public abstract class GameLazyFragment extends LazyFragment {
    /**
     * Start of the span not yet reported; reset on create, on resume and at each minute tick.
     */
    public long lastResumeTime;
    private Runnable reportTask;

    public void reportLevelGaming(int duration) {
        GameStats.reportLevelGaming(getGameMode().toParamMap(), duration);
    }

    public void reportGamePause(int duration) {
        GameStats.reportGamePause(getGameMode().toParamMap(), duration);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastResumeTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (shouldShowBanner()) {
            VideoAdManager.getInstance().hideBanner();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (reportTask != null) {
            getHandler().removeCallbacks(reportTask);
        }
        // Example: after a resume, ticks at 60 s and 120 s each report 60, and a pause at 150 s
        // sends 30 to both reports; a span under one second sends 0.
        int duration = (int) (System.currentTimeMillis() - lastResumeTime);
        if (duration > 0){
            reportLevelGaming(duration / 1000);
            reportGamePause(duration / 1000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing the queued post before posting again keeps only one tick pending, even after
        // repeated resumes.
        if (reportTask != null) {
            getHandler().removeCallbacks(reportTask);
        } else {
            // Reports one minute of play time every minute while resumed
            reportTask = new Runnable() {
                @Override
                public void run() {
                    reportLevelGaming(60);
                    lastResumeTime = System.currentTimeMillis();
                    getHandler().postDelayed(this, 60 * 1000);
                }
            };
        }
        lastResumeTime = System.currentTimeMillis();
        getHandler().postDelayed(reportTask, 60 * 1000);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reportGameStart();
        if (shouldShowBanner()) {
            VideoAdManager.getInstance().showBanner();
        }
        if (shouldTrackVideoAd()) {
            VideoAdManager.getInstance().trackVideoSteps();
        }
        if (shouldShowInterstitial()) {
            VideoAdManager.getInstance().showInterstitial((Activity) UserApp.curApp().getMainAct());
        }
    }

    public void reportGameStart() {
        GameStats.reportGameStart(getGameMode().toParamMap());
    }

    public abstract boolean shouldTrackVideoAd();
    public abstract boolean shouldShowBanner();

    /**
     * Empty, so back presses routed here by LazyFragment's callback do nothing unless a subclass
     * overrides this.
     */
    @Override
    public void onBackPressed() {

    }
    public abstract boolean shouldShowInterstitial();
}
