package com.garverex.kewe.other.gpuimage;

/**
 * A filter that applies only between two horizontal positions, so two filters can share the
 * picture while the user swipes from one to the next.
 */
public interface GPUImageMaskFilter {

    /**
     * @param x1 left edge of the filtered band, as a fraction of the width
     * @param x2 right edge of the filtered band, as a fraction of the width
     */
    void setMask(float x1, float x2);
}
