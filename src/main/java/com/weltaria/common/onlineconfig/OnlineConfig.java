/*
 * Puts two remote parameter stores behind one static entry point, OnlineConfigManager and
 * OnlineConfigManager2, with the Firebase config reader as a last fallback. Call init first: on
 * its first call it sets up both managers, each with its own new Volley request queue, and it
 * returns the shared singleton. sync starts fetching in both managers. Readiness, server time,
 * time zone and triggerSync come only from OnlineConfigManager2. Reads give OnlineConfigManager2's
 * values priority over OnlineConfigManager's.
 */
package com.weltaria.common.onlineconfig;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.AppLogger;
import com.weltaria.common.utils.FirebaseConfigReader;

import java.util.Locale;
import java.util.Map;

public class OnlineConfig {

    private volatile static OnlineConfig instance;
    private static final Object lock = new Object();

    /**
     * Static flag that makes later init calls skip manager setup and only return the singleton.
     */
    private static boolean initialized = false;

    private OnlineConfig() {
    }

    public static long getServerTime() {
        return OnlineConfigManager2.getInstance().getServerTimeNow();
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked check see a fully built object,
     * and the second check inside the lock stops two threads from each creating one.
     */
    public static OnlineConfig getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) { // 再一次判断
                    instance = new OnlineConfig();
                }
            }
        }
        return instance;
    }

    public static OnlineConfig init(Context context) {
        if (!initialized) {
            OnlineConfigManager.init(context, Volley.newRequestQueue(context));
            OnlineConfigManager2.init(context, Volley.newRequestQueue(context));
            initialized = true;
        }
        return createInstance(context, null);
    }

    @Deprecated
    public static OnlineConfig createInstance(Context context, RequestQueue queue) {
        return getInstance();
    }


    /**
     * 合并新旧配置的全部参数
     */
    public static Map<String, String> getAllParams() {
        // OnlineConfigManager2's entries overwrite equal keys from OnlineConfigManager. For
        // example, an old a=1 and a new a=2 give a=2. getAllCached returns a new HashMap, so
        // putAll here does not touch the older manager's cache.
        Map<String, String> head = OnlineConfigManager.getInstance().getAllCached();
        head.putAll(OnlineConfigManager2.getInstance().getCachedParams());
        if (AppLogger.isLogEnabled()) {
            AppLogger.logDebug("COM-OnlineParams", "Get merged all online config params = " + head.toString().replace("\n", "\\n"));
        }
        return head;
    }


    /**
     * 依次从新配置、旧配置和 Firebase 配置中读取参数
     */
    public static String getParam(String configKey) {
        // TextUtils.isEmpty treats "" as missing, so a key set to an empty string in
        // OnlineConfigManager2 falls through to OnlineConfigManager.
        String onlineConfig2 = OnlineConfigManager2.getConfigValue(configKey);
        // 优先取新配置的值
        if (!TextUtils.isEmpty(onlineConfig2)) {
            UserApp.LogD("COM-OnlineParams", String.format(Locale.ENGLISH, "从【%s配置】获取到配置参数  (%s=%s)", "新", configKey, onlineConfig2));
            return onlineConfig2;
        }

        // 再取旧配置
        String result = OnlineConfigManager.getCachedValue(configKey);
        if (!TextUtils.isEmpty(result)) {
            UserApp.LogD("COM-OnlineParams", String.format(Locale.ENGLISH, "从【%s配置】获取到配置参数  (%s=%s)", "旧", configKey, result));
            return result;
        }

        // 最后取 Firebase 配置
        String firbaseConfig = FirebaseConfigReader.getValue(configKey);
        if (!TextUtils.isEmpty(firbaseConfig)) {
            UserApp.LogD("COM-OnlineParams", String.format(Locale.ENGLISH, "从【%s配置】获取到配置参数  (%s=%s)", "Firebase", configKey, firbaseConfig));
            return firbaseConfig;
        } else {
            UserApp.LogD("COM-OnlineParams", String.format(Locale.ENGLISH, "未获取到配置参数 (%s)", configKey));
        }

        // This is reached only when all three lookups were empty, so the caller gets whatever the
        // Firebase reader returned, either empty or null.
        return firbaseConfig;
    }

    public boolean triggerSync() {
        return OnlineConfigManager2.getInstance().triggerSync();
    }

    public String getServerTimeZone() {
        return OnlineConfigManager2.getInstance().getServerTimeZone();
    }

    public OnlineConfig sync() {
        OnlineConfigManager.getInstance().forceSync();
        OnlineConfigManager2.getInstance().start();
        return instance;
    }

    /**
     * 远程配置是否已就绪
     */
    public boolean isReady() {
        return OnlineConfigManager2.getInstance().isSynced();
    }

    @Deprecated
    public String getPhoneCodePrefix() {
        return "+8";
    }
}
