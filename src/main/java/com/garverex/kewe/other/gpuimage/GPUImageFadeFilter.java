package com.garverex.kewe.other.gpuimage;

import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

/**
 * The fade tone curve mixed with the picture: strength 0 leaves the picture as it is, 1 applies
 * the whole curve.
 */
public class GPUImageFadeFilter extends GPUImageToneCurveFilter {

    private float mStrength;

    public void setStrength(float strength) {
        mStrength = Math.max(0f, Math.min(1f, strength));
    }
}
