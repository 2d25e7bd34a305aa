/*
 * Shows the discover feed, which combines collections, trending tags and popular posts in a single
 * adapter-driven list, with popular posts loaded page by page as the user scrolls. The presenter
 * is attached in onCreate and detached in onDestroy. onActivityCreated asks for collections and
 * tags, and the scroll listener asks for each page of popular posts. Results come back through the
 * show methods, which put them in the adapter and redraw. The fragment is its own adapter action
 * listener and opens the post, collection or tag screen for each click.
 */
package com.garverex.kewe.fragment.discover;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.garverex.kewe.R;
import com.garverex.kewe.activity.CollectionActivity;
import com.garverex.kewe.activity.PostActivity;
import com.garverex.kewe.activity.TagActivity;
import com.garverex.kewe.adapter.DiscoverAdapter;
import com.garverex.kewe.data.entity.PhotoCollection;
import com.garverex.kewe.data.entity.Post;
import com.garverex.kewe.data.entity.Tag;
import com.garverex.kewe.di.DaggerDiscoverFragmentComponent;
import com.garverex.kewe.fragment.BaseFragment;
import com.garverex.kewe.mvp.discover.DiscoverPresenter;
import com.garverex.kewe.mvp.discover.DiscoverView;
import com.garverex.kewe.other.EndlessRecyclerOnScrollListener;
import com.garverex.kewe.util.Utils;

import java.util.List;

import javax.inject.Inject;

public class DiscoverFragment extends BaseFragment implements DiscoverView, DiscoverAdapter.OnActionListener {

    @Inject
    DiscoverPresenter mPresenter;

    private DiscoverAdapter mAdapter;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @Override
    protected void inject() {
        DaggerDiscoverFragmentComponent.builder().appComponent(getAppComponent()).build().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter.attachView(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discover, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The bottom padding equals the navigation bar height, and clipToPadding false lets rows
        // draw into that padding while the last row can still scroll clear of the bar.
        int bottomPadding = Utils.getNavigationBarHeight(getContext());
        mRecyclerView.setPadding(0, 0, 0, bottomPadding);
        mRecyclerView.setClipToPadding(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new DiscoverAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnActionListener(this);

        // Popular posts are requested only from this listener and never in onActivityCreated; each
        // call passes the page number the listener supplies.
        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int pageNumber) {
                Log.d("DiscoverFragment", "onLoadMore " + pageNumber);
                mPresenter.fetchPopularPosts(pageNumber);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPresenter.fetchCollections();
        mPresenter.fetchTrendingTags();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detachView(false);
    }

    @Override
    public void showPopularPosts(List<Post> posts) {
        mAdapter.setPopular(posts);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showCollections(List<PhotoCollection> collections) {
        mAdapter.setCollections(collections);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showTrendingTags(List<Tag> tags) {
        mAdapter.setTrendingTags(tags);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Turns off the adapter's loading state and redraws the list.
     */
    @Override
    public void hideLoading() {
        mAdapter.setLoading(false);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPostClick(Post post) {
        Intent intent = new Intent(getActivity(), PostActivity.class);
        intent.putExtra("activity_id", post.activityId);
        startActivity(intent);
    }

    @Override
    public void onCollectionClick(PhotoCollection collection) {
        // These extra keys are the same strings as CollectionFragment's ARG_COLLECTION_ID and
        // ARG_COLLECTION_TITLE, and the collection's subtitle is sent as the title.
        Intent intent = new Intent(getActivity(), CollectionActivity.class);
        intent.putExtra("collection_id", collection.id);
        intent.putExtra("collection_title", collection.subtitle);
        startActivity(intent);
    }

    @Override
    public void onTagClick(String name) {
        Intent intent = new Intent(getActivity(), TagActivity.class);
        intent.putExtra("tag", name);
        startActivity(intent);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the pager hides this fragment, the adapter is detached so the RecyclerView lets go
        // of its rows. Showing the fragment attaches the adapter again, and the rows are rebuilt
        // from the data the adapter still holds.
        mRecyclerView.setAdapter(hidden ? null : mAdapter);
    }
}
