/*
 * Keeps named boolean flags in memory, shared process-wide through a lazy singleton. Only true is
 * ever stored and clearing removes the key. Nothing is saved, so all flags are lost when the
 * process ends.
 */
package com.obdavex.ziyou.manager;

import java.util.HashMap;
import java.util.Map;

public class FlagStore {
    private static FlagStore instance;

    public static FlagStore getInstance() {
        if (instance == null) {
            synchronized (FlagStore.class) {
                if (instance == null) {
                    instance = new FlagStore();
                }
            }
        }
        return instance;
    }

    Map<String,Boolean> flags = new HashMap<>();
    private FlagStore() {
    }

    public void setFlag(String key) {
        flags.put(key, true);
    }

    public boolean isFlag(String key) {
        // Returns false for unknown keys and for a stored null, so a null is never unboxed.
        return flags.containsKey(key) && flags.get(key)!=null && flags.get(key);
    }

    public void clearFlag(String key) {
        flags.remove(key);
    }
}
