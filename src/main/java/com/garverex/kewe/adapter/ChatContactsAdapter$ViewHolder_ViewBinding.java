/*
 * Connects a chat-contact row's view holder to its layout. The constructor looks up each child
 * view by resource id under the given root and stores it in the holder's fields, and unbind clears
 * those fields again. Calls must be paired: after the constructor fills the fields, unbind may run
 * only once, and a second call throws because the target reference is already gone.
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
import com.garverex.kewe.view.TypingIndicatorView;

public class ChatContactsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChatContactsAdapter.ViewHolder target;

  @UiThread
  public ChatContactsAdapter$ViewHolder_ViewBinding(ChatContactsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws with the field name in its message if the id is absent from source or the
    // view has another type, so a layout mismatch shows up when the holder is bound rather than
    // later as a null field.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'avatar'", ImageView.class);
    target.initials = Utils.findRequiredViewAsType(source, R.id.user_avatar_initials, "field 'initials'", TextView.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.user_indicator, "field 'indicator'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.user_username, "field 'username'", TextView.class);
    target.body = Utils.findRequiredViewAsType(source, R.id.message_body, "field 'body'", TextView.class);
    target.timestamp = Utils.findRequiredViewAsType(source, R.id.message_timestamp, "field 'timestamp'", TextView.class);
    target.unread = Utils.findRequiredViewAsType(source, R.id.unread_count, "field 'unread'", TextView.class);
    // checkbox and content are fetched as plain views with no class check, unlike the typed
    // lookups around them.
    target.checkbox = Utils.findRequiredView(source, R.id.chats_switch, "field 'checkbox'");
    target.content = Utils.findRequiredView(source, R.id.message_content, "field 'content'");
    target.state = Utils.findRequiredViewAsType(source, R.id.chat_state, "field 'state'", ImageView.class);
    target.typingIndicator = Utils.findRequiredViewAsType(source, R.id.typing_indicator, "field 'typingIndicator'", TypingIndicatorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatContactsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind hit the check above, and nulling
    // each field drops the holder's references to the row's views.
    this.target = null;

    target.avatar = null;
    target.initials = null;
    target.indicator = null;
    target.username = null;
    target.body = null;
    target.timestamp = null;
    target.unread = null;
    target.checkbox = null;
    target.content = null;
    target.state = null;
    target.typingIndicator = null;
  }
}
