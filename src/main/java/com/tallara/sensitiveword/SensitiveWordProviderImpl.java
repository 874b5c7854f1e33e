/*
 * Implements the routed sensitive-word service by passing each call straight to
 * SensitiveWordManager's static methods, so all word-list state lives there.
 */
package com.tallara.sensitiveword;

import com.weltaria.common.utils.ResultCallback;
import com.weltaria.route.sensitiveword.SensitiveWordProvider;

import java.util.Set;

import app.ads.bridge.DataCallback;

/**
 * 路由提供的敏感词服务，交给 SensitiveWordManager 处理。
 */
public class SensitiveWordProviderImpl implements SensitiveWordProvider {

    /**
     * 接口检查一段文字，结果为逗号分隔的敏感词（没有时为 null），接口失败时用本地词库。
     */
    @Override
    public void getSensitiveWordByUrl(String url, final DataCallback<String> callback) {
        // Adapts the manager's ResultCallback to the DataCallback the caller passed, handing the
        // result on unchanged, null included.
        SensitiveWordManager.fetchSensitiveWords(url, new ResultCallback<String>() {
            @Override
            public void onResult(String result) {
                callback.onResult(result);
            }
        });
    }

    @Override
    public Set<String> getSensitiveWord(String str) {
        return SensitiveWordManager.findSensitiveWords(str);
    }

    @Override
    public void init() {
        SensitiveWordManager.init();
    }

    @Override
    public void loadNewSensitiveWord() {
        // Only starts the manager's update check; no new list comes back from this call.
        SensitiveWordManager.checkForUpdate();
    }
}
