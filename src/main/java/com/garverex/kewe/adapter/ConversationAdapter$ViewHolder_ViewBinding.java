/*
 * Looks up each view of a chat message row by id in the given root view and assigns it to the
 * matching field of a ConversationAdapter.ViewHolder, then clears those fields again on unbind.
 * The constructor does all lookups at once. A missing id or a view of the wrong class makes the
 * lookup throw, and the error message names the field. The binding keeps the holder it filled, and
 * unbind uses that reference both to null the holder's view fields and to detect a repeated call.
 */
package com.garverex.kewe.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;
import com.garverex.kewe.view.TypingIndicatorView;

public class ConversationAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder that was filled by the constructor; unbind sets it to null, which is how a second
   * unbind is detected.
   */
  private ConversationAdapter.ViewHolder target;

  @UiThread
  public ConversationAdapter$ViewHolder_ViewBinding(ConversationAdapter.ViewHolder target, View source) {
    this.target = target;

    // The quoted field description is only used in the error raised when the id is missing or the
    // view has another class; bubble below is fetched without a type check because its field is a
    // plain View.
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
    target.bubble = Utils.findRequiredView(source, R.id.bubble, "field 'bubble'");
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.body = Utils.findRequiredViewAsType(source, R.id.message_body, "field 'body'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.message_state, "field 'state'", TextView.class);
    target.typingIndicator = Utils.findRequiredViewAsType(source, R.id.typing_indicator, "field 'typingIndicator'", TypingIndicatorView.class);
    target.attachment = Utils.findRequiredViewAsType(source, R.id.attachment, "field 'attachment'", FrameLayout.class);
    target.sticker = Utils.findRequiredViewAsType(source, R.id.sticker, "field 'sticker'", ImageView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.storyThumbnail = Utils.findRequiredViewAsType(source, R.id.story_thumbnail, "field 'storyThumbnail'", ImageView.class);
    target.storyLabel = Utils.findRequiredViewAsType(source, R.id.story_reply_label, "field 'storyLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local and clear the field before touching the holder, so any later unbind finds
    // null and throws instead of clearing twice.
    ConversationAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.bubble = null;
    target.time = null;
    target.body = null;
    target.state = null;
    target.typingIndicator = null;
    target.attachment = null;
    target.sticker = null;
    target.image = null;
    target.progress = null;
    target.storyThumbnail = null;
    target.storyLabel = null;
  }
}
