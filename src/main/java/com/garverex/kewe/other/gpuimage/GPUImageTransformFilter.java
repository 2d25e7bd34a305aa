package com.garverex.kewe.other.gpuimage;

import android.opengl.Matrix;

/**
 * The library's transform filter driven step by step, as the photo editor moves, zooms and turns
 * the picture. Translations are in GL units (the width spans 2); each step is applied after the
 * previous ones, as in android.opengl.Matrix.
 */
public class GPUImageTransformFilter extends jp.co.cyberagent.android.gpuimage.GPUImageTransformFilter {

    private final float[] mMatrix = new float[16];

    public GPUImageTransformFilter() {
        setIdentity();
    }

    public void setIdentity() {
        Matrix.setIdentityM(mMatrix, 0);
        setTransform3D(mMatrix);
    }

    public void translate(float x, float y) {
        Matrix.translateM(mMatrix, 0, x, y, 0f);
        setTransform3D(mMatrix);
    }

    public void scale(float scale) {
        Matrix.scaleM(mMatrix, 0, scale, scale, 1f);
        setTransform3D(mMatrix);
    }

    /**
     * Turns the picture by the given degrees, counter-clockwise.
     */
    public void rotate(float degrees) {
        Matrix.rotateM(mMatrix, 0, degrees, 0f, 0f, 1f);
        setTransform3D(mMatrix);
    }
}
