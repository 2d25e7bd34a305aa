/*
 * Shows a profile photo full screen by growing it out of the tapped thumbnail's on-screen
 * rectangle and shrinking it back there on exit. onCreate reads the thumbnail's position, size and
 * image source from the intent extras. It sizes two stacked square image views, then starts Glide
 * loads, sets a local file, or sets a default avatar. A one-shot pre-draw listener measures the
 * large view, stores offsets and scale factors in fields and runs the enter animation. Back
 * presses and taps replay those same fields in reverse before finishing. The mLargeLoaded flag is
 * shared by the load callbacks and the enter animation. It decides whether a late thumbnail may
 * replace the large view's image and whether the spinner appears.
 */
package com.garverex.kewe.activity;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.garverex.kewe.KeweApplication;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.other.GlideCircleTransform;
import com.garverex.kewe.other.SimpleAnimatorListener;
import com.garverex.kewe.view.ProgressView;

import java.io.File;

public class ProfilePhotoActivity extends Activity {

    private ImageView mLargeView;
    private ProgressView mProgress;
    /**
     * Becomes true once the large image has arrived or failed to load, or at once when the image
     * comes from a file or the default avatar; it is never reset within one activity instance.
     */
    private boolean mLargeLoaded;

    private String mThumbnailUrl, mLargeUrl, mImagePath;

    /**
     * Left and top are subtracted from getLocationOnScreen results, so the caller must pass the
     * thumbnail's screen coordinates in pixels, and width and height in pixels too.
     */
    static public final String EXTRA_TOP = "top";
    static public final String EXTRA_LEFT = "left";
    static public final String EXTRA_WIDTH = "width";
    static public final String EXTRA_HEIGHT = "height";
    static public final String EXTRA_ORIENTATION = "orientation";
    static public final String EXTRA_THUMBNAIL_URL = "thumbnail_url";
    static public final String EXTRA_LARGE_URL = "large_url";
    static public final String EXTRA_IMAGE_PATH= "image_path";
    static public final String EXTRA_CIRCLE = "circle";
    static public final String EXTRA_USER_ID = "user_id";

    /**
     * Set only in the pre-draw listener; the enter animation starts the views from these values
     * and the exit animation returns them to these values.
     */
    private int mLeftDelta;
    private int mTopDelta;
    private float mWidthScale;
    private float mHeightScale;

    private ImageView mThumbnailView;

    private FrameLayout mTopLevelLayout;
    private View mBackground;

    private static final int ANIM_DURATION = 300;

    private int mOriginalOrientation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        ((KeweApplication) getApplication()).getComponent().inject(this);

        setContentView(R.layout.activity_profile_photo);

        mThumbnailView = (ImageView)findViewById(R.id.thumbnail);
        mLargeView = (ImageView)findViewById(R.id.large);
        
        mTopLevelLayout = (FrameLayout)findViewById(R.id.frame);
        mBackground = findViewById(R.id.background);

        mProgress = (ProgressView)findViewById(R.id.progress);
        // 0xFFFFFFFF is ARGB for opaque white, so the spinner stands out on the background.
        mProgress.setColor(0xFFFFFFFF);


        // A tap anywhere on the frame goes through onBackPressed, so it plays the exit animation
        // rather than closing at once.
        mTopLevelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Load intent extras
        final Bundle extras = getIntent().getExtras();

        mOriginalOrientation = extras.getInt(EXTRA_ORIENTATION);

        mThumbnailUrl = extras.getString(EXTRA_THUMBNAIL_URL);
        mLargeUrl = extras.getString(EXTRA_LARGE_URL);
        mImagePath = extras.getString(EXTRA_IMAGE_PATH);

        final int thumbnailLeft = extras.getInt(EXTRA_LEFT);
        final int thumbnailTop = extras.getInt(EXTRA_TOP);
        final int thumbnailWidth = extras.getInt(EXTRA_WIDTH);
        final int thumbnailHeight = extras.getInt(EXTRA_HEIGHT);
        final boolean circle = extras.getBoolean(EXTRA_CIRCLE);
        final String userId = extras.getString(EXTRA_USER_ID);

