/*
 * Shows one feed type of a user's profile as a two-column grid of posts. It loads pages of posts
 * by date cursor as the list nears its end. onCreate reads the feed type and user id,
 * onViewCreated builds the grid and its listeners, and onStart loads the first page and registers
 * on the event bus until onStop. Each scroll adds to a running offset, posts that offset for the
 * sibling feeds of the same user, and moves the parent fragment's header. Sibling fragments scroll
 * themselves to match up to the profile height, and header-measured events set the list's top
 * inset.
 */
package com.garverex.kewe.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.activity.PostsFeedActivity;
import com.garverex.kewe.activity.SubscribePopupActivity;
import com.garverex.kewe.activity.UserProfileActivity;
import com.garverex.kewe.adapter.PostsGridRecyclerAdapter;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.entity.Post;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.response.SubscribeResponse;
import com.garverex.kewe.mvp.profile.UserProfileEmptyView;
import com.garverex.kewe.mvp.profile.UserProfileView;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.other.EndlessRecyclerOnScrollListener;
import com.garverex.kewe.other.SpacingItemDecoration;
import com.garverex.kewe.store.PostsStore;
import com.garverex.kewe.util.Utils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserProfileFeedFragment extends BaseFragment implements Refreshable, TopScrollable {

    /**
     * Number of posts requested in each fetchFeed call.
     */
    private static final int LIMIT = 14;
    /**
     * Request code passed when the post feed activity is opened from a tapped post.
     */
    private static final int REQUEST_DETAIL = 5;

    public static final String ARG_FEED_TYPE = "feed_type";
    public static final String ARG_USER_ID = "user_id";

    @Inject
    Bus mEventBus;
    @Inject
    AuthHelper mAuthHelper;
    @Inject
    @Named("new")
    ApiService mApi;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty)
    UserProfileEmptyView mEmptyView;

    private ProfileFeedType mFeedType;
    private String mUserId;
    private PostsGridRecyclerAdapter mAdapter;
    private GridLayoutManager mLayoutManager;
    private EndlessRecyclerOnScrollListener mEndlessScrollListener;

    /**
     * Header height from the measured event; used as the list's top padding and the empty view's
     * top margin so content starts below the header.
     */
    private int mHeaderHeight;
    /**
     * Height of the profile part of the header; it caps both how far the header slides up and how
     * far a sibling feed's scroll is mirrored.
     */
    private int mProfileHeight;
    /**
     * Running vertical offset, summed from onScrolled deltas and reset from the view after a
     * mirrored scroll; 0 means the list is at its top.
     */
    private int mScrollY;

    /**
     * The adapter is handed this same list, so fetchFeed's clear and addAll show in the grid once
     * notifyDataSetChanged runs.
     */
    private List<Post> mPosts = new ArrayList<>();

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fetchFeed calls mFeedType.name(), so the fragment must be created with a feed type
        // argument.
        mFeedType = (ProfileFeedType) getArguments().getSerializable(ARG_FEED_TYPE);
        mUserId = getArguments().getString(ARG_USER_ID);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_profile_feed, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        int gridSpacing = view.getContext().getResources().getDimensionPixelSize(R.dimen.grid_spacing);

        mAdapter = new PostsGridRecyclerAdapter(getContext());
        mAdapter.setData(mPosts);
        // Two columns here must agree with the GridLayoutManager and the SpacingItemDecoration
        // below, which also use 2.
        mAdapter.setSpanCount(2);
        mAdapter.setSpacing(gridSpacing);
        mAdapter.setOnPostClickListener( post -> {
            // A hidden post cannot be opened: if the pro_subscriber preference is set, a dialog
            // subscribes directly, and otherwise the subscription popup activity is started.
            if ( post.isHidden() ) {
                if ( mAuthHelper.getBooleanPreference( "pro_subscriber" ) ) {
                    showSubscribeDialog( post.user );
                } else {
                    startSubscriptionActivity( post.user );
                }
            } else {
                startPostActivityForResult( post );
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        mLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration( new SpacingItemDecoration(2, gridSpacing, 1) );
        mRecyclerView.addOnScrollListener( mOnScrollListener );

        // The page number from the listener is ignored, because fetchFeed works out the next page
        // from the date of the last loaded post.
        mEndlessScrollListener = new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                fetchFeed( false );
            }
        };
        mRecyclerView.addOnScrollListener(mEndlessScrollListener);

        // Before the header-measured event arrives mHeaderHeight is still 0, so this first pass
        // sets only the bottom inset.
        updatePadding();
        mRecyclerView.setClipToPadding(false); // allow to scroll through padded areas to see list behind transparent status/nav bars
        // The new-content action is offered only on the signed-in user's own profile inside
        // MainActivity, which is what makes the MainActivity cast in the click listener hold.
        if ( mAuthHelper.getUserData("user_id").equals( mUserId )
                && getActivity() instanceof MainActivity ) {
            mEmptyView.setMyProfile();
            mEmptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is a "NEW" button. Should open the new content view.
                    ((MainActivity) getActivity()).showNewContentTypePicker();

                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posts are loaded only while the list is empty, so returning from a stopped state keeps
        // the loaded posts without a new request.
        if ( mPosts.size() == 0 ) {
            fetchFeed(false);
        }
        // Bus events are received only between onStart and onStop, so header and scroll events
        // posted while stopped are missed.
        mEventBus.register( this );

    }

    @Override
    public void onStop() {
        super.onStop();
        mEventBus.unregister( this );
    }

    @Override
    public void refresh() {
        // A refresh asks again from cursor 0 and replaces the list when the response arrives.
        fetchFeed( true );
    }


    @Override
    public void scrollTop() {
        // The smooth scroll fires onScrolled as it moves, so mScrollY, sibling feeds and the
        // header follow it.
        mRecyclerView.smoothScrollToPosition(0);
    }

    public int getScrollOffsetY() {
        return mScrollY;
    }


    private void fetchFeed(boolean refresh ) {
        // When appending, the cursor is the last post's dateTime in milliseconds; on refresh or
        // with an empty list it is 0. For example, with 14 posts loaded the next request asks for
        // 14 posts older than post 14's time.
        long cursorTime = ((mPosts.size() > 0) && !refresh ) ? mPosts.get( mPosts.size() - 1 ).dateTime.getTime() : 0;
        mApi.getFeed( mFeedType.name().toLowerCase(), mUserId, LIMIT, cursorTime )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(response -> {
                    // The old posts are cleared only when the response arrives, so they stay
                    // visible until the new ones replace them; the endless listener is reset so
                    // paging starts over.
                    if ( refresh ) {
                        mPosts.clear();
                        mEndlessScrollListener.reset();
                    }
                    mPosts.addAll( response.records );
                    mAdapter.notifyDataSetChanged();
                    // The empty view shows only when the list is still empty after merging the
                    // response.
                    mEmptyView.setVisibility(mPosts.size() == 0 ? View.VISIBLE : View.GONE);
                },
                e -> e.printStackTrace());
    }

    private void updatePadding() {
        int navBarHeight = 0;
        // Bottom padding equals the navigation bar height only when that bar is translucent and
        // the host is not UserProfileActivity; otherwise it is 0.
        if ( Utils.isTranslucentNavigationBar( getActivity() ) && ! ( getActivity() instanceof UserProfileActivity )) {
            navBarHeight = Utils.getNavigationBarHeight( getContext() );
        }
        if ( mRecyclerView != null ) {
            mRecyclerView.setPadding(0, mHeaderHeight, 0, navBarHeight);
            // Update the emptyView margins
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)mEmptyView.getLayoutParams();
            // The empty view gets the same top and bottom insets as margins, so it fills the same
            // visible area as the list.
            layoutParams.topMargin = mHeaderHeight;
            layoutParams.bottomMargin = navBarHeight;
            mEmptyView.setLayoutParams(layoutParams);

            // At the top, the first item is placed mHeaderHeight below the list's top, which puts
            // it just under the header within the padded area.
            if (mScrollY == 0) {
                mLayoutManager.scrollToPositionWithOffset(0, mHeaderHeight);
            }
        }
    }

    private void updateHeaderTranslation() {
        // The header moves up by the scroll offset, but no further than the profile height and
        // never down. With mProfileHeight 300, mScrollY 120 gives -120, mScrollY 500 gives -300,
        // and mScrollY -10 gives 0.
        int y = Math.min(0, -Math.min(mProfileHeight, mScrollY));
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null) {
            ((UserProfileFragment) parentFragment).setHeaderTranslationY(y);
        }
    }

    @Subscribe
    public void onUserProfileHeaderMeasured( UserProfileFragment.UserProfileHeaderMeasuredEvent event ) {
        // Events for other users' headers are ignored, so each profile applies only its own header
        // sizes.
        if ( mUserId.equals( event.userId ) ) {
            mHeaderHeight = event.headerHeight;
            mProfileHeight = event.profileHeight;
            updatePadding();
        }
    }

    @Subscribe
    public void onUserProfileFeedScrolled( UserProfileFeedScrolledEvent event ) {
        // Only scroll if the scrolled event is from the same user but different ProfileFeedType.
        if (event.userId.equals(mUserId) && event.feedType != mFeedType ) {
            // The scroll is mirrored while the sender is still within the profile area, or when
            // the sender has passed it and this feed has not. Once both feeds are past the profile
            // height, each keeps its own position.
            if (event.y < mProfileHeight || (event.y >= mProfileHeight && mScrollY < mProfileHeight)) {
                Log.d("UserProfileFeedFragment","onUserProfileFeedScrolled " + event.feedType + " " + event.userId);
                // The listener is removed during this scroll, so the mirrored scroll posts no
                // event of its own and cannot bounce back to the other feeds.
                mRecyclerView.removeOnScrollListener(mOnScrollListener);
                // The scroll needed to reach the sender's offset, capped at the profile height.
                // With mProfileHeight 300, event.y 450 and mScrollY 100, dy is 200, which brings
                // this list to 300.
                int dy = Math.min(mProfileHeight, event.y) - mScrollY;
                mRecyclerView.scrollBy(0, dy);
                // The offset is read back from the view because scrollBy can move less than dy,
                // for example on a short list.
                mScrollY = mRecyclerView.computeVerticalScrollOffset();
                mRecyclerView.addOnScrollListener(mOnScrollListener);
            }
        }
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // A zero delta changes nothing, so no event is posted and the header is not moved.
            if ( dy == 0) {
                return;
            }
            mScrollY += dy;
            Log.d("UserProfileFeedFragment","onScrolled " + dy + " " + mScrollY + " " + mFeedType);
            // This fragment receives its own event as well, but the handler skips events with its
            // own feed type.
            mEventBus.post( new UserProfileFeedScrolledEvent(mScrollY, mFeedType, mUserId));
            updateHeaderTranslation();
        }
    };

    private void startPostActivityForResult(Post post) {
        // The current list is put in PostsStore under this user and feed type, and the intent
        // carries only the ids needed to find the tapped post.
        PostsStore.getInstance().setPosts(mUserId, mFeedType, mPosts);
        Intent intent = new Intent(getActivity(), PostsFeedActivity.class);
        intent.putExtra("user_id", mUserId);
        intent.putExtra("feed_type", mFeedType);
        intent.putExtra("activity_id", post.activityId);
        startActivityForResult(intent, REQUEST_DETAIL);
    }

    private void showSubscribeDialog( User user ) {
        AlertDialog.Builder builder = new AlertDialog.Builder( getContext() );
        builder.setTitle(R.string.subscription_dialog_title);
        // The dialog message is formatted with the post author's username.
        builder.setMessage( getResources().getString( R.string.subscription_dialog_message, user.getUsername() ) );
        builder.setPositiveButton(R.string.subscribe,(dialog, which) -> {
            subscribeProUser( user );
        });
        builder.setNegativeButton(R.string.cancel,null);
        builder.show();
    }

    private void subscribeProUser( User user ) {
        Object payload = new Object();
        // The subscribe request is sent with an empty Object as its body, and the result comes
        // back through a Retrofit callback.
        mApi.subscribeProUser( user.userId, payload, new Callback<SubscribeResponse>() {
            @Override
            public void success(SubscribeResponse subscribeResponse, Response response) {
            // Already inside of the UserProfileFragment
            UserProfileView profileView = ((UserProfileView)getParentFragment());
            profileView.refresh();
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed subscribe shows the error in a snackbar on this fragment's view.
                Utils.showErrorSnack(getView(), error);
            }
        });
    }

    /**
     * This will start a "SubscribePopupView" activity passing the selected user.
     */
    private void startSubscriptionActivity(User user) {
        Intent subscriptionIntent = new Intent(getActivity(), SubscribePopupActivity.class);
        subscriptionIntent.putExtra( "user", user );
        startActivity(subscriptionIntent);
    }

    /**
     * The lowercased constant name is the feed type string sent to getFeed, so DRAWINGS requests
     * "drawings". title holds the string resource id for that type.
     */
    public enum ProfileFeedType {
        GALLERY(R.string.gallery),
        NOTES(R.string.notes),
        DRAWINGS(R.string.kolors),
        PRO(R.string.pro);

        public int title;
        ProfileFeedType(int title) {
            this.title = title;
        }
    }

    /**
     * Posted on each scroll with the sender's running offset, feed type and user id; the fields
     * are package-private so the handler in this class can read them.
     */
    public static class UserProfileFeedScrolledEvent {
        String userId;
        int y;
        ProfileFeedType feedType;

        public UserProfileFeedScrolledEvent(int y, ProfileFeedType feedType, String userId) {
            this.y = y;
            this.feedType = feedType;
            this.userId = userId;
        }
    }

}
