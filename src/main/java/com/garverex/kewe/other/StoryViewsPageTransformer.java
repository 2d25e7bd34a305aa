package com.garverex.kewe.other;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.garverex.kewe.R;

/**
 * Story thumbnails in a row: the centred one is shown at 1.3 times its size and its neighbours are
 * pushed aside to make room, each by the growth of one side.
 */
public class StoryViewsPageTransformer implements ViewPager.PageTransformer {

    private static final float CENTER_SCALE = 1.3f;

    @Override
    public void transformPage(View page, float position) {
        ViewPager pager = (ViewPager) page.getParent();
        // Pages overlap through a negative margin, so one slot is a fraction of the pager width.
        float slot = (page.getWidth() + pager.getPageMargin()) / (float) pager.getWidth();
        float offset = slot > 0 ? position / slot : position;
        float closeness = Math.max(0, 1 - Math.abs(offset));
        float scale = 1 + (CENTER_SCALE - 1) * closeness;
        page.setScaleX(scale);
        page.setScaleY(scale);

        int itemWidth = page.getResources().getDimensionPixelSize(R.dimen.story_views_item_width);
        float push = (CENTER_SCALE - 1) * itemWidth / 2;
        page.setTranslationX(Math.signum(offset) * push * Math.min(1, Math.abs(offset)));
    }
}
