/*
 * Builds a square, optionally round-cornered thumbnail for one gallery photo off the main thread
 * and shows it in an ImageView. doInBackground fetches the MediaStore mini thumbnail for the photo
 * id, scales it so its shorter side equals mSize, center-crops a square, rotates it from the
 * photo's EXIF data, then rounds the corners when mRadius is positive. Each intermediate bitmap is
 * recycled as soon as a distinct replacement exists. onPostExecute runs on the UI thread, caching
 * the result on the photo and displaying it.
 */
package com.garverex.kewe.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.garverex.kewe.data.entity.GalleryPhoto;
import com.garverex.kewe.util.BitmapUtils;

@SuppressWarnings("ConstantConditions")
public class LoadGalleryImageThumbnailTask extends AsyncTask<Void, Void, Bitmap> {

    private Context mContext;
    private ImageView mImageView;
    private GalleryPhoto mPhoto;
    private int mSize;
    private int mRadius;

    public LoadGalleryImageThumbnailTask(Context context, ImageView imageView, GalleryPhoto photo, int size, int radius) {
        mContext = context;
        mImageView = imageView;
        mPhoto = photo;
        mSize = size;
        mRadius = radius;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), mPhoto.id,
                MediaStore.Images.Thumbnails.MINI_KIND, null);
        // With no thumbnail, onPostExecute still runs and sets a null bitmap on both the photo and
        // the view.
        if (bitmap == null) return null;
        int width;
        int height;
        int size = mSize;
        // Scale so the shorter side matches the target size
        if (bitmap.getWidth() > bitmap.getHeight()) {
            // For a 512x384 thumbnail and size 100: width = (512/384)*100 = 133, height = 100.
            width = (int) (((float) bitmap.getWidth() / bitmap.getHeight()) * size);
            height = size;
        } else {
            height = (int) (((float) bitmap.getHeight() / bitmap.getWidth()) * size);
            width = size;
        }
        Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // createScaledBitmap can hand back the source itself, so the source is recycled only when
        // a new bitmap was made.
        if (bitmap != bitmapResized) bitmap.recycle();
        // Offsets center the square: with width 133 and size 100, x = 66 - 50 = 16 and y = 50 - 50
        // = 0.
        Bitmap bitmapCropped = Bitmap.createBitmap(bitmapResized, bitmapResized.getWidth() / 2 - size / 2,
                bitmapResized.getHeight() / 2 - size / 2, size, size);
        if (bitmapCropped != bitmapResized) bitmapResized.recycle();
        // Rotating after the crop keeps the result square whatever the angle.
        Bitmap bitmapRotated = BitmapUtils.rotateBitmap(bitmapCropped,
                BitmapUtils.getRotationFromExif(mContext, Uri.parse(mPhoto.path)));
        if (bitmapRotated != bitmapCropped) bitmapCropped.recycle();
        Bitmap roundedBitmap = bitmapRotated;
        // The cropped image is painted through a clamped shader into a rounded rectangle on a
        // fresh ARGB_8888 bitmap, so the cut-off corners stay transparent.
        if (mRadius > 0) {
            roundedBitmap = Bitmap.createBitmap(bitmapRotated.getWidth(), bitmapRotated.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(roundedBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(new BitmapShader(bitmapRotated,
                    Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            RectF rectF = new RectF(0f, 0f, bitmapRotated.getWidth(), bitmapRotated.getHeight());
            canvas.drawRoundRect(rectF, mRadius, mRadius, paint);
        }
        if (roundedBitmap != bitmapRotated) {
            bitmapRotated.recycle();
        }
        return roundedBitmap;
    }

    @Override
    protected void onPostExecute(Bitmap thumbnail) {
        mPhoto.thumbnail = thumbnail;
        mImageView.setImageBitmap(thumbnail);
    }
}
