/*
 * Shows one page per story, each with that story's thumbnail loaded through Glide into an inflated
 * image layout. instantiateItem adds the page root to the container and returns it. That root is
 * the key that isViewFromObject compares and destroyItem removes. setStories does not refresh the
 * pager, so the caller must refresh it after changing the list.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.Story;

import java.util.ArrayList;
import java.util.List;

public class StoryThumbnailsPagerAdapter extends PagerAdapter {

    private List<Story> mStories = new ArrayList<>();

    private Context mContext;

    public StoryThumbnailsPagerAdapter(Context context) {
        mContext = context;
    }

    public void setStories(List<Story> stories) {
        mStories = stories;
    }

    @Override
    public int getCount() {
        return mStories.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Story story = mStories.get(position);

        ViewGroup root = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.item_story_views, container, false);
        ImageView imageView = (ImageView) root.findViewById(R.id.image);

        String thumbnail = story.getThumbnail();
        // Glide caches the image on disk, does not fade it in and applies no transformation, so
        // the layout's own scaling decides how it fits.
        Glide.with(mContext).load(thumbnail).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().dontTransform().into(imageView);

        container.addView(root);

        return root;
    }

    @Override
    public float getPageWidth(int position) {
        return super.getPageWidth(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key returned by instantiateItem is the page view itself, so it can be removed
        // directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
