/*
 * Keeps Firebase Remote Config synced and serves its string values. init builds settings once and
 * starts the fetch loop; each fetch schedules the next from its completion listener, so the loop
 * runs for the process lifetime. Success waits 30 minutes; failure retries every 5 seconds up to
 * 10 times, then waits 30 minutes and starts counting again. A flag blocks overlapping fetches,
 * and getFireConfigValue reads whatever values were last activated.
 */
package com.weltaria.third.manager;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.weltaria.common.managers.FireconfigManager;

@Keep
public class FireconfigManagerImp implements FireconfigManager {
    private boolean isDeveloperModeModel = false;
    /**
     * 30 * 60 * 1000 / 1000 = 1800 seconds, the minimum fetch interval given to the settings in
     * init.
     */
    public long minimumFetchIntervalSeconds = 30 * 60 * 1000/1000;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * Result of the last successful fetchAndActivate, true when newly fetched values were
     * activated.
     */
    private boolean isSuccess = false;
    private int retryCount = 0;

    /**
     * Up to 10 retries 5000 ms apart, then a wait of 1800000 ms, which is 30 minutes.
     */
    public static final int RETRY_NUM = 10;
    public static final long TRY_PERIOD = 5000;
    public static final long DELAY = 1800000;
    /**
     * Cleared only in the completion listener, so a fetch whose task never completes blocks all
     * later fetches.
     */
    private boolean isFetching = false;

    private void fetchRemoteConfig() throws Exception {
        if (isFetching) {
            Log.d("Fireconfig", "正在请求中莫急");
            return;
        }
        isFetching = true;
        Log.d("Fireconfig", "开始请求");
        Task<Boolean> fetchTask = mFirebaseRemoteConfig.fetchAndActivate();
        fetchTask.addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                // Cleared on success and failure alike so each scheduled fetch can pass the guard.
                isFetching = false;
                if (task.isSuccessful()) {
                    Log.d("Fireconfig", "获取谷歌在线参数成功");
                    retryCount = 0;
                    //获取成功后，下一次检测在30分钟之后再同步
                    isSuccess = task.getResult();
                    // new Handler() binds to the looper of the thread running this listener, which
                    // for listeners added without an executor is the main thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("Fireconfig", "30分钟再同步");
                            fetchRemoteConfigProtected();
                        }
                    }, DELAY);
                    Log.d("Fireconfig", "30分钟再同步");
                } else {
                    //同步失败，5秒后重试
                    retryCount++;
                    // Trace: failures 1 to 10 each retry after 5 s; failure 11 schedules a
                    // 30-minute wait and resets the count to 0; a success also resets it.
                    if (retryCount <= RETRY_NUM) {
                        Log.d("Fireconfig", "同步失败5秒后重试，重试次数：" + retryCount);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fetchRemoteConfigProtected();
                            }
                        }, TRY_PERIOD);
                    } else {
                        //超过最大重试次数，30分钟后再重试
                        Log.d("Fireconfig", "失败重试次数大于" + RETRY_NUM + "次，重试次数：" + retryCount);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fetchRemoteConfigProtected();
                            }
                        }, DELAY);
                        Log.d("Fireconfig", "30分钟再同步");
                        retryCount = 0;
                    }
                    Log.d("Fireconfig", "获取谷歌在线参数 failed. exception:" + task.getException().toString());
                }
            }
        });
    }

    /**
     * If fetchRemoteConfig throws before its listener is attached, the error is only logged and no
     * further fetch is scheduled from that attempt.
     */
    private void fetchRemoteConfigProtected() {
        try {
            fetchRemoteConfig();
        } catch (Exception e) {
            Log.d("Fireconfig", "获取参数异常");
        }
    }


    /**
     * Returns "" before init, for an empty value or on error, and strips one leading #, so "#42"
     * gives "42" and "##a" gives "#a".
     */
    @Override
    public String getFireConfigValue(String k) {
        Log.d("Fireconfig", "getFireConfigValue key:" + k);
        String v = "";
        try {

            if (null == mFirebaseRemoteConfig) return v;
            v = mFirebaseRemoteConfig.getString(k);
            if (TextUtils.isEmpty(v)) {
                v = "";
            }else if (v.startsWith("#")) {
                v = v.substring("#".length());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return v;
    }

    @Override
    public void init() {
        Log.d("Fireconfig", "init begin");
        // Only the first init call on an instance builds settings and starts the fetch loop.
        if (null == mFirebaseRemoteConfig) {
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(minimumFetchIntervalSeconds)
                    .build();
            // The settings were built before this line, so setting minimumFetchIntervalSeconds to 0
            // here does not change the interval already in use.
            if (isDeveloperModeModel) {
                Log.d("Fireconfig", "测试模式生效");
                minimumFetchIntervalSeconds = 0;
            }

            // Settings are applied asynchronously, and the first fetch starts right away without
            // waiting for them.
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
            fetchRemoteConfigProtected();
        }

        Log.d("Fireconfig", "init end");
    }


}
