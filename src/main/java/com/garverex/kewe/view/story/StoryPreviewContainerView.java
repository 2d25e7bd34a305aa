/*
 * Shows a captured photo or video through a GPU filter chain and lets the user place text, emoji,
 * stickers and a drawing on top of it. Touches on the overlay container go through scale, move and
 * rotate detectors. When an overlay has focus they transform the topmost child. Otherwise a
 * horizontal drag slides the boundary between neighbouring filters and a vertical drag asks the
 * listener to shift the sticker panel. The show methods share one GPUImageMoviePlayer; setFilter
 * builds a group of previous, current and next filters whose masks updateFilterMask sets from
 * mMaskShift. getOverlays and applyFilter then export normalized overlay records and the output
 * file.
 */
package com.garverex.kewe.view.story;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.media.MediaMetadataRetriever;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ScaleGestureDetectorCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.almeros.android.multitouch.MoveGestureDetector;
import com.almeros.android.multitouch.RotateGestureDetector;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.PhotoFilter;
import com.garverex.kewe.data.entity.Sticker;
import com.garverex.kewe.data.entity.Story;
import com.garverex.kewe.data.entity.StoryOverlay;
import com.garverex.kewe.data.entity.sticker.DynamicSticker;
import com.garverex.kewe.data.entity.sticker.LocationDynamicSticker;
import com.garverex.kewe.helper.PhotoFilterHelper;
import com.garverex.kewe.mvp.story.StoryComposePresenter;
import com.garverex.kewe.other.SimpleAnimatorListener;
import com.garverex.kewe.other.gpuimage.GPUImageMaskFilter;
import com.garverex.kewe.other.gpuimage.GPUImageMoviePlayer;
import com.garverex.kewe.other.gpuimage.GPUImageVideoFilter;
import com.garverex.kewe.util.BitmapUtils;
import com.garverex.kewe.util.Utils;
import com.garverex.kewe.view.draw.CanvasView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageTransformFilter;

public class StoryPreviewContainerView extends FrameLayout {

    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    private static final int BUFFER_SEGMENT_COUNT = 256;

    private static final int RENDERER_COUNT = 2;

    private MoveGestureDetector mMoveGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;
    private RotateGestureDetector mRotateGestureDetector;

    /**
     * Filter list from PhotoFilterHelper. Indices into it wrap around through getNextFilter and
     * getPrevFilter, so the first and last entries are neighbours.
     */
    private List<PhotoFilter> mFilters;

    private PhotoFilterHelper mPhotoFilterHelper;

    @BindView(R.id.surface_view)
    GLSurfaceView mSurfaceView;
    @BindView(R.id.overlay_container)
    ViewGroup mOverlayContainer;
    @BindView(R.id.text_editor_container)
    ViewGroup mTextEditorContainer;
    @BindView(R.id.text_editor_overlay)
    View mTextEditorOverlay;
    @BindView(R.id.brush_preview)
    BrushPreview mBrushPreview;
    @BindView(R.id.canvas)
    StoryCanvasView mCanvasView;

    /**
     * Created anew by setFilter only for video stories. For images it keeps whatever a previous
     * video left, or stays null, in which case updateTransformFilter does nothing.
     */
    private GPUImageTransformFilter mTransformFilter;
    private boolean mFrontFacing;
    private boolean mSoundEnabled = true;
    /**
     * Position of the last ACTION_DOWN, used by isClick to tell a tap from a drag.
     */
    private float mDownX;
    private float mDownY;
    /**
     * Scaled touch slop in pixels; a background drag must exceed it on one axis before it is
     * locked to horizontal or vertical.
     */
    private float mTouchSlop;
    /**
     * Drag distance accumulated since onMoveBegin. It is read only until one of mMoveX or mMoveY
     * becomes true.
     */
    private float mDeltaX;
    private float mDeltaY;
    /**
     * Horizontal pixel offset of the filter boundary. Positive values reveal the previous filter
     * from the left edge and negative values reveal the next filter from the right edge.
     * animateToFilter drives it to plus or minus the screen width, or back to 0.
     */
    private float mMaskShift;
    /**
     * Vertical drag total since onMoveBegin; shiftStickers receives the view height plus this
     * value.
     */
    private float mStickersShift;
    /**
     * Video size as displayed: loadVideoProperties swaps width and height for a 90 or 270 degree
     * rotation.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Created lazily by the first show call and then reused, with only its output file swapped,
     * for every later image or video.
     */
    private GPUImageMoviePlayer mGpuVideo;
    /**
     * A new temp file is created on each show call. If createTempFile throws, the previous file
     * (or null) stays in place.
     */
    private File mOutputStoryFile;
    /**
     * The running text move animation, kept so a new one can cancel it; the end listener sets it
     * back to null.
     */
    private ValueAnimator mTextOverlayAnimator;
    private Handler mHandler = new Handler();

    OnLayoutChangeListener mTextOnLayoutChangeListener;

    /**
     * Pose of the edited text view saved by onKeyboardOpen and restored by onKeyboardClose once
     * the text returns to the overlay container.
     */
    private float mOriginalTranslationX;
    private float mOriginalTranslationY;
    private float mOriginalScale;
    private float mOriginalRotation;
    private String mStoryPath;
    /**
     * Rotation in degrees read from the video metadata; updateTransformFilter rotates by it about
     * the Z axis.
     */
    private int mVideoRotation;
    private PreviewListener mPreviewListener;
    /**
     * Trash area in overlay container coordinates, compared against raw event x and y.
     * setTrashRegion replaces the whole object.
     */
    private Region mTrashRegion = new Region();
    private Story.Type mStoryType;

    /**
     * Tracks whether openTrash has been reported, so the listener gets one openTrash or closeTrash
     * per crossing, not one per move event.
     */
    private boolean mTrashOpen;
    /**
     * Reset on each ACTION_DOWN, then set when the down lands on an overlay or when a scale or
     * rotate gesture begins. It decides whether move gestures transform the top overlay or drive
     * the filter and sticker swipes.
     */
    private boolean mOverlayFocus;

    /**
     * Axis lock for a background drag. Once either flag is set it stays set until the next
     * onMoveBegin.
     */
    private boolean mMoveX;
    private boolean mMoveY;
    /**
     * Set by onKeyboardOpen and cleared by onKeyboardClose. While true, a tap on empty space does
     * not create a new text overlay.
     */
    private boolean mKeyboardVisible;
    private boolean mTextEditorEnabled = true;
    /**
     * Index into mFilters of the filter shown at full width when mMaskShift is 0.
     */
    private int mCurrentFilter = 0;
    /**
     * Reused for every hit test so the touch listener does not allocate a Rect per child per
     * event.
     */
    private Rect mHitRect = new Rect();
    /**
     * Read by moveFile: when true, the source video is deleted after it has been copied to the
     * output file.
     */
    private boolean mDeleteVideoOnPublish = false;

    public void setTextEditorEnabled(boolean textEditorEnabled) {
        mTextEditorEnabled = textEditorEnabled;
    }

    public void setDeleteVideoOnPublish(boolean deleteVideoOnPublish) {
        mDeleteVideoOnPublish = deleteVideoOnPublish;
    }

