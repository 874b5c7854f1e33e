/*
 * Fetches the older remote parameter set over HTTP, keeps it in a memory cache and in
 * SharedPreferences, and fetches it again on a schedule. init stores the context and request queue
 * that forceSync and syncWith use later. syncWith builds the request parameters and starts one
 * single-thread scheduled loop, whose SyncTask fetches, decrypts and parses the response. A
 * response with code "0" replaces the loop with one that waits 30 minutes; other attempts retry
 * every 5 seconds, and after 10 straight failures the loop also waits 30 minutes. Readers fill the
 * cache lazily from the saved JSON when it is still null.
 */
package com.weltaria.common.onlineconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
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
import com.weltaria.common.tasks.TaskTracker;
import com.weltaria.common.utils.AesUtils;
import com.weltaria.common.utils.CompanyInfoUtils;
import com.weltaria.common.utils.CryptoUtils;
import com.weltaria.common.utils.NamedThreadFactory;
import com.tallara.common.statistic.EventReporter;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 远程参数同步类
 */
@Deprecated
class OnlineConfigManager {

    private volatile static OnlineConfigManager instance;
    /**
     * Preferences file and key under which the last successfully parsed opsContents JSON is saved,
     * so values survive a restart before the next sync.
     */
    public static String onlineSpName = "onlineSp";
    public static String onlineJsonKey = "onlineJson";
    private Timer syncTimer;
    private ScheduledExecutorService syncService; //当前的同步线程池

    private static final Object lock = new Object();
    private String baseUrl;
    /**
     * Holds the top-level keys of the saved JSON with their values as strings. It stays null until
     * cacheJson first runs, and readers treat null as "load from preferences". It is volatile so
     * that other threads see a map that cacheJson swaps in.
     */
    private volatile ConcurrentHashMap<String, String> paramCache;
    private Context appContext;
    private RequestQueue requestQueue;

    private OnlineConfigManager() {
        baseUrl = NetConfig.getInstance().getBaseUrl("ops");
    }

