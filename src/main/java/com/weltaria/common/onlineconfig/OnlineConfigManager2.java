/*
 * Fetches remote key-value configuration from a server in the background, keeps it in memory and
 * in SharedPreferences, and tracks a server clock. After init supplies the context and request
 * queue, start or refresh builds device and app parameters and begins a single-threaded loop that
 * runs ConfigSyncTask every 5 seconds. Each run sends an encoded, signed request through Volley,
 * decrypts the reply and passes it to handleResponse. handleResponse stores the server time and
 * zone, persists paramValueMap and swaps it into the in-memory cache. A success, or a tenth
 * failure in a row, restarts the loop with a 30-minute initial delay, and getConfigValue and
 * getCachedParams load the persisted JSON whenever the in-memory cache is null.
 */
package com.weltaria.common.onlineconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weltaria.app.util.Logger;
import com.weltaria.common.AppType;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.PrefsHelper;
import com.weltaria.common.net.NetConfig;
import com.weltaria.common.net.NetworkUtils;
import com.weltaria.common.consent.PrivacyHelper;
import com.weltaria.common.tasks.TaskTracker;
import com.weltaria.common.utils.AesUtils;
import com.weltaria.common.utils.LocaleUtils;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.CompanyInfoUtils;
import com.weltaria.common.utils.CryptoUtils;
import com.weltaria.common.utils.ChannelUtils;
import com.weltaria.common.utils.NamedThreadFactory;
import com.weltaria.common.utils.UserStatsUtils;
import com.tallara.common.statistic.StatisticsReporter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A single shared instance holds all state; fetches run on the scheduler thread while reads come
 * from any caller.
 */
class OnlineConfigManager2 {
    /**
     * SharedPreferences file and key for the last raw paramValueMap JSON, read back whenever
     * configCache is null.
     */
    public static String prefsName = "onlineSp2";
    public static String jsonCacheKey = "onlineJson2";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile OnlineConfigManager2 sharedInstance;
    private final static Object instanceLock = new Object();
    private Context context;
    private RequestQueue requestQueue;
    /**
     * Current sync loop; startScheduler shuts the old one down before replacing it, so at most one
     * loop runs at a time.
     */
    ScheduledExecutorService scheduler;
    /**
     * Parameters from the last refresh, reused by triggerSync.
     */
    private Map<String, Object> params;
    /**
     * Last server timestamp, lazily loaded from preferences; null means not loaded yet and 0 means
     * unknown.
     */
    private Long serverTime;
    private String serverTimeZone;
    /**
     * SystemClock.elapsedRealtime() reading taken when serverTime was saved; getServerTimeNow adds
     * the time elapsed since then.
     */
    public Long dynamicServerTime;
    /**
     * Set on the first successful sync and not reset anywhere in this class.
     */
    private boolean synced = false;
    volatile boolean syncing = false;
    private String baseUrl = NetConfig.getInstance().getBaseUrl("remotecfg");
    /**
     * Replaced as a whole by cacheParams, so readers see either the old map or the new one.
     */
    private volatile ConcurrentHashMap<String, String> configCache;

    private OnlineConfigManager2() {}

    /**
     * 上报成功
     */
    private void reportSuccess(int count) {
        // Reporting is off unless the preference flag is set, because it defaults to false.
        if (!isReportEnabled()) {
            return;
        }
        HashMap<String, Object> hs = new HashMap<>();
        hs.put("result", "success");
        // count is the task's retryCount, i.e. the failed attempts in this cycle before the
        // success.
        hs.put("count", count);
        StatisticsReporter.reportEventWithParams("DBTOnlineConfig2", hs, 1);
        StatisticsReporter.reportEvent("DBTOnlineConfigSuccess2", 4);
    }


    private void shutdownService(ScheduledExecutorService scheduler) {
        if (scheduler != null) {
            scheduler.shutdown();
        }
    }


    private long getDynamicServerTime() {
        // Falls back to 0 when nothing was ever saved, and getServerTimeNow treats 0 as unknown.
        if (dynamicServerTime == null) {
            dynamicServerTime = SharedPreferencesUtil.getInstance().getLong(UserApp.curApp(), "DBT_DynamicServerTimeKey", 0L);
        }
        return dynamicServerTime;
    }

