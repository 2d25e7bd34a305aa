/*
 * Shows a paged "what's new" walkthrough drawn full screen, with a page indicator, cross-fading
 * backgrounds, and next/done and skip buttons. onCreate widens the activity window, and
 * onViewCreated sizes a navigation-bar spacer, installs the adapter, and adds a page listener that
 * keeps the indicator, the button label and the background alphas in step with the pager. Pager
 * positions index both the WhatsNewPage enum values and the five background views, so the
 * adapter's page count and the enum order must match those. Both exits, done on the last page and
 * skip, call hideWhatsNew and finish the activity.
 */
package com.garverex.kewe.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import butterknife.BindView;

import com.garverex.kewe.R;
import com.garverex.kewe.adapter.WhatsNewAdapter;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.util.Utils;
import com.garverex.kewe.view.WhatsNewPageIndicator;

import javax.inject.Inject;

/**
 * Fragment - display what's new
 */
public class WhatsNewFragment extends BaseFragment
{
    /**
     * Filled in by inject() through the app component, and used only to record that the screen has
     * been seen.
     */
    @Inject
    AuthHelper mAuthHelper;

    @BindView(R.id.navigation)
    View mNavigationView;
    @BindView(R.id.pager)
    ViewPager mViewPager;
    @BindView(R.id.indicator)
    WhatsNewPageIndicator mIndicator;
    @BindView(R.id.btn_next)
    Button mNextButton;
    @BindView(R.id.btn_skip)
    Button mSkipButton;

    // background of each page
    @BindView(R.id.background) View mBackground;
    @BindView(R.id.background2) View mBackground2;
    @BindView(R.id.background3) View mBackground3;
    @BindView(R.id.background4) View mBackground4;
    @BindView(R.id.background5) View mBackground5;

    /**
     * Created in onViewCreated; its page count feeds the indicator and the last-page test in
     * handleNextClick.
     */
    WhatsNewAdapter mAdapter;

    @Override
    protected void inject()
    {
        getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // let window extend outside the screen, then window will be full screen
        // apply for 19+
        if(android.os.Build.VERSION.SDK_INT >= 19) {
            // FLAG_LAYOUT_NO_LIMITS is set on the host activity's window, so content can draw
            // under the system bars for as long as that activity lives, not only while this
            // fragment is shown.
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_whatsnew, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // get height of soft navigation bar if any
        int navBarHeight = 0;
        // Content reaches under the navigation bar only when that bar is translucent, so only then
        // does the spacer need the bar's height; otherwise the height stays 0 and the spacer is
        // hidden below.
        if(Utils.isTranslucentNavigationBar(getActivity())) {
            navBarHeight = Utils.getNavigationBarHeight(getContext());
        }
        ViewGroup.LayoutParams layoutParams = mNavigationView.getLayoutParams();
        layoutParams.height = navBarHeight;
        mNavigationView.setLayoutParams(layoutParams);
        if(navBarHeight == 0) {
            mNavigationView.setVisibility(View.GONE);
        }

        // adapter
        mAdapter = new WhatsNewAdapter(getContext());
        // The adapter must be set before the indicator reads its count.
        mViewPager.setAdapter(mAdapter);

        // indicator
        mIndicator.setPageCount(mAdapter.getCount());
        mIndicator.setCurrentPosition(0);
        // Page 0's colour comes from the first enum value, matching the position set on the line
        // above.
        int color = getResources().getColor(WhatsNewAdapter.WhatsNewPage.values()[0].color);
        mIndicator.setCurrentPositionColor(color);

        // display background of first page
        View[] backgrounds = {
            mBackground,
            mBackground2,
            mBackground3,
            mBackground4,
            mBackground5
        };
        // Every background starts transparent and then only the first is made opaque, so page 0's
        // background is the only one visible before any scroll.
        for(View view1 : backgrounds) {
            view1.setAlpha(0F);
        }
        backgrounds[0].setAlpha(1F);

        // listen to page switch
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The enum's declaration order stands for the pager order; position 2 reads the
                // third value's colour.
                WhatsNewAdapter.WhatsNewPage flowPage = WhatsNewAdapter.WhatsNewPage.values()[position];

                // update indicator
                mIndicator.setCurrentPosition(position);
                int color = getResources().getColor(flowPage.color);
                mIndicator.setCurrentPositionColor(color);

                // update button
                mNextButton.setText(position == WhatsNewAdapter.WhatsNewPage.values().length - 1 ? R.string.action_done : R.string.action_next);
            }
            // Fades between the current page's background and the next one as the pager moves. For
            // example, scrolling from position 1 toward 2 with offset 0.25 sets background 1 to
            // alpha 0.75 and background 2 to 0.25.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // set transparency of left and right pages
                backgrounds[position].setAlpha(1F - positionOffset);
                // On the last position there is no following background, so this guard avoids
                // indexing past the array.
                if(backgrounds.length > position + 1) {
                    backgrounds[position + 1].setAlpha(positionOffset);
                }
            }
        });

        // click next
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleNextClick();
            }
        });

        mSkipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip hides what's new for this version too, like the done button on the last page.
                mAuthHelper.hideWhatsNew();
                getActivity().finish();
            }
        });
    }

    private void handleNextClick()
    {
        // The last page is reached when the next index would equal the count; with 5 pages that is
        // item 4. Otherwise it smooth-scrolls one page, and the listener then updates the
        // indicator, the fades and the button label.
        if(mViewPager.getCurrentItem() + 1 == mAdapter.getCount()) {
            mAuthHelper.hideWhatsNew();
            getActivity().finish();
        }
        else {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
        }
    }

}
