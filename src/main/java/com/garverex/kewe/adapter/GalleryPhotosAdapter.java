/*
 * Shows gallery photos in a grid of square cells, loads missing thumbnails in background tasks and
 * can toggle a selection for each position on tap. The setters configure layout and behaviour and
 * must run before views are created. Cell size is the screen width divided by mColumnsCount, so a
 * column count of 0 makes that division throw. When mAlignEnd is set, the grid is padded with
 * empty cells after the data, and getSelected maps selected positions back to photos.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.GalleryPhoto;
import com.garverex.kewe.helper.LoadGalleryImageThumbnailTask;

import java.util.ArrayList;
import java.util.List;

public class GalleryPhotosAdapter extends RecyclerView.Adapter<GalleryPhotosAdapter.ViewHolder> {

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        ImageView checkbox;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            checkbox = (ImageView) itemView.findViewById(R.id.checkbox);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(GalleryPhoto item);
    }

    private OnItemClickListener mOnItemClickListener;
    /**
     * Selection is keyed by adapter position, not by photo, so it stays tied to indices in mData.
     */
    private SparseBooleanArray mSelected = new SparseBooleanArray();
    private boolean mSelectable;
    private int mColumnsCount;
    private boolean mAlignEnd;
    private int mSpacing;

    private Context mContext;
    private List<GalleryPhoto> mData;

    public GalleryPhotosAdapter(Context context, List<GalleryPhoto> data) {
        mContext = context;
        mData = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setSelectable(boolean selectable) {
        mSelectable = selectable;
    }

    public void setColumnsCount(int columnsCount) {
        mColumnsCount = columnsCount;
    }

    public void setAlignEnd(boolean alignEnd) {
        mAlignEnd = alignEnd;
    }

    public void setSpacing(int spacing) {
        mSpacing = spacing;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.item_gallery_photo, parent, false);
        ViewHolder holder = new ViewHolder(view);
        int photoSize = getPhotoSize(mContext.getResources());
        // Every cell is photoSize by photoSize; for example, a screen 1080 px wide with 3 columns
        // gives 360 px squares.
        holder.image.setLayoutParams(new FrameLayout.LayoutParams(photoSize, photoSize));
        return holder;
    }

    @Override
    public int getItemCount() {
        int itemCount = mData.size();
        // The padding uses columns squared as its block size: with 3 columns, extendCount is 9, so
        // 10 photos give 10 + (9 - 1) = 18 and 9 photos give 9 + 9 = 18.
        int extendCount = mColumnsCount * mColumnsCount;
        // When aligned to the end, pad with empty cells
        return mAlignEnd && extendCount > 0 ? itemCount + (extendCount - (mData.size() % extendCount)) : itemCount;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        GalleryPhoto item = null;
        // Positions past the end of the data are padding cells and leave item null.
        if (mData.size() > position) {
            item = mData.get(position);
        }
        final GalleryPhoto clickedPhoto = item;
        // The image view's tag holds the load task started by an earlier bind of this view, and
        // that task is cancelled before the view is reused.
        LoadGalleryImageThumbnailTask loadTask = (LoadGalleryImageThumbnailTask) holder.image.getTag();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (item != null) {
            if (item.thumbnail == null) {
                // The old bitmap is cleared so a recycled cell does not show its previous photo
                // while the new thumbnail loads.
                holder.image.setImageBitmap(null);
                int photoSize = getPhotoSize(mContext.getResources());
                loadTask = new LoadGalleryImageThumbnailTask(mContext, holder.image, item, photoSize, 0);
                loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                holder.image.setTag(loadTask);
            } else {
                holder.image.setImageBitmap(item.thumbnail);
            }
            holder.checkbox.setVisibility(mSelected.get(position) ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectable) {
                        // A tap toggles the flag for this position and rebinds only that cell so
                        // its checkbox updates; the listener is still called when selection is
                        // off.
                        mSelected.put(position, !mSelected.get(position));
                        notifyItemChanged(position);
                    }
                    mOnItemClickListener.onItemClick(clickedPhoto);
                }
            });
        } else {
            // Padding cells get the bg colour, no checkbox and no click handler, so they can never
            // become selected.
            holder.image.setImageResource(R.color.bg);
            holder.checkbox.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
        }
    }

    public List<GalleryPhoto> getSelected() {
        List<GalleryPhoto> selected = new ArrayList<GalleryPhoto>();
        // The loop also walks the padding positions, but those are never flagged, so mData.get
        // only sees data indices.
        for (int i = 0; i < getItemCount(); i++) {
            if (mSelected.get(i)) {
                selected.add(mData.get(i));
            }
        }
        return selected;
    }

    public void clearSelection() {
        mSelected.clear();
        notifyDataSetChanged();
    }

    private int getPhotoSize(Resources resources) {
        return resources.getDisplayMetrics().widthPixels / mColumnsCount;
    }
}
