/*
 * Butter Knife view binding for PostDetailView: the constructor looks up seventeen child views by
 * id in the source view and assigns them to the target's fields, and unbind clears them all and
 * drops the target reference. unbind may run only once; a second call throws
 * IllegalStateException.
 */
package com.garverex.kewe.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;
import com.garverex.kewe.view.draw.CanvasView;
import com.garverex.kewe.view.draw.ReplayButton;

public class PostDetailView_ViewBinding implements Unbinder {
  private PostDetailView target;

  @UiThread
  public PostDetailView_ViewBinding(PostDetailView target) {
    // The one-argument form uses the target itself as the source, so the ids are searched within
    // PostDetailView's own view hierarchy.
    this(target, target);
  }

  @UiThread
  public PostDetailView_ViewBinding(PostDetailView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is absent or the view has another
    // type, so the layout must hold every id below with a matching view class.
    target.image = Utils.findRequiredViewAsType(source, R.id.post_image, "field 'image'", ImageView.class);
    target.drawing = Utils.findRequiredViewAsType(source, R.id.post_drawing, "field 'drawing'", CanvasView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.post_text, "field 'text'", AutoResizeTextView.class);
    target.link = Utils.findRequiredViewAsType(source, R.id.post_link, "field 'link'", PostLinkView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.post_image_progress, "field 'progress'", ProgressView.class);
    target.likeLarge = Utils.findRequiredViewAsType(source, R.id.post_like_large, "field 'likeLarge'", ImageView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.post_description, "field 'description'", TextView.class);
    target.likes = Utils.findRequiredViewAsType(source, R.id.post_likes, "field 'likes'", TextView.class);
    target.comments = Utils.findRequiredViewAsType(source, R.id.post_comments, "field 'comments'", TextView.class);
    target.rekes = Utils.findRequiredViewAsType(source, R.id.post_rekes, "field 'rekes'", TextView.class);
    target.actions = Utils.findRequiredViewAsType(source, R.id.post_actions, "field 'actions'", ViewGroup.class);
    target.like = Utils.findRequiredViewAsType(source, R.id.post_like, "field 'like'", ImageView.class);
    target.comment = Utils.findRequiredViewAsType(source, R.id.post_comment, "field 'comment'", ImageView.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.post_share, "field 'share'", ImageView.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.post_more, "field 'more'", ImageView.class);
    target.replay = Utils.findRequiredViewAsType(source, R.id.replay, "field 'replay'", ReplayButton.class);
    target.retry = Utils.findRequiredViewAsType(source, R.id.retry, "field 'retry'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading target into a local and nulling the field before clearing means a second unbind
    // finds null and throws instead of clearing again.
    PostDetailView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // After this the target's view fields are null, so the views can be collected and later uses
    // in the target see null.
    target.image = null;
    target.drawing = null;
    target.text = null;
    target.link = null;
    target.progress = null;
    target.likeLarge = null;
    target.description = null;
    target.likes = null;
    target.comments = null;
    target.rekes = null;
    target.actions = null;
    target.like = null;
    target.comment = null;
    target.share = null;
    target.more = null;
    target.replay = null;
    target.retry = null;
  }
}
