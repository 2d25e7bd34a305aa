package com.garverex.kewe.util;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores clicks coming within the given time of the last one it passed on.
 */
public abstract class DebouncedOnClickListener implements View.OnClickListener {

    private final long mMinimumInterval;
    private long mLastClickTime = -1;

    public DebouncedOnClickListener(long minimumIntervalMillis) {
        mMinimumInterval = minimumIntervalMillis;
    }

    public abstract void onDebouncedClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (mLastClickTime < 0 || now - mLastClickTime >= mMinimumInterval) {
            mLastClickTime = now;
            onDebouncedClick(v);
        }
    }
}
