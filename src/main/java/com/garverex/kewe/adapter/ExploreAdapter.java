package com.garverex.kewe.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.PhotoCollection;
import com.garverex.kewe.data.entity.Post;
import com.garverex.kewe.data.entity.StoryUser;
import com.garverex.kewe.data.entity.Tag;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.view.story.FeedStoriesView;

import java.util.ArrayList;
import java.util.List;

/**
 * Explore tab: collections, featured stories, trending tags, suggested people, friends to follow
 * with connect rows for the sources not linked yet, then popular posts and a loading row. The
 * collections, tags, popular and loading rows are DiscoverAdapter's own; user rows are
 * UsersAdapter's. Setters rebuild the rows but do not notify, except setStories.
 */
public class ExploreAdapter extends RecyclerView.Adapter<DiscoverAdapter.ViewHolder> {

    // DiscoverAdapter's view types, then this adapter's own.
    private static final int TYPE_COLLECTIONS = 0;
    private static final int TYPE_SECTION_HEADER = 1;
    private static final int TYPE_TRENDING_TAGS = 2;
    private static final int TYPE_POPULAR_POSTS = 3;
    private static final int TYPE_LOADING_VIEW = 4;
    private static final int TYPE_STORIES = 5;
    private static final int TYPE_USER = 6;
    private static final int TYPE_TEXT = 7;
    private static final int TYPE_LINK = 8;

    // Link rows: 0..2 connect a provider (0 Facebook, 1 Twitter, 2 contacts), then the two
    // "see more" links.
    private static final int LINK_PEOPLE = 3;
    private static final int LINK_FRIENDS = 4;
    private static final int[] PROVIDER_TEXTS = {R.string.connect_facebook_placeholder,
            R.string.connect_twitter_placeholder, R.string.connect_contacts_placeholder};

    private static class Row {
        final int type;
        // Position in DiscoverAdapter, index in mUsers, text id or link, by type.
        final int value;

        Row(int type, int value) {
            this.type = type;
            this.value = value;
        }
    }

    private Context mContext;
    private DiscoverAdapter mSections;
    private UsersAdapter mUsersAdapter;
    private OnActionListener mOnActionListener;

    private List<PhotoCollection> mCollections = new ArrayList<>();
    private List<Tag> mTags = new ArrayList<>();
    private List<User> mPeople = new ArrayList<>();
    private List<User> mFriends = new ArrayList<>();
    private List<User> mStories = new ArrayList<>();
    private List<Post> mPosts = new ArrayList<>();
    private boolean[] mProviders = new boolean[3];
    private boolean mLoading = true;

    private List<User> mUsers = new ArrayList<>();
    private List<Row> mRows = new ArrayList<>();

    public ExploreAdapter(Context context) {
        mContext = context;
        mSections = new DiscoverAdapter(context);
        mUsersAdapter = new UsersAdapter(context, mUsers);
        buildRows();
    }

    public void setOnActionListener(OnActionListener listener) {
        mOnActionListener = listener;
        mSections.setOnActionListener(listener);
    }

    public void setCollections(List<PhotoCollection> collections) {
        mCollections = collections;
        mSections.setCollections(collections);
        buildRows();
    }

    public void setTags(List<Tag> tags) {
        mTags = tags;
        mSections.setTrendingTags(tags);
        buildRows();
    }

    public void setPeople(List<User> people) {
        mPeople = people;
        buildRows();
    }

    /**
     * Also redraws, since the stories are refreshed alone when one is viewed or expires.
     */
    public void setStories(List<StoryUser> stories) {
        mStories = new ArrayList<User>(stories);
        buildRows();
        notifyDataSetChanged();
    }

    public void setFriends(List<User> friends) {
        mFriends = friends;
        buildRows();
    }

    public void setProviderVisibility(int provider, boolean visible) {
        mProviders[provider] = visible;
        buildRows();
    }

    public void setPosts(List<Post> posts) {
        mPosts = posts;
        mSections.setPopular(posts);
        buildRows();
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
        mSections.setLoading(loading);
        buildRows();
    }