    private void saveOnlineString(Context context, String key, String value) {
        SharedPreferences sp = getPrefs(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // apply writes to disk asynchronously, so this call does not block the sync thread.
        editor.apply();
    }


    /**
     * Shuts down the given loop's executor and starts a new one. Because run executes on that
     * executor, the current run finishes, but that old loop runs no further periodic tasks.
     */
    private void rescheduleSync(ScheduledExecutorService service, Context context, RequestQueue queue, Map<String, String> params, long initialDelay, long perioDelay) {
        shutdownService(service);
        schedulePeriodic(context, queue, params, initialDelay, perioDelay);
    }

    /**
     * Returns "0" only when the body parses and "code" is a primitive whose string form is "0"
     * (the string "0" and the number 0 both qualify); in that case opsContents is saved and
     * cached. A missing code field, any other code, or a parse error returns "-1".
     */
    private String parseResponse(Context context, String json) {
        String configJson;
        String flag = "-1";
        try {
            JsonObject root = new JsonParser().parse(json).getAsJsonObject();
            JsonElement codeElm = root.get("code");
            if (codeElm.isJsonPrimitive() && "0".equals(codeElm.getAsJsonPrimitive().getAsString())) {
                // If opsContents is absent or not an object, the cast throws and the method falls
                // to the catch, returning "-1" and leaving the saved data unchanged.
                configJson = ((JsonObject) root.get("opsContents")).toString();
                saveOnlineString(context, OnlineConfigManager.onlineJsonKey, configJson);
                cacheJson(configJson);
                flag = "0";
            }
        } catch (Exception e) {
            UserApp.LogD("COM-OnlineParams", "同步程序异常，返回数据解析异常:" + e);
        }
        return flag;
    }

    /**
     * May be called again: the timer is created only on the first call, but the context and queue
     * are replaced every time.
     */
    public static OnlineConfigManager init(Context context, RequestQueue queue) {
        OnlineConfigManager instance = getInstance();
        if (instance.syncTimer == null) {
            instance.syncTimer = new Timer("onlineSycTimer", true);
        }
        instance.requestQueue = queue;
        instance.appContext = context;
        return instance;
    }


    private void reportStartEvent() {
        if (!isReportEnabled()) {
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("name", "start");
        EventReporter.reportEvent("DBTOnlineConfig", map, 1);
        EventReporter.reportSimpleEvent("DBTOnlineConfigStart", 4);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(onlineSpName, Context.MODE_PRIVATE);
    }

    /**
     * Empty arguments fall back to app defaults: gameType to the app key, chl to the current
     * channel and appver to the version name. For the SDK app type, umengId comes from
     * CompanyInfoUtils and "proxy"=1 is added. A failure while collecting these is rethrown as a
     * RuntimeException, so syncWith throws before any loop is scheduled.
     */
    private Map<String, String> buildRequestParams(Context context, String gameType, String chl, String appver) {
        String umengId, appVersionName, appChl, umengAppKey, curChl;
        try {
            umengAppKey = UserAppHelper.getUmengAppKey();
            appVersionName = Logger.getVersionName(context);
            curChl = UserAppHelper.getAppChannelStatic();
            gameType = TextUtils.isEmpty(gameType) ? umengAppKey : gameType;
            appChl = TextUtils.isEmpty(chl) ? curChl : chl;
            appver = TextUtils.isEmpty(appver) ? appVersionName : appver;
            umengId = AppType.SDK.equals(UserApp.getAppType()) ? CompanyInfoUtils.getAppKey(UserApp.curApp()) : gameType;
            int isdebug = BaseActivityHelper.getAppDebugStatic();
            String installVer = BaseActivityHelper.getInstallVersion(appContext);
            Map<String, String> bean = new HashMap();
            bean.put("umengId", umengId);
            bean.put("installVer", installVer);
            bean.put("debug", String.valueOf(isdebug));
            bean.put("pkg", context.getPackageName());
            bean.put("chnl", appChl);
            bean.put("appVer", appver);
            bean.put("devType", "1");
            bean.put("osVer", String.valueOf(Build.VERSION.SDK_INT));
            if (AppType.SDK.equals(UserApp.getAppType())) {
                bean.put("proxy", "1");
            }
            return bean;
        } catch (Exception e1) {
            throw new RuntimeException("没有UMENG_APPKEY", e1);
        }
    }

    /**
     * When the cache is null, the saved JSON is read and parsed first; otherwise str is null and
     * the cache is used as it is. A missing key or any exception yields "".
     */
    public static String getCachedValue(String key) {
        String str;
        String result = "";
        try {
            str = getInstance().paramCache == null ? getPrefs(UserApp.curApp()).getString(onlineJsonKey, "") : null;
            if (str != null) {
                getInstance().cacheJson(str);
            }
            result = getInstance().paramCache.containsKey(key) ? getInstance().paramCache.get(key) : result;
        } catch (Exception e) {

        }
        return result;
    }

    private void reportFailedEvent() {
        if (!isReportEnabled()) {
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("result", "failed");
        EventReporter.reportEvent("DBTOnlineConfig", map, 1);
        EventReporter.reportSimpleEvent("DBTOnlineConfigFailed", 4);
    }

    private String getFullUrl() {
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = NetConfig.getInstance().getBaseUrl("ops");
        }
        UserApp.LogD("COM-OnlineParams", "getFullUrl  curBaseUrl:" + baseUrl);
        return baseUrl + "/OpsServ/query.do";
    }

    /**
     * Serializes params to JSON with Gson, encodes it with CryptoUtils and sends it as the
     * ENCODE_DATA query of a GET with scVer=5. The future serves as both the success and the error
     * listener, so a Volley error comes out of future.get as an ExecutionException.
     */
    private String fetchRemoteConfig(Context context, RequestQueue queue, Map<String, String> params)
            throws InterruptedException, ExecutionException, TimeoutException {
        RequestFuture<String> future = RequestFuture.newFuture();

        UserApp.LogD("COM-OnlineParams", "bean的内容：" + params.toString());
        int method = Request.Method.GET;
        Gson gson = new Gson();
        String param = gson.toJson(params);
        String postParams = CryptoUtils.encode(param);
        String fullUrl = getFullUrl() + "?scVer=5&ENCODE_DATA=" + postParams;

        StringRequest request = new StringRequest(method, fullUrl, future, future) {

            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        queue.add(request);
        request.setTag("OnlineConfigThread");

        // 请求超时时间（毫秒）
        long space = 10 * 1000;
        // Blocks the calling sync-pool thread for up to 10 seconds and throws TimeoutException
        // after that. The body is then decrypted with AesUtils before it is returned.
        String json = future.get(space, TimeUnit.MILLISECONDS);
        json = AesUtils.decrypt(json, "YOUR_AES_KEY_16B", "0000000000000000");

        UserApp.LogD("COM-OnlineParams", "json解密成功：" + json);
        return json;
    }

    /**
     * count is the loop's runCount at the moment of success, that is, how many failed attempts
     * came before it in this loop.
     */
    private void reportSuccessEvent(int count) {
        if (!isReportEnabled()) {
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("result", "success");
        map.put("count", count);
        EventReporter.reportEvent("DBTOnlineConfig", map, 1);
        EventReporter.reportSimpleEvent("DBTOnlineConfigSuccess", 4);
    }

    /**
     * synchronized so that concurrent callers replace syncService one at a time, leaving only the
     * newest loop running.
     */
    private synchronized void schedulePeriodic(Context context, RequestQueue queue, Map<String, String> params, long initialDelay, long perioDelay) {
        ThreadFactory onlineConfigThreadPool = new NamedThreadFactory("OnlineConfigThreadPool");
        ScheduledExecutorService service = Executors.newScheduledThreadPool(1, onlineConfigThreadPool);
        // 停掉之前的同步，同一时间只有一个同步循环
        if (syncService != null) {
            shutdownService(syncService);
        }
        syncService = service;

        TimerTask task = new SyncTask(service, context, queue, params);
        // Uses a fixed delay, so each run starts perioDelay after the previous run ends. A
        // 10-second timeout plus the 5-second delay therefore spaces failed attempts about 15
        // seconds apart.
        service.scheduleWithFixedDelay(task, initialDelay, perioDelay, TimeUnit.MILLISECONDS);
    }

    private void shutdownService(ScheduledExecutorService service) {
        service.shutdown();
    }

    public static OnlineConfigManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) { // 再一次判断
                    instance = new OnlineConfigManager();
                }
            }
        }
        return instance;
    }

