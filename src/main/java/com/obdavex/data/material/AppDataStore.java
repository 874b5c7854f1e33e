/*
 * Process-wide singleton that combines three kinds of storage. It keeps an in-memory map of
 * arbitrary objects, reads text files from the app's assets, and stores string preferences through
 * PrefsUtils. getInstance creates the single instance lazily with double-checked locking. The
 * asset and preference methods depend on AppBaseApp.cur(), so they need the application, and for
 * assets its main activity, to be available.
 */
package com.obdavex.data.material;

import android.content.res.AssetManager;

import com.obdavex.data.image.PrefsUtils;
import com.weltaria.app.base.AppBaseApp;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class AppDataStore {
    private static AppDataStore instance;
    /**
     * Plain HashMap whose entries live only as long as this process and are never persisted.
     */
    Map<String,Object> cache = new HashMap<>();


    public static AppDataStore getInstance() {
        if (instance == null) {
            synchronized (AppDataStore.class) {
                if (instance == null) {
                    instance = new AppDataStore();
                }
            }
        }
        return instance;
    }

    private AppDataStore() {
    }

    public void put(String key, Object value) {
        cache.put(key, value);
    }

    /**
     * The cast is unchecked, so a stored value of the wrong type fails at the caller's assignment
     * rather than here. A missing key yields null.
     */
    public <T> T get(String key) {
        return (T) cache.get(key);
    }

    /**
     * readLine strips line terminators and nothing re-adds them, so an asset holding "a\nb" comes
     * back as "ab". On any failure, the text read so far is returned, which may be empty.
     */
    public String readAssetText(String path) {
        StringBuilder sb = new StringBuilder();
        try {
            AssetManager am = AppBaseApp.cur().getMainAct().getAssets();
            InputStream is = am.open(path);
            // Closing the BufferedReader also closes the wrapped InputStream from the
            // AssetManager.
            try (BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * The key fills both name arguments of PrefsUtils, and putString uses the same pair, so a
     * value written with putString reads back here. An unknown key yields "".
     */
    public String getString(String key) {
        return (String) PrefsUtils.getValue(AppBaseApp.cur(), key, key, "");
    }

    public void putString(String key, String value) {
        PrefsUtils.putValue(AppBaseApp.cur(), key, key, value);
    }
}
