/*
 * Fills an options list for a song or a playlist. A header row describes the target, and each
 * MusicOptionItem below it becomes an icon-and-label row whose tap goes to OnActionListener. The
 * setters only store values and do not notify, so callers set the song or playlist and the options
 * before binding, or notify afterwards. When both a song and a playlist are set, the header shows
 * the song.
 */
package com.garverex.kewe.adapter.music;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.music.Playlist;
import com.garverex.kewe.data.entity.music.Song;
import com.garverex.kewe.data.item.MusicOptionItem;
import com.garverex.kewe.other.GlideRoundedTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * Position 0 shows the song, or else the playlist, the options are for; option i sits at
 * position i + 1.
 */
public class OptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_OPTION = 2;

    /**
     * With neither set, bindHeader leaves the header texts as they were and loads a null cover.
     */
    private Song mSong;
    private Playlist mPlaylist;
    private List<MusicOptionItem> mOptions = new ArrayList<>();
    private OnActionListener mOnActionListener;

    public void setSong(Song song) {
        mSong = song;
    }

    public void setPlaylist(Playlist playlist) {
        mPlaylist = playlist;
    }

    /**
     * Kept by reference and must not be null, since getItemCount reads its size.
     */
    public void setOptions(List<MusicOptionItem> options) {
        mOptions = options;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(inflater.inflate(R.layout.item_music_options_header, parent, false));
        }
        // Option rows inflate the item_music_my layout, which holds the icon and label views.
        return new OptionViewHolder(inflater.inflate(R.layout.item_music_my, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            bindHeader((HeaderViewHolder) holder);
            return;
        }
        OptionViewHolder optionHolder = (OptionViewHolder) holder;
        // The header returned early, so position is at least 1 here. With 3 options, positions 1
        // to 3 read indexes 0 to 2.
        final MusicOptionItem item = mOptions.get(position - 1);
        optionHolder.icon.setImageResource(item.icon);
        optionHolder.label.setText(item.label);
        // The option object is captured, and the listener is called without a null check.
        optionHolder.itemView.setOnClickListener(v -> mOnActionListener.onOptionClick(item));
    }

    private void bindHeader(HeaderViewHolder holder) {
        Context context = holder.itemView.getContext();
        // Stays null when there is no song and no playlist, or the playlist is empty. Glide is
        // still called with it, so an earlier load into this recycled view is replaced.
        String cover = null;
        if (mSong != null) {
            holder.title.setText(mSong.name);
            holder.subtitle.setText(mSong.getMainActName());
            cover = mSong.coverImage;
        } else if (mPlaylist != null) {
            holder.title.setText(mPlaylist.playlistName);
            // The count is passed twice: once to choose the plural form and once as the format
            // argument.
            holder.subtitle.setText(context.getResources().getQuantityString(R.plurals.x_songs,
                    mPlaylist.getSongCount(), mPlaylist.getSongCount()));
            // An empty playlist has no first song, and calling next on an empty iterator would
            // throw.
            if (mPlaylist.getSongCount() > 0) {
                // The cover comes from the first entry the playlist's songs collection yields;
                // each entry wraps a Song.
                cover = mPlaylist.songs.iterator().next().song.coverImage;
            }
        }
        int radius = context.getResources().getDimensionPixelSize(R.dimen.music_album_corner_radius);
        Glide.with(context)
                .load(cover)
                .transform(new GlideRoundedTransform(context, false, radius))
                .into(holder.cover);
    }

    @Override
    public int getItemCount() {
        // The extra row is the header, so an empty option list still shows one row.
        return mOptions.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_OPTION;
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView title;
        TextView subtitle;

        HeaderViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.cover);
            title = (TextView) itemView.findViewById(R.id.title);
            subtitle = (TextView) itemView.findViewById(R.id.subtitle);
        }
    }

    static class OptionViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView label;

        OptionViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            label = (TextView) itemView.findViewById(R.id.label);
        }
    }

    public interface OnActionListener {
        void onOptionClick(MusicOptionItem item);
    }
}
