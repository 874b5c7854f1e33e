/*
 * Fetches the remote upgrade strategy, decrypts and parses it, and keeps the result in memory and
 * in ConfigStore. The constructor builds the encoded request parameters once and seeds config from
 * the stored copy, so getConfig returns cached data before any response arrives. fetchConfig sends
 * an asynchronous GET. onResponse decrypts the body, keeps it in responseJson and calls
 * parseAndSaveConfig. That method either clears everything when no update is offered or replaces
 * the config when its strategy ID changed. An error callback, an empty decryption or a parse
 * failure leaves the current config in place.
 */
package com.tallara.appconfig.core;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.weltaria.common.UserApp;
import com.weltaria.common.net.NetConfig;
import com.weltaria.common.utils.AesUtils;
import com.weltaria.common.utils.AppLogger;
import com.weltaria.common.utils.ChannelUtils;
import com.weltaria.common.utils.CompanyInfoUtils;
import com.weltaria.common.utils.CryptoUtils;
import com.weltaria.common.utils.UserStatsUtils;
import com.weltaria.app.util.Logger;
import com.tallara.appconfig.data.ConfigBaseBean;
import com.tallara.appconfig.data.ConfigBean;
import com.tallara.appconfig.listener.HttpManager;
import com.tallara.appconfig.utils.ConfigStore;
import com.tallara.appconfig.utils.DoConfigManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置拉取
 */
public class ConfigFetcher {
    private final Context context;

    private final HttpManager httpManager;
    private final Map<String, String> requestParams;
    private ConfigBaseBean config;
    /**
     * Last decrypted body, written in the response callback and read right after by
     * parseAndSaveConfig.
     */
    private String responseJson;

    public ConfigFetcher(Context context) {
        this.context = context;
        this.httpManager = new DoConfigManager();
        this.requestParams = buildRequestParams();
        this.config = ConfigStore.getConfigBean(context);
    }

    private void log(String msg) {
        AppLogger.debug("DoConfig-ConfigManager", msg);
    }

    /**
     * The whole JSON body, encoded by CryptoUtils, travels as the single ENCODE_DATA parameter,
     * which DoConfigManager then URL-encodes into the query.
     */
    private HashMap<String, String> buildEncodedParams(String body) {
        HashMap<String, String> encodedParams = new HashMap<>();
        String encodeData = CryptoUtils.encode(body);
        log("getHttpHeardToJson: " + encodeData);
        encodedParams.put("ENCODE_DATA", encodeData);
        return encodedParams;
    }

    /**
     * Built once in the constructor, so values such as the channel and test mode are fixed for
     * this fetcher's lifetime. On a JSONException an empty map is returned and the GET goes out
     * with no query string.
     */
    private HashMap<String, String> buildRequestParams() {
        JSONObject jsonObject = new JSONObject();
        HashMap<String, String> paramsMap = new HashMap<>();
        try {
            String dbtId = CompanyInfoUtils.getInstance().getDbtId();
            String currentVersion = Logger.getVersionName(context);
            String app_name = UserApp.getAppPkgName(context);
            String channel = ChannelUtils.getInstance().getChannel();
            jsonObject.put("dbtId", dbtId);
            jsonObject.put("pkg", app_name);
            jsonObject.put("currentVersion", currentVersion);
            jsonObject.put("apiVersion", 2.0);
            jsonObject.put("chnl", channel);
            jsonObject.put("firstPlayTime", UserStatsUtils.getFirstPlayTime(context));
            jsonObject.put("isTestMode", AppLogger.isTestMode() ? 1 : 0);
            jsonObject.put("platform", "1");
            return buildEncodedParams(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return paramsMap;
        }
    }

    private void parseAndSaveConfig() {
        try {
            ConfigBean configBean = parseConfigBean(responseJson);
            // 返回码非0或解析失败，保留缓存的配置
            if (configBean == null) {
                return;
            }
            // With no update offered, the in-memory config, stored config, counters and version
            // marker are all cleared, so getConfig returns null and shouldShowResident returns
            // false.
            if (!configBean.isUpdate() && context != null) {
                log("没有新版本");
                this.config = null;
                ConfigStore.clearConfigCache(context);
                return;
            }
            // Example: with cached strategy A, a response for A saves nothing and keeps the
            // counters. A response for B is saved, records the current version and resets the
            // counters when its constraint is non-zero.
            if (this.config == null || !this.config.getStrategyID().equals(configBean.getStrategyID())) {
                this.config = configBean;
                ConfigStore.saveConfigBean(context.getApplicationContext(), config);
                // Records the current version so handleVersionChange can spot a later upgrade.
                ConfigStore.saveOldConfigName(context.getApplicationContext());
                if (configBean.getConstraint() != 0) {
                    log("策略有变，重置本地记录次数");
                    ConfigStore.resetAlertCount(context.getApplicationContext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            log(String.format("解析配置消息出错[%s]", e.getMessage()));
        }
    }

    private ConfigBean parseConfigBean(String json) {
        // On a non-zero code, missing data or a parse error, null is returned.
        ConfigBean configBean = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optInt yields 0 when code is absent, so a response without a code is treated as
            // success.
            int code = jsonObject.optInt("code");
            if (code == 0) {
                // getJSONObject throws when data is absent or not an object, and the catch below
                // turns that into a null result.
                JSONObject dataJson = jsonObject.getJSONObject("data");
                if (dataJson != null) {
                    Gson gson = new Gson();
                    configBean = gson.fromJson(dataJson.toString(), ConfigBean.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.warn("DoConfig", "parseJson....Error>" + e.getMessage());
        }
        return configBean;
    }

    public void fetchConfig() {
        log("开始检查配置~");
        // The host is looked up from NetConfig under the remotecfg key on each call.
        String configUrl = NetConfig.getInstance().getHost("remotecfg") + "/DbtRemoteConfig/appUpgrade/getStrategyInfo";
        log("url....>" + configUrl);

        httpManager.asyncGet(configUrl, requestParams, new HttpManager.HttpCallback() {
            @Override
            public void onError(String error) {
                log(error);
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    // Decrypted with AesUtils; an empty result is ignored, and nothing is parsed.
                    String decodeResponse = AesUtils.decrypt(response, "YOUR_AES_KEY", null);
                    if (!TextUtils.isEmpty(decodeResponse)) {
                        responseJson = decodeResponse;
                        log("response..>" + responseJson);
                        parseAndSaveConfig();
                    }
                }
            }
        });
    }

    /**
     * Null before any config is stored, and again after a no-update response.
     */
    public ConfigBaseBean getConfig() {
        return this.config;
    }
}
