/*
 * Drives a horizontal sticker toolbar with two fixed icons followed by one item per sticker pack.
 * Position 0 is the store icon with a separator, position 1 is the recent icon, and every later
 * position shows a pack thumbnail loaded through Picasso. The adapter tracks a selected position:
 * setSelectedPosition and item clicks both redraw the whole list. The store icon is never marked
 * selected and clicking it does not change the selection. Color, icon and background setters do
 * not trigger a redraw, so they apply from the next bind.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.StickerPack;
import com.garverex.kewe.util.Utils;

import java.util.List;

public class StickersToolbarAdapter extends RecyclerView.Adapter {

    public static interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Number of fixed icons placed before the packs; pack positions are shifted by this amount.
     */
    static public final int ICONS_COUNT = 2;

    static public final int ITEM_STORE = 0;

    static public final int ITEM_RECENT = 1;

    private Context mContext;

    private List<StickerPack> mPacks;

    private LayoutInflater mInflater;

    private Picasso mPicasso;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Adapter position of the highlighted item, including the two fixed icons; it starts at 0,
     * which is the store icon and is never drawn as selected.
     */
    private int mSelectedPosition;

    /**
     * A value of 0 keeps the separator color from the layout.
     */
    private int mSeparatorColor;

    /**
     * Drawable resource id for item backgrounds; 0 or less leaves the layout background.
     */
    private int mItemBackground;

    /**
     * Chooses the white variants of the store and recent icons.
     */
    private boolean mWhiteIcons;

    public StickersToolbarAdapter(Context context, List<StickerPack> packs) {
        mContext = context;
        mPacks = packs;
        mInflater = LayoutInflater.from(mContext);
        mPicasso = Picasso.with(mContext);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Redraws every item so the old highlight is cleared and the new one is drawn.
     */
    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    public void setSeparatorColor(int color) {
        mSeparatorColor = color;
    }

    public void setWhiteIcons(boolean whiteIcons) {
        mWhiteIcons = whiteIcons;
    }

    public void setItemBackground(int resId) {
        mItemBackground = resId;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = mInflater.inflate(R.layout.item_sticker_pack_toolbar, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder vh = (ViewHolder) holder;

        if (position == 0) {
            // Picks the white or normal store drawable depending on mWhiteIcons.
            Drawable drawable = mContext.getResources().getDrawable(mWhiteIcons ? R.drawable.sticker_store_white : R.drawable.sticker_store);
            vh.icon.setImageDrawable(drawable);
            // The separator is made visible here and hidden in the other branches, because
            // recycled views may carry either state.
            vh.separator.setVisibility(View.VISIBLE);

            if (mSeparatorColor != 0) {
                vh.separator.setBackgroundColor(mSeparatorColor);
            }
        } else if (position == 1) {
            Drawable drawable = mContext.getResources().getDrawable(mWhiteIcons ? R.drawable.sticker_recent_white : R.drawable.sticker_recent);
            vh.icon.setImageDrawable(drawable);
            vh.separator.setVisibility(View.GONE);
        } else {
            vh.separator.setVisibility(View.GONE);

            // Pack positions start after the fixed icons; for example, position 2 maps to pack 0
            // and position 4 maps to pack 2.
            StickerPack pack = mPacks.get(position - ICONS_COUNT);
            // The thumbnail is scaled to a 40 dp square, converted to pixels for this screen, and
            // centerInside keeps its aspect ratio inside that square.
            int size = Utils.convertDipToPx(40, mContext.getResources().getDisplayMetrics());
            mPicasso.load(pack.getThumbnailUrl())
                    .resize(size, size)
                    .centerInside()
                    .into(vh.icon);
        }

        // Position 0 is excluded, so the store icon is never drawn as selected even when
        // mSelectedPosition is 0.
        vh.itemView.setSelected(mSelectedPosition == position && position != 0);

        if (mItemBackground > 0) {
            vh.itemView.setBackgroundResource(mItemBackground);
        }

        // The listener captures the position from bind time. It reports the click and then moves
        // the selection, except for the store icon.
        vh.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(position);
                if (position != 0) {
                    mSelectedPosition = position;
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Total count is the pack count plus the fixed icons; for example, 3 packs give 5 items.
        int count = mPacks.size();
        count += ICONS_COUNT;
        return count;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.icon) ImageButton icon;
        @BindView(R.id.separator) View separator;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
