/*
 * Builds POST requests for the main group list and for one page of a group's materials, returning
 * the raw response body. Both fetch methods start from commonParams, add their own fields and get
 * their URL from buildUrl. Each one adapts NetRequest's success and error callbacks to a
 * DataCallback, and any error turns into null. No parsing or caching happens here.
 */
package com.obdavex.data.material;

import android.text.TextUtils;

import app.ads.bridge.AdFacade;
import app.ads.bridge.DataCallback;
import app.ads.bridge.ResultCallback;

import com.weltaria.app.util.Logger;
import com.weltaria.app.util.NetRequest;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CompanyInfoUtils;
import com.weltaria.common.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 素材 API。负责构建请求参数并调用网络层，从服务器拉取素材列表 JSON。
 * <p>
 * 不处理缓存——缓存逻辑在 {@link MaterialRepository} 中。
 */
public class MaterialApi {

    private static MaterialApi instance;

    private MaterialApi() {
    }

    public static MaterialApi getInstance() {
        if (instance == null) {
            synchronized (MaterialApi.class) {
                if (instance == null) {
                    instance = new MaterialApi();
                }
            }
        }
        return instance;
    }

    public void fetchMainGroup(int appGroupId, final DataCallback<String> callback) {
        Map<String, Object> params = commonParams();
        params.put("appGroupId", appGroupId);
        // The error code and message are dropped; callers see only null.
        NetRequest.postMap(
                buildUrl("/ColorBookServ/material/v1/main/group"),
                params, "YOUR_SIGN_KEY",
                new ResultCallback() {
                    @Override
                    public void onSuccess(String json) {
                        if (callback != null) callback.onResult(json);
                    }
                    @Override
                    public void onError(int code, String msg) {
                        if (callback != null) callback.onResult(null);
                    }
                });
    }

    /** 构建通用参数（所有素材 API 均包含）。 */
    HashMap<String, Object> commonParams() {
        // A new map is built on every call, so each request can add its own keys without touching
        // any other request.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", UserUtils.getUserId());
        params.put("os", "android");
        params.put("apiVer", "1.0");
        // Version name, package name and dbtId are all read from the current application object.
        params.put("appVer", Logger.getVersionName(UserApp.curApp()));
        params.put("packageName", UserApp.curApp().getPackageName());
        params.put("dbtId", CompanyInfoUtils.getDbtId(UserApp.curApp()));
        return params;
    }

    /**
     * 拉取指定分组下的素材分页列表。
     *
     * @param mainGroupId 分组 ID
     * @param pageNo      页码
     * @param pageSize    每页数量
     * @param isRecommend 作为 isRecommend 请求参数
     * @param callback    网络回调
     */
    public void fetchMaterialPage(int appGroupId, int mainGroupId, int pageNo, int pageSize, boolean isRecommend,
                                  final DataCallback<String> callback) {
        Map<String, Object> params = commonParams();
        params.put("appGroupId", appGroupId);
        params.put("groupId", mainGroupId);
        // pageNo is sent under the name pageNum; neither page number nor page size is
        // range-checked.
        params.put("pageNum", pageNo);
        params.put("pageSize", pageSize);
        params.put("isRecommend", isRecommend);
        NetRequest.postMap(
                buildUrl("/ColorBookServ/material/v1/main/group/material"),
                params, "YOUR_SIGN_KEY",
                new ResultCallback() {
                    @Override
                    public void onSuccess(String json) {
                        if (callback != null) callback.onResult(json);
                    }
                    @Override
                    public void onError(int code, String msg) {
                        if (callback != null) callback.onResult(null);
                    }
                });
    }

    /** 优先使用在线配置的域名，否则按地区选择默认域名生成请求 URL。 */
    String buildUrl(String endpoint) {
        // The empty default means an unset online value falls through to the location-based hosts.
        String domain = AdFacade.getConfigValue("colorbook-y", "");
        // The configured domain, possibly empty, is logged on every URL build.
        Logger.log("获取到正式域名:" + domain);
        String protocolAndDomain;
        if (!TextUtils.isEmpty(domain)) {
            // Every branch uses HTTPS on port 30004 and appends the endpoint unchanged, so
            // endpoints must begin with a slash.
            protocolAndDomain = "https://" + domain + ":30004" + endpoint;
        } else if (AdFacade.isDomesticLocation()) {
            protocolAndDomain = "https://api-cn.example:30004" + endpoint;
        } else {
            protocolAndDomain = "https://api-global.example:30004" + endpoint;
        }
        return protocolAndDomain;
    }
}