    /**
     * Set true when the picture is on screen: at once by showImage(Bitmap), after the first post
     * by showVideo, and by LoadImageAsyncTask when loading finishes. Only resetPreviewReady sets
     * it back to false.
     */
    private boolean mPreviewReady = false;

    public void resetPreviewReady() {
        Log.e("StoryPreviewContainer", "reset preview ready");
        mPreviewReady = false;
    }

    public boolean isPreviewReady() {
        return mPreviewReady;
    }

    public StoryPreviewContainerView(Context context) {
        super(context);

        init();
    }

    public StoryPreviewContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    /**
     * Inflating and binding must come before initOverlayGestures, which installs the touch
     * listener on the bound overlay container.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_story_preview_control, this, true);

        ButterKnife.bind(this);

        initOverlayGestures();

        mCanvasView.setStrokeWidth(1.f);
        // With canvas touch handling off, the overlay listener handles gestures; when it is
        // switched on elsewhere, the listener forwards every event to the canvas instead.
        mCanvasView.setHandleTouchEvents(false);
        mCanvasView.getDrawing().setMaxCoordinate(1);

        mPhotoFilterHelper = new PhotoFilterHelper(getContext());
        mFilters = mPhotoFilterHelper.getPhotoFilters();

        mPhotoFilterHelper.initFilters(mFilters, true);

        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();

        // The GL surface stays hidden until a show method makes it visible; LoadImageAsyncTask
        // checks for GONE to decide whether to fade it in.
        mSurfaceView.setVisibility(GONE);
    }

    /**
     * Resource id of the filter at mCurrentFilter, the one fully shown once the swipe animation
     * has settled.
     */
    public int getFilter() {
        return mFilters.get(mCurrentFilter).resourceId;
    }

    public boolean getGrayscale() {
        return mFilters.get(mCurrentFilter).grayscale;
    }

    /**
     * A tap means the pointer stayed strictly within touch slop on both axes of the down position.
     * With a slop of 24, a release 10 px right and 30 px down counts as a drag.
     */
    private boolean isClick(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        return dx < slop && dy < slop;
    }

    private View.OnTouchListener mOverlayTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            // In drawing mode every event goes only to the canvas, and the gesture detectors never
            // see it.
            if (mCanvasView.getHandleTouchEvents()) {
                mCanvasView.onTouchEvent(ev);

                return true;
            }

            // The detectors see every event before the hit test. An ACTION_DOWN then clears
            // mOverlayFocus, which a hit on an overlay may set again.
            mScaleGestureDetector.onTouchEvent(ev);
            mMoveGestureDetector.onTouchEvent(ev);
            mRotateGestureDetector.onTouchEvent(ev);

