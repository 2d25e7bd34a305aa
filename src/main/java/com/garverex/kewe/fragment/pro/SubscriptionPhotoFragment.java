/*
 * Lets the user pick a background image for a profile card that shows their avatar, name and
 * verified badge. The preview sits over either a rotating set of three default images or the saved
 * custom image. State lives in two fields: mUri, a picked image not yet uploaded, and mUrl, the
 * saved image URL read from AuthHelper in onCreate. The remove button, the back press and the
 * action-bar done button each branch on which of them is set. Done uploads the pick, downsampled,
 * rotated by EXIF and cropped to 718x1038, as a JPEG temp file, stores the returned URL and
 * finishes the activity.
 */
package com.garverex.kewe.fragment.pro;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garverex.kewe.R;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.fragment.BackPressable;
import com.garverex.kewe.fragment.BaseFragment;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.other.GlideCircleTransform;
import com.garverex.kewe.other.SimpleAnimatorListener;
import com.garverex.kewe.util.BitmapUtils;
import com.garverex.kewe.util.Utils;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit.mime.TypedFile;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SubscriptionPhotoFragment extends BaseFragment implements BackPressable {
    private static final int REQUEST_PICK_IMAGE = 10;
    private static final int REQUEST_PERMISSIONS = 20;
    /**
     * Target size, used as the decode sampling bound in getBitmapFromUri and as the exact crop
     * size in saveImage.
     */
    private static final int IMAGE_WIDTH = 718;
    private static final int IMAGE_HEIGHT = 1038;
    private static final String DEFAULT_IMG_1 = "https://cdn.example/pro/pro_promo1.jpg";
    private static final String DEFAULT_IMG_2 = "https://cdn.example/pro/pro_promo2.jpg";
    private static final String DEFAULT_IMG_3 = "https://cdn.example/pro/pro_promo3.jpg";

    @Inject AuthHelper mAuthHelper;

    @Inject @Named("new") ApiService mApi;

    @BindView(R.id.avatar) ImageView mAvatar;
    @BindView(R.id.name) TextView mName;
    @BindView(R.id.badge_verified) ImageView mVerifiedBadge;

    @BindView(R.id.background_default1) ImageView mBackgroundDefault1;
    @BindView(R.id.background_default2) ImageView mBackgroundDefault2;
    @BindView(R.id.background_default3) ImageView mBackgroundDefault3;
    @BindView(R.id.background_custom) ImageView mBackgroundCustom;

    @BindView(R.id.btn_edit) View mEditButton;
    @BindView(R.id.btn_remove) View mRemoveButton;

    /**
     * Image picked in this session and not uploaded yet, or null when nothing is pending; when
     * non-null, isChanged is true and the done action uploads.
     */
    private Uri mUri;

    /**
     * Index, 0 to 2, of the default image fully shown; advanced modulo 3 each time a cross-fade
     * finishes.
     */
    private int mBackgroundPosition;

    /**
     * Non-null only while a cross-fade cycle is scheduled or running; onAnimationEnd checks it to
     * decide whether to chain the next cycle, so nulling it ends the loop.
     */
    private ValueAnimator mBackgroundAnimator;

    /**
     * URL of the saved custom background; set in onCreate only while the preference flag is true,
     * and cleared by onImageRemoved.
     */
    private String mUrl;

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag, not whether a URL is stored, decides if a saved image is shown, so a URL left
        // behind after the flag is cleared is ignored.
        if(mAuthHelper.getBooleanPreference("has_custom_pro_background_image")) {
            mUrl = mAuthHelper.getUserData("pro_background_image_url");
        }

        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subscription_photo, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast inside initChooseButton requires an AppCompatActivity host.
        initChooseButton();

        User user = mAuthHelper.getUserData();

        if (user.hasAvatar()) {
            int avatarBorderPx = Utils.convertDipToPx(2, getContext().getResources().getDisplayMetrics());
            Glide.with(getContext())
                    .load(user.avatar)
                    .transform(new GlideCircleTransform(getContext(), Color.WHITE, avatarBorderPx))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .into(mAvatar);
        } else {
            mAvatar.setImageResource(user.getDefaultAvatar(getResources()));
        }

        mName.setText(user.getName());
        mVerifiedBadge.setVisibility(user.isVerified() ? View.VISIBLE : View.GONE);

        mEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the permission is missing, checkPermissions requests it and returns false;
                // the picker then starts from onRequestPermissionsResult if it is granted.
                if (checkPermissions()) {
                    startImagePicker();
                }
            }
        });

        mRemoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases: a pending pick over a saved image is discarded and the saved image
                // shown again; a saved image alone asks to delete it on the server; a pick with no
                // saved image reverts locally to the defaults.
                if (mUri != null && mUrl != null) {
                    mUri = null;
                    showCustomImage(mUrl);
                } else if (mUrl != null) {
                    showRemoveConfirmationDialog();
                } else {
                    onImageRemoved();
                }
            }
        });

        Glide.with(getContext()).load(DEFAULT_IMG_1).into(mBackgroundDefault1);
        Glide.with(getContext()).load(DEFAULT_IMG_2).into(mBackgroundDefault2);
        Glide.with(getContext()).load(DEFAULT_IMG_3).into(mBackgroundDefault3);

        // A saved custom image takes precedence; the default rotation runs only without one.
        if (mUrl != null) {
            showCustomImage(mUrl);
        } else {
            startBackgroundAnimation();
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelled before the views go away so the update listener stops setting alpha on them.
        stopBackgroundAnimation();
        super.onDestroyView();
    }

    /**
     * Maps 0..2 to the default views and returns null for anything else, so every caller keeps its
     * index modulo 3.
     */
    private View getBackgroundView(int position) {
        switch (position) {
            case 0:
                return mBackgroundDefault1;
            case 1:
                return mBackgroundDefault2;
            case 2:
                return mBackgroundDefault3;
            default:
                return null;
        }
    }

    private void startBackgroundAnimation() {
        if (mBackgroundAnimator != null) {
            mBackgroundAnimator.cancel();
        }

        Log.d("SubscriptionPhoto", "startBackgroundAnimation");

        mBackgroundDefault1.setVisibility(View.VISIBLE);
        mBackgroundDefault2.setVisibility(View.VISIBLE);
        mBackgroundDefault3.setVisibility(View.VISIBLE);
        mBackgroundCustom.setVisibility(View.GONE);
        mRemoveButton.setVisibility(View.GONE);

        // Resets all three layers, current at 0.8 and the others at 0, so a fade cut off midway
        // never leaves two images half visible; for position 2, view 3 is at 0.8 and views 1 and 2
        // are at 0.
        getBackgroundView(mBackgroundPosition).setAlpha(0.8f);
        getBackgroundView((mBackgroundPosition + 1) % 3).setAlpha(0f);
        getBackgroundView((mBackgroundPosition + 2) % 3).setAlpha(0f);

        // The value runs from 0 to 0.8 and the two alphas always sum to 0.8; at a value of 0.3 the
        // current image is at 0.5 and the next at 0.3.
        mBackgroundAnimator = ValueAnimator.ofFloat(0f, 0.8f);
        mBackgroundAnimator.addUpdateListener(valueAnimator -> {
            int currentItem = mBackgroundPosition;
            int nextItem = (currentItem + 1) % 3;

            getBackgroundView(currentItem).setAlpha(0.8f - (float) valueAnimator.getAnimatedValue());
            getBackgroundView(nextItem).setAlpha((float) valueAnimator.getAnimatedValue());
        });
        mBackgroundAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                Log.d("SubscriptionPhoto", "onAnimationEnd");

                // Animator.cancel calls onAnimationCancel before onAnimationEnd, and
                // onAnimationCancel nulls the field first, so this check stops the chain after a
                // cancel and continues it only after a natural end.
                if (mBackgroundAnimator != null) {
                    mBackgroundPosition = (mBackgroundPosition + 1) % 3;
                    startBackgroundAnimation();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                Log.d("SubscriptionPhoto", "onAnimationCancel");
                mBackgroundAnimator = null;
            }
        });
        // Each cycle holds the current image for 6 s, then fades to the next over 1 s.
        mBackgroundAnimator.setDuration(1000);
        mBackgroundAnimator.setStartDelay(6000);
        mBackgroundAnimator.start();
    }

    private void stopBackgroundAnimation() {
        Log.d("SubscriptionPhoto", "stopBackgroundAnimation");
        if (mBackgroundAnimator != null) {
            mBackgroundAnimator.cancel();
            mBackgroundAnimator = null;
        }
    }

    private void initChooseButton() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // Without a support action bar there is no done button and no way to save except through
        // the back-press dialog.
        if (actionBar == null) {
            return;
        }

        actionBar.setCustomView(R.layout.actionbar_item_done);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);

        View chooseView = actionBar.getCustomView();
        // Right-aligns the custom done view inside the toolbar.
        chooseView.setLayoutParams(new Toolbar.LayoutParams(Gravity.RIGHT));
        chooseView.findViewById(R.id.item).setOnClickListener(v -> handleDoneClick());
    }

    private void startImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The result comes back to onActivityResult under REQUEST_PICK_IMAGE.
        startActivityForResult(Intent.createChooser(intent, "Select Image"), REQUEST_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                // A cancelled or empty result leaves the current state untouched.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    mUri = data.getData();
                    showCustomImage(mUri);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS:
                // Only one permission is requested, so only the first result is checked; a denial
                // does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startImagePicker();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press; the dialog then either saves or finishes.
        if (isChanged()) {
            showSaveChangesDialog();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Decodes a bitmap sampled to about 718x1038, rotates it by the EXIF orientation, and recycles
     * the decoded one when rotation returned a different bitmap.
     */
    private Bitmap getBitmapFromUri(Uri uri) {
        Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromUri(getActivity().getContentResolver(), uri, IMAGE_WIDTH, IMAGE_HEIGHT);
        Bitmap rotatedBitmap = BitmapUtils.rotateBitmap(bitmap, BitmapUtils.getRotationFromExif(getContext(), uri));
        if (rotatedBitmap != bitmap) {
            bitmap.recycle();
        }

        return rotatedBitmap;
    }

    private boolean checkPermissions() {
        // Only an explicit DENIED state triggers a request.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
            return false;
        } else {
            return true;
        }
    }

    private void handleDoneClick() {
        // Without a pending pick nothing is uploaded and the screen just closes.
        if (mUri != null) {
            saveImage();
        } else {
            getActivity().finish();
        }
    }

    private void saveImage() {
        // The dialog appears before decoding, which runs on the calling thread; only the upload
        // runs on the io scheduler.
        ProgressDialog progressDialog = ProgressDialog.show(getContext(), null, "Saving...");

        try {
            Bitmap bitmap = getBitmapFromUri(mUri);
            // extractThumbnail scales and center-crops to exactly 718x1038; the source is recycled
            // only when a new bitmap came back.
            Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, IMAGE_WIDTH, IMAGE_HEIGHT);
            if (bitmap != thumbnail) {
                bitmap.recycle();
            }
            // The temp file is deleted in both the success and the error callback.
            File tempFile = File.createTempFile("bitmap", "jpg");
            BitmapUtils.saveBitmapToFile(thumbnail, tempFile);

            TypedFile typedFile = new TypedFile("image/jpeg", tempFile);

            mApi.uploadProBackground(typedFile)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            response -> {
                                tempFile.delete();
                                // If the fragment has detached during the upload, it returns
                                // before the new URL and flag are stored.
                                if (getActivity() == null) {
                                    return;
                                }

                                // Storing the URL and setting the flag lets the next onCreate show
                                // this image.
                                mAuthHelper.setUserData("pro_background_image_url", response.backgroundImageUrl);
                                mAuthHelper.setPreference("has_custom_pro_background_image", true);

                                progressDialog.dismiss();
                                Toast.makeText(getContext(), R.string.subscription_image_updated, Toast.LENGTH_SHORT).show();
                                getActivity().finish();
                            },
                            throwable -> {
                                tempFile.delete();
                                progressDialog.hide();
                                Utils.showErrorToast(getContext(), throwable);
                            }
                    );
        } catch (IOException e) {
            e.printStackTrace();
            progressDialog.hide();
            Utils.showErrorToast(getContext(), e);
        }
    }

    private void removeImage() {
        ProgressDialog progressDialog = ProgressDialog.show(getContext(), null, "Removing...");

        // The removal request sends an empty Object as its body.
        mApi.removeProBackground(
                new Object()
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                            // The flag is cleared before the detach check, so it is recorded even
                            // if the screen has closed; onCreate then ignores any stored URL.
                            mAuthHelper.setPreference("has_custom_pro_background_image", false);
                            if (getActivity() == null) {
                                return;
                            }
                            progressDialog.hide();
                            Toast.makeText(getContext(), R.string.remove_image_success, Toast.LENGTH_SHORT).show();
                            onImageRemoved();
                        },
                        e -> {
                            progressDialog.hide();
                            Utils.showErrorToast(getContext(), e);
                        }
                );
    }

    /**
     * One overload takes the local content Uri of a fresh pick and the other the remote URL of the
     * saved image; both stop the rotation first.
     */
    private void showCustomImage(Uri uri) {
        stopBackgroundAnimation();
        Glide.with(getContext()).load(uri).into(mBackgroundCustom);
        showCustomImageView();
    }

    private void showCustomImage(String url) {
        stopBackgroundAnimation();
        Glide.with(getContext()).load(url).into(mBackgroundCustom);
        showCustomImageView();
    }

    private void showCustomImageView() {
        mBackgroundDefault1.setVisibility(View.GONE);
        mBackgroundDefault2.setVisibility(View.GONE);
        mBackgroundDefault3.setVisibility(View.GONE);
        mBackgroundCustom.setVisibility(View.VISIBLE);
        mRemoveButton.setVisibility(View.VISIBLE);
    }

    // A new image was picked, or the saved custom image was removed on screen.
    private boolean isChanged() {
        // && binds tighter than ||, so this is true when a pick is pending, or when the flag says
        // a saved image exists while mUrl is null.
        return mUri != null || mAuthHelper.getBooleanPreference("has_custom_pro_background_image") && mUrl == null;
    }

    private void showSaveChangesDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        alertDialogBuilder.setPositiveButton(R.string.save_dialog_positive,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Same path as the done button: uploads a pending pick, otherwise
                        // finishes.
                        handleDoneClick();
                    }
                });
        alertDialogBuilder.setNegativeButton(R.string.save_dialog_negative,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }
                }
        );

        alertDialogBuilder.setTitle(R.string.save_dialog_title);
        alertDialogBuilder.setMessage(R.string.save_dialog_msg);

        alertDialogBuilder.show();
    }

    private void showRemoveConfirmationDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        alertDialog.setTitle(R.string.remove_image_title);
        alertDialog.setMessage(R.string.remove_image_message);

        // Server removal runs only after confirmation; No just closes the dialog.
        alertDialog.setPositiveButton(R.string.yes, (dialog, which) -> removeImage());

        alertDialog.setNegativeButton(R.string.no, null);

        alertDialog.show();
    }

    /**
     * Clears both fields and restarts the rotation from the current mBackgroundPosition;
     * startBackgroundAnimation makes the default views visible again.
     */
    private void onImageRemoved() {
        mUri = null;
        mUrl = null;
        mBackgroundCustom.setVisibility(View.GONE);
        mRemoveButton.setVisibility(View.GONE);
        startBackgroundAnimation();
    }
}
