/*
 * Shows a paged list of posts for one user and feed type, starting from the cached list in
 * PostsStore and extending it from the API. onCreate reads the arguments and builds the adapter
 * with its action listeners. onViewCreated wires the RecyclerView, both scroll listeners,
 * pull-to-refresh, the two retry views and the fullscreen video client. onActivityCreated starts
 * the first fetch only when nothing is cached. fetchPosts is the one path to the network: a
 * maxValue of 0 asks for the first page and replaces mData, while a non-zero maxValue is the time
 * of the last loaded post and appends the next page.
 */
package com.garverex.kewe.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.garverex.kewe.R;
import com.garverex.kewe.activity.EditPostActivity;
import com.garverex.kewe.activity.SubscribePopupActivity;
import com.garverex.kewe.adapter.PostsListRecyclerAdapter;
import com.garverex.kewe.data.entity.Post;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.response.PostsResponse;
import com.garverex.kewe.helper.SharingHelper;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.other.EndlessScrollListener;
import com.garverex.kewe.other.webview.VideoEnabledWebChromeClient;
import com.garverex.kewe.store.PostsStore;
import com.garverex.kewe.util.Utils;
import com.garverex.kewe.view.LoadingView;
import com.garverex.kewe.view.PostDetailView;
import com.garverex.kewe.view.PostHeaderView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PostsFeedFragment extends BaseFragment implements BackPressable {

    /**
     * Argument keys read in onCreate; the activity id names the post to scroll to once the view
     * exists.
     */
    public static final String ARG_USER_ID = "user_id";
    public static final String ARG_ACTIVITY_ID = "activity_id";
    public static final String ARG_FEED_TYPE = "feed_type";

    /**
     * Request code matched in onActivityResult to pick up an edited post.
     */
    static final int REQUEST_EDIT = 1;
    /**
     * Page size sent with every feed request; a response shorter than this marks the end of the
     * feed.
     */
    static final int FEED_LIMIT = 20;

    private static final String TRACKING_NAME = "Posts feed";

    @Inject
    @Named("new")
    ApiService mApi;

    @Inject
    SharingHelper mSharingHelper;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.loading)
    LoadingView mLoadingView;

    @BindView(R.id.list)
    RecyclerView mRecyclerView;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Footer loading view whose retry re-requests the page after the last post; set to null once a
     * short or empty page arrives.
     */
    LoadingView mLoadingItem;

    LinearLayoutManager mLayoutManager;
    /**
     * Set while a first-page fetch is in flight so a pull-to-refresh does not start a second one;
     * cleared by a first-page response and by any failure.
     */
    boolean mRefreshing;

    String mUserId;
    String mPostId;
    UserProfileFeedFragment.ProfileFeedType mFeedType;

    /**
     * Starts empty and is replaced by the cached list when PostsStore has one; the adapter is
     * built over it and notified after each change.
     */
    List<Post> mData = new ArrayList<>();

    PostsListRecyclerAdapter mAdapter;

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserId        = getArguments().getString(ARG_USER_ID);
        mPostId        = getArguments().getString(ARG_ACTIVITY_ID);
        mFeedType      = (UserProfileFeedFragment.ProfileFeedType) getArguments().getSerializable(ARG_FEED_TYPE);

        // PRO feeds get the window's secure flag through Utils.
        if (mFeedType == UserProfileFeedFragment.ProfileFeedType.PRO) {
            Utils.setSecureFlag(getActivity().getWindow());
        }

        // A non-null cached list makes mData non-empty, so onActivityCreated skips the initial
        // fetch.
        List<Post> posts = PostsStore.getInstance().getPosts(mUserId, mFeedType);

        if (posts != null) {
            mData = posts;
        }

        mAdapter = new PostsListRecyclerAdapter(mData);
        mAdapter.setHeaderVisible(true);
        mAdapter.setOnPostEditListener(new PostDetailView.OnPostEditListener() {
            @Override
            public void onPostEdit(Post post) {
                Intent intent = new Intent(getActivity(), EditPostActivity.class);
                intent.putExtra("post", post);
                startActivityForResult(intent, REQUEST_EDIT);
            }
        });
        mAdapter.setOnPostShareListener(new PostDetailView.OnPostShareListener() {
            @Override
            public void onFacebookShare(Post post) {
                mSharingHelper.shareToFacebookPopup(PostsFeedFragment.this, post.getLink());
            }
        });
        mAdapter.setOnPostPrivacyChangedListener(new PostDetailView.OnPostPrivacyChangedListener() {
            @Override
            public void onPostPrivacyChanged(Post post) {
                // A privacy change closes the host activity rather than updating the row.
                getActivity().finish();
            }
        });
        mAdapter.setOnPostDeleteListener(new PostDetailView.OnPostDeleteListener() {
            @Override
            public void onPostDelete() {
                // A delete reloads from the first page. A first-page response clears mData before
                // adding records.
                mSwipeRefreshLayout.setRefreshing(true);
                mRefreshing = true;
                fetchPosts(mUserId, 0);
            }
        });
        mAdapter.setOnSubscriptionRequiredListener(new PostDetailView.OnSubscriptionRequiredListener() {
            @Override
            public void onSubscriptionRequired(Post post) {
                Intent intent = new Intent(getActivity(), SubscribePopupActivity.class);
                intent.putExtra("user", post.user);
                startActivity(intent);
            }
        });
        mAdapter.setOnUserClickListener(new PostHeaderView.OnUserClickListener() {
            @Override
            public void onUserClick(User user) {
                // Tapping the author in this user's own feed does nothing; only other users open a
                // profile.
                if (!mUserId.equals(user.userId)) {
                    startUserProfileActivity(user);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_feed, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar();
        mLoadingItem = new LoadingView(getActivity());

        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // Forwards RecyclerView positions to the EndlessScrollListener, which takes list-style
        // arguments; null is passed for its view argument.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                mEndlessScrollListener.onScroll(null, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });

        if (mAdapter != null) {
            mRecyclerView.setAdapter(mAdapter);
            mLoadingView.setState(LoadingView.State.LOADED);
        }

        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.refresh_1,
                R.color.refresh_2,
                R.color.refresh_1,
                R.color.refresh_2
        );
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignores a pull while a first-page fetch is already running.
                if (!mRefreshing) {
                    mRefreshing = true;
                    fetchPosts(mUserId, 0);
                }
            }
        });

        // The two dimensions give the spinner's start and end offsets, applied below without
        // scaling.
        int progressPaddingAbove = getResources().getDimensionPixelSize(
                R.dimen.main_padding_top_spinner_start);
        int progressPaddingBelow = getResources().getDimensionPixelSize(
                R.dimen.main_padding_top_spinner_end);

        mSwipeRefreshLayout.setProgressViewOffset(
                false,
                progressPaddingAbove,
                progressPaddingBelow
        );

        mLoadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                mRefreshing = true;
                fetchPosts(mUserId, 0);
            }
        });

        mLoadingItem.setOnRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retries the page after the last loaded post, keyed by its time in milliseconds.
                final Date dateTime = mData.get(mData.size() - 1).dateTime;
                fetchPosts(mUserId, dateTime.getTime());
            }
        });

        // Searches mData as it stands now, so the post is found only if it was in the cached list.
        scrollToPost(mPostId);

        // Half the screen width is the threshold used below to pick which post plays.
        final int screenWidth = getResources().getDisplayMetrics().widthPixels;

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int firstPosition = mLayoutManager.findFirstVisibleItemPosition();

                PostsListRecyclerAdapter.ViewHolder firstHolder = (PostsListRecyclerAdapter.ViewHolder)
                        recyclerView.findViewHolderForAdapterPosition(firstPosition);
                PostsListRecyclerAdapter.ViewHolder secondHolder = (PostsListRecyclerAdapter.ViewHolder)
                        recyclerView.findViewHolderForAdapterPosition(firstPosition + 1);

                if (firstHolder != null) {
                    PostDetailView detailView = null;

                    // With a width of 1080 the threshold is -540: a first item whose top is at
                    // -300 plays itself, one at -700 hands over to the next item.
                    if (firstHolder.itemView.getTop() > -screenWidth / 2) {
                        if (firstHolder.itemView instanceof PostDetailView)
                            detailView = ((PostDetailView) firstHolder.itemView);
                    } else {
                        if (secondHolder != null && secondHolder.itemView instanceof PostDetailView)
                            detailView = ((PostDetailView) secondHolder.itemView);
                    }

                    // Only items that are PostDetailView instances play; any other row type is
                    // skipped.
                    if (detailView != null) {
                        detailView.playDrawing();
                    }
                }
            }
        });

        View activityNonVideoView = getActivity().findViewById(R.id.content_container);
        ViewGroup activityVideoView = (ViewGroup) getActivity().findViewById(R.id.video_container);

        // Pads the video container by the navigation bar height so fullscreen video is not hidden
        // behind it.
        activityVideoView.setPadding(0, 0, 0, Utils.getNavigationBarHeight(getContext()));

        // The client is built over the normal content container and the video container of the
        // host activity.
        webChromeClient = new VideoEnabledWebChromeClient(activityNonVideoView, activityVideoView);
        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                Activity activity = getActivity();
                
                // The callback can arrive after the fragment is detached, when getActivity()
                // returns null.
                if (activity == null) {
                    return;
                }
                
                if (fullscreen) {
                    // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older versions
                    // set the plain flags.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
                        activity.getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_FULLSCREEN);
                    } else{
                        activity.getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_FULLSCREEN);
                    }
                } else {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
                        activity.getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else{
                        activity.getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            }
        });

        // The adapter hands this client to the posts it shows.
        mAdapter.setWebChromeClient(webChromeClient);
    }

    /**
     * Also answers back presses, so it must be set before onBackPressed runs.
     */
    VideoEnabledWebChromeClient webChromeClient;

    /**
     * Requires the host to be an AppCompatActivity; the title comes from the feed type's string
     * resource when one was passed.
     */
    private void initToolbar() {
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            if (mFeedType != null) {
                actionBar.setTitle(getResources().getString(mFeedType.title));
            }
        }
    }

    /**
     * Linear search by activityId that scrolls to the first match; no match leaves the position
     * unchanged.
     */
    private void scrollToPost(String activityId) {
        for (int i = 0; i < mData.size(); i++) {
            Post post = mData.get(i);
            if (post.activityId.equals(activityId)) {
                mRecyclerView.scrollToPosition(i);
                break;
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetches the first page only when neither the cache nor an earlier response filled the
        // list.
        if (mData.size() == 0) {
            fetchPosts(mUserId, 0);
        }
    }

    /**
     * Loads the next page keyed by the last post's time; on an empty list it does nothing, since
     * the first page is fetched elsewhere.
     */
    private EndlessScrollListener mEndlessScrollListener = new EndlessScrollListener() {
        @Override
        public void onLoadMore(int page, int totalItemsCount) {
            if (mData.size() > 0) {
                final Date dateTime = mData.get(mData.size() - 1).dateTime;
                fetchPosts(mUserId, dateTime.getTime());
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_EDIT is handled here; a cancelled edit leaves the list as it is.
        switch (requestCode) {
            case REQUEST_EDIT:
                if (resultCode == Activity.RESULT_OK) {
                    handlePostChanged((Post) data.getSerializableExtra("post"));
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Replaces the post with the same activityId in place and refreshes just that row; an unknown
     * post is ignored.
     */
    private void handlePostChanged(Post changedPost) {
        for (int i = 0; i < mData.size(); i++) {
            Post post = mData.get(i);
            if (post.activityId.equals(changedPost.activityId)) {
                mData.set(i, changedPost);
                mAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * The feed type's lowercased name is sent first, so PRO becomes "pro". The request runs on the
     * IO scheduler and results arrive on the main thread.
     */
    private void fetchPosts(String userId, long maxValue) {
        mApi.getFeed(mFeedType.name().toLowerCase(), userId, FEED_LIMIT, maxValue)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PostsResponse>() {
                    @Override
                    public void call(PostsResponse response) {
                        // The view is gone once mRecyclerView is null, so the result is dropped.
                        if (mRecyclerView == null) {
                            return;
                        }

                        // A first-page response replaces the list, while a paging response appends
                        // to it.
                        if (maxValue == 0) {
                            mRefreshing = false;
                            mSwipeRefreshLayout.setRefreshing(false);
                            mData.clear();
                        }

                        if (response.records != null) {
                            mData.addAll(response.records);
                        }

                        // With FEED_LIMIT 20, a page of 12 records means the end is reached, and
                        // the footer view is dropped.
                        if (response.records == null || response.records.size() < FEED_LIMIT) {
                            mLoadingItem = null;
                        }

                        showData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Clears the refresh guard on any failure so the next pull or retry can
                        // start a fetch.
                        mRefreshing = false;

                        if (mSwipeRefreshLayout != null) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                        // With nothing loaded, the error shows full-screen; otherwise it shows on
                        // the footer view, if it still exists.
                        if (mData.size() == 0 && mLoadingView != null) {
                            mLoadingView.setState(LoadingView.State.ERROR);
                        }

                        if (mData.size() > 0 && mLoadingItem != null) {
                            mLoadingItem.setState(LoadingView.State.ERROR);
                        }
                    }
                });
    }

    /**
     * Reports the first visible position as "position" with RESULT_OK; it does not finish the
     * activity itself.
     */
    public void finish() {
        Intent resultIntent = new Intent();
        int position = mLayoutManager.findFirstVisibleItemPosition();
        resultIntent.putExtra("position", position);
        getActivity().setResult(Activity.RESULT_OK, resultIntent);
    }

    /**
     * Redraws the whole list, since a response may both clear and append rows.
     */
    private void showData() {
        mLoadingView.setState(LoadingView.State.LOADED);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // Pauses every attached item view before the view hierarchy is torn down.
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            final View view = mRecyclerView.getChildAt(i);
            PostsListRecyclerAdapter.ViewHolder holder = (PostsListRecyclerAdapter.ViewHolder)
                    mRecyclerView.getChildViewHolder(view);
            if (holder != null) {
                ((PostDetailView) holder.itemView).pause();
            }
        }
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        // Returns whatever the web chrome client answers, so it decides whether the back press was
        // consumed.
        return webChromeClient.onBackPressed();
    }

    @Override
    protected String getTrackingName() {
        return TRACKING_NAME;
    }

}
