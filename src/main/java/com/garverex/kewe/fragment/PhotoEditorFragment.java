/*
 * Loads one photo, from a content URI or a URL given in the arguments, onto a square GPU surface
 * and lets the user pan, zoom, rotate, adjust exposure, fade and contrast, and pick a preset
 * filter before saving it. Once the filter list is laid out, the photo is decoded on a worker
 * thread, and a UI runnable then builds the filter chain: an inner group holds the transform, the
 * adjustments and the preset, and an outer group adds an optional circle crop. Pan, zoom and
 * rotation live in shared fields that checkTranslateBounds clamps and updateTransformFilter turns
 * into the transform filter. The next action renders the uncropped chain to a temporary JPEG and
 * either returns it as the activity result or opens the compose screen. Holding a finger on the
 * image briefly swaps in a transform-only chain to show the unedited photo.
 */
package com.garverex.kewe.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.almeros.android.multitouch.MoveGestureDetector;
import com.almeros.android.multitouch.RotateGestureDetector;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.ComposeActivity;
import com.garverex.kewe.adapter.PhotoFiltersAdapter;
import com.garverex.kewe.data.entity.PhotoFilter;
import com.garverex.kewe.helper.PhotoFilterHelper;
import com.garverex.kewe.other.SimpleAnimatorListener;
import com.garverex.kewe.other.gpuimage.GPUImageCircleCropFilter;
import com.garverex.kewe.other.gpuimage.GPUImageFadeFilter;
import com.garverex.kewe.other.gpuimage.GPUImageTransformFilter;
import com.garverex.kewe.util.BitmapUtils;
import com.garverex.kewe.util.GPSUtils;
import com.garverex.kewe.view.EditingInterfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class PhotoEditorFragment extends BaseFragment {

    /**
     * Argument keys; loadBitmap prefers ARG_URI and falls back to ARG_URL, and ARG_CHOOSE switches
     * the next action from composing to returning a result.
     */
    public static final String ARG_URL = "url";
    public static final String ARG_CIRCLE_CROP = "circle_crop";
    public static final String ARG_POSTING_TO_PRO = "posting_to_pro";
    public static final String ARG_CHOOSE = "choose";
    public static final String ARG_URI = "uri";

    private static final String TRACKING_NAME = "Image Editor";

    /**
     * Side length in pixels of the square JPEG that storeImage writes.
     */
    private static final int BITMAP_SIZE = 1024;

    /**
     * Milliseconds a finger must stay down, without moving, before the original photo is shown.
     */
    private static final int TAP_TIMEOUT = 120;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.action_next)
    TextView mNextAction;

    @BindView(R.id.surface)
    GPUImageView mGpuImageView;
    @BindView(R.id.image_overlay)
    View mImageOverlay;
    @BindView(R.id.editing_interface)
    EditingInterfaceView mEditingInterface;

    @BindView(R.id.filters)
    RecyclerView mFiltersView;
    @BindView(R.id.btn_rotate)
    View mRotateButton;
    @BindView(R.id.btn_exposure)
    View mExposureButton;
    @BindView(R.id.btn_fade)
    View mFadeButton;
    @BindView(R.id.btn_contrast)
    View mContrastButton;

    /**
     * Both point to the same decoded bitmap after showImage; mBitmap is the source for the filter
     * thumbnails.
     */
    private Bitmap mBitmap;
    private Bitmap mOriginalBitmap;
    /**
     * Photo size fitted so its longer side equals the display width, used for the pan limits and
     * by isEdited.
     */
    private int mScaledWidth;
    private int mScaledHeight;
    /**
     * Zoom starts at mMinScaleFactor, the long-to-short side ratio, so the short side fills the
     * square; ScaleListener keeps it between that and twice that.
     */
    private float mScaleFactor;
    private float mMinScaleFactor;
    /**
     * Pan offset in screen pixels; updateTransformFilter turns it into GL units.
     */
    private float mTranslateX, mTranslateY;

    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector mRotateDetector;
    private MoveGestureDetector mMoveDetector;

    private PhotoFilterHelper mPhotoFilterHelper;
    private List<PhotoFilter> mFiltersList;
    private PhotoFiltersAdapter mFiltersAdapter;
    /**
     * Index 0 counts as no preset in isEdited.
     */
    private int mSelectedFilterPosition;

    private int mInitializedFilters = 0;
    /**
     * Rotation saved when the rotate panel opens, so cancel can restore it.
     */
    private float mRotationDegreesOriginal = 0;
    private float mRotationDegrees = 0;
    /**
     * Committed adjustment values; while the slider moves only the filter changes, and these are
     * written only on confirm. Contrast is neutral at 1, the others at 0.
     */
    private float mExposure = 0;
    private float mFade = 0;
    private float mContrast = 1;

    private boolean mEdit;

    /**
     * mFilterGroup starts with the transform filter and gains adjustments and the preset;
     * storeImage captures it. mFilterGroupCropped wraps it plus the optional circle crop and is
     * what is normally shown.
     */
    private GPUImageFilterGroup mFilterGroup;
    private GPUImageFilterGroup mFilterGroupCropped;
    /**
     * Each adjustment filter is created on the first opening of its panel and then kept in
     * mFilterGroup.
     */
    private GPUImageExposureFilter mExposureFilter;
    private GPUImageFadeFilter mFadeFilter;
    private GPUImageContrastFilter mContrastFilter;
    private GPUImageTransformFilter mTransformFilter;
    /**
     * Holds the same transform filter instance plus the optional circle crop, so the held-down
     * preview keeps the current pan, zoom and rotation but drops the colour edits.
     */
    private GPUImageFilterGroup mTransformFilterCropped;

    private GPUImageCircleCropFilter mCircleCropFilter;

    /**
     * True while the original is shown; it also freezes panning in MoveListener.
     */
    private boolean mOriginalVisible = false;
    private Handler mTapHandler = new Handler();
    /**
     * Runs TAP_TIMEOUT ms after a finger goes down unless ACTION_UP or a move removes it first.
     */
    private Runnable mTapHandlerRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d("PhotoEditorFragment", "show original photo");
            mOriginalVisible = true;
            updateAppliedFilter();
            mGpuImageView.requestLayout();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here because onViewCreated reads the filter list from it.
        mPhotoFilterHelper = new PhotoFilterHelper(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Force a relayout shortly after resuming
        if (getView() != null) {
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The view can be gone by the time the delayed runnable runs, so it is checked
                    // again.
                    if (getView() != null) {
                        getView().requestLayout();
                    }
                }
            }, 1000);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_editor, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initToolbar();
        // Makes the surface and overlay square before any image is loaded.
        initImageSize();

        // These detectors are fed from mOnTouchListener, which is attached only once the image has
        // loaded.
        mScaleDetector = new ScaleGestureDetector(getActivity(), new ScaleListener());
        mRotateDetector = new RotateGestureDetector(getActivity(), new RotateListener());
        mMoveDetector = new MoveGestureDetector(getActivity(), new MoveListener());

        mFiltersList = mPhotoFilterHelper.getPhotoFilters();

        mFiltersView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mFiltersView.setLayoutManager(layoutManager);
        mFiltersAdapter = new PhotoFiltersAdapter(getActivity(), mFiltersList);
        mFiltersAdapter.setOnItemClickListener(new PhotoFiltersAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, PhotoFilter filter) {
                // Scrolls one item past the tapped one, in the direction of travel, so its
                // neighbour shows. With 10 items and 5 selected, tapping 3 scrolls to 2 and
                // tapping 9 scrolls to min(10, 9) = 9; tapping 0 clamps to 0.
                if (mSelectedFilterPosition > position) {
                    mFiltersView.smoothScrollToPosition(Math.max(position - 1, 0));
                } else {
                    mFiltersView.smoothScrollToPosition(Math.min(position + 1, mFiltersList.size() - 1));
                }
                mSelectedFilterPosition = position;
                applyFilter(filter.filter);
            }
        });
        mFiltersView.setAdapter(mFiltersAdapter);
        // Posted so it runs after layout, when mFiltersView has a height and getThumbnailSize
        // returns a real size; the image load starts here for that reason.
        mFiltersView.post(new Runnable() {
            @Override
            public void run() {
                mFiltersAdapter.setThumbnailSize(getThumbnailSize());
                mFiltersAdapter.notifyDataSetChanged();
                showImageInBackground();
            }
        });

        mRotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditingRotate();
            }
        });
        mExposureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditingExposure();
            }
        });
        mFadeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditingFade();
            }
        });
        mContrastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditingContrast();
            }
        });
    }

    private void initToolbar() {
        AppCompatActivity mActivity = (AppCompatActivity) getActivity();
        mActivity.setSupportActionBar(mToolbar);

        ActionBar actionBar = mActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_ab_back_blue);
        }

        final Bundle args = getArguments();
        // In choose mode the label changes and the action returns the file instead of opening the
        // compose screen.
        if (args.getBoolean(ARG_CHOOSE)) {
            mNextAction.setText(getString(R.string.action_choose));
        }
        mNextAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (args.getBoolean(ARG_CHOOSE)) {
                    setActivityResult();
                } else {
                    startComposeActivity();
                }
            }
        });
    }

    /**
     * The slider rotates the image live; pan bounds are rechecked on each change because a
     * near-quarter turn swaps which half-size limits which axis.
     */
    private void showEditingRotate() {
        showEditingInterface();
        mEditingInterface.setType(EditingInterfaceView.Type.ROTATE);
        mEditingInterface.setValue(mRotationDegrees);
        mRotationDegreesOriginal = mRotationDegrees;
        mEditingInterface.setOnValueChangeListener(new EditingInterfaceView.OnValueChangeListener() {
            @Override
            public void onChange(float value) {
                mRotationDegrees = value;
                checkTranslateBounds();
                updateTransformFilter();
                mGpuImageView.requestRender();
            }
        });
        mEditingInterface.setOnEditingFinishListener(new EditingInterfaceView.OnEditingFinishListener() {
            @Override
            public void onConfirm(float value) {
                mRotationDegrees = value;
                hideEditingInterface();
            }

            @Override
            public void onCancel() {
                mRotationDegrees = mRotationDegreesOriginal;
                checkTranslateBounds();
                updateTransformFilter();
                mGpuImageView.requestRender();
                hideEditingInterface();
            }
        });
    }

    /**
     * Clamps the pan so the zoomed image still covers the square viewport, whose half-size is half
     * the display width. Unless the rotation is within 60° of a quarter turn (|sin| > 0.5), the
     * halves are swapped so vertical pan is held by half the height. Example: a 1080x720 fit at
     * zoom 1.5 on a 1080 display gives halves 810 and 540; at 0° vertical pan is pinned to 0 and
     * horizontal pan to -270..270.
     */
    private void checkTranslateBounds() {
        int halfDisplay = getResources().getDisplayMetrics().widthPixels / 2;
        float halfWidth = mScaledWidth * mScaleFactor / 2;
        float halfHeight = mScaledHeight * mScaleFactor / 2;
        if (!(Math.abs(Math.sin(mRotationDegrees * Math.PI / 180)) > 0.5)) {
            float t = halfWidth;
            halfWidth = halfHeight;
            halfHeight = t;
        }
        // Each axis is pushed back to the nearest edge; when the image is exactly as large as the
        // viewport on an axis, both limits are 0.
        if (halfWidth - mTranslateY < halfDisplay) {
            mTranslateY = halfWidth - halfDisplay;
        } else if (halfWidth + mTranslateY < halfDisplay) {
            mTranslateY = -halfWidth + halfDisplay;
        }
        if (halfHeight - mTranslateX < halfDisplay) {
            mTranslateX = halfHeight - halfDisplay;
        } else if (halfHeight + mTranslateX < halfDisplay) {
            mTranslateX = -halfHeight + halfDisplay;
        }
    }

    /**
     * Rebuilds the transform from scratch each time. Pixel offsets become GL units, where the
     * display width spans 2, so 270 px on a 1080 px display is 0.5; y is negated because screen y
     * grows downward and GL y upward.
     */
    private void updateTransformFilter() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float tx = mTranslateX / displayMetrics.widthPixels * 2;
        float ty = -mTranslateY / displayMetrics.widthPixels * 2;
        mTransformFilter.setIdentity();
        mTransformFilter.translate(tx, ty);

        float scale = mScaleFactor;
        // b is the angle past the last multiple of 90°, and min(b, 90 - b) is the distance to the
        // nearest one; zoom grows by half per 10° of it, so 10° gives ×1.5 and 45° gives ×3.25.
        float b = Math.abs(mRotationDegrees % 90);
        scale *= 1F + Math.min(b, 90 - b) / 10 * 0.5F;
        mTransformFilter.scale(scale);
        mTransformFilter.rotate(-mRotationDegrees);
    }

    /**
     * The exposure filter is created on first use with the committed value and appended to the
     * inner group; the outer group must refresh its merged list and be set again for the new
     * filter to render.
     */
    private void showEditingExposure() {
        showEditingInterface();
        if (mExposureFilter == null) {
            mExposureFilter = new GPUImageExposureFilter(mExposure);
            mFilterGroup.addFilter(mExposureFilter);
            mFilterGroupCropped.updateMergedFilters();
            mGpuImageView.setFilter(mFilterGroupCropped);
        }
        mEditingInterface.setType(EditingInterfaceView.Type.EXPOSURE);
        mEditingInterface.setValue(mExposure);
        mEditingInterface.setOnValueChangeListener(new EditingInterfaceView.OnValueChangeListener() {
            @Override
            public void onChange(float value) {
                // Only the filter changes while sliding; mExposure stays at the committed value so
                // cancel can restore it.
                mExposureFilter.setExposure(value);
                mGpuImageView.requestRender();
            }
        });
        mEditingInterface.setOnEditingFinishListener(new EditingInterfaceView.OnEditingFinishListener() {
            @Override
            public void onConfirm(float value) {
                mExposure = value;
                hideEditingInterface();
            }

            @Override
            public void onCancel() {
                mExposureFilter.setExposure(mExposure);
                mGpuImageView.requestRender();
                hideEditingInterface();
            }
        });
    }

    private void showEditingFade() {
        showEditingInterface();
        if (mFadeFilter == null) {
            mFadeFilter = new GPUImageFadeFilter();
            // The fade curve comes from a raw resource; strength then scales its effect.
            InputStream inputStream = getResources().openRawResource(R.raw.filter_fade);
            mFadeFilter.setFromCurveFileInputStream(inputStream);
            mFadeFilter.setStrength(mFade);
            mFilterGroup.addFilter(mFadeFilter);
            mFilterGroupCropped.updateMergedFilters();
            mGpuImageView.setFilter(mFilterGroupCropped);
        }
        mEditingInterface.setType(EditingInterfaceView.Type.FADE);
        mEditingInterface.setValue(mFade);
        mEditingInterface.setOnValueChangeListener(new EditingInterfaceView.OnValueChangeListener() {
            @Override
            public void onChange(float value) {
                mFadeFilter.setStrength(value);
                mGpuImageView.requestRender();
            }
        });
        mEditingInterface.setOnEditingFinishListener(new EditingInterfaceView.OnEditingFinishListener() {
            @Override
            public void onConfirm(float value) {
                mFade = value;
                hideEditingInterface();
            }

            @Override
            public void onCancel() {
                mFadeFilter.setStrength(mFade);
                mGpuImageView.requestRender();
                hideEditingInterface();
            }
        });
    }

    /**
     * Same lazy set-up and confirm/cancel flow as exposure, with 1 as the neutral contrast.
     */
    private void showEditingContrast() {
        showEditingInterface();
        if (mContrastFilter == null) {
            mContrastFilter = new GPUImageContrastFilter();
            mContrastFilter.setContrast(mContrast);
            mFilterGroup.addFilter(mContrastFilter);
            mFilterGroupCropped.updateMergedFilters();
            mGpuImageView.setFilter(mFilterGroupCropped);
        }
        mEditingInterface.setType(EditingInterfaceView.Type.CONTRAST);
        mEditingInterface.setValue(mContrast);
        mEditingInterface.setOnValueChangeListener(new EditingInterfaceView.OnValueChangeListener() {
            @Override
            public void onChange(float value) {
                mContrastFilter.setContrast(value);
                mGpuImageView.requestRender();
            }
        });
        mEditingInterface.setOnEditingFinishListener(new EditingInterfaceView.OnEditingFinishListener() {
            @Override
            public void onConfirm(float value) {
                mContrast = value;
                hideEditingInterface();
            }

            @Override
            public void onCancel() {
                mContrastFilter.setContrast(mContrast);
                mGpuImageView.requestRender();
                hideEditingInterface();
            }
        });
    }

    private void showEditingInterface() {
        // Clearing the listener stops the hide animation's GONE callback from firing for this
        // fade-in.
        mEditingInterface.setAlpha(0);
        mEditingInterface.setVisibility(View.VISIBLE);
        mEditingInterface.animate()
                .alpha(1)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(null)
                .start();
    }

    /**
     * Visibility goes to GONE only after the fade-out ends, so the panel fades rather than
     * vanishing.
     */
    private void hideEditingInterface() {
        mEditingInterface.animate()
                .alpha(0)
                .setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mEditingInterface.setVisibility(View.GONE);
                    }
                })
                .start();
    }

    private void showImageInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The fragment may detach before the thread starts, and showImage needs its
                // context and activity.
                if (getContext() == null) return;
                showImage();
            }
        }).start();
    }

    /**
     * Runs on a worker thread: it decodes, computes the fit and zoom, posts the filter chain to
     * the UI thread, then starts the thumbnails. If decoding fails, it shows a toast and finishes
     * the activity.
     */
    private void showImage() {
        mOriginalBitmap = loadBitmap();
        mBitmap = mOriginalBitmap;
        // The user may have left the screen while the image loaded.
        if (getContext() == null) return;

        if (mBitmap == null) {
            Log.e("PhotoEditorFragment", "bitmap is null");
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity().getApplicationContext(),
                            "Image could not be loaded", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }
            });
            return;
        }

        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        int desiredSize = getResources().getDisplayMetrics().widthPixels;
        // Fits the longer side to the display width; a 4000x3000 photo on a 1080 px display gives
        // 1080x810.
        if (width > height) {
            mScaledWidth = desiredSize;
            mScaledHeight = (int) (((float) height / width) * mScaledWidth);
        } else {
            mScaledHeight = desiredSize;
            mScaledWidth = (int) (((float) width / height) * mScaledHeight);
        }

        // For that 4000x3000 photo the ratio is 1.333, and 810 × 1.333 = 1080, so the short side
        // fills the square.
        if (mBitmap.getWidth() > mBitmap.getHeight()) {
            mMinScaleFactor = (float) width / height;
        } else {
            mMinScaleFactor = (float) height / width;
        }
        mScaleFactor = mMinScaleFactor;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Touch is attached only here because the touch path uses the filters built in
                // this runnable.
                mImageOverlay.setOnTouchListener(mOnTouchListener);

                // CENTER_INSIDE fits the whole photo in the square; the transform's scale then
                // enlarges it to cover.
                mGpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
                mGpuImageView.setImage(mOriginalBitmap);
                mFilterGroup = new GPUImageFilterGroup();

                mTransformFilter = new GPUImageTransformFilter();
                mTransformFilter.setIdentity();
                mTransformFilter.scale(mScaleFactor);
                // Setting an oversized offset and clamping moves the image to one pan limit; the
                // toolbar height is then subtracted and clamped again. For a 1080x1620 display
                // size the range is -270..270, so with a 168 px toolbar it ends at 102; a
                // landscape fit at zoom 1.5 has range 0 and ends at 0.
                mTranslateY = 2000;
                checkTranslateBounds();
                mTranslateY -= getResources().getDimensionPixelSize(R.dimen.toolbar_height);
                checkTranslateBounds();
                updateTransformFilter();
                mFilterGroup.addFilter(mTransformFilter);

                // The circle crop goes after the edits in both groups, so it masks the final
                // output and the held-down preview alike.
                mFilterGroupCropped = new GPUImageFilterGroup();
                mFilterGroupCropped.addFilter(mFilterGroup);
                mTransformFilterCropped = new GPUImageFilterGroup();
                mTransformFilterCropped.addFilter(mTransformFilter);
                if (getArguments().getBoolean(ARG_CIRCLE_CROP)) {
                    mCircleCropFilter = new GPUImageCircleCropFilter();
                    mFilterGroupCropped.addFilter(mCircleCropFilter);
                    mTransformFilterCropped.addFilter(mCircleCropFilter);
                }


                mGpuImageView.setFilter(mFilterGroupCropped);
            }
        });

        // Posted UI work may not have run yet; the thumbnails read only mBitmap and the filter
        // list.
        initFiltersThumbnailsInBackground();
    }

    /**
     * A URI is decoded down-sampled toward the display width and turned upright from its EXIF
     * rotation; the unrotated source is recycled only when rotation made a new bitmap. A URL goes
     * through Glide's blocking get(), which must stay off the main thread. The method returns null
     * if both arguments are missing or loading fails.
     */
    private Bitmap loadBitmap() {
        Uri uri = getArguments().getParcelable(ARG_URI);
        String url = getArguments().getString(ARG_URL);
        Bitmap bitmap = null;
        if (uri != null) {
            int requestSize = getResources().getDisplayMetrics().widthPixels;
            Bitmap source = BitmapUtils.decodeSampledBitmapFromUri(
                    getActivity().getContentResolver(),
                    uri,
                    requestSize,
                    requestSize);
            bitmap = BitmapUtils.rotateBitmap(source, BitmapUtils.getRotationFromExif(getContext(), uri));
            if (bitmap != source) {
                source.recycle();
            }
        } else if (url != null) {
            try {
                // Integer.MIN_VALUE for both sides asks Glide for the original size.
                bitmap = Glide.with(getContext())
                        .load(url)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    private void initImageSize() {
        Resources resources = getResources();
        int displayWidth = resources.getDisplayMetrics().widthPixels;
        int toolbarHeight = resources.getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);

        // Make image overlay square
        RelativeLayout.LayoutParams overlayParams = (RelativeLayout.LayoutParams) mImageOverlay.getLayoutParams();
        overlayParams.height = displayWidth;
        mImageOverlay.setLayoutParams(overlayParams);

        // Make image surface square
        RelativeLayout.LayoutParams surfaceParams = (RelativeLayout.LayoutParams) mGpuImageView.getLayoutParams();
        surfaceParams.height = displayWidth;
        // Offset the surface below the action bar
        surfaceParams.topMargin = toolbarHeight;
        mGpuImageView.setLayoutParams(surfaceParams);
    }

    private void initFiltersThumbnailsInBackground() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Thumbnails are built off the main thread from the loaded bitmap at the size
                // measured after layout.
                mPhotoFilterHelper.initFiltersThumbnails(mFiltersList, mBitmap, getThumbnailSize());
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // The fragment may have detached while thumbnails were built, so the adapter is
                // refreshed only if an activity remains.
                if (getActivity() != null) {
                    mFiltersAdapter.notifyDataSetChanged();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The list height minus the name label and the padding on both sides; a 300 px list with a 60
     * px label and 20 px padding gives 200. It is 0 or less before layout.
     */
    private int getThumbnailSize() {
        return mFiltersView.getHeight()
                - getResources().getDimensionPixelSize(R.dimen.filter_thumbnail_name_height)
                - (getResources().getDimensionPixelSize(R.dimen.filter_thumbnail_padding) * 2);
    }

    private Bitmap createThumbnailBitmap(Bitmap source) {
        int thumbnailSize = getThumbnailSize();
        int scaledWidth;
        int scaledHeight;
        if (source.getWidth() > source.getHeight()) {
            scaledHeight = thumbnailSize;
            scaledWidth = (int) (((float) scaledHeight / source.getHeight()) * source.getWidth());
        } else {
            scaledWidth = thumbnailSize;
            scaledHeight = (int) (((float) scaledWidth / source.getWidth()) * source.getHeight());
        }
        Bitmap output = Bitmap.createScaledBitmap(source, scaledWidth, scaledHeight, false);
        return output;
    }

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Every event feeds the detectors and the hold check, then the pan is clamped and a
            // frame is rendered. Returning true keeps the rest of the gesture coming to this
            // listener.
            mScaleDetector.onTouchEvent(event);
            mMoveDetector.onTouchEvent(event);

            detectOriginalImageTap(event);

            checkTranslateBounds();
            updateTransformFilter();
            mGpuImageView.requestRender();
            return true;
        }
    };

    /**
     * A finger down schedules the original view; lifting it cancels the schedule and restores the
     * edited chain, so a tap shorter than TAP_TIMEOUT never shows the original.
     */
    private void detectOriginalImageTap(MotionEvent event) {
        Log.d("PhotoEditorFragment", "detectOriginalImageTap");
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Log.d("PhotoEditorFragment", "post mTapHandlerRunnable");
            mTapHandler.postDelayed(mTapHandlerRunnable, TAP_TIMEOUT);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            mTapHandler.removeCallbacks(mTapHandlerRunnable);
            mOriginalVisible = false;
            updateAppliedFilter();
        }
    }

    /**
     * Swaps between the transform-only chain and the full chain.
     */
    private void updateAppliedFilter() {
        if (mOriginalVisible) {
            mGpuImageView.setFilter(mTransformFilterCropped);
        } else {
            mGpuImageView.setFilter(mFilterGroupCropped);
        }
    }

    /**
     * The image is saved on a background thread because capture waits on rendering. The compose
     * screen gets the file path, whether anything was edited, and the pro flag.
     */
    private void startComposeActivity() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String filename = storeImage();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(getActivity(), ComposeActivity.class);
                            intent.putExtra("image", filename);
                            intent.putExtra("edited", isEdited());
                            intent.putExtra("pro", getArguments().getBoolean(ARG_POSTING_TO_PRO));
                            startActivity(intent);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Saves the image, then returns its file URI with RESULT_OK and closes the activity.
     */
    private void setActivityResult() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String filename = storeImage();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent data = new Intent();
                            data.setData(Uri.fromFile(new File(filename)));
                            getActivity().setResult(Activity.RESULT_OK, data);
                            getActivity().finish();
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Scales the shorter side to BITMAP_SIZE, then crops a centred square. A 1440x1080 capture
     * becomes 1365x1024 and is cropped from x = (1365 - 1024) / 2 = 170.
     */
    private Bitmap transformBitmap(Bitmap bitmap) {
        int width, height;
        if (bitmap.getWidth() > bitmap.getHeight()) {
            height = BITMAP_SIZE;
            width = (int) ((float) height / bitmap.getHeight() * bitmap.getWidth());
        } else {
            width = BITMAP_SIZE;
            height = (int) ((float) width / bitmap.getWidth() * bitmap.getHeight());
        }
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        Bitmap croppedBitmap = Bitmap.createBitmap(scaledBitmap,
                (scaledBitmap.getWidth() - BITMAP_SIZE) / 2,
                (scaledBitmap.getHeight() - BITMAP_SIZE) / 2,
                BITMAP_SIZE,
                BITMAP_SIZE);
        return croppedBitmap;
    }

    /**
     * Writes the rendered image to a new temp JPEG named by the current time, then copies any GPS
     * location from the source photo's EXIF into it. Failures to create or write the file, or an
     * interrupted capture, are thrown to the caller.
     */
    private String storeImage() throws IOException, InterruptedException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHms");
        String currentDateandTime = sdf.format(new Date());
        File temp = File.createTempFile(currentDateandTime, ".jpg");
        FileOutputStream out = new FileOutputStream(temp);
        try {
            // The inner group is set for the capture, so the saved image has the edits but no
            // circle mask; the cropped chain is restored straight after.
            mGpuImageView.setFilter(mFilterGroup);

            Bitmap bitmap = mGpuImageView.capture();

            mGpuImageView.setFilter(mFilterGroupCropped);

            Bitmap transformedBitmap = transformBitmap(bitmap);
            // JPEG quality 60 of 100.
            transformedBitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
            out.flush();
        } finally {
            out.close();
        }

        Uri uri = getArguments().getParcelable(ARG_URI);
        Location location = BitmapUtils.getLocationFromExif(getContext(), uri);
        if (location != null) {
            ExifInterface tempExif = new ExifInterface(temp.getPath());
            tempExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, GPSUtils.convert(location.getLatitude()));
            tempExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, GPSUtils.latitudeRef(location.getLatitude()));
            tempExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, GPSUtils.convert(location.getLongitude()));
            tempExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, GPSUtils.longitudeRef(location.getLongitude()));
            tempExif.saveAttributes();
        }

        return temp.getAbsolutePath();
    }

    /**
     * Removes any tone-curve or group filter from the inner group, since presets are of those
     * types, then adds the new one. A null filter means no preset; the inner group's merged list
     * is refreshed directly because nothing was added. The outer group is then refreshed and set
     * again so the change renders.
     */
    private void applyFilter(GPUImageFilter filter) {
        List<GPUImageFilter> filters = mFilterGroup.getFilters();
        for (int i = 0; i < filters.size(); i++) {
            GPUImageFilter f = filters.get(i);
            if (f instanceof GPUImageToneCurveFilter || f instanceof GPUImageFilterGroup) {
                filters.remove(i);
            }
        }
        if (filter != null) {
            mFilterGroup.addFilter(filter);
        } else {
            mFilterGroup.updateMergedFilters();
        }
        mFilterGroupCropped.updateMergedFilters();
        mGpuImageView.setFilter(mFilterGroupCropped);
    }

    /**
     * True if any edit differs from its neutral value; a non-square photo always counts, since its
     * fitted sides differ.
     */
    private boolean isEdited() {
        return mScaledWidth != mScaledHeight ||
                mRotationDegrees != 0 ||
                mExposure != 0 ||
                mFade > 0 ||
                mContrast != 1 ||
                mSelectedFilterPosition > 0 ||
                mScaleFactor != mMinScaleFactor;
    }

    @Override
    protected String getTrackingName() {
        return TRACKING_NAME;
    }

    /**
     * Multiplies in the pinch step and clamps between the minimum zoom and twice it; with a
     * minimum of 1.333, zoom stays within 1.333..2.667.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mScaleFactor *= detector.getScaleFactor();
            float maxScale = 2 * mMinScaleFactor;
            mScaleFactor = Math.max(mMinScaleFactor, Math.min(mScaleFactor, maxScale));
            return true;
        }
    }

    /**
     * Subtracts the gesture's angle change from the current rotation.
     */
    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    /**
     * Panning is ignored while the original is shown, so the image does not jump under the held
     * finger.
     */
    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF point = detector.getFocusDelta();
            if (!mOriginalVisible) {
                mTranslateX += point.x;
                mTranslateY += point.y;
            }
            Log.d("PhotoEditorFragment", "onMove " + point.x + " " + point.y);
            // Any x or y movement cancels the pending preview so a drag is not taken for a hold.
            if (point.x != 0 || point.y != 0) {
                mTapHandler.removeCallbacks(mTapHandlerRunnable);
                Log.d("PhotoEditorFragment", "remove mTapHandlerRunnable");
            }
            return true;
        }
    }
}
