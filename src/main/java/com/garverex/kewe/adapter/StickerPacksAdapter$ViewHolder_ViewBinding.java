/*
 * Copies the views of one sticker-pack row into the fields of a StickerPacksAdapter.ViewHolder and
 * clears them again. The constructor looks each view up by id in the row's root view and assigns
 * it to the holder. unbind nulls the same eight fields and drops its reference to the holder, so
 * it can succeed only once per binding.
 */
package com.garverex.kewe.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class StickerPacksAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StickerPacksAdapter.ViewHolder target;

  @UiThread
  public StickerPacksAdapter$ViewHolder_ViewBinding(StickerPacksAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws an exception naming the field if the layout lacks that id, so an
    // id missing from item_sticker_pack breaks row creation at once instead of leaving a null
    // field.
    target.handle = Utils.findRequiredView(source, R.id.handle, "field 'handle'");
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.badge = Utils.findRequiredView(source, R.id.badge, "field 'badge'");
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.download = Utils.findRequiredViewAsType(source, R.id.button_download, "field 'download'", ImageView.class);
    target.downloaded = Utils.findRequiredViewAsType(source, R.id.icon_downloaded, "field 'downloaded'", ImageView.class);
    target.downloadContainer = Utils.findRequiredView(source, R.id.button_download_container, "field 'downloadContainer'");
    target.downloadedContainer = Utils.findRequiredView(source, R.id.button_downloaded_container, "field 'downloadedContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    StickerPacksAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.handle = null;
    target.thumbnail = null;
    target.badge = null;
    target.title = null;
    target.download = null;
    target.downloaded = null;
    target.downloadContainer = null;
    target.downloadedContainer = null;
  }
}
