/*
 * ViewPager whose swiping can be switched off with setPagingEnabled: while disabled, touch
 * handling and interception return false before the base class sees the event. An
 * IllegalArgumentException from the base handling is printed and the event is reported as not
 * handled.
 */
package com.garverex.kewe.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MainViewPager extends ViewPager {

    /**
     * True from both constructors until setPagingEnabled(false) is called.
     */
    private boolean mEnabled;

    public MainViewPager(Context context) {
        super(context);
        mEnabled = true;
    }

    public MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEnabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return mEnabled && super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return mEnabled && super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setPagingEnabled(boolean enabled) {
        mEnabled = enabled;
    }

}
