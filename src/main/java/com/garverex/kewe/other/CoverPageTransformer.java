/*
 * Dims pages by distance from the centre: alpha is 1 at position 0 and 0.2 at ±1.
 */
package com.garverex.kewe.other;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CoverPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float alpha =  Math.abs(position);
        page.setAlpha(1 - alpha * 0.8f);
    }
}
