/*
 * ViewPager whose settle animation after a swipe or page change always uses one fixed velocity.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

/** Custom settings for ViewPager to change scroll velocity
 */
public class CustomVelocityViewPager extends ViewPager {

    public CustomVelocityViewPager(Context context) {
        super(context);
    }

    public CustomVelocityViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void smoothScrollTo(int x, int y, int velocity) {
        // Passes 1 instead of the fling velocity; the class sits in ViewPager's package because
        // this method is package-private.
        super.smoothScrollTo(x, y, 1);
    }
}
