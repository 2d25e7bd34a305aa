/*
 * Shows the device's photos and videos from a MediaStore cursor as gallery cells with thumbnails.
 * Each row is read from the cursor once and cached by position as a GalleryPhoto. setCursor swaps
 * the cursor and empties that cache. Missing thumbnails are loaded by tasks on a cached thread
 * pool; each task is stored as the ImageView's tag so it can be cancelled when the cell is
 * rebound. Clicks report the GalleryPhoto to the OnActionListener, and videos also show their
 * duration with a gradient behind it.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.GalleryPhoto;
import com.garverex.kewe.helper.LoadStoryGalleryImageThumbnailTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StoryCameraRollAdapter extends RecyclerView.Adapter<StoryCameraRollAdapter.ViewHolder> {

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;

        TextView duration;

        View gradient;

        public ViewHolder(View itemView) {
            super(itemView);

            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            duration = (TextView) itemView.findViewById(R.id.duration);
            gradient = itemView.findViewById(R.id.gradient);
        }
    }

    public interface OnActionListener {
        void onItemClick(GalleryPhoto photo);
    }

    private Cursor mCursor;

    /**
     * Number of grid columns, used only to size thumbnails to a fraction of the screen width.
     */
    private int COLUMNS_COUNT = 4;

    /**
     * Cache of rows already read from the cursor, keyed by adapter position.
     */
    private SparseArray<GalleryPhoto> mPhotos = new SparseArray<>();

    private OnActionListener mOnActionListener;

    private ExecutorService mExecutorService = Executors.newCachedThreadPool();

    /**
     * The cache is cleared because its positions refer to the rows of the previous cursor.
     */
    public void setCursor(Cursor cursor) {
        mCursor = cursor;
        mPhotos.clear();
    }

    public void setOnActionListener(OnActionListener listener) {
        mOnActionListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_story_gallery_photo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();

        final GalleryPhoto photo;
        if (mPhotos.get(position) == null) {
            // The cursor is moved to the requested row before reading columns, since any earlier
            // bind may have left it elsewhere.
            mCursor.moveToPosition(position);

            photo = new GalleryPhoto();

            final int mediaType = mCursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);
            final int idColumn = mCursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
            final int photoPathColumn = mCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            final int durationColumn = mCursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
            photo.id = mCursor.getLong(idColumn);
            photo.path = mCursor.getString(photoPathColumn);
            photo.duration = mCursor.getInt(durationColumn);
            // A row counts as a video when its media type column equals MEDIA_TYPE_VIDEO;
            // otherwise it is treated as a photo.
            photo.video = mCursor.getInt(mediaType) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;

            mPhotos.put(position, photo);
        } else {
            photo = mPhotos.get(position);
        }

        // A recycled holder may still have a load running for another photo; it is cancelled so it
        // cannot write into this cell.
        LoadStoryGalleryImageThumbnailTask prevTask = (LoadStoryGalleryImageThumbnailTask) holder.thumbnail.getTag();
        if (prevTask != null) {
            prevTask.cancel(true);
        }

        if (photo.thumbnail == null) {
            // The old bitmap is cleared first, so the recycled cell does not show the previous
            // photo while the new one loads.
            holder.thumbnail.setImageBitmap(null);

            int thumbnailSize = getPhotoSize(context.getResources());
            int thumbnailHeight = context.getResources().getDimensionPixelSize(R.dimen.story_gallery_thumbnail_height);

            // The task gets the target view, the photo and the target size: the width of one
            // column and a fixed height from resources.
            LoadStoryGalleryImageThumbnailTask task = new LoadStoryGalleryImageThumbnailTask(context, holder.thumbnail, photo, thumbnailSize, thumbnailHeight);
            task.executeOnExecutor(mExecutorService);
            // The task is stored as the tag, which is how the next bind of this holder finds and
            // cancels it.
            holder.thumbnail.setTag(task);
        } else {
            holder.thumbnail.setImageBitmap(photo.thumbnail);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnActionListener.onItemClick(photo);
            }
        });

        if (photo.video) {
            holder.duration.setText(formatDuration(photo.duration));
            holder.duration.setVisibility(View.VISIBLE);
            holder.gradient.setVisibility(View.VISIBLE);
        } else {
            holder.duration.setVisibility(View.GONE);
            holder.gradient.setVisibility(View.GONE);
        }
    }

    private String formatDuration(int value) {
        // Converts milliseconds to minutes and zero-padded seconds; for example, 125000 becomes
        // 125 s, then 2 minutes and 5 seconds, shown as "2:05".
        int seconds = value / 1000;
        int minutes = seconds / 60;
        seconds = seconds % 60;
        return minutes + ":" + (seconds < 10 ? "0" + seconds : seconds);
    }

    @Override
    public int getItemCount() {
        // With no cursor set the grid is empty.
        return mCursor != null ? mCursor.getCount() : 0;
    }

    private int getPhotoSize(Resources resources) {
        int displayWidth = resources.getDisplayMetrics().widthPixels;
        // Rounds up so the columns together cover the full width; for example, a width of 1081 px
        // gives 270.25, and the result is 271.
        return (int) Math.ceil((float) displayWidth / COLUMNS_COUNT);
    }
}
