/*
 * Fades pager pages by offset: alpha drops linearly from 1 at position 0 to 0 at ±0.4, so 0.2
 * gives 0.5.
 */
package com.garverex.kewe.other;

import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

public class AlphaPageTransformer implements ViewPager.PageTransformer{

    @Override
    public void transformPage(View page, float position) {
        float alpha = 1 - Math.min(Math.abs(position) * 2.5f, 1);

        Log.d("PageTransform", position + " -> " + alpha);

        page.setAlpha(alpha);
    }
}
