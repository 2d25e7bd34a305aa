/*
 * Fills one horizontal row of album tiles, each showing a rounded cover, the album name and a "by"
 * artist line. MusicBrowseAdapter creates one of these for every collection row and passes in that
 * collection's album list and its own listener. A tap on a cover goes back to that shared listener
 * with the cover view.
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
import com.garverex.kewe.other.SimpleRoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

public class MusicBrowseAlbumsAdapter extends RecyclerView.Adapter<MusicBrowseAlbumsAdapter.ViewHolder> {

    /**
     * Empty by default, so the adapter shows no tiles until setData is called.
     */
    private List<Album> mData = new ArrayList<>();
    private MusicBrowseAdapter.OnActionListener mOnActionListener;

    public void setData(List<Album> data) {
        // Stores the given list reference without notifying, which works here because the owner
        // calls it before setAdapter.
        mData = data;
    }

    public void setOnActionListener(MusicBrowseAdapter.OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_browse_album, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder h, int position) {

        final Album album = mData.get(position);
        Context context = h.itemView.getContext();
        // The corner radius comes from a dimension resource in pixels and is read on each bind for
        // the tile's own context.
        int radius = context.getResources().getDimensionPixelSize(R.dimen.music_album_corner_radius);

        // This load sets no disk cache strategy, unlike the spotlight card, so Glide's default
        // caching applies.
        Glide.with(context).load(album.coverImage)
                .transform(new SimpleRoundedCornersTransformation(context, radius, 0))
                .into(h.cover);
        h.name.setText(album.name);
        h.artist.setText("by " + album.getMainActName());

        // The click handler captures this bind's album, so a recycled tile reports the album it
        // shows now. A null listener makes the tap throw.
        h.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnActionListener.onAlbumClick(album, h.cover);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cover)
        ImageView cover;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.artist)
        TextView artist;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
