/*
 * Connects a StoryViewsFragment to the views in its inflated layout, then disconnects them again.
 * The constructor looks up each view by id inside the given root view and stores it in the
 * fragment's field. A lookup throws if the view is absent, or if it is not of the expected class.
 * unbind sets every one of those fields back to null and may be called only once per binding.
 */
package com.garverex.kewe.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;
import com.garverex.kewe.view.story.ViewPager;

public class StoryViewsFragment_ViewBinding implements Unbinder {
  private StoryViewsFragment target;

  @UiThread
  public StoryViewsFragment_ViewBinding(StoryViewsFragment target, View source) {
    this.target = target;

    // The quoted text names the field that fails to bind, so a layout missing this id reports the
    // fragment field in the error message.
    target.mSettingsButton = Utils.findRequiredView(source, R.id.btn_settings, "field 'mSettingsButton'");
    target.mCloseButton = Utils.findRequiredView(source, R.id.btn_close, "field 'mCloseButton'");
    target.mStoriesPager = Utils.findRequiredViewAsType(source, R.id.stories_pager, "field 'mStoriesPager'", ViewPager.class);
    target.mViewsCount = Utils.findRequiredViewAsType(source, R.id.views_count, "field 'mViewsCount'", TextView.class);
    target.mSaveButton = Utils.findRequiredView(source, R.id.btn_save, "field 'mSaveButton'");
    target.mShareButton = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'mShareButton'", ImageButton.class);
    target.mDeleteButton = Utils.findRequiredView(source, R.id.btn_delete, "field 'mDeleteButton'");
    // The class is fully qualified because this pager is the support-library ViewPager, while
    // mStoriesPager uses the ViewPager from the story view package imported above.
    target.mViewsPager = Utils.findRequiredViewAsType(source, R.id.views_pager, "field 'mViewsPager'", android.support.v4.view.ViewPager.class);
    target.mOverlayImage = Utils.findRequiredViewAsType(source, R.id.overlay, "field 'mOverlayImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoryViewsFragment target = this.target;
    // target is cleared just below, so a second call to unbind finds null here and throws rather
    // than nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSettingsButton = null;
    target.mCloseButton = null;
    target.mStoriesPager = null;
    target.mViewsCount = null;
    target.mSaveButton = null;
    target.mShareButton = null;
    target.mDeleteButton = null;
    target.mViewsPager = null;
    target.mOverlayImage = null;
  }
}
