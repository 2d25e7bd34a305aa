/*
 * Shows a list of stickers as square grid cells sized from the screen width and forwards a tap on
 * a sticker to the OnItemClickListener. Each bind recomputes the cell size from the current column
 * count, so setColumnCount affects only rows bound after the call.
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
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.signature.StringSignature;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.Sticker;
import com.garverex.kewe.util.Utils;

import java.util.List;

public class StickersGridAdapter extends RecyclerView.Adapter {
    private Context mContext;

    private List<Sticker> mStickers;

    private LayoutInflater mInflater;

    private OnItemClickListener mOnItemClickListener;

    private int mColumnCount = 3;

    public StickersGridAdapter(Context context, List<Sticker> stickers) {
        mContext = context;
        mStickers = stickers;
        mInflater = LayoutInflater.from(mContext);

        // Glide.get returns the shared Glide instance, so raising its memory category here applies
        // to all image loads in the app, not only to this grid.
        Glide.get(mContext).setMemoryCategory(MemoryCategory.HIGH);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setColumnCount(int count) {
        mColumnCount = count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.item_sticker, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Sticker sticker = mStickers.get(position);

        ViewHolder h = (ViewHolder) holder;

        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        // Cell height is the screen width divided by the column count, and the image is that value
        // minus the pixels Utils.convertDipToPx returns for 16. On a 1080 px screen with 3 columns
        // the cell is 360 px, and if 16 maps to 48 px the image is 312 px.
        int itemSize = metrics.widthPixels / mColumnCount;
        int imageSize = itemSize - Utils.convertDipToPx(16, metrics);

        h.itemView.getLayoutParams().height = itemSize;

        // The same constant signature is added to every request's cache key, so cached images are
        // still told apart by their URL.
        Glide.with(mContext)
                .load(sticker.imageUrl)
                .override(imageSize, imageSize)
                .fitCenter()
                .dontAnimate()
                .signature(new StringSignature("sticker"))
                .into(h.sticker);

        h.sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickListener.onItemClick(sticker);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mStickers.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        ImageView sticker;

        public ViewHolder(View itemView) {
            super(itemView);

            sticker = (ImageView) itemView.findViewById(R.id.sticker);
        }
    }

    public interface OnItemClickListener {

        void onItemClick(Sticker sticker);
    }
}
