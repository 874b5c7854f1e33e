/*
 * Keeps one lazily created instance that resolves an attribution-source string from two origins: a
 * server value cached in SharedPreferences, and a client value read through CompanyInfoUtils.
 * Construction loads both values. When no server value is cached, it starts a server poll every
 * 180 seconds and, if the client value is also empty, a single client read after 10 seconds. Each
 * poll tick POSTs an encrypted, signed request through a shared Volley queue. A non-empty
 * decrypted answer is stored and reported and ends polling, while failures are counted until the
 * limit stops it. Readers get the server value when present, otherwise the client one.
 */
package com.jh.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.weltaria.common.AppType;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.NetConfig;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.CompanyInfoUtils;
import com.weltaria.common.utils.AesUtils;
import com.weltaria.common.utils.CryptoUtils;
import com.weltaria.common.utils.DeviceInfoUtils;
import com.tallara.common.statistic.EventReporter;

import gson.config.bean.local.AppsFylerResponseBean;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 买量数据单例
 */
public class AppsflyerInfoUtil {

    private static final String TAG = "AppsflyerInfoUtil ";

    private Context applicationContext;

    // 开始时间
    private long mStartTime;
    // 请求错误重试次数
    private int mRetryCount;

    //广告买量数据
    private String mServiceAppsflyerData;
    private String mClientAppsflyerData;

    /**
     * Volatile, so the double-checked getInstance cannot hand a partly built instance to another
     * thread.
     */
    private static volatile AppsflyerInfoUtil instance;

    /**
     * stopServiceRequest stops this queue but keeps the reference.
     */
    private RequestQueue mRequestQueue;

    private ServiceRequestTask mRequestTask;
    /**
     * Single-thread scheduler for the repeating server poll. It exists only when no server value
     * was cached at construction, and stopServiceRequest shuts it down.
     */
    private ScheduledExecutorService mServiceExecutorService;
    /**
     * One-shot scheduler for the delayed client read; its own task shuts it down after running.
     */
    private ScheduledExecutorService mClientExecutorService;

    /**
     * SharedPreferences key for a successful server value, so later instances find it and skip
     * polling.
     */
    private static final String SERVICE_APPSFLYER_DATA = "service_appsflyer_data";

    /**
     * Sent as data_source in each event to tell which path produced the reported value.
     */
    private static final String REQUEST_SOURCE_SERVICE = "service";
    private static final String REQUEST_SOURCE_CLIENT = "client";

    // 服务端请求重试最大次数
    private static final int RETRY_COUNT_LIMIT = 2;
    // 服务端延时时间
    private static final int SERVICE_DELAYED_REQUEST_TIME = 3 * 60;
    // 客户端延时请求时间
    private static final int CLIENT_DELAYED_REQUEST_TIME = 10;

    /**
     * Called once a non-empty value arrives from either path. stopServiceRequest clears it, so a
     * client read that finishes after polling has stopped no longer notifies anyone.
     */
    private AppsFlyerSuccessListener mRequestSuccessListener;

    /**
     * Defaults to false. While false, every poll tick stops the poll and no event is reported, so
     * it must be set before the first tick at 180 seconds for polling to go on.
     */
    private boolean mServerSwitch;

    /**
     * Appended to the remotecfg base URL from NetConfig to form the endpoint.
     */
    private static final String ACTION_URL = "/DbtRemoteConfig/getParameter/amountObtain";

    /**
     * JSON keys of the request body built in createRequestBean.
     */
    private static final String DBT_ID = "_dbt_id";
    private static final String DEV_ID = "_dev_id";

    // AES的密码
    private static final String AES_PASSWORD = "YOUR_AES_PASSWORD";
    // AES的向量
    private static final String AES_IV = "0000000000000000";

