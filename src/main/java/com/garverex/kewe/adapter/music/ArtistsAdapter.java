/*
 * Lists artists with a circular image, a name, and a line showing the song count, or the following
 * label when the count is zero. Tapping a row passes the artist and its image view to the
 * OnActionListener. The list starts empty, and setData swaps in the caller's list by reference
 * without notifying.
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
import com.garverex.kewe.data.entity.music.Artist;
import com.garverex.kewe.other.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

public class ArtistsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Artist> mData = new ArrayList<>();
    private OnActionListener mOnActionListener;

    public void setData(List<Artist> data) {
        mData = data;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artist, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        final Artist artist = mData.get(position);
        itemHolder.title.setText(artist.name);

        Context context = holder.itemView.getContext();

        String songsText;
        // Zero songs shows the following string instead of a plural. For example, 0 gives the
        // following label and 3 gives the plural string formatted with 3.
        if (artist.getSongCount() == 0) {
            songsText = context.getString(R.string.following);
        } else {
            songsText = context.getResources()
                    .getQuantityString(R.plurals.x_songs, artist.getSongCount(), artist.getSongCount());
        }

        itemHolder.songsCount.setText(songsText);

        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read on click, so it must be set before any row is tapped.
                mOnActionListener.onArtistClick(artist, itemHolder.image);
            }
        });

        // Loading into a recycled image view replaces Glide's earlier request for that same view,
        // so a stale image does not land on the new row.
        Glide.with(context)
                .load(artist.image)
                .transform(new GlideCircleTransform(context, false))
                .into(itemHolder.image);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnActionListener {
        void onArtistClick(Artist artist, View imageView);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.songs_count)
        TextView songsCount;

        public ItemViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
