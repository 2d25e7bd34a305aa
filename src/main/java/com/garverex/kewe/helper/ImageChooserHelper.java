/*
 * Launches one of three image sources (the system content picker, the in-app gallery screen or the
 * in-app camera screen) and turns the result into a single Uri for an OnChooseListener. Each start
 * method has a Fragment and an Activity form that differ only in who launches the intent. The
 * caller must forward its onActivityResult here. For the camera, a temp JPEG file is created first
 * and its Uri is passed as the output extra; mCurrentPhotoFile keeps that file so the result can
 * fall back to it when no data comes back.
 */
package com.garverex.kewe.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.garverex.kewe.activity.CameraActivity;
import com.garverex.kewe.activity.GalleryPhotosActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageChooserHelper {
    private static final int REQUEST_CODE_CAMERA = 0;
    private static final int REQUEST_CODE_NATIVE_GALLERY = 1;
    private static final int REQUEST_CODE_GALLERY = 2;

    private File mCurrentPhotoFile;
    private Context mContext;
    private OnChooseListener mOnChooseListener;

    public ImageChooserHelper(Context context) {
        mContext = context;
    }

    public void setOnChooseListener(OnChooseListener listener) {
        mOnChooseListener = listener;
    }

    public void startNativeGallery(Fragment fragment) {
        Intent intent = createNativeGalleryIntent();
        fragment.startActivityForResult(intent, REQUEST_CODE_NATIVE_GALLERY);
    }

    public void startNativeGallery(Activity activity) {
        Intent intent = createNativeGalleryIntent();
        activity.startActivityForResult(intent, REQUEST_CODE_NATIVE_GALLERY);
    }

    public void startGallery(Fragment fragment) {
        Intent intent = createGalleryIntent();
        fragment.startActivityForResult(intent, REQUEST_CODE_NATIVE_GALLERY);
    }

    public void startGallery(Activity activity) {
        Intent intent = createGalleryIntent();
        activity.startActivityForResult(intent, REQUEST_CODE_NATIVE_GALLERY);
    }

    public void startCamera(Fragment fragment) {
        Intent intent = createCameraIntent();
        if (intent != null) {
            fragment.startActivityForResult(intent, REQUEST_CODE_CAMERA);
        }
    }

    public void startCamera(Activity activity) {
        Intent intent = createCameraIntent();
        if (intent != null) {
            activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
        }
    }

    /**
     * Only RESULT_OK yields a Uri; cancelled results or unknown request codes leave uri null, and
     * the listener is not called.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri = null;
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    // When the camera returns no intent, the Uri of the file last made by
                    // createImageFile is used instead.
                    uri = data != null ? data.getData() : Uri.fromFile(mCurrentPhotoFile);
                }
                break;
            case REQUEST_CODE_NATIVE_GALLERY:
                if (resultCode == Activity.RESULT_OK) {
                    uri = data.getData();
                }
                break;
            case REQUEST_CODE_GALLERY:
                if (resultCode == Activity.RESULT_OK) {
                    uri = data.getData();
                }
                break;
        }
        if (uri != null && mOnChooseListener != null) {
            mOnChooseListener.onChoose(uri);
        }
    }

    private Intent createNativeGalleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        return intent;
    }

    private Intent createGalleryIntent() {
        return new Intent(mContext, GalleryPhotosActivity.class);
    }

    /**
     * If the temp file cannot be created, this shows a long toast and returns null, and the start
     * methods then launch nothing.
     */
    private Intent createCameraIntent() {
        Intent intent = null;
        try {
            intent = new Intent(mContext, CameraActivity.class);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(createImageFile()));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "Cannot create image file!", Toast.LENGTH_LONG).show();
            intent = null;
        }
        return intent;

    }

    private File createImageFile() throws IOException {
        // The name prefix is JPEG_ plus the local time to the second and an underscore;
        // createTempFile adds its own unique part and the .jpg suffix.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,
                ".jpg"
        );
        mCurrentPhotoFile = image;
        return image;
    }

    public interface OnChooseListener {
        void onChoose(Uri uri);
    }
}
