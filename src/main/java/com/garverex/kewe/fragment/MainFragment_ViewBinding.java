/*
 * Looks up 49 views of MainFragment by id inside the given source view and assigns each to a
 * field; unbind sets the same 49 fields back to null. No listeners are attached here, so unbind
 * only has to clear fields. A binding serves one target: after unbind the stored target is null
 * and any further unbind throws. Lookups run in order, so a failure partway leaves the earlier
 * fields set and the later ones untouched.
 */
package com.garverex.kewe.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;
import com.garverex.kewe.view.ChatNotificationView;
import com.garverex.kewe.view.PagerTabs;
import com.garverex.kewe.view.SlidingNewContentTypePicker;
import com.garverex.kewe.view.story.FeedStoryItemView;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  /**
   * Must run on the main thread; source is the inflated root, and every lookup here is required,
   * so each id must exist in the layout.
   */
  @UiThread
  public MainFragment_ViewBinding(MainFragment target, View source) {
    this.target = target;

    // Plain findRequiredView fields are typed as View; the AsType variants also cast and fail when
    // the found view is of another class. The quoted string names the field in the error message.
    target.mFrame = Utils.findRequiredView(source, R.id.frame, "field 'mFrame'");
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mToolbarContainer = Utils.findRequiredViewAsType(source, R.id.toolbar_container, "field 'mToolbarContainer'", RelativeLayout.class);
    // Dropdown overlay and title are stored as plain View, so any view type in the layout
    // satisfies them.
    target.mOverlay = Utils.findRequiredView(source, R.id.dropdown_overlay, "field 'mOverlay'");
    target.mDropdownTitle = Utils.findRequiredView(source, R.id.dropdown_title, "field 'mDropdownTitle'");
    target.mSelectedSubsectionTitle = Utils.findRequiredViewAsType(source, R.id.selected_subsection_title, "field 'mSelectedSubsectionTitle'", TextView.class);
    target.mLogo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'mLogo'", ImageView.class);
    target.mToolbarArrow = Utils.findRequiredViewAsType(source, R.id.toolbar_arrow, "field 'mToolbarArrow'", ImageView.class);
    // These seven toolbar buttons are bound as plain View, so they can be any clickable view type;
    // no click handling is wired here.
    target.mSearchButton = Utils.findRequiredView(source, R.id.button_search, "field 'mSearchButton'");
    target.mInviteButton = Utils.findRequiredView(source, R.id.button_invite, "field 'mInviteButton'");
    target.mMusicButton = Utils.findRequiredView(source, R.id.button_music, "field 'mMusicButton'");
    target.mNewButton = Utils.findRequiredView(source, R.id.button_new, "field 'mNewButton'");
    target.mComposeButton = Utils.findRequiredView(source, R.id.button_compose, "field 'mComposeButton'");
    target.mPlayButton = Utils.findRequiredView(source, R.id.button_play, "field 'mPlayButton'");
    target.mDashboardButton = Utils.findRequiredView(source, R.id.button_dashboard, "field 'mDashboardButton'");
    target.mDropdownItems = Utils.findRequiredViewAsType(source, R.id.dropdown_items, "field 'mDropdownItems'", ViewGroup.class);
    // Tooltip views are looked up one by one, including their foreground children, so removing any
    // of these ids from the layout breaks the binding.
    target.mTooltipOverlay = Utils.findRequiredView(source, R.id.tooltip_overlay, "field 'mTooltipOverlay'");
    target.mTooltipMenuForeground = Utils.findRequiredView(source, R.id.tooltip_menu_foreground, "field 'mTooltipMenuForeground'");
    target.mTooltipMenuItem = Utils.findRequiredView(source, R.id.tooltip_menu_item, "field 'mTooltipMenuItem'");
    target.mTooltipCreateForeground = Utils.findRequiredView(source, R.id.tooltip_create_foreground, "field 'mTooltipCreateForeground'");
    target.mTooltipCreateItem = Utils.findRequiredView(source, R.id.tooltip_create_item, "field 'mTooltipCreateItem'");
    target.mTooltipInviteForeground = Utils.findRequiredView(source, R.id.tooltip_invite_foreground, "field 'mTooltipInviteForeground'");
    target.mTooltipInviteItem = Utils.findRequiredView(source, R.id.tooltip_invite_item, "field 'mTooltipInviteItem'");
    target.mTooltipCreateStory = Utils.findRequiredView(source, R.id.tooltip_create_story, "field 'mTooltipCreateStory'");
    // Cast to the custom FeedStoryItemView; the layout must declare this class at this id, not a
    // plain container.
    target.mTooltipCreateStoryForeground = Utils.findRequiredViewAsType(source, R.id.tooltip_create_story_foreground, "field 'mTooltipCreateStoryForeground'", FeedStoryItemView.class);
    target.mTooltipCreateStoryContainer = Utils.findRequiredView(source, R.id.tooltip_create_story_container, "field 'mTooltipCreateStoryContainer'");
    target.mTooltipPlay = Utils.findRequiredView(source, R.id.tooltip_play, "field 'mTooltipPlay'");
    target.mTooltipPlayForeground = Utils.findRequiredView(source, R.id.tooltip_play_foreground, "field 'mTooltipPlayForeground'");
    target.mTooltipAllStories = Utils.findRequiredView(source, R.id.tooltip_all_stories, "field 'mTooltipAllStories'");
    target.mTooltipAllStoriesForeground = Utils.findRequiredViewAsType(source, R.id.tooltip_all_stories_foreground, "field 'mTooltipAllStoriesForeground'", TextView.class);
    target.mTooltipSelect = Utils.findRequiredView(source, R.id.tooltip_select, "field 'mTooltipSelect'");
    target.mTooltipSelectForeground = Utils.findRequiredView(source, R.id.tooltip_select_foreground, "field 'mTooltipSelectForeground'");
    // Lookups search the whole subtree of source, so nested ids such as these avatar and name
    // views are found without naming their parent.
    target.mTooltipSelectAvatar = Utils.findRequiredViewAsType(source, R.id.tooltip_select_foreground_avatar, "field 'mTooltipSelectAvatar'", ImageView.class);
    target.mTooltipSelectName = Utils.findRequiredViewAsType(source, R.id.tooltip_select_foreground_name, "field 'mTooltipSelectName'", TextView.class);
    target.mTooltipSelectSecond = Utils.findRequiredView(source, R.id.tooltip_select_second, "field 'mTooltipSelectSecond'");
    target.mTooltipSelectSecondForeground = Utils.findRequiredView(source, R.id.tooltip_select_second_foreground, "field 'mTooltipSelectSecondForeground'");
    target.mTooltipSelectSecondAvatar = Utils.findRequiredViewAsType(source, R.id.tooltip_select_second_foreground_avatar, "field 'mTooltipSelectSecondAvatar'", ImageView.class);
    target.mTooltipSelectSecondName = Utils.findRequiredViewAsType(source, R.id.tooltip_select_second_foreground_name, "field 'mTooltipSelectSecondName'", TextView.class);
    // Pager and tabs are only assigned here; linking them to each other is left to the fragment.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabs'", PagerTabs.class);
    target.mTabsSeparator = Utils.findRequiredView(source, R.id.tabs_separator, "field 'mTabsSeparator'");
    target.mSearchContainer = Utils.findRequiredView(source, R.id.search_container, "field 'mSearchContainer'");
    // Two separate EditText fields come from distinct ids; the binding does not relate them.
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", EditText.class);
    target.mDiscoverSearchView = Utils.findRequiredViewAsType(source, R.id.discover_search_view, "field 'mDiscoverSearchView'", EditText.class);
    target.mClearButton = Utils.findRequiredViewAsType(source, R.id.search_clear, "field 'mClearButton'", ImageButton.class);
    target.mBackButton = Utils.findRequiredView(source, R.id.button_back, "field 'mBackButton'");
    target.mChatNotification = Utils.findRequiredViewAsType(source, R.id.chat_notification, "field 'mChatNotification'", ChatNotificationView.class);
    target.mEligibleIndicator = Utils.findRequiredView(source, R.id.indicator_pro_eligible, "field 'mEligibleIndicator'");
    // If this last lookup succeeds, all 49 fields of the target are set.
    target.mNewContentTypePicker = Utils.findRequiredViewAsType(source, R.id.new_content_type_picker, "field 'mNewContentTypePicker'", SlidingNewContentTypePicker.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local and clearing this.target first makes a repeat call fail with
    // "Bindings already cleared." instead of nulling again.
    MainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling drops the fragment's references into the view tree so it can be collected once the
    // view is destroyed; the fragment must not use these fields after unbind until a new binding
    // is made.
    target.mFrame = null;
    target.mToolbar = null;
    target.mToolbarContainer = null;
    target.mOverlay = null;
    target.mDropdownTitle = null;
    target.mSelectedSubsectionTitle = null;
    target.mLogo = null;
    target.mToolbarArrow = null;
    target.mSearchButton = null;
    target.mInviteButton = null;
    target.mMusicButton = null;
    target.mNewButton = null;
    target.mComposeButton = null;
    target.mPlayButton = null;
    target.mDashboardButton = null;
    target.mDropdownItems = null;
    target.mTooltipOverlay = null;
    target.mTooltipMenuForeground = null;
    target.mTooltipMenuItem = null;
    target.mTooltipCreateForeground = null;
    target.mTooltipCreateItem = null;
    target.mTooltipInviteForeground = null;
    target.mTooltipInviteItem = null;
    target.mTooltipCreateStory = null;
    target.mTooltipCreateStoryForeground = null;
    target.mTooltipCreateStoryContainer = null;
    target.mTooltipPlay = null;
    target.mTooltipPlayForeground = null;
    target.mTooltipAllStories = null;
    target.mTooltipAllStoriesForeground = null;
    target.mTooltipSelect = null;
    target.mTooltipSelectForeground = null;
    target.mTooltipSelectAvatar = null;
    target.mTooltipSelectName = null;
    target.mTooltipSelectSecond = null;
    target.mTooltipSelectSecondForeground = null;
    target.mTooltipSelectSecondAvatar = null;
    target.mTooltipSelectSecondName = null;
    // Clearing follows the same order as the lookups in the constructor, one line per bound field.
    target.mViewPager = null;
    target.mTabs = null;
    target.mTabsSeparator = null;
    target.mSearchContainer = null;
    target.mSearchView = null;
    target.mDiscoverSearchView = null;
    target.mClearButton = null;
    target.mBackButton = null;
    target.mChatNotification = null;
    target.mEligibleIndicator = null;
    // After this line every bound field of the target is null; views are rebound only by
    // constructing a new binding for a fresh source view.
    target.mNewContentTypePicker = null;
  }
}
