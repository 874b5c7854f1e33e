/*
 * Keeps a SourceBean and a path string side by side in two public, reassignable fields that the
 * constructor sets.
 */
package com.obdavex.data.entity;

import com.obdavex.data.bean.SourceBean;

// A source and path pair
public class SourcePathPair {

    public SourcePathPair(SourceBean source, String path) {
        this.source = source;
        this.path = path;
    }

    public SourceBean source;

    public String path;

}
