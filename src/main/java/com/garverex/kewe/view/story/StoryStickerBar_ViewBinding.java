/*
 * Fills StoryStickerBar's view fields by looking up each id in a source view and checking its
 * type, and clears the same fields on unbind. The one-argument constructor uses the bar itself as
 * the source. unbind may run only once; a second call throws IllegalStateException because the
 * target is already cleared.
 */
package com.garverex.kewe.view.story;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class StoryStickerBar_ViewBinding implements Unbinder {
  private StoryStickerBar target;

  @UiThread
  public StoryStickerBar_ViewBinding(StoryStickerBar target) {
    this(target, target);
  }

  @UiThread
  public StoryStickerBar_ViewBinding(StoryStickerBar target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name goes into that error message.
    target.mRecentTab = Utils.findRequiredViewAsType(source, R.id.btn_recent, "field 'mRecentTab'", ImageButton.class);
    target.mRecommendedTab = Utils.findRequiredViewAsType(source, R.id.btn_recommended, "field 'mRecommendedTab'", ImageButton.class);
    target.mEmojiTab = Utils.findRequiredViewAsType(source, R.id.btn_emoji, "field 'mEmojiTab'", ImageButton.class);
    target.mStickersTab = Utils.findRequiredViewAsType(source, R.id.btn_stickers, "field 'mStickersTab'", ImageButton.class);
    target.mStoreTab = Utils.findRequiredViewAsType(source, R.id.btn_store, "field 'mStoreTab'", ImageButton.class);
    // mMainBar and mStickerPacksBar are plain Views, so no type is checked for them.
    target.mMainBar = Utils.findRequiredView(source, R.id.bar_main, "field 'mMainBar'");
    target.mStickerPacksBar = Utils.findRequiredView(source, R.id.bar_sticker_packs, "field 'mStickerPacksBar'");
    target.mCollapseButton = Utils.findRequiredViewAsType(source, R.id.btn_collapse, "field 'mCollapseButton'", ImageButton.class);
    target.mStickerPacksView = Utils.findRequiredViewAsType(source, R.id.sticker_packs, "field 'mStickerPacksView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoryStickerBar target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields, so a repeated unbind fails the check
    // above.
    this.target = null;

    target.mRecentTab = null;
    target.mRecommendedTab = null;
    target.mEmojiTab = null;
    target.mStickersTab = null;
    target.mStoreTab = null;
    target.mMainBar = null;
    target.mStickerPacksBar = null;
    target.mCollapseButton = null;
    target.mStickerPacksView = null;
  }
}
