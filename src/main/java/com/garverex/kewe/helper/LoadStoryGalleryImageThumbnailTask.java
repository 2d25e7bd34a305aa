/*
 * Loads a thumbnail for one story gallery item off the main thread and shows it in an ImageView.
 * doInBackground picks the video or image MediaStore mini thumbnail by the photo's video flag,
 * rotates it from the item path's EXIF data, and crops it to a fixed 540 by 960 via BitmapUtils.
 * onPostExecute, on the UI thread, caches the result on the photo and sets it on the view,
 * including null when no thumbnail exists.
 */
package com.garverex.kewe.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.garverex.kewe.data.entity.GalleryPhoto;
import com.garverex.kewe.util.BitmapUtils;

@SuppressWarnings("ConstantConditions")
public class LoadStoryGalleryImageThumbnailTask extends AsyncTask<Void, Void, Bitmap> {

    private Context mContext;
    private ImageView mImageView;
    private GalleryPhoto mPhoto;
    private int mWidth;
    private int mHeight;

    public LoadStoryGalleryImageThumbnailTask(Context context, ImageView imageView, GalleryPhoto photo,
                                              int width, int height) {
        mContext = context;
        mImageView = imageView;
        mPhoto = photo;
        mWidth = width;
        mHeight = height;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap bitmap;
        // Video and image thumbnails are looked up in separate MediaStore tables with the same
        // item id.
        if (mPhoto.video) {
            bitmap = MediaStore.Video.Thumbnails.getThumbnail(mContext.getContentResolver(), mPhoto.id,
                    MediaStore.Video.Thumbnails.MINI_KIND, null);
        } else {
            bitmap = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), mPhoto.id,
                    MediaStore.Images.Thumbnails.MINI_KIND, null);
        }
        if (bitmap == null) return null;
        Bitmap bitmapRotated = BitmapUtils.rotateBitmap(bitmap,
                BitmapUtils.getRotationFromExif(mContext, Uri.parse(mPhoto.path)));
        // The unrotated bitmap is freed only when rotation returned a new one, so the bitmap still
        // in use is never recycled.
        if (bitmapRotated != bitmap) bitmap.recycle();
        return BitmapUtils.cropImageBitmap(bitmapRotated, 540, 960);
    }

    @Override
    protected void onPostExecute(Bitmap thumbnail) {
        mPhoto.thumbnail = thumbnail;
        mImageView.setImageBitmap(thumbnail);
    }
}
