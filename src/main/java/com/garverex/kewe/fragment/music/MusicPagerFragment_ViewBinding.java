/*
 * Wires a MusicPagerFragment's view fields to the views of an inflated layout and later clears
 * them. The constructor looks up each id under the source view through Butter Knife's
 * required-view helpers, casting to a concrete class where the field needs one. unbind() nulls the
 * same fields so the fragment no longer holds the view tree. A binding can be cleared only once:
 * the first unbind() drops the target reference, and a second call throws.
 */
package com.garverex.kewe.fragment.music;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;
import com.garverex.kewe.view.DiscoverSearchView;
import com.garverex.kewe.view.music.MiniPlayerView;
import com.garverex.kewe.view.music.MusicPlayTabView;

public class MusicPagerFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields this binding fills; null after unbind(), which is how a repeated
   * unbind() is detected.
   */
  private MusicPagerFragment target;

  @UiThread
  public MusicPagerFragment_ViewBinding(MusicPagerFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the id is not found under source, using the quoted field text
    // in its message; the AsType variants also cast the view to the given class.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mCollapse = Utils.findRequiredView(source, R.id.collapse, "field 'mCollapse'");
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mOverflow = Utils.findRequiredView(source, R.id.overflow, "field 'mOverflow'");
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", DiscoverSearchView.class);
    target.mBrowseTab = Utils.findRequiredView(source, R.id.tab_browse, "field 'mBrowseTab'");
    target.mSearchTab = Utils.findRequiredView(source, R.id.tab_search, "field 'mSearchTab'");
    target.mChartsTab = Utils.findRequiredView(source, R.id.tab_charts, "field 'mChartsTab'");
    target.mMyTab = Utils.findRequiredView(source, R.id.tab_my, "field 'mMyTab'");
    target.mPlayTab = Utils.findRequiredViewAsType(source, R.id.tab_play, "field 'mPlayTab'", MusicPlayTabView.class);
    target.mSearchContainer = Utils.findRequiredViewAsType(source, R.id.search_container, "field 'mSearchContainer'", FrameLayout.class);
    target.mMiniPlayer = Utils.findRequiredViewAsType(source, R.id.mini_player, "field 'mMiniPlayer'", MiniPlayerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicPagerFragment target = this.target;
    // A second unbind() fails loudly instead of nulling fields that may already belong to a newer
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // This list must name every field assigned in the constructor, or that view stays referenced
    // after unbinding.
    target.mViewPager = null;
    target.mCollapse = null;
    target.mTitle = null;
    target.mOverflow = null;
    target.mSearchView = null;
    target.mBrowseTab = null;
    target.mSearchTab = null;
    target.mChartsTab = null;
    target.mMyTab = null;
    target.mPlayTab = null;
    target.mSearchContainer = null;
    target.mMiniPlayer = null;
  }
}
