/*
 * Shows one icon per sticker pack followed by one extra store icon, and tracks which pack is
 * selected. Tapping a pack calls the listener with its position, then marks it selected and
 * rebinds every row so the highlight moves. Tapping the store icon only calls onStoreClick.
 * setStickerPacks must be called before the list is laid out, since getItemCount reads mPacks.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.StickerPack;

import java.util.List;

public class StickerPacksToolbarAdapter extends RecyclerView.Adapter {

    private Context mContext;

    private LayoutInflater mInflater;

    private List<StickerPack> mPacks;

    /**
     * Starts at 0, so the first pack is highlighted until another one is chosen.
     */
    private int mSelectedPosition;

    private OnItemClickListener mOnItemClickListener;

    public StickerPacksToolbarAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setStickerPacks(List<StickerPack> packs) {
        // No change is notified here; the caller decides when to refresh.
        mPacks = packs;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.item_sticker_pack_toolbar, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder h = (ViewHolder) holder;

        h.separator.setVisibility(View.GONE);
        
        // Positions below mPacks.size() are packs and the one equal to it is the store slot. With
        // 4 packs, positions 0 to 3 show thumbnails and position 4 shows the store icon.
        if (position < mPacks.size()) {
            StickerPack pack = mPacks.get(position);

            int size = mContext.getResources().getDimensionPixelSize(R.dimen.sticker_pack_thumbnail_size);
            Glide.with(mContext)
                    .load(pack.getThumbnailUrl())
                    .override(size, size)
                    .fitCenter()
                    .into(h.icon);

            h.itemView.setSelected(mSelectedPosition == position);

            h.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onItemClick(position);

                    mSelectedPosition = position;
                    notifyDataSetChanged();
                }
            });
        } else if (position == mPacks.size()) {
            // A recycled holder may still have a pack thumbnail request in flight; clearing it
            // stops that load from replacing the store drawable.
            Glide.clear(h.icon);
            h.itemView.setSelected(false);
            h.icon.setImageResource(R.drawable.ic_stickers_store);
            h.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onStoreClick();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The one extra slot is the store entry.
        return mPacks.size() + 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.icon)
        ImageButton icon;

        @BindView(R.id.separator)
        View separator;

        public ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener {

        void onStoreClick();

        void onItemClick(int position);
    }
}
