/*
 * Shows a list of sticker packs as rows and lets the user reorder them by dragging.
 * onBindViewHolder fills each row from the StickerPack at that position and routes taps on the
 * row, its download area and its downloaded area to one OnActionListener. The drag library asks
 * onCheckCanStartDrag whether a touch may start a drag and calls onMoveItem to apply each move.
 * The list given to the constructor is kept by reference, so moves also reorder the caller's list.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.StickerPack;

import java.util.List;

public class StickerPacksAdapter extends RecyclerView.Adapter<StickerPacksAdapter.ViewHolder> implements DraggableItemAdapter<StickerPacksAdapter.ViewHolder> {

    private Context mContext;
    private List<StickerPack> mData;

    private OnActionListener mOnActionListener;

    /**
     * When false, the drag handle is hidden and onCheckCanStartDrag refuses every drag.
     */
    private boolean mDraggable;

    public StickerPacksAdapter(Context context, List<StickerPack> data, boolean draggable) {
        mContext = context;
        mData = data;
        mDraggable = draggable;

        // Item ids come from StickerPack.id, which lets RecyclerView and the drag library follow a
        // pack as it changes position; ids should be unique within the list.
        setHasStableIds(true);
    }

    public void setOnActionListener(OnActionListener listener) {
        mOnActionListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_sticker_pack, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final StickerPack pack = mData.get(position);

        holder.handle.setVisibility(mDraggable ? View.VISIBLE : View.GONE);

        Glide.with(mContext)
                .load(pack.getThumbnailUrl())
                .into(holder.thumbnail);
        holder.title.setText(pack.name);
        holder.badge.setVisibility(pack.isPro ? View.VISIBLE : View.GONE);

        // Exactly one of the two containers is visible: the download one for locked packs and the
        // downloaded one for unlocked packs. Which tap fires onDownload or onRemove therefore
        // depends on pack.unlocked.
        holder.downloadContainer.setVisibility(pack.unlocked ? View.GONE : View.VISIBLE);
        holder.download.setFocusable(false);
        holder.downloadedContainer.setVisibility(pack.unlocked ? View.VISIBLE : View.GONE);

        holder.downloadContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnActionListener.onDownload(pack);
            }
        });

        holder.downloadedContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnActionListener.onRemove(pack);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnActionListener.onClick(pack);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The listener's result is returned to Android, so true consumes the long press.
                return mOnActionListener.onLongClick(pack);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public long getItemId(int position) {
        return mData.get(position).id;
    }

    class ViewHolder extends AbstractDraggableItemViewHolder {
        @BindView(R.id.handle)
        View handle;

        @BindView(R.id.thumbnail)
        ImageView thumbnail;

        @BindView(R.id.badge)
        View badge;

        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.button_download)
        ImageView download;

        @BindView(R.id.icon_downloaded)
        ImageView downloaded;

        @BindView(R.id.button_download_container)
        View downloadContainer;

        @BindView(R.id.button_downloaded_container)
        View downloadedContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the fields above through
            // StickerPacksAdapter$ViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnActionListener {

        void onDownload(StickerPack pack);

        void onRemove(StickerPack pack);

        void onClick(StickerPack pack);

        boolean onLongClick(StickerPack pack);

        void onSort();
    }

    @Override
    public boolean onCheckCanStartDrag(ViewHolder viewHolder, int position, int x, int y) {
        // Only touches whose x lies within the handle's width from the row's left start a drag.
        // With a 48 px handle, x = 30 drags and x = 60 does not.
        return mDraggable && x < viewHolder.handle.getWidth();
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }

        StickerPack pack = mData.get(fromPosition);

        // Removing first and then inserting at toPosition gives the final index directly: moving
        // from 1 to 3 in [A, B, C, D] yields [A, C, D] and then [A, C, D, B].
        mData.remove(fromPosition);

        mData.add(toPosition, pack);

        notifyItemMoved(fromPosition, toPosition);

        // onSort is called once for each onMoveItem call that changes a position; equal positions
        // return early without it.
        mOnActionListener.onSort();
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(ViewHolder holder, int position) {
        return null;
    }

}