        // Both views become squares on the screen's shorter side; for a 1080x1920 display, size is
        // 1080, so each view is 1080x1080 whatever the orientation.
        final int size = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);

        ViewGroup.LayoutParams params = mThumbnailView.getLayoutParams();
        params.width = size;
        params.height = size;
        mThumbnailView.setLayoutParams(params);

        ViewGroup.LayoutParams params2 = mLargeView.getLayoutParams();
        params2.width = size;
        params2.height = size;
        mLargeView.setLayoutParams(params2);

        // Show the thumbnail first; it stands in for the large image until that one is loaded
        if(!TextUtils.isEmpty(mThumbnailUrl)) {
            // Glide.with(this) binds the request to this activity's lifecycle, so loads stop when
            // it is destroyed.
            DrawableTypeRequest<String> builder = Glide.with(this).load(mThumbnailUrl);

            if (circle) {
                builder.transform(new GlideCircleTransform(getApplicationContext(), false)).into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            mThumbnailView.setImageDrawable(resource);
                            // The thumbnail can finish after the large image; this guard stops it
                            // replacing the large image already shown.
                            if (!mLargeLoaded) {
                                mLargeView.setImageDrawable(resource);
                            }
                            Log.d("ProfilePhotoActivity", "onResourceReady thumbnail -> thumbnail");
                        }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        Log.d("ProfilePhotoActivity", "onLoadFailed thumbnail -> thumbnail");
                    }
                });
            } else {
                builder.dontTransform().into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        mThumbnailView.setImageDrawable(resource);
                        if (!mLargeLoaded) {
                            mLargeView.setImageDrawable(resource);
                        }
                        Log.d("ProfilePhotoActivity", "onResourceReady thumbnail -> thumbnail");
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        Log.d("ProfilePhotoActivity", "onLoadFailed thumbnail -> thumbnail");
                    }
                });
            }

            // The large URL is only looked at when a thumbnail URL is present; with no thumbnail
            // URL, the file path or the default avatar is used instead.
            if(!TextUtils.isEmpty(mLargeUrl)) {
                // From network
                DrawableTypeRequest<String> largeBuilder = Glide.with(this).load(mLargeUrl);
                if(circle) {
                    largeBuilder.transform(new GlideCircleTransform(getApplicationContext(), false))
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                // Set before the drawable so any thumbnail callback that runs
                                // afterwards sees the flag and leaves the large view alone.
                                mLargeLoaded = true;
                                mLargeView.setImageDrawable(resource);
                                mProgress.setVisibility(View.GONE);
                                Log.d("ProfilePhotoActivity", "onResourceReady large -> large");
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                // A failure also counts as loaded, so the spinner is hidden and
                                // the enter animation will not show it; the large view keeps the
                                // thumbnail if that arrived.
                                mLargeLoaded = true;
                                mProgress.setVisibility(View.GONE);
                                Log.d("ProfilePhotoActivity", "onLoadFailed large -> large");
                            }
                        });
                } else {
                    largeBuilder.dontTransform()
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                mLargeLoaded = true;
                                mLargeView.setImageDrawable(resource);
                                mProgress.setVisibility(View.GONE);
                                Log.d("ProfilePhotoActivity", "onResourceReady large -> large");
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                mLargeLoaded = true;
                                mProgress.setVisibility(View.GONE);
                                Log.d("ProfilePhotoActivity", "onLoadFailed large -> large");
                            }
                        });
                }
            }

        } else if(!TextUtils.isEmpty(mImagePath)) {
            // From local file
            mLargeLoaded = true;
            // A local file feeds the same URI to both views synchronously, so no spinner is needed
            // and the crossfade blends identical images.
            final Uri imageUri = Uri.fromFile(new File(mImagePath));
            mThumbnailView.setImageURI(imageUri);
            mLargeView.setImageURI(imageUri);
            mProgress.setVisibility(View.GONE);

        } else {
            // Default icon
            mLargeLoaded = true;
            // A User holding only the id is built just to get its default avatar resource, which
            // goes into both views.
            final User user = new User();
            user.userId = userId;
            final int resource = user.getDefaultAvatar(getResources());
            mThumbnailView.setImageResource(resource);
            mLargeView.setImageResource(resource);
            mProgress.setVisibility(View.GONE);
        }

        // The grow-in animation runs only on a fresh start; after recreation, the views stay at
        // their laid-out size and position and the background is shown fully opaque.
        if (savedInstanceState == null) {
            ViewTreeObserver observer = mLargeView.getViewTreeObserver();
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removing the listener first makes the measurement and animation run once; by
                    // pre-draw, layout is done, so the location and size below are real.
                    mLargeView.getViewTreeObserver().removeOnPreDrawListener(this);

                    // Figure out where the thumbnail and full size versions are, relative
                    // to the screen and each other
                    int screenLocation[] = new int[2];
                    mLargeView.getLocationOnScreen(screenLocation);
                    // Example: thumbnail at (40, 300) and large view at (0, 420) give mLeftDelta
                    // 40 and mTopDelta -120.
                    mLeftDelta = thumbnailLeft - screenLocation[0];
                    mTopDelta = thumbnailTop - screenLocation[1];

                    // Scale factors to make the large version the same size as the thumbnail
                    mWidthScale = (float) thumbnailWidth / mLargeView.getWidth();
                    // Example: a 120x120 thumbnail against a 1080x1080 view gives scales of about
                    // 0.111 on each axis.
                    mHeightScale = (float) thumbnailHeight / mLargeView.getHeight();

                    runEnterAnimation();

                    // Returning true lets this first frame draw, with the views already moved onto
                    // the thumbnail by runEnterAnimation.
                    return true;
                }
            });
        } else {
            mBackground.setAlpha(1);
        }
    }


    private void runEnterAnimation() {
        
        // Animate scale and translation to go from thumbnail to full size
        initImageView(mThumbnailView);
        // Both views start exactly over the thumbnail; the thumbnail then fades out while the
        // large view fades in, so the two images crossfade as they grow.
        initImageView(mLargeView);
        mThumbnailView.setAlpha(1f);
        mThumbnailView.animate().setDuration(ANIM_DURATION).
                scaleX(1).scaleY(1).
                translationX(0).translationY(0).
                setInterpolator(new DecelerateInterpolator()).
                alpha(0f);

        mLargeView.setAlpha(0f);
        mLargeView.animate().setDuration(ANIM_DURATION).
                scaleX(1).scaleY(1).
                translationX(0).translationY(0).
                setInterpolator(new DecelerateInterpolator()).
                alpha(1f).setListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The spinner appears only after the growth has finished and the large image is
                // still loading; the load callbacks hide it again.
                if (!mLargeLoaded) {
                    mProgress.setVisibility(View.VISIBLE);
                }
            }
        });

        // Fade in background
        mBackground.setAlpha(0);
        mBackground.animate().setDuration(ANIM_DURATION).alpha(1);
    }

    private void initImageView(ImageView view) {
        // The pivot is at the top-left, so scaling leaves that corner fixed and translating by the
        // deltas alone lines it up with the thumbnail's corner.
        view.setPivotX(0);
        view.setPivotY(0);
        view.setScaleX(mWidthScale);
        view.setScaleY(mHeightScale);
        view.setTranslationX(mLeftDelta);
        view.setTranslationY(mTopDelta);
    }

    /**
     * Mirrors runEnterAnimation: both views shrink back to the stored rectangle, the thumbnail
     * fades in and the large view fades out. endAction runs when the large view's animation ends.
     */
    private void runExitAnimation(final Runnable endAction) {

        // Animate image back to thumbnail size and location
        mThumbnailView.animate().setDuration(ANIM_DURATION).
                scaleX(mWidthScale).scaleY(mHeightScale).
                translationX(mLeftDelta).translationY(mTopDelta).
                setInterpolator(new DecelerateInterpolator()).
                alpha(1);

        mLargeView.animate().setDuration(ANIM_DURATION).
                scaleX(mWidthScale).scaleY(mHeightScale).
                translationX(mLeftDelta).translationY(mTopDelta).
                setInterpolator(new DecelerateInterpolator()).
                alpha(0).setListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                endAction.run();
            }
        });

        // Fade out background
        mBackground.animate().setDuration(ANIM_DURATION).alpha(0);

    }

    @Override
    public void onBackPressed() {
        // finish is delayed until the exit animation ends, so the shrink is seen before the
        // activity closes.
        runExitAnimation(new Runnable() {
            public void run() {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();

        // Zero resources turn off the window transition, so the view animation is the only visible
        // exit effect.
        overridePendingTransition(0, 0);
    }
}
