/*
 * Gives pages a depth effect: they shrink, fade and slide toward the centre, and on API 21+ the
 * page at positions 0 up to 0.5 is raised above its neighbours.
 */
package com.garverex.kewe.other;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class DepthPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();

        // 0.5235988f is about PI / 6
        float scale = (float) Math.cos(0.5235988f * position);
        // Alpha is capped at 1 within ±0.5 and reaches 0 at ±1, e.g. 0.75 gives 0.5.
        float alpha = Math.min(1 - (Math.abs(position) - 0.5f) * 2, 1);
        float width = pageWidth;
        double x = position;

        // At position 1 this gives -w + 1.05w × 0.75 = -0.2125w, so the next page sits 0.7875
        // widths away instead of one.
        view.setTranslationX(-position * width + 1.05f * position * width * (float) (-Math.pow(x, 2) / 4 + 1));
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setAlpha(alpha);

        if (Build.VERSION.SDK_INT >= 21) {
            if (position >= 0 && x < 0.5) {
                view.setElevation(2);
            } else {
                view.setElevation(1);
            }
        }
    }
}
