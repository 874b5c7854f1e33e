/*
 * Generic callback that delivers a result together with its position index.
 */
package com.obdavex.ziyou;

public interface IndexedCallback<T> {
    void onResult(int index, T data);
}
