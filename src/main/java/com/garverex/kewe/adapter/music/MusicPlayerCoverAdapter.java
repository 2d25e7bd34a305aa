/*
 * Supplies one page per song to a ViewPager, each showing the song's cover as a rounded square
 * centred on the page. instantiateItem builds the page, starts the image load, and adds the page
 * to the container. destroyItem and isViewFromObject rely on the returned page view acting as the
 * page key. setData keeps the caller's list without notifying, so the caller must refresh the
 * pager.
 */
package com.garverex.kewe.adapter.music;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.music.Song;
import com.garverex.kewe.other.SimpleRoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

public class MusicPlayerCoverAdapter extends PagerAdapter {

    /**
     * Starts empty, so getCount reports zero pages until setData is called.
     */
    private List<Song> mData = new ArrayList<>();

    public void setData(List<Song> songs) {
        mData = songs;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        Context context = container.getContext();

        ImageView iv = new ImageView(context);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // The zero sizes are placeholders, replaced below by the computed square size. The CENTER
        // gravity keeps the cover in the middle of its frame.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0, Gravity.CENTER);
        // The cover is 80% of the screen width, and its height is set to the same value. For
        // example, a 1080 px wide screen gives an 864 × 864 px image.
        params.width = (int) (screenWidth * 0.8f);
        params.height = params.width;
        iv.setLayoutParams(params);
        // The pager fills each page, so the square cover is centred inside a full-size frame.
        FrameLayout page = new FrameLayout(context);
        page.addView(iv);

        int radius = context.getResources().getDimensionPixelSize(R.dimen.music_album_corner_radius);

        // Covers are cached on disk in every form Glide stores, so returning to a page can reuse
        // the stored image.
        Glide.with(context)
                .load(mData.get(position).coverImage)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new SimpleRoundedCornersTransformation(context, radius, 0))
                .into(iv);
        container.addView(page);

        // The page view itself serves as the page key, which isViewFromObject compares by identity and
        // destroyItem removes.
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the FrameLayout page returned by instantiateItem, so removing it removes
        // the whole page.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