    private void buildRows() {
        mRows.clear();
        mUsers.clear();
        if (!mCollections.isEmpty()) {
            mRows.add(new Row(TYPE_COLLECTIONS, 0));
        }
        if (!mStories.isEmpty()) {
            mRows.add(new Row(TYPE_TEXT, R.string.explore_featured_stories));
            mRows.add(new Row(TYPE_STORIES, 0));
        }
        if (!mTags.isEmpty()) {
            mRows.add(new Row(TYPE_SECTION_HEADER, 1));
            mRows.add(new Row(TYPE_TRENDING_TAGS, 2));
        }
        if (!mPeople.isEmpty()) {
            mRows.add(new Row(TYPE_TEXT, R.string.explore_suggested_people));
            addUsers(mPeople);
            mRows.add(new Row(TYPE_LINK, LINK_PEOPLE));
        }
        boolean connectable = mProviders[0] || mProviders[1] || mProviders[2];
        if (!mFriends.isEmpty() || connectable) {
            mRows.add(new Row(TYPE_TEXT, R.string.explore_friends));
            for (int provider = 0; provider < mProviders.length; provider++) {
                if (mProviders[provider]) {
                    mRows.add(new Row(TYPE_LINK, provider));
                }
            }
            addUsers(mFriends);
            mRows.add(new Row(TYPE_LINK, LINK_FRIENDS));
        }
        // Popular rows and the loading row keep DiscoverAdapter's positions: header 3, rows from 4.
        mRows.add(new Row(TYPE_SECTION_HEADER, 3));
        int postRows = (mPosts.size() + 2) / 3;
        for (int i = 0; i < postRows; i++) {
            mRows.add(new Row(TYPE_POPULAR_POSTS, 4 + i));
        }
        if (mLoading) {
            mRows.add(new Row(TYPE_LOADING_VIEW, 4 + postRows));
        }
    }

    private void addUsers(List<User> users) {
        for (User user : users) {
            mRows.add(new Row(TYPE_USER, mUsers.size()));
            mUsers.add(user);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mRows.get(position).type;
    }

    @Override
    public int getItemCount() {
        return mRows.size();
    }

    @Override
    public DiscoverAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_STORIES:
                FeedStoriesView storiesView = new FeedStoriesView(mContext);
                storiesView.setOnActionListener(new FeedStoriesView.OnActionListener() {
                    @Override
                    public void onUserClick(User user, View anchorView) {
                        mOnActionListener.onStoryClick(user, anchorView);
                    }

                    @Override
                    public void onUserLongClick(User currentUser) {
                    }

                    @Override
                    public void onExpandStart() {
                    }

                    @Override
                    public void onShrinkStart() {
                    }

                    @Override
                    public void onExpandFinish() {
                    }
                });
                return new DiscoverAdapter.ViewHolder(storiesView);
            case TYPE_USER:
                // Tagged with its holder, so UsersAdapter.getView binds it as a recycled row.
                UsersAdapter.ViewHolder userHolder = mUsersAdapter.onCreateViewHolder(parent, 0);
                userHolder.itemView.setTag(userHolder);
                return new DiscoverAdapter.ViewHolder(userHolder.itemView);
            case TYPE_TEXT:
                return (DiscoverAdapter.ViewHolder) mSections.onCreateViewHolder(parent, TYPE_SECTION_HEADER);
            case TYPE_LINK:
                DiscoverAdapter.ViewHolder holder =
                        (DiscoverAdapter.ViewHolder) mSections.onCreateViewHolder(parent, TYPE_SECTION_HEADER);
                ((TextView) holder.itemView).setTextColor(ContextCompat.getColor(mContext, R.color.accent));
                return holder;
            default:
                return (DiscoverAdapter.ViewHolder) mSections.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(DiscoverAdapter.ViewHolder holder, int position) {
        final Row row = mRows.get(position);
        switch (row.type) {
            case TYPE_STORIES:
                ((FeedStoriesView) holder.itemView).setUsers(mStories);
                break;
            case TYPE_USER:
                final User user = mUsers.get(row.value);
                mUsersAdapter.getView(row.value, holder.itemView, null);
                holder.itemView.setOnClickListener(v -> mOnActionListener.onUserClick(user));
                break;
            case TYPE_TEXT:
                ((TextView) holder.itemView).setText(row.value);
                break;
            case TYPE_LINK:
                TextView link = (TextView) holder.itemView;
                if (row.value == LINK_PEOPLE) {
                    link.setText(R.string.explore_more_people);
                    link.setOnClickListener(v -> mOnActionListener.onDiscoverPeopleClick());
                } else if (row.value == LINK_FRIENDS) {
                    link.setText(R.string.explore_more_friends);
                    link.setOnClickListener(v -> mOnActionListener.onDiscoverFriendsClick());
                } else {
                    link.setText(Html.fromHtml(mContext.getString(PROVIDER_TEXTS[row.value])));
                    link.setOnClickListener(v -> mOnActionListener.onProviderClick(row.value));
                }
                break;
            default:
                mSections.onBindViewHolder(holder, row.value);
        }
    }

    @Override
    public void onViewRecycled(DiscoverAdapter.ViewHolder holder) {
        // Stops the collections auto-advance, as DiscoverAdapter does.
        mSections.onViewRecycled(holder);
    }

    public interface OnActionListener extends DiscoverAdapter.OnActionListener {
        void onUserClick(User user);
        void onProviderClick(int provider);
        void onDiscoverPeopleClick();
        void onDiscoverFriendsClick();
        void onStoryClick(User user, View view);
    }
}
