package com.garverex.kewe.other.gpuimage;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Shows only the circle inscribed in the picture (the avatar preview); the outside is cleared.
 * It has no settings.
 */
public class GPUImageCircleCropFilter extends GPUImageFilter {
}