    // 解析json参数，并缓存，
    // {"isKmcTest":false,"isKPayment":true}
    private void cacheJson(String json) {
        // Creating the map first means even empty or "{}" input leaves an empty map rather than
        // null, so readers do not reload from preferences again.
        if (instance.paramCache == null) {// 确保不空
            instance.paramCache = new ConcurrentHashMap<>();
        }

        // Empty or "{}" input keeps the current entries, so a blank saved value does not wipe the
        // cache.
        if (TextUtils.isEmpty(json) || "{}".equals(json)) {
            return;
        }

        JsonObject root = null;
        try {
            JsonParser parser = new JsonParser();
            // Input that is not a JSON object, such as "[1]", fails this cast and goes to the
            // catch, which clears the cache.
            root = (JsonObject) parser.parse(json);
            // 填进新表后整体替换，读取时不会遇到清空一半的缓存
            ConcurrentHashMap<String, String> fresh = new ConcurrentHashMap<>();
            String value;
            for (String key : root.keySet()) {
                value = "";
                JsonElement element = root.get(key);
                // 基本类型直接取值，Json对象或列表则取其字符串
                if (element != null && element.isJsonPrimitive()) {
                    value = element.getAsString();
                } else if (element != null) {
                    value = element.toString(); // json Object
                }

                if (value != null && key != null) {
                    fresh.put(key, value);
                }
            }
            // Keys missing from the new JSON drop out, because the map is replaced rather than
            // merged.
            getInstance().paramCache = fresh;
        } catch (Exception e) {
            // 出现解析异常，则清空
            getInstance().paramCache.clear();
        }
    }


    /**
     * init must have run, because appContext and requestQueue come from it. The first attempt
     * starts at once, and later attempts follow every 5 seconds after each run ends, until a
     * success or the 10th failure reschedules the loop.
     */
    public OnlineConfigManager syncWith(String gameType, String chl, String appver) {
        schedulePeriodic(appContext, requestQueue, buildRequestParams(appContext, gameType, chl, appver),  0, 5*1000);
        return getInstance();
    }



    /**
     * Sync results are reported only when the stored flag is true; it defaults to false.
     */
    public boolean isReportEnabled() {
        return PrefsHelper.getBoolean("isReportDBTOnlineConfigSyncResult", false);
    }

    // 获取全部缓存参数
    HashMap<String, String> getAllCached() {
        // Loads lazily, as getCachedValue does, and returns a copy so that callers can change the
        // result without touching the cache.
        if (getInstance().paramCache == null) {
            String strJson = getPrefs(UserApp.curApp()).getString(onlineJsonKey, "");
            cacheJson(strJson);
        }
        return new HashMap<>(instance.paramCache);
    }

