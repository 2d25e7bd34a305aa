/*
 * Shows one user's profile: a header of profile details, then a tabbed pager of that user's feeds
 * (PRO, GALLERY, NOTES, DRAWINGS), with follow, message, subscribe, block and share actions. The
 * fragment is the view half of an MVP pair; it works out which user to show, attaches to
 * UserProfilePresenter, asks it to load in onStart, and the presenter calls back into
 * updateProfileView, updateTabs, hideProgress and the other view methods. The cached mUser drives
 * the menu, the follow button, the tutorial tooltips and the subscribe bar. Picking a new avatar
 * goes from the image chooser helper to the photo editor and back through onActivityResult to the
 * presenter.
 */
package com.garverex.kewe.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatDrawableManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.otto.Bus;
import com.garverex.kewe.KeweApplication;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.ConnectedAccountsActivity;
import com.garverex.kewe.activity.ConversationActivity;
import com.garverex.kewe.activity.EditProfileActivity;
import com.garverex.kewe.activity.FollowersListActivity;
import com.garverex.kewe.activity.FollowingListActivity;
import com.garverex.kewe.activity.MinimalBrowserActivity;
import com.garverex.kewe.activity.PhotoEditorActivity;
import com.garverex.kewe.activity.PostsFeedActivity;
import com.garverex.kewe.activity.ProfilePhotoActivity;
import com.garverex.kewe.activity.ShareProfileActivity;
import com.garverex.kewe.activity.StoryPlaybackActivity;
import com.garverex.kewe.activity.SubscribePopupActivity;
import com.garverex.kewe.activity.SubscribersListActivity;
import com.garverex.kewe.activity.UserProfileActivity;
import com.garverex.kewe.adapter.UserProfilePagerAdapter;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.entity.Post;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.di.DaggerUserProfileFragmentComponent;
import com.garverex.kewe.helper.ImageChooserHelper;
import com.garverex.kewe.helper.TutorialHelper;
import com.garverex.kewe.mvp.profile.UserProfileHeaderView;
import com.garverex.kewe.mvp.profile.UserProfilePresenter;
import com.garverex.kewe.mvp.profile.UserProfileSwitchView;
import com.garverex.kewe.mvp.profile.UserProfileView;
import com.garverex.kewe.other.GlideCircleTransform;
import com.garverex.kewe.other.SimpleAnimatorListener;
import com.garverex.kewe.store.PostsStore;
import com.garverex.kewe.util.Utils;
import com.garverex.kewe.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Implements TopScrollable so a host can scroll the current feed tab to the top or refresh it, and
 * UserProfileView so the presenter can push state into it.
 */
public class UserProfileFragment extends BaseFragment implements TopScrollable, UserProfileView {

    /**
     * Preference key under which the chosen view type's enum ordinal is stored by saveViewType and
     * read by getViewType.
     */
    private static final String KEY_VIEW_TYPE = "view_type";
    /**
     * Request codes told apart in onActivityResult; any other code is handed to the image chooser
     * helper.
     */
    private static final int REQUEST_EDIT = 4;
    private static final int REQUEST_DETAIL = 5;
    private static final int REQUEST_EDITOR = 10;
    private static final String TRACKING_NAME = "Profile";

    public static final String ARG_USER = "user";
    public static final String ARG_USER_ID = "user_id";
    public static final String ARG_USERNAME = "username";

    @Inject AuthHelper mAuthHelper;
    @Inject UserProfilePresenter mPresenter;
    @Inject ImageChooserHelper mImageChooserHelper;
    @Inject Bus mEventBus;
    @Inject TutorialHelper mTutorialHelper;

