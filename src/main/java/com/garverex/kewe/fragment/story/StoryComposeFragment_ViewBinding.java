/*
 * Binds the views of the story compose screen with Butter Knife. The constructor looks up each
 * view by its resource id in the inflated layout and writes it straight into a field of the
 * fragment, and unbind() sets those same fields back to null. The two share only the target
 * reference, which the constructor sets and unbind() clears. The binding is created once, after
 * the layout exists, and unbound once, before the views go away.
 */
package com.garverex.kewe.fragment.story;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;
import com.garverex.kewe.view.story.ColorToolbar;
import com.garverex.kewe.view.story.DrawingToolbar;
import com.garverex.kewe.view.story.StoryCameraKitContainerView;
import com.garverex.kewe.view.story.StoryCaptureButton;
import com.garverex.kewe.view.story.StoryPreviewContainerView;
import com.garverex.kewe.view.story.StoryPublishButton;
import com.garverex.kewe.view.story.StoryTimeView;

/**
 * Instances are tied to exactly one fragment and one inflated view tree, so a new binding is
 * needed each time the fragment's layout is inflated again.
 */
public class StoryComposeFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind(), and null afterwards; unbind() uses this
     * to reject a second call.
     */
    private StoryComposeFragment target;

    /**
     * Must run on the main thread and after the layout containing every id below has been
     * inflated, since each lookup is required and fails with an exception naming the field when
     * the id is not found in source.
     */
    @UiThread
    public StoryComposeFragment_ViewBinding(StoryComposeFragment target, View source) {
        this.target = target;

        // Butter Knife's findRequiredViewAsType finds the view by id and casts it to the given
        // class; a view of the wrong type fails with an exception that includes the quoted field
        // description, so changing a view's class in the layout means changing the class argument
        // here too.
        target.mFrame = Utils.findRequiredViewAsType(source, R.id.frame, "field 'mFrame'", ViewGroup.class);
        target.mContentContainer = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContentContainer'", ViewGroup.class);
        target.mTimeView = Utils.findRequiredViewAsType(source, R.id.time_view, "field 'mTimeView'", StoryTimeView.class);
        target.mCaptureView = Utils.findRequiredViewAsType(source, R.id.view_capture, "field 'mCaptureView'", StoryCaptureButton.class);
        // findRequiredView returns a plain View with no cast, so the fragment field only needs to
        // be a View; it is still required to exist.
        target.mGalleryButton = Utils.findRequiredView(source, R.id.btn_camera_gallery, "field 'mGalleryButton'");
        target.mCameraModeButton = Utils.findRequiredViewAsType(source, R.id.btn_camera_mode, "field 'mCameraModeButton'", ImageView.class);
        target.mCameraCloseButton = Utils.findRequiredView(source, R.id.btn_camera_close, "field 'mCameraCloseButton'");
        target.mPreviewCloseButton = Utils.findRequiredView(source, R.id.btn_preview_close, "field 'mPreviewCloseButton'");
        target.mBottomContainer = Utils.findRequiredView(source, R.id.bottom_container, "field 'mBottomContainer'");
        target.mNavigationBackground = Utils.findRequiredView(source, R.id.navigation_bg, "field 'mNavigationBackground'");
        // The camera and preview containers are custom view classes, so a lookup fails if the
        // layout declares a different view type under these ids.
        target.mCameraView = Utils.findRequiredViewAsType(source, R.id.camera, "field 'mCameraView'", StoryCameraKitContainerView.class);
        target.mPreview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'mPreview'", StoryPreviewContainerView.class);
        target.mCameraFlipButton = Utils.findRequiredView(source, R.id.btn_camera, "field 'mCameraFlipButton'");
        target.mCameraFlipButtonImage = Utils.findRequiredViewAsType(source, R.id.btn_camera_image, "field 'mCameraFlipButtonImage'", ImageView.class);
        target.mFlashButton = Utils.findRequiredViewAsType(source, R.id.btn_flash, "field 'mFlashButton'", ImageView.class);
        target.mTextButton = Utils.findRequiredView(source, R.id.btn_text, "field 'mTextButton'");
        target.mEmojiButton = Utils.findRequiredView(source, R.id.btn_emoji, "field 'mEmojiButton'");
        target.mDrawButton = Utils.findRequiredView(source, R.id.btn_draw, "field 'mDrawButton'");
        target.mSoundButton = Utils.findRequiredViewAsType(source, R.id.btn_sound, "field 'mSoundButton'", ImageView.class);
        target.mSaveButton = Utils.findRequiredView(source, R.id.btn_save, "field 'mSaveButton'");
        target.mPublishButton = Utils.findRequiredViewAsType(source, R.id.btn_publish, "field 'mPublishButton'", StoryPublishButton.class);
        // The color and sticker pickers each bind a container and a separate background frame, so
        // both ids must exist in the layout even if only one of them is shown.
        target.mColorPickerContainer = Utils.findRequiredViewAsType(source, R.id.color_picker_container, "field 'mColorPickerContainer'", FrameLayout.class);
        target.mColorPickerBackground = Utils.findRequiredViewAsType(source, R.id.color_picker_bg, "field 'mColorPickerBackground'", FrameLayout.class);
        target.mStickerPickerContainer = Utils.findRequiredViewAsType(source, R.id.sticker_picker_container, "field 'mStickerPickerContainer'", FrameLayout.class);
        target.mStickerPickerBackground = Utils.findRequiredViewAsType(source, R.id.sticker_picker_bg, "field 'mStickerPickerBackground'", FrameLayout.class);
        // The drawing and color toolbars are bound by their custom types, so the fragment can call
        // their own methods without casting.
        target.mDrawingToolbar = Utils.findRequiredViewAsType(source, R.id.drawing_toolbar, "field 'mDrawingToolbar'", DrawingToolbar.class);
        target.mColorToolbar = Utils.findRequiredViewAsType(source, R.id.color_toolbar, "field 'mColorToolbar'", ColorToolbar.class);
        // The drawing, preview, camera and text modes each bind their own top and bottom groups as
        // ViewGroup, so any layout used for these ids must be a container.
        target.mDrawingTop = Utils.findRequiredViewAsType(source, R.id.drawing_top, "field 'mDrawingTop'", ViewGroup.class);
        target.mDrawingCloseButton = Utils.findRequiredView(source, R.id.btn_drawing_close, "field 'mDrawingCloseButton'");
        target.mDrawingDoneButton = Utils.findRequiredView(source, R.id.btn_drawing_done, "field 'mDrawingDoneButton'");
        target.mPreviewTop = Utils.findRequiredViewAsType(source, R.id.preview_top, "field 'mPreviewTop'", ViewGroup.class);
        target.mCameraTop = Utils.findRequiredViewAsType(source, R.id.camera_top, "field 'mCameraTop'", ViewGroup.class);
        target.mCameraBottom = Utils.findRequiredViewAsType(source, R.id.camera_bottom, "field 'mCameraBottom'", ViewGroup.class);
        // camera_bottom_black is bound as a plain View, separate from the camera_bottom ViewGroup
        // above.
        target.mCameraBottomBlack = Utils.findRequiredView(source, R.id.camera_bottom_black, "field 'mCameraBottomBlack'");
        target.mPreviewBottom = Utils.findRequiredViewAsType(source, R.id.preview_bottom, "field 'mPreviewBottom'", ViewGroup.class);
        target.mTextTop = Utils.findRequiredViewAsType(source, R.id.text_top, "field 'mTextTop'", ViewGroup.class);
        target.mTextCloseButton = Utils.findRequiredView(source, R.id.btn_text_close, "field 'mTextCloseButton'");
        target.mTextDoneButton = Utils.findRequiredView(source, R.id.btn_text_done, "field 'mTextDoneButton'");
        // The text weight button is bound as a TextView, unlike the other text mode buttons which
        // are plain Views.
        target.mTextWeightButton = Utils.findRequiredViewAsType(source, R.id.btn_text_weight, "field 'mTextWeightButton'", TextView.class);
        // The tooltip overlay, its foreground and the tooltip itself are three separate required
        // views.
        target.mTooltipOverlay = Utils.findRequiredView(source, R.id.tooltip_overlay, "field 'mTooltipOverlay'");
        target.mTooltipFontWeightForeground = Utils.findRequiredView(source, R.id.tooltip_font_weight_foreground, "field 'mTooltipFontWeightForeground'");
        target.mTooltipFontWeight = Utils.findRequiredView(source, R.id.tooltip_font_weight, "field 'mTooltipFontWeight'");
        target.mBlackOverlay = Utils.findRequiredView(source, R.id.black_overlay, "field 'mBlackOverlay'");
        target.mFocusOverlay = Utils.findRequiredView(source, R.id.focus_overlay, "field 'mFocusOverlay'");
        // Required like all the others, so a layout variant without the camera roll container or
        // the camera mode tutorial fails at bind time, not when it is first used.
        target.mCameraRollContainer = Utils.findRequiredViewAsType(source, R.id.camera_roll_container, "field 'mCameraRollContainer'", FrameLayout.class);
        target.mCameraModeTutorial = Utils.findRequiredViewAsType(source, R.id.tutorial_camera_mode, "field 'mCameraModeTutorial'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copies the target to a local before clearing the member, so the field writes below still
        // reach the fragment after this binding has let go of it.
        StoryComposeFragment target = this.target;
        // A second call finds null and throws, which is how double unbinding is detected, for
        // example when it is called from both onDestroyView and a later cleanup.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is cleared here, so the fragment holds no views after
        // its layout is destroyed; a field added above must also be added to this list.
        target.mFrame = null;
        target.mContentContainer = null;
        target.mTimeView = null;
        target.mCaptureView = null;
        target.mGalleryButton = null;
        target.mCameraModeButton = null;
        target.mCameraCloseButton = null;
        target.mPreviewCloseButton = null;
        target.mBottomContainer = null;
        target.mNavigationBackground = null;
        target.mCameraView = null;
        target.mPreview = null;
        target.mCameraFlipButton = null;
        target.mCameraFlipButtonImage = null;
        target.mFlashButton = null;
        target.mTextButton = null;
        target.mEmojiButton = null;
        target.mDrawButton = null;
        target.mSoundButton = null;
        target.mSaveButton = null;
        target.mPublishButton = null;
        target.mColorPickerContainer = null;
        target.mColorPickerBackground = null;
        target.mStickerPickerContainer = null;
        target.mStickerPickerBackground = null;
        target.mDrawingToolbar = null;
        target.mColorToolbar = null;
        target.mDrawingTop = null;
        target.mDrawingCloseButton = null;
        target.mDrawingDoneButton = null;
        target.mPreviewTop = null;
        target.mCameraTop = null;
        target.mCameraBottom = null;
        target.mCameraBottomBlack = null;
        target.mPreviewBottom = null;
        target.mTextTop = null;
        target.mTextCloseButton = null;
        target.mTextDoneButton = null;
        target.mTextWeightButton = null;
        target.mTooltipOverlay = null;
        target.mTooltipFontWeightForeground = null;
        target.mTooltipFontWeight = null;
        target.mBlackOverlay = null;
        target.mFocusOverlay = null;
        target.mCameraRollContainer = null;
        target.mCameraModeTutorial = null;
    }
}