    /**
     * Builds parameters for HTTP request
     * 用于构建请求的应用参数
     */
    private Map<String, Object> buildParams(Context context, String appKey, String chnl, String appVer) {
        Map<String, Object> params;
        // Each empty argument falls back to the local value, so start calling refresh("", "", "")
        // sends only local values.
        try {
            String localAppKey = UserAppHelper.getUmengAppKey();
            String localAppVer = Logger.getVersionName(context);
            String localChnl = UserAppHelper.getAppChannelStatic();

            String keyStr = TextUtils.isEmpty(appKey) ? localAppKey : appKey;
            String chnlStr = TextUtils.isEmpty(chnl) ? localChnl : chnl;
            String verStr = TextUtils.isEmpty(appVer) ? localAppVer : appVer;
            String dbtId = keyStr;
            // For the SDK app type the id comes from CompanyInfoUtils instead of the app key.
            if (AppType.SDK.equals(UserApp.getAppType())) {
                dbtId = CompanyInfoUtils.getProxyDbtId(UserApp.curApp());
            }
            // The install time is formatted in one fixed zone, so the string does not depend on
            // the device's own zone.
            TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai"); // 设置北京时区
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            long time = UserAppHelper.getFirstInstallTime();
            sdf.setTimeZone(tz);
            String create_date = sdf.format(new Date(time));
            int isReqTestData = BaseActivityHelper.getAppDebugStatic(); // 是否请求测试数据

            params = new HashMap<>();
            params.put("_pkg", UserApp.getAppPkgName(context));
            // A null Build field is sent as "UNKNOWN" so every device field key is always present.
            String manufacturer = Build.MANUFACTURER;
            if (manufacturer == null) {
                manufacturer = "UNKNOWN";
            }
            params.put("_manufacturer", manufacturer);
            String brand = Build.BRAND;
            if (brand == null) {
                brand = "UNKNOWN";
            }
            params.put("_brand", brand);

            params.put("afsource", UserAppHelper.getAppsflyerMedia());
            params.put("afcampaign", UserAppHelper.getAppsflyerCamp());
            params.put("zone", UserAppHelper.getOsTimeZone(context));
            params.put("_ad_id", BaseActivityHelper.getAdzConfigAppId());
            String model = Build.MODEL;
            if (model == null) {
                model = "UNKNOWN";
            }
            params.put("_dev_model", model);
            params.put("_inst_time", create_date);

            params.put("_inst_ver", BaseActivityHelper.getInstallVersion(context));
            params.put("_ori_chnl", UserAppHelper.getUmengChannel());

            int curVersion = Build.VERSION.SDK_INT;
            params.put("_os_version", curVersion); // 系统版本号
            params.put("_chnl_flag", ChannelUtils.getInstance().getChannelFlag()); // 渠道标
            params.put("_chnl2_flag", ChannelUtils.getInstance().getChannel2Flag()); // 渠道标识2
            params.put("_chnl_country", ChannelUtils.getInstance().getChannelCountry()); // 渠道标识：国家
            params.put("_chnl_azb", ChannelUtils.getInstance().getChannelAzb()); // 渠道标识：azb
            params.put("_chnl_ab", ChannelUtils.getInstance().getChannelAb()); // 渠道标识：ab包

            params.put("_dbt_id", dbtId);
            // The device id is sent only when privacy consent allows collecting user info, and is
            // an empty string otherwise.
            params.put("_dev_id", PrivacyHelper.canCollectUserInfo() ? UserAppHelper.getDeviceId(false) : ""); //设备id
            params.put("_chnl", chnlStr); //当前渠道
            params.put("lang", LocaleUtils.getInstance().getLanguage(context)); // 当前语言
            params.put("_app_version", verStr); //当前应用版本

            //是否新登用户
            params.put("is_new", isNewUser());

            // is_test is added only for a nonzero debug flag and is otherwise left out rather than
            // sent as false.
            if (isReqTestData != 0) { // 是否为测试环境
                params.put("is_test", true);
            }
            if (AppType.SDK.equals(UserApp.getAppType())) {
                params.put("proxy", "1");
            }
            if (!TextUtils.isEmpty(CompanyInfoUtils.getCompanyName())) {
                params.put("_company_name", CompanyInfoUtils.getCompanyName());
            }
        } catch (Exception e) {
            // Any failure while building is rethrown unchecked, so start and refresh fail instead
            // of syncing without parameters.
            throw new RuntimeException("没有UMENG_APPKEY", e);
        }
        return params;
    }

