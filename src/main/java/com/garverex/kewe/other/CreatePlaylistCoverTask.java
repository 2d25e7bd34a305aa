/*
 * Builds a playlist cover bitmap from four image paths off the main thread and sets it on an
 * ImageView. The view is held weakly so the task does not keep it alive, and both steps skip their
 * work when it is gone.
 */
package com.garverex.kewe.other;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.garverex.kewe.util.BitmapUtils;

import java.lang.ref.WeakReference;

public class CreatePlaylistCoverTask extends AsyncTask<String, Void, Bitmap> {

    private WeakReference<ImageView> mImageView;
    private int mSize;

    public CreatePlaylistCoverTask(ImageView imageView, int size) {
        mImageView = new WeakReference<ImageView>(imageView);
        mSize = size;
    }

    @Override
    protected Bitmap doInBackground(String... paths) {

        if (mImageView.get() == null) {
            return null;
        }

        // Exactly four paths are read, so execute must be given at least four.
        return BitmapUtils.createPlaylistCover(mImageView.get().getContext(), mSize, paths[0], paths[1], paths[2], paths[3]);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        ImageView imageView = mImageView.get();

        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

}
