/*
 * Tab bar tied to a ViewPager: tapping a tab notifies the click listener, marks that tab selected
 * and moves the pager, while pager page changes mark the matching tab and are forwarded to an
 * optional page-change listener. Tabs are the RelativeLayout children of the inflated view_tabs
 * layout, and each icon uses a state list that swaps drawables on selection. Two tabs can show a
 * pulsing badge. setViewPager and setOnTabClickListener must both be called before any tap, since
 * the click handler calls both.
 */
package com.garverex.kewe.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garverex.kewe.R;
import com.garverex.kewe.other.SimpleAnimatorListener;

public class PagerTabs extends LinearLayout {

    public interface OnTabClickListener {
        void onClick(int tab);
    }

    public interface OnLongTabClickListener {
        boolean onLongClick(int tab);
    }

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private OnTabClickListener mOnTabClickListener;
    private OnLongTabClickListener mOnLongTabClickListener;

    public PagerTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Switches the activity tab's icon between the dashboard and activity drawable pairs, building
     * a new state list on each call.
     */
    public void setDashboardIconVisible(boolean visible) {
        ImageView activity = (ImageView) findViewById(R.id.tab_activity_icon);
        int resId1 = visible ? R.drawable.ic_tab_dashboard : R.drawable.ic_tab_activity;
        int resId2 = visible ? R.drawable.ic_tab_dashboard_selected : R.drawable.ic_tab_activity_selected;
        activity.setImageDrawable(createStateListDrawable(resId1, resId2));
    }

    private void init() {
        inflate(getContext(), R.layout.view_tabs, this);

        // skip holds the index of the last RelativeLayout seen and tab its tab number; both are -1
        // until the first tab is met.
        int skip = -1;
        int tab = -1;

        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RelativeLayout) {
                skip = i;
                tab++;
            }

            // A tab child and the one child right after it map to that tab's index, and later
            // non-tab children map to the next tab: children R, X, Y, R give positions 0, 0, 1, 1.
            // A child before the first RelativeLayout would map to -1.
            final int position = i <= skip + 1 ? tab : tab + 1;

            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener hears the tap first, then the tabs are marked, then the pager
                    // moves; if the page changes, the pager's onPageSelected set up in
                    // setViewPager marks the tabs again.
                    mOnTabClickListener.onClick(position);
                    setCurrentItem(position);
                    mViewPager.setCurrentItem(position);
                }
            });

            getChildAt(i).setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Without a long-click listener this returns false, so the press is not
                    // consumed.
                    if (mOnLongTabClickListener != null)
                        return mOnLongTabClickListener.onLongClick(position);
                    return false;
                }
            });
        }

        initDrawables();
    }

    private void initDrawables() {
        ImageView social = (ImageView) findViewById(R.id.tab_social_icon);
        ImageView explore = (ImageView) findViewById(R.id.tab_explore_icon);
        ImageView chats = (ImageView) findViewById(R.id.tab_chats_icon);
        ImageView activity = (ImageView) findViewById(R.id.tab_activity_icon);
        ImageView me = (ImageView) findViewById(R.id.tab_me_icon);

        social.setImageDrawable(createStateListDrawable(R.drawable.ic_tab_home, R.drawable.ic_tab_home_selected));
        explore.setImageDrawable(createStateListDrawable(R.drawable.ic_tab_explore, R.drawable.ic_tab_explore_selected));
        chats.setImageDrawable(createStateListDrawable(R.drawable.ic_tab_chats, R.drawable.ic_tab_chats_selected));
        activity.setImageDrawable(createStateListDrawable(R.drawable.ic_tab_activity, R.drawable.ic_tab_activity_selected));
        me.setImageDrawable(createStateListDrawable(R.drawable.ic_tab_me, R.drawable.ic_tab_me_selected));
    }

    /**
     * The selected drawable applies while the view has state_selected and the normal one while it
     * lacks it; VectorDrawableCompat loads both vectors with the current theme.
     */
    private StateListDrawable createStateListDrawable(int defaultResId, int selectedResId) {
        Drawable selected = VectorDrawableCompat.create(getResources(), selectedResId, getContext().getTheme());
        Drawable normal = VectorDrawableCompat.create(getResources(), defaultResId, getContext().getTheme());

        StateListDrawable stateList = new StateListDrawable();
        stateList.addState(new int[]{android.R.attr.state_selected}, selected);
        stateList.addState(new int[]{-android.R.attr.state_selected}, normal);
        return stateList;
    }

    /**
     * Only positions 1 and 2 have badge indicators; any other position is ignored.
     */
    public void setIndicatorVisibility(int position, boolean visible) {
        View indicator = null;
        if (position == 1) {
            indicator = findViewById(R.id.tab_chats_indicator);
        } else if (position == 2) {
            indicator = findViewById(R.id.tab_activity_indicator);
        }

        if (indicator != null) {
            if (visible) {
                indicator.setVisibility(VISIBLE);
                // Cancels any pulse in progress before starting a new one.
                indicator.animate().cancel();
                scaleUp(indicator);
            } else {
                indicator.setVisibility(GONE);
            }
        }
    }

    /**
     * scaleUp and scaleDown call each other from onAnimationEnd, so once started the badge keeps
     * pulsing: a 600 ms pause, a 400 ms grow to 1.3 scale, then a 400 ms shrink back.
     */
    private void scaleUp(final View indicator) {
        indicator.animate().scaleX(1.3f).scaleY(1.3f)
                .setDuration(400)
                .setStartDelay(600)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        scaleDown(indicator);
                    }
                })
                .start();
    }

    private void scaleDown(final View indicator) {
        // The start delay is reset to 0 because view.animate() returns the same animator for the
        // view, which would otherwise keep the 600 ms delay set in scaleUp.
        indicator.animate().scaleX(1.0f).scaleY(1.0f)
                .setDuration(400)
                .setStartDelay(0)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        scaleUp(indicator);
                    }
                })
                .start();
    }

    /**
     * Counts only RelativeLayout children as tabs and selects the one numbered item; setSelected
     * on a container also reaches its icon, which switches its state list. An out-of-range item
     * leaves none selected.
     */
    public void setCurrentItem(int item) {
        int tab = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RelativeLayout) {
                getChildAt(i).setSelected(tab == item);
                tab++;
            }
        }
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // Replaces the pager's page-change listener; callers get page events through
        // setOnPageChangeListener instead, which is called after the tabs are updated.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrolled(i, v, i1);
                }
            }

            @Override
            public void onPageSelected(int i) {
                setCurrentItem(i);
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageSelected(i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrollStateChanged(i);
                }
            }
        });
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        mOnTabClickListener = onTabClickListener;
    }

    public void setOnLongTabClickListener(OnLongTabClickListener onLongTabClickListener) {
        mOnLongTabClickListener = onLongTabClickListener;
    }

}
