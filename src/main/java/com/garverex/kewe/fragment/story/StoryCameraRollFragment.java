/*
 * Shows device media in a four-column grid so that one item can be picked for a story. Each
 * onResume loads a MediaStore cursor on a background AsyncTask, and onPause cancels that task.
 * mToday starts true, and the more button switches to all media. A tapped item must pass length
 * and file checks before it goes to the parent fragment or activity that implements
 * StoryCameraRollListener, which also handles the close button.
 */
package com.garverex.kewe.fragment.story;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.CursorLoader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.garverex.kewe.R;
import com.garverex.kewe.adapter.StoryCameraRollAdapter;
import com.garverex.kewe.data.entity.GalleryPhoto;
import com.garverex.kewe.fragment.BaseFragment;
import com.garverex.kewe.other.SpacingItemDecoration;
import com.garverex.kewe.util.MediaStoreUtils;

import java.io.File;

/**
 * Individual fragment for viewing and selecting media for stories
 */

public class StoryCameraRollFragment extends BaseFragment {
    /**
     * Intent keys for the picked item's id, path and video flag. EXTRA_VIDEO_ENABLED is read from
     * the fragment arguments in onCreate.
     */
    public static final String EXTRA_MEDIA_ID = "media_id";
    public static final String EXTRA_MEDIA_PATH = "media_path";
    public static final String EXTRA_MEDIA_VIDEO = "media_video";

    public static final String EXTRA_VIDEO_ENABLED = "video_enabled";

    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
    @BindView(R.id.title_24) View mTitle;
    @BindView(R.id.btn_more) View mMoreButton;
    @BindView(R.id.btn_close) View mCloseButton;

    private LoadMediaTask mTask;
    private StoryCameraRollAdapter mAdapter;

    /**
     * The range that showMedia last loaded; onResume loads the same range again.
     */
    private boolean mToday = true;
    /**
     * Read once from the arguments and passed to every loader built in showMedia.
     */
    private boolean mVideoEnabled;

    private StoryCameraRollAdapter.OnActionListener mOnActionListener = new StoryCameraRollAdapter.OnActionListener() {
        @Override
        public void onItemClick(GalleryPhoto galleryPhoto) {
            // Only videos are checked for length. A duration of exactly 15000 passes, and 15001 is
            // rejected.
            if (galleryPhoto.video && galleryPhoto.duration > 15000) {
                Snackbar.make(getView(), "The video cannot be longer than 15 s", Snackbar.LENGTH_LONG).show();
                return;
            }

            // The stored path is checked on disk: a missing file or a file of zero bytes is
            // refused with a snackbar.
            File file = new File(galleryPhoto.path);
            Log.d("StoryCameraRollFragment", "file:" + file.getPath() + "|" + file.exists() + "|" + file.length());
            if (!file.exists()) {
                Snackbar.make(getView(), "Media file not found", Snackbar.LENGTH_LONG).show();
                return;
            }

            if (file.length() == 0) {
                Snackbar.make(getView(), "Media file is empty", Snackbar.LENGTH_LONG).show();
                return;
            }

            Intent intent = new Intent();
            intent.putExtra(EXTRA_MEDIA_ID, galleryPhoto.id);
            intent.putExtra(EXTRA_MEDIA_PATH, galleryPhoto.path);
            intent.putExtra(EXTRA_MEDIA_VIDEO, galleryPhoto.video);

            // The listener gets the GalleryPhoto itself, and the listener is looked up again on
            // each tap.
            getParent().onGalleryPhotoSelected(galleryPhoto);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created in onCreate, not with the view, so one adapter serves the
        // fragment's whole life and is attached again if the view is recreated.
        mAdapter = new StoryCameraRollAdapter();
        mAdapter.setOnActionListener(mOnActionListener);

        // Whoever creates the fragment must set its arguments; if the key is missing, it reads as
        // false.
        mVideoEnabled = getArguments().getBoolean(EXTRA_VIDEO_ENABLED);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_story_camera_roll, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("StoryCameraRoll", "onViewCreated");

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getParent().exitCameraRoll();
            }
        });

        mRecyclerView.addItemDecoration(new SpacingItemDecoration(4,
                getResources().getDimensionPixelSize(R.dimen.dip),
                1));

        // Four items per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mRecyclerView.setAdapter(mAdapter);

        mMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the title and the more button itself, then reloads with all media instead
                // of today's only.
                mTitle.setVisibility(View.GONE);
                mMoreButton.setVisibility(View.GONE);
                showMedia(false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes, so media added while it was paused appears.
        showMedia(mToday);
    }

    /**
     * Show today or all media
     *
     * @param today True to show only today's media, False to show all media
     */
    public void showMedia(boolean today) {
        mToday = today;

        CursorLoader loader = MediaStoreUtils.getMediaCursorLoader(getContext(), mToday, mVideoEnabled);

        // Each call puts a new task in mTask, and onPause cancels only the task held there.
        mTask = new LoadMediaTask(loader, mAdapter);
        mTask.execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A cancelled task skips onPostExecute, so a cursor that finishes after the pause never
        // reaches the adapter.
        if (mTask != null) {
            mTask.cancel(true);
            mTask = null;
        }
    }

    /**
     * Checks the parent fragment first, then the activity, and returns null when neither
     * implements StoryCameraRollListener.
     */
    private StoryCameraRollListener getParent() {
        if (getParentFragment() != null && getParentFragment() instanceof StoryCameraRollListener) {
            return (StoryCameraRollListener) getParentFragment();
        } else if (getActivity() instanceof StoryCameraRollListener) {
            return (StoryCameraRollListener) getActivity();
        }

        return null;
    }

    /**
     * Task for loading the media cursor in a separate thread
     */
    static class LoadMediaTask extends AsyncTask<Boolean, Void, Cursor> {
        /**
         * A static nested class, so the task holds only the loader and the adapter, with no
         * reference to the fragment.
         */
        private CursorLoader mCursorLoader;
        private StoryCameraRollAdapter mAdapter;

        LoadMediaTask(CursorLoader cursorLoader, StoryCameraRollAdapter adapter) {
            mCursorLoader = cursorLoader;
            mAdapter = adapter;
        }

        @Override
        protected Cursor doInBackground(Boolean... inputs) {
            // Runs the loader's query synchronously on the AsyncTask worker thread.
            return mCursorLoader.loadInBackground();
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            // Runs on the main thread, so the adapter is updated there.
            mAdapter.setCursor(cursor);
            mAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onCancelled(Cursor cursor) {
            // A cursor loaded by a cancelled task is never given to the adapter, so it is closed here.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Implemented by the host fragment or activity. exitCameraRoll answers the close button, and
     * onGalleryPhotoSelected receives an item that passed the length and file checks.
     */
    public interface StoryCameraRollListener {
        void exitCameraRoll();

        void onGalleryPhotoSelected(GalleryPhoto galleryPhoto);
    }
}