    /**
     * 是否为新登用户
     *
     * @return isNewUser
     */
    public boolean isNewUser() {
        // Login counts 0 and 1 count as new, and 2 or more do not.
        return UserStatsUtils.getInstance().getLoginCount(UserApp.curApp()) < 2; // < 2 newUser = true;
    }


    private long getServerTime() {
        // Same lazy load as getDynamicServerTime, with 0 when never saved.
        if (serverTime == null) {
            serverTime = SharedPreferencesUtil.getInstance().getLong(UserApp.curApp(), "DBT_ServerTimeKey", 0L);
        }
        return serverTime;
    }

    private void cacheParams(String result) {
        // The map is created first, so later lookups never meet a null cache even when there is
        // nothing to parse.
        if (sharedInstance.configCache == null) {
            sharedInstance.configCache = new ConcurrentHashMap<>();
        }

        // An empty result or "{}" leaves the current cache untouched.
        if (!TextUtils.isEmpty(result) && !"{}".equals(result)) {
            try {
                JsonParser parser = new JsonParser();
                // A top-level value that is not a JSON object fails this cast and lands in the
                // catch.
                JsonObject node = (JsonObject) parser.parse(result); // transfer String to json
                // 填进新表后整体替换，读取时不会遇到清空一半的缓存
                ConcurrentHashMap<String, String> fresh = new ConcurrentHashMap<>();
                for (String key : node.keySet()) {
                    JsonElement element = node.get(key); // json value
                    String sValue = "";
                    // Primitives keep their plain text: 5 becomes "5" and "a" stays a without
                    // quotes, while objects, arrays and JSON null are stored as JSON text, e.g.
                    // {"x":1} or "null".
                    if (element == null || !element.isJsonPrimitive()) {
                        if (element != null) {
                            sValue = element.toString();
                        }
                    } else {
                        sValue = element.getAsString();
                    }
                    if (sValue != null && key != null) {
                        fresh.put(key, sValue);
                    }
                }
                // The reference is swapped only after the new map is full, so readers never see a
                // half-filled cache.
                OnlineConfigManager2.getInstance().configCache = fresh;
            } catch (Exception e) {
                OnlineConfigManager2.getInstance().configCache.clear();
            }
        }
    }


    private void saveServerTime(long serverTimeStamp) {
        // The timestamp is paired with the elapsed-time reading, and both are persisted so
        // getServerTimeNow keeps working after a restart.
        this.serverTime = serverTimeStamp;
        this.dynamicServerTime = SystemClock.elapsedRealtime();
        SharedPreferencesUtil.getInstance().setLong(UserApp.curApp(), "DBT_ServerTimeKey", serverTimeStamp);
        SharedPreferencesUtil.getInstance().setLong(UserApp.curApp(), "DBT_DynamicServerTimeKey", dynamicServerTime.longValue());
    }


