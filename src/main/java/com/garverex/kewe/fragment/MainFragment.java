/*
 * Builds the main screen from fragment_main and keeps it in step with the rest of the app.
 * onViewCreated fills a MainPagerAdapter with one page class per Section and wires every toolbar
 * control, and each page change runs showSection to reset the toolbar. The adapter's scroll
 * callback drives moveToolbar, which clamps the shared mToolbarTranslation and reports the visible
 * height to a ToolbarUpdateListener. Between onStart and onStop the fragment listens on the Otto
 * bus to set unread badges, show the chat banner and open tooltips, and onResume re-reads the
 * badges from the database and the server. Activity results this fragment did not start are passed
 * on to the pages.
 */
package com.garverex.kewe.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.ComposeLinkActivity;
import com.garverex.kewe.activity.ComposePostActivity;
import com.garverex.kewe.activity.ComposePrivacyActivity;
import com.garverex.kewe.activity.ConversationActivity;
import com.garverex.kewe.activity.DrawingActivity;
import com.garverex.kewe.activity.FindFriendsActivity;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.activity.MusicActivity;
import com.garverex.kewe.activity.NewMessageActivity;
import com.garverex.kewe.activity.PhotoEditorActivity;
import com.garverex.kewe.activity.ProActivity;
import com.garverex.kewe.activity.ProDashboardActivity;
import com.garverex.kewe.activity.SearchActivity;
import com.garverex.kewe.activity.SettingsActivity;
import com.garverex.kewe.adapter.MainPagerAdapter;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.chat.KeweChatManager;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.event.ActivityRefreshEvent;
import com.garverex.kewe.data.event.FollowRequestsRefreshEvent;
import com.garverex.kewe.data.response.UnreadCountResponse;
import com.garverex.kewe.fragment.compose.ComposePostFragment;
import com.garverex.kewe.fragment.discover.ExploreFragment;
import com.garverex.kewe.gcm.MyGcmListenerService;
import com.garverex.kewe.helper.ImageChooserHelper;
import com.garverex.kewe.helper.TutorialHelper;
import com.garverex.kewe.helper.TutorialHelper.TutorialItem;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.other.GlideCircleTransform;
import com.garverex.kewe.store.DatabaseHelper;
import com.garverex.kewe.view.ChatNotificationView;
import com.garverex.kewe.view.PagerTabs;
import com.garverex.kewe.view.SlidingNewContentTypePicker;
import com.garverex.kewe.view.story.FeedStoryItemView;

import java.sql.SQLException;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import butterknife.BindView;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The home screen at MainActivity's page 1: a toolbar that follows the feed's scrolling, five
 * tabs (feed, chats, activity, explore, own profile) with unread badges, the chat banner and
 * search, the new-content picker, the dropdown to settings and Pro, and the home tooltips.
 */
public class MainFragment extends BaseFragment implements BackPressable {

    /**
     * Returned by getTrackingName.
     */
    private static final String TRACKING_NAME = "Main";

    /**
     * Both codes are named in onActivityResult's forwarding check, so their results stay with this
     * fragment whatever the value of REQUEST_FIND_FRIENDS.
     */
    private static final int REQUEST_COMPOSE_PRIVACY = 30;
    private static final int REQUEST_COMPOSE_POST = 31;

    /**
     * The tabs in pager order. ACTIVITY's ordinal is the "tab" extra of activity notifications.
     */
    public enum Section {
        /**
         * Declaration order is the pager order. setItem uses each ordinal as the page index and
         * showSection maps a position back with values()[position], so reordering the constants
         * moves both the tabs and the tab numbers that notifications send.
         */
        FEED(R.string.main_section_feed),
        CHATS(R.string.main_section_chats),
        ACTIVITY(R.string.main_section_activity),
        EXPLORE(R.string.main_section_explore),
        PROFILE(R.string.main_section_profile);

