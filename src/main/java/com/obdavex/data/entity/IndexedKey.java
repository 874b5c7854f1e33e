/*
 * Declares an entity type whose constructor takes an int index and a String key.
 */
package com.obdavex.data.entity;

public class IndexedKey {

    public IndexedKey(int index, String key) {
    }
}
