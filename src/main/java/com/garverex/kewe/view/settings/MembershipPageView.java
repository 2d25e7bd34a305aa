/*
 * Shows one page of the membership pager. setPage fills the title, subtitle and icon from a
 * MembershipPagerAdapter.MembershipPage, and the static getHeight gives a page height derived from
 * the screen width.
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
import com.garverex.kewe.adapter.MembershipPagerAdapter;

public class MembershipPageView extends FrameLayout {
    @BindView(R.id.icon)
    ImageView mIcon;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.title_pro)
    TextView mTitlePro;
    @BindView(R.id.subtitle)
    TextView mSubtitle;

    public MembershipPageView(Context context) {
        super(context);
        init();
    }

    public MembershipPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_membership_page, this, true);
        ButterKnife.bind(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setPage(MembershipPagerAdapter.MembershipPage page) {
        // The PRO page replaces its own title with a fixed string, and it is the only page that
        // shows the extra pro title.
        mTitle.setText(MembershipPagerAdapter.MembershipPage.PRO == page ? R.string.pro_title_what_is : page.title);
        mTitlePro.setVisibility(MembershipPagerAdapter.MembershipPage.PRO == page ? VISIBLE : GONE);
        mSubtitle.setText(page.description);
        // A positive icon value is used as a drawable resource; zero or below hides the icon with
        // GONE, so it takes no room.
        if (page.icon > 0) {
            mIcon.setImageResource(page.icon);
            mIcon.setVisibility(VISIBLE);
        } else {
            mIcon.setVisibility(GONE);
        }
    }

    public static int getHeight(Context context) {
        // Seventy percent of the screen width is truncated to an int, then divided by 0.84 and
        // truncated again; a 1080-pixel width gives 756, then 900.
        return (int) ((int) (context.getResources().getDisplayMetrics().widthPixels * 0.7f) / 0.84f);
    }
}
