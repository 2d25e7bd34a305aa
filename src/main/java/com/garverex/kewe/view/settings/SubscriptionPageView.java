/*
 * Shows one page of the subscription pager. setPage fills the title, subtitle and icon from a
 * SubscriptionPagerAdapter.SubscriptionPage, and the static getHeight derives a page height from
 * the screen width. It mirrors MembershipPageView, with SUBSCRIPTION as the page that gets the
 * special title.
 */
package com.garverex.kewe.view.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garverex.kewe.R;
import com.garverex.kewe.adapter.SubscriptionPagerAdapter;

public class SubscriptionPageView extends FrameLayout {
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.title_pro)
    TextView mTitlePro;
    @BindView(R.id.subtitle)
    TextView mSubtitle;
    @BindView(R.id.icon)
    ImageView mIcon;

    public SubscriptionPageView(Context context) {
        super(context);
        init();
    }

    public SubscriptionPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_subscription_page, this, true);
        ButterKnife.bind(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setPage(SubscriptionPagerAdapter.SubscriptionPage page) {
        // The SUBSCRIPTION page takes a fixed title string instead of its own, and it is the only
        // page that shows the pro title view.
        mTitle.setText(SubscriptionPagerAdapter.SubscriptionPage.SUBSCRIPTION == page ? R.string.subscription_title_subscribe_to_kewe : page.title);
        mTitlePro.setVisibility(SubscriptionPagerAdapter.SubscriptionPage.SUBSCRIPTION == page ? VISIBLE : GONE);
        mSubtitle.setText(page.description);
        // A positive icon value is used as a drawable resource; otherwise the icon is removed from
        // the layout with GONE.
        if (page.icon > 0) {
            mIcon.setImageResource(page.icon);
            mIcon.setVisibility(VISIBLE);
        } else {
            mIcon.setVisibility(GONE);
        }
    }

    public static int getHeight(Context context) {
        // For a 720-pixel screen width, this gives 504 after the 0.7 factor and truncation, then
        // 600 after dividing by 0.84.
        return (int) ((int) (context.getResources().getDisplayMetrics().widthPixels * 0.7f) / 0.84f);
    }
}
