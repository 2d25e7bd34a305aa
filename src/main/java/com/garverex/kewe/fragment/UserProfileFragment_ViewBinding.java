/*
 * Wires the profile screen's views into a UserProfileFragment's fields and clears them again. The
 * constructor looks up each view by id in the given root view and stores it straight into a
 * package-visible field of the fragment, so the layout must contain every one of these ids. unbind
 * then nulls the same fields so the fragment stops holding views once its layout is gone. The
 * binding keeps the fragment only until unbind, and unbind may be called once.
 */
package com.garverex.kewe.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;
import com.garverex.kewe.mvp.profile.UserProfileHeaderView;
import com.garverex.kewe.view.LoadingView;

public class UserProfileFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields get filled. unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private UserProfileFragment target;

  /**
   * Must run on the main thread, since it touches views. Every lookup is required: if an id is
   * absent, or the view found is not the expected class, the ButterKnife helper throws. The quoted
   * field name goes into that error to say which binding failed.
   */
  @UiThread
  public UserProfileFragment_ViewBinding(UserProfileFragment target, View source) {
    this.target = target;

    // Fields bound with findRequiredView keep the plain View type. Those bound with
    // findRequiredViewAsType are cast to the class given as the last argument.
    target.mTooltipOverlay = Utils.findRequiredView(source, R.id.tooltip_overlay, "field 'mTooltipOverlay'");
    target.mTooltipItems = Utils.findRequiredViewAsType(source, R.id.tooltip_items, "field 'mTooltipItems'", ViewGroup.class);
    target.mTooltipProfileItem = Utils.findRequiredView(source, R.id.tooltip_profile_item, "field 'mTooltipProfileItem'");
    target.mTooltipProfileForeground = Utils.findRequiredViewAsType(source, R.id.tooltip_profile_foreground, "field 'mTooltipProfileForeground'", ImageView.class);
    target.mTooltipMessage = Utils.findRequiredView(source, R.id.tooltip_message, "field 'mTooltipMessage'");
    target.mTooltipMessageFollowing = Utils.findRequiredView(source, R.id.tooltip_message_following, "field 'mTooltipMessageFollowing'");
    target.mTooltipFollow = Utils.findRequiredView(source, R.id.tooltip_follow, "field 'mTooltipFollow'");
    target.mTooltipMessageForeground = Utils.findRequiredView(source, R.id.tooltip_message_foreground, "field 'mTooltipMessageForeground'");
    target.mTooltipMessageFollowingForeground = Utils.findRequiredView(source, R.id.tooltip_message_following_foreground, "field 'mTooltipMessageFollowingForeground'");
    target.mTooltipFollowForeground = Utils.findRequiredView(source, R.id.tooltip_follow_foreground, "field 'mTooltipFollowForeground'");
    target.mFollowButton = Utils.findRequiredViewAsType(source, R.id.btn_follow, "field 'mFollowButton'", ImageButton.class);
    target.mMessageButton = Utils.findRequiredViewAsType(source, R.id.btn_message, "field 'mMessageButton'", ImageButton.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    target.mHeaderView = Utils.findRequiredView(source, R.id.header, "field 'mHeaderView'");
    target.mProfileView = Utils.findRequiredViewAsType(source, R.id.profile_info, "field 'mProfileView'", UserProfileHeaderView.class);
    target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabs'", TabLayout.class);
    target.mTabsContainer = Utils.findRequiredView(source, R.id.tabs_container, "field 'mTabsContainer'");
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", LoadingView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mSubscribeContainer = Utils.findRequiredView(source, R.id.subscribe_container, "field 'mSubscribeContainer'");
    target.mSubscribeButton = Utils.findRequiredView(source, R.id.btn_subscribe, "field 'mSubscribeButton'");
    target.mPrivateProfileView = Utils.findRequiredView(source, R.id.view_private_profile, "field 'mPrivateProfileView'");
  }

  /**
   * Subclasses that override this must call through to it, as CallSuper requires.
   */
  @Override
  @CallSuper
  public void unbind() {
    UserProfileFragment target = this.target;
    // A second call fails here rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later call hits the guard above.
    this.target = null;

    // Nulls exactly the fields the constructor set, in the same order, so the fragment keeps no
    // reference to the old view tree.
    target.mTooltipOverlay = null;
    target.mTooltipItems = null;
    target.mTooltipProfileItem = null;
    target.mTooltipProfileForeground = null;
    target.mTooltipMessage = null;
    target.mTooltipMessageFollowing = null;
    target.mTooltipFollow = null;
    target.mTooltipMessageForeground = null;
    target.mTooltipMessageFollowingForeground = null;
    target.mTooltipFollowForeground = null;
    target.mFollowButton = null;
    target.mMessageButton = null;
    target.mViewPager = null;
    target.mHeaderView = null;
    target.mProfileView = null;
    target.mTabs = null;
    target.mTabsContainer = null;
    target.mLoadingView = null;
    target.mSwipeRefreshLayout = null;
    target.mSubscribeContainer = null;
    target.mSubscribeButton = null;
    target.mPrivateProfileView = null;
  }
}
