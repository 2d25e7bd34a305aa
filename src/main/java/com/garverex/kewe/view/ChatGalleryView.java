/*
 * Shows device photos in a sideways-scrolling, snapping grid with selection, plus a button that
 * reports a gallery click to its listener. The photo list is shared between this view and its
 * adapter. show() makes the view visible and, while the list is empty, starts loadPhotos, whose
 * background task reads photos through MediaStoreUtils. The result is appended on the main thread,
 * and then the adapter is notified. Selection lives in the adapter and is read or cleared through
 * getSelected and clearSelection.
 */
package com.garverex.kewe.view;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.garverex.kewe.R;
import com.garverex.kewe.adapter.GalleryPhotosAdapter;
import com.garverex.kewe.data.entity.GalleryPhoto;
import com.garverex.kewe.other.SpacingItemDecoration;
import com.garverex.kewe.util.MediaStoreUtils;
import com.garverex.kewe.view.snappyrecyclerview.SnappyGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ChatGalleryView extends FrameLayout {

    /**
     * This is the same list instance handed to the adapter in init. Adding to it and calling
     * notifyDataSetChanged is how new photos reach the grid.
     */
    private List<GalleryPhoto> mPhotos = new ArrayList<>();
    private GalleryPhotosAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private ImageButton mGalleryButton;
    private GalleryPhotosAdapter.OnItemClickListener mOnItemClickListener;
    private OnGalleryClickListener mOnGalleryClickListener;
    /**
     * True from the start of loadPhotos until its result arrives, so show() does not launch a
     * second query meanwhile.
     */
    private boolean mLoading;

    public ChatGalleryView(Context context) {
        super(context);
        init();
    }

    public ChatGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatGalleryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnItemClickListener(GalleryPhotosAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(mOnItemClickListener);
        }
    }

    public void setOnGalleryClickListener(OnGalleryClickListener onGalleryClickListener) {
        mOnGalleryClickListener = onGalleryClickListener;
    }

    /**
     * Delegates to the adapter, which init creates, so this works any time after construction.
     */
    public List<GalleryPhoto> getSelected() {
        return mAdapter.getSelected();
    }

    public void clearSelection() {
        mAdapter.clearSelection();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_chat_gallery, this, true);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mGalleryButton = (ImageButton) findViewById(R.id.gallery_button);

        mAdapter = new GalleryPhotosAdapter(getContext(), mPhotos);

        int columns = getResources().getInteger(R.integer.chat_gallery_cols);
        int spacing = getResources().getDimensionPixelSize(R.dimen.chat_gallery_grid_spacing);

        mAdapter.setColumnsCount(columns);
        mAdapter.setSelectable(true);
        mAdapter.setSpacing(spacing);

        mRecyclerView.addItemDecoration(new SpacingItemDecoration(columns, spacing, 0));
        // A horizontal grid with a span count of 3 fills each column with 3 items and scrolls
        // sideways. The column count from resources goes only to the adapter and the spacing
        // decoration.
        mRecyclerView.setLayoutManager(new SnappyGridLayoutManager(getContext(), 3, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(mAdapter);
        // Still null during construction; a later setOnItemClickListener call passes the real
        // listener on to the adapter.
        mAdapter.setOnItemClickListener(mOnItemClickListener);

        mGalleryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnGalleryClickListener != null) {
                    mOnGalleryClickListener.onClick();
                }
            }
        });
    }

    public void show() {
        setVisibility(VISIBLE);

        // Loads only while the list is empty and no load is running. If the store returns no
        // photos, every show() queries it again.
        if (mPhotos.size() == 0 && !mLoading) {
            loadPhotos();
        }
    }

    private void loadPhotos() {
        mLoading = true;
        new AsyncTask<Context, Void, List<GalleryPhoto>>() {
            @Override
            protected List<GalleryPhoto> doInBackground(Context... params) {
                // Runs off the main thread and takes the context that execute passed in.
                return MediaStoreUtils.getPhotos(params[0], null);
            }

            @Override
            protected void onPostExecute(List<GalleryPhoto> photos) {
                // onPostExecute runs on the main thread, so the shared list and the adapter are
                // only changed there.
                mLoading = false;
                mPhotos.addAll(photos);
                mAdapter.notifyDataSetChanged();
            }
        }.execute(getContext());
    }

    public interface OnGalleryClickListener {
        void onClick();
    }

}