        /**
         * String resource for the toolbar title while the tab is open.
         */
        final int title;

        Section(int title) {
            this.title = title;
        }
    }

    /**
     * Told the visible height of the toolbar, in pixels, whenever it moves.
     */
    public interface ToolbarUpdateListener {
        void onUpdate(int translation);
    }

    /**
     * Filled from fragment_main by ButterKnife; each id must be present in that layout.
     */
    @BindView(R.id.frame) View mFrame;
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.toolbar_container) RelativeLayout mToolbarContainer;
    @BindView(R.id.dropdown_overlay) View mOverlay;
    @BindView(R.id.dropdown_title) View mDropdownTitle;
    @BindView(R.id.selected_subsection_title) TextView mSelectedSubsectionTitle;
    @BindView(R.id.logo) ImageView mLogo;
    @BindView(R.id.toolbar_arrow) ImageView mToolbarArrow;
    @BindView(R.id.button_search) View mSearchButton;
    @BindView(R.id.button_invite) View mInviteButton;
    @BindView(R.id.button_music) View mMusicButton;
    @BindView(R.id.button_new) View mNewButton;
    @BindView(R.id.button_compose) View mComposeButton;
    @BindView(R.id.button_play) View mPlayButton;
    @BindView(R.id.button_dashboard) View mDashboardButton;
    @BindView(R.id.dropdown_items) ViewGroup mDropdownItems;
    @BindView(R.id.tooltip_overlay) View mTooltipOverlay;
    @BindView(R.id.tooltip_menu_foreground) View mTooltipMenuForeground;
    @BindView(R.id.tooltip_menu_item) View mTooltipMenuItem;
    @BindView(R.id.tooltip_create_foreground) View mTooltipCreateForeground;
    @BindView(R.id.tooltip_create_item) View mTooltipCreateItem;
    @BindView(R.id.tooltip_invite_foreground) View mTooltipInviteForeground;
    @BindView(R.id.tooltip_invite_item) View mTooltipInviteItem;
    @BindView(R.id.tooltip_create_story) View mTooltipCreateStory;
    @BindView(R.id.tooltip_create_story_foreground) FeedStoryItemView mTooltipCreateStoryForeground;
    @BindView(R.id.tooltip_create_story_container) View mTooltipCreateStoryContainer;
    @BindView(R.id.tooltip_play) View mTooltipPlay;
    @BindView(R.id.tooltip_play_foreground) View mTooltipPlayForeground;
    @BindView(R.id.tooltip_all_stories) View mTooltipAllStories;
    @BindView(R.id.tooltip_all_stories_foreground) TextView mTooltipAllStoriesForeground;
    @BindView(R.id.tooltip_select) View mTooltipSelect;
    @BindView(R.id.tooltip_select_foreground) View mTooltipSelectForeground;
    @BindView(R.id.tooltip_select_foreground_avatar) ImageView mTooltipSelectAvatar;
    @BindView(R.id.tooltip_select_foreground_name) TextView mTooltipSelectName;
    @BindView(R.id.tooltip_select_second) View mTooltipSelectSecond;
    @BindView(R.id.tooltip_select_second_foreground) View mTooltipSelectSecondForeground;
    @BindView(R.id.tooltip_select_second_foreground_avatar) ImageView mTooltipSelectSecondAvatar;
    @BindView(R.id.tooltip_select_second_foreground_name) TextView mTooltipSelectSecondName;
    @BindView(R.id.viewpager) ViewPager mViewPager;
    @BindView(R.id.tabs) PagerTabs mTabs;
    @BindView(R.id.tabs_separator) View mTabsSeparator;
    @BindView(R.id.search_container) View mSearchContainer;
    @BindView(R.id.search_view) EditText mSearchView;
    @BindView(R.id.discover_search_view) EditText mDiscoverSearchView;
    @BindView(R.id.search_clear) ImageButton mClearButton;
    @BindView(R.id.button_back) View mBackButton;
    @BindView(R.id.chat_notification) ChatNotificationView mChatNotification;
    @BindView(R.id.indicator_pro_eligible) View mEligibleIndicator;
    @BindView(R.id.new_content_type_picker) SlidingNewContentTypePicker mNewContentTypePicker;

    /**
     * Set by inject() through the AppComponent.
     */
    @Inject AuthHelper mAuthHelper;
    @Inject ImageChooserHelper mImageChooserHelper;
    @Inject @Named("new") ApiService mApi;
    @Inject Bus mEventBus;
    @Inject DatabaseHelper mDatabaseHelper;
    @Inject TutorialHelper mTutorialHelper;

    private MainPagerAdapter mAdapter;
    private ToolbarUpdateListener mToolbarUpdateListener;
    /**
     * Current toolbar offset in pixels, kept between minus the toolbar height and 0 by
     * moveToolbar; the scroll callback adds to it.
     */
    private int mToolbarTranslation;
    /**
     * Users from the last StoriesLoadedEvent, used to fill the story-selection tips; null until
     * the first such event arrives.
     */
    private List<User> mStoryUsers;

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A picture picked from the gallery goes on to the photo editor, as a public or pro post.
        mImageChooserHelper.setOnChooseListener(uri -> {
            Intent intent = new Intent(getActivity(), PhotoEditorActivity.class);
            intent.putExtra("uri", uri);
            intent.putExtra("posting_to_pro", mNewContentTypePicker.isPostingToPro());
            startActivity(intent);
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while the views exist and show; onResume catches up on the badges.
        mEventBus.register(this);
    }

    @Override
    public void onStop() {
        mEventBus.unregister(this);
        super.onStop();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Not attached here; the fragment manager adds the returned view to the container.
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The child fragment manager makes the pages nested fragments of this one, so they follow
        // its lifecycle.
        mAdapter = new MainPagerAdapter(getChildFragmentManager());
        mAdapter.setItem(Section.FEED.ordinal(), FriendsFeedFragment.class);
        mAdapter.setItem(Section.CHATS.ordinal(), ChatsPagerFragment.class);
        mAdapter.setItem(Section.ACTIVITY.ordinal(), ActivityPagerFragment.class);
        mAdapter.setItem(Section.EXPLORE.ordinal(), ExploreFragment.class);
        mAdapter.setItem(Section.PROFILE.ordinal(), UserProfileFragment.class);
        // Content that scrolls by dy pixels moves the toolbar by -dy. Example: offset 0 and dy 30
        // give -30; a later dy of -50 gives 20, which is clamped to 0.
        mAdapter.setOnScrollListener(dy -> moveToolbar(mToolbarTranslation - dy));
        mViewPager.setAdapter(mAdapter);

        mTabs.setViewPager(mViewPager);
        mTabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Runs on every page change the pager reports, so the toolbar follows the pager.
                showSection(position);
            }
        });
        mTabs.setOnTabClickListener(tab -> {
            // Tapping the open tab again scrolls its page back to the top.
            Fragment page = mAdapter.getFragment(tab);
            // getFragment gives null for a page not yet created; instanceof is then false and
            // nothing scrolls.
            if (tab == mViewPager.getCurrentItem() && page instanceof TopScrollable) {
                ((TopScrollable) page).scrollTop();
            }
        });

        // A notification opens MainActivity with the tab to show.
        int tab = getActivity().getIntent().getIntExtra(MainActivity.EXTRA_TAB, -1);
        // The extra defaults to -1, which means the feed. ViewPager clamps an index past the last
        // page, and showSection below reads the pager's actual position.
        mViewPager.setCurrentItem(tab >= 0 ? tab : Section.FEED.ordinal(), false);
        // Called directly so the toolbar is set for the starting tab whether or not the pager
        // fires onPageSelected for it.
        showSection(mViewPager.getCurrentItem());

        // A toggle: a tap opens the list unless it is already visible.
        mDropdownTitle.setOnClickListener(v -> showDropdown(mDropdownItems.getVisibility() != View.VISIBLE));
        // The overlay behind the open list closes it when tapped.
        mOverlay.setOnClickListener(v -> showDropdown(false));
        // open() also closes the dropdown, so it is shut when the user returns.
        mDropdownItems.findViewById(R.id.dropdown_settings).setOnClickListener(v -> open(SettingsActivity.class));
        mDropdownItems.findViewById(R.id.dropdown_pro).setOnClickListener(v -> open(ProActivity.class));

        mComposeButton.setOnClickListener(v -> showNewContentTypePicker());
        mNewButton.setOnClickListener(v -> open(NewMessageActivity.class));
        mInviteButton.setOnClickListener(v -> open(FindFriendsActivity.class));
        mMusicButton.setOnClickListener(v -> open(MusicActivity.class));
        mDashboardButton.setOnClickListener(v -> open(ProDashboardActivity.class));
        mDiscoverSearchView.setOnClickListener(v -> open(SearchActivity.class));
        // Posted on the bus; starting playback is left to whatever subscribes to StoryPlayEvent.
        mPlayButton.setOnClickListener(v -> mEventBus.post(new FriendsFeedFragment.StoryPlayEvent()));
        // On the chats tab, search filters the chat list in place; on other tabs it opens
        // SearchActivity.
        mSearchButton.setOnClickListener(v -> {
            if (mViewPager.getCurrentItem() == Section.CHATS.ordinal()) {
                mSearchContainer.setVisibility(View.VISIBLE);
                mSearchView.requestFocus();
            } else {
                open(SearchActivity.class);
            }
        });
        mBackButton.setOnClickListener(v -> closeSearch());
        // Clearing the text fires onTextChanged, which posts an empty query.
        mClearButton.setOnClickListener(v -> mSearchView.setText(""));
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Posted on every change, so the chat list filters as the user types; an empty
                // string is posted too.
                mEventBus.post(new ChatsFragment.SearchChatsEvent(s.toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        User user = mAuthHelper.getUserData();
        mNewContentTypePicker.setUser(user);
        mTooltipCreateStoryForeground.setUser(user);
        mNewContentTypePicker.setOnItemClickListener(new SlidingNewContentTypePicker.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                handleNewContentType(position);
            }

            @Override
            public void onHeaderClick() {
                // The answer comes back in onActivityResult under REQUEST_COMPOSE_PRIVACY and sets
                // the picker's pro flag.
                Intent intent = new Intent(getActivity(), ComposePrivacyActivity.class);
                intent.putExtra("pro", mNewContentTypePicker.isPostingToPro());
                startActivityForResult(intent, REQUEST_COMPOSE_PRIVACY);
            }
        });

        askForTutorials();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so a change made on another screen shows when the user returns.
        mEligibleIndicator.setVisibility(mAuthHelper.shouldShowEligibleIndicator() ? View.VISIBLE : View.GONE);
        // Pro members see the dashboard icon in the tabs.
        mTabs.setDashboardIconVisible(mAuthHelper.getBooleanPreference("pro_member"));
        // The chat badge comes from the local database, and the activity badge from the server
        // call below.
        mTabs.setIndicatorVisibility(Section.CHATS.ordinal(), hasUnreadChats());
        mApi.getActivityUnreadCount(new Callback<UnreadCountResponse>() {
            @Override
            public void success(UnreadCountResponse response, Response r) {
                // The reply can arrive after the views are gone, so a null mTabs means there is
                // nothing to update. Example: 0 unread and 2 unread following sum to 2, so the
                // badge shows.
                if (mTabs != null) {
                    mTabs.setIndicatorVisibility(Section.ACTIVITY.ordinal(),
                            response.unreadCount + response.unreadCountFollowing > 0);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the activity badge keeps whatever state it had.
                error.printStackTrace();
            }
        });
        updateTutorialVisibility();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the chooser first; a picked image then reaches the listener set in
        // onCreate.
        mImageChooserHelper.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COMPOSE_PRIVACY && resultCode == Activity.RESULT_OK) {
            // The "pro" extra defaults to false when it is absent.
            mNewContentTypePicker.setPostingToPro(data.getBooleanExtra("pro", false));
        } else if (requestCode == REQUEST_COMPOSE_POST && resultCode == ComposePostFragment.RESULT_CAMERA) {
            // The compose screen leaves taking the picture to the camera page.
            ((MainActivity) getActivity()).showCamera(mNewContentTypePicker.isPostingToPro());
        }
        // Results of requests started on the activity (REQUEST_FIND_FRIENDS for the feed, and the
        // higher codes of Explore's Facebook and Twitter connect) go on to every page made so far.
        // This fragment's own requests (its chooser's codes 0 to 2 and the compose ones) stay here.
        if (requestCode < MainActivity.REQUEST_FIND_FRIENDS || requestCode == REQUEST_COMPOSE_PRIVACY
                || requestCode == REQUEST_COMPOSE_POST) {
            return;
        }
        // getFragment gives null for pages not made yet, and those pages never see the result.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            Fragment page = mAdapter.getFragment(i);
            if (page != null) {
                page.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back closes one layer at a time: the picker first, then the dropdown, then search;
        // returning false lets the activity handle the key. Example: with the dropdown and search
        // both open, the first back closes the dropdown, the second closes search, and the third
        // goes to the activity.
        if (mNewContentTypePicker.isVisible()) {
            mNewContentTypePicker.hide();
        } else if (mDropdownItems.getVisibility() == View.VISIBLE) {
            showDropdown(false);
        } else if (mSearchContainer.getVisibility() == View.VISIBLE) {
            closeSearch();
        } else {
            return false;
        }
        return true;
    }

    public void setCurrentItem(int tab) {
        // Animates the change; onPageSelected then runs showSection.
        mViewPager.setCurrentItem(tab);
    }

    public void showNewContentTypePicker() {
        mNewContentTypePicker.show();
    }

    public void setToolbarUpdateListener(ToolbarUpdateListener listener) {
        // Held until replaced; null stops the reports, because moveToolbar checks for it.
        mToolbarUpdateListener = listener;
    }

    @Subscribe
    public void onActivityRefresh(ActivityRefreshEvent event) {
        // Sets the badge either way, so a zero count clears it.
        mTabs.setIndicatorVisibility(Section.ACTIVITY.ordinal(), event.unreadCount > 0);
    }

    @Subscribe
    public void onFollowRequestsRefresh(FollowRequestsRefreshEvent event) {
        // Can only turn the badge on; a zero count leaves it as it was.
        if (event.requestsCount > 0) {
            mTabs.setIndicatorVisibility(Section.ACTIVITY.ordinal(), true);
        }
    }

    @Subscribe
    public void onNotificationReceived(MyGcmListenerService.NotificationReceivedEvent event) {
        // While the activity tab is open, a notification adds no badge.
        if (mViewPager.getCurrentItem() != Section.ACTIVITY.ordinal()) {
            mTabs.setIndicatorVisibility(Section.ACTIVITY.ordinal(), true);
        }
    }

    @Subscribe
    public void onChatMessageReceived(KeweChatManager.ChatMessageReceivedEvent event) {
        // On the chats tab neither the badge nor the banner is shown.
        if (mViewPager.getCurrentItem() == Section.CHATS.ordinal()) {
            return;
        }
        mTabs.setIndicatorVisibility(Section.CHATS.ordinal(), true);
        // Without a known contact, only the badge is set.
        if (event.contact != null) {
            mChatNotification.setMessage(event.message, event.contact);
            // Replaced on each message, so a tap always opens the conversation of the latest
            // sender.
            mChatNotification.setOnClickListener(v -> {
                mChatNotification.hide();
                Intent intent = new Intent(getActivity(), ConversationActivity.class);
                // The conversation screen receives the contact's JID and display name as its
                // arguments.
                intent.putExtra(ConversationFragment.ARG_JID, event.contact.jid);
                intent.putExtra(ConversationFragment.ARG_NAME, event.contact.getName());
                startActivity(intent);
            });
            mChatNotification.show();
            // Scheduled right after show, so the banner does not stay on screen.
            mChatNotification.hideDelayed();
        }
    }

    @Subscribe
    public void onChatUnreadCountReset(ConversationFragment.ChatUnreadCountResetEvent event) {
        // Recounted from the database rather than cleared, because other chats may still be
        // unread.
        mTabs.setIndicatorVisibility(Section.CHATS.ordinal(), hasUnreadChats());
    }

    @Subscribe
    public void onUpdateTutorialVisibility(MainActivity.UpdateTutorialVisibility event) {
        // Lets other code ask for the toolbar tips to be checked again, as the tutorials dialog
        // does.
        updateTutorialVisibility();
    }

    @Subscribe
    public void onStoriesLoaded(FriendsFeedFragment.StoriesLoadedEvent event) {
        // Saved even when no tip shows, for the later selection tips.
        mStoryUsers = event.users;
        // With no stories, the tip to create one shows. Otherwise, when the row can expand, the
        // all-stories tip shows the count, such as "7" for seven stories.
        if (event.stories == 0) {
            showTooltip(mTooltipCreateStory, mTooltipCreateStoryContainer, TutorialItem.CREATE_NEW_STORY);
        } else if (event.expandable) {
            mTooltipAllStoriesForeground.setText(String.valueOf(event.stories));
            showTooltip(mTooltipAllStories, mTooltipAllStoriesForeground, TutorialItem.ALL_STORIES);
        }
    }

    @Subscribe
    public void onSelectStoriesTutorial(FriendsFeedFragment.SelectStoriesTutorialEvent event) {
        // Needs at least one story user for the avatar and name in the tip.
        if (mStoryUsers != null && !mStoryUsers.isEmpty()) {
            showStoryUser(mStoryUsers.get(0), mTooltipSelectAvatar, mTooltipSelectName);
            showTooltip(mTooltipSelect, mTooltipSelectForeground, TutorialItem.SELECT_STORIES);
        }
    }

    @Subscribe
    public void onStorySelectedChange(FriendsFeedFragment.StorySelectedChangeEvent event) {
        // Play shows only while a story is selected; deselecting hides it and shows no tip.
        mPlayButton.setVisibility(event.selected ? View.VISIBLE : View.GONE);
        if (!event.selected) {
            return;
        }
        // After the first story is picked, the next tip shows how to add a second one.
        if (mStoryUsers != null && mStoryUsers.size() > 1) {
            showStoryUser(mStoryUsers.get(1), mTooltipSelectSecondAvatar, mTooltipSelectSecondName);
            showTooltip(mTooltipSelectSecond, mTooltipSelectSecondForeground, TutorialItem.SELECT_SECOND_STORIES);
        }
        // Shown on each selection, subject to showTooltip's checks.
        showTooltip(mTooltipPlay, mTooltipPlayForeground, TutorialItem.PLAY_STORIES);
    }

    private void handleNewContentType(int item) {
        // Read at click time, so a privacy choice made just before applies to this item.
        boolean pro = mNewContentTypePicker.isPostingToPro();
        switch (item) {
            case SlidingNewContentTypePicker.ITEM_GALLERY:
                // The picked image returns through onActivityResult to the chooser, and then to
                // the listener set in onCreate.
                mImageChooserHelper.startGallery(this);
                break;
            case SlidingNewContentTypePicker.ITEM_POST:
                // Started for a result so that a RESULT_CAMERA reply can switch to the camera
                // page.
                startActivityForResult(new Intent(getActivity(), ComposePostActivity.class).putExtra("pro", pro), REQUEST_COMPOSE_POST);
                break;
            case SlidingNewContentTypePicker.ITEM_DRAWING:
                Intent drawing = new Intent(getActivity(), DrawingActivity.class);
                drawing.putExtra(DrawingFragment.ARG_PUBLISH, true);
                drawing.putExtra(DrawingFragment.ARG_POSTING_TO_PRO, pro);
                startActivity(drawing);
                break;
            // Requires the host to be MainActivity, or the cast below fails. An item value without
            // a case does nothing.
            case SlidingNewContentTypePicker.ITEM_STORY:
                ((MainActivity) getActivity()).showStoryCamera();
                break;
            case SlidingNewContentTypePicker.ITEM_LINK:
                Intent link = new Intent(getActivity(), ComposeLinkActivity.class);
                link.putExtra("pro", pro);
                startActivity(link);
                break;
        }
    }

    /**
     * Sets the toolbar for the tab: its title and the buttons that belong to it.
     */
    private void showSection(int position) {
        // position must be 0 to 4; a larger value throws ArrayIndexOutOfBoundsException.
        Section section = Section.values()[position];
        mSelectedSubsectionTitle.setText(section.title);
        mLogo.setVisibility(section == Section.FEED ? View.VISIBLE : View.GONE);
        mComposeButton.setVisibility(section == Section.FEED ? View.VISIBLE : View.GONE);
        mInviteButton.setVisibility(section == Section.FEED ? View.VISIBLE : View.GONE);
        mMusicButton.setVisibility(section == Section.FEED ? View.VISIBLE : View.GONE);
        mNewButton.setVisibility(section == Section.CHATS ? View.VISIBLE : View.GONE);
        mSearchButton.setVisibility(section == Section.CHATS ? View.VISIBLE : View.GONE);
        mDiscoverSearchView.setVisibility(section == Section.EXPLORE ? View.VISIBLE : View.GONE);
        // Shown on the profile tab only for pro members.
        mDashboardButton.setVisibility(section == Section.PROFILE
                && mAuthHelper.getBooleanPreference("pro_member") ? View.VISIBLE : View.GONE);
        // On the feed, the play button keeps whatever onStorySelectedChange last set.
        if (section != Section.FEED) {
            mPlayButton.setVisibility(View.GONE);
        }
        if (section != Section.CHATS) {
            // Leaving chats closes search, and the cleared text posts an empty query that resets
            // the chat filter.
            closeSearch();
        } else {
            // Opening the chats tab clears its badge; the activity tab is handled the same way
            // below.
            mTabs.setIndicatorVisibility(Section.CHATS.ordinal(), false);
        }
        if (section == Section.ACTIVITY) {
            mTabs.setIndicatorVisibility(Section.ACTIVITY.ordinal(), false);
        }
        // Every tab change brings the whole toolbar back into view.
        moveToolbar(0);
        updateTutorialVisibility();
    }

    /**
     * Slides the toolbar up by at most its height, keeping the tabs on screen.
     */
    private void moveToolbar(int translation) {
        // Example: with a 56 px toolbar, -80 clamps to -56 and 10 clamps to 0.
        mToolbarTranslation = Math.max(-mToolbar.getHeight(), Math.min(0, translation));
        mToolbarContainer.setTranslationY(mToolbarTranslation);
        if (mToolbarUpdateListener != null) {
            // Reports the visible height, which is the container height plus the negative offset;
            // for example, 100 and -56 give 44.
            mToolbarUpdateListener.onUpdate(mToolbarContainer.getHeight() + mToolbarTranslation);
        }
    }

    private void showDropdown(boolean show) {
        mDropdownItems.setVisibility(show ? View.VISIBLE : View.GONE);
        mOverlay.setVisibility(show ? View.VISIBLE : View.GONE);
        // Turned half a turn while the list is open, and back to 0 when it closes.
        mToolbarArrow.animate().rotation(show ? 180 : 0);
        if (show) {
            mTutorialHelper.hideTutorial(TutorialItem.DROPDOWN_MENU);
        }
    }

    private void closeSearch() {
        // Clearing the text posts an empty SearchChatsEvent through the watcher, which resets the
        // chat filter.
        mSearchView.setText("");
        mSearchContainer.setVisibility(View.GONE);
    }

    private void open(Class<? extends Activity> activity) {
        // The dropdown is closed first so it is not left open when the user returns.
        showDropdown(false);
        startActivity(new Intent(getActivity(), activity));
    }

    private boolean hasUnreadChats() {
        try {
            // Counts chat contacts whose unreadCount is above 0; any such row means there are
            // unread chats.
            return mDatabaseHelper.getChatContactDao().queryBuilder()
                    .where().gt("unreadCount", 0).countOf() > 0;
        } catch (SQLException e) {
            e.printStackTrace();
            // A database error is logged and treated as no unread chats, which hides the badge.
            return false;
        }
    }

    /**
     * Asks once whether to show tips; the answer turns the tooltips on or off.
     */
    private void askForTutorials() {
        if (!mTutorialHelper.isTutorialsDialogVisible()) {
            return;
        }
        // Cleared before the dialog shows, so the question is asked once even if the dialog is
        // dismissed with no answer.
        mTutorialHelper.setTutorialsDialogVisible(false);
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.tutorials_dialog_title)
                .setMessage(R.string.tutorials_dialog_message)
                .setPositiveButton(R.string.tutorials_dialog_yes, (d, w) -> {
                    mTutorialHelper.setTutorialsEnabled(true);
                    // Posting the event lets this fragment and any other subscriber show their
                    // tips at once.
                    mEventBus.post(new MainActivity.UpdateTutorialVisibility());
                })
                .setNegativeButton(R.string.tutorials_dialog_no, (d, w) -> mTutorialHelper.setTutorialsEnabled(false))
                .show();
    }

    /**
     * The toolbar's tips take turns: one shows at a time, in the order menu, create, invite.
     */
    private void updateTutorialVisibility() {
        // Toolbar tips show only on the feed tab; a null pager means there are no views to use.
        if (mViewPager == null || mViewPager.getCurrentItem() != Section.FEED.ordinal()) {
            return;
        }
        if (mTutorialHelper.isTutorialVisible(TutorialItem.DROPDOWN_MENU)) {
            showTooltip(mTooltipMenuItem, mTooltipMenuForeground, TutorialItem.DROPDOWN_MENU);
        } else if (mTutorialHelper.isTutorialVisible(TutorialItem.CREATE_POST)) {
            showTooltip(mTooltipCreateItem, mTooltipCreateForeground, TutorialItem.CREATE_POST);
        } else if (mTutorialHelper.isTutorialVisible(TutorialItem.INVITE_FRIENDS)) {
            showTooltip(mTooltipInviteItem, mTooltipInviteForeground, TutorialItem.INVITE_FRIENDS);
        }
    }

    private void showTooltip(View item, View foreground, TutorialItem type) {
        // Skipped while another tip's overlay is on screen, so tips never stack.
        if (mTutorialHelper.isTutorialVisible(type) && mTooltipOverlay.getVisibility() != View.VISIBLE) {
            mTutorialHelper.showTooltip(mTooltipOverlay, item, foreground, type);
        }
    }

    private void showStoryUser(User user, ImageView avatar, TextView name) {
        name.setText(user.name);
        // Loaded through Glide with a circular crop.
        Glide.with(this).load(user.avatar).transform(new GlideCircleTransform(getContext(), true)).into(avatar);
    }

    @Override
    protected String getTrackingName() {
        return TRACKING_NAME;
    }
}
