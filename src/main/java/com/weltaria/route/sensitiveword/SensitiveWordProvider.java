/*
 * Router-provided service contract: fetch data by URL through a callback, map a string to a set of
 * strings, initialize and reload.
 */
package com.weltaria.route.sensitiveword;

import com.dbt.annotation.router.IProvider;
import app.ads.bridge.DataCallback;

import java.util.Set;

public interface SensitiveWordProvider extends IProvider {
    void getSensitiveWordByUrl(String url, DataCallback<String> callback);

    Set<String> getSensitiveWord(String str);

    void init();

    void loadNewSensitiveWord();
}
