/*
 * Shows Album entries as rows, each with a name, a "by" line, a pluralized song count and a
 * rounded cover loaded through Glide. A row click goes to the OnActionListener together with the
 * cover view. The list starts empty and is swapped by setData.
 */
package com.garverex.kewe.adapter.music;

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
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.music.Album;
import com.garverex.kewe.other.GlideRoundedTransform;

import java.util.ArrayList;
import java.util.List;

public class AlbumsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Album> mData = new ArrayList<>();
    private OnActionListener mOnActionListener;

    /**
     * Keeps the caller's list by reference and does not notify the RecyclerView, so a refresh has
     * to be triggered separately after replacing data.
     */
    public void setData(List<Album> data) {
        mData = data;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only one view type exists, so every holder here is an ItemViewHolder.
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        final Album album = mData.get(position);
        itemHolder.title.setText(album.name);

        Context context = holder.itemView.getContext();

        itemHolder.subtitle.setText(context.getString(R.string.album_by_x, album.getMainActName()));
        // The count is passed twice: once to pick the plural form and once as the format argument.
        // For example, 1 selects the singular form and 12 selects a plural form with 12 filled in.
        itemHolder.songsCount.setText(context.getResources()
                .getQuantityString(R.plurals.x_songs, album.getSongCount(), album.getSongCount()));

        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it must be set before the first tap.
                // album and itemHolder are final so the callback can capture them.
                mOnActionListener.onAlbumClick(album, itemHolder.cover);
            }
        });

        // Radius is a dimension resource converted to whole pixels for the device density.
        int radius = context.getResources().getDimensionPixelSize(R.dimen.music_album_corner_radius);
        Glide.with(context)
                .load(album.coverImage)
                .transform(new GlideRoundedTransform(context, false, radius))
                .into(itemHolder.cover);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnActionListener {
        void onAlbumClick(Album album, View cover);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cover)
        ImageView cover;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.subtitle)
        TextView subtitle;
        @BindView(R.id.songs_count)
        TextView songsCount;

        public ItemViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
