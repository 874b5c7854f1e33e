/*
 * In-memory singleton map from string keys to long timestamps. -1 marks a key as permanent, and an
 * unknown key reads as 0. recordNow stores the current wall-clock time in milliseconds, replacing
 * any earlier value, including a permanent mark.
 */
package com.obdavex.data.material;

import java.util.HashMap;

public class TimestampRegistry {
    private static TimestampRegistry instance;
    HashMap<String,Long> timestamps;

    public static TimestampRegistry getInstance() {
        if (instance == null) {
            synchronized (TimestampRegistry.class) {
                if (instance == null) {
                    instance = new TimestampRegistry();
                }
            }
        }
        return instance;
    }

    private TimestampRegistry() {
    }

    public void markPermanent(String key) {
        if (timestamps == null) {
            timestamps = new HashMap<>();
        }
        timestamps.put(key,-1L);

    }

    public  boolean isPermanent( String key) {
        Long tm = getTimestamp(key);
        // After markPermanent("x"), getTimestamp returns -1 and this returns true. A later
        // recordNow("x") makes it false.
        return tm != null && tm == -1;
    }

    public  Long getTimestamp(String key) {
        if (timestamps == null) {
            timestamps = new HashMap<>();
        }
        if (timestamps.containsKey(key)) {
            return timestamps.get(key);
        }
        // Returns 0 rather than null for an unknown key, so callers can tell "never recorded"
        // apart from the -1 permanent mark.
        return 0L;
    }

    public void recordNow(String key) {
        if (timestamps == null) {
            timestamps = new HashMap<>();
        }
        timestamps.put(key, System.currentTimeMillis());
    }

}
