/*
 * Shows one header view followed by the stickers of a single pack, in cells sized for four
 * columns. Position 0 is always the header, which is built from the view given to the constructor
 * and is never rebound. Position n shows sticker n - 1 of the pack, so getItemCount is the sticker
 * count plus one.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.picasso.Picasso;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.Sticker;
import com.garverex.kewe.data.entity.StickerPack;
import com.garverex.kewe.util.Utils;

public class StickersGridHeaderAdapter extends RecyclerView.Adapter<StickersGridHeaderAdapter.ItemViewHolder> {

    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_ITEM = 1;

    private Context mContext;

    private View mHeaderView;

    private Picasso mPicasso;

    private StickerPack mPack;

    public StickersGridHeaderAdapter(Context context, Picasso picasso, View headerView, StickerPack pack) {
        mContext = context;
        mHeaderView = headerView;
        mPack = pack;
        mPicasso = picasso;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            // The header holder wraps the supplied view as it is instead of inflating a layout.
            return new ItemViewHolder(mHeaderView);
        }

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        if (isHeader(position)) {
            return;
        }

        // Offsets by one for the header: position 1 reads sticker 0.
        Sticker sticker = (Sticker) mPack.getStickers().get(position - 1);

        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        // With four columns on a 1080 px wide screen each cell is 270 px tall, and the image is
        // that minus the pixels Utils.convertDipToPx returns for 16, for example 222 px if that is
        // 48.
        int itemSize = metrics.widthPixels / 4;
        int imageSize = itemSize - Utils.convertDipToPx(16, metrics);

        holder.itemView.getLayoutParams().height = itemSize;

        // DiskCacheStrategy.SOURCE keeps the downloaded original on disk rather than the resized
        // result, so other sizes can be produced from it without another download.
        Glide.with(mContext)
                .load(sticker.imageUrl)
                .override(imageSize, imageSize)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.sticker);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return ITEM_VIEW_TYPE_HEADER;
        }

        return ITEM_VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return mPack.getStickers().size() + 1;
    }

    public boolean isHeader(int position) {
        return position == 0;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView sticker;

        public ItemViewHolder(View itemView) {
            super(itemView);

            sticker = (ImageView) itemView.findViewById(R.id.sticker);
        }
    }

}
