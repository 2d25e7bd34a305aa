/*
 * Lets the user pan, zoom, rotate, filter and adjust one photo on a square GPU-rendered preview,
 * then saves it as a square JPEG. onViewCreated sets up the views and posts showImageInBackground.
 * That loads the bitmap off the UI thread, sizes it to the screen width, and builds the filter
 * chain on the UI thread: a transform filter followed by preset and adjustment filters, wrapped in
 * groups that can add a circular crop. Each touch on the overlay feeds the gesture detectors,
 * clamps the translation, rebuilds the transform and re-renders. The Next action captures the
 * uncropped chain to a 1024-pixel square JPEG and either opens the compose screen or returns the
 * file to the calling activity.
 */
package com.garverex.kewe.fragment.editor;

import android.animation.Animator;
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
import android.support.constraint.ConstraintLayout;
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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.almeros.android.multitouch.MoveGestureDetector;
import com.almeros.android.multitouch.RotateGestureDetector;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.ComposeActivity;
import com.garverex.kewe.adapter.PhotoFiltersAdapter;
import com.garverex.kewe.data.entity.PhotoFilter;
import com.garverex.kewe.di.DaggerPhotoEditorFragmentComponent;
import com.garverex.kewe.fragment.BaseFragment;
import com.garverex.kewe.helper.PhotoFilterHelper;
import com.garverex.kewe.other.SimpleAnimatorListener;
import com.garverex.kewe.other.gpuimage.GPUImageCircleCropFilter;
import com.garverex.kewe.other.gpuimage.GPUImageFadeFilter;
import com.garverex.kewe.other.gpuimage.GPUImageTransformFilter;
import com.garverex.kewe.util.BitmapUtils;
import com.garverex.kewe.util.GPSUtils;
import com.garverex.kewe.view.EditingInterfaceView;
import com.garverex.kewe.view.NewEditingInterfaceView;
import com.garverex.kewe.view.editor.EditorToolbarConfirmView;
import com.garverex.kewe.view.editor.PhotoEditorToolbarView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.inject.Inject;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class NewPhotoEditorFragment extends BaseFragment implements NewPhotoEditorView {

    /**
     * Milliseconds a finger must stay down without moving before the unfiltered preview appears.
     * Lifting the finger or moving it before then cancels the pending switch.
     */
    private static final int TAP_TIMEOUT = 120;
    private static final String TRACKING_NAME = "Image Editor";
    /**
     * Edge length in pixels of the square image that storeImage writes.
     */
    private static final int BITMAP_SIZE = 1024;

    /**
     * Argument keys. ARG_CHOOSE makes Next return the saved file to the caller instead of opening
     * ComposeActivity. ARG_URI is tried before ARG_URL as the image source. ARG_POSTING_TO_PRO is
     * only forwarded to the compose intent. ARG_CIRCLE_CROP adds a circular mask to the on-screen
     * chains only.
     */
    public static final String ARG_CHOOSE = "choose";
    public static final String ARG_URI = "uri";
    public static final String ARG_URL = "url";
    public static final String ARG_POSTING_TO_PRO = "posting_to_pro";
    public static final String ARG_CIRCLE_CROP = "circle_crop";

    /**
     * Filled by inject(), which BaseFragment is expected to call.
     */
    @Inject NewPhotoEditorPresenter mPresenter;

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.action_next) TextView mNextAction;

    @BindView(R.id.surface) GPUImageView mGpuImageView;
    @BindView(R.id.image_overlay) View mImageOverlay;

    @BindView(R.id.editor_toolbar) PhotoEditorToolbarView mEditorToolbar;
    @BindView(R.id.confirm_toolbar) EditorToolbarConfirmView mConfirmToolbar;

    @BindView(R.id.editing_interface) NewEditingInterfaceView mEditingInterface;

    @BindView(R.id.filters) RecyclerView mFiltersView;
    private PhotoFiltersAdapter mFiltersAdapter;

    @BindView(R.id.adjustment_options) View mAdjustmentOptions;
    @BindView(R.id.btn_rotate) View mRotateButton;
    @BindView(R.id.btn_exposure) View mExposureButton;
    @BindView(R.id.btn_fade) View mFadeButton;
    @BindView(R.id.btn_contrast) View mContrastButton;

    /**
     * After showImage both fields hold the same bitmap instance. mBitmap is the source that
     * thumbnail generation reads.
     */
    private Bitmap mBitmap;
    private Bitmap mOriginalBitmap;

    private List<PhotoFilter> mFiltersList;
    private int mSelectedFilterPosition;

    /**
     * Posted on ACTION_DOWN. If it survives TAP_TIMEOUT, it switches the preview to the
     * transform-only chain. It is removed on ACTION_UP or when the move detector reports motion.
     */
    private Handler mTapHandler = new Handler();
    private Runnable mTapHandlerRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d("PhotoEditorFragment", "show original photo");
            mOriginalVisible = true;
            updateAppliedFilter();
            mGpuImageView.requestLayout();
        }
    };

    /**
     * Chain layout: mFilterGroup holds the transform plus any preset and adjustment filters.
     * mFilterGroupCropped wraps mFilterGroup and optionally the circle crop, and is the normal
     * preview. mTransformFilterCropped holds the transform and optionally the circle crop, and is
     * the original-image preview. The transform filter is shared by all three, so moving the image
     * updates every chain.
     */
    private GPUImageFilterGroup mFilterGroup;
    private GPUImageFilterGroup mFilterGroupCropped;
    private GPUImageTransformFilter mTransformFilter;
    private GPUImageFilterGroup mTransformFilterCropped;
    private GPUImageExposureFilter mExposureFilter;
    private GPUImageFadeFilter mFadeFilter;
    private GPUImageContrastFilter mContrastFilter;
    private GPUImageCircleCropFilter mCircleCropFilter;

    private ScaleGestureDetector mScaleDetector;
    /**
     * Zoom multiplier applied on top of mScaledWidth/mScaledHeight. onScale keeps it between
     * mMinScaleFactor and twice that.
     */
    private float mScaleFactor;
    private float mMinScaleFactor;
    private RotateGestureDetector mRotateDetector;
    private MoveGestureDetector mMoveDetector;

    /**
     * Pan offset in screen pixels from the centred position. Positive Y is downward;
     * checkTranslateBounds clamps both axes.
     */
    private float mTranslateX;
    private float mTranslateY;
    /**
     * Image size in pixels once its longer side is fitted to the screen width, before mScaleFactor
     * is applied.
     */
    private int mScaledWidth;
    private int mScaledHeight;

    private int mInitializedFilters = 0;

    /**
     * Rotation captured when the rotate tool opens, so that cancelling can restore it.
     */
    private float mRotationDegreesOriginal = 0;
    private float mRotationDegrees = 0;
    /**
     * Last confirmed adjustment values, which start at the neutral settings. The sliders change
     * the filters live, and these fields change only on confirm. isEdited compares against these
     * defaults.
     */
    private float mExposure = 0;
    private float mFade = 0;
    private float mContrast = 1;

    private boolean mEdit;

    private PhotoFilterHelper mPhotoFilterHelper;

    /**
     * True while the unfiltered preview is shown. MoveListener ignores panning during that time.
     */
    private boolean mOriginalVisible = false;

    @Override
    protected void inject() {
        // Builds the Dagger component from the application component and injects mPresenter into
        // this fragment.
        DaggerPhotoEditorFragmentComponent.builder()
                .appComponent(getAppComponent())
                .build()
                .inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because onViewCreated, which runs after onCreate, immediately asks it for
        // the filter list.
        mPhotoFilterHelper = new PhotoFilterHelper(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests another layout pass one second after resuming. The view is checked again inside
        // the runnable, because the fragment may have lost its view during the delay.
        if (getView() != null) {
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) {
                        getView().requestLayout();
                    }
                }
            },1000);
        }
    }

    private void detectOriginalImageTap(MotionEvent event) {
        Log.d("PhotoEditorFragment", "detectOriginalImageTap");
        // On a press, schedules the switch to the original image. Unless a release or movement
        // cancels it within TAP_TIMEOUT, the runnable fires.
        if(event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Log.d("PhotoEditorFragment", "post mTapHandlerRunnable");
            mTapHandler.postDelayed(mTapHandlerRunnable, TAP_TIMEOUT);
        } else if(event.getActionMasked() == MotionEvent.ACTION_UP) {
            mTapHandler.removeCallbacks(mTapHandlerRunnable);
            mOriginalVisible = false;
            updateAppliedFilter();
        }
    }

    private void updateAppliedFilter() {
        // The original view still keeps the transform and any circle crop, so only the colour
        // filters disappear while the geometry stays put.
        if(mOriginalVisible) {
            mGpuImageView.setFilter(mTransformFilterCropped);
        } else {
            mGpuImageView.setFilter(mFilterGroupCropped);
        }
    }

    private void startComposeActivity() {
        // storeImage reads pixels back from the GPU view and writes a file, so it runs on a new
        // thread. Only starting the activity goes back to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String filename = storeImage();
                    // getActivity() is called from the worker thread, after the file has been
                    // written.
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

    private void setActivityResult() {
        // Same threading as startComposeActivity, but the saved file goes back to the activity
        // that opened the editor.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String filename = storeImage();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            // The result carries a file URI to the temporary JPEG. Its Intent has
                            // no component, so it only holds data.
                            intent.setData(Uri.fromFile(new File(filename)));
                            getActivity().setResult(ComposeActivity.RESULT_OK, intent);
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
     * Scales the bitmap so its shorter side is BITMAP_SIZE, then centre-crops a BITMAP_SIZE
     * square. For example, 2000x1500 takes the landscape branch: width = 1024/1500*2000 = 1365 and
     * height = 1024.
     */
    private Bitmap transformBitmap(Bitmap bitmap) {
        int width = BITMAP_SIZE;
        int height = BITMAP_SIZE;
        if(bitmap.getWidth() > bitmap.getHeight()) {
            width = (int) (((float) height) / bitmap.getHeight() * bitmap.getWidth());
        } else {
            height = (int) (((float) width) / bitmap.getWidth() * bitmap.getHeight());
        }
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        // The crop offsets centre the square. For the 1365x1024 case, x = (1365-1024)/2 = 170 and
        // y = 0, which gives a 1024x1024 result.
        return Bitmap.createBitmap(scaledBitmap, (scaledBitmap.getWidth() - BITMAP_SIZE) / 2, (scaledBitmap.getHeight() - BITMAP_SIZE) / 2, BITMAP_SIZE, BITMAP_SIZE);
    }

    private String storeImage() throws IOException, InterruptedException {
        final String timeStamp = new SimpleDateFormat("yyyyMMddHms").format(new Date());
        // The timestamp is only a name prefix. createTempFile adds a unique suffix, so two saves
        // in the same second do not collide.
        final File imageFile = File.createTempFile(timeStamp, ".jpg");
        FileOutputStream fos = new FileOutputStream(imageFile);
        try {
            // Switches to the group without the circle crop just long enough to capture, so the
            // saved image is never masked. The cropped chain is then restored for the preview.
            mGpuImageView.setFilter(mFilterGroup);
            Bitmap bitmap = mGpuImageView.capture();
            mGpuImageView.setFilter(mFilterGroupCropped);
            // JPEG quality is 60. The stream is flushed here and closed in the finally block, even
            // when capture or compress throws.
            transformBitmap(bitmap).compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
        } finally {
            fos.close();
        }

        // Location is read from the EXIF of the source URI. When one is found, it is written as
        // GPS tags into the new file, because the JPEG produced from the rendered bitmap carries
        // none of the source metadata.
        Uri uri = getArguments().getParcelable(ARG_URI);
        Location location = BitmapUtils.getLocationFromExif(getContext(), uri);

        if(location != null) {
            ExifInterface exif = new ExifInterface(imageFile.getPath());
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, GPSUtils.convert(location.getLatitude()));
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, GPSUtils.latitudeRef(location.getLatitude()));
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, GPSUtils.convert(location.getLongitude()));
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, GPSUtils.longitudeRef(location.getLongitude()));
            exif.saveAttributes();
        }

        return imageFile.getAbsolutePath();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_new_photo_editor, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initImageSize must run before the image loads, because it makes the preview and its
        // touch overlay square at the screen width. The pan bounds and NDC conversion later assume
        // that square.
        initToolbar();
        initImageSize();

        mScaleDetector = new ScaleGestureDetector(getActivity(), new ScaleListener());
        mRotateDetector = new RotateGestureDetector(getActivity(), new RotateListener());
        mMoveDetector = new MoveGestureDetector(getActivity(), new MoveListener());

        // The list is shared with the adapter and with the thumbnail task, which fills in the
        // thumbnails in place.
        mFiltersList = mPhotoFilterHelper.getPhotoFilters();

        mFiltersView.setHasFixedSize(true);
        LinearLayoutManager mFiltersManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mFiltersView.setLayoutManager(mFiltersManager);

        mFiltersAdapter = new PhotoFiltersAdapter(getActivity(), mFiltersList);
        mFiltersAdapter.setOnItemClickListener(new PhotoFiltersAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, PhotoFilter photoFilter) {
                // Scrolls one item past the tapped one in the direction of travel, so the next
                // choice stays visible. Tapping 5 after 3 scrolls to 6; tapping 2 after 5 scrolls
                // to 1. The target is clamped to 0 and to the last index.
                if(mSelectedFilterPosition > position) {
                    mFiltersView.smoothScrollToPosition(Math.max(position - 1, 0));
                } else {
                    mFiltersView.smoothScrollToPosition(Math.min(position + 1, mFiltersList.size() - 1));
                }
                mSelectedFilterPosition = position;
                applyFilter(photoFilter.filter);
            }
        });

        mFiltersView.setAdapter(mFiltersAdapter);

        // Posted so that it runs after layout: getThumbnailSize needs the measured height of the
        // RecyclerView, which is 0 before then. Image loading starts only after that point.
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

        mEditorToolbar.setOnTabChangeListener(new PhotoEditorToolbarView.OnTabChangeListener() {
            @Override
            public void onFiltersSelected() {
                mFiltersView.setVisibility(View.VISIBLE);
                mAdjustmentOptions.setVisibility(View.GONE);
            }

            @Override
            public void onAdjustmentSelected() {
                mFiltersView.setVisibility(View.GONE);
                mAdjustmentOptions.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDrawSelected() {
            }

            @Override
            public void onStickersSelected() {
            }

            @Override
            public void onTextSelected() {
            }
        });

        // Initial state: the filters tab is shown, and the adjustment row and confirm toolbar are
        // hidden.
        mFiltersView.setVisibility(View.VISIBLE);
        mAdjustmentOptions.setVisibility(View.GONE);
        mEditorToolbar.setVisibility(View.VISIBLE);
        mConfirmToolbar.setVisibility(View.GONE);
    }

    private void showConfirmToolbar() {
        mConfirmToolbar.setAlpha(0);
        mConfirmToolbar.setVisibility(View.VISIBLE);
        // animate() returns the same animator for this view each time. Clearing the listener stops
        // a leftover listener from hideConfirmToolbar from hiding the toolbar at the end of this
        // fade-in.
        mConfirmToolbar.animate()
                .alpha(1)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(null)
                .start();
    }

    private void hideConfirmToolbar() {
        // Visibility becomes GONE only after the fade ends, so the toolbar stays visible
        // throughout the fade-out.
        mConfirmToolbar.animate()
                .alpha(0)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mConfirmToolbar.setVisibility(View.GONE);
                    }
                })
                .start();
    }

    private void initToolbar() {
        // The cast requires an AppCompatActivity host; any other activity throws
        // ClassCastException here.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(mToolbar);

        ActionBar actionBar = activity.getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_ab_back_blue);
        }

        final Bundle args = getArguments();

        // In choose mode only the label changes here. The click handler checks the same argument
        // again to decide between returning a result and composing.
        if(args.getBoolean(ARG_CHOOSE)) {
            mNextAction.setText(getString(R.string.action_choose));
        }

        mNextAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(args.getBoolean(ARG_CHOOSE)) {
                    setActivityResult();
                } else {
                    startComposeActivity();
                }
            }
        });
    }

    private void showEditingRotate() {
        showEditingInterface();

        // Snapshot for onCancel. The listener below writes mRotationDegrees directly as the slider
        // moves.
        mRotationDegreesOriginal = mRotationDegrees;

        mEditingInterface.setOnValueChangeListener(new EditingInterfaceView.OnValueChangeListener() {
            @Override
            public void onChange(float value) {
                // Rotation can change which image side is horizontal, so the pan is clamped again
                // before the transform is rebuilt.
                mRotationDegrees = value;
                checkTranslateBounds();
                updateTransformFilter();
                mGpuImageView.requestRender();
            }
        });
        mEditingInterface.setType(EditingInterfaceView.Type.ROTATE);
        mEditingInterface.setValue(mRotationDegrees);
        mConfirmToolbar.setTitle(getString(R.string.crop_rotate));
        mConfirmToolbar.setOnConfirmListener(new EditorToolbarConfirmView.OnConfirmListener() {
            @Override
            public void onConfirm() {
                hideEditingInterface();
            }

            @Override
            public void onCancel() {
                // Restores the rotation from when the tool opened. The pan is clamped against that
                // angle before re-rendering.
                mRotationDegrees = mRotationDegreesOriginal;
                checkTranslateBounds();
                updateTransformFilter();
                mGpuImageView.requestRender();
                hideEditingInterface();
            }
        });
    }

    /**
     * Clamps the pan so the image's half-extent always reaches at least half the screen width past
     * the centre on each side, which keeps the square viewport covered. For example, with a 1080
     * screen (margin 540) and a 1080x810 image at scale 4/3, the half-extents are 720 and 540. Y
     * is then forced to 0, and X may range over ±180.
     */
    private void checkTranslateBounds() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenMargin = screenWidth / 2;

        float imageWidth = mScaledWidth * mScaleFactor / 2;
        float imageHeight = mScaledHeight * mScaleFactor / 2;

        // When the image is rotated closer to vertical, its axes are swapped.
        boolean containsVerticalBounds = Math.abs(Math.sin(mRotationDegrees * Math.PI / 180)) > 0.5;
        float temp = imageWidth;
        imageWidth = containsVerticalBounds ? imageHeight : imageWidth;
        imageHeight = containsVerticalBounds ? temp : imageHeight;

        // For instance, mTranslateY = 2000 with imageHeight 540 gives 540 - 2000 < 540, so Y
        // becomes 540 - 540 = 0. The else branch handles the opposite edge the same way.
        if (imageHeight - mTranslateY < screenMargin) {
            mTranslateY = imageHeight - screenMargin;
        } else if (imageHeight + mTranslateY < screenMargin) {
            mTranslateY = -imageHeight + screenMargin;
        }

        if (imageWidth - mTranslateX < screenMargin) {
            mTranslateX = imageWidth - screenMargin;
        } else if (imageWidth + mTranslateX < screenMargin) {
            mTranslateX = -imageWidth + screenMargin;
        }
    }

    /**
     * Rebuilds the transform from identity on every call, so the offset, scale and rotation are
     * set from the current fields and do not accumulate between events.
     */
    private void updateTransformFilter() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // Converts pixels to normalized coordinates spanning -1 to 1 across the square width: a
        // 180 px pan on a 1080 px screen gives 0.333. Y is negated because screen Y points down.
        float translateX = (mTranslateX / metrics.widthPixels) * 2;
        float translateY = -(mTranslateY / metrics.widthPixels) * 2;

        mTransformFilter.setIdentity();
        mTransformFilter.translate(translateX, translateY);

        // Adds up to 225% extra zoom as the rotation moves away from a multiple of 90°. For 30°
        // the extra is 0.5*30/10 = 1.5, so the scale is mScaleFactor*2.5. For -100° the remainder
        // -10 gives 10, so the scale is mScaleFactor*1.5. At 0° or 90° nothing is added.
        float angle = Math.abs(mRotationDegrees % 90);
        float additionalScale = 0.5f * (Math.min(angle, 90 - angle) / 10);
        float finalScale = mScaleFactor * (1 + additionalScale);
        mTransformFilter.scale(finalScale);

        mTransformFilter.rotate(-mRotationDegrees);
    }

    private void showEditingExposure() {
        showEditingInterface();
        // Created on first use only, with the last confirmed value, and appended to mFilterGroup
        // so it survives later preset changes.
        if (mExposureFilter == null) {
            mExposureFilter = new GPUImageExposureFilter(mExposure);
            mFilterGroup.addFilter(mExposureFilter);
            // The outer group must rebuild its merged list to pick up a filter added to its nested
            // group. setFilter then re-applies the chain to the view.
            mFilterGroupCropped.updateMergedFilters();
            mGpuImageView.setFilter(mFilterGroupCropped);
        }

        mEditingInterface.setOnValueChangeListener(new EditingInterfaceView.OnValueChangeListener() {
            @Override
            public void onChange(float value) {
                mExposureFilter.setExposure(value);
                mGpuImageView.requestRender();
            }
        });
        mEditingInterface.setType(EditingInterfaceView.Type.EXPOSURE);
        mEditingInterface.setValue(mExposure);
        mConfirmToolbar.setTitle(getString(R.string.brightness));
        mConfirmToolbar.setOnConfirmListener(new EditorToolbarConfirmView.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // Confirm stores the slider value. Cancel instead resets the filter to the
                // previous confirmed value, leaving mExposure unchanged.
                mExposure = mEditingInterface.getValue();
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
            // Loads the tone-curve data for the fade filter from a raw resource. Strength starts
            // at the last confirmed fade.
            InputStream is = getResources().openRawResource(R.raw.filter_fade);
            mFadeFilter.setFromCurveFileInputStream(is);
            mFadeFilter.setStrength(mFade);
            mFilterGroup.addFilter(mFadeFilter);
            mFilterGroupCropped.updateMergedFilters();
            mGpuImageView.setFilter(mFilterGroupCropped);
        }

        mEditingInterface.setOnValueChangeListener(new EditingInterfaceView.OnValueChangeListener() {
            @Override
            public void onChange(float value) {
                mFadeFilter.setStrength(value);
                mGpuImageView.requestRender();
            }
        });
        mEditingInterface.setType(EditingInterfaceView.Type.FADE);
        mEditingInterface.setValue(mFade);
        mConfirmToolbar.setTitle(getString(R.string.fade));
        mConfirmToolbar.setOnConfirmListener(new EditorToolbarConfirmView.OnConfirmListener() {
            @Override
            public void onConfirm() {
                mFade = mEditingInterface.getValue();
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

    private void showEditingContrast() {
        showEditingInterface();
        // Same lazy set-up as exposure. The contrast field starts at 1 and is applied before the
        // filter joins the chain.
        if (mContrastFilter == null) {
            mContrastFilter = new GPUImageContrastFilter();
            mContrastFilter.setContrast(mContrast);
            mFilterGroup.addFilter(mContrastFilter);
            mFilterGroupCropped.updateMergedFilters();
            mGpuImageView.setFilter(mFilterGroupCropped);
        }

        mEditingInterface.setOnValueChangeListener(new EditingInterfaceView.OnValueChangeListener() {
            @Override
            public void onChange(float value) {
                mContrastFilter.setContrast(value);
                mGpuImageView.requestRender();
            }
        });
        mEditingInterface.setType(EditingInterfaceView.Type.CONTRAST);
        mEditingInterface.setValue(mContrast);
        mConfirmToolbar.setTitle(getString(R.string.contrast));
        mConfirmToolbar.setOnConfirmListener(new EditorToolbarConfirmView.OnConfirmListener() {
            @Override
            public void onConfirm() {
                mContrast = mEditingInterface.getValue();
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
        // Alpha is zeroed before the view becomes visible, so it fades in without a flash at full
        // opacity.
        mEditingInterface.setAlpha(0);
        mEditingInterface.setVisibility(View.VISIBLE);
        showConfirmToolbar();
        mEditingInterface.animate()
                .alpha(1)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(null)
                .start();
    }

    private void hideEditingInterface() {
        // The slider stays VISIBLE until its fade-out ends. Clearing its listener in
        // showEditingInterface stops an old hide from firing during a new show.
        hideConfirmToolbar();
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
            @Override public void run() {
                // Bails out if the fragment is detached before the thread starts.
                if (getContext() == null) {
                    return;
                }
                NewPhotoEditorFragment.this.showImage();
            }
        }).start();
    }

    private void showImage() {
        // loadBitmap blocks on decoding or downloading, which is why this method runs on the
        // worker thread from showImageInBackground.
        mOriginalBitmap = loadBitmap();
        mBitmap = mOriginalBitmap;
        // The user may have left the screen while the image loaded.
        if (getContext() == null) {
            return;
        }

        // A missing image shows a toast and finishes the host activity on the UI thread.
        if (mBitmap == null) {
            Log.e("PhotoEditorFragment", "bitmap is null");
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity().getApplicationContext(), "Image could not be loaded", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }
            });
            return;
        }

        int srcWidth = mBitmap.getWidth();
        int srcHeight = mBitmap.getHeight();

        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        // Fits the longer side to the screen width. For example, a 1080 screen and a 4000x3000
        // source give 1080x810.
        if (srcWidth > srcHeight) {
            mScaledWidth = screenWidth;
            mScaledHeight = (int) (((float) srcHeight) / srcWidth * mScaledWidth);
        } else {
            mScaledHeight = screenWidth;
            mScaledWidth = (int) (((float) srcWidth) / srcHeight * mScaledHeight);
        }

        // The minimum scale is the long-to-short side ratio, so the short side also fills the
        // square. For example, 810 * 4/3 = 1080.
        mMinScaleFactor = mBitmap.getWidth() > mBitmap.getHeight() ? ((float) srcWidth) / srcHeight
                : ((float) srcHeight) / srcWidth;
        mScaleFactor = mMinScaleFactor;

        // Everything that touches the GPU view or the filter objects is built on the UI thread.
        // Touch handling is attached only here, because the listener relies on filters that do not
        // exist before this point.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mImageOverlay.setOnTouchListener(mOnTouchListener);
                mGpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
                mGpuImageView.setImage(mOriginalBitmap);

                mFilterGroup = new GPUImageFilterGroup();

                mTransformFilter = new GPUImageTransformFilter();
                mTransformFilter.setIdentity();
                mTransformFilter.scale(mScaleFactor);

                // An oversized downward offset is clamped to the lower bound, shifted up by the
                // toolbar height, then clamped again. In the 1080x810 case both clamps return 0,
                // while a taller image ends up offset upward by up to the toolbar height.
                mTranslateY = 2000;
                checkTranslateBounds();
                mTranslateY -= getResources().getDimensionPixelSize(R.dimen.toolbar_height);
                checkTranslateBounds();
                updateTransformFilter();

                mFilterGroup.addFilter(mTransformFilter);

                // The preview wraps the editable group, so filters later added to mFilterGroup
                // need only updateMergedFilters on this wrapper.
                mFilterGroupCropped = new GPUImageFilterGroup();
                mFilterGroupCropped.addFilter(mFilterGroup);

                mTransformFilterCropped = new GPUImageFilterGroup();
                mTransformFilterCropped.addFilter(mTransformFilter);

                // The same crop instance goes into both on-screen chains, so the original-image
                // preview is masked too. mFilterGroup stays unmasked for storeImage.
                if (getArguments().getBoolean(ARG_CIRCLE_CROP)) {
                    mCircleCropFilter = new GPUImageCircleCropFilter();
                    mFilterGroupCropped.addFilter(mCircleCropFilter);
                    mTransformFilterCropped.addFilter(mCircleCropFilter);
                }

                mGpuImageView.setFilter(mFilterGroupCropped);
            }
        });

        // Thumbnails are generated from mBitmap only after the bitmap exists.
        initFiltersThumbnailsInBackground();
    }

    /**
     * Returns null if neither source is present, if the URL download fails, or if decoding yields
     * null.
     */
    private Bitmap loadBitmap() {
        Bitmap bitmap = null;
        final Uri uri = getArguments().getParcelable(ARG_URI);
        String url = getArguments().getString(ARG_URL);
        if (uri != null) {
            // The decode targets the full screen width in both dimensions.
            int halfWidth = getResources().getDisplayMetrics().widthPixels;
            bitmap = BitmapUtils.decodeSampledBitmapFromUri(getActivity().getContentResolver(), uri, halfWidth, halfWidth);
            int angle = BitmapUtils.getRotationFromExif(getContext(), uri);
            Bitmap rotated = BitmapUtils.rotateBitmap(bitmap, angle);
            // rotateBitmap may return the same instance. The decoded bitmap is recycled only when
            // a new one replaced it, since recycling the returned bitmap would destroy the result.
            if(rotated != bitmap){
                bitmap.recycle();
                bitmap = rotated;
            }
        } else if (url != null) {
            try {
                // A synchronous Glide fetch at original size, allowed here because this runs on a
                // background thread. Interruptions and load errors are printed and fall through to
                // return null.
                return Glide.with(getContext()).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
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
        int surfaceSize = resources.getDisplayMetrics().widthPixels;
        int availableSpace = surfaceSize - resources.getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mImageOverlay.getLayoutParams();
        // Sets the overlay and the GPU view to the screen width as their height, making both
        // squares the same size as each other.
        params.height = surfaceSize;
        mImageOverlay.setLayoutParams(params);

        params = (ConstraintLayout.LayoutParams) mGpuImageView.getLayoutParams();
        params.height = surfaceSize;
        mGpuImageView.setLayoutParams(params);
    }

    /**
     * Generates filter previews on the thread pool. The adapter is refreshed only if the fragment
     * is still attached afterwards.
     */
    private void initFiltersThumbnailsInBackground() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                mPhotoFilterHelper.initFiltersThumbnails(mFiltersList, mBitmap, getThumbnailSize());
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (getActivity() != null) {
                    mFiltersAdapter.notifyDataSetChanged();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Thumbnail edge: the list height minus the name label and the padding on both sides. It
     * returns 0 or less before the list has been laid out.
     */
    private int getThumbnailSize() {
        return mFiltersView.getHeight() - getResources().getDimensionPixelSize(R.dimen.filter_thumbnail_name_height) - getResources().getDimensionPixelSize(R.dimen.filter_thumbnail_padding) * 2;
    }

    /**
     * Fits the shorter side to the thumbnail size. For example, a 200 px thumbnail of a 1080x810
     * image gives 266x200.
     */
    private Bitmap createThumbnailBitmap(Bitmap bitmap) {
        int maxSize = getThumbnailSize();
        int width = maxSize;
        int height = maxSize;
        if(bitmap.getWidth() > bitmap.getHeight()) {
            width = (int) (((float) height) / bitmap.getHeight() * bitmap.getWidth());
        } else {
            height = (int) (((float) width) / bitmap.getWidth() * bitmap.getHeight());
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, false);
    }

    private void applyFilter(GPUImageFilter filter) {
        // Presets are recognised by type: every tone-curve filter or nested group is removed from
        // the editable group before the new one is added. Selecting a null filter only clears
        // presets.
        List<GPUImageFilter> filters = mFilterGroup.getFilters();
        for (int i = 0; i < filters.size(); i++) {
            GPUImageFilter oldFilter = filters.get(i);
            if (oldFilter instanceof GPUImageToneCurveFilter
                    || oldFilter instanceof GPUImageFilterGroup) {
                filters.remove(i);
            }
        }
        // addFilter refreshes the group's merged list itself. After a removal with nothing added,
        // the list must be refreshed explicitly.
        if (filter != null) {
            mFilterGroup.addFilter(filter);
        } else {
            mFilterGroup.updateMergedFilters();
        }
        // The wrapper is refreshed last so the preview reflects the changed nested group.
        mFilterGroupCropped.updateMergedFilters();
        mGpuImageView.setFilter(mFilterGroupCropped);
    }

    /**
     * A non-square source always counts as edited, because the saved file is centre-cropped.
     * Otherwise any rotation, a changed confirmed adjustment, a preset other than position 0, or
     * zoom above the minimum counts.
     */
    private boolean isEdited() {
        return mScaledWidth != mScaledHeight || mRotationDegrees != 0 || mExposure != 0 || mFade > 0 || mContrast != 1
                || mSelectedFilterPosition > 0 || mScaleFactor != mMinScaleFactor;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Applies the pinch incrementally and clamps it. For example, with a minimum of 4/3,
            // pinching ×1.8 gives 2.4, and a further ×1.5 would give 3.6, clamped to 8/3.
            mScaleFactor *= detector.getScaleFactor();
            mScaleFactor = Math.max(mMinScaleFactor, Math.min(mScaleFactor, mMinScaleFactor * 2));
            return true;
        }
    }

    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {

        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // Subtracts the detector's delta, so the stored angle runs opposite to the detector's
            // sign. updateTransformFilter negates it again.
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {

        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.getFocusDelta();
            // Panning is frozen while the original is shown, but movement is still checked below.
            if(!mOriginalVisible) {
                mTranslateX += d.x;
                mTranslateY += d.y;
            }

                Log.d("PhotoEditorFragment", "onMove " + d.x + " " + d.y);
                // Any real motion means the press is a drag rather than a hold, so the pending
                // original-image switch is cancelled.
                if(d.x != 0 || d.y != 0) {
                    mTapHandler.removeCallbacks(mTapHandlerRunnable);
                    Log.d("PhotoEditorFragment", "remove mTapHandlerRunnable");
                }

            return true;
        }

    }

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Scale and move are processed before the tap logic, then the pan is clamped against
            // the possibly new scale before the transform is rebuilt and a frame is requested.
            mScaleDetector.onTouchEvent(event);
            mMoveDetector.onTouchEvent(event);

            detectOriginalImageTap(event);

            checkTranslateBounds();
            updateTransformFilter();
            mGpuImageView.requestRender();

            // Consumes every event, so views beneath the overlay receive no touches.
            return true;
        }
    };

    /**
     * Returns the fixed name that BaseFragment uses for tracking this screen.
     */
    @Override
    protected String getTrackingName() {
        return TRACKING_NAME;
    }

}
