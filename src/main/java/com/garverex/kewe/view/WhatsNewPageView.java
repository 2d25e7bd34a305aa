/*
 * Shows one page of a what's new screen: the title, description and image come from a WhatsNewPage
 * entry, and four extra images appear only for the STORIES page. init inflates the page layout
 * into this frame and then binds the fields; binding must follow the inflate because the bound
 * views exist only after it. For STORIES, setPage also pops the four images in one after another.
 */
package com.garverex.kewe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garverex.kewe.R;
import com.garverex.kewe.adapter.WhatsNewAdapter.WhatsNewPage;

public class WhatsNewPageView extends FrameLayout {
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.description)
    TextView mDescription;
    @BindView(R.id.image)
    ImageView mImage;

    @BindView(R.id.img_boom)
    ImageView mBoom;
    @BindView(R.id.img_donut)
    ImageView mDonut;
    @BindView(R.id.img_diamond)
    ImageView mDiamond;
    @BindView(R.id.img_kewe)
    ImageView mKewe;

    private boolean mAnimated;

    public WhatsNewPageView(Context context) {
        super(context);
        init();
    }

    public WhatsNewPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_whatsnew_page, this, true);
        ButterKnife.bind(this);
    }

    public void setPage(WhatsNewPage page) {
        mTitle.setText(page.title);
        mTitle.setTextColor(getResources().getColor(page.color));
        mDescription.setText(page.description);
        mImage.setImageResource(page.image);
        // The four images are set to GONE for every other page, so a later call for another page
        // hides them again.
        mBoom.setVisibility(page == WhatsNewPage.STORIES ? VISIBLE : GONE);
        mDonut.setVisibility(page == WhatsNewPage.STORIES ? VISIBLE : GONE);
        mDiamond.setVisibility(page == WhatsNewPage.STORIES ? VISIBLE : GONE);
        mKewe.setVisibility(page == WhatsNewPage.STORIES ? VISIBLE : GONE);

        if (page == WhatsNewPage.STORIES) startAnimation();
    }

    private void startAnimation() {
        // The delays step by 200 ms and each run lasts 400 ms, so the last image settles 1200 ms
        // after setPage.
        startAnimation(mBoom, 200);
        startAnimation(mDonut, 400);
        startAnimation(mDiamond, 600);
        startAnimation(mKewe, 800);
    }

    private void startAnimation(View view, int delay) {
        // Resetting to transparent and half size before animating makes each call replay the pop
        // from the start.
        view.setAlpha(0);
        view.setScaleX(.5f);
        view.setScaleY(.5f);

        view.animate()
                .alpha(1)
                .scaleX(1)
                .scaleY(1)
                .setDuration(400)
                .setInterpolator(new OvershootInterpolator())
                .setStartDelay(delay)
                .start();
    }
}
