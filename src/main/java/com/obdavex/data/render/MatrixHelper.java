/*
 * Builds the one matrix the canvas draws with, from a projection, a camera view and a model
 * transform held in a FinishParams. setOrtho and setLookAt fill the first two, while scale and
 * translate go to the current model. reset and finish bracket a temporary model, but only one
 * model is kept aside, so a second reset before finish replaces the model saved by the first.
 */
package com.obdavex.data.render;

import android.opengl.Matrix;

/**
 * Projection, camera and model matrices of the canvas. reset() starts a model transform from
 * identity and finish() goes back to the one before; getMatrix() is projection x view x model.
 */
public class MatrixHelper {

    /**
     * Both start as identity in the constructor, so getMatrix gives a usable result before
     * setOrtho or setLookAt is called.
     */
    private final float[] projection = new float[16];
    private final float[] view = new float[16];
    private FinishParams model = new FinishParams();
    private FinishParams saved;

    public MatrixHelper() {
        Matrix.setIdentityM(projection, 0);
        Matrix.setIdentityM(view, 0);
    }

    public void setOrtho(float left, float right, float bottom, float top, float near, float far) {
        Matrix.orthoM(projection, 0, left, right, bottom, top, near, far);
    }

    public void setLookAt(float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ,
                          float upX, float upY, float upZ) {
        Matrix.setLookAtM(view, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
    }

    public void reset() {
        saved = model;
        model = new FinishParams();
    }

    public void scale(float x, float y, float z) {
        model.scale(x, y, z);
    }

    public void translate(float x, float y, float z) {
        model.translate(x, y, z);
    }

    public float[] getMatrix() {
        float[] projectionView = new float[16];
        float[] result = new float[16];
        // multiplyMM works on column-major matrices, so a vertex is moved by the model first, then
        // the view, then the projection; the fresh arrays make each returned matrix the caller's
        // own.
        Matrix.multiplyMM(projectionView, 0, projection, 0, view, 0);
        Matrix.multiplyMM(result, 0, projectionView, 0, model.getMatrix(), 0);
        return result;
    }

    public void finish() {
        if (saved != null) {
            model = saved;
            saved = null;
        }
    }
}
