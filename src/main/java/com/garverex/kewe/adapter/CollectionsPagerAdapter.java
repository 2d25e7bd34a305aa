/*
 * Pages through photo collections as a repeating strip. The page count is three times the number
 * of collections, and each page maps back to a collection by modulo, so every collection appears
 * three times. Each page is a new CollectionView added to the container and removed in
 * destroyItem. The view itself is the key object compared in isViewFromObject.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.garverex.kewe.data.entity.PhotoCollection;
import com.garverex.kewe.view.discover.CollectionView;

import java.util.ArrayList;
import java.util.List;

public class CollectionsPagerAdapter extends PagerAdapter {
    private Context mContext;
    private OnCollectionClickListener mOnCollectionClickListener;
    private List<PhotoCollection> mCollections = new ArrayList<>();

    public CollectionsPagerAdapter(Context context) {
        mContext = context;
    }

    public void setCollections(List<PhotoCollection> collections) {
        mCollections = collections;
    }

    public void setOnCollectionClickListener(OnCollectionClickListener onCollectionClickListener) {
        mOnCollectionClickListener = onCollectionClickListener;
    }

    @Override
    public int getCount() {
        // With 4 collections this reports 12 pages, and an empty list gives 0 pages.
        return getCollectionsCount() * 3;
    }

    public int getCollectionsCount() {
        return mCollections.size();
    }

    /**
     * Folds a page index back into the list. With 4 collections, page 9 gives 9 % 4 = 1, the
     * second collection. An empty list makes the divisor zero, and the modulo throws.
     */
    public int getCollectionPosition(int position) {
        return position % getCollectionsCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        CollectionView view = new CollectionView(mContext);
        view.setCollection(mCollections.get(getCollectionPosition(position)));

        container.addView(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The collection is looked up again at click time from the captured page index. A
                // click listener must have been set by then.
                mOnCollectionClickListener.onClick(mCollections.get(getCollectionPosition(position)));
            }
        });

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

    @Override
    public float getPageWidth(int position) {
        // Each page takes 40% of the pager's width, so about two and a half pages are visible at
        // once.
        return 0.4F;
    }

    public interface OnCollectionClickListener {
        void onClick(PhotoCollection collection);
    }
}
