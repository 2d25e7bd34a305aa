package com.garverex.kewe.fragment.story;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Region;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.birbit.android.jobqueue.JobManager;
import com.squareup.otto.Bus;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.activity.PhotoEditorActivity;
import com.garverex.kewe.activity.StoryStickerActivity;
import com.garverex.kewe.adapter.StoryFiltersAdapter;
import com.garverex.kewe.data.entity.GalleryPhoto;
import com.garverex.kewe.data.entity.PhotoFilter;
import com.garverex.kewe.data.entity.Sticker;
import com.garverex.kewe.data.entity.StickerPack;
import com.garverex.kewe.data.entity.Story;
import com.garverex.kewe.data.entity.sticker.DynamicSticker;
import com.garverex.kewe.fragment.BackPressable;
import com.garverex.kewe.fragment.BaseFragment;
import com.garverex.kewe.helper.ColorPresetsHelper;
import com.garverex.kewe.helper.PhotoFilterHelper;
import com.garverex.kewe.helper.TutorialHelper;
import com.garverex.kewe.mvp.story.PublishStoryJob;
import com.garverex.kewe.mvp.story.StoryComposePresenter;
import com.garverex.kewe.mvp.story.StoryComposeView;
import com.garverex.kewe.mvp.story.StoryPublishEvent;
import com.garverex.kewe.other.SimpleAnimatorListener;
import com.garverex.kewe.util.Utils;
import com.garverex.kewe.util.keyboardheight.KeyboardHeightObserver;
import com.garverex.kewe.util.keyboardheight.KeyboardHeightProvider;
import com.garverex.kewe.view.draw.CanvasView;
import com.garverex.kewe.view.story.ColorPresets;
import com.garverex.kewe.view.story.ColorToolbar;
import com.garverex.kewe.view.story.DrawingToolbar;
import com.garverex.kewe.view.story.StoryCameraKitContainerView;
import com.garverex.kewe.view.story.StoryCaptureButton;
import com.garverex.kewe.view.story.StoryPreviewContainerView;
import com.garverex.kewe.view.story.StoryPublishButton;
import com.garverex.kewe.view.story.StoryTimeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * View half of the compose screen: it is the presenter's StoryComposeView, handles back presses,
 * receives keyboard height changes and camera roll callbacks, and casts its host activity to
 * MainActivity for pager control and for returning to the main screen.
 */
