/*
 * Describes one photo filter with a name, title colors, a resource id, a grayscale flag and an
 * optional GPUImage filter and thumbnail.
 */
package com.garverex.kewe.data.entity;

import android.graphics.Bitmap;

import com.garverex.kewe.R;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class PhotoFilter {

    public String name;
    /**
     * The default title color resource, which only the four-int constructor replaces.
     */
    public int titleColor = R.color.text_inverse;
    public int titleBackgroundColor;
    public int resourceId;
    public boolean grayscale;
    public GPUImageFilter filter;
    public Bitmap thumbnail;

    /**
     * Base constructor; the other two call it first and then set one more field.
     */
    public PhotoFilter(String name, int titleBackgroundColor, int resourceId) {
        this.name = name;
        this.titleBackgroundColor = titleBackgroundColor;
        this.resourceId = resourceId;
    }

    public PhotoFilter(String name, int titleBackgroundColor, int resourceId, boolean grayscale) {
        this(name, titleBackgroundColor, resourceId);
        this.grayscale = grayscale;
    }

    /**
     * In this form the second argument is titleColor and the third is titleBackgroundColor,
     * whereas in the other constructors the second argument is titleBackgroundColor.
     */
    public PhotoFilter(String name, int titleColor, int titleBackgroundColor, int resourceId) {
        this(name, titleBackgroundColor, resourceId);
        this.titleColor = titleColor;
    }

}
