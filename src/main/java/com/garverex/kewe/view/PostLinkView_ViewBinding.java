/*
 * Finds each of PostLinkView's eighteen bound child views by id and stores them in its fields;
 * unbind sets all of them back to null. Fields declared as plain View use findRequiredView. Fields
 * with a concrete type use findRequiredViewAsType, which also casts the view to the given class.
 * The one-argument constructor passes the view itself as the root to search.
 */
package com.garverex.kewe.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class PostLinkView_ViewBinding implements Unbinder {
  private PostLinkView target;

  @UiThread
  public PostLinkView_ViewBinding(PostLinkView target) {
    this(target, target);
  }

  @UiThread
  public PostLinkView_ViewBinding(PostLinkView target, View source) {
    this.target = target;

    // The quoted text names the field in the error raised when the layout has no view with this
    // id.
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.play = Utils.findRequiredView(source, R.id.btn_play, "field 'play'");
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
    // This must resolve here, because PostLinkView's init configures the WebView's settings right
    // after binding.
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.audioPreview = Utils.findRequiredView(source, R.id.preview_audio, "field 'audioPreview'");
    target.videoPreview = Utils.findRequiredView(source, R.id.preview_video, "field 'videoPreview'");
    target.artist = Utils.findRequiredViewAsType(source, R.id.artist, "field 'artist'", TextView.class);
    target.song = Utils.findRequiredViewAsType(source, R.id.song, "field 'song'", TextView.class);
    target.audioDuration = Utils.findRequiredViewAsType(source, R.id.audio_duration, "field 'audioDuration'", TextView.class);
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
    target.metadata = Utils.findRequiredView(source, R.id.metadata, "field 'metadata'");
    target.serviceTitle = Utils.findRequiredViewAsType(source, R.id.service_title, "field 'serviceTitle'", TextView.class);
    target.serviceThumb = Utils.findRequiredViewAsType(source, R.id.service_thumb, "field 'serviceThumb'", ImageView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.songPlay = Utils.findRequiredView(source, R.id.song_play, "field 'songPlay'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PostLinkView target = this.target;
    // A second unbind throws. target is nulled first, so every later call hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Afterwards every bound field of the PostLinkView is null, so none of its methods that touch
    // those views may run.
    target.container = null;
    target.thumbnail = null;
    target.play = null;
    target.title = null;
    target.subtitle = null;
    target.duration = null;
    target.webview = null;
    target.audioPreview = null;
    target.videoPreview = null;
    target.artist = null;
    target.song = null;
    target.audioDuration = null;
    target.cover = null;
    target.metadata = null;
    target.serviceTitle = null;
    target.serviceThumb = null;
    target.progress = null;
    target.songPlay = null;
  }
}