public class StoryComposeFragment extends BaseFragment implements StoryComposeView, BackPressable,
        KeyboardHeightObserver, StoryCameraRollFragment.StoryCameraRollListener {

    /**
     * Tag used by showCamera, showPreview and resetCamera; the other log calls in this class pass
     * a literal tag instead.
     */
    private static final String TAG = "StoryCameraActivity";

    /**
     * Request code sent with the permission request in initCamera.
     */
    private static final int REQUEST_PERMISSIONS = 10;
    /**
     * Handled in onActivityResult: RESULT_OK returns the host to its main screen.
     */
    private static final int REQUEST_PUBLISH = 20;
    /**
     * Used when starting StoryStickerActivity for a result; onActivityResult turns the returned
     * extras into an emoji or sticker overlay.
     */
    private static final int REQUEST_STICKER = 30;

    @BindView(R.id.content)
    ViewGroup mContentContainer;
    /**
     * Given a bottom margin equal to the navigation bar height in onViewCreated, so its content
     * ends above the bar.
     */
    @BindView(R.id.frame)
    ViewGroup mFrame;

    /**
     * Covers the camera while it is not running: it is made opaque when the page is hidden and
     * faded out once the camera reports that it has opened.
     */
    @BindView(R.id.black_overlay)
    View mBlackOverlay;
    /**
     * Touch surface over the camera for tap-to-focus, double tap and vertical swipes that open or
     * close the camera roll. It is visible only in the camera state.
     */
    @BindView(R.id.focus_overlay)
    View mFocusOverlay;

    /**
     * Camera wrapper that handles preview, capture, recording, zoom, flash and focus. Its
     * CameraListener callbacks drive the move from capture to preview.
     */
    @BindView(R.id.camera)
    StoryCameraKitContainerView mCameraView;

    @BindView(R.id.camera_top)
    ViewGroup mCameraTop;
    @BindView(R.id.camera_bottom)
    ViewGroup mCameraBottom;
    @BindView(R.id.tutorial_camera_mode)
    TextView mCameraModeTutorial;
    @BindView(R.id.btn_camera_mode)
    ImageView mCameraModeButton;
    @BindView(R.id.btn_flash)
    ImageView mFlashButton;
    @BindView(R.id.time_view)
    StoryTimeView mTimeView;
    @BindView(R.id.btn_camera_gallery)
    View mGalleryButton;
    @BindView(R.id.btn_camera)
    View mCameraFlipButton;
    @BindView(R.id.btn_camera_image)
    ImageView mCameraFlipButtonImage;
    @BindView(R.id.btn_camera_close)
    View mCameraCloseButton;
    /**
     * Capture button. The touch listener set in initCameraViews turns taps, holds and upward drags
     * into photo, video and zoom, and its publish animation turns it into the publish button.
     */
    @BindView(R.id.view_capture)
    StoryCaptureButton mCaptureView;
    /**
     * Shown in place of the capture button once the preview is up. It publishes when clicked and
     * also acts as the trash target for dragged overlays.
     */
    @BindView(R.id.btn_publish)
    StoryPublishButton mPublishButton;
    /**
     * Black band under the capture controls. It slides into place in CAMERA mode and slides out
     * and is hidden in STORY mode.
     */
    @BindView(R.id.camera_bottom_black)
    View mCameraBottomBlack;

    @BindView(R.id.preview_top)
    ViewGroup mPreviewTop;
    @BindView(R.id.preview_bottom)
    ViewGroup mPreviewBottom;
    /**
     * Preview surface that shows the captured or chosen image or video and holds the overlays, the
     * drawing canvas, the filter and the sound state.
     */
    @BindView(R.id.preview)
    StoryPreviewContainerView mPreview;
    @BindView(R.id.btn_text)
    View mTextButton;
    @BindView(R.id.btn_emoji)
    View mEmojiButton;
    @BindView(R.id.btn_draw)
    View mDrawButton;
    @BindView(R.id.btn_sound)
    ImageView mSoundButton;
    @BindView(R.id.btn_preview_close)
    View mPreviewCloseButton;
    @BindView(R.id.btn_save)
    View mSaveButton;
    @BindView(R.id.text_top)
    ViewGroup mTextTop;
    @BindView(R.id.btn_text_close)
    View mTextCloseButton;
    @BindView(R.id.btn_text_done)
    View mTextDoneButton;
    @BindView(R.id.btn_text_weight)
    TextView mTextWeightButton;
    @BindView(R.id.drawing_top)
    ViewGroup mDrawingTop;
    @BindView(R.id.btn_drawing_close)
    View mDrawingCloseButton;
    @BindView(R.id.btn_drawing_done)
    View mDrawingDoneButton;
    @BindView(R.id.drawing_toolbar)
    DrawingToolbar mDrawingToolbar;
    @BindView(R.id.color_toolbar)
    ColorToolbar mColorToolbar;
    /**
     * Hosts ColorPickerFragment. It slides up from below the screen in openColorPicker and back
     * down in closeColorPicker.
     */
    @BindView(R.id.color_picker_container)
    FrameLayout mColorPickerContainer;
    @BindView(R.id.color_picker_bg)
    FrameLayout mColorPickerBackground;
    /**
     * Hosts StoryStickerFragment. It is parked below the screen after the first layout and slides
     * between there and zero.
     */
    @BindView(R.id.sticker_picker_container)
    FrameLayout mStickerPickerContainer;
    @BindView(R.id.sticker_picker_bg)
    FrameLayout mStickerPickerBackground;
    @BindView(R.id.navigation_bg)
    View mNavigationBackground;
    @BindView(R.id.bottom_container)
    View mBottomContainer;
    /**
     * Hosts StoryCameraRollFragment. That fragment is added through the child fragment manager,
     * while the color and sticker pickers are added through getFragmentManager.
     */
    @BindView(R.id.camera_roll_container)
    FrameLayout mCameraRollContainer;

    @BindView(R.id.tooltip_font_weight)
    View mTooltipFontWeight;
    @BindView(R.id.tooltip_font_weight_foreground)
    View mTooltipFontWeightForeground;
    @BindView(R.id.tooltip_overlay)
    View mTooltipOverlay;

    @Inject
    JobManager mJobManager;
    @Inject
    StoryComposePresenter mPresenter;
    /**
     * Otto bus that carries StoryPublishEvent after a publish.
     */
    @Inject
    Bus mEventBus;

    /**
     * Created in onCreate with an empty onOrientationChanged, so the enable and disable calls in
     * the camera and preview transitions only start and stop its sensor listening.
     */
    private OrientationEventListener mOrientationEventListener;

    /**
     * Set to true by mLongPressAction only when recording really starts. On release it picks
     * stopRecording instead of takePicture, and it is cleared after each press.
     */
    private boolean mLongPresssed;

    /**
     * Holds the latest save or publish progress dialog; hideStorySaveProgress cancels whichever
     * one was shown last.
     */
    private ProgressDialog mProgressDialog;

    private List<PhotoFilter> mFilters = new ArrayList<>();
    private StoryFiltersAdapter mFiltersAdapter;
    /**
     * Height of the decor view, read in a post after the first layout, so it is zero until then.
     * It sets the off-screen offset of the sticker panel and the divisor in shiftStickers.
     */
    private int mScreenHeight;

    /**
     * Publish button bounds in window coordinates, filled in initTrashRegion and passed to the
     * preview so dragged overlays can be dropped on it.
     */
    private Region mTrashRegion = new Region();
    /**
     * Y of the last ACTION_DOWN on the focus overlay. ACTION_UP compares against it to detect a
     * vertical swipe.
     */
    private float mTouchDownY;
    /**
     * Last Y seen on the capture button. Each ACTION_MOVE adds the change since this value to
     * mMoveY, which makes the zoom drag incremental.
     */
    private float mY;
    /**
     * Reports soft keyboard height changes to onKeyboardHeightChanged. It is started after layout,
     * given an observer only while resumed, and closed in onDestroy.
     */
    private KeyboardHeightProvider mKeyboardHeightProvider;

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Attached first, so that presenter calls made from any later lifecycle step have a view
        // to talk to. The matching detach is in onDestroy.
        mPresenter.attachView(this);

        // The callback body is empty; only enable and disable are called on this listener.
        mOrientationEventListener = new OrientationEventListener(getContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
            }
        };

        // These helpers need a Context, so they are built here instead of at field declaration;
        // getContext() is available once the fragment is attached.
        mPhotoFilterHelper = new PhotoFilterHelper(getContext());
        mTutorialHelper = new TutorialHelper(getContext());
        mColorPresetsHelper = new ColorPresetsHelper(getContext());

        // Used to request transient audio focus when a video preview starts and to give it up on
        // pause or when the player stops.
        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        // Built with the activity now, but start() is deferred to a post in onViewCreated so it
        // runs after the view is attached.
        mKeyboardHeightProvider = new KeyboardHeightProvider(getActivity());

        Log.d("StoryComposeFragment", "onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout holds every @BindView view declared above, including both the camera and the
        // preview layers.
        return inflater.inflate(R.layout.activity_story_camera, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The preview layer starts hidden so that the first state shown is the camera; showPreview
        // reveals it later.
        mPreview.hide();

        // Every listener is installed before mPresenter.onViewCreated below, so any callback the
        // presenter triggers finds the views already wired.
        initCameraViews();
        initPreviewViews();
        initGestureDetector();

        // The frame is lifted by the navigation bar height and the gap is filled by
        // mNavigationBackground. For example, a 144 px bar gives a 144 px bottom margin and a 144
        // px tall background view.
        int navigationHeight = Utils.getNavigationBarHeight(getContext());
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) mFrame.getLayoutParams();
        frameLayoutParams.bottomMargin = navigationHeight;
        mFrame.setLayoutParams(frameLayoutParams);

        {
            // Block-scoped so that p does not clash with the frame's layout params above.
            ViewGroup.LayoutParams p = mNavigationBackground.getLayoutParams();
            p.height = navigationHeight;
            mNavigationBackground.setLayoutParams(p);
        }

        mPresenter.onViewCreated();

        // Posted so the decor view has been measured. The sticker panel and the camera roll are
        // then moved to a Y equal to the screen height; with a 1920 px decor view each one starts
        // 1920 px down, just out of sight.
        view.post(new Runnable() {
            @Override
            public void run() {
                mScreenHeight = getActivity().getWindow().getDecorView().getHeight();
                // The views are checked for null because the posted runnable can run after they
                // have been cleared.
                if (mStickerPickerContainer != null) {
                    mStickerPickerContainer.setTranslationY(mScreenHeight);
                }
                if (mCameraRollContainer != null) {
                    mCameraRollContainer.setY(mScreenHeight);
                }
            }
        });

        Log.d("StoryComposeFragment", "onViewCreated");

        // Deferred until the view is attached, since the provider measures the keyboard against
        // the activity window.
        view.post(new Runnable() {
            @Override
            public void run() {
                Log.d("StoryComposeFragment", "start keyboard height provider");
                mKeyboardHeightProvider.start();
            }
        });
    }

    /**
     * Text colors come from fixed resources, so changes made in the color picker for text are not
     * loaded back here; the pastel and gray pages are shared with the drawing presets.
     */
    private ColorPresets getTextPresets() {
        ColorPresets presets = new ColorPresets();
        presets.colors = getColorArray(R.array.text_colors);
        presets.pastels = getColorArray(R.array.draw_pastels);
        presets.grays = getColorArray(R.array.draw_grays);
        return presets;
    }

    /**
     * The main page of drawing colors comes from ColorPresetsHelper.load(), the presets the color
     * picker may save (save_presets is true while the drawing toolbar is visible).
     */
    private ColorPresets getDrawingPresets() {
        ColorPresets presets = new ColorPresets();
        presets.colors = mColorPresetsHelper.load();
        presets.pastels = getColorArray(R.array.draw_pastels);
        presets.grays = getColorArray(R.array.draw_grays);
        return presets;
    }

    /**
     * Reads a typed array resource entry by entry as colors and falls back to 0 for an entry that
     * is not a color. A five-entry array gives an int[5] in resource order. recycle() returns the
     * TypedArray once it has been copied.
     */
    private int[] getColorArray(int resId) {
        TypedArray typedArray = getContext().getResources().obtainTypedArray(resId);
        int[] colors = new int[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {
            int color = typedArray.getColor(i, 0);
            colors[i] = color;
        }
        typedArray.recycle();
        return colors;
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume();

        // Registered only while resumed, so keyboard changes that arrive while paused do not move
        // toolbars on a screen that is not visible.
        mKeyboardHeightProvider.setKeyboardHeightObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.onPause();
        // Gives up the audio focus taken for a playing video preview, so the paused screen does
        // not keep it.
        mAudioManager.abandonAudioFocus(mAudioFocusListener);

        // Cleared to match the registration in onResume.
        mKeyboardHeightProvider.setKeyboardHeightObserver(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with attachView in onCreate.
        mPresenter.detachView(false);

        // Ends the keyboard measurement started in onViewCreated.
        mKeyboardHeightProvider.close();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the publish and sticker request codes are handled here; anything else is passed to
        // the superclass.
        switch (requestCode) {
            case REQUEST_PUBLISH:
                if (resultCode == Activity.RESULT_OK) {
                    ((MainActivity) getActivity()).showMain();
                }
                break;
            case REQUEST_STICKER:
                // With RESULT_OK, an "emoji" extra means an emoji overlay. Otherwise the extras
                // hold a sticker id, a pack id and an image URL, and a Sticker is rebuilt from
                // them.
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    if (bundle.containsKey("emoji")) {
                        String emoji = bundle.getString("emoji");
                        mPreview.addEmojiOverlay(emoji);
                    } else {
                        Sticker sticker = new Sticker();
                        sticker.id = bundle.getInt("sticker_id");
                        sticker.stickerPack = new StickerPack();
                        sticker.stickerPack.id = bundle.getInt("sticker_pack_id");
                        sticker.imageUrl = bundle.getString("sticker_image_url");
                        mPreview.addStickerOverlay(sticker);
                    }
                }
                // The preview bars are shown again whatever the result, because
                // startStickerChooser hid both of them before launching the activity.
                showPreviewTop();
                showPreviewBottom();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Called as the page's visibility changes. Becoming visible starts the camera; becoming hidden
     * pauses it and puts the opaque black overlay back.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        Log.d("StoryComposeFragment", "setUserVisibleHint " + isVisibleToUser);

        if (isVisibleToUser) {
            initCamera();
        } else if (mCameraView != null) {
            mCameraView.onPause();

            // Opaque and visible, so the next onCameraOpened can fade it out again.
            mBlackOverlay.setAlpha(1f);
            mBlackOverlay.setVisibility(View.VISIBLE);

            Log.d("StoryComposeFragment", "show black overlay");
        }
    }

    @Override
    public boolean onBackPressed() {
        // The presenter decides whether the back press is consumed, and its answer is returned
        // unchanged.
        return mPresenter.onBackPressed();
    }

    /**
     * The camera is resumed only if camera, both storage permissions and audio recording are all
     * granted. Otherwise all four are requested together under REQUEST_PERMISSIONS, and nothing
     * else happens here.
     */
    @Override
    public void initCamera() {
        if (Utils.checkPermission(getContext(), Manifest.permission.CAMERA)
                && Utils.checkPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && Utils.checkPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                && Utils.checkPermission(getContext(), Manifest.permission.RECORD_AUDIO)) {

            mCameraView.onResume();
            // Adds the camera roll fragment the first time the camera starts; later calls find it
            // already in its container.
            initCameraRoll();

        } else {
            requestPermissions(
                    new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO},
                    REQUEST_PERMISSIONS);
        }
    }

    /**
     * Wires the camera-state controls: the capture gesture, the capture-to-publish animation, the
     * camera callbacks that move to preview, and the flip, flash, gallery and mode buttons.
     */
    private void initCameraViews() {
        // Zoom is scaled by half the screen height: a drag of captureRadius pixels is a dead zone,
        // and zoom reaches 1.0 at centerY. For example, with centerY 960 and radius 160, a 560 px
        // upward drag gives (560 - 160) / (960 - 160) = 0.5.
        int centerY = getResources().getDisplayMetrics().heightPixels / 2;
        int captureRadius = getResources().getDimensionPixelSize(R.dimen.story_publish_min_size);

        // tap takes a photo, long press records video, dragging upwards while holding zooms in
        mCaptureView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Pager swiping is turned off for the whole press, so the vertical zoom
                        // drag and a hold are not taken over by page changes. It is turned back on
                        // at release or cancel.
                        setPagingEnabled(false);
                        mCaptureView.setPressed(true);
                        // If the finger is still down after 300 ms, mLongPressAction may start
                        // recording; an earlier release removes it, so the press counts as a tap.
                        mHandler.postDelayed(mLongPressAction, 300);
                        mY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        setPagingEnabled(true);
                        mCaptureView.setPressed(false);
                        mHandler.removeCallbacks(mLongPressAction);
                        // A hold with video disabled never sets the flag, so releasing it still
                        // takes a picture.
                        if (mLongPresssed) {
                            // stopRecording is called only if the camera still reports that it is
                            // recording.
                            if (mCameraView.isRecording()) {
                                mCameraView.stopRecording();
                            }
                        } else {
                            mCameraView.takePicture();
                        }
                        // Reset so the next press starts as a tap again.
                        mLongPresssed = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // mY - event.getY() is positive when the finger moves up, so upward drag
                        // adds to mMoveY. The total is then clamped to between 0 and centerY.
                        mMoveY += mY - event.getY();
                        mMoveY = Math.max(Math.min(mMoveY, centerY), 0);
                        mY = event.getY();
                        float scrollHeight = Math.max(mMoveY - captureRadius, 0);
                        // Zoom is set only past the dead zone. While the drag is back inside it,
                        // the previous zoom value is left in place.
                        if (scrollHeight > 0) {
                            mCameraView.setZoomScale(scrollHeight / (float) (centerY - captureRadius));
                        }
                        break;
                }
                // Every event is consumed, so this listener receives the full DOWN, MOVE and UP
                // sequence.
                return true;
            }
        });

        // Runs when the capture button finishes its publish animation. The capture button is
        // swapped for the publish button, and the trash region is measured only now that the
        // publish button is visible.
        mCaptureView.setCaptureAnimationListener(new StoryCaptureButton.CaptureAnimationListener() {
            @Override
            public void onPublishAnimationEnd() {
                mCaptureView.setVisibility(View.GONE);
                mPublishButton.setVisibility(View.VISIBLE);
                mPublishButton.showCheck();
                initTrashRegion();
            }
        });

        mCameraCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sent through the activity, so the activity's back handling applies.
                getActivity().onBackPressed();
            }
        });
        mPreviewCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving the preview may ask for confirmation, depending on whether anything has
                // been added.
                showDiscardDialog();
            }
        });

        mCameraView.setCameraListener(new StoryCameraKitContainerView.CameraListener() {
            @Override
            public void onCameraOpened() {
                // The overlay waits 300 ms and then fades out over 450 ms to reveal the live
                // camera, and it becomes GONE at the end so it stops drawing.
                mBlackOverlay.animate()
                        .setInterpolator(new DecelerateInterpolator())
                        .setDuration(450)
                        .alpha(0f)
                        .setStartDelay(300)
                        .setListener(new SimpleAnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The null check covers the view having been cleared before the
                                // animation ended.
                                if (mBlackOverlay != null) {
                                    mBlackOverlay.setVisibility(View.GONE);
                                }
                            }
                        })
                        .start();
            }

            @Override
            public void onTimeElapsed(int sec) {
                // The same elapsed seconds drive both the timer text and the capture ring
                // progress.
                mTimeView.setElapsed(sec);
                mCaptureView.setProgress(sec);
            }

            @Override
            public void onRecordingStart() {
                // Controls that must not change during a recording are hidden. Flip and flash
                // become INVISIBLE, which keeps their layout space, while the others become GONE.
                mTimeView.setVisibility(View.VISIBLE);
                mCameraCloseButton.setVisibility(View.GONE);
                mGalleryButton.setVisibility(View.GONE);
                mCameraFlipButton.setVisibility(View.INVISIBLE);
                mFlashButton.setVisibility(View.INVISIBLE);
                mCameraModeButton.setVisibility(View.GONE);
            }

            // A finished recording restores the camera controls and moves to preview with the
            // recorded file.
            @Override
            public void onRecordingStop(final File file, Camera.Size previewSize, final boolean frontCamera) {
                Log.d("StoryComposeFragment", "onRecordingStop " + file.getAbsolutePath());

                mOrientationEventListener.disable();

                mTimeView.setVisibility(View.GONE);
                mCameraCloseButton.setVisibility(View.VISIBLE);
                mGalleryButton.setVisibility(View.VISIBLE);
                mCameraFlipButton.setVisibility(View.VISIBLE);
                mFlashButton.setVisibility(View.VISIBLE);
                mSoundButton.setVisibility(View.VISIBLE);
                mCameraModeButton.setVisibility(View.VISIBLE);

                // The presenter moves to its preview state before the preview is given the video.
                mPresenter.startPreview();
                // True here because this file was recorded by this screen; gallery selections set
                // it to false.
                mPreview.setDeleteVideoOnPublish(true);
                // Cleared so the publish button waits for the new video to become ready and does
                // not use the previous one.
                mPreview.resetPreviewReady();
                // Deferred to a later message, so the control changes above are applied before the
                // capture button animates and the video starts.
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        mCaptureView.animatePublish();
                        mCameraView.setVisibility(View.GONE);
                        String output = file.toString();
                        // frontCamera is passed on, so the preview can treat front-camera footage
                        // differently.
                        mPreview.showVideo(output, frontCamera);
                        // get audio focus
                        mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                    }
                });
            }

            // A cancelled recording restores the same controls as onRecordingStop but goes back to
            // the camera instead of the preview.
            @Override
            public void onRecordingCancel() {
                mOrientationEventListener.disable();

                mTimeView.setVisibility(View.GONE);
                mCameraCloseButton.setVisibility(View.VISIBLE);
                mGalleryButton.setVisibility(View.VISIBLE);
                mCameraFlipButton.setVisibility(View.VISIBLE);
                mFlashButton.setVisibility(View.VISIBLE);
                mSoundButton.setVisibility(View.VISIBLE);
                mCameraModeButton.setVisibility(View.VISIBLE);

                showCamera();
            }

            @Override
            public void beforePhotoCapture() {
                Log.d("StoryComposeFragment", "beforePhotoCapture");

                // Cleared before capture, so a ready state left from an earlier preview cannot let
                // publish go ahead with the wrong image.
                mPreview.resetPreviewReady();

                mPresenter.beforePhotoCapture();
            }

            @Override
            public void onPhotoCapture(File file, Camera.Size size) {
                Log.d("StoryComposeFragment", "onPhotoCapture");

                // Only the file path goes to the presenter; the preview size is not used.
                mPresenter.onPhotoCapture(file.toString());
            }
        });

        // Starts on the front-camera animation, matching the first flip.
        mCameraFlipButtonImage.setBackgroundResource(R.drawable.anim_btn_camera_front);
        mCameraFlipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera is flipped first, so isCameraBackForward below reports the new
                // direction and picks the matching animation.
                mCameraView.flipCamera();

                // The background is cleared first, so setBackgroundResource loads the animation
                // again.
                mCameraFlipButtonImage.setBackgroundResource(0);
                int animationResource = mCameraView.isCameraBackForward()
                        ? R.drawable.anim_btn_camera_back
                        : R.drawable.anim_btn_camera_front;
                mCameraFlipButtonImage.setBackgroundResource(animationResource);
                AnimationDrawable cameraFlipButtonBackground = (AnimationDrawable) mCameraFlipButtonImage.getBackground();
                // stop, selectDrawable(0) and start restart the frames from the first one on every
                // click. The cast relies on both drawables being animation lists.
                cameraFlipButtonBackground.stop();
                cameraFlipButtonBackground.selectDrawable(0);
                cameraFlipButtonBackground.start();
            }
        });
        mFlashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.changeFlashMode();
            }
        });
        mGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.openCameraRoll();
            }
        });
        mCameraModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.changeCameraMode();

            }
        });
    }

    /**
     * Wires the preview-state controls: overlay dragging onto the trash, the text editor bars,
     * sticker panel dragging, the drawing canvas and toolbar, the color toolbar, publish, text
     * actions and save.
     */
    private void initPreviewViews() {
        mPreview.setPreviewListener(new StoryPreviewContainerView.PreviewListener() {
            @Override
            public void openTrash() {
                mPublishButton.openTrash();
            }

            @Override
            public void closeTrash() {
                mPublishButton.closeTrash();
            }

            @Override
            public void showTrash() {
                // Showing or hiding the trash target also tells the presenter that an overlay drag
                // has started or stopped.
                mPublishButton.showTrash();
                mPresenter.onOverlayMoveStart();
            }

            @Override
            public void hideTrash() {
                mPublishButton.hideTrash();
                mPresenter.onOverlayMoveStop();
            }

            // Opening the text editor swaps the preview top bar for the text bar, applies the
            // overlay's weight, and shows the color toolbar with the overlay's color selected. The
            // font weight tooltip appears only while TutorialHelper reports it as visible.
            @Override
            public void openTextEditor(StoryComposePresenter.FontWeight weight, int color) {
                showTextTop();
                hidePreviewTop();
                setFontWeight(weight);

                showColorToolbar();
                mColorToolbar.setSelectedColor(color);

                if (mTutorialHelper.isTutorialVisible(TutorialHelper.TutorialItem.FONT_WEIGHT)) {
                    showFontWeightTooltip();
                }
            }

            @Override
            public void closeTextEditor() {
                // Reverses openTextEditor: text bar out, preview bar back, color toolbar hidden.
                hideTextTop();
                showPreviewTop();
                hideColorToolbar();
            }

            // Drags the sticker panel to y and fades its background with it: alpha = 1 - y /
            // mScreenHeight. On a 2000 px screen, y = 500 gives 0.75, y = 2000 gives 0 and y = 0
            // gives 1.
            @Override
            public void shiftStickers(float y) {
                mStickerPickerContainer.setVisibility(View.VISIBLE);
                mStickerPickerContainer.setAlpha(1f);
                mStickerPickerContainer.setY(y);
                float logicY = 1f - y / mScreenHeight;
                mStickerPickerBackground.setAlpha(logicY);
            }

            @Override
            public void openStickers() {
                mPresenter.startStickerPicker();
            }

            @Override
            public void closeStickers() {
                mPresenter.closeStickerPicker();
            }
        });
        // Finger down and up on the drawing canvas are reported to the presenter as the start and
        // end of a stroke.
        mPreview.getCanvasView().setCanvasTouchListener(new CanvasView.CanvasTouchListener() {
            @Override
            public void onTouchStart() {
                mPresenter.onDrawingStart();
            }

            @Override
            public void onTouchUp() {
                mPresenter.onDrawingStop();
            }
        });
        mTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text button and the sticker panel's text action both add a text overlay.
                mPreview.addTextOverlay();
            }
        });
        mEmojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.startStickerPicker();
            }
        });
        mDrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDrawingMode();
            }
        });
        mSoundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.toggleSound();
            }
        });
        mDrawingCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close discards the strokes by clearing the canvas, while done keeps them. Both
                // hide the toolbar and stop the canvas from taking touches.
                mPresenter.hideDrawingToolbar();
                mPreview.getCanvasView().setHandleTouchEvents(false);
                mPreview.getCanvasView().clear();
            }
        });
        mDrawingDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.hideDrawingToolbar();
                mPreview.getCanvasView().setHandleTouchEvents(false);
            }
        });
        mDrawingToolbar.setOnActionListener(new DrawingToolbar.OnActionListener() {
            @Override
            public void onColorChange(int page, int position, int color) {
                mPreview.getCanvasView().setColor(color);
            }

            @Override
            public void onErase() {
                // Erasing is selected by setting Color.TRANSPARENT as the brush color.
                mPreview.getCanvasView().setColor(Color.TRANSPARENT);
            }

            @Override
            public void onBack() {
                mPreview.getCanvasView().back();
            }

            @Override
            public void onBrushSizeChange(float strokeWidth) {
                // Each size change goes to the preview, which shows a brush preview until
                // onStopBrushSizeChange hides it.
                mPreview.setStrokeWidth(strokeWidth);
            }

            @Override
            public void onStopBrushSizeChange() {
                mPreview.hideBrushPreview();
            }

            @Override
            public void onColorPickerClick() {
                // The color picker opens on the drawing toolbar's current presets and selection.
                ColorPresets presets = mDrawingToolbar.getPresets();
                int selectedPage = mDrawingToolbar.getSelectedPage();
                int selectedPosition = mDrawingToolbar.getSelectedPosition();
                mPresenter.startColorPicker(presets, selectedPage, selectedPosition);
            }
        });
        mColorToolbar.setOnActionListener(new ColorToolbar.OnActionListener() {
            @Override
            public void onColorChange(int page, int position, int color) {
                // Text color changes go to the preview, not to the canvas.
                mPreview.setTextColor(color);
            }

            @Override
            public void onColorPickerClick() {
                ColorPresets presets = mColorToolbar.getPresets();
                mPresenter.startColorPicker(presets, mColorToolbar.getSelectedPage(), mColorToolbar.getSelectedPosition());
            }
        });
        mPublishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Publish does nothing until the preview has a story type, and also while the
                // preview is not ready.
                if (mPreview.getStoryType() == null) {
                    Log.e("StoryComposeFragment", "story type is null");
                    return;
                }
                if (mPreview.isPreviewReady()) {
                    Log.e("StoryComposeFragment", "preview is ready");
                    // The screen switches to the main page and the publish event is posted before
                    // the publish work is queued.
                    onStoryPublished();
                    publishStory();
                } else {
                    Log.e("StoryComposeFragment", "preview not ready");
                }
            }
        });
        mTextCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPreview.removeText();
            }
        });
        mTextDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPreview.closeTextEditor();
            }
        });
        mTextWeightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.changeFontWeight();
            }
        });
        // The progress dialog is shown first, and the filter and save are posted to run afterwards
        // on the preview's thread, which lets the dialog appear before that work starts.
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStorySaveProgress();
                mPreview.post(() -> {
                    mPreview.applyFilter();
                    mPresenter.saveStory(mPreview.getStoryType(), mPreview.getOutputStoryPath(), mPreview.getOverlays());
                });
            }
        });
    }

    /**
     * Runs the filter, reads the drawing bitmap and hands everything to the presenter on
     * AsyncTask's shared background executor. The publish click has already moved the UI to the
     * main page by then.
     */
    private void publishStory() {
        Log.d("StoryComposeFragment", "publishStory before");
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Log.d("StoryComposeFragment", "publishStory run");
                mPreview.applyFilter();
                Log.d("StoryComposeFragment", "applied filter");
                Bitmap drawingBitmap = mPreview.getDrawingBitmap();
                Log.d("StoryComposeFragment", "got drawing bitmap");
                mPresenter.publishStory(mPreview.getStoryType(), mPreview.getOutputStoryPath(),
                        mPreview.getOverlays(), drawingBitmap, mPreview.getFilter(), mPreview.getGrayscale());
            }
        });
    }

    /**
     * Moves the UI toward preview: orientation listening stops, the presenter switches state, and
     * the sound button is hidden (the video paths show it again). The capture button then animates
     * into the publish button.
     */
    @Override
    public void startPreview() {
        Log.d("StoryComposeFragment", "startPreview");

        mOrientationEventListener.disable();

        mPresenter.startPreview();

        mSoundButton.setVisibility(View.GONE);

        mCaptureView.animatePublish();
    }

    @Override
    public void setPreviewImage(String path) {
        // Used for still photos; videos go through showVideo instead.
        mPreview.showImage(path);
    }

    /**
     * Opens the photo editor with a file URI for path and the posting_to_pro flag.
     */
    @Override
    public void startPhotoEditor(String path, boolean postingToPro) {
        Intent intent = new Intent(getActivity(), PhotoEditorActivity.class);
        intent.putExtra("uri", Uri.fromFile(new File(path)));
        intent.putExtra("posting_to_pro", postingToPro);
        startActivity(intent);
    }

    /**
     * Drawing presets are reloaded on each entry, so colors saved by the picker appear. The first
     * color on the first page is selected and applied to the canvas, and only then does the canvas
     * take touches.
     */
    private void startDrawingMode() {
        mDrawingToolbar.setPresets(getDrawingPresets());
        mDrawingToolbar.setSelectedPreset(0, 0);
        mPresenter.showDrawingToolbar();
        mPreview.getCanvasView().setHandleTouchEvents(true);
        mPreview.getCanvasView().setColor(mDrawingToolbar.getSelectedColor());
    }

    private GestureDetectorCompat mGestureDetector;

    /**
     * Builds the gesture detector for the focus overlay: single tap focuses, scroll drags the
     * camera roll, and double tap is passed to the presenter.
     */
    private void initGestureDetector() {
        mGestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                mCameraView.focus(e);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                Log.d("StoryComposeFragment", "onScroll:" + distanceX + "," + distanceY);
                // distanceY is positive when the finger moves up, so subtracting it moves the
                // container up with the finger. The container is made visible so it can be seen
                // while being dragged.
                float y = mCameraRollContainer.getTranslationY();
                mCameraRollContainer.setTranslationY(y - distanceY);
                mCameraRollContainer.setVisibility(View.VISIBLE);
                return true;
            }
        });
        mGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // false, so a confirmed single tap adds nothing beyond onSingleTapUp.
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                mPresenter.onDoubleTap();
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
        // Each event goes to both the gesture detector and the camera view. A release more than 10
        // px above the touch-down opens the camera roll, and more than 10 px below closes it; for
        // example, down at 800 and up at 700 gives -100, which opens it. Smaller moves do neither.
        mFocusOverlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mGestureDetector.onTouchEvent(motionEvent);
                mCameraView.onTouchEvent(motionEvent);

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mTouchDownY = motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float deltaY = motionEvent.getY() - mTouchDownY;
                        if (deltaY < -10) {
                            mPresenter.openCameraRoll();
                        } else if (deltaY > 10) {
                            mPresenter.closeCameraRoll();
                        }
                        break;
                    default:
                        break;
                }
                // Consumed, so the overlay keeps receiving the rest of the gesture.
                return true;
            }
        });
    }

    /**
     * Posted so the publish button, just made visible, has been laid out. The region is then its
     * window rectangle; a 200x200 button at (500, 1700) gives (500, 1700, 700, 1900).
     */
    private void initTrashRegion() {
        mPublishButton.post(new Runnable() {
            @Override
            public void run() {
                int[] locations = new int[2];
                mPublishButton.getLocationInWindow(locations);
                mTrashRegion.set(locations[0], locations[1], locations[0] + mPublishButton.getWidth(), locations[1] + mPublishButton.getHeight());
                mPreview.setTrashRegion(mTrashRegion);
            }
        });
    }

    /**
     * Camera state: the camera and its controls are visible, the preview and its bars are hidden,
     * the capture button is reset and shown in place of the publish button, and orientation
     * listening is on.
     */
    @Override
    public void showCamera() {
        Log.d(TAG, "showCamera");
        mCameraView.setVisibility(View.VISIBLE);
        mCameraModeButton.setVisibility(View.VISIBLE);
        mCameraBottom.setVisibility(View.VISIBLE);

        mPreviewTop.setVisibility(View.GONE);
        mPreviewBottom.setVisibility(View.GONE);

        mCameraCloseButton.setVisibility(View.VISIBLE);
        mGalleryButton.setVisibility(View.VISIBLE);
        mPreviewCloseButton.setVisibility(View.GONE);

        mFocusOverlay.setVisibility(View.VISIBLE);

        mPreview.hide();

        // Progress is cleared and the capture animation is played back, so a new recording starts
        // from an empty ring.
        mCaptureView.resetProgress();
        mCaptureView.animateCapture();
        mCaptureView.setVisibility(View.VISIBLE);
        mPublishButton.setVisibility(View.GONE);

        mOrientationEventListener.enable();
    }

    /**
     * Preview state: the camera preview stops, the camera controls and the mode tooltip are
     * hidden, and the preview bars and close button appear.
     */
    @Override
    public void showPreview() {
        Log.d(TAG, "showPreview");

        mCameraView.stopPreview();

        mCameraModeTutorial.setVisibility(View.GONE);
        mCameraBottom.setVisibility(View.GONE);
        mCameraModeButton.setVisibility(View.GONE);

        mPreviewTop.setVisibility(View.VISIBLE);
        mPreviewBottom.setVisibility(View.VISIBLE);

        mCameraCloseButton.setVisibility(View.GONE);
        mGalleryButton.setVisibility(View.GONE);
        mPreviewCloseButton.setVisibility(View.VISIBLE);

        mFocusOverlay.setVisibility(View.GONE);

        mPreview.show();

        // The zoom drag total is reset, so the next press on the capture button starts back at the
        // dead zone.
        mMoveY = 0f;

        // The sticker picker fragment is created a second after the preview appears, so it is
        // ready when the sticker panel is first opened.
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                initStickerPicker();
            }
        }, 1000);
    }

    @Override
    public void resetCamera() {
        Log.d(TAG, "resetCamera");
        // Nothing is done while the page is not visible; setUserVisibleHint starts the camera when
        // it becomes visible.
        if (getUserVisibleHint()) {
            mCaptureView.resetProgress();
            mCaptureView.animateCapture();
            mCaptureView.setVisibility(View.VISIBLE);
            mPublishButton.setVisibility(View.GONE);

            initCamera();

            mOrientationEventListener.enable();
        }
    }

    @Override
    public void startCameraPreview() {
        // Zoom is reset each time the preview restarts, so it does not carry over from the last
        // drag.
        mCameraView.startPreview();
        mCameraView.resetZoomScale();
    }

    /**
     * Entry points for other classes: both pass straight to the presenter.
     */
    public void setCameraMode(StoryComposePresenter.CameraMode cameraMode) {
        mPresenter.setCameraMode(cameraMode);
    }

    public void setPostingToPro(boolean postingToPro) {
        mPresenter.setPostingToPro(postingToPro);
    }

    @Override
    public void onCameraModeChanged(StoryComposePresenter.CameraMode cameraMode) {
        // STORY mode slides the black band down by this dimension; CAMERA mode slides it back to
        // zero.
        int translationY = getResources().getDimensionPixelSize(R.dimen.story_capture_background);

        switch (cameraMode) {
            case CAMERA:
                mCameraModeButton.setImageResource(R.drawable.ic_camera_mode_c);
                mCameraBottomBlack.setVisibility(View.VISIBLE);
                // setListener(null) replaces any STORY-mode end listener, so a pending GONE does
                // not hide the band after it has slid back in.
                mCameraBottomBlack.animate()
                        .setDuration(400)
                        .translationY(0f)
                        .setInterpolator(new DecelerateInterpolator(1.5f))
                        .setListener(null)
                        .start();
                mCaptureView.hideVideo();
                break;
            case STORY:
                mCameraModeButton.setImageResource(R.drawable.ic_camera_mode_s);
                mCameraBottomBlack.setVisibility(View.VISIBLE);
                mCameraBottomBlack.animate()
                        .setDuration(400)
                        .translationY(translationY)
                        .setInterpolator(new DecelerateInterpolator(1.5f))
                        .setListener(new SimpleAnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mCameraBottomBlack.setVisibility(View.GONE);
                            }
                        })
                        .start();
                mCaptureView.showVideo();
                break;
        }
    }

    /**
     * Sets the message for the mode and fades and scales it in from half size with an overshoot.
     * The hide is cancelled and scheduled again two seconds out, so repeated mode changes keep the
     * tooltip up until two seconds after the last one.
     */
    @Override
    public void showCameraModeTooltip(StoryComposePresenter.CameraMode cameraMode) {
        int message = cameraMode == StoryComposePresenter.CameraMode.STORY
                ? R.string.tutorial_camera_story
                : R.string.tutorial_camera_profile;
        mCameraModeTutorial.setText(message);
        mCameraModeTutorial.removeCallbacks(mHideCameraTooltipRunnable);
        mCameraModeTutorial.postDelayed(mHideCameraTooltipRunnable, 2000);

        mCameraModeTutorial.setVisibility(View.VISIBLE);
        mCameraModeTutorial.setAlpha(0f);
        mCameraModeTutorial.setScaleX(0.5f);
        mCameraModeTutorial.setScaleY(0.5f);
        // start() is not called; the view property animator starts on its own at the next frame.
        mCameraModeTutorial.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(500)
                .setListener(null)
                .setInterpolator(new OvershootInterpolator());
    }

    /**
     * Kept in a field, so the same instance can be removed before it is posted again.
     */
    private Runnable mHideCameraTooltipRunnable = new Runnable() {
        @Override
        public void run() {
            hideCameraModeTooltip();
        }
    };

    private void hideCameraModeTooltip() {
        // Fades the tooltip out and hides it at the end; the null check covers views cleared
        // before the animation ends.
        mCameraModeTutorial.animate()
                .alpha(0f)
                .setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (mCameraModeTutorial != null) {
                            mCameraModeTutorial.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private AudioManager mAudioManager;
    /**
     * Its callback only logs. The same instance is passed to every requestAudioFocus and
     * abandonAudioFocus call, so the abandon matches the request.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.d("StoryPlaybackFragment", "onAudioFocusChange " + focusChange);
        }
    };

    @Override
    public void setPagingEnabled(boolean enabled) {
        ((MainActivity) getActivity()).setPagingEnabled(enabled);
    }

    @Override
    public void clearOverlays() {
        mPreview.clearOverlays();
    }

    /**
     * Opens the sticker activity for a result with a slide-up entry and hides both preview bars;
     * onActivityResult shows them again.
     */
    private void startStickerChooser() {
        Intent intent = new Intent(getContext(), StoryStickerActivity.class);
        startActivityForResult(intent, REQUEST_STICKER);
        getActivity().overridePendingTransition(R.anim.slide_up, 0);

        hidePreviewTop();
        hidePreviewBottom();
    }

    @Override
    public void showDrawingToolbar() {
        // cancel() can run a pending hide's end listener, which sets GONE, so visibility is set
        // after it. The new animation's listener is null, so the old GONE does not fire when the
        // fade-in ends.
        mDrawingToolbar.animate().cancel();
        mDrawingToolbar.setAlpha(0f);
        mDrawingToolbar.setVisibility(View.VISIBLE);
        mDrawingToolbar.animate()
                .alpha(1f)
                .setDuration(200)
                .setListener(null)
                .start();
    }

    @Override
    public void hideDrawingToolbar() {
        mDrawingToolbar.animate()
                .alpha(0f)
                .setDuration(200)
                .setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mDrawingToolbar.setVisibility(View.GONE);
                    }
                })
                .start();
    }

    /**
     * The toolbar starts invisible with alpha 0; onKeyboardHeightChanged raises it to full alpha
     * above the keyboard once the keyboard has height.
     */
    @Override
    public void showColorToolbar() {
        mColorToolbar.setAlpha(0f);
        mColorToolbar.setVisibility(View.VISIBLE);
        mColorToolbar.setCircleScale(0.8f);
        mColorToolbar.setPresets(getTextPresets());
    }

    @Override
    public void hideColorToolbar() {
        mColorToolbar.setVisibility(View.GONE);
    }


    /**
     * Created in onCreate from the fragment's Context.
     */
    PhotoFilterHelper mPhotoFilterHelper;
    TutorialHelper mTutorialHelper;
    ColorPresetsHelper mColorPresetsHelper;

    /**
     * Images are decoded from the story path. Videos use the frame at time 0, read with
     * MediaMetadataRetriever. Any other story type leaves the result null.
     */
    private Bitmap getThumbnailBitmap() {
        Bitmap thumbnailBitmap = null;
        switch (mPreview.getStoryType()) {
            case image:
                thumbnailBitmap = BitmapFactory.decodeFile(mPreview.getStoryPath());
                break;
            case video:
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(mPreview.getStoryPath());
                //The first argument is the time position of the requested frame in microseconds, we want the first frame
                thumbnailBitmap = mediaMetadataRetriever.getFrameAtTime(0);
                break;
        }
        return thumbnailBitmap;
    }

    @Override
    public void disableDrawingCanvas() {
        // Stops the canvas from taking touches and leaves its strokes in place.
        mPreview.getCanvasView().setHandleTouchEvents(false);
    }

    @Override
    public void flipCamera() {
        mCameraView.flipCamera();
    }

    @Override
    public void setFlashMode(StoryComposePresenter.FlashMode mode) {
        // Each mode sets the button icon and passes the matching camera flash string ("off",
        // "auto" or "on").
        switch (mode) {
            case OFF:
                mFlashButton.setImageResource(R.drawable.camera_flash_off);
                mCameraView.setFlashMode("off");
                break;
            case AUTO:
                mFlashButton.setImageResource(R.drawable.camera_flash_auto);
                mCameraView.setFlashMode("auto");
                break;
            case ON:
                mFlashButton.setImageResource(R.drawable.camera_flash_on);
                mCameraView.setFlashMode("on");
                break;
        }
    }

    @Override
    public void setSoundEnabled(boolean enabled) {
        // The icon and the preview's audio are changed together, so the button shows the real
        // sound state.
        mSoundButton.setImageResource(enabled ? R.drawable.ic_story_sound_on : R.drawable.ic_story_sound_off);
        mPreview.setSoundEnabled(enabled);
    }

    @Override
    public void showDrawingTop() {
        // Same show pattern as showDrawingToolbar: cancel, alpha 0, visible, then a fade-in with
        // no listener.
        mDrawingTop.animate().cancel();
        mDrawingTop.setAlpha(0f);
        mDrawingTop.setVisibility(View.VISIBLE);
        mDrawingTop.animate()
                .alpha(1f)
                .setDuration(200)
                .setListener(null)
                .start();
    }

    @Override
    public void hideDrawingTop() {
        mDrawingTop.animate()
                .alpha(0f)
                .setDuration(200)
                .setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mDrawingTop.setVisibility(View.GONE);
                    }
                })
                .start();
    }

    @Override
    public void showPreviewTop() {
        Log.d("StoryComposeFragment", "showPreviewTop");

        // The listener is cleared before cancel, so a hide that is still running does not set GONE
        // when it is cancelled.
        mPreviewCloseButton.animate().setListener(null).cancel();
        mPreviewTop.animate().setListener(null).cancel();

        // Alpha is reset only for views that were fully hidden; a view stopped mid-fade keeps its
        // current alpha and fades up from there.
        if (mPreviewCloseButton.getVisibility() == View.GONE) {
            mPreviewCloseButton.setVisibility(View.VISIBLE);
            mPreviewCloseButton.setAlpha(0f);
        }
        if (mPreviewTop.getVisibility() == View.GONE) {
            mPreviewTop.setVisibility(View.VISIBLE);
            mPreviewTop.setAlpha(0f);
        }
        mPreviewCloseButton.animate()
                .alpha(1f)
                .setDuration(200)
                .setListener(null)
                .start();
        mPreviewTop.animate()
                .alpha(1f)
                .setDuration(200)
                .setListener(null)
                .start();
    }

    @Override
    public void hidePreviewTop() {
        Log.d("StoryComposeFragment", "hidePreviewTop");

        // Both views fade out together and each one becomes GONE when its own animation ends.
        mPreviewCloseButton.animate()
                .alpha(0f)
                .setDuration(200)
                .setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mPreviewCloseButton.setVisibility(View.GONE);
                    }
                })
                .start();
        mPreviewTop.animate()
                .alpha(0f)
                .setDuration(200)
                .setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mPreviewTop.setVisibility(View.GONE);
                    }
                })
                .start();
    }

    /**
     * The camera bars change alpha only, so they stay VISIBLE and keep their layout while faded
     * out behind the camera roll.
     */
    private void showCameraTop() {
        mCameraTop.animate()
                .alpha(1f)
                .setDuration(200)
                .setListener(null)
                .start();
    }

    private void hideCameraTop() {
        mCameraTop.animate()
                .alpha(0f)
                .setDuration(200)
                .setListener(null)
                .start();
    }

    private void showCameraBottom() {
        mCameraBottom.animate()
                .alpha(1f)
                .setDuration(200)
                .setListener(null)
                .start();
        // The capture button fades together with the bottom bar.
        mCaptureView.animate()
                .alpha(1f)
                .setDuration(200)
                .setListener(null)
                .start();
    }

    private void hideCameraBottom() {
        mCameraBottom.animate()
                .alpha(0f)
                .setDuration(200)
                .setListener(null)
                .start();
        mCaptureView.animate()
                .alpha(0f)
                .setDuration(200)
                .setListener(null)
                .start();
    }

    @Override
    public void showPreviewBottom() {
        // Alpha is reset every time here, unlike showPreviewTop, so this fade always starts from
        // fully transparent.
        mPreviewBottom.setAlpha(0f);
        mPreviewBottom.setVisibility(View.VISIBLE);
        mPreviewBottom.animate()
                .alpha(1f)
                .setDuration(200)
                .setListener(null)
                .start();
    }

    @Override
    public void hidePreviewBottom() {
        // Becomes GONE only when the fade-out ends.
        mPreviewBottom.animate()
                .alpha(0f)
                .setDuration(200)
                .setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mPreviewBottom.setVisibility(View.GONE);
                    }
                })
                .start();
    }

    @Override
    public void showSaveButton() {
        // Same pattern as showPreviewTop: the listener is cleared before cancel, and alpha is
        // reset only if the button was GONE.
        mSaveButton.animate().setListener(null).cancel();
        if (mSaveButton.getVisibility() == View.GONE) {
            mSaveButton.setAlpha(0f);
            mSaveButton.setVisibility(View.VISIBLE);
        }
        mSaveButton.animate()
                .alpha(1f)
                .setDuration(200)
                .setListener(null)
                .start();
    }

    @Override
    public void hideSaveButton() {
        mSaveButton.animate()
                .alpha(0f)
                .setDuration(200)
                .setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mSaveButton.setVisibility(View.GONE);
                    }
                })
                .start();
    }

    /**
     * The text bar is animated in the same way as the drawing bar, but these two methods are
     * public and are not part of the view interface.
     */
    public void showTextTop() {
        mTextTop.animate().cancel();
        mTextTop.setAlpha(0f);
        mTextTop.setVisibility(View.VISIBLE);
        mTextTop.animate()
                .alpha(1f)
                .setDuration(200)
                .setListener(null)
                .start();
    }

    public void hideTextTop() {
        mTextTop.animate()
                .alpha(0f)
                .setDuration(200)
                .setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mTextTop.setVisibility(View.GONE);
                    }
                })
                .start();
    }

    @Override
    public void startColorPicker(ColorPresets presets, int selectedPage, int selectedPosition) {
        // The picker fragment is added once and then reused: the first call passes presets,
        // selection and save_presets as arguments, and later calls set them directly. save_presets
        // is true only while the drawing toolbar is visible, so only drawing colors are saved.
        ColorPickerFragment colorPickerFragment = (ColorPickerFragment) getFragmentManager().findFragmentById(R.id.color_picker_container);
        if (colorPickerFragment == null) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            colorPickerFragment = new ColorPickerFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("presets", presets);
            bundle.putInt("selected_page", selectedPage);
            bundle.putInt("selected_position", selectedPosition);
            bundle.putBoolean("save_presets", mPresenter.isDrawingToolbarVisible());
            colorPickerFragment.setArguments(bundle);
            fragmentTransaction.add(R.id.color_picker_container, colorPickerFragment);
            fragmentTransaction.commit();
        } else {
            colorPickerFragment.setPresets(presets);
            colorPickerFragment.setSelectedPreset(selectedPage, selectedPosition);
            colorPickerFragment.setSavePresets(mPresenter.isDrawingToolbarVisible());
        }
        // Set again on each open, so onDone and onCancel act on the toolbar that opened the
        // picker.
        colorPickerFragment.setOnActionListener(new ColorPickerFragment.OnActionListener() {
            @Override
            public void onDone(ColorPresets presets, int selectedPage, int selectedPosition) {
                mPresenter.closeColorPicker();
                // Drawing applies the result to the drawing toolbar and canvas. Text applies it to
                // the color toolbar and the text, then reopens the keyboard so editing can go on.
                if (mPresenter.isDrawingToolbarVisible()) {
                    mDrawingToolbar.setPresets(presets);
                    mDrawingToolbar.setSelectedPreset(selectedPage, selectedPosition);
                    mPreview.getCanvasView().setColor(mDrawingToolbar.getSelectedColor());
                } else {
                    mColorToolbar.setPresets(presets);
                    mColorToolbar.setSelectedPreset(selectedPage, selectedPosition);
                    mPreview.setTextColor(mColorToolbar.getSelectedColor());
                    openKeyboard();
                }
            }

            @Override
            public void onCancel() {
                mPresenter.closeColorPicker();

                // A cancel while editing text also reopens the keyboard, which was closed when the
                // picker opened.
                if (!mPresenter.isDrawingToolbarVisible()) {
                    openKeyboard();
                }
            }
        });

        // The keyboard is closed after the picker starts sliding up; the picker's visible state
        // keeps onKeyboardHeightChanged from telling the preview the keyboard has closed.
        openColorPicker();
        View focusedView = getActivity().getCurrentFocus();
        if (focusedView != null) {
            closeKeyboard(focusedView);
        }
    }

    @Override
    public void openKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state, so this opens the keyboard only if
        // it is closed at the time of the call.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private void closeKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The container is placed one screen height down and slides to zero while its background fades
     * in. The drawing bar and toolbar fade to alpha 0 but stay VISIBLE.
     */
    private void openColorPicker() {
        int screenHeight = getActivity().getWindow().getDecorView().getHeight();
        mColorPickerContainer.setTranslationY(screenHeight);
        mColorPickerContainer.setVisibility(View.VISIBLE);
        mColorPickerContainer.animate()
                .translationY(0)
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(null);
        mColorPickerBackground.animate()
                .alpha(1f)
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator());
        mDrawingTop.animate()
                .alpha(0f)
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator());
        mDrawingToolbar.animate()
                .alpha(0f)
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator());
    }

    @Override
    public void closeColorPicker() {
        // Reverses openColorPicker. The container slides back below the screen and becomes GONE,
        // and the drawing bar and toolbar fade back in.
        int screenHeight = getActivity().getWindow().getDecorView().getHeight();
        mColorPickerContainer.animate()
                .translationY(screenHeight)
                .setDuration(200)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mColorPickerContainer.setVisibility(View.GONE);
                    }
                });
        mColorPickerBackground.animate()
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator())
                .alpha(0f);
        mDrawingTop.animate()
                .alpha(1f)
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator());
        mDrawingToolbar.animate()
                .alpha(1f)
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator());
    }

    /**
     * The sticker fragment is created once; later calls clear its search field instead, so each
     * opening starts fresh. The add is committed asynchronously.
     */
    private StoryStickerFragment initStickerPicker() {
        StoryStickerFragment stickerFragment = (StoryStickerFragment) getFragmentManager().findFragmentById(R.id.sticker_picker_container);
        if (stickerFragment == null) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            stickerFragment = new StoryStickerFragment();
            fragmentTransaction.add(R.id.sticker_picker_container, stickerFragment);
            fragmentTransaction.commit();
        } else {
            stickerFragment.clearSearch();
        }
        return stickerFragment;
    }

    @Override
    public void startStickerPicker() {
        StoryStickerFragment stickerFragment = initStickerPicker();
        // The listener is set on each open. Every selection closes the picker through the
        // presenter before adding its overlay, while the text and draw actions leave closing to
        // the presenter's handling.
        stickerFragment.setOnActionListener(new StoryStickerFragment.OnActionListener() {
            @Override
            public void onStickerSelect(Sticker sticker) {
                mPresenter.closeStickerPicker();
                mPreview.addStickerOverlay(sticker);
            }

            @Override
            public void onDynamicStickerSelect(DynamicSticker dynamicSticker) {
                mPresenter.closeStickerPicker();
                mPreview.addDynamicStickerOverlay(dynamicSticker);
            }

            @Override
            public void onEmojiSelect(String emoji) {
                mPresenter.closeStickerPicker();
                mPreview.addEmojiOverlay(emoji);
            }

            @Override
            public void onCancel() {
                mPresenter.closeStickerPicker();
            }

            @Override
            public void onTextClick() {
                mPreview.addTextOverlay();
            }

            @Override
            public void onDrawClick() {
                startDrawingMode();
            }
        });

        openStickerPicker();
    }

    public void openStickerPicker() {
        // Slides the panel from wherever it sits (off-screen after the first layout, or where
        // shiftStickers left it) to zero, fades its background in and hides both preview bars.
        mStickerPickerContainer.setVisibility(View.VISIBLE);
        mStickerPickerContainer.animate()
                .translationY(0)
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(null)
                .start();
        mStickerPickerBackground.animate()
                .alpha(1f)
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator())
                .start();

        hidePreviewTop();
        hidePreviewBottom();
    }

    @Override
    public void closeStickerPicker() {
        // The decor height is read again here instead of using mScreenHeight. The panel is hidden
        // when the slide-out ends, and the preview bars come back.
        int screenHeight = getActivity().getWindow().getDecorView().getHeight();
        mStickerPickerContainer.animate()
                .translationY(screenHeight)
                .setDuration(200)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mStickerPickerContainer.setVisibility(View.GONE);
                    }
                })
                .start();
        mStickerPickerBackground.animate()
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator())
                .alpha(0f)
                .start();

        showPreviewTop();
        showPreviewBottom();

        Log.d("StoryComposeFragment", "closeStickerPicker");
    }

    @Override
    public void startStoryService(Story story, int videoRotation, boolean postingToPro) {
        // addJobInBackground hands the job to JobManager without blocking the calling thread.
        PublishStoryJob job = new PublishStoryJob(story, videoRotation, postingToPro);
        mJobManager.addJobInBackground(job);
    }

    @Override
    public void onStoryPublished() {
        ((MainActivity) getActivity()).showMain();

        // Posted on the Otto bus with both arguments null.
        mEventBus.post(new StoryPublishEvent(null, null));
    }

    @Override
    public void pauseCamera() {
        // Orientation listening stops together with the camera.
        mOrientationEventListener.disable();
        mCameraView.onPause();
    }

    @Override
    public void pausePreview() {
        mPreview.onPause();
        // The player is released as well as paused, so resumePreview relies on the preview setting
        // up playback again.
        mPreview.releasePlayer();
    }

    @Override
    public void resumePreview() {
        mPreview.onResume();
    }

    @Override
    public void setFontWeight(StoryComposePresenter.FontWeight fontWeight) {
        mPreview.setFontWeight(fontWeight);

        // The label reads prefix plus weight name. Both spans start at prefix.length() and run to
        // the end, so only the weight name is drawn in its own typeface and style.
        String prefix = getString(R.string.font_weight) + ": ";
        SpannableString spannableString = new SpannableString(prefix + getString(fontWeight.title));
        spannableString.setSpan(new TypefaceSpan(fontWeight.typeface), prefix.length(), spannableString.length(), 0);
        spannableString.setSpan(new StyleSpan(fontWeight.style), prefix.length(), spannableString.length(), 0);
        mTextWeightButton.setText(spannableString);
    }

    @Override
    public void stopPreviewPlayer() {
        mPreview.stopPlayer();
        mPreview.releasePlayer();

        // Audio focus is given up together with the player.
        mAudioManager.abandonAudioFocus(mAudioFocusListener);
    }

    @Override
    public void showStorySaveProgress() {
        // Assigned to mProgressDialog, so hideStorySaveProgress can cancel it.
        mProgressDialog = ProgressDialog.show(getContext(), null, getString(R.string.processing));
    }

    private void showStoryPublishingProgress() {
        mProgressDialog = ProgressDialog.show(getContext(), null, getString(R.string.publishing));
    }

    @Override
    public void hideStorySaveProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
        }
    }

    @Override
    public void showStorySaveSuccess() {
        Toast.makeText(getContext(), R.string.story_saved, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showStorySaveError() {
        Toast.makeText(getContext(), R.string.story_not_saved, Toast.LENGTH_SHORT).show();
    }

    private void showFontWeightTooltip() {
        mTutorialHelper.showTooltip(mTooltipOverlay, mTooltipFontWeight, mTooltipFontWeightForeground, TutorialHelper.TutorialItem.FONT_WEIGHT);
    }

    /**
     * Created with no Looper argument, so it posts to the thread that constructs the fragment. It
     * runs mLongPressAction for the capture hold.
     */
    Handler mHandler = new Handler();

    /**
     * Runs 300 ms into a hold. Recording starts only if the presenter allows video: the flag is
     * set, the capture ring and the camera start recording, and a long-press haptic is played.
     * Otherwise nothing changes, and the release takes a photo.
     */
    Runnable mLongPressAction = new Runnable() {
        @Override
        public void run() {
            if (mPresenter.isVideoEnabled()) {
                mLongPresssed = true;
                mCaptureView.startRecording();
                mCameraView.startRecording();
                mCaptureView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            }
        }
    };

    /**
     * Upward drag on the capture button in pixels, kept between 0 and half the screen height, and
     * reset to 0 in showPreview.
     */
    private float mMoveY = 0f;

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        Log.d("StoryComposeFragment", "onKeyboardHeightChanged:" + height + "|" + orientation);

        // Keyboard changes outside the preview state are ignored.
        if (mPresenter.getState() != StoryComposePresenter.State.PREVIEW) {
            return;
        }

        // With a 800 px keyboard, the color toolbar is made fully visible and lifted 800 px to sit
        // on top of it. A height of 0 hides it through alpha.
        if (height > 0) {
            mColorToolbar.setAlpha(1);
            mColorToolbar.setTranslationY(-height);
        } else {
            mColorToolbar.setAlpha(0);
        }

        // While the color picker is open, the keyboard's closing is not passed to the preview, so
        // text editing stays open behind the picker.
        if (!mPresenter.isColorPickerVisible()) {
            if (height > 0) {
                mPreview.onKeyboardOpen(height);
            } else {
                mPreview.onKeyboardClose();
            }
        }
    }

    @Override
    public void showDiscardDialog() {
        // With no drawing bitmap and no overlays, the preview is left at once; otherwise a Discard
        // or Keep dialog asks first, and Keep just closes the dialog.
        if (mPreview.getDrawingBitmap() == null && mPreview.getOverlays().size() == 0) {
            mPresenter.exitPreview();
            return;
        }
        new AlertDialog
                .Builder(getContext())
                .setTitle("Discard Photo?")
                .setMessage("If you exit now, you will lose any changes to your photo")
                .setPositiveButton("Discard", (dialog, which) -> mPresenter.exitPreview())
                .setNegativeButton("Keep", null)
                .show();
    }

    private void initCameraRoll() {
        // Uses the child fragment manager and adds the camera roll only once, with video_enabled
        // set. The container is hidden right after the add until the roll is opened.
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment cameraRollFragment = fragmentManager.findFragmentById(R.id.camera_roll_container);
        if (cameraRollFragment == null) {
            cameraRollFragment = new StoryCameraRollFragment();
            Bundle args = new Bundle();
            args.putBoolean("video_enabled", true);
            cameraRollFragment.setArguments(args);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.camera_roll_container, cameraRollFragment);
            transaction.commit();

            mCameraRollContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void openCameraRoll() {
        // Slides the roll to zero and fades the camera bars and capture button out behind it.
        mCameraRollContainer.setVisibility(View.VISIBLE);
        mCameraRollContainer.animate()
                .translationY(0)
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(null)
                .start();

        hideCameraTop();
        hideCameraBottom();
    }

    @Override
    public void closeCameraRoll() {
        // Slides the roll below the screen, hides it at the end and fades the camera controls back
        // in.
        int screenHeight = getActivity().getWindow().getDecorView().getHeight();
        mCameraRollContainer.animate()
                .translationY(screenHeight)
                .setDuration(200)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mCameraRollContainer.setVisibility(View.GONE);
                    }
                })
                .start();

        showCameraTop();
        showCameraBottom();
    }

    @Override
    public void exitCameraRoll() {
        // The camera roll's own exit request goes through the presenter, like the swipe-down
        // close.
        mPresenter.closeCameraRoll();
    }

    @Override
    public void onGalleryPhotoSelected(GalleryPhoto photo) {
        // The ready state is cleared before the roll closes, so publish waits for the chosen
        // media.
        mPreview.resetPreviewReady();
        mPresenter.closeCameraRoll();
        // False for gallery media, unlike a freshly recorded video.
        mPreview.setDeleteVideoOnPublish(false);
        startPreview();

        boolean video = photo.video;
        String path = photo.path;

        if (video) {
            Log.d("StoryComposeFragment", "showVideo:" + path);
            // startPreview hid the sound button, so it is shown again for videos only. Gallery
            // videos are shown as not from the front camera.
            mSoundButton.setVisibility(View.VISIBLE);
            mPreview.showVideo(path, false);
            // get audio focus
            mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } else {
            Log.d("StoryComposeFragment", "showImage:" + path);
            // The thumbnail is shown first for an immediate picture, then replaced by the full
            // image at path. Publishing waits for the full image.
            mPreview.showImage(photo.thumbnail);
            mPreview.resetPreviewReady();
            // The thumbnail size is logged only when there is one; the thumbnail is passed to
            // showImage whether or not it is null.
            if (photo.thumbnail != null) {
                Log.d("StoryComposeFragment", "showImage:" + photo.thumbnail.getWidth() + "x" + photo.thumbnail.getHeight());
            }
            mPreview.showImage(path);
        }
    }
}
