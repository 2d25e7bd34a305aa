package com.garverex.kewe.other.gpuimage;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * The first filter for a video story: it reads the frame from the external (OES) texture that
 * GPUImageMoviePlayerRenderer fills, so the filters after it get an ordinary texture. It has no
 * settings.
 */
public class GPUImageVideoFilter extends GPUImageFilter {
}