            final int action = ev.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                mDownX = ev.getX();
                mDownY = ev.getY();
                mOverlayFocus = false;
            }

            // Hit testing runs only while the text editor overlay is hidden, so taps during
            // editing neither focus overlays nor create text.
            if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP)
                    && mTextEditorOverlay.getVisibility() == View.GONE) {
                boolean overlayFocused = false;
                boolean overlayTouch = false;

                // Walks from the last child, which draws on top, down to the first. Removing child
                // i in showTextEditorOverlay leaves the lower indices still to be visited
                // unchanged.
                for (int i = mOverlayContainer.getChildCount()-1; i >= 0; i--) {
                    StoryOverlayView overlay = (StoryOverlayView) mOverlayContainer.getChildAt(i);
                    boolean hit = checkCollision(overlay, ev);

                    if (action == MotionEvent.ACTION_DOWN && hit) {
                        // bringToFront makes the touched overlay the last child, which is the one
                        // the scale, move, rotate and trash code then acts on.
                        overlay.bringToFront();

                        mOverlayFocus = true;

                        if (overlay instanceof StoryDynamicStickerView) {
                            ((StoryDynamicStickerView) overlay).hideHint();
                        }
                        break;
                    } else if (action == MotionEvent.ACTION_UP && isClick(ev)) {
                        if (hit) {
                            if (overlay instanceof StoryDynamicStickerView) {
                                ((StoryDynamicStickerView) overlay).switchVariant();
                            }

                            if (!overlayFocused) {
                                if (overlay.focus()) {
                                    if (overlay instanceof StoryTextView) {
                                        // Focusing a text overlay reparents it into the text
                                        // editor container and opens the editor.
                                        showTextEditorOverlay((StoryTextView) overlay);
                                    }

                                    overlayFocused = true;
                                }

                                overlayTouch = true;
                            }
                        } else {
                            overlay.blur();
                        }
                    }
                }

                // After the loop, a tap that focused an overlay opens the keyboard and any other
                // tap closes it. A tap on empty space while the keyboard is hidden, the view is
                // visible and text editing is enabled starts a new text overlay.
                if (action == MotionEvent.ACTION_UP && isClick(ev)) {
                    if (overlayFocused) {
                        openKeyboard();
                    } else {
                        closeKeyboard(v);
                    }

                    if (!overlayTouch && !mKeyboardVisible
                            && getVisibility() == View.VISIBLE && mTextEditorEnabled) {
                        Log.d("StoryPreview", "addTextOverlay");
                        addTextOverlay();

                    }
                }
            }

            if (mOverlayContainer.getChildCount() > 0) {
                if (action == MotionEvent.ACTION_MOVE && mOverlayFocus) {
                    // The topmost child is the one brought to front on ACTION_DOWN, so it is the
                    // overlay being dragged.
                    View overlay = mOverlayContainer.getChildAt(mOverlayContainer.getChildCount() - 1);

                    if (mTrashRegion.contains((int) ev.getX(), (int) ev.getY())) {
                        if (!mTrashOpen) {
                            mTrashOpen = true;
                            mPreviewListener.openTrash();
                            // The overlay fades to half alpha while over the trash and back to
                            // full alpha when it leaves the trash.
                            overlay.animate().alpha(0.5f).setDuration(200).start();
                        }
                    } else if (mTrashOpen) {
                        mTrashOpen = false;
                        mPreviewListener.closeTrash();
                        overlay.animate().alpha(1.f).setDuration(200).start();
                    }
                }

                // Releasing a dragged overlay inside the trash region deletes it.
                if (action == MotionEvent.ACTION_UP) {
                    // Because isClick measures from the down position, a plain tap that starts and
                    // ends inside the trash area does not delete anything.
                    if (mOverlayFocus && !isClick(ev) && mTrashRegion.contains((int) ev.getX(), (int) ev.getY())) {
                        removeOverlayView(mOverlayContainer.getChildAt(mOverlayContainer.getChildCount() - 1));
                    }
                }
            }

            // Always consumes the event so the container keeps receiving the rest of the gesture.
            return true;
        }
    };

    private void initOverlayGestures() {
        mScaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener() {

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // A pinch counts as overlay focus even when no overlay was under the first finger,
                // so it scales the topmost overlay.
                mOverlayFocus = true;

                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (mOverlayContainer.getChildCount() > 0) {
                    StoryOverlayView overlay = (StoryOverlayView) mOverlayContainer.getChildAt(mOverlayContainer.getChildCount() - 1);
                    // getScaleFactor is the ratio of finger span between the previous event and
                    // this one, not since the gesture began.
                    overlay.setScale(detector.getScaleFactor());
                }

                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        });

        // Quick scale is turned off so a double tap followed by a drag is not read as a pinch.
        ScaleGestureDetectorCompat.setQuickScaleEnabled(mScaleGestureDetector, false);

        mMoveGestureDetector = new MoveGestureDetector(getContext(), new MoveGestureDetector.OnMoveGestureListener() {
            @Override
            public boolean onMoveBegin(MoveGestureDetector detector) {
                // The trash appears only when a drag begins on a focused overlay, not for a
                // background swipe.
                if (mOverlayContainer.getChildCount() > 0) {
                    if (mOverlayFocus) {
                        mPreviewListener.showTrash();
                    }
                }

                mDeltaX = 0;
                mDeltaY = 0;
                mMoveX = false;
                mMoveY = false;

                // Resetting the shift and re-applying the masks gives the current filter the full
                // width at the start of each drag.
                mMaskShift = 0;
                updateFilterMask();

                mStickersShift = 0;

                return true;
            }

            @Override
            public boolean onMove(MoveGestureDetector detector) {
                if (mOverlayContainer.getChildCount() > 0 && mOverlayFocus) {
                    StoryOverlayView overlay = (StoryOverlayView) mOverlayContainer.getChildAt(mOverlayContainer.getChildCount() - 1);

                    PointF delta = detector.getFocusDelta();
                    overlay.setTranslationDelta(delta.x, delta.y);
                } else {
                    // X is checked first, so if both totals pass the slop on the same event the
                    // drag locks horizontal. With slop 16, totals of 10 and 20 lock it vertical.
                    mDeltaX += detector.getFocusDelta().x;
                    mDeltaY += detector.getFocusDelta().y;

                    if (!mMoveX && !mMoveY) {
                        if (Math.abs(mDeltaX) > mTouchSlop) {
                            mMoveX = true;
                        } else if (Math.abs(mDeltaY) > mTouchSlop) {
                            mMoveY = true;
                        }
                    }

                    if (mMoveY) {
                        mStickersShift += detector.getFocusDelta().y;

                        // The listener receives the view height plus the drag. For example, a 300
                        // px upward drag on a 1920 px view passes 1620.
                        mPreviewListener.shiftStickers(getHeight() + mStickersShift);
                    } else if (mMoveX) {
                        mMaskShift += detector.getFocusDelta().x;

                        // The mask follows the finger; updateFilterMask turns the pixel shift into
                        // fractions of screen width.
                        updateFilterMask();
                    }
                }

                return true;
            }

            @Override
            public void onMoveEnd(MoveGestureDetector detector) {
                if (mOverlayFocus) {
                    mPreviewListener.closeTrash();
                    mPreviewListener.hideTrash();
                }

                PointF delta = detector.getFocusDelta();

                Log.d("StoryPreview", "delta:" + delta.toString());

                // The last event's horizontal delta acts as a fling test. Above 5 px the drag
                // commits in its own direction whatever its length; otherwise it must pass half
                // the screen. On a 1080 px screen a slow drag to 600 commits to the previous
                // filter and a slow drag to 400 springs back.
                if (Math.abs(delta.x) > 5) {
                    if (mMaskShift > 0) {
                        animateToFilter(1);
                    } else if (mMaskShift < 0) {
                        animateToFilter(-1);
                    }
                } else {
                    final int screenWidth = getResources().getDisplayMetrics().widthPixels;

                    if (mMaskShift > screenWidth / 2) {
                        animateToFilter(1);
                    } else if (mMaskShift < -screenWidth / 2) {
                        animateToFilter(-1);
                    } else {
                        animateToFilter(0);
                    }
                }

                // The panel is opened when the last vertical delta points up (negative y), and
                // closed otherwise, but only if a vertical swipe moved at all.
                if (mStickersShift != 0) {
                    if (delta.y < 0) {

                        mPreviewListener.openStickers();
                    } else {

                        mPreviewListener.closeStickers();
                    }
                }
            }
        });

        // A rotation counts as overlay focus just as a pinch does, and each event turns the
        // topmost overlay by the change in degrees.
        mRotateGestureDetector = new RotateGestureDetector(getContext(), new RotateGestureDetector.OnRotateGestureListener() {
            @Override
            public boolean onRotateBegin(RotateGestureDetector detector) {
                mOverlayFocus = true;

                return true;
            }

            @Override
            public boolean onRotate(RotateGestureDetector detector) {
                if (mOverlayContainer.getChildCount() > 0) {
                    StoryOverlayView overlay = (StoryOverlayView) mOverlayContainer.getChildAt(mOverlayContainer.getChildCount() - 1);
                    overlay.setRotationDelta(detector.getRotationDegreesDelta());
                }

                return true;
            }

            @Override
            public void onRotateEnd(RotateGestureDetector detector) {

            }
        });

        mOverlayContainer.setOnTouchListener(mOverlayTouchListener);
    }

    /**
     * getHitRect reflects translation, scale and rotation as a bounding box in parent coordinates,
     * so the test matches where the overlay is drawn, not its layout position.
     */
    private boolean checkCollision(StoryOverlayView child, MotionEvent ev) {
        child.getHitRect(mHitRect);

        return mHitRect.contains((int) ev.getX(), (int) ev.getY());
    }

    /**
     * The three filters share the screen through masks whose ends are fractions of width. On a
     * 1080 px screen a shift of 270 gives previous 0 to 0.25 and current 0.25 to 1. A shift of
     * -270 gives current 0 to 0.75 and next 0.75 to 1, and the unused neighbour gets an empty
     * range.
     */
    private void updateFilterMask() {
        final int screenWidth = getResources().getDisplayMetrics().widthPixels;

        GPUImageFilter prevFilter = mFilters.get(getPrevFilter(mCurrentFilter)).filter;
        GPUImageFilter filter = mFilters.get(mCurrentFilter).filter;
        GPUImageFilter nextFilter = mFilters.get(getNextFilter(mCurrentFilter)).filter;

        if (mMaskShift >= 0) {
            setFilterMask(prevFilter, 0.f, mMaskShift / screenWidth);
            setFilterMask(filter, mMaskShift / screenWidth, 1.f);
            setFilterMask(nextFilter, 1.f, 1.f);
        } else {
            setFilterMask(prevFilter, 0.f, 0.f);
            setFilterMask(filter, 0.f, 1.f + mMaskShift / screenWidth);
            setFilterMask(nextFilter, 1.f + mMaskShift / screenWidth, 1.f);
        }

        // A render is requested only for image stories when a player exists.
        if (mStoryType == Story.Type.image && mGpuVideo != null) {
            mGpuVideo.requestRender();
        }
    }

    /**
     * Only GPUImageMaskFilter children of a group receive the range. A filter that is not a group
     * is only logged and left as it was.
     */
    private void setFilterMask(GPUImageFilter filter, float x1, float x2) {
        if (!(filter instanceof GPUImageFilterGroup)) {
            Log.d("StoryPreview", "filter not group!");
        } else {
            GPUImageFilterGroup group = (GPUImageFilterGroup) filter;

            for (GPUImageFilter child : group.getFilters()) {
                if (child instanceof GPUImageMaskFilter) {
                    ((GPUImageMaskFilter) child).setMask(x1, x2);
                }
            }
        }
    }

    /**
     * Animates mMaskShift over 200 ms to direction times screen width, so 1 slides the previous
     * filter fully in, -1 the next, and 0 returns the boundary to the edge.
     */
    private void animateToFilter(final int direction) {
        final int screenWidth = getResources().getDisplayMetrics().widthPixels;
        final ValueAnimator animator = ValueAnimator.ofFloat(mMaskShift, direction * screenWidth);
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mMaskShift = (float) animation.getAnimatedValue();

                updateFilterMask();
            }
        });
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Direction 1 revealed the previous filter, so it becomes current. With three
                // filters and current 0, getPrevFilter(0) gives 2.
                if (direction == 1) {
                    mCurrentFilter = getPrevFilter(mCurrentFilter);
                } else if (direction == -1) {
                    mCurrentFilter = getNextFilter(mCurrentFilter);
                }

                // The group is rebuilt around the new index and the shift is reset, so the new
                // current filter covers the full width and its neighbours are hidden.
                setFilter(mCurrentFilter);

                mMaskShift = 0;
                updateFilterMask();
            }
        });
        animator.start();
    }

    /**
     * Synchronous variant: the bitmap is set on the player at once, so the preview is ready when
     * this returns. mStoryPath is left as it was.
     */
    public void showImage(final Bitmap bitmap) {
        mStoryType = Story.Type.image;

        try {
            mOutputStoryFile = File.createTempFile("story_", ".jpg");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (mGpuVideo == null) {
            mGpuVideo = new GPUImageMoviePlayer(getContext(), mOutputStoryFile);
            mGpuVideo.setGLSurfaceView(mSurfaceView);
        } else {
            mGpuVideo.setOutputFile(mOutputStoryFile);
        }

        // A plain filter is set before the image is replaced; setFilter below then installs the
        // real filter group.
        mGpuVideo.setFilter(new GPUImageFilter());
        mGpuVideo.deleteImage();
        mGpuVideo.setImage(bitmap);
        mSurfaceView.setVisibility(View.VISIBLE);
        mSurfaceView.setAlpha(1.f);

        mCurrentFilter = 0;
        // Images are never mirrored; only showVideo sets front facing from its argument.
        mFrontFacing = false;

        setFilter(mCurrentFilter);

        mMaskShift = 0;

        updateFilterMask();

        mPreviewReady = true;
    }

    /**
     * Loads, rotates and crops a photo off the main thread. It holds the player strongly but the
     * surface view only weakly; if the view has gone, the image is still set but its visibility is
     * not touched.
     */
    class LoadImageAsyncTask extends AsyncTask<String, Void, Bitmap> {
        GPUImageMoviePlayer mGpuVideo;
        WeakReference<GLSurfaceView> mSurfaceViewRef;

        LoadImageAsyncTask(GPUImageMoviePlayer gpuVideo, GLSurfaceView surfaceView) {
            mGpuVideo = gpuVideo;
            mSurfaceViewRef = new WeakReference<>(surfaceView);
        }

        @Override
        protected Bitmap doInBackground(String... path) {
            String photoPath = path[0];
            // The file is decoded with a 1080 by 1920 request to BitmapUtils, then turned by the
            // EXIF rotation. The decoded bitmap is recycled only if rotation produced a new
            // object, so a bitmap that was not rotated is not freed while still returned.
            Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromFile(new File(photoPath), 1080, 1920);

            Bitmap rotatedScaledBitmap = BitmapUtils.rotateBitmap(bitmap, BitmapUtils.getRotationFromExif(photoPath));

            if (rotatedScaledBitmap != bitmap) {
                bitmap.recycle();
            }

            // Cropped to 540 by 960, the same size applyImageFilter writes on export.
            rotatedScaledBitmap = BitmapUtils.cropImageBitmap(rotatedScaledBitmap, 540, 960);

            return rotatedScaledBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap rotatedScaledBitmap) {
            // AsyncTask runs this on the main thread, so views may be touched here.
            mGpuVideo.deleteImage();
            mGpuVideo.setImage(rotatedScaledBitmap);

            GLSurfaceView surfaceView = mSurfaceViewRef.get();

            // The fade-in runs only when the surface was hidden, and mPreviewReady is then set
            // after one frame is posted at alpha 0. If the surface was already visible (a
            // thumbnail was showing), the preview is ready at once.
            if (surfaceView != null && surfaceView.getVisibility() == View.GONE) {
                surfaceView.setAlpha(0.f);
                surfaceView.setVisibility(View.VISIBLE);
                surfaceView.post(new Runnable() {
                    @Override
                    public void run() {
                        GLSurfaceView surfaceView = mSurfaceViewRef.get();

                        if (surfaceView != null) {
                            surfaceView.setAlpha(1.f);
                        }

                        mPreviewReady = true;

                        Log.e("StoryPreviewContainer", "preview ready true");
                    }
                });
            } else {
                mPreviewReady = true;
            }
        }
    }

    /**
     * Asynchronous variant: the filter group and mask are set now while the bitmap loads, and
     * mPreviewReady is left for LoadImageAsyncTask to set.
     */
    public void showImage(final String photoPath) {
        mStoryType = Story.Type.image;
        mStoryPath = photoPath;

        try {
            mOutputStoryFile = File.createTempFile("story_", ".jpg");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (mGpuVideo == null) {
            mGpuVideo = new GPUImageMoviePlayer(getContext(), mOutputStoryFile);
            mGpuVideo.setGLSurfaceView(mSurfaceView);
        } else {
            mGpuVideo.setOutputFile(mOutputStoryFile);
        }

        final LoadImageAsyncTask loadImageAsyncTask = new LoadImageAsyncTask(mGpuVideo, mSurfaceView);
        // The thread pool executor lets this load run alongside other AsyncTasks instead of
        // waiting in the serial queue.
        loadImageAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, photoPath);

        mCurrentFilter = 0;
        mFrontFacing = false;

        setFilter(mCurrentFilter);

        mMaskShift = 0;

        updateFilterMask();
    }

    public void showVideo(final String path, final boolean frontFacing) {
        mStoryType = Story.Type.video;
        mStoryPath = path;

        try {
            // Video output goes into the app's external files directory, whereas image outputs use
            // the default temp directory.
            mOutputStoryFile = File.createTempFile("story_", ".mp4", getContext().getExternalFilesDir(null));
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (mGpuVideo == null) {
            mGpuVideo = new GPUImageMoviePlayer(getContext(), mOutputStoryFile);
            mGpuVideo.setGLSurfaceView(mSurfaceView);
        } else {
            mGpuVideo.setOutputFile(mOutputStoryFile);
        }

        mGpuVideo.deleteImage();
        // The video is set and its size and rotation read before setFilter, which builds the
        // transform filter from those values.
        mGpuVideo.setVideo(new File(path));

        loadVideoProperties(path);

        mFrontFacing = frontFacing;
        updateTransformFilter();

        mCurrentFilter = 0;

        setFilter(mCurrentFilter);

        mMaskShift = 0;

        updateFilterMask();

        mSurfaceView.setVisibility(View.VISIBLE);
        mSurfaceView.setAlpha(1.f);
        // The surface may not be measured until it is visible and laid out, so the transform is
        // computed again after layout and only then is the preview marked ready.
        mSurfaceView.post(new Runnable() {
            @Override
            public void run() {
                updateTransformFilter();

                mPreviewReady = true;
            }
        });
    }

    /**
     * Reads rotation, width and height from the file's metadata into fields that
     * updateTransformFilter uses.
     */
    private void loadVideoProperties(String path) {
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        metadataRetriever.setDataSource(path);
        metadataRetriever.getFrameAtTime();

        if(Build.VERSION.SDK_INT >= 17) {
            final String rotation = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            final String width = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            final String height = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

            if (rotation!=null)
            {
                // Integer.parseInt throws NumberFormatException on a value that is not an integer.
                mVideoRotation = Integer.parseInt(rotation);
            }

            if (width!=null)
            {
                mVideoWidth = Integer.parseInt(width);
            }

            if (height!=null)
            {
                mVideoHeight = Integer.parseInt(height);
            }

            // A 90 or 270 degree rotation swaps width and height, so they describe the frame as
            // displayed. A missing metadata value leaves the previous video's number in place.
            // Below API 17 none of these fields are updated.
            if (mVideoRotation == 90 || mVideoRotation == 270) {
                // For example, a 1920 by 1080 recording with rotation 90 becomes 1080 by 1920.
                int tmp = mVideoWidth;
                mVideoWidth = mVideoHeight;
                mVideoHeight = tmp;
            }

            Log.d("StoryPreview", "loadVideoProperties:" + mVideoWidth + "x" + mVideoHeight + "|" + mVideoRotation);
        }

        try {
            metadataRetriever.release();
        } catch (IOException e) {
            Log.e("StoryPreview", e.getMessage());
        }
    }

    /**
     * Builds a 4x4 matrix for the transform filter that crops the video to fill the surface,
     * mirrors front camera footage and applies the stored rotation.
     */
    private void updateTransformFilter() {
        if (mTransformFilter != null) {
            float[] transformMatrix = new float[16];
            Matrix.setIdentityM(transformMatrix, 0 /* offset */);

            final int width = mSurfaceView.getWidth();
            final int height = mSurfaceView.getHeight();
            if (height > 0 && mVideoHeight > 0 && mVideoWidth > 0) {
                final int sourceWidth = mVideoWidth;
                final int sourceHeight = mVideoHeight;
                // Aspect ratios are height over width, so a larger value means a taller frame.
                final float sourceAR = (float) sourceHeight / sourceWidth;
                final float targetAR = (float) height / width;

                Log.d("StoryPreviewContainer", "sizes: " + sourceWidth + "x" + sourceHeight + " (" + sourceAR + ") => " + width + "x" + height + " (" + targetAR + ")");

                // scale the longer side so the video fills the surface
                if (sourceAR >= targetAR) {
                    float newHeight = sourceAR * width;
                    // For a 1080 by 1920 surface and a 1080 by 2160 video: newHeight is 2160,
                    // ratio 1.125, and the factor is (0.125 × 2) + 1 = 1.25.
                    float scaleFactor = (newHeight / height - 1) * 2.f + 1;
                    Log.d("StoryPreviewContainer", "target: " + width + "x" + newHeight + " => " + scaleFactor + "x");
                    Matrix.scaleM(transformMatrix, 0 /* offset */, 1, scaleFactor, 1);
                } else {
                    // For a 1920 by 1080 video on the same surface: newWidth is about 3413, ratio
                    // about 3.16, and the X factor is about 5.32.
                    float newWidth = (float) mVideoWidth / mVideoHeight * height;
                    float scaleFactor = (newWidth / width - 1) * 2.f + 1;
                    Log.d("StoryPreviewContainer", "target: " + newWidth + "x" + height + " => " + scaleFactor + "x");
                    Matrix.scaleM(transformMatrix, 0 /* offset */, scaleFactor, 1, 1);
                }
            } else {
                // Without a measured surface only the mirror and rotation are applied; showVideo's
                // posted runnable repeats the call after layout.
                Log.w("StoryPreviewContainer", "surface dimensions not measured");
            }

            // scaleM and rotateM multiply on the right, so each vertex is rotated first, then
            // mirrored, then stretched by the fill factor.
            Matrix.scaleM(transformMatrix, 0 /* offset */, mFrontFacing ? -1 : 1, 1, 1);
            Matrix.rotateM(transformMatrix, 0 /* offset */, mVideoRotation, 0, 0, 1);

            // Aspect ratio correction in the filter is turned off, so this matrix alone decides
            // the output geometry.
            mTransformFilter.setIgnoreAspectRatio(true);
            mTransformFilter.setTransform3D(transformMatrix);
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * The container hides at once and the surface goes transparent, but it becomes GONE only on
     * the next post. That GONE state is what makes a later photo load fade in.
     */
    public void hide() {
        setVisibility(View.GONE);
        mSurfaceView.setAlpha(0.f);
        mSurfaceView.post(new Runnable() {
            @Override
            public void run() {
                mSurfaceView.setVisibility(GONE);
            }
        });
    }

    /**
     * Removes every placed overlay and clears the drawing; a text view in the editor container is
     * left there.
     */
    public void clearOverlays() {
        mOverlayContainer.removeAllViews();
        mCanvasView.clear();
    }

    private void setPreviewSize(View videoView, int videoWidth, int videoHeight) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        float videoAR = (float) videoWidth / videoHeight;
        float screenAR = (float) screenWidth / screenHeight;

        int newWidth, newHeight;
        if (videoAR > screenAR) {
            newHeight = screenHeight;
            newWidth = (int) (newHeight * videoAR);
        } else {
            newWidth = screenWidth;
            newHeight = (int) (newWidth / videoAR);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(newWidth, newHeight);
        params.setMargins(-(newWidth - screenWidth) / 2, -(newHeight - screenHeight) / 2, 0, 0);
        videoView.setLayoutParams(params);
    }

    public void setSoundEnabled(boolean enabled) {
        mSoundEnabled = enabled;

        if (mGpuVideo != null) {
            mGpuVideo.setSoundEnabled(enabled);
        }
    }

    public void stopPlayer() {
        Log.d("StoryPreview", "stopPlayer");
        if (mGpuVideo != null) {
            mGpuVideo.stopPlayer();
        }
    }


    public void releasePlayer() {
        if (mGpuVideo != null) {
            mGpuVideo.releasePlayer();
        }
    }

    /**
     * Requires mGpuVideo to exist, meaning a show method has run. Unlike showVideo, the current
     * transform filter is reused rather than rebuilt.
     */
    public void initializePlayer(String url) {
        mGpuVideo.setVideo(new File(url));

        loadVideoProperties(url);

        updateTransformFilter();
    }

    /**
     * The player is released on pause. onResume rebuilds it only for a video story with a known
     * path, and images are not reloaded.
     */
    public void onPause() {
        if (mGpuVideo != null) {
            mGpuVideo.releasePlayer();
        }
    }

    public void onResume() {
        if (mStoryPath != null && mStoryType == Story.Type.video) {
            initializePlayer(mStoryPath);
        }
    }

    private void openKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state rather than only showing it.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * The window token comes from the view passed in, so any attached view in this window works.
     */
    private void closeKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Centers the edited text in the space above the keyboard. With a height of 1920, a keyboard
     * of 800 and a text view 100 tall, y is 1120 and targetY is 510.
     */
    public void onKeyboardOpen(int keyboardHeight) {
        mKeyboardVisible = true;

        View child = mTextEditorContainer.getChildAt(0);

        if (child instanceof StoryTextView) {
            StoryTextView storyTextView = (StoryTextView) child;

            int dpTop = getResources().getDimensionPixelSize(R.dimen.dip);
            int dpBottom = getResources().getDimensionPixelSize(R.dimen.dip);

            int y = getHeight() - keyboardHeight;
            int targetX = mOverlayContainer.getWidth() / 2 - storyTextView.getWidth() / 2;
            int targetY = y / 2 - storyTextView.getHeight() / 2;

            // The current pose is saved before the animation, so onKeyboardClose can return the
            // text to where the user left it.
            mOriginalTranslationX = storyTextView.getTranslationX();
            mOriginalTranslationY = storyTextView.getTranslationY();
            mOriginalScale = storyTextView.getScaleFactor();
            mOriginalRotation = storyTextView.getRotation();

            animateTextOverlay(storyTextView, targetX, targetY, 1.f, 0.f, null);
        }
    }

    /**
     * The holder names are only keys read back in the update listener. ValueAnimator sets no
     * properties itself, so the listener applies them through setTranslation and initSize.
     */
    private void animateTextOverlay(final StoryTextView storyTextView, float targetX, float targetY, float targetScale, float targetRotation, final SimpleAnimatorListener listener) {
        Log.d("StoryPreview", "animateTextOverlay: " + targetX + "," + targetY + "," + targetScale + "," + targetRotation);

        PropertyValuesHolder translationXHolder = PropertyValuesHolder.ofFloat("translationX", storyTextView.getTranslationX(), targetX);
        PropertyValuesHolder translationYHolder = PropertyValuesHolder.ofFloat("translationY", storyTextView.getTranslationY(), targetY);
        PropertyValuesHolder scaleHolder = PropertyValuesHolder.ofFloat("scale", storyTextView.getScaleFactor(), targetScale);
        PropertyValuesHolder rotationHolder = PropertyValuesHolder.ofFloat("rotation", storyTextView.getRotation(), targetRotation);

        if (mTextOverlayAnimator != null) {
            // Cancelling fires the old animator's end listener, which clears the field and calls
            // its own listener, before the new animator is assigned.
            mTextOverlayAnimator.cancel();
        }

        mTextOverlayAnimator = ValueAnimator.ofPropertyValuesHolder(translationXHolder, translationYHolder, scaleHolder, rotationHolder);
        mTextOverlayAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translationX = (float) animation.getAnimatedValue("translationX");
                float translationY = (float) animation.getAnimatedValue("translationY");
                float scale = (float) animation.getAnimatedValue("scale");
                float rotation = (float) animation.getAnimatedValue("rotation");

                Log.d("StoryPreview", "animation: " + translationX + "," + translationY + "," + scale + "," + rotation);

                storyTextView.setTranslation(translationX, translationY);
                storyTextView.initSize(scale, rotation);
            }
        });
        mTextOverlayAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mTextOverlayAnimator = null;

                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
        mTextOverlayAnimator.setDuration(200);
        mTextOverlayAnimator.setInterpolator(new DecelerateInterpolator());
        mTextOverlayAnimator.start();
    }

    /**
     * The early return makes repeated close callbacks do nothing after the first.
     */
    public void onKeyboardClose() {
        if (!mKeyboardVisible) {
            return;
        }

        mKeyboardVisible = false;

        View child = mTextEditorContainer.getChildAt(0);

        if (child instanceof StoryTextView) {
            StoryTextView editText = (StoryTextView) child;
            editText.blur();

            // Text left empty is discarded; otherwise it goes back into the overlay container and
            // animates to its saved pose.
            if (TextUtils.isEmpty(editText.getText())) {
                mTextEditorContainer.removeView(child);
            } else {
                mTextEditorContainer.removeView(child);
                mOverlayContainer.addView(child);

                child.removeOnLayoutChangeListener(mTextOnLayoutChangeListener);
                mTextOnLayoutChangeListener = null;

                final StoryTextView overlay = editText;

                animateTextOverlay(overlay, mOriginalTranslationX, mOriginalTranslationY, mOriginalScale, mOriginalRotation, null);
            }
        }

        mPreviewListener.closeTextEditor();

        // The editor overlay must end up GONE, because the touch listener hit-tests overlays only
        // in that state.
        mTextEditorOverlay.animate()
                .alpha(0)
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mTextEditorOverlay.setVisibility(View.GONE);
                    }
                })
                .start();
    }

    /**
     * Adds non-editable text that does not enter the editor. Centering is posted because the new
     * view has no size until it is laid out.
     */
    public void addEmojiOverlay(String emoji) {
        final StoryTextView overlay = new StoryTextView(getContext());
        overlay.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        overlay.setClipChildren(false);
        overlay.setText(emoji);
        overlay.setEditable(false);

        mOverlayContainer.addView(overlay);

        mOverlayContainer.post(new Runnable() {
            @Override
            public void run() {
                int fullWidth = overlay.getWidth();
                int fullHeight = overlay.getHeight();
                int x = mOverlayContainer.getWidth() / 2 - fullWidth / 2;
                int y = mOverlayContainer.getHeight() / 2 - fullHeight / 2;
                overlay.setTranslation(x, y);
            }
        });
    }

    /**
     * The new empty text is moved into the editor container at once. The posted runnable then
     * centers it using the overlay container's size after layout and focuses it again.
     */
    public void addTextOverlay() {
        final StoryTextView overlay = new StoryTextView(getContext());
        overlay.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        overlay.setClipChildren(false);
        overlay.setText("");

        mOverlayContainer.addView(overlay);

        mOverlayContainer.post(new Runnable() {
            @Override
            public void run() {
                int fullWidth = overlay.getWidth();
                int fullHeight = overlay.getHeight();
                int x = mOverlayContainer.getWidth() / 2 - fullWidth / 2;
                int y = mOverlayContainer.getHeight() / 2 - fullHeight / 2;
                overlay.setTranslation(x, y);
                overlay.focus();
            }
        });

        overlay.focus();

        showTextEditorOverlay(overlay);

        openKeyboard();
    }

    /**
     * Applies to the last child of the editor container, the text being edited; with no text there
     * it does nothing.
     */
    public void setTextColor(int color) {
        if (mTextEditorContainer.getChildCount() > 0) {
            StoryTextView overlay = (StoryTextView) mTextEditorContainer.getChildAt(mTextEditorContainer.getChildCount() - 1);
            overlay.setTextColor(color);
        }
    }

    private void showTextEditorOverlay(final StoryTextView overlay) {
        mTextEditorOverlay.setVisibility(View.VISIBLE);
        mTextEditorOverlay.setAlpha(0);
        // setListener(null) drops the end listener that onKeyboardClose may have left, which would
        // otherwise set the overlay GONE after this fade in.
        mTextEditorOverlay.animate().alpha(1.f)
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(null)
                .start();

        mTextEditorOverlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeTextEditor();
            }
        });

        // The text view is moved out of the overlay container, so getOverlays skips it until
        // onKeyboardClose adds it back.
        mOverlayContainer.removeView(overlay);
        mTextEditorContainer.addView(overlay);
        overlay.focus();

        mPreviewListener.openTextEditor(overlay.getFontWeight(), overlay.getTextColor());
    }

    /**
     * Drops the text being edited; it is not returned to the overlay container.
     */
    public void removeText() {
        StoryOverlayView overlay = (StoryOverlayView) mTextEditorContainer.getChildAt(0);

        if (overlay != null) {
            overlay.blur();
            closeKeyboard(overlay);
            mTextEditorContainer.removeView(overlay);

            overlay.removeOnLayoutChangeListener(mTextOnLayoutChangeListener);
            mTextOnLayoutChangeListener = null;
        }
    }

    /**
     * Only blurs the text and hides the keyboard; moving it back and animating it happen in
     * onKeyboardClose.
     */
    public void closeTextEditor() {
        StoryOverlayView overlay = (StoryOverlayView) mTextEditorContainer.getChildAt(0);

        if (overlay != null) {
            overlay.blur();
            closeKeyboard(overlay);
        }
    }

    /**
     * The view stays a child for the 150 ms shrink and fade and is removed only when the animation
     * ends.
     */
    private void removeOverlayView(final View overlay) {
        overlay.animate().setDuration(150).scaleX(0.8f).scaleY(0.8f).alpha(0.f).setInterpolator(new DecelerateInterpolator()).setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mOverlayContainer.removeView(overlay);
                    }
                })
                .start();
    }

    /**
     * Positions at once using the sticker size from dimensions rather than a measured size. With a
     * 1080 by 1920 container and a size of 300, the translation is 390 by 810.
     */
    public void addStickerOverlay(Sticker sticker) {
        final StoryStickerView overlay = new StoryStickerView(getContext());
        overlay.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        overlay.setClipChildren(false);
        overlay.setSticker(sticker);

        mOverlayContainer.addView(overlay);

        int size = getResources().getDimensionPixelSize(R.dimen.story_sticker_size);
        int x = mOverlayContainer.getWidth() / 2;
        x -= size / 2;
        int y = mOverlayContainer.getHeight() / 2;
        y -= size / 2;

        overlay.setTranslationDelta(x, y);
    }

    /**
     * Location stickers wrap their content. Other dynamic stickers get a fixed box whose height is
     * the sticker size plus the hint height and margin.
     */
    public void addDynamicStickerOverlay(final DynamicSticker sticker) {
        final StoryDynamicStickerView overlay = new StoryDynamicStickerView(getContext(), sticker);

        if (sticker instanceof LocationDynamicSticker) {
            overlay.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            int width = getResources().getDimensionPixelSize(R.dimen.story_sticker_size);
            int height = width + getResources().getDimensionPixelSize(R.dimen.story_sticker_hint_height)
                    + getResources().getDimensionPixelSize(R.dimen.story_sticker_hint_margin);
            overlay.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        }

        mOverlayContainer.addView(overlay);

        // Centering waits for the inner sticker view's layout pass, so the overlay's measured
        // width and height are known before the hint appears.
        overlay.mStickerView.post(new Runnable() {
            @Override
            public void run() {
                int x = mOverlayContainer.getWidth() / 2;
                x -= overlay.getWidth() / 2;
                int y = mOverlayContainer.getHeight() / 2;
                y -= overlay.getHeight() / 2;

                overlay.setTranslationDelta(x, y);

                overlay.showHint();
            }
        });
    }

    public void setStrokeWidth(float strokeWidth) {
        mCanvasView.setStrokeWidth(strokeWidth);

        mBrushPreview.setStrokeWidth(strokeWidth);
        // The preview is shown at half alpha on every width change, and hideBrushPreview fades it
        // out over 300 ms.
        mBrushPreview.setAlpha(0.5f);
    }

    public void setFontWeight(StoryComposePresenter.FontWeight fontWeight) {
        View child = mTextEditorContainer.getChildAt(0);

        if (child instanceof StoryTextView) {
            StoryTextView overlay = (StoryTextView) child;

            overlay.setFontWeight(fontWeight);
        }
    }

    public void hideBrushPreview() {
        mBrushPreview.animate().alpha(0).setInterpolator(new DecelerateInterpolator()).setDuration(300).start();
    }

    /**
     * Must be set before touches or keyboard callbacks arrive, because the listener is called
     * without a null check.
     */
    public void setPreviewListener(PreviewListener previewListener) {
        this.mPreviewListener = previewListener;
    }

    public void setTrashRegion(Region trashRegion) {
        this.mTrashRegion = trashRegion;
    }

    public CanvasView getCanvasView() {
        return mCanvasView;
    }

    /**
     * Exports overlays in child order, bottom to top, with positions and sizes as fractions of the
     * container. For example, translationX 390, width 300 and container width 1080 give centerX
     * (390 + 150) / 1080 = 0.5.
     */
    public List<StoryOverlay> getOverlays() {
        int width = mOverlayContainer.getWidth();
        int height = mOverlayContainer.getHeight();

        List<StoryOverlay> overlays = new ArrayList<>();

        for (int i = 0; i < mOverlayContainer.getChildCount(); i++) {
            StoryOverlayView child = (StoryOverlayView) mOverlayContainer.getChildAt(i);
            StoryOverlay overlay = new StoryOverlay();

            overlay.rotation = child.getRotation();
            // The half width and half height use integer division, since getWidth and getHeight
            // are ints.
            overlay.centerX = (child.getTranslationX() + child.getWidth() / 2) / width;
            overlay.centerY = (child.getTranslationY() + child.getHeight() / 2) / height;

            if (child instanceof StoryTextView) {
                StoryTextView textView = (StoryTextView) child;

                overlay.storyType = StoryOverlay.Type.text;
                overlay.label = Utils.escapeText(textView.getText());
                overlay.fontWeight = textView.getFontWeight().weight;
                // Font size is stored relative to container width; layerIndex is filled only for
                // text overlays.
                overlay.fontSize = (float) textView.getTextSize() / width;
                overlay.textColor = textView.getTextColorHex();
                overlay.lineWidth = textView.getScale();
                overlay.italic = false;
                overlay.layerIndex = i;
            } else if (child instanceof StoryStickerView) {
                StoryStickerView stickerView = (StoryStickerView) child;

                overlay.storyType = StoryOverlay.Type.sticker;
                overlay.stickerId = String.valueOf(stickerView.getSticker().id);
                overlay.stickerPackId = String.valueOf(stickerView.getSticker().getStickerPackId());
                overlay.sticker = stickerView.getSticker();
                overlay.stickerWidth = stickerView.getWidth() * stickerView.getScaleFactor() / width;
                overlay.stickerHeight = stickerView.getHeight() * stickerView.getScaleFactor() / height;
                // Sticker centers are recomputed with the scaled size replacing the plain half
                // size set above.
                overlay.centerX = (child.getTranslationX() + child.getWidth() * stickerView.getScaleFactor() / 2) / width;
                overlay.centerY = (child.getTranslationY() + child.getHeight() * stickerView.getScaleFactor() / 2) / height;
            } else if (child instanceof StoryDynamicStickerView) {
                StoryDynamicStickerView stickerView = (StoryDynamicStickerView) child;

                overlay.storyType = StoryOverlay.Type.dynamic_sticker;
                String label = stickerView.getSticker().getLabel();
                overlay.label = label != null ? Utils.escapeText(label) : null;
                overlay.stickerId = String.valueOf(stickerView.getSticker().getId());
                overlay.stickerPackId = String.valueOf(stickerView.getSticker().getGroupId());
                // Dynamic stickers take their size from the inner content, while their center
                // keeps the generic formula.
                overlay.stickerWidth = stickerView.getInnerWidth() * stickerView.getScaleFactor() / width;
                overlay.stickerHeight = stickerView.getInnerHeight() * stickerView.getScaleFactor() / height;
            }

            overlays.add(overlay);
        }

        // Any drawing goes last, after all placed overlays.
        StoryOverlay drawingOverlay = getDrawingOverlay();

        if (drawingOverlay != null) {
            overlays.add(drawingOverlay);
        }

        return overlays;
    }

    /**
     * Returns null when the canvas has nothing drawn; otherwise the drawing's strokes are
     * exported.
     */
    private StoryOverlay getDrawingOverlay() {
        StoryOverlay drawingOverlay = null;

        if (!mCanvasView.isClean()) {
            drawingOverlay = new StoryOverlay();

            drawingOverlay.storyType = StoryOverlay.Type.drawing;
            drawingOverlay.strokes = mCanvasView.getDrawing().toStrokes();
        }

        return drawingOverlay;
    }

    /**
     * Renders the canvas into a new ARGB_8888 bitmap at its current size, laying it out at its
     * present bounds first. Returns null when nothing is drawn.
     */
    public Bitmap getDrawingBitmap() {
        Bitmap bitmap = null;

        if (!mCanvasView.isClean()) {
            bitmap = Bitmap.createBitmap(mCanvasView.getWidth(), mCanvasView.getHeight(), Bitmap.Config.ARGB_8888);
            android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
            mCanvasView.layout(mCanvasView.getLeft(), mCanvasView.getTop(), mCanvasView.getRight(), mCanvasView.getBottom());
            mCanvasView.draw(canvas);
        }

        return bitmap;
    }

    /**
     * getStoryType must be non-null, meaning a show method has run; a switch on a null enum throws
     * NullPointerException.
     */
    public void applyFilter() {
        switch (getStoryType()) {
            case image:
                applyImageFilter();
                break;
            case video:
                saveVideo();
                break;
            default:
                break;
        }
    }

    /**
     * Renders the image through the current filter group, scales it to 960 px high and crops it to
     * 540 by 960 before saving to the output file.
     */
    private void applyImageFilter() {
        Bitmap bitmap = mGpuVideo.getBitmapWithFilterApplied();

        Log.d("StoryPreviewContainer", "applyImageFilter bitmap:" + bitmap.getWidth() + "x" + bitmap.getHeight());

        bitmap = resizeImageBitmap(bitmap, 960);

        BitmapUtils.saveBitmapToFile(BitmapUtils.cropImageBitmap(bitmap, 540, 960), mOutputStoryFile);
    }

    /**
     * Keeps the aspect ratio at the requested height; for example, 1080 by 1920 to height 960
     * gives a factor of 0.5 and a size of 540 by 960. The input is recycled if a new bitmap was
     * made.
     */
    private Bitmap resizeImageBitmap(Bitmap bitmap, int newHeight) {
        float aspect = (float) newHeight / bitmap.getHeight();
        int newWidth = (int) (bitmap.getWidth() * aspect);
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);

        if (resizedBitmap != bitmap) {
            bitmap.recycle();
        }

        return resizedBitmap;
    }

    /**
     * The recorded video is copied byte for byte to the output file; the selected filter is not
     * rendered into it here.
     */
    private void saveVideo() {
        Log.d("StoryPreviewContainer", "saveVideo " + mStoryPath + " => " + mOutputStoryFile.getPath());
        moveFile(mStoryPath, mOutputStoryFile.getPath());
        Log.d("StoryPreviewContainer", "saveVideo done");
    }

    /**
     * Copies in 1 KB chunks. Errors are only logged, not rethrown, and the caller is not told that
     * the copy failed.
     */
    private void moveFile(String inputPath, String outputPath) {

        InputStream in = null;
        OutputStream out = null;

        try {

            // create output directory if it doesn't exist
            File dir = new File(outputPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }


            in = new FileInputStream(inputPath);
            out = new FileOutputStream(outputPath);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Each stream is set to null after a successful close, so the finally block closes
            // only a stream still left open by an exception.
            in.close();
            in = null;

            // write the output file
            out.flush();
            out.close();
            out = null;

            // delete the original file
            if (mDeleteVideoOnPublish) {
                new File(inputPath).delete();
            }
        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                Log.e("tag", e.getMessage());
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Log.e("tag", e.getMessage());
            }
        }

    }

    /**
     * Throws NullPointerException if no output file has been created yet.
     */
    public String getOutputStoryPath() {
        return mOutputStoryFile.getPath();
    }

    public String getStoryPath() {
        return mStoryPath;
    }

    public Story.Type getStoryType() {
        return mStoryType;
    }

    /**
     * Wraps at the end: with five filters, next(4) is 0 and prev(0) is 4. With a single filter
     * both return 0.
     */
    private int getNextFilter(int currentFilter) {
        return currentFilter < mFilters.size() - 1 ? currentFilter + 1 : 0;
    }

    private int getPrevFilter(int currentFilter) {
        return currentFilter > 0 ? currentFilter - 1 : mFilters.size() - 1;
    }

    /**
     * Builds a new group on each call. Video stories get the video filter and a new transform
     * filter first, then the previous, current and next filter objects from mFilters. Their masks
     * are set afterwards by updateFilterMask. Without a player the group is built but not applied.
     */
    public void setFilter(int filterId) {
        GPUImageFilterGroup group = new GPUImageFilterGroup();

        if (mStoryType == Story.Type.video) {
            group.addFilter(new GPUImageVideoFilter());

            mTransformFilter = new GPUImageTransformFilter();
            updateTransformFilter();

            group.addFilter(mTransformFilter);
        }

        GPUImageFilter prevGroup = mFilters.get(getPrevFilter(filterId)).filter;
        GPUImageFilter nextGroup = mFilters.get(getNextFilter(filterId)).filter;

        group.addFilter(prevGroup);
        group.addFilter(mFilters.get(filterId).filter);
        group.addFilter(nextGroup);

        if (mGpuVideo != null) {
            mGpuVideo.setFilter(group);
        }
    }

    /**
     * Callbacks to the host screen for the trash target, the sticker panel and the text editor
     * controls, all called on the main thread from touch and keyboard handling.
     */
    public interface PreviewListener {
        void openTrash();
        void closeTrash();
        void showTrash();
        void hideTrash();
        void shiftStickers(float stickersShift);
        void openStickers();
        void closeStickers();
        void openTextEditor(StoryComposePresenter.FontWeight currentFontWeight, int textColor);
        void closeTextEditor();
    }

    public interface StorySaveListener {
        void onComplete();
    }
}
