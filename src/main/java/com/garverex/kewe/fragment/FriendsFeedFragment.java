/*
 * Shows the signed-in user's friends feed as a RecyclerView of rows: an optional consent prompt, a
 * stories row, occasional prompt cards and post rows, with a floating header kept pinned over each
 * visible post. On start, cached posts are read on a background thread and shown, then the
 * presenter loads stories, and showStories requests the first network page, which replaces the
 * list and is diffed against a snapshot of the old rows. mData holds only the posts in feed order
 * and mItems holds every adapter row; while mRefreshing is set, the next successful page clears
 * both lists instead of appending to them. Scrolling requests older pages, moves the sticky
 * headers, plays the drawing on the top post and toggles the screenshot-blocking window flag,
 * while an Otto bus brings in published, deleted and story-play events.
 */
package com.garverex.kewe.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.j256.ormlite.dao.Dao;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.DiscoverFriendsActivity;
import com.garverex.kewe.activity.EditPostActivity;
import com.garverex.kewe.activity.FindFriendsActivity;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.activity.MinimalBrowserActivity;
import com.garverex.kewe.activity.StoryPlaybackActivity;
import com.garverex.kewe.activity.SubscribePopupActivity;
import com.garverex.kewe.activity.SubscriptionActivity;
import com.garverex.kewe.adapter.EmptyPostHeaderDecoration;
import com.garverex.kewe.adapter.PostsFeedRecyclerAdapter;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.entity.ApiError;
import com.garverex.kewe.data.entity.OriginalActivity;
import com.garverex.kewe.data.entity.Post;
import com.garverex.kewe.data.entity.PostLink;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.event.PostDeletedEvent;
import com.garverex.kewe.data.event.PostPublishedEvent;
import com.garverex.kewe.data.item.ConnectPromptItem;
import com.garverex.kewe.data.item.GdprPromptItem;
import com.garverex.kewe.data.item.GetMorePromptItem;
import com.garverex.kewe.data.item.Item;
import com.garverex.kewe.data.item.PostItem;
import com.garverex.kewe.data.item.ProPromptItem;
import com.garverex.kewe.data.item.PromptItem;
import com.garverex.kewe.data.item.RatingPromptItem;
import com.garverex.kewe.data.item.StoriesItem;
import com.garverex.kewe.data.response.PostsResponse;
import com.garverex.kewe.data.response.SubscribeResponse;
import com.garverex.kewe.di.DaggerFriendsFeedFragmentComponent;
import com.garverex.kewe.helper.PromptManager;
import com.garverex.kewe.helper.SharingHelper;
import com.garverex.kewe.helper.TutorialHelper;
import com.garverex.kewe.mvp.feed.FriendsFeedPresenter;
import com.garverex.kewe.mvp.feed.FriendsFeedView;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.other.EndlessScrollListener;
import com.garverex.kewe.other.Scrollable;
import com.garverex.kewe.other.SimpleAnimatorListener;
import com.garverex.kewe.other.webview.VideoEnabledWebChromeClient;
import com.garverex.kewe.store.DatabaseHelper;
import com.garverex.kewe.util.LogUtils;
import com.garverex.kewe.util.SpeedyLinearLayoutManager;
import com.garverex.kewe.util.Utils;
import com.garverex.kewe.view.LoadingView;
import com.garverex.kewe.view.PostDetailView;
import com.garverex.kewe.view.PostHeaderView;
import com.garverex.kewe.view.prompt.ConnectPromptView;
import com.garverex.kewe.view.prompt.GdprPromptView;
import com.garverex.kewe.view.prompt.GetMorePromptView;
import com.garverex.kewe.view.prompt.ProPromptView;
import com.garverex.kewe.view.prompt.RatingPromptView;
import com.garverex.kewe.view.story.FeedStoriesView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Serves as the presenter's view between onStart and onStop, and receives bus events from onCreate
 * until onDestroy.
 */
