package com.obdavex.data.render;

import android.opengl.Matrix;

/**
 * A model matrix built from identity by scale and translate; the renderer's zoom maths uses it.
 */
public class FinishParams {

    private final float[] matrix = new float[16];

    public FinishParams() {
        loadIdentity();
    }

    public void loadIdentity() {
        Matrix.setIdentityM(matrix, 0);
    }

    public void scale(float x, float y, float z) {
        Matrix.scaleM(matrix, 0, x, y, z);
    }

    /**
     * Post-multiplies like scale: after scale(2, 2, 1), translate(1, 0, 0) moves vertices by 2
     * output units.
     */
    public void translate(float x, float y, float z) {
        Matrix.translateM(matrix, 0, x, y, z);
    }

    /**
     * Returns the live array, not a copy. Changes by the caller alter this matrix.
     */
    public float[] getMatrix() {
        return matrix;
    }
}
