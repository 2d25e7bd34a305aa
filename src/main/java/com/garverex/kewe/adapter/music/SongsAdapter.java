/*
 * Shows a song list below a shuffle button. Position 0 is the shuffle row, every later position is
 * a song row, and getItemCount adds one for the shuffle row. Taps on the shuffle button, a song
 * row or a row's more button go to OnActionListener. The list is the caller's and is read without
 * notification here. The listener is called without a null check, so it must be set before taps.
 */
package com.garverex.kewe.adapter.music;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.music.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * Position 0 is a shuffle button; song i sits at position i + 1.
 */
public class SongsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_SHUFFLE = 1;
    private static final int TYPE_SONG = 2;

    private List<Song> mData = new ArrayList<>();
    private OnActionListener mOnActionListener;

    /**
     * Kept by reference; the caller notifies the adapter.
     */
    public void setData(List<Song> data) {
        mData = data;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_SHUFFLE) {
            return new ShuffleViewHolder(inflater.inflate(R.layout.item_music_shuffle, parent, false));
        }
        return new SongViewHolder(inflater.inflate(R.layout.item_playlist_song, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_SHUFFLE) {
            ((ShuffleViewHolder) holder).shuffle.setOnClickListener(v -> mOnActionListener.onShuffleClick());
            return;
        }
        SongViewHolder songHolder = (SongViewHolder) holder;
        // Songs start at position 1. With 2 songs, getItemCount is 3, and positions 1 and 2 read
        // indexes 0 and 1.
        final Song song = mData.get(position - 1);
        songHolder.name.setText(song.name);
        songHolder.artist.setText(song.getMainActName());
        songHolder.itemView.setOnClickListener(v -> mOnActionListener.onSongClick(song));
        // The more button is clickable on its own, so a tap on it reports an options click rather
        // than a song click.
        songHolder.more.setOnClickListener(v -> mOnActionListener.onSongOptionsClick(song));
    }

    @Override
    public int getItemCount() {
        // An empty list still yields one row, the shuffle button.
        return mData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_SHUFFLE : TYPE_SONG;
    }

    static class ShuffleViewHolder extends RecyclerView.ViewHolder {
        View shuffle;

        ShuffleViewHolder(View itemView) {
            super(itemView);
            shuffle = itemView.findViewById(R.id.btn_shuffle);
        }
    }

    static class SongViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView artist;
        View more;

        SongViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            artist = (TextView) itemView.findViewById(R.id.artist);
            more = itemView.findViewById(R.id.btn_more);
        }
    }

    public interface OnActionListener {
        void onSongClick(Song song);

        void onSongOptionsClick(Song song);

        void onShuffleClick();
    }
}