public class FriendsFeedFragment extends BaseFragment implements Scrollable, TopScrollable,
        BackPressable, FriendsFeedView {

    /**
     * Page size sent with each feed request; a reply with fewer records than this is taken as the
     * end of the feed, and the paging footer is dropped.
     */
    static final int FEED_LIMIT = 20;

    /**
     * Index, within a batch passed to appendPosts, before which one prompt card goes, and only
     * when the list held at most one row; with just the stories row and 20 posts the rows become
     * stories, three posts, the prompt, then 17 posts.
     */
    static final int PROMPT_POSITION = 3;

    /**
     * Request code for the edit screen; on RESULT_OK its "post" extra is passed to replacePost.
     */
    static final int REQUEST_EDIT = 1;

    /**
     * Request code for story playback; onActivityResult handles it whatever the result code is.
     */
    static final int REQUEST_PLAY_STORY = 2;

    private static final String TRACKING_NAME = "Feed";

    /**
     * Feed and subscription endpoints come from the client injected under the "new" qualifier.
     */
    @Inject
    @Named("new")
    ApiService mApi;

    @Inject
    Bus mEventBus;

    @Inject
    AuthHelper mAuthHelper;

    @Inject
    SharingHelper mSharingHelper;

    /**
     * Decides which prompt card appendPosts inserts and records when a prompt is finished or
     * dismissed.
     */
    @Inject
    PromptManager mPromptManager;

    @Inject
    TutorialHelper mTutorialHelper;

    /**
     * Attached in onStart and detached in onStop; it owns story loading, story selection and the
     * expanded state of the stories row.
     */
    @Inject
    FriendsFeedPresenter mPresenter;

    /**
     * Source of the ormlite DAOs used for the post cache.
     */
    @Inject
    DatabaseHelper mDatabaseHelper;

    @BindView(R.id.loading)
    LoadingView mLoadingView;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.list)
    RecyclerView mRecyclerView;

    /**
     * Holds the floating PostHeaderViews; updateStickyHeaders adds, moves and removes them as rows
     * scroll.
     */
    @BindView(R.id.sticky_container)
    ViewGroup mHeadersContainer;

    @BindView(R.id.tutorial_new_story)
    View mTooltipNewStory;

    /**
     * Dimming overlay of the post-actions tutorial; a tap on it hides the tutorial.
     */
    @BindView(R.id.tooltip_overlay)
    View mTooltipOverlay;

    @BindView(R.id.tooltip_actions_foreground)
    View mTooltipActionsForeground;

    /**
     * Holds the four tutorial action buttons, read by child index 0 to 3 in
     * updateTooltipActionsVisibility.
     */
    @BindView(R.id.tooltip_actions_items)
    ViewGroup mTooltipActionsItems;

    /**
     * Made visible by showData only when the adapter reports no rows; a tap opens
     * FindFriendsActivity.
     */
    @BindView(R.id.empty)
    View mEmptyView;

    /**
     * Shown while the stories row is expanded; a tap collapses it through handleShrinkClick.
     */
    @BindView(R.id.btn_shrink)
    View mShrinkButton;

    /**
     * Posts only, newest first, in the same order as the PostItems in mItems; the dateTime of its
     * last element is the cursor for the next, older page.
     */
    List<Post> mData = new ArrayList<>();

    /**
     * Rows handed to the adapter at construction; every change here is followed by a matching
     * notify call or a DiffUtil dispatch so adapter positions stay in step.
     */
    List<Item> mItems = new ArrayList<>();

    /**
     * Footer loader for paging, created again with each view; it is set to null once a page comes
     * back shorter than FEED_LIMIT, and its retry asks again for the page after the last post.
     */
    LoadingView mLoadingItem;

    /**
     * Driven from the list's onScrolled callback; it asks for the page older than the last loaded
     * post and does nothing while no posts are loaded.
     */
    private EndlessScrollListener mEndlessScrollListener = new EndlessScrollListener() {
        @Override
        public void onLoadMore(int page, int totalItemsCount) {
            if (mData.size() > 0) {
                Date date = mData.get(mData.size() - 1).dateTime;
                fetchFriendsFeed(date.getTime(), null);
            }
        }
    };

    /**
     * Starts true and turns false at the first drag or idle scroll state, and nothing sets it
     * back; while true, the stories row is translated to cancel the scroll.
     */
    private boolean mStoriesFixed = true;

    /**
     * Y position, in list coordinates, where sticky headers stop and stay; it starts at 32dp and
     * then follows the toolbar translation minus 24dp.
     */
    private int mToolbarOffset;

    PostsFeedRecyclerAdapter mAdapter;

    /**
     * Refers to the cache read while it runs; onPostExecute sets it back to null.
     */
    AsyncTask mLoadCachedPostsAsyncTask;

    /**
     * Kept so the dialog's own buttons can dismiss it.
     */
    private AlertDialog mStoriesTutorialPopup;
    private SpeedyLinearLayoutManager mLayoutManager;
    /**
     * Set when the post-actions tutorial freezes the list; the touch listener returns it, which
     * swallows touches until the tutorial is hidden.
     */
    private boolean mStopScroll;
    /**
     * Non-null while the post-actions tutorial is armed, which stops updateTutorialVisibility from
     * adding a second listener.
     */
    private RecyclerView.OnScrollListener mTooltipScrollListener;
    private VideoEnabledWebChromeClient mWebChromeClient;
    /**
     * Set once the stories row is first inserted; together with mStoriesFixed it decides whether
     * row 0 is pinned during scrolls.
     */
    private boolean mStoriesVisible;
    /**
     * One-shot listener added by handleShrinkClick when the list must first scroll back to the
     * top; when scrolling settles it removes itself and shrinks the stored stories view, so the
     * collapse starts only once row 0 is in place.
     */
    private RecyclerView.OnScrollListener mStoryScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                mRecyclerView.removeOnScrollListener(mStoryScrollListener);
                mStoriesView.shrink();
            }
        }
    };

    /**
     * Host callback that gets each vertical scroll delta, except while the stories row is
     * expanded.
     */
    Scrollable.OnScrollListener mOnScrollListener;
    /**
     * Assigned only by handleShrinkClick, for the deferred shrink done by mStoryScrollListener.
     */
    private FeedStoriesView mStoriesView;
    /**
     * Pool of sticky header holders; entries are reused by marking them recycled and are never
     * taken out of the list.
     */
    private List<PostHeaderHolder> mHeaders = new ArrayList<>();
    /**
     * At most one runs at a time, because animateStickyHeaders cancels the previous one before
     * starting a new one.
     */
    ValueAnimator mStickyHeadersAnimator;

    /**
     * When true, the next successful feed reply clears the lists (keeping the stories row) rather
     * than appending; it also stops pull-to-refresh from starting a second load.
     */
    boolean mRefreshing;

    @Override
    protected void inject() {
        DaggerFriendsFeedFragmentComponent.builder()
                .appComponent(getAppComponent())
                .build()
                .inject(this);
    }

    /**
     * Builds the adapter and all its callbacks before any view exists, so the same adapter and
     * rows are reattached in onViewCreated whenever the view is recreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAdapter = new PostsFeedRecyclerAdapter(mItems);
        // The edited post comes back through onActivityResult under REQUEST_EDIT and is swapped in
        // by replacePost.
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
                mSharingHelper.shareToFacebookPopup(FriendsFeedFragment.this, post.getLink());
            }
        });
        // Locked posts go to handleSubscriptionRequired, which picks a confirm dialog or a popup
        // screen from the "pro_subscriber" preference.
        mAdapter.setOnSubscriptionRequiredListener(new PostDetailView.OnSubscriptionRequiredListener() {
            @Override
            public void onSubscriptionRequired(Post post) {
                handleSubscriptionRequired(post.user);
            }
        });
        mAdapter.setOnUserClickListener(new PostHeaderView.OnUserClickListener() {
            @Override
            public void onUserClick(User user) {
                startUserProfileActivity(user);
            }
        });
        // Positive, negative and finish callbacks all mark the rating prompt finished and remove
        // its card; a dismiss change only toggles it, and a close removes the card without telling
        // the prompt manager.
        mAdapter.setRatingPromptListener(new RatingPromptView.OnActionListener() {
            @Override
            public void onPositiveFeedback() {
                handlePromptAction(PromptManager.PromptType.RATING, RatingPromptItem.class);
                // The store app is opened through a market intent first; if no app handles it, the
                // ActivityNotFoundException is caught and the store's web page is opened instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.garverex.kewe")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "https://play.google.com/store/apps/details?id=com.garverex.kewe")));
                }
            }

            @Override
            public void onNegativeFeedback() {
                handlePromptAction(PromptManager.PromptType.RATING, RatingPromptItem.class);
                Utils.reportProblem(getActivity());
            }

            @Override
            public void onFinish() {
                handlePromptAction(PromptManager.PromptType.RATING, RatingPromptItem.class);
            }

            @Override
            public void onDismissChange() {
                handlePromptDismissChange(PromptManager.PromptType.RATING, RatingPromptItem.class);
            }

            @Override
            public void onClose() {
                handlePromptClose(RatingPromptItem.class);
            }
        });

        // Continuing finishes the prompt, removes its card and opens DiscoverFriendsActivity.
        mAdapter.setGetMorePromptListener(new GetMorePromptView.OnActionListener() {
            @Override
            public void onContinue() {
                handlePromptAction(PromptManager.PromptType.GET_MORE, GetMorePromptItem.class);
                Intent intent = new Intent(getActivity(), DiscoverFriendsActivity.class);
                startActivity(intent);
            }

            @Override
            public void onDismissChange() {
                handlePromptDismissChange(PromptManager.PromptType.GET_MORE, GetMorePromptItem.class);
            }

            @Override
            public void onClose() {
                handlePromptClose(GetMorePromptItem.class);
            }
        });

        // Same handling as the get-more prompt, tracked under the CONNECT prompt type.
        mAdapter.setConnectPromptListener(new ConnectPromptView.OnActionListener() {
            @Override
            public void onClick() {
                handlePromptAction(PromptManager.PromptType.CONNECT, ConnectPromptItem.class);
                Intent intent = new Intent(getActivity(), DiscoverFriendsActivity.class);
                startActivity(intent);
            }

            @Override
            public void onDismissChange() {
                handlePromptDismissChange(PromptManager.PromptType.CONNECT, ConnectPromptItem.class);
            }

            @Override
            public void onClose() {
                handlePromptClose(ConnectPromptItem.class);
            }
        });

        // A click finishes the PRO prompt and opens SubscriptionActivity.
        mAdapter.setProPromptListener(new ProPromptView.OnActionListener() {
            @Override
            public void onClick() {
                handlePromptAction(PromptManager.PromptType.PRO, ProPromptItem.class);
                Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
                startActivity(intent);
            }

            @Override
            public void onDismissChange() {
                handlePromptDismissChange(PromptManager.PromptType.PRO, ProPromptItem.class);
            }

            @Override
            public void onClose() {
                handlePromptClose(ProPromptItem.class);
            }
        });

        // Accepting tells the presenter and removes the consent row from position 0; close and
        // dismiss-change have empty bodies, so the card stays in the list.
        mAdapter.setGdprPromptListener(new GdprPromptView.OnActionListener() {
            @Override
            public void onAccept() {
                mPresenter.acceptTerms();
                removeGdprPrompt();
            }

            @Override
            public void onLearnMore() {
                startTermsActivity();
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onDismissChange() {

            }
        });

        // Every story click or long click updates the presenter's selection first and then posts
        // the resulting selected state on the bus.
        mAdapter.setStoriesListener(new FeedStoriesView.OnActionListener() {
            @Override
            public void onUserClick(User user, View view) {
                mPresenter.onStoryClick(user, view);
                mEventBus.post(new StorySelectedChangeEvent(mPresenter.isStorySelected()));
            }

            @Override
            public void onUserLongClick(User user) {
                mPresenter.onStoryLongClick(user);
                mEventBus.post(new StorySelectedChangeEvent(mPresenter.isStorySelected()));
            }

            // Row 0 is redrawn and the headers are animated for 500 ms so they follow the stories
            // row while it grows.
            @Override
            public void onExpandStart() {
                mShrinkButton.setVisibility(View.VISIBLE);
                mAdapter.notifyItemChanged(0);
                animateStickyHeaders();
            }

            // The count is read before setStoryExpanded, so it is the row count with posts still
            // shown; with 25 rows, removal of 24 rows from position 1 is reported, leaving only
            // the stories row, while mItems itself stays unchanged; pull-to-refresh is turned off
            // while expanded.
            @Override
            public void onExpandFinish() {
                int count = mAdapter.getItemCount();
                mAdapter.setStoryExpanded(true);
                mAdapter.notifyItemRangeRemoved(1, count - 1);
                updateStickyHeaders();

                mPresenter.setStoriesExpanded(true);
                mSwipeRefreshLayout.setEnabled(false);

                mEventBus.post(new StorySelectedChangeEvent(mPresenter.isStorySelected()));

                // The multiple-stories popup takes precedence; its dismiss listener then shows the
                // select-stories tutorial if that is still due, so the two run one after the
                // other.
                if (mTutorialHelper.isTutorialVisible(TutorialHelper.TutorialItem.MULTIPLE_STORIES)) {
                    showStoriesTutorialPopup();
                } else if (mTutorialHelper.isTutorialVisible(TutorialHelper.TutorialItem.SELECT_STORIES)) {
                    showSelectStoriesTutorial();
                }
            }

            // Reverses onExpandFinish in the opposite order: the adapter is told it is collapsed
            // first, so the count used for the inserted range is read afterwards, and
            // pull-to-refresh is turned back on.
            @Override
            public void onShrinkStart() {
                mAdapter.setStoryExpanded(false);
                mAdapter.notifyItemRangeInserted(1, mAdapter.getItemCount() - 1);
                mAdapter.notifyItemChanged(0);
                animateStickyHeaders();

                mPresenter.setStoriesExpanded(false);
                mSwipeRefreshLayout.setEnabled(true);

                mEventBus.post(new StorySelectedChangeEvent(mPresenter.isStorySelected()));
            }
        });

        Log.d("FriendsFeedFragment", "eventbus register " + mEventBus.toString());
        mEventBus.register(this);
    }

    /**
     * Finishing path for a prompt: the manager records it, the card row is removed, and the
     * headers are animated because the rows below shift up.
     */
    private void handlePromptAction(PromptManager.PromptType type, Class promptClass) {
        mPromptManager.finishPrompt(type);
        hidePrompt(promptClass);
        animateStickyHeaders();
    }

    /**
     * The manager is told about a dismissal only while it still reports the prompt visible; the
     * card stays in place with its dismissed state toggled and redrawn.
     */
    private void handlePromptDismissChange(PromptManager.PromptType type, Class promptClass) {
        if (mPromptManager.isPromptVisible(type)) {
            mPromptManager.dismissPrompt(type);
        }
        dismissPrompt(promptClass);
        animateStickyHeaders();
    }

    /**
     * Removes the card without telling the prompt manager, unlike handlePromptAction.
     */
    private void handlePromptClose(Class promptClass) {
        hidePrompt(promptClass);
        animateStickyHeaders();
    }

    /**
     * Removes only the first row that is an instance of the class; if there is no such row,
     * nothing happens.
     */
    private void hidePrompt(Class promptClass) {
        for (int i = 0; i < mItems.size(); i++) {
            if (promptClass.isInstance(mItems.get(i))) {
                mItems.remove(i);
                mAdapter.notifyItemRemoved(i);
                break;
            }
        }
    }

    /**
     * Casts the matching row to PromptItem, so the class passed in must be a PromptItem type.
     */
    private void dismissPrompt(Class promptClass) {
        for (int i = 0; i < mItems.size(); i++) {
            if (promptClass.isInstance(mItems.get(i))) {
                PromptItem promptItem = (PromptItem) mItems.get(i);
                promptItem.toggleDismissed();
                mAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * With no posts loaded, mRefreshing is set so the first network page replaces whatever the
     * cache supplies, and the cache read starts on a background thread.
     */
    @Override
    public void onStart() {
        super.onStart();
        mPresenter.attachView(this);

        android.util.Log.d("FriendsFeedFragment", "onStart data size: " + mData.size());
        if (mData.size() == 0) {
            mRefreshing = true;
            loadPostsFromCache();

            // onPostExecute runs later on the main thread, so mData is still empty here and the
            // full-screen loader is shown until the cache or the network fills the list.
            if (mData.size() == 0) {
                mEmptyView.setVisibility(View.GONE);
                mLoadingView.setState(LoadingView.State.LOADING);
            }
        } else {
            ((MainActivity) getActivity()).hideSplash();
        }
    }

    @Override
    public void onStop() {
        mPresenter.detachView(false);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        mEventBus.unregister(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feed, container, false);
    }

    /**
     * Returns 0 when y lies within 56dp below mToolbarOffset; otherwise it returns the child index
     * (not the adapter position) whose top is less than 56dp below y, or -1 when there is none; at
     * density 2 with an offset of 64px, any y under 176 gives 0.
     */
    private int getHeaderForPosition(float y) {
        int recommendedHeight = Utils.convertDipToPx(56, getResources().getDisplayMetrics());
        if (y < mToolbarOffset + recommendedHeight) {
            return 0;
        }
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View child = mRecyclerView.getChildAt(i);
            if (y < child.getTop() && y > (child.getTop() - recommendedHeight)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The paging footer is created again with each view, so its retry listener below refers to
        // the current fragment state.
        mLoadingItem = new LoadingView(getActivity());

        // The custom manager supplies slowScrollToPosition, used by showGdprPrompt and
        // showStories.
        mLayoutManager = new SpeedyLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        animator.setSupportsChangeAnimations(false);
        animator.setAddDuration(0);
        // With no item animator set, inserts, removals and diff updates take effect immediately,
        // which keeps sticky header positions in step with the rows.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.addItemDecoration(new EmptyPostHeaderDecoration(getContext()));
        mRecyclerView.setHasFixedSize(false);

        // The toolbar callback can arrive after the fragment is detached, hence the null check;
        // with a translation of 200px and 24dp at 72px, the offset becomes 128px.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setToolbarUpdateListener(new MainFragment.ToolbarUpdateListener() {
                @Override
                public void onUpdate(int translation) {
                    if (getActivity() == null) {
                        return;
                    }

                    int smallTitleSize = Utils.convertDipToPx(24, getResources().getDisplayMetrics());
                    mToolbarOffset = translation - smallTitleSize;
                    updateStickyHeaders();
                }
            });
        }

        // Matches the 32dp top padding applied to the list further down, so headers first stick at
        // the list's padded top edge.
        mToolbarOffset = Utils.convertDipToPx(32, getResources().getDisplayMetrics());

        // Holds the full display width; the play check below compares against half of it, so on a
        // 1080px screen the threshold is -540.
        int halfScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Runs on every scroll frame: paging check, drawing playback, host scroll callback,
            // stories pinning, then sticky header placement.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();

                // Passes null for the list-view argument along with the first-visible,
                // visible-child and total item counts taken from the layout manager.
                mEndlessScrollListener.onScroll(null, pastVisibleItems, visibleItemCount, totalItemCount);

                RecyclerView.ViewHolder viewHolder1 = recyclerView.findViewHolderForAdapterPosition(pastVisibleItems);
                RecyclerView.ViewHolder viewHolder2 = recyclerView.findViewHolderForAdapterPosition(pastVisibleItems + 1);

                if (viewHolder1 != null) {
                    PostDetailView postDetailView = null;
                    // If the first row's top is above -540 (for a 1080px width) it still counts as
                    // the main row; once more of it has scrolled off, the next row's drawing plays
                    // instead, if that row is a PostDetailView.
                    if (viewHolder1.itemView.getTop() > -halfScreenWidth / 2) {
                        if (viewHolder1.itemView instanceof PostDetailView) {
                            postDetailView = (PostDetailView) viewHolder1.itemView;
                        }
                    } else if (viewHolder2 != null && (viewHolder2.itemView instanceof PostDetailView)) {
                        postDetailView = (PostDetailView) viewHolder2.itemView;
                    }

                    if (postDetailView != null) {
                        postDetailView.playDrawing();
                    }
                }

                // The host only sees scroll deltas while the stories row is collapsed, so it does
                // not react while the list shows just the expanded stories.
                if (mOnScrollListener != null && !mPresenter.isStoriesExpanded()) {
                    mOnScrollListener.onScroll(dy);
                }

                // keep the stories row pinned while it is the first item
                if (mStoriesVisible && mStoriesFixed && mAdapter.getItemViewType(0) == 7) {
                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(0);
                    if (viewHolder != null) {
                        // Translating by the current scroll offset cancels the scroll, so with an
                        // offset of 150px the row is moved down 150px and appears not to move.
                        viewHolder.itemView.setTranslationY(recyclerView.computeVerticalScrollOffset());
                    }
                }

                updateStickyHeaders();

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                // The first drag or settle ends pinning for good and resets row 0's translation,
                // so the stories row scrolls normally from then on.
                if (state == RecyclerView.SCROLL_STATE_DRAGGING || state == RecyclerView.SCROLL_STATE_IDLE) {
                    mStoriesFixed = false;
                    RecyclerView.ViewHolder storyView = recyclerView.findViewHolderForLayoutPosition(0);
                    if (storyView != null) {
                        storyView.itemView.setTranslationY(0);
                    }
                }

                // Only when scrolling stops, the secure window flag is set if any visible post
                // asks for screenshots to be disabled, and cleared otherwise.
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isProPostVisible()) {
                        Utils.setSecureFlag(getActivity().getWindow());
                    } else {
                        Utils.clearSecureFlag(getActivity().getWindow());
                    }
                }
            }
        });
        // mAdapter was created in onCreate, so this branch runs and marks the loader loaded;
        // onStart, which comes after, switches it back to loading when there are no posts.
        if (mAdapter != null) {
            mRecyclerView.setAdapter(mAdapter);
            mLoadingView.setState(LoadingView.State.LOADED);
        }
        mSwipeRefreshLayout.setColorSchemeResources(R.color.refresh_1,
                R.color.refresh_2, R.color.refresh_1, R.color.refresh_2);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts with the stories; the presenter then calls showStories, which
                // sees the existing stories row and requests the first feed page.
                if (!mRefreshing) {
                    mRefreshing = true;
                    mPresenter.fetchStories();
                }
            }
        });

        // Places the refresh spinner's start and end positions below the toolbar area.
        int startOffset = getResources().getDimensionPixelSize(R.dimen.main_padding_top_spinner_start);
        int endOffset = getResources().getDimensionPixelSize(R.dimen.main_padding_top_spinner_end);
        mSwipeRefreshLayout.setProgressViewOffset(false, startOffset, endOffset);
        mLoadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                // The full-screen retry loads the first page as a refresh, so the reply replaces
                // the lists.
                mRefreshing = true;
                fetchFriendsFeed(0, null);
            }
        });

        mLoadingItem.setOnRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                // The footer retry asks for the page older than the last loaded post.
                Date date = mData.get(mData.size() - 1).dateTime;
                fetchFriendsFeed(date.getTime(), null);
            }
        });

        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FindFriendsActivity.class);
                startActivity(intent);
            }
        });

        // Top padding leaves room for the toolbar and bottom padding for the navigation bar; with
        // clipToPadding off, rows scroll beneath both padded areas.
        int top = Utils.convertDipToPx(32, getResources().getDisplayMetrics());
        int bottom = Utils.getNavigationBarHeight(getContext());
        mRecyclerView.setPadding(0, top, 0, bottom);
        mRecyclerView.setClipToPadding(false);
        mShrinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleShrinkClick();
            }
        });
        // Fullscreen web video is hosted in the activity's video container over the pager; the
        // container is padded at the bottom by the navigation bar height.
        View contentView = getActivity().findViewById(R.id.pager);
        ViewGroup videoView = (ViewGroup) getActivity().findViewById(R.id.video_container);
        final int navbarHeight = Utils.getNavigationBarHeight(getContext());
        videoView.setPadding(0, 0, 0, navbarHeight);
        mWebChromeClient = new VideoEnabledWebChromeClient(contentView, videoView);
        mWebChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                // In fullscreen the navigation bar padding moves from the bottom to the right
                // side; on API 23 and later raw flag values are passed to setSystemUiVisibility
                // instead of the named constants.
                if (fullscreen) {
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(
                            Build.VERSION.SDK_INT >= 23 ? 8196 : View.SYSTEM_UI_FLAG_FULLSCREEN);

                    videoView.setPadding(0, 0, navbarHeight, 0);
                } else {
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(
                            Build.VERSION.SDK_INT >= 23 ? 8192 : View.SYSTEM_UI_FLAG_VISIBLE);

                    videoView.setPadding(0, 0, 0, navbarHeight);
                }
            }
        });
        // Handing the client to the adapter lets embedded web players in post rows switch to
        // fullscreen.
        mAdapter.setWebChromeClient(mWebChromeClient);
    }

    /**
     * Walks mItems from the first visible adapter position for as many rows as are laid out,
     * stopping at the first PostItem whose post asks for screenshots to be disabled.
     */
    private boolean isProPostVisible() {
        int firstVisible = mLayoutManager.findFirstVisibleItemPosition();
        int visibleCount = mLayoutManager.getChildCount();

        boolean isProPostVisible = false;
        for (int i = 0; i < visibleCount; i++) {
            Item item = mItems.get(firstVisible + i);
            if (item instanceof PostItem) {
                PostItem postItem = (PostItem) item;
                if (postItem.post.shouldDisableScreenshot()) {
                    isProPostVisible = true;
                    break;
                }
            }
        }

        Log.d("FriendsFeed", "isProPostVisible? first:" + firstVisible + "|count:" + visibleCount + " => " + isProPostVisible);

        return isProPostVisible;
    }

    /**
     * Public entry for the host to select a story by position; the new selection state is posted
     * on the bus.
     */
    public void selectStory(int position) {
        mPresenter.selectStory(position);
        mEventBus.post(new StorySelectedChangeEvent(mPresenter.isStorySelected()));
    }

    /**
     * Acts only when the first laid-out child is the stories view; if the list is scrolled, it
     * scrolls to the top and defers the shrink to mStoryScrollListener, otherwise it shrinks at
     * once, and the shrink button is hidden in both cases.
     */
    private void handleShrinkClick() {
        View firstView = mRecyclerView.getChildAt(0);
        if (firstView instanceof FeedStoriesView) {
            if (mRecyclerView.computeVerticalScrollOffset() > 0) {
                mStoriesView = (FeedStoriesView) firstView;
                mRecyclerView.smoothScrollToPosition(0);
                mRecyclerView.addOnScrollListener(mStoryScrollListener);
            } else {
                FeedStoriesView storiesView = (FeedStoriesView) firstView;
                storiesView.shrink();
            }

            mShrinkButton.setVisibility(View.GONE);
        }
    }

    /**
     * Re-runs updateStickyHeaders on every animation frame for 500 ms, so headers follow rows
     * through layout changes they get no scroll callback for.
     */
    private void animateStickyHeaders() {
        if (mStickyHeadersAnimator != null) {
            mStickyHeadersAnimator.cancel();
        }

        mStickyHeadersAnimator = ValueAnimator.ofFloat(0, 1);
        mStickyHeadersAnimator.setDuration(500);
        mStickyHeadersAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateStickyHeaders();
            }
        });
        mStickyHeadersAnimator.start();
    }

    /**
     * Three passes over the laid-out children: mark every holder recycled, unmark those whose post
     * is on a visible post row, then place one header per visible post row; holders still marked
     * recycled are detached at the end but kept in the pool.
     */
    private void updateStickyHeaders() {
        if (getActivity() == null) {
            return;
        }
        Log.d("FriendsFeedFragment", "updateStickyHeaders: " + mRecyclerView.getChildCount());

        Resources resources = getResources();

        for (PostHeaderHolder item : mHeaders) {
            item.recycled = true;
        }

        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View child = mRecyclerView.getChildAt(i);
            int position = mRecyclerView.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }

            int type = mAdapter.getItemViewType(position);
            // View type 0 is the post row type here, since its item is cast to PostItem.
            if (type == 0) {
                Post post = ((PostItem) mAdapter.getItem(position)).post;

                Log.d("FriendsFeedFragment", "updateStickyHeaders (1) post:" + post.activityId);


                for (PostHeaderHolder item : mHeaders) {
                    if (item.post.activityId.equals(post.activityId)) {
                        item.recycled = false;
                    }
                }
            }
        }


        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View child = mRecyclerView.getChildAt(i);
            int position = mRecyclerView.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }

            int type = mAdapter.getItemViewType(position);
            if (type == 0) {
                Post post = ((PostItem) mAdapter.getItem(position)).post;
                PostHeaderHolder header = getPostHeaderHolder(post);
                int recommendedHeight = resources.getDimensionPixelSize(R.dimen.post_header_height);
                // The header sits just above its post; above the toolbar offset it sticks there
                // while the post still reaches beyond it, and is pushed up by the post's bottom
                // once it does not; with height 48, offset 96, a top of -300 and a bottom of 120,
                // top becomes 120 - 48 = 72.
                float top = child.getTop() + child.getTranslationY() - recommendedHeight;
                float bottom = child.getBottom();

                if (top < mToolbarOffset) {
                    if (bottom > mToolbarOffset + recommendedHeight) {
                        top = mToolbarOffset;
                    } else {
                        top = bottom - recommendedHeight;
                    }
                }

                Log.d("FriendsFeedFragment", "updateStickyHeaders (2) post:" + post.activityId + " | " + top);
                header.header.setTranslationY(top);
            }
        }

        // With posts loaded but no rows laid out yet, the first post's header is placed at the
        // toolbar offset so a header shows before the first layout pass.
        if (!mAdapter.isStoryExpanded() && mRecyclerView.getChildCount() == 0 && mData.size() > 0) {
            PostHeaderHolder headerView = getPostHeaderHolder(mData.get(0));
            float top = mToolbarOffset;
            headerView.header.setTranslationY(top);
        }

        // Detached holders stay in mHeaders and are rebound to another post by
        // getPostHeaderHolder.
        for (PostHeaderHolder item : mHeaders) {
            if (item.recycled) {
                Log.d("FriendsFeedFragment", "updateStickyHeaders removeView");
                mHeadersContainer.removeView(item.header);
                item.attached = false;
            }
        }
    }

    /**
     * Looks up a holder in three steps: a live holder for the same activityId, then any recycled
     * holder rebound to this post, then a new header view added to the pool; whichever is found is
     * attached if it is not already.
     */
    private PostHeaderHolder getPostHeaderHolder(Post post) {
        PostHeaderHolder headerHolder = null;

        for (PostHeaderHolder item : mHeaders) {
            if (!item.recycled && item.post.activityId.equals(post.activityId)) {
                headerHolder = item;
                break;
            }
        }

        if (headerHolder == null) {
            for (PostHeaderHolder item : mHeaders) {
                if (item.recycled) {
                    headerHolder = item;
                    headerHolder.post = post;
                    headerHolder.header.setPost(post);
                    headerHolder.recycled = false;
                    break;
                }
            }
        }

        int recommendedHeight = getResources().getDimensionPixelSize(R.dimen.post_header_height);

        if (headerHolder == null) {
            // A new header spans the container's width at post_header_height, uses the sticky
            // background and opens the profile when its user is tapped.
            PostHeaderView headerView = new PostHeaderView(getActivity());
            headerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    recommendedHeight));

            headerView.setBackgroundResource(R.color.sticky_bg);
            headerHolder = new PostHeaderHolder();
            headerView.setOnUserClickListener(new PostHeaderView.OnUserClickListener() {
                @Override
                public void onUserClick(User user) {
                    startUserProfileActivity(user);
                }
            });
            headerHolder.header = headerView;
            headerHolder.post = post;
            mHeaders.add(headerHolder);

            headerView.setPost(post);
        }

        // requestLayout is called on newly attached headers so they are measured before the next
        // translation is applied.
        if (!headerHolder.attached) {
            mHeadersContainer.addView(headerHolder.header);
            headerHolder.header.requestLayout();
            headerHolder.attached = true;
        }

        return headerHolder;

    }

    /**
     * Arms the post-actions tutorial once while the helper reports it visible; each scroll then
     * checks where the first row's action bar sits relative to the fragment's view and freezes the
     * list when it lies between 200dp and 300dp (400 to 600px at density 2).
     */
    private void updateTutorialVisibility() {
        if (mTutorialHelper.isTutorialVisible(TutorialHelper.TutorialItem.POST_ACTIONS)) {
            if (mTooltipScrollListener == null) {
                mTooltipScrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        int[] recyclerViewLocation = new int[2];
                        getView().getLocationOnScreen(recyclerViewLocation);
                        final int windowOffset = recyclerViewLocation[1];

                        View child = mLayoutManager.getChildAt(0);
                        RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(child);
                        if (viewHolder.itemView instanceof PostDetailView) {
                            int[] location = new int[2];
                            ((PostDetailView) viewHolder.itemView).actions.getLocationOnScreen(location);

                            int y = location[1] - windowOffset;
                            int minY = Utils.convertDipToPx(200, getResources().getDisplayMetrics());
                            int maxY = Utils.convertDipToPx(300, getResources().getDisplayMetrics());

                            if (y < maxY && y > minY) {
                                if (!mStopScroll) {
                                    mStopScroll = true;
                                    mRecyclerView.stopScroll();
                                }

                                updateTooltipActionsVisibility(true);
                                final int finalY = y;
                                // Positioning is posted so the views have been measured; the
                                // buttons are centred on the foreground strip, so with finalY 500,
                                // a strip height of 120 and a button row height of 80 they land at
                                // 500 + 60 - 40 = 520.
                                mTooltipActionsItems.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mTooltipActionsForeground.setY(finalY);

                                        int halfForegroundHeight = mTooltipActionsForeground.getHeight() / 2;

                                        mTooltipActionsItems.setY(finalY + halfForegroundHeight -
                                                mTooltipActionsItems.getHeight() / 2);

                                    }
                                });
                            }
                        }
                    }
                };

                // Returning mStopScroll consumes every touch on the list while the tutorial has
                // frozen it.
                mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return mStopScroll;
                    }
                });

                mRecyclerView.addOnScrollListener(mTooltipScrollListener);
            }
        }
    }

    @Subscribe
    public void handleUpdateTutorialVisibility(MainActivity.UpdateTutorialVisibility event) {
        updateTutorialVisibility();
    }

    /**
     * Switches the host to the main page, adds the post to the front of mData and, when rows
     * exist, inserts it after the first row, or after the first two when the consent prompt leads;
     * it then scrolls to the top and writes the post to the cache.
     */
    @Subscribe
    public void handlePublishedPostEvent(PostPublishedEvent event) {
        Log.d("FriendsFeedFragment", "handlePublishedPostEvent");
        ((MainActivity) getActivity()).showMainWithoutScroll();

        Post post = event.getPost();
        mData.add(0, post);
        if (mItems.size() > 0) {
            int position = 1;
            if (mItems.get(0) instanceof GdprPromptItem) {
                position = 2;
            }
            mItems.add(position, new PostItem(post));
            mAdapter.notifyItemInserted(position);
        }
        scrollTop();

        cachePost(post);
    }

    /**
     * A deletion triggers a full reload rather than removing one row.
     */
    @Subscribe
    public void handlePostDeletedEvent(PostDeletedEvent event) {
        refresh();
    }

    /**
     * Plays the stories the presenter currently has selected.
     */
    @Subscribe
    public void handleStoryPlayEvent(StoryPlayEvent event) {
        mPresenter.playSelectedStories();
    }

    /**
     * Showing widens both button rows with negative side margins of -(width / 8) plus the post
     * button margin, so a 1080px screen with a 16px margin gives -119; the overlay and strip fade
     * in and the four buttons pop in 200 ms apart.
     */
    private void updateTooltipActionsVisibility(boolean show) {
        if (show) {
            int margin = getResources().getDisplayMetrics().widthPixels / 4 / 2;
            int negativeMargin = -(int) (margin) +
                    getResources().getDimensionPixelSize(R.dimen.post_buttons_horizontal_margin);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mTooltipActionsItems.getLayoutParams();
            params.leftMargin = params.rightMargin = negativeMargin;

            params = (FrameLayout.LayoutParams) mTooltipActionsForeground.getLayoutParams();
            params.leftMargin = params.rightMargin = negativeMargin;

            mTooltipOverlay.setVisibility(View.VISIBLE);
            mTooltipActionsForeground.setVisibility(View.VISIBLE);
            mTooltipActionsItems.setVisibility(View.VISIBLE);
            mTooltipActionsItems.setAlpha(1);
            mTooltipOverlay.setAlpha(0);
            mTooltipActionsForeground.setAlpha(0);

            mTooltipOverlay.animate().alpha(1).setListener(null);
            mTooltipActionsForeground.animate().alpha(1).setListener(null);

            View commentButton = mTooltipActionsItems.getChildAt(0);
            View loveButton = mTooltipActionsItems.getChildAt(1);
            View keweButton = mTooltipActionsItems.getChildAt(2);
            View shareButton = mTooltipActionsItems.getChildAt(3);

            showTooltipActionItem(commentButton, 0);
            showTooltipActionItem(loveButton, 200);
            showTooltipActionItem(keweButton, 400);
            showTooltipActionItem(shareButton, 600);

            mTooltipOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateTooltipActionsVisibility(false);
                }
            });

        } else {
            // Hiding fades all three views and sets each to GONE when its fade ends, then removes
            // the scroll listener, releases touches and marks the tutorial hidden, so
            // updateTutorialVisibility does not arm it again while the helper reports it hidden.
            mTooltipOverlay.animate().alpha(0).setListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mTooltipOverlay.setVisibility(View.GONE);
                }
            });

            mTooltipActionsForeground.animate().alpha(0).setListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mTooltipActionsForeground.setVisibility(View.GONE);
                }
            });

            mTooltipActionsItems.animate().alpha(0).setListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mTooltipActionsItems.setVisibility(View.GONE);
                }
            });

            mRecyclerView.removeOnScrollListener(mTooltipScrollListener);
            mTooltipScrollListener = null;
            mStopScroll = false;

            mTutorialHelper.hideTutorial(TutorialHelper.TutorialItem.POST_ACTIONS);

        }

    }

    /**
     * Each button starts transparent at half size and grows with an overshoot after its delay; the
     * view animator starts on its own without a start() call.
     */
    private void showTooltipActionItem(View view, long startDelay) {
        view.setAlpha(0);
        view.setScaleX(.5f);
        view.setScaleY(.5f);
        view.animate()
                .setStartDelay(startDelay)
                .alpha(1)
                .scaleX(1)
                .scaleY(1)
                .setListener(null)
                .setInterpolator(new OvershootInterpolator());
    }

    /**
     * Does nothing with no laid-out children; otherwise it scrolls to the top unless row 0 is
     * first and its top already sits at least 82dp down, so at density 2 a top of 120px scrolls
     * and 200px does not.
     */
    @Override
    public void scrollTop() {
        if (mRecyclerView.getChildCount() == 0) {
            return;
        }
        int firstPosition = mLayoutManager.findFirstVisibleItemPosition();
        int offset = mRecyclerView.getChildAt(0).getTop();

        View topView = mRecyclerView.getChildAt(0);
        int topPosition = mRecyclerView.getChildAdapterPosition(topView);
        int rejectOffset = Utils.convertDipToPx(82, getResources().getDisplayMetrics());
        if (topPosition != 0 || offset < rejectOffset) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * True only when row 0 is fully visible.
     */
    public boolean isScrolledTop() {
        int firstVisible = mLayoutManager.findFirstCompletelyVisibleItemPosition();
        boolean scrolledtop = firstVisible == 0;
        return scrolledtop;
    }

    /**
     * Shows the spinner and requests the first page with mRefreshing set, so the reply replaces
     * the lists.
     */
    public void refresh() {
        mRefreshing = true;
        mSwipeRefreshLayout.setRefreshing(true);
        fetchFriendsFeed(0, null);
    }

    /**
     * An oldTime of 0 asks for the newest page and any other value is the millisecond time of the
     * last loaded post; every call here passes null for the starting post id.
     */
    private void fetchFriendsFeed(long oldTime, String startingPostId) {
        mApi.getFriendsFeed(FEED_LIMIT, oldTime, startingPostId, new Callback<PostsResponse>() {
            @Override
            public void success(PostsResponse postsResponse, Response response) {
                // The reply can arrive after the view is gone; then it is dropped before touching
                // any views.
                if (mRecyclerView == null) {
                    return;
                }
                android.util.Log.d("FriendsFeedFragment", "fetchFriendsFeed success refreshing? " +
                        mRefreshing);


                // The old rows and their count are copied before any change, to serve as the old
                // list for DiffUtil.
                final List<Item> originalItems = new ArrayList<>(mItems);
                final int originalItemsCount = mItems.size();

                Item storyItem = null;
                // The stories row sits at position 0, or at 1 when the consent prompt comes first;
                // it is kept across a refresh so it keeps its identity in the diff.
                if (mItems.size() > 0 && mItems.get(0) instanceof StoriesItem) {
                    storyItem = mItems.get(0);
                } else if (mItems.size() > 1 && mItems.get(1) instanceof StoriesItem) {
                    storyItem = mItems.get(1);
                }
                if (mRefreshing) {
                    mRefreshing = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    mData.clear();
                    mItems.clear();
                    if (storyItem != null) {
                        mItems.add(storyItem);
                    }

                    // A refresh drops the consent row along with the other rows; appendPosts may
                    // add it back, and the presenter's terms check can show it again through
                    // showGdprPrompt.
                    mPresenter.fetchTerms();

                }

                // Only a page that starts an empty list is cached, and it replaces the cached
                // posts, so the cache holds the newest page.
                if (postsResponse.records != null && mData.size() == 0) {
                    cachePosts(postsResponse.records);
                }

                if (postsResponse.records != null) {
                    for (Post post : postsResponse.records) {
                        // Images of incoming posts are preloaded through Glide before their rows
                        // bind.
                        if (!TextUtils.isEmpty(post.imageUrl)) {
                            Glide.with(getActivity()).load(post.imageUrl).preload();
                        }
                    }
                }

                if (postsResponse.records != null) {
                    appendPosts(postsResponse.records);
                }

                // A null list or a short page (for example 12 records against 20) ends paging by
                // dropping the footer.
                if (postsResponse.records == null || postsResponse.records.size() < FEED_LIMIT) {
                    mLoadingItem = null;
                }

                // Post rows match by activityId and have equal contents when their posts are
                // equal; other rows match only by identity, so the kept stories row matches itself
                // while newly created prompt rows show up as removals and insertions.
                DiffUtil.Callback callback = new DiffUtil.Callback() {

                    @Override
                    public int getOldListSize() {
                        return originalItemsCount;
                    }

                    @Override
                    public int getNewListSize() {
                        return mItems.size();
                    }

                    @Override
                    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                        Item item1 = originalItems.get(oldItemPosition);
                        Item item2 = mItems.get(newItemPosition);

                        if (item1 instanceof PostItem && item2 instanceof PostItem) {
                            PostItem postItem1 = (PostItem) item1;
                            PostItem postItem2 = (PostItem) item2;

                            return postItem1.post.activityId.equals(postItem2.post.activityId);
                        }

                        return item1 == item2;
                    }

                    @Override
                    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                        Item item1 = originalItems.get(oldItemPosition);
                        Item item2 = mItems.get(newItemPosition);

                        if (item1 instanceof PostItem && item2 instanceof PostItem) {
                            PostItem postItem1 = (PostItem) item1;
                            PostItem postItem2 = (PostItem) item2;
                            boolean same = postItem1.post.equals(postItem2.post);
                            android.util.Log.d("FriendsFeedFragment", "areContentsTheSame? " + postItem1.post.activityId + " == " +
                                    postItem2.post.activityId + " => " + same);

                            return same;
                        }

                        return item1 == item2;
                    }
                };

                // The diff is computed on the main thread and dispatched to the adapter before
                // showData repositions the headers.
                DiffUtil.calculateDiff(callback).dispatchUpdatesTo(mAdapter);
                showData();
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the spinner stops; with no posts the full-screen loader shows an
                // error, otherwise the paging footer does, if it still exists.
                mRefreshing = false;
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                if (mData.size() == 0 && mLoadingView != null) {
                    mLoadingView.setState(LoadingView.State.ERROR);
                    mEmptyView.setVisibility(View.GONE);
                }
                if (mData.size() > 0 && mLoadingItem != null) {
                    mLoadingItem.setState(LoadingView.State.ERROR);
                }

            }
        });
    }

    /**
     * count is the row count before appending; when it is at most one (empty, or just the stories
     * row) and the auth helper returns false for "gdpr_accepted", a consent row goes to position
     * 0; posts are added to mData and mItems in the same order.
     */
    private void appendPosts(List<Post> posts) {
        int count = mItems.size();
        if (count <= 1 && !mAuthHelper.getBooleanPreference("gdpr_accepted", true)) {
            mItems.add(0, new GdprPromptItem());
        }
        for (int i = 0; i < posts.size(); i++) {

            // At most one prompt is added, the first visible one in the order rating, get-more,
            // connect, pro; a batch needs at least four posts for i to reach PROMPT_POSITION.
            if (PROMPT_POSITION == i && count <= 1) {
                if (mPromptManager.isPromptVisible(PromptManager.PromptType.RATING)) {
                    mItems.add(new RatingPromptItem());
                } else if (mPromptManager.isPromptVisible(PromptManager.PromptType.GET_MORE)) {
                    mItems.add(new GetMorePromptItem());
                } else if (mPromptManager.isPromptVisible(PromptManager.PromptType.CONNECT)) {
                    mItems.add(new ConnectPromptItem());
                } else if (mPromptManager.isPromptVisible(PromptManager.PromptType.PRO)) {
                    mItems.add(new ProPromptItem());
                }
            }

            Post post = posts.get(i);
            mData.add(post);
            mItems.add(new PostItem(post));
        }
    }

    /**
     * Added only when rows exist and row 0 is not already the consent prompt; the list then
     * scrolls slowly back to the top so it is seen.
     */
    @Override
    public void showGdprPrompt() {
        android.util.Log.d("FriendsFeedFragment", "showGdprPrompt");
        if (mItems.size() > 0 && !(mItems.get(0) instanceof GdprPromptItem)) {
            mItems.add(0, new GdprPromptItem());
            mAdapter.notifyItemInserted(0);
            mLayoutManager.slowScrollToPosition(mRecyclerView, 0);
        }
    }

    /**
     * Removes row 0 only when it is the consent prompt, so repeated calls are harmless.
     */
    private void removeGdprPrompt() {
        if (mItems.size() > 0 && mItems.get(0) instanceof GdprPromptItem) {
            mItems.remove(0);
            mAdapter.notifyItemRemoved(0);
        }
    }

    /**
     * Runs on AsyncTask's serial executor, so cache writes run one after another in the order they
     * were submitted; all posts and original activities are deleted, and each post is written
     * after its users, original activity and link, which carries the post's activityId; users and
     * links are not cleared, and an SQLException is logged and stops the remaining writes.
     */
    private void cachePosts(final List<Post> posts) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Dao<Post, Long> postDao = mDatabaseHelper.getDao(Post.class);
                    Dao<OriginalActivity, Long> originalActivityDao = mDatabaseHelper.getDao(OriginalActivity.class);
                    Dao<User, Long> userDao = mDatabaseHelper.getDao(User.class);
                    Dao<PostLink, Long> postLinkDao = mDatabaseHelper.getDao(PostLink.class);
                    postDao.delete(postDao.queryForAll());
                    originalActivityDao.delete(originalActivityDao.queryForAll());
                    for (Post post : posts) {
                        if (post.originalActivity != null) {
                            if (post.originalActivity.user != null) {
                                userDao.createOrUpdate(post.originalActivity.user);
                            }
                            originalActivityDao.createOrUpdate(post.originalActivity);
                        }
                        if (post.user != null) {
                            userDao.createOrUpdate(post.user);
                        }
                        if (post.embedShare != null) {
                            post.embedShare.activityId = post.activityId;
                            postLinkDao.createOrUpdate(post.embedShare);
                        }
                        postDao.createOrUpdate(post);
                    }
                } catch (SQLException e) {
                    LogUtils.logException(e);
                }
            }
        });

    }

    /**
     * Adds or updates one post and its related rows without clearing the cache.
     */
    private void cachePost(final Post post) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Dao<Post, Long> postDao = mDatabaseHelper.getDao(Post.class);
                    Dao<OriginalActivity, Long> originalActivityDao = mDatabaseHelper.getDao(OriginalActivity.class);
                    Dao<User, Long> userDao = mDatabaseHelper.getDao(User.class);
                    Dao<PostLink, Long> postLinkDao = mDatabaseHelper.getDao(PostLink.class);

                    if (post.originalActivity != null) {
                        if (post.originalActivity.user != null) {
                            userDao.createOrUpdate(post.originalActivity.user);
                        }
                        originalActivityDao.createOrUpdate(post.originalActivity);
                    }
                    if (post.user != null) {
                        userDao.createOrUpdate(post.user);
                    }
                    if (post.embedShare != null) {
                        post.embedShare.activityId = post.activityId;
                        postLinkDao.createOrUpdate(post.embedShare);
                    }
                    postDao.createOrUpdate(post);
                } catch (SQLException e) {
                    LogUtils.logException(e);
                }
            }
        });

    }

    /**
     * Updates only the post row; users, original activities and links are left unchanged.
     */
    private void updatePostCache(final Post post) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Dao<Post, Long> postDao = mDatabaseHelper.getDao(Post.class);
                    postDao.update(post);
                } catch (SQLException e) {
                    LogUtils.logException(e);
                }
            }
        });
    }

    /**
     * Reads the cache on the thread pool, newest first, returning an empty list when the query
     * fails; on the main thread it shows any cached posts, hides the splash and asks the presenter
     * for stories, which leads to the first network page.
     */
    private void loadPostsFromCache() {
        mLoadCachedPostsAsyncTask = new AsyncTask<Void, Void, List<Post>>() {
            @Override
            protected List<Post> doInBackground(Void... params) {
                List<Post> posts = new ArrayList<>();
                try {
                    Dao<Post, Long> butterflyDao = mDatabaseHelper.getDao(Post.class);
                    posts = butterflyDao.queryBuilder()
                            .orderBy("dateTime", false)
                            .query();
                } catch (SQLException e) {
                    LogUtils.logException(e);
                }

                return posts;
            }

            @Override
            protected void onPostExecute(List<Post> butterflies) {
                // When the fragment is detached the result is dropped, and then neither the
                // stories fetch nor the reset of mLoadCachedPostsAsyncTask happens.
                if (getActivity() == null) {
                    return;
                }
                android.util.Log.d("FriendsFeedFragment", "loadPostsFromCache success");
                if (butterflies.size() > 0) {
                    appendPosts(butterflies);
                    mAdapter.notifyDataSetChanged();
                    showData();
                }

                ((MainActivity) getActivity()).hideSplash();
                mPresenter.fetchStories();
                mLoadCachedPostsAsyncTask = null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Headers are placed now and again after the next layout pass, because new rows have no
     * laid-out views until then; the empty view follows the adapter's row count.
     */
    private void showData() {
        android.util.Log.d("FriendsFeedFragment", "showData");
        mLoadingView.setState(LoadingView.State.LOADED);

        updateStickyHeaders();
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                updateStickyHeaders();

                for (int i = 0; i < mHeadersContainer.getChildCount(); i++) {
                    android.util.Log.d("FriendsFeed", "header " + i);
                    mHeadersContainer.getChildAt(i).requestLayout();
                }
            }
        });
        mEmptyView.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Arms the post-actions tutorial if it is still due and places headers for the current layout.
     */
    @Override
    public void onResume() {
        super.onResume();

        updateTutorialVisibility();
        updateStickyHeaders();
    }

    @Override
    public void setOnScrollListener(Scrollable.OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_EDIT:
                if (resultCode == Activity.RESULT_OK) {
                    Post post = (Post) data.getSerializableExtra("post");
                    replacePost(post);
                }
                break;
            // After playback the story selection is cleared, the stories row collapsed and cached
            // stories reloaded; request code 20 triggers a full refresh.
            case REQUEST_PLAY_STORY:
                mPresenter.clearSelectedStories();
                handleShrinkClick();
                mPresenter.loadCachedStories();
                break;
            case 20:
                refresh();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Matches by activityId, swaps the post into mData and into the existing PostItem, redraws
     * that row, places headers after the next layout pass and updates the cached row.
     */
    private void replacePost(Post post) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).activityId.equals(post.activityId)) {
                mData.set(i, post);
                break;
            }
        }
        for (int i = 0; i < mItems.size(); i++) {
            Item item = mItems.get(i);
            if (item instanceof PostItem) {
                PostItem postItem = (PostItem) item;
                if (postItem.post.activityId.equals(post.activityId)) {
                    postItem.post = post;
                    mAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }

        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                updateStickyHeaders();
            }
        });

        updatePostCache(post);
    }

    @Override
    public void showStories(List<User> stories) {
        Log.d("FriendsFeedFragment", "showStories");
        // If a stories row already exists this is a reload, as from pull-to-refresh: the row is
        // redrawn and the first feed page is requested as a refresh.
        if (mItems.size() > 0 && (mItems.get(0) instanceof StoriesItem
                || (mItems.size() > 1 && mItems.get(1) instanceof StoriesItem))) {
            int position = mItems.get(0) instanceof StoriesItem ? 0 : 1;
            mAdapter.notifyItemChanged(position);
            mRefreshing = true;
            fetchFriendsFeed(0, null);
        } else {
            // Otherwise the stories row is inserted after any consent prompt, and after 150 ms the
            // list scrolls to the top, pinning is enabled and the first page is requested;
            // mRefreshing is still true from onStart, so that page replaces the cached rows.
            int position = mItems.size() > 0 && (mItems.get(0) instanceof GdprPromptItem) ? 1 : 0;
            mItems.add(position, new StoriesItem(mPresenter.getStories()));
            mAdapter.notifyItemInserted(position);

            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mRecyclerView != null) {
                        mLayoutManager.slowScrollToPosition(mRecyclerView, 0);
                    }
                    mStoriesVisible = true;
                    fetchFriendsFeed(0, null);
                }
            }, 150);
        }

        // Posts the story count, with the row marked expandable when there are more than five
        // users.
        mEventBus.post(new StoriesLoadedEvent(stories.size(), stories.size() > 5, stories));
    }

    @Override
    public void showStoryCamera() {
        ((MainActivity) getActivity()).showStoryCamera();
    }

    @Override
    public void setStoryPlayButtonVisible(boolean visible) {

    }

    /**
     * Nothing starts without a user id; the playback list holds the ids of users with at least one
     * story, in the order given, and when a view is supplied the screen scales up from that view.
     */
    @Override
    public void startStoryActivity(List<User> stories, String userId, View view) {
        if (userId == null) {
            return;
        }
        // collect the ids of all users that have stories
        ArrayList<String> userIds = new ArrayList<>();
        for (User user : stories) {
            if (user.stories != null && user.stories.size() > 0) {
                userIds.add(user.userId);
            }
        }
        Intent intent = new Intent(getActivity(), StoryPlaybackActivity.class);
        intent.putExtra("user_id", userId);
        intent.putStringArrayListExtra("user_ids", userIds);
        if (view != null) {
            ActivityOptionsCompat options = ActivityOptionsCompat
                    .makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
            startActivityForResult(intent, REQUEST_PLAY_STORY, options.toBundle());
        } else {
            startActivityForResult(intent, REQUEST_PLAY_STORY);
        }

    }

    /**
     * Row 0 is redrawn with the new selection, and the list of animated users is cleared in a
     * posted runnable, after the redraw has been requested.
     */
    @Override
    public void updateSelectedStories(List<User> selectedUsers, final List<User> animatedUsers) {
        mAdapter.setSelectedStories(selectedUsers);
        mAdapter.setAnimatedStories(animatedUsers);
        mAdapter.notifyItemChanged(0);

        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                animatedUsers.clear();
            }
        });
    }

    /**
     * Both buttons dismiss the dialog; on dismiss the multiple-stories tutorial is marked hidden
     * and the select-stories tutorial follows if due; the four preview items animate in 400 ms
     * apart, each for 400 ms.
     */
    private void showStoriesTutorialPopup() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_stories_tutorial, null);
        View close = view.findViewById(R.id.btn_close);
        View ok = view.findViewById(R.id.btn_ok);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStoriesTutorialPopup.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStoriesTutorialPopup.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mTutorialHelper.hideTutorial(TutorialHelper.TutorialItem.MULTIPLE_STORIES);
                updateTutorialVisibility();
                if (mTutorialHelper.isTutorialVisible(TutorialHelper.TutorialItem.SELECT_STORIES)) {
                    showSelectStoriesTutorial();
                }
            }
        });

        View story1 = view.findViewById(R.id.tutorial_story_1);
        View story2 = view.findViewById(R.id.tutorial_story_2);
        View story3 = view.findViewById(R.id.tutorial_story_3);
        View story4 = view.findViewById(R.id.tutorial_story_4);

        story1.animate()
                .setStartDelay(400)
                .alpha(1).scaleX(1)
                .scaleY(1).setInterpolator(new OvershootInterpolator())
                .setDuration(400)
                .start();
        story2.animate()
                .setStartDelay(800)
                .alpha(1).scaleX(1)
                .scaleY(1).setInterpolator(new OvershootInterpolator())
                .setDuration(400)
                .start();
        story3.animate()
                .setStartDelay(1200)
                .alpha(1).scaleX(1)
                .scaleY(1).setInterpolator(new OvershootInterpolator())
                .setDuration(400)
                .start();
        story4.animate()
                .setStartDelay(1600)
                .alpha(1).scaleX(1)
                .scaleY(1).setInterpolator(new OvershootInterpolator())
                .setDuration(400)
                .start();

        dialog.setView(view);

        // The shown dialog is stored so the button listeners above can dismiss it.
        mStoriesTutorialPopup = dialog.show();
    }

    /**
     * The host reacts to this event; this class only posts it.
     */
    private void showSelectStoriesTutorial() {
        mEventBus.post(new SelectStoriesTutorialEvent());
    }

    /**
     * Pro subscribers confirm in a dialog and subscribe straight away; other users get the
     * subscribe popup screen.
     */
    private void handleSubscriptionRequired(User user) {
        if (mAuthHelper.getBooleanPreference("pro_subscriber")) {
            showSubscribeDialog(user);
        } else {
            showSubscribePopup(user);
        }
    }

    private void showSubscribeDialog(final User user) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.subscription_dialog_title);
        builder.setMessage(getResources().getString(R.string.subscription_dialog_message, user.getUsername()));
        builder.setPositiveButton(R.string.subscribe, (dialog, which) -> subscribeProUser(user));
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    public void showSubscribePopup(User user) {
        Intent intent = new Intent(getActivity(), SubscribePopupActivity.class);
        intent.putExtra("user", user);
        startActivity(intent);
    }

    public void showUpgradePopup(User user) {
        Intent intent = new Intent(getActivity(), SubscribePopupActivity.class);
        intent.putExtra("user", user);
        intent.putExtra("upgrade", true);
        startActivity(intent);
    }

    private void subscribeProUser(final User user) {
        // Success reloads the feed as a refresh so the newly unlocked posts come back; on failure,
        // the limit-reached code opens the upgrade popup, other error codes show a snackbar, and a
        // reply with no readable error body shows nothing.
        mApi.subscribeProUser(user.userId, new Object(), new Callback<SubscribeResponse>() {
            @Override
            public void success(SubscribeResponse subscribeResponse, Response response) {
                mRefreshing = true;
                mSwipeRefreshLayout.setRefreshing(true);
                fetchFriendsFeed(0, null);
            }

            @Override
            public void failure(RetrofitError error) {
                ApiError apiError = (ApiError) error.getBodyAs(ApiError.class);
                if (apiError != null) {
                    if ("ERR_KEWE_PRO_SUB_LIMIT_REACHED".equals(apiError.code)) {
                        showUpgradePopup(user);
                    } else {
                        Utils.showErrorSnack(getView(), error);
                    }
                }
            }
        });
    }

    /**
     * Opens the terms page in the built-in browser screen with a fixed title.
     */
    private void startTermsActivity() {
        Intent intent = new Intent(getActivity(), MinimalBrowserActivity.class);
        intent.putExtra("url", "http://feedapp.example/legal");
        intent.putExtra("title", "Terms & Privacy Policy");
        startActivity(intent);
    }

    /**
     * Adds four sample PostItems to mItems only; mData and the adapter are left as they are.
     */
    private void appendTestItems() {

        mItems.add(new PostItem(createYouTubePost()));
        mItems.add(new PostItem(createVimeoPost()));
        mItems.add(new PostItem(createSoundCloudPost()));
        mItems.add(new PostItem(createMixCloudPost()));
    }

    /**
     * Builds a sample video-link post with user and activity id "1" and an embed page whose player
     * starts on load; the four samples use ids 1 to 4, so they stay distinct for diffing and
     * header matching.
     */
    private Post createYouTubePost() {
        Post post = new Post();

        post.user = new User();
        post.user.name = "Test User";
        post.user.username = "testuser1";
        post.user.userId = "1";
        post.dateTime = new Date(System.currentTimeMillis());
        post.activityId = "1";

        PostLink postLink = new PostLink();
        postLink.title = "iPhone X vs iPhone 8? Ask MKBHD V20!";
        postLink.subtitle = "Marques Brownlee";
        postLink.url = "https://www.youtube.com/watch?v=xig77hiUHig";
        postLink.service = PostLink.ServiceType.youtube;
        postLink.linkType = PostLink.ContentType.video;
        postLink.thumbUrl = "https://i.ytimg.com/vi/Wp-SqWal3VQ/maxresdefault.jpg";
        postLink.duration = 555;
        postLink.aspectRatio = (1080f / 1920f);

        postLink.embedHtml = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"></head><body style='margin:0px;padding:0px;'>" +
                "<script type='text/javascript' src='http://www.youtube.com/iframe_api'></script>" +
                "<script type='text/javascript'>function onYouTubeIframeAPIReady(){ytplayer=new YT.Player('playerId',{playerVars:{'autoplay':1},events:{onReady:onPlayerReady}})}function onPlayerReady(a){ a.target.playVideo(); }</script>" +
                "<iframe id='playerId' type='text/html' width='" + "100%" +
                "' height='" + "100%" + "' src='http://www.youtube.com/embed/" + "xig77hiUHig" +
                "?enablejsapi=1&rel=0&playsinline=1&autoplay=1&fs=1' frameborder='0' webkitallowfullscreen allowfullscreen></iframe>" +
                "</body></html>";
        post.embedShare = postLink;
        return post;
    }

    /**
     * Sample video-link post with ids "2"; its embed page starts the player through the service's
     * script once loaded.
     */
    private Post createVimeoPost() {
        Post post = new Post();

        post.user = new User();
        post.user.userId = "2";
        post.user.name = "Test User";
        post.user.username = "testuser2";
        post.dateTime = new Date(System.currentTimeMillis());
        post.activityId = "2";

        PostLink postLink = new PostLink();
        postLink.title = "TRANS-SIBERIAN \u00b7 TRANS-MONGOLIAN";
        postLink.subtitle = "J.J. Guillermo";
        postLink.url = "https://vimeo.com/235331938";
        postLink.service = PostLink.ServiceType.vimeo;
        postLink.linkType = PostLink.ContentType.video;
        postLink.thumbUrl = "https://i.vimeocdn.com/video/657144468_960.jpg";
        postLink.duration = 214;
        postLink.aspectRatio = (1080f / 1920f);

        String html = "<html><head><meta name=\"viewport\" content=\"width=" + "100%" +
                ", initial-scale=1.0\"></head><body style='margin:0px;padding:0px;'>" +
                "<iframe src=\"https://player.vimeo.com/video/" + "235331938" + "?api=2&badge=0&autopause=0&autoplay=1&player_id=1&color=ffffff\" " +
                "width=\"" + "100%" + "\" height=\"" + "100%" +
                "\" frameborder=\"0\" title=\"TRANS-SIBERIAN \u00b7 TRANS-MONGOLIAN\" webkitallowfullscreen mozallowfullscreen allowfullscreen>" +
                "</iframe><script src=\"https://player.vimeo.com/api/player.js\"></script>" +
                "<script>\n    var iframe = document.querySelector('iframe');\n" +
                "    var player = new Vimeo.Player(iframe);\n" +
                "    player.play();\n" +
                "</script>" +
                "</body></html>";
        postLink.embedHtml = html;
        post.embedShare = postLink;
        return post;
    }

    /**
     * Sample audio-link post with ids "3", a fixed embed height of 180 and a widget that plays
     * when ready.
     */
    private Post createSoundCloudPost() {
        Post post = new Post();

        post.user = new User();
        post.user.userId = "3";
        post.user.name = "Test User";
        post.user.username = "testuser3";
        post.dateTime = new Date(System.currentTimeMillis());
        post.activityId = "3";

        PostLink postLink = new PostLink();
        postLink.title = "OWSLA Presents... The M Machine";
        postLink.subtitle = "OWSLA";
        postLink.url = "https://soundcloud.com/owslaofficial/owsla-presents-the-m-machine";
        postLink.service = PostLink.ServiceType.soundcloud;
        postLink.linkType = PostLink.ContentType.sound;
        postLink.thumbUrl = "https://i1.sndcdn.com/artworks-000041828749-s0ny9x-t500x500.jpg";
        postLink.duration = 3566;
        postLink.height = 180;

        postLink.embedHtml = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"></head><body style='margin:0px;padding:0px;'>" +
                "<iframe width=\"" + "100%" + "\" height=\"" + "100%" +
                "\" scrolling=\"no\" frameborder=\"no\" src=\"https://w.soundcloud.com/player/?url=https%3A//api.soundcloud.com/tracks/81230925&amp;color=%23ff5500&amp;auto_play=true&amp;hide_related=false&amp;show_comments=true&amp;show_user=true&amp;show_reposts=false&amp;show_teaser=true&amp;visual=true\"></iframe>" +
                "<script src=\"https://w.soundcloud.com/player/api.js\" type=\"text/javascript\"></script>" +
                "<script type=\"text/javascript\">" +
                "var iframeElement   = document.querySelector('iframe');" +
                "var widget = SC.Widget(iframeElement);" +
                "widget.bind(SC.Widget.Events.READY, function() {" +
                "widget.play();" +
                "});" +
                "</script></body></html>";
        post.embedShare = postLink;
        return post;

    }

    /**
     * Sample audio-link post with ids "4" and a fixed embed height of 180.
     */
    private Post createMixCloudPost() {
        Post post = new Post();

        post.user = new User();
        post.user.userId = "4";
        post.user.name = "Test User";
        post.user.username = "testuser4";
        post.dateTime = new Date(System.currentTimeMillis());
        post.activityId = "4";

        PostLink postLink = new PostLink();
        postLink.title = "Jaguar Skills - The Super Mix (29th September 2017)";
        postLink.subtitle = "Jaguar Skills";
        postLink.url = "https://www.mixcloud.com/Jaguar_Skills/jaguar-skills-the-super-mix-29th-september-2017/";
        postLink.service = PostLink.ServiceType.mixcloud;
        postLink.linkType = PostLink.ContentType.sound;
        postLink.thumbUrl = "https://thumbnailer.mixcloud.com/unsafe/300x300/profile/9/8/1/4/a79c-a68b-4278-b504-17f32c6a443e.jpg";
        postLink.duration = 611;
        postLink.height = 180;

        postLink.embedHtml = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"></head><body style='margin:0px;padding:0px;'>" +
                "<script src=\"http://widget.mixcloud.com/media/js/widgetApi.js\" type=\"text/javascript\"></script>" +
                "<iframe width=\"100%\" height=\"100%\" src=\"https://www.mixcloud.com/widget/iframe/?light=1&autoplay=1&feed=%2FJaguar_Skills%2Fjaguar-skills-the-super-mix-29th-september-2017%2F\" frameborder=\"0\" ></iframe>" +
                "<script type=\"text/javascript\">" +
                "var widget = Mixcloud.PlayerWidget(document.querySelector(\"iframe\"));" +
                "widget.ready.then(function() {});" +
                "</script></body></html>";
        post.embedShare = postLink;
        return post;
    }

    /**
     * Back presses go to the web chrome client first, and its answer is returned to the host as
     * is.
     */
    @Override
    public boolean onBackPressed() {
        return mWebChromeClient.onBackPressed();
    }

    @Override
    protected String getTrackingName() {
        return TRACKING_NAME;
    }

    public static class SelectStoriesTutorialEvent {
    }

    /**
     * Carries the presenter's story-selected state after each selection change.
     */
    public static class StorySelectedChangeEvent {
        public boolean selected;

        public StorySelectedChangeEvent(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Marker event; this fragment subscribes to it and plays the selected stories.
     */
    public static class StoryPlayEvent {

    }

    /**
     * stories is the user count and expandable is true when there are more than five; users is
     * package-private.
     */
    public static class StoriesLoadedEvent {
        List<User> users;
        public int stories;
        public boolean expandable;

        public StoriesLoadedEvent(int stories, boolean expandable, List<User> users) {
            this.stories = stories;
            this.expandable = expandable;
            this.users = users;
        }
    }

    /**
     * recycled means the holder was not bound to a visible post in the current update pass;
     * attached means its header is currently in the container; a recycled holder stays attached
     * until the end of the pass detaches it.
     */
    private static class PostHeaderHolder {
        PostHeaderView header;
        Post post;
        boolean recycled;
        boolean attached;
    }
}