    /**
     * The outer check avoids locking once the instance exists. The inner check, inside the lock,
     * keeps two threads that both saw null from each building one.
     */
    public static AppsflyerInfoUtil getInstance() {
        if (instance == null) {
            synchronized (AppsflyerInfoUtil.class) {
                if (instance == null) {
                    instance = new AppsflyerInfoUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Order matters: the start time and context are set before getDataFromSp, which reads through
     * the context and may start the timers whose events measure from mStartTime.
     */
    private AppsflyerInfoUtil() {
        mStartTime = System.currentTimeMillis();
        applicationContext = UserApp.curApp();
        getDataFromSp();
    }

    private static final String NEW_EVENT_ID = "ads_appsflyer_data";

    /**
     * Reports one ads_appsflyer_data event, only while the switch is on. results_time is
     * milliseconds since construction, so a success on the first tick reports about 180000.
     */
    private void adsAppsFlyerDataOnNewEvent(String afData, String requestSource, int retryCount) {

        if (!mServerSwitch) {
            return;
        }

        HashMap<String, Object> childMaps = new HashMap<>();
        //设置参数
        long resultsTime = System.currentTimeMillis() - mStartTime;
        childMaps.put("appsflyer_data", afData);
        childMaps.put("data_source", requestSource);
        childMaps.put("results_time", resultsTime);
        childMaps.put("retry_count", retryCount);
        EventReporter.onNewEvent(NEW_EVENT_ID, childMaps, 1);
    }

    // 获取待加密的请求String
    private String createRequestBean() {
        HashMap<String, String> requestParams = new HashMap<>();
        String devId = DeviceInfoUtils.getDevId();
        String dbtId;
        // SDK apps send the dbt id from CompanyInfoUtils; any other app type sends the app key
        // from UserAppHelper in its place.
        if (AppType.SDK.equals(UserApp.getAppType())) {
            dbtId = CompanyInfoUtils.getDbtId(applicationContext);
        } else {
            dbtId = UserAppHelper.getUmengAppKey();
        }
        log("createRequestBean dbtId: " + dbtId + " devId: " + devId);
        // Either id missing gives an empty string instead of a body with blank fields;
        // createRequestUrl still encodes and signs that empty string.
        if (TextUtils.isEmpty(dbtId) || TextUtils.isEmpty(devId)) {
            return "";
        }
        requestParams.put(DBT_ID, dbtId);
        requestParams.put(DEV_ID, devId);
        Gson gson = new Gson();
        return gson.toJson(requestParams);
    }

    // 获取请求链接
    private String createRequestUrl() throws Exception {
        // The same plain JSON feeds both the encoded payload and the signature, and both travel in
        // the query string of the POST.
        String requestBean = createRequestBean();
        //加密
        String encodeData = CryptoUtils.encodeData(requestBean);
        String sign = CryptoUtils.sign(requestBean);
        return NetConfig.getInstance().getBaseUrl("remotecfg") + ACTION_URL + String.format(Locale.ENGLISH, "?encodeData=%s&sign=%s", encodeData, sign);
    }

    /**
     * Runs from the constructor. The server value defaults to empty when nothing is stored, and
     * the two values then decide which requests start.
     */
    private void getDataFromSp() {
        mClientAppsflyerData = CompanyInfoUtils.getAppsflyerData(applicationContext);
        mServiceAppsflyerData = SharedPreferencesUtil.getInstance().getString(SERVICE_APPSFLYER_DATA, "");
        log("getDataFromSp mServiceAppsflyerData: " + mServiceAppsflyerData + " mClientAppsflyerData: " + mClientAppsflyerData);
        requestAppsFlyerData();
    }

    private boolean isStartRequest() {
        // Rereads the client value on every tick so a value that arrived after construction
        // counts. An empty client value or a switched-off server ends polling.
        mClientAppsflyerData = CompanyInfoUtils.getAppsflyerData(applicationContext);
        if (TextUtils.isEmpty(mClientAppsflyerData) || !mServerSwitch) {
            log("买量来源规则关闭 ");
            return false;
        }
        log("买量来源规则开启 ");
        return true;
    }

    private void log(String msg) {
        LogUtils.LogDByDebug(TAG + msg);
    }

    class ServiceRequestTask implements Runnable {

        @Override
        public void run() {
            requestService();
        }
    }

    private void requestAppsFlyerData() {
        // A cached server value means nothing is requested. The client read starts only when both
        // values are empty.
        if (TextUtils.isEmpty(mServiceAppsflyerData)) {
            requestAppsFlyerDataByService();
            if (TextUtils.isEmpty(mClientAppsflyerData)) {
                requestAppsFlyerDataByClient();
            }
        }
    }

    private void requestAppsFlyerDataByService() {
        mRequestTask = new ServiceRequestTask();
        // The first run waits 180 seconds and each later run waits 180 seconds after the previous
        // one ends. The Volley call is asynchronous, so a tick does not wait for its response.
        mServiceExecutorService = Executors.newScheduledThreadPool(1);
        mServiceExecutorService.scheduleWithFixedDelay(mRequestTask, SERVICE_DELAYED_REQUEST_TIME, SERVICE_DELAYED_REQUEST_TIME, TimeUnit.SECONDS);
    }

    private void requestAppsFlyerDataByClient() {
        mClientExecutorService = Executors.newScheduledThreadPool(1);
        mClientExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                // Runs once, 10 seconds after construction. It notifies the listener only for a
                // non-empty value but always reports an event with retry count 1, then shuts down
                // its own scheduler.
                mClientAppsflyerData = CompanyInfoUtils.getAppsflyerData(applicationContext);
                log("requestAppsFlyerDataByClient mClientAppsflyerData: " + mClientAppsflyerData);
                if (!TextUtils.isEmpty(mClientAppsflyerData) && mRequestSuccessListener!= null) {
                    mRequestSuccessListener.onSuccess();
                }
                adsAppsFlyerDataOnNewEvent(mClientAppsflyerData, REQUEST_SOURCE_CLIENT, 1);
                mClientExecutorService.shutdown();
            }
        }, CLIENT_DELAYED_REQUEST_TIME, TimeUnit.SECONDS);
    }

    /**
     * 服务器请求
     */
    private void requestService() {

        // A failed check stops the whole poll rather than skipping just this tick.
        if (!isStartRequest()) {
            stopServiceRequest();
            return;
        }

        try {
            log("开始请求服务器数据");
            // The queue is created on the first tick and reused by the later ones.
            if (mRequestQueue == null) {
                mRequestQueue = Volley.newRequestQueue(applicationContext);
            }
            Response.Listener<String> successListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    log("配置请求成功");
                    onSuccessData(response);
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    log("配置请求网络失败：" + error);
                    serviceRequestRetry();
                }
            };

            // An exception from URL building or the crypto calls goes to the catch and counts as a
            // failed attempt.
            String url = createRequestUrl();
            StringRequest request = new StringRequest(Request.Method.POST, url, successListener, errorListener);
            mRequestQueue.add(request);
        } catch (Exception e) {
            log("requestService error: " + e.getMessage());
            serviceRequestRetry();
        }
    }

    /**
     * Failures are counted across ticks. The first two raise the count to 1 and 2 and polling goes
     * on. The third finds 2, reports the still-empty server value with retry count 2, and stops
     * polling.
     */
    private void serviceRequestRetry() {
        if (mRetryCount < RETRY_COUNT_LIMIT) {
            mRetryCount += 1;
        } else {
            adsAppsFlyerDataOnNewEvent(mServiceAppsflyerData, REQUEST_SOURCE_SERVICE, mRetryCount);
            stopServiceRequest();
        }
    }

    private void onSuccessData(String response) {
        // The body is AES-decrypted with the fixed key and IV before parsing. An empty parse
        // result counts as a failure, like a network error.
        String afData = AesUtils.decrypt(response, AES_PASSWORD, AES_IV);
        log("解析前数据： " + afData);
        mServiceAppsflyerData = parseResultData(afData);
        if (!TextUtils.isEmpty(mServiceAppsflyerData)) {
            SharedPreferencesUtil.getInstance().setString(SERVICE_APPSFLYER_DATA, mServiceAppsflyerData);
            // The listener is called before stopServiceRequest clears it. The event then reports
            // how many failures came before this success.
            if (mRequestSuccessListener != null) {
                mRequestSuccessListener.onSuccess();
            }
            stopServiceRequest();
            adsAppsFlyerDataOnNewEvent(mServiceAppsflyerData, REQUEST_SOURCE_SERVICE, mRetryCount);
        } else {
            log("服务器数据异常");
            serviceRequestRetry();
        }
    }

    /**
     * Expects the poll scheduler created by requestAppsFlyerDataByService. It shuts that down,
     * stops the queue and drops the task and listener.
     */
    private void stopServiceRequest() {
        log("服务端请求关闭 ");
        mServiceExecutorService.shutdown();
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        mRequestTask = null;
        mRequestSuccessListener = null;
    }

    /**
     * Returns data.afsource from the JSON. It returns an empty string when data is missing or when
     * parsing or reading the bean throws.
     */
    private String parseResultData(String data) {
        try {
            Gson gson = new Gson();
            AppsFylerResponseBean bean = gson.fromJson(data, AppsFylerResponseBean.class);
            AppsFylerResponseBean.AppsFlyerData afData = bean.getData();
            if (afData == null) {
                return "";
            }
            log("解析后数据 afsource: " + afData.getAfsource() + " code: " + bean.getCode() + " msg: " + bean.getMsg());
            return afData.getAfsource();
        } catch (Exception e) {
            log("parseResultData error: " + e.getMessage());
        }
        return "";
    }

    /**
     * The server value wins whenever it is non-empty; otherwise this returns the client value last
     * read.
     */
    public String getAppsFlyerData() {
        log("getAppsflyerData mServiceAppsflyerData: " + mServiceAppsflyerData + " mClientAppsflyerData: " + mClientAppsflyerData);
        if (TextUtils.isEmpty(mServiceAppsflyerData)) {
            return mClientAppsflyerData;
        } else {
            return mServiceAppsflyerData;
        }
    }

    public void setRequestSuccessListener(AppsFlyerSuccessListener mRequestSuccessListener) {
        this.mRequestSuccessListener = mRequestSuccessListener;
    }

    /**
     * Read at every poll tick and event report, so a later change applies from the next one.
     */
    public void setServerSwitch(boolean mServerSwitch) {
        this.mServerSwitch = mServerSwitch;
    }

    /**
     * Carries no value; callers fetch it through getAppsFlyerData.
     */
    public interface AppsFlyerSuccessListener {
        void onSuccess();
    }

}
