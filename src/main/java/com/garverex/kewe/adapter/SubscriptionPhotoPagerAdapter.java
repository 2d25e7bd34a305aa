/*
 * Shows three promotional photos as pager pages. Each page is an ImageView built on demand and
 * filled by Glide from a fixed remote image URL chosen by position.
 */
package com.garverex.kewe.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class SubscriptionPhotoPagerAdapter extends PagerAdapter {

    private static final String DEFAULT_IMG_1 = "https://cdn.example/pro/pro_promo1.jpg";
    private static final String DEFAULT_IMG_2 = "https://cdn.example/pro/pro_promo2.jpg";
    private static final String DEFAULT_IMG_3 = "https://cdn.example/pro/pro_promo3.jpg";

    @Override
    public Object instantiateItem(ViewGroup container, int pos) {
        ImageView imageView = new ImageView(container.getContext());
        // Images are drawn at 80% opacity and centre-cropped to fill the page.
        imageView.setAlpha(0.8f);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(container.getContext()).load(getImageUrl(pos)).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int pos, Object object) {
        container.removeView((View) object);
    }

    /**
     * Maps positions 0, 1 and 2 to the three image constants and any other position to null.
     * getCount returns 3, so the pager only asks for positions 0 to 2.
     */
    private String getImageUrl(int pos) {
        switch (pos) {
            case 0:
                return DEFAULT_IMG_1;
            case 1:
                return DEFAULT_IMG_2;
            case 2:
                return DEFAULT_IMG_3;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
