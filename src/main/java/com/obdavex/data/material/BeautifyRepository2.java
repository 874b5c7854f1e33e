/*
 * Keeps one lazily created shared instance whose only work is to pass a decoration-list request
 * and its callback straight on to BeautifyRepository.loadDecals.
 */
package com.obdavex.data.material;

import app.ads.bridge.DataCallback;

import com.obdavex.data.bean.ComBeautify;

import java.util.ArrayList;

/**
 * 装饰素材仓库入口，委托给 {@link BeautifyRepository}。
 */
public class BeautifyRepository2 {

    private static BeautifyRepository2 instance;

    private BeautifyRepository2() {
    }

    public static BeautifyRepository2 getInstance() {
        // The outer check skips the lock once created; the inner check stops two racing threads
        // from each building an instance.
        if (instance == null) {
            synchronized (BeautifyRepository2.class) {
                if (instance == null) {
                    instance = new BeautifyRepository2();
                }
            }
        }
        return instance;
    }

    /** 加载装饰素材列表。 */
    public void loadBeautify(DataCallback<ArrayList<ComBeautify>> callback) {
        BeautifyRepository.getInstance().loadDecals(callback);
    }
}
