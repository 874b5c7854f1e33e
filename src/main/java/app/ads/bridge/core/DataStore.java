/*
 * Process-wide key-to-object map for passing objects between callers. put stores a value or
 * replaces an existing one, and remove discards a value. The map is a plain HashMap with no
 * locking; only creation of the singleton is synchronized.
 */
package app.ads.bridge.core;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class DataStore {
    Map<String,Object> values;
    private static DataStore instance;

    private DataStore(){
        values = new HashMap<>();
    }

    public static DataStore getInstance() {
        if (null == instance) {
            synchronized (DataStore.class) {
                if (null == instance) {
                    instance = new DataStore();
                }
            }
        }
        return instance;
    }

    public void put(String key,Object value){
        values.put(key,value);
    }

    @Nullable
    public <T>T take(String key){
        // One-shot read: a second take of the same key returns null. A wrong T fails with
        // ClassCastException at the caller's assignment, not here.
        return (T) values.remove(key);
    }

    public void remove(String key){
        values.remove(key);
    }

}
