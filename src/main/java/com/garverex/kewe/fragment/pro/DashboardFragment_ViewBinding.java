/*
 * Binds the dashboard fragment's view fields to views looked up by id in an inflated view tree,
 * and clears them again on unbind. The constructor fills every field from source in one pass, so
 * the fragment's fields are usable only from construction until unbind. The only state the binding
 * holds is the fragment itself. Unbind consumes that reference, so each binding can be unbound
 * once.
 */
package com.garverex.kewe.fragment.pro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;
import com.garverex.kewe.view.PageIndicatorView;
import com.garverex.kewe.view.settings.DashboardItemView;

public class DashboardFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields this binding fills; unbind sets it to null, which is how a second unbind
   * is detected.
   */
  private DashboardFragment target;

  /**
   * Must run on the UI thread. Each required lookup searches source for one id and throws
   * IllegalStateException naming the quoted field when the id is absent or, for the AsType calls,
   * when the view is of another class. A layout missing any of these views therefore fails here
   * rather than later.
   */
  @UiThread
  public DashboardFragment_ViewBinding(DashboardFragment target, View source) {
    this.target = target;

    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", ImageView.class);
    // Fields bound with findRequiredView, like this one, are kept as plain View with no class
    // check.
    target.mVerifiedBadge = Utils.findRequiredView(source, R.id.badge_verified, "field 'mVerifiedBadge'");
    target.mFollowingCount = Utils.findRequiredViewAsType(source, R.id.following_count, "field 'mFollowingCount'", TextView.class);
    target.mFollowersCount = Utils.findRequiredViewAsType(source, R.id.followers_count, "field 'mFollowersCount'", TextView.class);
    target.mFollowingLabel = Utils.findRequiredViewAsType(source, R.id.following_label, "field 'mFollowingLabel'", TextView.class);
    target.mFollowingContainer = Utils.findRequiredView(source, R.id.following_container, "field 'mFollowingContainer'");
    target.mFollowersContainer = Utils.findRequiredView(source, R.id.followers_container, "field 'mFollowersContainer'");
    target.mKeysItem = Utils.findRequiredView(source, R.id.item_keys, "field 'mKeysItem'");
    target.mKeysTitle = Utils.findRequiredView(source, R.id.title_keys, "field 'mKeysTitle'");
    target.mKeysTypeButton = Utils.findRequiredViewAsType(source, R.id.btn_keys_type, "field 'mKeysTypeButton'", TextView.class);
    target.mSubscribersItem = Utils.findRequiredView(source, R.id.item_subscribers, "field 'mSubscribersItem'");
    target.mSubscribersAvatarsItem = Utils.findRequiredView(source, R.id.item_subscribers_avatars, "field 'mSubscribersAvatarsItem'");
    target.mProSubscribersCount = Utils.findRequiredViewAsType(source, R.id.pro_subscribers_count, "field 'mProSubscribersCount'", TextView.class);
    target.mSubscriptionsContainer = Utils.findRequiredViewAsType(source, R.id.subscriptions_avatars_container, "field 'mSubscriptionsContainer'", LinearLayout.class);
    target.mSubscribersAvatarContainer = Utils.findRequiredViewAsType(source, R.id.subscribers_avatars_container, "field 'mSubscribersAvatarContainer'", LinearLayout.class);
    target.mSubscriptionsItem = Utils.findRequiredView(source, R.id.item_subscriptions, "field 'mSubscriptionsItem'");
    target.mKeysButton = Utils.findRequiredViewAsType(source, R.id.btn_keys, "field 'mKeysButton'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mPageIndicator = Utils.findRequiredViewAsType(source, R.id.page_indicator, "field 'mPageIndicator'", PageIndicatorView.class);
    target.mRevenue = Utils.findRequiredViewAsType(source, R.id.revenue, "field 'mRevenue'", DashboardItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DashboardFragment target = this.target;
    // A second unbind on the same binding throws here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, and the local copy keeps the
    // fragment reachable for the clearing below.
    this.target = null;

    // Nulling each view field stops the fragment from holding on to views of a hierarchy it no
    // longer shows.
    target.mName = null;
    target.mAvatar = null;
    target.mVerifiedBadge = null;
    target.mFollowingCount = null;
    target.mFollowersCount = null;
    target.mFollowingLabel = null;
    target.mFollowingContainer = null;
    target.mFollowersContainer = null;
    target.mKeysItem = null;
    target.mKeysTitle = null;
    target.mKeysTypeButton = null;
    target.mSubscribersItem = null;
    target.mSubscribersAvatarsItem = null;
    target.mProSubscribersCount = null;
    target.mSubscriptionsContainer = null;
    target.mSubscribersAvatarContainer = null;
    target.mSubscriptionsItem = null;
    target.mKeysButton = null;
    target.mViewPager = null;
    target.mPageIndicator = null;
    target.mRevenue = null;
  }
}
