/*
 * Generic single-method callback that delivers one result of type T.
 */
package com.weltaria.common.utils;

/**
 * 异步结果回调。
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
