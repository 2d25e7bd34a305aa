package com.garverex.kewe.view.story;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The stories thumbnails pager of StoryViewsFragment, a support ViewPager under this package.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