    @BindView(R.id.swipe_refresh) SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.loading) LoadingView mLoadingView;
    @BindView(R.id.header) View mHeaderView;
    @BindView(R.id.tabs_container) View mTabsContainer;
    @BindView(R.id.tabs) TabLayout mTabs;
    @BindView(R.id.pager) ViewPager mViewPager;
    @BindView(R.id.btn_message) ImageButton mMessageButton;
    @BindView(R.id.btn_follow) ImageButton mFollowButton;
    @BindView(R.id.profile_info) UserProfileHeaderView mProfileView;
    @BindView(R.id.tooltip_overlay) View mTooltipOverlay;
    @BindView(R.id.tooltip_items) ViewGroup mTooltipItems;
    @BindView(R.id.tooltip_profile_item) View mTooltipProfileItem;
    @BindView(R.id.tooltip_profile_foreground) ImageView mTooltipProfileForeground;
    @BindView(R.id.tooltip_message) View mTooltipMessage;
    @BindView(R.id.tooltip_message_foreground) View mTooltipMessageForeground;
    @BindView(R.id.tooltip_message_following) View mTooltipMessageFollowing;
    @BindView(R.id.tooltip_message_following_foreground) View mTooltipMessageFollowingForeground;
    @BindView(R.id.tooltip_follow) View mTooltipFollow;
    @BindView(R.id.tooltip_follow_foreground) View mTooltipFollowForeground;
    @BindView(R.id.view_private_profile) View mPrivateProfileView;
    @BindView(R.id.subscribe_container) View mSubscribeContainer;
    @BindView(R.id.btn_subscribe) View mSubscribeButton;

    /**
     * True from when a refresh starts until hideProgress runs; refresh and the swipe listener
     * check it so a second refresh can't start a duplicate load.
     */
    boolean mRefreshing;

    UserProfilePagerAdapter mPagerAdapter;

    /**
     * Id, or username, of the profile shown; onCreate resolves it and every load, intent and event
     * uses it.
     */
    String mUserId;
    /**
     * True when mUserId matches the logged-in user's id; it hides the options menu and follow and
     * message buttons and turns on the owner-only actions and tooltips.
     */
    boolean mMyProfile;
    /**
     * Last user the presenter sent, or the one passed in the arguments; stays null until one
     * arrives, which is why several click handlers return early.
     */
    User mUser;
    /**
     * Set once a tooltip pass has run for this user; updateProfileView checks it so later profile
     * updates don't trigger the tooltips again.
     */
    boolean mTutorialVisible;

    @Override
    protected void inject() {
        // Builds the Dagger component from the app component and fills the @Inject fields; these
        // must be set before onCreate uses mAuthHelper.
        DaggerUserProfileFragmentComponent.builder()
                .appComponent(getAppComponent())
                .build()
                .inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A retained instance keeps mUser, mUserId and the presenter through configuration
        // changes, so onViewCreated can draw the cached user at once with no loading state.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        Bundle args = getArguments();
        Intent intent = getActivity().getIntent();

        // The id is resolved in order: ARG_USER_ID, then ARG_USERNAME, then the last path segment
        // of the launching intent's data URI, then the logged-in user's own id. Example: no
        // arguments and an intent URI ending in "/alice" give mUserId "alice".
        if (args != null) {
            mUser = (User) args.getSerializable(ARG_USER);
            mUserId = args.getString(ARG_USER_ID);
            if (mUserId == null) {
                mUserId = args.getString(ARG_USERNAME);
            }
        }
        if (mUserId == null && intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                mUserId = uri.getLastPathSegment();
                Log.d("UserProfile", "userId:" + mUserId);
            }
        }

        if (mUserId == null) {
            mUserId = mAuthHelper.getUserData("user_id");
        }
        String currentUserId = mAuthHelper.getUserData("user_id");
        // Compared with equals, so the profile counts as the user's own only when mUserId holds
        // the same id string; a username from ARG_USERNAME or a URI doesn't match an id.
        mMyProfile = currentUserId != null && currentUserId.equals(mUserId);

        // A picked image is sent to the photo editor first; its result comes back as
        // REQUEST_EDITOR and becomes the new avatar.
        mImageChooserHelper.setOnChooseListener(uri -> {
            startPhotoEditorActivity(uri);
        });

        // When a tooltip is dismissed, the next toolbar tooltip in the chain (message, then
        // follow) gets a chance to show.
        mTutorialHelper.setOnDismissListener(() -> updateToolbarTutorialVisibility());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only the standalone profile activity owns a toolbar; there the title is the username
        // from the arguments, before the presenter is attached.
        if (getActivity() instanceof UserProfileActivity) {
            ActionBar actionBar1 = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar1 != null) {
                actionBar1.setTitle(getArguments().getString(ARG_USERNAME));
            }
        }
        // The presenter may only call view methods after attachView; the matching detachView runs
        // in onDestroyView.
        mPresenter.attachView(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        updateTutorialVisibility();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // A pending refresh flag on the application is consumed once: the first time the own
        // profile becomes visible with a user loaded, the flag is cleared and a forced reload
        // starts.
        if (isVisibleToUser) {
            updateTutorialVisibility();
            if (mMyProfile && mUser != null) {
                if (((KeweApplication) getActivity().getApplication()).hasRefreshProfileFlag()) {
                    ((KeweApplication) getActivity().getApplication()).removeRefreshProfileFlag();
                    mPresenter.getUser(mUserId, true);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        prepareActionBar(view);
        initProfileView();

        // The adapter needs the user id so each tab's feed fragment loads that user's posts.
        mPagerAdapter = new UserProfilePagerAdapter(getContext(), getChildFragmentManager());
        mPagerAdapter.setUserId(mUserId);
        mViewPager.setAdapter(mPagerAdapter);
        // Keeps up to three pages on each side alive, so the tab listener can usually read the
        // scroll offset of a tab's existing feed fragment.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Pull to refresh works only while the pager is idle, so a sideways swipe between
                // tabs isn't caught as a refresh gesture.
                mSwipeRefreshLayout.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
            }

            @Override
            public void onPageSelected(int position) {
                handlePageSelected(position);
            }
        });
        mTabs.setupWithViewPager(mViewPager, true);
        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                UserProfileFeedFragment fragment = (UserProfileFeedFragment) mPagerAdapter.getFragment(tab.getPosition());
                if (fragment != null) {
                    int scrollY = fragment.getScrollOffsetY();
                    // The header moves up by the feed's scroll offset, capped at the profile
                    // height and never moved down. Example: profile height 300 and scrollY 120
                    // give -120; scrollY 500 gives -300; scrollY -10 gives 0.
                    int translationY = Math.min(0, -Math.min(mProfileView.getHeight(), scrollY));
                    animateHeaderTranslationY(translationY);
                    // The event is posted only while the header is not fully scrolled away,
                    // telling the tab's feed how far it is scrolled.
                    if (scrollY < mProfileView.getHeight()) {
                        mEventBus.post(new UserProfileFeedFragment.UserProfileFeedScrolledEvent(scrollY, mPagerAdapter.getTab(tab.getPosition()), mUserId));
                    }
                } else {
                    Log.e("UserProfileFragment", "fragment is null " + tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Both buttons start hidden; updateProfileView shows them only for someone else's profile
        // once a user is known.
        mFollowButton.setVisibility(View.GONE);
        mMessageButton.setVisibility(View.GONE);
        // A retained or passed-in user is drawn at once; with no user the header stays hidden
        // until the presenter delivers one.
        if (mUser != null) {
            updateProfileView(mUser);
            mLoadingView.setState(LoadingView.State.LOADED);
        } else {
            mProfileView.setVisibility(View.GONE);
        }

        mLoadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                mPresenter.getUser(mUserId, true);
            }
        });
        mFollowButton.setOnClickListener(v -> {
            if (mUser == null) {
                return;
            }

            // followState is read again after follow, so the button shows whatever state the
            // presenter left on the shared User: hidden for 1, otherwise the icon for that state.
            if (mUser.followState == 0) {
                mPresenter.follow(mUser);
                if (mUser.followState == 1) {
                    hideFollowButton();
                } else {
                    updateFollowButtonState(mUser.followState);
                }
            } else {
                mPresenter.unfollow(mUser);
                updateFollowButtonState(mUser.followState);
            }
            // The menu's unfollow item depends on followState, so the menu is rebuilt after any
            // follow change.
            getActivity().supportInvalidateOptionsMenu();
            mTutorialHelper.hideTutorial(TutorialHelper.TutorialItem.FOLLOW);
        });
        mMessageButton.setOnClickListener(v -> {
            if (mUser == null) {
                return;
            }

            // A PRO member's profile seen by a non-subscriber, non-member opens the subscribe
            // popup instead of a conversation.
            if (isHiddenForMe()) {
                startSubscriptionActivity();
            } else {
                startConversation();
            }
        });
        mFollowButton.setOnLongClickListener((v) -> {
            Toast.makeText(getContext(), R.string.follow, Toast.LENGTH_SHORT).show();
            return true;
        });
        mMessageButton.setOnLongClickListener((v) -> {
            Toast.makeText(getContext(), R.string.new_message, Toast.LENGTH_SHORT).show();
            return true;
        });
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.refresh_1, R.color.refresh_2, R.color.refresh_1, R.color.refresh_2
        );
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same guarded double load as refresh(): user data plus every feed tab;
                // hideProgress clears the flag and the spinner.
                if (!mRefreshing) {
                    mRefreshing = true;
                    mPresenter.getUser(mUserId, true);
                    mPagerAdapter.refresh();
                }
            }
        });
        mSubscribeButton.setOnClickListener(v -> {
            startSubscriptionActivity();
        });
    }

    /**
     * Runs on every page change and after the tabs are rebuilt. The subscribe bar shows only on
     * the PRO tab, for a viewer without the pro_subscriber preference, on someone else's profile.
     * The window gets Utils.setSecureFlag only while the PRO tab shows and the logged-in user is
     * subscribed to this pro profile; any other tab clears it.
     */
    private void handlePageSelected(int position) {
        UserProfileFeedFragment.ProfileFeedType tab = mPagerAdapter.getTab(position);
        boolean isPro = tab == UserProfileFeedFragment.ProfileFeedType.PRO;
        boolean isSubscriber = mAuthHelper.getBooleanPreference("pro_subscriber");
        boolean showSubscribe = isPro && !isSubscriber && !mMyProfile;

        updateSubscribeContainerVisibility(showSubscribe);

        if (isPro && mUser.isLoggedUserProSubscribed) {
            Utils.setSecureFlag(getActivity().getWindow());
        } else {
            Utils.clearSecureFlag(getActivity().getWindow());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Called each time the fragment starts, so returning to the screen asks the presenter for
        // the user again.
        mPresenter.loadUser(mUserId);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Detaching here, not in onDestroy, matters because the retained fragment outlives its
        // views; presenter callbacks would otherwise reach unbound views.
        mPresenter.detachView(false);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the dismiss listener so the tutorial helper no longer calls back into this
        // fragment after it is destroyed.
        mTutorialHelper.setOnDismissListener(null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The own profile gets no menu. Titles and unfollow visibility are set only once mUser is
        // known; before that the inflated defaults show until a later invalidate rebuilds the
        // menu.
        if (!mMyProfile) {
            inflater.inflate(R.menu.user_profile, menu);

            if (mUser != null) {
                menu.findItem(R.id.block).setTitle(mUser.userBlocked ? R.string.unblock : R.string.block);
                menu.findItem(R.id.turn_notifications).setTitle(mUser.subscribed ?
                        R.string.turn_off_post_notifications : R.string.turn_on_post_notifications);
                // Unfollow is offered only when followState is 1, the same state in which the
                // follow button is hidden.
                menu.findItem(R.id.unfollow).setVisible(mUser.followState == 1);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.block:
                if (mUser == null) {
                    return true;
                }
                // Unblocking runs at once, while blocking first asks for confirmation.
                if (mUser.userBlocked) {
                    mPresenter.unblockUser(mUser);
                } else {
                    showBlockDialog();
                }
                return true;
            case R.id.share_profile:
                shareProfileLink();
                return true;
            case R.id.turn_notifications:
                if (mUser == null) {
                    return true;
                }
                // Toggles post notifications from the current subscribed flag; the menu title
                // built above shows the opposite action.
                if (mUser.subscribed) {
                    mPresenter.unsubscribeUser(mUser);
                } else {
                    mPresenter.subscribeUser(mUser);
                }
                return true;
            case R.id.unfollow:
                showUnfollowDialog();
                return true;
            case R.id.report:
                if (mUser == null) {
                    return true;
                }
                mPresenter.reportUser(mUser);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("PostsFeedFragment", "onActivityResult " + requestCode + " " + resultCode);
        switch (requestCode) {
            // For any successful detail result, the cached posts stored in PostsStore under this
            // user's id are dropped.
            case REQUEST_DETAIL:
                // 6 signals that the post was deleted
                if (resultCode == 6) {
                    String activityId = data.getStringExtra("activity_id");
                    mPresenter.handlePostDeleted(activityId);
                }
                if (resultCode == Activity.RESULT_OK) {
                    PostsStore.getInstance().remove(mUserId);
                }
                break;
            case REQUEST_EDIT:
                if (resultCode == Activity.RESULT_OK) {
                    Post post = (Post) data.getSerializableExtra("post");
                    mPresenter.handlePostUpdated(post);
                }
                break;
            case REQUEST_EDITOR:
                if (resultCode == Activity.RESULT_OK) {
                    // The editor returns the cropped image URI in the result data, and the
                    // presenter uploads it as mUser's avatar.
                    mPresenter.updateAvatar(mUser, data.getData());
                }
                break;
            default:
                // Any other request code belongs to the gallery or camera launched by the image
                // chooser helper, which calls the onChooseListener set in onCreate.
                mImageChooserHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void refresh() {
        // Reached when a host asks for a refresh; it shares the mRefreshing guard with the swipe
        // listener.
        if (!mRefreshing) {
            mRefreshing = true;
            mPresenter.getUser(mUserId, true);
            mPagerAdapter.refresh();
        }
    }

    @Override
    public void updateTutorialVisibility() {
        // The profile-promotion tooltip shows only on the own profile, when the dropdown-menu
        // tutorial is no longer pending, the promotion tutorial is, and the tooltip image is still
        // GONE, which means it isn't already on screen.
        if (mMyProfile &&
                !mTutorialHelper.isTutorialVisible(TutorialHelper.TutorialItem.DROPDOWN_MENU) &&
                mTutorialHelper.isTutorialVisible(TutorialHelper.TutorialItem.PROMOTE_PROFILE) &&
                mTooltipProfileForeground.getVisibility() == View.GONE) {
            mTutorialVisible = true;
            mTutorialHelper.showTooltip(mTooltipOverlay, mTooltipProfileItem, mTooltipProfileForeground,
                    TutorialHelper.TutorialItem.PROMOTE_PROFILE);
        }
    }

    @Override
    public void updateSubscriptionState(boolean subscribed) {
        // The subscribed argument isn't passed on; the header view reads the state itself.
        mProfileView.updateSubscriptionState();
    }

    @Override
    public void scrollTop() {
        // Scrolls only the tab the pager currently shows.
        mPagerAdapter.scrollTop(mViewPager.getCurrentItem());
    }

    @Override
    protected String getTrackingName() {
        return TRACKING_NAME;
    }

    /**
     * Moves the header and the tabs together without animation; animateHeaderTranslationY is the
     * animated form used on tab switches.
     */
    public void setHeaderTranslationY(int translationY) {
        mHeaderView.setTranslationY(translationY);
        mTabsContainer.setTranslationY(translationY);
    }

    @Override
    public void showPosts(List<Post> posts) {

    }

    @Override
    public void appendPosts(List<Post> oldPosts, List<Post> newPosts) {

    }

    @Override
    public void hideProgress() {
        // Ends both the full-screen loading state and any pull-to-refresh, and allows the next
        // refresh.
        mLoadingView.setState(LoadingView.State.LOADED);

        mRefreshing = false;
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showError() {
        mLoadingView.setState(LoadingView.State.ERROR);
    }

    @Override
    public void showMessage(String message) {
        Snackbar.make(getView(), message, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showMessage(int messageId) {
        Snackbar.make(getView(), messageId, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Central sink for user data from the presenter: it stores the user and redraws the header,
     * buttons, tooltips, private-profile overlay and the menu.
     */
    @Override
    public void updateProfileView(User user) {
        mUser = user;
        mProfileView.setUser(mUser, mMyProfile);
        mProfileView.setVisibility(View.VISIBLE);
        // Posted so it runs after layout, when the heights are real; the feeds get the header plus
        // tab height and the profile height for their top padding and scroll limits.
        mHeaderView.post(new Runnable() {
            @Override
            public void run() {
                int headerHeight = mHeaderView.getHeight() + mTabs.getHeight();
                int profileHeight = mProfileView.getHeight();
                Log.d(UserProfileFragment.class.getSimpleName(), "profileView height:" + headerHeight + " " + profileHeight);

                mEventBus.post(new UserProfileHeaderMeasuredEvent(mUserId, headerHeight, profileHeight));
            }
        });

        // The avatar is also loaded, circle-cropped, into the tooltip image; a user with no avatar
        // URL gets the user's default avatar resource.
        if (!TextUtils.isEmpty(user.avatar)) {
            int size = getResources().getDimensionPixelSize(R.dimen.profile_avatar_size);
            Glide.with(getContext())
                    .load(user.avatar)
                    .override(size, size)
                    .transform(new GlideCircleTransform(getContext(), false))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mTooltipProfileForeground);
        } else {
            mTooltipProfileForeground.setImageResource(mUser.getDefaultAvatar(getResources()));
        }
        getActivity().invalidateOptionsMenu();
        // Buttons appear only on other users' profiles; the follow button's look depends on
        // followState.
        if (!mMyProfile) {
            mMessageButton.setVisibility(View.VISIBLE);
            updateFollowButtonState(mUser.followState);
        }

        // The tooltip chain runs only the first time a user is drawn;
        // updateToolbarTutorialVisibility sets mTutorialVisible for other users' profiles.
        if (!mTutorialVisible) {
            updateTutorialVisibility();
            updateToolbarTutorialVisibility();
        }

        // A private profile seen by anyone but its owner shows the private placeholder and hides
        // the tabs; the owner always sees the tabs.
        mPrivateProfileView.setVisibility((mUser.isPrivate() && !mMyProfile) ? View.VISIBLE : View.GONE);
        mTabsContainer.setVisibility((mUser.isPrivate() && !mMyProfile) ? View.GONE : View.VISIBLE);

        // The pro background image is fetched into Glide's source cache ahead of time so it can
        // show without a wait when it is needed.
        if (mUser.isProMember) {
            Glide.with(getContext())
                    .load(mUser.proBackgroundImageUrl)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .preload();
        }
    }

    @Override
    public void updateFollowState(int followState) {
        updateFollowButtonState(followState);

        // The options menu's unfollow entry follows the same state, so it is rebuilt too.
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void showPrivateProfile(User user) {
        mUser = user;
        updateProfileView(mUser);
    }

    @Override
    public void updateTabs(User user) {
        // Tab order is fixed: PRO (only for a pro member with pro posts), GALLERY, NOTES,
        // DRAWINGS. GALLERY also appears when pro, note and drawing counts are all zero, so the
        // pager is never left without a tab. Example: pro 0, gallery 0, notes 2 gives only NOTES;
        // all counts 0 give only GALLERY.
        List<UserProfileFeedFragment.ProfileFeedType> tabs = new ArrayList<UserProfileFeedFragment.ProfileFeedType>();
        if (user.userProCount > 0 && user.isProMember) {
            tabs.add(UserProfileFeedFragment.ProfileFeedType.PRO);
        }
        if (user.userGalleryCount > 0 ||
                (user.userProCount == 0 && user.userNoteCount == 0 && user.userDrawingCount == 0)) {
            tabs.add(UserProfileFeedFragment.ProfileFeedType.GALLERY);
        }
        if (user.userNoteCount > 0) {
            tabs.add(UserProfileFeedFragment.ProfileFeedType.NOTES);
        }
        if (user.userDrawingCount > 0) {
            tabs.add(UserProfileFeedFragment.ProfileFeedType.DRAWINGS);
        }
        mPagerAdapter.setTabs(tabs);
        mPagerAdapter.notifyDataSetChanged();
        // The current page may now be a different tab, so the subscribe bar and the window flag
        // are worked out again.
        handlePageSelected(mViewPager.getCurrentItem());
    }

    /**
     * For someone else's profile, shows at most one toolbar tooltip per call: when not following
     * (0), the message tooltip first and the follow tooltip only once that is done; when following
     * (1), the message tooltip placed for the following layout. Other states show none. Each
     * dismissal calls this again through the listener set in onCreate, which moves the chain
     * forward.
     */
    private void updateToolbarTutorialVisibility() {
        if (!mMyProfile) {
            mTutorialVisible = true;
            if (mUser.followState == 0) {
                if (mTutorialHelper.isTutorialVisible(TutorialHelper.TutorialItem.NEW_MESSAGE)) {
                    mTutorialHelper.showTooltip(mTooltipOverlay, mTooltipMessage, mTooltipMessageForeground,
                            TutorialHelper.TutorialItem.NEW_MESSAGE);
                } else if (mTutorialHelper.isTutorialVisible(TutorialHelper.TutorialItem.FOLLOW)) {
                    mTutorialHelper.showTooltip(mTooltipOverlay, mTooltipFollow, mTooltipFollowForeground,
                            TutorialHelper.TutorialItem.FOLLOW);
                }
            } else if (mUser.followState == 1) {
                if (mTutorialHelper.isTutorialVisible(TutorialHelper.TutorialItem.NEW_MESSAGE)) {
                    mTutorialHelper.showTooltip(mTooltipOverlay, mTooltipMessageFollowing, mTooltipMessageFollowingForeground,
                            TutorialHelper.TutorialItem.NEW_MESSAGE);
                }
            }
        }
    }

    private void showProfileActionDialog(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String[] items = getResources().getStringArray(R.array.profile_dialog_items);
        // Without a story the first entry (view story) is dropped from the list, so the remaining
        // five entries move up one place.
        if (!mUser.hasStory()) {
            items = new String[]{items[1], items[2], items[3], items[4], items[5]};
        }
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Shifts the tapped index back to its place in the full list. Example: with no
                // story, tapping the second shown entry gives which 1, becomes 2, and opens share
                // profile.
                if (!mUser.hasStory()) {
                    which++;
                }
                switch (which) {
                    case 0:
                        if (mUser.hasStory()) {
                            startStoryActivity(view);
                        } else {
                            Toast.makeText(getContext(), "No story available", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 1:
                        // open the photo after a short delay
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startProfilePhotoActivity();
                            }
                        }, 150);
                        break;
                    case 2:
                        Intent intent = new Intent(getActivity(), ShareProfileActivity.class);
                        intent.putExtra("avatar_url", mUser.bigImage);
                        startActivity(intent);
                        break;
                    case 3:
                        startActivity(new Intent(getActivity(), EditProfileActivity.class));
                        break;
                    case 4:
                        mImageChooserHelper.startGallery(UserProfileFragment.this);
                        break;
                    case 5:
                        mImageChooserHelper.startCamera(UserProfileFragment.this);
                        break;
                }
            }
        });
        builder.show();
    }

    private void startStoryActivity(View view) {
        Intent intent = new Intent(getActivity(), StoryPlaybackActivity.class);
        intent.putExtra("user_id", mUserId);

        ArrayList<String> ids = new ArrayList<String>();
        ids.add(mUserId);
        intent.putExtra("user_ids", ids);

        // The story player scales up from the tapped avatar's bounds.
        startActivity(intent, ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight()).toBundle());
    }

    private void startProfilePhotoActivity() {
        // The avatar's position and size on screen are passed so the photo activity can animate
        // from where the avatar sits.
        int[] screenLocation = new int[2];
        View view = mProfileView.findViewById(R.id.user_avatar);
        view.getLocationOnScreen(screenLocation);

        int orientation = getResources().getConfiguration().orientation;
        Intent intent = new Intent(getActivity(), ProfilePhotoActivity.class);
        intent.putExtra("thumbnail_url", mUser.avatar);
        intent.putExtra("large_url", mUser.bigImage);
        intent.putExtra("orientation", orientation);
        intent.putExtra("left", screenLocation[0]);
        intent.putExtra("top", screenLocation[1]);
        intent.putExtra("width", view.getWidth());
        intent.putExtra("height", view.getHeight());
        intent.putExtra("circle", true);
        intent.putExtra("user_id", mUser.userId);

        getActivity().startActivity(intent);
        // Turns off the default window transition so only the photo activity's own animation
        // shows.
        getActivity().overridePendingTransition(0, 0);
    }

    private void startConversation() {
        Intent intent = new Intent(getActivity(), ConversationActivity.class);
        intent.putExtra("name", mUser.username);
        // The conversation is addressed by the user's JID, with the username as display name.
        intent.putExtra("jid", mUser.getJid());
        startActivity(intent);
    }

    /**
     * True only for a pro member's profile viewed by someone else who has neither the
     * pro_subscriber nor the pro_member preference; message, followers and following then lead to
     * the subscribe popup.
     */
    private boolean isHiddenForMe() {
        return mUser.isProMember && !mAuthHelper.getBooleanPreference("pro_subscriber")
                && !mAuthHelper.getBooleanPreference("pro_member") && !mMyProfile;
    }

    private void startPostActivityForResult(Post post) {
        Intent intent = new Intent(getActivity(), PostsFeedActivity.class);
        intent.putExtra("user_id", mUserId);
        // The current tab's feed type goes along so the post activity opens the same feed; its
        // result returns as REQUEST_DETAIL.
        intent.putExtra("feed_type", mPagerAdapter.getTab(mViewPager.getCurrentItem()));
        intent.putExtra("activity_id", post.activityId);
        startActivityForResult(intent, REQUEST_DETAIL);
    }

    private void saveViewType(UserProfileSwitchView.ViewType viewType) {
        // Stored as the enum ordinal, so getViewType depends on the enum keeping its order.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                .putInt(KEY_VIEW_TYPE, viewType.ordinal())
                .apply();
    }

    private UserProfileSwitchView.ViewType getViewType() {
        // Other users' profiles always use GRID; only the own profile reads the saved choice,
        // defaulting to ordinal 1.
        if (!mMyProfile) {
            return UserProfileSwitchView.ViewType.GRID;
        }

        int value = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt(KEY_VIEW_TYPE, 1);
        return UserProfileSwitchView.ViewType.values()[value];
    }

    private void startFollowersActivity(String userId) {
        Intent intent = new Intent(getActivity(), FollowersListActivity.class);
        intent.putExtra("user_id", userId);
        startActivity(intent);
    }

    private void startFollowingActivity(String userId) {
        Intent intent = new Intent(getActivity(), FollowingListActivity.class);
        intent.putExtra("user_id", userId);
        startActivity(intent);
    }

    private void startPhotoEditorActivity(Uri uri) {
        Intent intent = new Intent(getActivity(), PhotoEditorActivity.class);
        intent.putExtra("uri", uri);
        // The editor is asked for a circular crop to match the round avatar; its result comes back
        // under REQUEST_EDITOR.
        intent.putExtra("choose", true);
        intent.putExtra("circle_crop", true);
        startActivityForResult(intent, REQUEST_EDITOR);
    }

    private void prepareActionBar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // Inside the profile activity the fragment's toolbar becomes the action bar with an up
        // arrow; elsewhere the toolbar is hidden and the tab clipping is set with no toolbar.
        if (getActivity() instanceof UserProfileActivity) {
            UserProfileActivity activity = (UserProfileActivity) getActivity();
            activity.setSupportActionBar(toolbar);

            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        } else {
            toolbar.setVisibility(View.GONE);
            setTabClipping(view, null);
        }
    }

    private void initProfileView() {
        mProfileView.setOnActionListener(new UserProfileHeaderView.OnActionListener() {
            @Override
            public void onAvatarClick(View view) {
                // A user with a story opens it; otherwise the owner gets the action dialog and
                // others see the full-size photo.
                if (mUser.lastStoryDate != null) {
                    startStoryActivity(view);
                } else if (mMyProfile) {
                    showProfileActionDialog(view);
                } else {
                    startProfilePhotoActivity();
                }
            }

            @Override
            public boolean onAvatarLongClick(View view) {
                // Long press opens the action dialog only on the own profile; returning false for
                // others lets the event go on as not handled.
                if (mMyProfile) {
                    showProfileActionDialog(view);
                    return true;
                }
                return false;
            }

            @Override
            public void onFollowersClick() {
                // Follower and following lists stay closed for private profiles unless it is the
                // owner, and a hidden pro profile sends the viewer to subscribe instead.
                if ((!mUser.isPrivate() || mMyProfile)) {
                    if (isHiddenForMe()) {
                        startSubscriptionActivity();
                    } else {
                        startFollowersActivity(mUserId);
                    }
                }
            }

            @Override
            public void onFollowingClick() {
                if (!mUser.isPrivate() || mMyProfile) {
                    if (isHiddenForMe()) {
                        startSubscriptionActivity();
                    } else {
                        startFollowingActivity(mUserId);
                    }
                }
            }

            @Override
            public void onBadgeClick() {
                // Opens the linked accounts screen only when at least one of the two ids is
                // non-empty; both are passed even if one is empty.
                if (!TextUtils.isEmpty(mUser.facebookId) || !TextUtils.isEmpty(mUser.twitterId)) {
                    Intent intent = new Intent(getActivity(), ConnectedAccountsActivity.class);
                    intent.putExtra("facebook_id", mUser.facebookId);
                    intent.putExtra("twitter_id", mUser.twitterId);
                    startActivity(intent);
                }
            }

            @Override
            public void onSubscribe() {
                // A viewer who already has the pro_subscriber preference subscribes directly;
                // anyone else is sent to the subscribe popup first.
                boolean isSubscriber = mAuthHelper.getBooleanPreference("pro_subscriber");
                if (isSubscriber) {
                    mPresenter.subscribe(mUser);
                } else {
                    startSubscriptionActivity();
                }
            }

            @Override
            public void onUnsubscribe() {
                showUnsubscribeDialog();
            }

            @Override
            public void onSubscribersClick() {
                startSubscribersActivity();
            }

            @Override
            public void onMessage() {
                if (isHiddenForMe()) {
                    startSubscriptionActivity();
                } else {
                    startConversation();
                }
            }

            @Override
            public void onWebClick(String url) {
                Intent intent = new Intent(getActivity(), MinimalBrowserActivity.class);
                intent.putExtra("url", url);
                // The URL is shown as the page title with its prefix removed by
                // Utils.removeUrlPrefix.
                intent.putExtra("title", Utils.removeUrlPrefix(url));
                startActivity(intent);
            }

            @Override
            public void onTabSelected(int tabType) {
            }
        });
    }

    private void showBlockDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Block " + mUser.username + "?");
        builder.setMessage(mUser.username + " will no longer be able to find your profile on Kewe. " +
                "Kewe won't let them know that you've blocked them.");
        builder.setPositiveButton("Block", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Blocking happens only after the user confirms; Cancel closes with no listener.
                mPresenter.blockUser(mUser);
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    private void showUnfollowDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Unfollow " + mUser.username + "?");
        builder.setMessage("Are you sure you want to unfollow " + mUser.username + "?");
        builder.setPositiveButton("Unfollow", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // After confirming, the follow button is shown at once and the menu rebuilt so the
                // unfollow item hides.
                mPresenter.unfollow(mUser);
                showFollowButton();
                getActivity().supportInvalidateOptionsMenu();
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    private void showUnsubscribeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Unsubscribe");
        builder.setMessage("Are you sure you want to unsubscribe to " + mUser.username + "?");
        // Unlike the header's subscribe, unsubscribing always asks first.
        builder.setPositiveButton("Unsubscribe", (dialog, which) -> {
            mPresenter.unsubscribe(mUser);
        });
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    private void shareProfileLink() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        // The share text is a profile link ending in the username, offered through the system
        // chooser.
        sendIntent.putExtra(Intent.EXTRA_TEXT, "http://profiles.example/" + mUser.username);
        startActivity(Intent.createChooser(sendIntent, "Share link!"));
    }

    private void animateHeaderTranslationY(int translationToY) {
        // Both views move together over 200 ms so the tabs stay attached to the header.
        mHeaderView.animate().translationY(translationToY).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();
        mTabsContainer.animate().translationY(translationToY).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();
    }

    private void updateFollowButtonState(int followState) {
        AppCompatDrawableManager drawableManager = AppCompatDrawableManager.get();
        // followState 0 and 2 show the button with different drawables; 1 and any other value hide
        // it.
        if (followState == 0) {
            mFollowButton.setVisibility(View.VISIBLE);
            mFollowButton.setImageDrawable(drawableManager.getDrawable(getContext(), R.drawable.ic_action_follow));
        } else if (followState == 2) {
            mFollowButton.setVisibility(View.VISIBLE);
            mFollowButton.setImageDrawable(drawableManager.getDrawable(getContext(), R.drawable.ic_action_follow_requested));
        } else {
            mFollowButton.setVisibility(View.GONE);
        }
    }

    private void showFollowButton() {
        mFollowButton.setVisibility(View.VISIBLE);
    }

    private void hideFollowButton() {
        mFollowButton.setVisibility(View.GONE);
    }

    /**
     * Hands the whole user to the popup; showUpgradePopup opens the same popup with the upgrade
     * extra set.
     */
    public void startSubscriptionActivity() {
        Log.d("UserProfileFragment", "startSubscriptionActivity");
        Intent intent = new Intent(getActivity(), SubscribePopupActivity.class);
        intent.putExtra("user", mUser);
        startActivity(intent);
    }

    @Override
    public void showUpgradePopup() {
        Intent intent = new Intent(getActivity(), SubscribePopupActivity.class);
        intent.putExtra("user", mUser);
        intent.putExtra("upgrade", true);
        startActivity(intent);
    }

    private void startSubscribersActivity() {
        Intent intent = new Intent(getActivity(), SubscribersListActivity.class);
        intent.putExtra("user_id", mUserId);
        startActivity(intent);
    }

    private void updateSubscribeContainerVisibility(boolean visible) {
        // The bar slides over 100 dp, converted to pixels for the current display.
        int height = Utils.convertDipToPx(100, getResources().getDisplayMetrics());
        if (visible) {
            mSubscribeContainer.setVisibility(View.VISIBLE);
            // It starts transparent and 100 dp down, then fades and slides into place.
            // setListener(null) clears any earlier hide listener, which would otherwise set it
            // GONE when this animation ends.
            mSubscribeContainer.setAlpha(0f);
            mSubscribeContainer.setTranslationY(height);
            mSubscribeContainer.animate()
                    .alpha(1f)
                    .setDuration(200)
                    .setInterpolator(new DecelerateInterpolator())
                    .translationY(0)
                    .setListener(null)
                    .start();
        } else {
            // It fades and slides down, and becomes GONE only when the animation ends, so the exit
            // stays visible.
            mSubscribeContainer.animate()
                    .alpha(0f)
                    .setDuration(200)
                    .setListener(new SimpleAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            mSubscribeContainer.setVisibility(View.GONE);
                        }
                    })
                    .translationY(height)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        }
    }

    /**
     * Posted on the event bus once the header is laid out, tagged with the profile's id, carrying
     * the header plus tab height and the profile section height.
     */
    public static class UserProfileHeaderMeasuredEvent {
        public String userId;
        public int headerHeight;
        public int profileHeight;

        public UserProfileHeaderMeasuredEvent(String userId, int headerHeight, int profileHeight) {
            this.userId = userId;
            this.headerHeight = headerHeight;
            this.profileHeight = profileHeight;
        }
    }
}