    /**
     * Registers the launcher task only when the network is available; SyncTask marks it complete
     * on success. The "dbt_online_config" tracker task is started here and finished on success.
     * The empty arguments make buildRequestParams use the app defaults.
     */
    public OnlineConfigManager forceSync() {

        if (NetworkUtils.isNetworkAvailable(appContext)) {
            UserAppHelper.getInstance().registerLauncherTask("updateOnlineConfig", false);
        }
        TaskTracker.startTask("dbt_online_config");
        return syncWith("", "", "");
    }




    /**
     * Runs on the scheduled executor as a Runnable. runCount counts this loop's consecutive
     * failures, and each reschedule builds a new task, so the count starts again at 0.
     */
    class SyncTask extends TimerTask {
        private Context context;

        private RequestQueue queue;

        private Map<String, String> params;

        private ScheduledExecutorService service;

        private int runCount;


        public SyncTask(ScheduledExecutorService service, Context context, RequestQueue queue, Map<String, String> params) {
            this.context = context;
            this.service = service;
            this.queue = queue;
            this.params = params;
        }

        private void onEmptyData() {
            UserApp.LogD("COM-OnlineParams", "json解析数据为空，准备重试");
            retry();
        }

        /**
         * Below 10 failures nothing else happens, and the fixed-delay schedule retries 5 seconds
         * after this run ends. At the 10th failure it reports failure, resets the count and
         * reschedules with a delay of 1800000 ms (30 minutes).
         */
        private void retry() {
            runCount++;
            UserApp.LogD("COM-OnlineParams", "同步失败，重试runCount:" + runCount + "--当前时间:" + System.currentTimeMillis());

            if (runCount >= 10) {
                long initialDelay = 1800000;
                UserApp.LogD("COM-OnlineParams", "同步失败，重复" + runCount + "次，然后间隔" + initialDelay + "毫秒在开始同步");
                reportFailedEvent();
                runCount = 0;
                rescheduleSync(service, context, queue, params, initialDelay, 5 * 1000);
            }
        }

        /**
         * baseUrl is reloaded from NetConfig before the failure is counted, so the next attempt
         * uses the current address.
         */
        private void onRequestError(Exception err) {
            if (err != null) {
                UserApp.LogD("COM-OnlineParams", "同步失败，err:" + err.getMessage());
            }

            // 重试前重新获取服务地址
            if (BASE_URL1.equals(getInstance().baseUrl)) {
                getInstance().baseUrl = NetConfig.getInstance().getBaseUrl("ops");
            } else {
                getInstance().baseUrl = NetConfig.getInstance().getBaseUrl("ops");
            }

            retry();
        }

        @Override
        public void run() {
            try {
                // The start event is reported only on the first attempt of each loop, not on
                // retries.
                if (runCount == 0) {
                    reportStartEvent();
                }

                String json = fetchRemoteConfig(context, queue, params);
                String retCode = parseResponse(context, json);
                if ("0".equals(retCode)) {// 成功
                    reportSuccessEvent(runCount);
                    TaskTracker.finishTask("dbt_online_config");
                    //同步成功后, 等待30分钟
                    UserApp.LogD("COM-OnlineParams", "同步成功,30分钟后再次同步,数据=" + json);
                    runCount = 0;

                    // 通知启动任务完成
                    UserAppHelper.getInstance().notifyComplateLauncherTask("updateOnlineConfig", false);

                    // 重新调度，30分钟后再次同步
                    long initialDelay = 1800000;
                    // The next sync starts 30 minutes later. After that it goes back to 5-second
                    // spacing if the attempt fails.
                    rescheduleSync(service, context, queue, params, initialDelay, 5 * 1000);

                } else {
                    // 返回码非0，准备重试
                    onEmptyData();
                }
            } catch (InterruptedException e) {
                UserApp.LogD("COM-OnlineParams", "网络请求异常 1，err:" + e);
                onRequestError(e);
                // Restores the interrupt flag that future.get cleared when it threw.
                Thread.currentThread().interrupt();
            } catch (ExecutionException ex) {
                UserApp.LogD("COM-OnlineParams", "网络请求异常 2，err:" + ex);
                onRequestError(ex);
            } catch (TimeoutException exe) {
                UserApp.LogD("COM-OnlineParams", "网络请求异常 3，err:" + exe);
                onRequestError(exe);
            } catch (Exception exep) {
                // Other failures, such as a decryption error, count toward the retry limit but do
                // not reload baseUrl.
                UserApp.LogD("COM-OnlineParams", "同步程序异常，err:" + exep);
                retry();
            }
        }


    }

    private static final String BASE_URL1 = "http://ops.example";
}
