/*
 * Process-wide singleton that ties an activity to a ConfigFetcher and a ConfigDialogController and
 * starts a background thread to attempt the dialog. init must run first. It keeps the activity
 * weakly, captures the app's version name as configCode, builds both helpers, clears stored state
 * after a version change and starts a fetch. The show thread skips the dialog when configCode
 * equals the current config's code. A non-null showThread drops any request made while an attempt
 * is still running.
 */
package com.tallara.appconfig.core;

import android.app.Activity;

import com.weltaria.app.util.Logger;
import com.weltaria.common.utils.AppLogger;
import com.tallara.appconfig.utils.ConfigStore;

import java.lang.ref.WeakReference;

/**
 * 弹窗管理
 */

public class ConfigDialogManager {

    private ConfigFetcher fetcher;
    private ConfigDialogController dialogController;

    private String configCode;

    private Thread showThread; //展示弹窗线程
    private Runnable showTask;// 展示弹窗的任务
    private WeakReference<Activity> activityRef;
    private static ConfigDialogManager instance;

    /**
     * Lazy creation; the lock keeps two threads that both pass the first null check from each
     * building an instance.
     */
    public static ConfigDialogManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (ConfigDialogManager.class) {
            if (instance == null) {
                instance = new ConfigDialogManager();
            }
        }
        return instance;
    }

    /**
     * Needs init and a current config. Compares the version name captured in init with the
     * config's code.
     */
    private boolean isSameConfigCode() {
        return configCode.equals(fetcher.getConfig().getConfigCode());
    }

    private void startShowThread(final boolean autoCheck) {
        // Returns silently before init, or while no config is cached or fetched.
        if (fetcher == null || fetcher.getConfig() == null || dialogController == null) {
            return;
        }

        if (showThread != null) {
            return;
        }
        // 检测弹窗
        showTask = new Runnable() {
            @Override
            public void run() {
                // 判断本地记录码与配置码是否相同
                if (isSameConfigCode()) {
                    // Cleared here too, so the next call can start a new thread.
                    showTask = null;
                    showThread = null;
                    return;
                }
                dialogController.checkAndShow(fetcher.getConfig(), autoCheck);
                showTask = null;
                showThread = null;
            }
        };

        // The check runs off the main thread; the controller later posts the actual show to the UI
        // thread.
        showThread = new Thread(showTask);
        showThread.start();
    }

    public void init(Activity activity) {
        activityRef = new WeakReference<>(activity);
        configCode = Logger.getVersionName(activityRef.get());
        dialogController = new ConfigDialogController(activityRef.get());
        fetcher = new ConfigFetcher(activityRef.get());
        // Clears stored config and counters when the installed version differs from the one
        // recorded at the last config save.
        ConfigStore.handleVersionChange(activityRef.get());
        loadVersionConfig();
    }

    /**
     * 加载版本配置
     */
    public void loadVersionConfig() {
        AppLogger.debug("DoConfig", "startLoadVersionConfig..>");
        if (fetcher == null) {
            return;
        }
        fetcher.fetchConfig();
    }

    public void release() {
        // Interrupts a running attempt and drops the singleton, so the next getInstance returns a
        // fresh object that needs init again.
        if (showThread != null && showThread.isAlive()) {
            showThread.interrupt();
            showTask = null;
            showThread = null;
        }
        instance = null;
    }

    public void showClickDialog() {
        AppLogger.debug("DoConfig", "showClickDialog");
        startShowThread(false);
    }

    public void showConfigDialog() {
        AppLogger.debug("DoConfig", "showConfigDialog");
        startShowThread(true);
    }

    public void setDialogStatus(int status) {
        // Throws if init has not run, because dialogController is still null.
        dialogController.setStatus(status);
    }

    public boolean shouldShowResident() {
        if (activityRef.get() == null || fetcher == null || fetcher.getConfig() == null) {
            return false;
        }
        // Example: resident 1 with a config code different from the version name gives true;
        // resident 0, or an equal code, gives false.
        int isResident = fetcher.getConfig().getResident();
        //常驻配置为 1 且配置码与当前版本不同
        return isResident == 1 && !isSameConfigCode();

    }
}
