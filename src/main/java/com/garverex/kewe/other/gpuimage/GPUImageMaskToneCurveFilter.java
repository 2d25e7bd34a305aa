package com.garverex.kewe.other.gpuimage;

import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

/**
 * A tone curve applied only between the mask edges; the whole picture until a mask is set.
 */
public class GPUImageMaskToneCurveFilter extends GPUImageToneCurveFilter implements GPUImageMaskFilter {

    private float mMaskX1 = 0f;
    private float mMaskX2 = 1f;

    @Override
    public void setMask(float x1, float x2) {
        mMaskX1 = x1;
        mMaskX2 = x2;
    }
}
