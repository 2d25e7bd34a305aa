/*
 * Feeds a ViewPager one page per WhatsNewPage constant, in declaration order, so the page count
 * and order follow the enum. Each page view is built fresh in instantiateItem, attached to the
 * container, and returned as the page key. That is why isViewFromObject compares by identity and
 * destroyItem can cast the key back to a View and remove it.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.garverex.kewe.R;
import com.garverex.kewe.view.WhatsNewPageView;

public class WhatsNewAdapter extends PagerAdapter {
    private Context mContext;

    public WhatsNewAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // values() returns a new array on each call. Its length is the number of constants, five
        // here.
        return WhatsNewPage.values().length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        WhatsNewPageView view = new WhatsNewPageView(mContext);
        // Position indexes the constants in declaration order: for example, position 2 gives POST.
        view.setPage(WhatsNewPage.values()[position]);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Each constant carries resource ids for a title string, a description string, an image
     * drawable, an accent color and a background. STORIES passes a color resource as bg while the
     * others pass drawables, so whatever reads bg receives either kind.
     */
    public enum WhatsNewPage {
        STORIES(R.string.whatsnew_stories_title, R.string.whatsnew_stories_description, R.drawable.img_whatsnew_stories,
                R.color.whatsnew_stories, R.color.whatsnew_stories_bg),
        PROFILE(R.string.whatsnew_profile_title, R.string.whatsnew_profile_description, R.drawable.img_whatsnew_profile,
                R.color.whatsnew_profile, R.drawable.bg_whatsnew_profile),
        POST(R.string.whatsnew_post_title, R.string.whatsnew_post_description, R.drawable.img_whatsnew_post,
                R.color.whatsnew_post, R.drawable.bg_whatsnew_post),

        CHAT(R.string.whatsnew_chat_title, R.string.whatsnew_chat_description, R.drawable.img_whatsnew_chat,
                R.color.whatsnew_chat, R.drawable.bg_whatsnew_chat),
        PRO(R.string.whatsnew_pro_title, R.string.whatsnew_pro_description, R.drawable.img_whatsnew_pro,
                R.color.whatsnew_pro, R.drawable.bg_whatsnew_pro);

        public int title;
        public int description;
        public int image;
        public int color;
        public int bg;

        WhatsNewPage(int title, int description, int image, int color, int bg) {
            this.title = title;
            this.description = description;
            this.image = image;
            this.color = color;
            this.bg = bg;
        }
    }
}
