/*
 * Stores a matrix as a float array plus an int width and height; ComUserItemDecal holds one of
 * these per entry in its matrixs list.
 */
package com.obdavex.data.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ComDecalMatrix implements Serializable {

    /**
     * getValues returns the stored array itself, not a copy, so edits by a caller change this
     * object.
     */
    private float[] values;
    private int w;
    private int h;

    public int getH() {
        return h;
    }

    public float[] getValues() {
        return values;
    }

    public int getW() {
        return w;
    }

    public void setH(int h) {
        this.h = h;
    }

    public void setValues(float[] values) {
        this.values = values;
    }

    public void setW(int w) {
        this.w = w;
    }
}
