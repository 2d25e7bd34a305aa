/*
 * Binds fourteen views of the sticker fragment's layout to its fields and later releases them. The
 * constructor looks up each view by resource ID under the given root view and casts it where the
 * field needs a specific type. It also stores the fragment so that unbind can find it. unbind
 * clears the stored fragment first and then sets every bound field to null, so a second call
 * throws instead of running again.
 */
package com.garverex.kewe.fragment.story;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;
import com.garverex.kewe.view.story.RecyclerViewFastScroller;
import com.garverex.kewe.view.story.StoryStickerBar;

public class StoryStickerFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind; it also serves as the flag for
   * whether bindings are still live.
   */
  private StoryStickerFragment target;

  @UiThread
  public StoryStickerFragment_ViewBinding(StoryStickerFragment target, View sources) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is missing from the layout or the view is of another
    // class; the quoted field name appears in that error message.
    target.mSearchEditText = Utils.findRequiredViewAsType(sources, R.id.search, "field 'mSearchEditText'", EditText.class);
    // Container and button fields need only a plain View, so no cast is requested for them.
    target.mGridContainer = Utils.findRequiredView(sources, R.id.stickers_grid_container, "field 'mGridContainer'");
    target.mGrid = Utils.findRequiredViewAsType(sources, R.id.stickers_grid, "field 'mGrid'", RecyclerView.class);
    target.mFastScroller = Utils.findRequiredViewAsType(sources, R.id.fast_scroller, "field 'mFastScroller'", RecyclerViewFastScroller.class);
    target.mStickersBar = Utils.findRequiredViewAsType(sources, R.id.bar, "field 'mStickersBar'", StoryStickerBar.class);
    target.mCloseButton = Utils.findRequiredView(sources, R.id.btn_stickers_close, "field 'mCloseButton'");
    target.mSoundButton = Utils.findRequiredView(sources, R.id.btn_stickers_sound, "field 'mSoundButton'");
    target.mTextButton = Utils.findRequiredView(sources, R.id.btn_stickers_text, "field 'mTextButton'");
    target.mEmojiButton = Utils.findRequiredView(sources, R.id.btn_stickers_emoji, "field 'mEmojiButton'");
    target.mDrawButton = Utils.findRequiredView(sources, R.id.btn_stickers_draw, "field 'mDrawButton'");
    target.mEmptyView = Utils.findRequiredViewAsType(sources, R.id.empty, "field 'mEmptyView'", TextView.class);
    target.mEmptyRecentView = Utils.findRequiredView(sources, R.id.empty_recent, "field 'mEmptyRecentView'");
    target.mEmojiPreviewContainer = Utils.findRequiredView(sources, R.id.emoji_preview_container, "field 'mEmojiPreviewContainer'");
    target.mEmojiPreview = Utils.findRequiredViewAsType(sources, R.id.emoji_preview, "field 'mEmojiPreview'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoryStickerFragment target = this.target;
    // The field is read into a local and then cleared, so a repeat unbind fails at this check and
    // never touches the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting every field to null drops the fragment's references to the view hierarchy once it is
    // unbound.
    target.mSearchEditText = null;
    target.mGridContainer = null;
    target.mGrid = null;
    target.mFastScroller = null;
    target.mStickersBar = null;
    target.mCloseButton = null;
    target.mSoundButton = null;
    target.mTextButton = null;
    target.mEmojiButton = null;
    target.mDrawButton = null;
    target.mEmptyView = null;
    target.mEmptyRecentView = null;
    target.mEmojiPreviewContainer = null;
    target.mEmojiPreview = null;
  }
}