    private void saveString(Context context, String key, String result) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, result);
        // apply writes asynchronously, so the in-memory cache is updated before the file is.
        editor.apply();
    }

    /**
     * Must be called before start, refresh or triggerSync, because they use the context and queue
     * stored here.
     */
    public static OnlineConfigManager2 init(Context context, RequestQueue requestQueue) {
        sharedInstance = getInstance();
        sharedInstance.requestQueue = requestQueue;
        sharedInstance.context = context;
        return sharedInstance;
    }


    private String buildUrl(String path) {
        // Re-reads the base URL when it is empty, e.g. when NetConfig had no host yet at
        // construction.
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = NetConfig.getInstance().getBaseUrl("remotecfg");
        }
        UserApp.LogD("COM-NewOnlineParams", "getFullUrl  curBaseUrl:" + baseUrl);
        return baseUrl + path;
    }


    private String fetchParams(Context context, RequestQueue requestQueue, Map<String, Object> params) throws Exception {
        // The params are serialized with Gson, encoded and signed, and then sent in the POST URL's
        // query string rather than in the body.
        RequestFuture<String> future = RequestFuture.newFuture();
        Gson gson = new Gson();
        String jsonAllData = gson.toJson(params); // 所有数据转换成的 json 类型
        UserApp.LogD("COM-NewOnlineParams", "请求参数为 == " + jsonAllData);
        String encodeData = CryptoUtils.encode(jsonAllData); // 加密数据
        String signStr = CryptoUtils.sign(jsonAllData); // 签名
        String scVer = "1.1"; // sc版本号
        // urlSring: 请求参数
        String urlSring = String.format(Locale.ENGLISH, "?ENCODE_DATA=%s&sign=%s&scVer=%s",
                encodeData, signStr, scVer);
        StringRequest paramRequest = new StringRequest(Request.Method.POST, buildUrl("/DbtRemoteConfig/getParameter/obtain" + urlSring), future, future) {
            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        paramRequest.setTag("OnlineConfigNewThread");
        requestQueue.add(paramRequest);
        // Blocks the calling scheduler thread for up to 10 seconds, throwing TimeoutException,
        // ExecutionException for a Volley error, or InterruptedException, all handled in
        // ConfigSyncTask.run.
        String json = future.get(10000, TimeUnit.MILLISECONDS);
        String realJson = "";
        String iv = "0000000000000000";
        String secretKey = "AES_KEY_PLACEHOLDER";
        // The response body is AES-decrypted before it is parsed as JSON.
        realJson = AesUtils.decrypt(json, secretKey, iv);
        UserApp.LogD("COM-NewOnlineParams", "json解密成功：" + realJson);
        return realJson;
    }


    private void clearServerTime() {
        // Zeroing both values makes getServerTimeNow return 0 until the next sync supplies a
        // timestamp.
        dynamicServerTime = serverTime = 0L;
        SharedPreferencesUtil.getInstance().setLong(UserApp.curApp(), "DBT_ServerTimeKey", 0L);
        SharedPreferencesUtil.getInstance().setLong(UserApp.curApp(), "DBT_DynamicServerTimeKey", 0L);
    }


    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }


    /**
     * Synchronized so concurrent refresh, triggerSync and task restarts cannot leave two loops
     * running.
     */
    private synchronized void startScheduler(Context context, RequestQueue requestQueue, Map<String, Object> params, long initialDelay, long repeat) {
        // 停掉之前的同步，同一时间只有一个同步循环
        shutdownService(this.scheduler);
        ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1, new NamedThreadFactory("OnlineConfigNewThreadPool"));
        // scheduleWithFixedDelay counts the delay from the end of each run, so a run that times
        // out after 10 seconds is followed by the next one 5 seconds later.
        scheduler.scheduleWithFixedDelay(new ConfigSyncTask(scheduler, context, requestQueue, params), initialDelay, repeat, TimeUnit.MILLISECONDS);
        this.scheduler = scheduler;
    }

    private void reportFailure() {
        if (!isReportEnabled()) {
            return;
        }
        HashMap<String, Object> hs = new HashMap<>();
        hs.put("result", "failed");
        StatisticsReporter.reportEventWithParams("DBTOnlineConfig2", hs, 1);
        StatisticsReporter.reportEvent("DBTOnlineConfigFailed2", 4);
    }


    public static OnlineConfigManager2 getInstance() {
        // Double-checked locking keeps the lock out of the common path once the instance exists.
        if (sharedInstance == null) {
            synchronized (instanceLock) {
                if (sharedInstance == null) {
                    sharedInstance = new OnlineConfigManager2();
                }
            }
        }
        return sharedInstance;
    }


    private String handleResponse(Context context, String responseString) {
        // Returns "0000" only for a success code and "-1" otherwise, including on any parse error,
        // which the caller treats as a retry.
        String code = "-1";
        try {
            JsonParser parser = new JsonParser();
            JsonObject node = parser.parse(responseString).getAsJsonObject();
            JsonElement codeElem = node.get("code");
            JsonElement unixTimeStiampElem = node.get("unixTimeStamp");

            // Server time and zone are saved even when the code is not a success.
            if (unixTimeStiampElem != null) {
                saveServerTime(unixTimeStiampElem.getAsLong());
            }
            // Server time zone.
            JsonElement zoneTimeElem = node.get("zoneTime");
            if (zoneTimeElem != null) {
                saveTimeZone(zoneTimeElem.getAsString());
            }

            // The code must be the string "0000", e.g. {"code":"0000","paramValueMap":{"a":1}}
            // persists {"a":1} and caches a→"1".
            if (codeElem.isJsonPrimitive() && "0000".equals(codeElem.getAsJsonPrimitive().getAsString())) {
                JsonObject params = (JsonObject) node.get("paramValueMap");
                String result = params.toString();
                // Persisted before caching, so a later cold start can rebuild the cache from
                // preferences.
                saveString(context, jsonCacheKey, result);
                cacheParams(result);
                code = "0000";
            }
        } catch (Exception e) {
            UserApp.LogD("COM-NewOnlineParams", "同步程序异常，返回数据解析异常:" + e);
        }
        return code;
    }


    /**
     * 获取某一键值对应的结果
     */
    public static String getConfigValue(String name) {
        // Returns "" for an unknown key or on any exception, and the first call with a null cache
        // loads the persisted JSON.
        String result = "";
        try {
            if (OnlineConfigManager2.getInstance().configCache == null) {
                SharedPreferences sp = OnlineConfigManager2.getPrefs(UserApp.curApp());
                String cacheStr = sp.getString(jsonCacheKey, "");
                OnlineConfigManager2.getInstance().cacheParams(cacheStr);
            }
            if (OnlineConfigManager2.getInstance().configCache.containsKey(name)) {
                result = OnlineConfigManager2.getInstance().configCache.get(name);
            }
        } catch (Exception e) {
        }
        return result;
    }


    private void reportStart() {
        // Same preference gate as the other reports.
        if (!isReportEnabled()) {
            return;
        }
        HashMap<String, Object> hs = new HashMap<>();
        hs.put("name", "start");
        StatisticsReporter.reportEventWithParams("DBTOnlineConfig2", hs, 1);
        StatisticsReporter.reportEvent("DBTOnlineConfigStart2", 4);
    }


    private void restartScheduler(ScheduledExecutorService scheduler, Context context, RequestQueue requestQueue, Map<String, Object> params, long initialDelay, long repeat) {
        // Shutting down the executor lets a run in progress finish but cancels its later periodic
        // runs, so the task can call this from its own thread.
        shutdownService(scheduler);
        startScheduler(context, requestQueue, params, initialDelay, repeat);
    }

    public void markSynced() {
        synced = true;
    }

    public OnlineConfigManager2 start() {
        // The launcher task is registered only when the network is available, and it is completed
        // in ConfigSyncTask.run after a success.
        if (NetworkUtils.isNetworkAvailable(context)) {
            UserAppHelper.getInstance().registerLauncherTask("updateOnlineConfig2", false);
        }

        // 从网络同步参数启动
        TaskTracker.startTask("dbt_online_config");
        // Hosts are loaded before refresh so buildUrl can resolve the base URL.
        NetConfig.getInstance().loadHosts();
        return refresh("", "", "");
    }

    public boolean isReportEnabled() {
        return PrefsHelper.getBoolean("isReportDBTOnlineConfigSyncResult", false);
    }


    public boolean isSynced() {
        return synced;
    }

    void saveTimeZone(String timeZone) {
        // A null zone is ignored and keeps the previous value.
        if (timeZone != null) {
            this.serverTimeZone = timeZone;
            SharedPreferencesUtil.getInstance().setString(UserApp.curApp(), "DBT_ServerTimeZoneKey", this.serverTimeZone);
        }
    }

    public boolean triggerSync() {
        // Restarts only when no run is in progress, returning whether it did, and reuses the
        // params from the last refresh.
        if (!syncing) {
            restartScheduler(scheduler, context, requestQueue, params, 0, 5000);
            return true;
        }
        return false;
    }

    public OnlineConfigManager2 refresh(String appKey, String chanel, String appVer) {
        // Rebuilds params and restarts the loop immediately, replacing any pending 30-minute wait.
        this.params = buildParams(context, appKey, chanel, appVer);
        startScheduler(context, requestQueue, this.params, 0, 5000);
        return getInstance();
    }

    HashMap<String, String> getCachedParams() {
        if (OnlineConfigManager2.getInstance().configCache == null) {
            SharedPreferences sp = OnlineConfigManager2.getPrefs(UserApp.curApp());
            String cacheStr = sp.getString(jsonCacheKey, "");
            this.cacheParams(cacheStr);
        }

        // Returns a copy, so changes made by the caller do not reach the shared cache.
        return new HashMap<>(sharedInstance.configCache);
    }

    public long getServerTimeNow() {
        // Example: serverTime 1,000,000 saved at elapsed 50,000 with elapsed now 80,000 gives
        // 1,030,000.
        long serverTimeValue = getServerTime();
        if (serverTimeValue == 0L) {
            return 0L;
        } else {
            long nowNanoTime = SystemClock.elapsedRealtime();
            long dynamicTime = getDynamicServerTime();
            // An elapsed reading newer than now, as after a reboot resets elapsedRealtime, makes
            // the pair unusable, so it is cleared and 0 is returned.
            if (dynamicTime != 0L && dynamicTime <= nowNanoTime) {
                long elapseNanoTime = nowNanoTime - dynamicTime;
                return serverTimeValue + elapseNanoTime;
            } else {
                clearServerTime();
                return 0L;
            }
        }
    }

    /**
     * Returns Server time zone, or null
     */
    public String getServerTimeZone() {
        if (serverTimeZone == null) {
            // A zone that was never stored reads as "" and is returned as null.
            serverTimeZone = SharedPreferencesUtil.getInstance().getString(UserApp.curApp(), "DBT_ServerTimeZoneKey", "");
        }
        return TextUtils.isEmpty(serverTimeZone) ? null : serverTimeZone;
    }

    void endSync() {
        // Called in the task's finally block, so syncing turns false after every run, even one
        // that throws.
        syncing = false;
    }

    void beginSync() {
        syncing = true;
    }


    /**
     * Used as a Runnable by the executor, and each scheduler gets a new task, so retryCount starts
     * at 0 after every restart.
     */
    class ConfigSyncTask extends TimerTask {
        private Context context;
        private ScheduledExecutorService scheduler;
        private RequestQueue queue;
        private Map<String, Object> params;
        private int retryCount;

        public ConfigSyncTask(ScheduledExecutorService scheduler, Context context, RequestQueue queue, Map<String, Object> params) {
            this.context = context;
            this.scheduler = scheduler;
            this.queue = queue;
            this.params = params;
        }

        private void retryOnEmpty() {
            UserApp.LogD("COM-NewOnlineParams", "json解析数据为空，准备重试");
            retry();
        }

        private void retry() {
            // Attempts 1 to 9 only log and wait for the next run, while the tenth reports failure,
            // resets the count and restarts with a 30-minute delay.
            ++this.retryCount;
            UserApp.LogD("COM-NewOnlineParams", "同步失败，重试runCount:" + this.retryCount + "--当前时间:" + System.currentTimeMillis());
            if (this.retryCount >= 10) {
                UserApp.LogD("COM-NewOnlineParams", "同步失败，重复" + this.retryCount + "次，然后间隔1800000毫秒在开始同步");
                reportFailure();
                this.retryCount = 0;
                restartScheduler(this.scheduler, this.context, this.queue, this.params, 1800000, 5000);
            }

        }

        private void handleError(Exception ex) {
            if (null != ex) {
                UserApp.LogD("COM-NewOnlineParams", "同步失败，err:" + ex.getMessage());
            }

            // Re-reads the base URL so the next attempt uses whatever host NetConfig returns now.
            baseUrl = NetConfig.getInstance().getBaseUrl("remotecfg");
            retry();
        }

        @Override
        public void run() {
            // Marks the run as in progress so triggerSync will not restart the loop during a
            // fetch.
            beginSync();
            try {
                // The start is reported only on the first attempt of each cycle.
                if (this.retryCount == 0) {
                    reportStart();
                }
                String json = fetchParams(this.context, this.queue, this.params);
                String response = handleResponse(this.context, json);
                if ("0000".equals(response)) {
                    reportSuccess(this.retryCount);
                    TaskTracker.finishTask("dbt_online_config");
                    UserApp.LogD("COM-NewOnlineParams", "同步成功,30分钟后再次同步,数据=" + json);
                    this.retryCount = 0;
                    UserAppHelper.getInstance().notifyComplateLauncherTask("updateOnlineConfig2", false);
                    // The 30-minute wait comes from the restart's initial delay, after which runs
                    // repeat every 5 seconds until the next success.
                    restartScheduler(this.scheduler, this.context, this.queue, this.params, 1800000, 5000);
                    markSynced();
                } else {
                    retryOnEmpty();
                }
            } catch (InterruptedException e) {
                handleError(e);
                // Restores the interrupt flag that catching InterruptedException cleared.
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                handleError(e);
            } catch (TimeoutException e) {
                handleError(e);
            } catch (Exception e) {
                // Other failures, such as decryption or encoding errors, count as a retry without
                // reloading the base URL.
                UserApp.LogD("COM-NewOnlineParams", "同步程序异常，err:" + e);
                retry();
            } finally {
                endSync();
            }
        }
    }
}
