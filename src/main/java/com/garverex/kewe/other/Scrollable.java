package com.garverex.kewe.other;

/**
 * A page whose scrolling its host follows (MainPagerAdapter passes the listener on).
 */
public interface Scrollable {

    void setOnScrollListener(OnScrollListener onScrollListener);

    interface OnScrollListener {
        void onScroll(int dy);
    }
}
