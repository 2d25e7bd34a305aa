/*
 * Lists the entries of a MediaSessionCompat queue as song rows. All displayed text comes from each
 * item's MediaDescriptionCompat. setItems stores the list without notifying, so callers notify
 * after replacing the queue. Rows have no click handling.
 */
package com.garverex.kewe.adapter.music;

import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garverex.kewe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The media session's queue, one song row per item: the song's name, then artist and album.
 */
public class QueueAdapter extends RecyclerView.Adapter<QueueAdapter.ViewHolder> {

    private List<MediaSessionCompat.QueueItem> mItems = new ArrayList<>();

    /**
     * A session without a queue gives null, which shows as an empty list.
     */
    public void setItems(List<MediaSessionCompat.QueueItem> items) {
        // Never stores null, so getItemCount can always read a size.
        mItems = items != null ? items : new ArrayList<MediaSessionCompat.QueueItem>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_playlist_song, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MediaDescriptionCompat description = mItems.get(position).getDescription();
        holder.name.setText(description.getTitle());
        // Subtitle and description are joined with an en dash, so "A" and "B" give "A – B". A
        // missing part appears as the text null, because string concatenation turns null into
        // "null".
        holder.artist.setText(description.getSubtitle() + " \u2013 " + description.getDescription());
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView artist;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            artist = (TextView) itemView.findViewById(R.id.artist);
            // Queue rows have no options.
            itemView.findViewById(R.id.btn_more).setVisibility(View.GONE);
        }
    }
}
