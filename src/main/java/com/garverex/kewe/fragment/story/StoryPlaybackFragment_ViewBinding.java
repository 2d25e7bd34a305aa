/*
 * Binds the views of the story playback screen with Butter Knife. The constructor finds each view
 * by resource id in the inflated layout and stores it in a fragment field, cast to the class
 * given. unbind() then clears each of those fields and drops the target, and a second call throws.
 * Build one binding per inflated layout, on the main thread, and unbind it once when that layout
 * is torn down.
 */
package com.garverex.kewe.fragment.story;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;
import com.garverex.kewe.view.ProgressView;
import com.garverex.kewe.view.story.BackEventEditText;
import com.garverex.kewe.view.story.StoryCanvasView;
import com.garverex.kewe.view.story.StoryProgressView;

public class StoryPlaybackFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and set to null by the first unbind(); a null value marks the binding
     * as already cleared.
     */
    private StoryPlaybackFragment target;

    /**
     * Every lookup is required, so the layout passed as source must contain each id below, or
     * construction fails with an exception naming the missing field.
     */
    @UiThread
    public StoryPlaybackFragment_ViewBinding(StoryPlaybackFragment target, View source) {
        this.target = target;

        target.mPlayback = Utils.findRequiredView(source, R.id.playback, "field 'mPlayback'");
        // The image view and the TextureView for the player are bound separately, so the fragment
        // keeps direct references to both.
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImageView'", ImageView.class);
        target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'mPlayerView'", TextureView.class);
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", ImageView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
        target.mBadge = Utils.findRequiredViewAsType(source, R.id.badge, "field 'mBadge'", ImageView.class);
        target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
        // StoryProgressView, ProgressView and StoryCanvasView are custom types, so the class
        // argument must match what the layout declares under these ids.
        target.mStoryProgress = Utils.findRequiredViewAsType(source, R.id.story_progress, "field 'mStoryProgress'", StoryProgressView.class);
        target.mLoader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'mLoader'", ProgressView.class);
        target.mCloseButton = Utils.findRequiredView(source, R.id.btn_close, "field 'mCloseButton'");
        target.mOverlays = Utils.findRequiredViewAsType(source, R.id.overlays, "field 'mOverlays'", FrameLayout.class);
        target.mCanvas = Utils.findRequiredViewAsType(source, R.id.canvas, "field 'mCanvas'", StoryCanvasView.class);
        // Back area and overflow are plain Views with no cast.
        target.mBackArea = Utils.findRequiredView(source, R.id.back_area, "field 'mBackArea'");
        target.mOverflow = Utils.findRequiredView(source, R.id.overflow, "field 'mOverflow'");
        // The message label, its container, the BackEventEditText field and the send view are four
        // separate required views.
        target.mMessageLabel = Utils.findRequiredViewAsType(source, R.id.message_label, "field 'mMessageLabel'", TextView.class);
        target.mMessageContainer = Utils.findRequiredView(source, R.id.message_field_container, "field 'mMessageContainer'");
        // Bound as BackEventEditText, so the layout must use that class for message_field or the
        // cast fails.
        target.mMessageField = Utils.findRequiredViewAsType(source, R.id.message_field, "field 'mMessageField'", BackEventEditText.class);
        target.mMessageSend = Utils.findRequiredView(source, R.id.message_send, "field 'mMessageSend'");
        target.mOverlay = Utils.findRequiredView(source, R.id.overlay, "field 'mOverlay'");
        target.mPosting = Utils.findRequiredView(source, R.id.posting, "field 'mPosting'");
        // Bound as a TextView so the fragment can set the count text directly.
        target.mViewsCount = Utils.findRequiredViewAsType(source, R.id.views_count, "field 'mViewsCount'", TextView.class);
        target.mKeyboardOverlay = Utils.findRequiredView(source, R.id.keyboard_overlay, "field 'mKeyboardOverlay'");
        target.mTop = Utils.findRequiredView(source, R.id.top, "field 'mTop'");
        target.mBottom = Utils.findRequiredView(source, R.id.bottom, "field 'mBottom'");
        // The failure view and the retry button are required even though the fragment may not show
        // them.
        target.mFailedView = Utils.findRequiredView(source, R.id.failed, "field 'mFailedView'");
        target.mRetryButton = Utils.findRequiredView(source, R.id.retry, "field 'mRetryButton'");
    }

    @Override
    @CallSuper
    public void unbind() {
        // The member is cleared before the fields, so only the local copy can reach the fragment
        // from here on.
        StoryPlaybackFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Mirrors the constructor field for field; a field added to one list must be added to the
        // other.
        target.mPlayback = null;
        target.mImageView = null;
        target.mPlayerView = null;
        target.mAvatar = null;
        target.mName = null;
        target.mBadge = null;
        target.mTime = null;
        target.mStoryProgress = null;
        target.mLoader = null;
        target.mCloseButton = null;
        target.mOverlays = null;
        target.mCanvas = null;
        target.mBackArea = null;
        target.mOverflow = null;
        target.mMessageLabel = null;
        target.mMessageContainer = null;
        target.mMessageField = null;
        target.mMessageSend = null;
        target.mOverlay = null;
        target.mPosting = null;
        target.mViewsCount = null;
        target.mKeyboardOverlay = null;
        target.mTop = null;
        target.mBottom = null;
        target.mFailedView = null;
        target.mRetryButton = null;
    }
}
