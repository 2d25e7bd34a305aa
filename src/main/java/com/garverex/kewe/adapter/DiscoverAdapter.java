/*
 * Builds the discover feed as a RecyclerView with a fixed layout. Position 0 holds an
 * auto-scrolling collections pager, 1 and 3 hold section headers, 2 holds trending tags, and 4
 * onward hold rows of three popular posts, with a loading view last while mLoading is true.
 * getItemViewType maps positions to these types, and onBindViewHolder fills each one from the
 * lists set through the setters. One shared Timer advances the pager every 8 seconds; it is
 * restarted on page selection and attach and cancelled on detach and on every holder recycle.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.PhotoCollection;
import com.garverex.kewe.data.entity.Post;
import com.garverex.kewe.data.entity.Tag;
import com.garverex.kewe.view.LoadingView;
import com.garverex.kewe.view.discover.CollectionView;
import com.garverex.kewe.view.discover.PostsRowView;
import com.garverex.kewe.view.discover.TrendingTagsView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DiscoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_COLLECTIONS = 0;
    private static final int TYPE_SECTION_HEADER = 1;
    private static final int TYPE_TRENDING_TAGS = 2;
    private static final int TYPE_POPULAR_POSTS = 3;
    private static final int TYPE_LOADING_VIEW = 4;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewPager pager;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    private List<PhotoCollection> mCollections = new ArrayList<>();
    private List<Tag> mTags = new ArrayList<>();
    private List<Post> mPopular = new ArrayList<>();
    /**
     * Starts true, so the loading row is counted until setLoading(false).
     */
    private boolean mLoading = true;
    /**
     * Set by setCollections and cleared when position 0 is next bound, so the pager adapter is
     * refreshed and reset only when new collections arrive.
     */
    private boolean mCollectionsChanged;
    private Context mContext;
    /**
     * A single timer drives the collections auto-scroll; each reset cancels the previous one, so
     * at most one runs at a time.
     */
    private Timer mTimer;
    private Handler mUiHandler;
    private OnActionListener mOnActionListener;

    public DiscoverAdapter(Context context) {
        mContext = context;
        // The no-argument Handler binds to the constructing thread's looper, which is where the
        // timer ticks post their page changes.
        mUiHandler = new Handler();
    }

    /**
     * Refills the same list object that onCreateViewHolder gave the pager adapter, rather than
     * replacing it, and flags the change for the next bind of position 0. None of the setters
     * notify the RecyclerView, so callers must.
     */
    public void setCollections(List<PhotoCollection> collections) {
        mCollections.clear();
        mCollections.addAll(collections);
        mCollectionsChanged = true;
    }

    public void setTrendingTags(List<Tag> tags) {
        mTags = tags;
    }

    public void setPopular(List<Post> popular) {
        mPopular = popular;
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
    }

    public void setOnActionListener(OnActionListener listener) {
        mOnActionListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        switch (viewType) {
            case TYPE_COLLECTIONS:
                final ViewPager pager = new ViewPager(mContext);
                // With clipToPadding off, the padding and page margin leave room for neighbouring
                // collection pages to show at the sides.
                pager.setClipToPadding(false);
                int padding = mContext.getResources().getDimensionPixelSize(R.dimen.collections_pager_padding);
                pager.setPadding(padding, padding, padding, padding);
                pager.setPageMargin(padding);
                pager.setBackgroundResource(R.color.popular_tags_bg);
                pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
                    @Override
                    public void onPageScrollStateChanged(int state) {
                        super.onPageScrollStateChanged(state);
                        // When scrolling settles, the pager jumps without animation to
                        // getCollectionPosition of the current item plus the collection count; for
                        // example, 5 collections and a collection position of 2 give page 7.
                        if (state == ViewPager.SCROLL_STATE_IDLE) {
                            int count = ((CollectionsPagerAdapter)pager.getAdapter()).getCollectionsCount();
                            int newPosition = ((CollectionsPagerAdapter)pager.getAdapter()).getCollectionPosition(pager.getCurrentItem());
                            pager.setCurrentItem(newPosition + count, false);
                        }
                    }

                    // Any page change, whether by the timer or by a swipe, restarts the 8-second
                    // countdown from zero.
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        resetCollectionsTimer(pager);
                    }
                });
                CollectionsPagerAdapter adapter = new CollectionsPagerAdapter(mContext);
                adapter.setCollections(mCollections);
                adapter.setOnCollectionClickListener(new CollectionsPagerAdapter.OnCollectionClickListener() {
                    @Override
                    public void onClick(PhotoCollection collection) {
                        mOnActionListener.onCollectionClick(collection);
                    }
                });
                pager.setAdapter(adapter);
                // The timer runs only while the pager is attached: it starts on attach and is
                // cancelled on detach, so it stops posting for an off-screen pager.
                pager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        resetCollectionsTimer(pager);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                    }
                });
                ViewHolder holder = new ViewHolder(pager);
                // ViewPager does not size itself to its pages, so the row gets an explicit height
                // from CollectionView.getHeight.
                int h = CollectionView.getHeight(mContext);
                pager.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, h));

                return holder;
            case TYPE_SECTION_HEADER:
                v = inflater.inflate(R.layout.item_discover_section, parent, false);
                return new ViewHolder(v);
            case TYPE_TRENDING_TAGS:
                TrendingTagsView tagsView = new TrendingTagsView(mContext);
                tagsView.setBackgroundResource(R.color.popular_tags_bg);
                tagsView.setOnTagClickListener(new TrendingTagsAdapter.OnTagClickListener() {
                    @Override
                    public void onTagClick(String tag) {
                        mOnActionListener.onTagClick(tag);
                    }
                });
                return new ViewHolder(tagsView);
            case TYPE_POPULAR_POSTS:
                PostsRowView rowView = new PostsRowView(mContext);
                rowView.setOnPostClickListener(new PostsRowView.OnPostClickListener() {
                    @Override
                    public void onPostClick(Post post) {
                        mOnActionListener.onPostClick(post);
                    }
                });
                return new ViewHolder(rowView);
            case TYPE_LOADING_VIEW:
                LoadingView loadingView = new LoadingView(mContext);
                loadingView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT));
                return new ViewHolder(loadingView);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_COLLECTIONS:
                ViewPager pager = (ViewPager) holder.itemView;
                // Only after new collections arrive: the pager adapter is refreshed and the pager
                // moves without animation to the page whose index equals the collection count, for
                // example page 5 for 5 collections.
                if (mCollectionsChanged) {
                    CollectionsPagerAdapter adapter = ((CollectionsPagerAdapter)pager.getAdapter());
                    adapter.notifyDataSetChanged();
                    pager.setCurrentItem(adapter.getCollectionsCount(), false);
                    mCollectionsChanged = false;
                }
                break;
            case TYPE_SECTION_HEADER:
                // Position 1 is the first header and gets Trending Tags; the only other header
                // position, 3, gets Popular Posts.
                String title = position == 1 ? "Trending Tags" : "Popular Posts";
                ((TextView) holder.itemView).setText(title);
                break;
            case TYPE_TRENDING_TAGS:
                ((TrendingTagsView) holder.itemView).setTags(mTags);
                break;
            case TYPE_POPULAR_POSTS:
                ((PostsRowView) holder.itemView).setPosts(getPopularPosts(position));
                break;
            case TYPE_LOADING_VIEW:
                holder.itemView.setVisibility(mLoading ? View.VISIBLE : View.GONE);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // while loading, the last item is the loading view
        if (mLoading && position == getItemCount() - 1) {
            return TYPE_LOADING_VIEW;
        }

        // Example: with 3 posts while loading there are 6 items, so position 4 is the single post
        // row and position 5 is the loading view.
        switch (position) {
            case 0:
                return TYPE_COLLECTIONS;
            case 2:
                return TYPE_TRENDING_TAGS;
            case 1:
            case 3:
                return TYPE_SECTION_HEADER;
            default:
                return TYPE_POPULAR_POSTS;
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // The shared timer is cancelled whenever any holder is recycled, so auto-scroll stops
        // until the pager is next attached or changes page.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public int getItemCount() {
        // Rounds up so a short last row counts, e.g. 10 posts give 4 rows, 8 items, 9 while
        // loading.
        int size = 4 + ((mPopular.size() + 2)/3);
        if (mLoading) {
            size++;
        }
        return size;
    }

    /**
     * Maps a post row's adapter position to up to three posts: position 4 starts at post 0, and
     * position 5 takes posts 3, 4 and 5. Indexes past the end are skipped, so with 10 posts
     * position 7 gets only post 9.
     */
    private List<Post> getPopularPosts(int position) {
        int realPos = position - 4; // position in the list of posts, not real adapter position
        int offset = realPos * 3;
        List<Post> posts = new ArrayList<>();
        // check if we can add posts to the row view
        for (int i=0; i<3; i++) {
            if (mPopular.size() > i + offset) {
                posts.add(mPopular.get(i+offset));
            }
        }
        return posts;
    }

    /**
     * Starts a fresh Timer whose first tick comes after 8000 ms and then repeats every 8000 ms.
     * Each tick runs on the timer's own thread, so it posts the page advance to the UI handler,
     * since views may only be changed on the UI thread.
     */
    private void resetCollectionsTimer(final ViewPager pager) {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An animated advance fires onPageSelected, which resets the timer again,
                        // and once the scroll settles the idle handler above realigns the page
                        // index.
                        pager.setCurrentItem(pager.getCurrentItem()+1);
                    }
                });
            }
        }, 8000, 8000);
    }

    public interface OnActionListener {
        void onCollectionClick(PhotoCollection collection);
        void onTagClick(String tag);
        void onPostClick(Post post);
    }
}
