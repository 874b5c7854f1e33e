package com.weltaria.common.announcement.net;

/**
 * 公告网络请求的回调，都在主线程回调。
 */
public interface NetCallback<T> {

    /**
     * Exactly one of onSuccess and onFailed is called per request.
     */
    void onSuccess(T response);

    /**
     * @param code 服务器返回的 code，或 HTTP 状态码；没有连上服务器时为 "-1"
     */
    void onFailed(String code, String errorMsg);
}
