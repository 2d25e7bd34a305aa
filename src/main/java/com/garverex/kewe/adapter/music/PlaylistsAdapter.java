/*
 * Lists playlists in a RecyclerView, one row per playlist followed by a trailing button row. Each
 * playlist row shows the name, a pluralised song count and a cover chosen by song count. The cover
 * is a composite of the first four songs' covers built by CreatePlaylistCoverTask, the first
 * song's cover loaded with Glide, or a plain default colour. Because rows are recycled, the
 * running cover task is kept in the ImageView's tag and cancelled when that view is bound again.
 * Row and button clicks are forwarded to OnActionListener.
 */
package com.garverex.kewe.adapter.music;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.music.Playlist;
import com.garverex.kewe.data.entity.music.PlaylistSong;
import com.garverex.kewe.other.CreatePlaylistCoverTask;
import com.garverex.kewe.other.GlideRoundedTransform;

import java.util.Iterator;
import java.util.List;

public class PlaylistsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM   = 1;
    private static final int TYPE_BUTTON = 2;

    /**
     * Null until setData is called; while it is null the list shows no rows at all, not even the
     * button.
     */
    private List<Playlist> mData;

    private OnActionListener mOnActionListener;

    public void setData(List<Playlist> data) {
        mData = data;
    }

    public void setOnActionListener(OnActionListener listener) {
        mOnActionListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_ITEM: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist, parent, false);
                return new ItemViewHolder(v);
            }
            case TYPE_BUTTON: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_playlist, parent, false);
                return new ButtonViewHolder(v);
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_ITEM:
                final ItemViewHolder itemHolder = (ItemViewHolder) holder;
                // Positions below mData.size() are playlists, so the list index equals the adapter
                // position.
                final Playlist playlist = mData.get(position);

                itemHolder.title.setText(playlist.playlistName);
                Context context = holder.itemView.getContext();
                itemHolder.songsCount.setText(
                        context.getResources().getQuantityString(R.plurals.x_songs, playlist.getSongCount(), playlist.getSongCount()));

                // The cover ImageView is passed along with the playlist.
                itemHolder.itemView.setOnClickListener(v -> {
                    mOnActionListener.onPlaylistClick(playlist, itemHolder.cover);
                });

                // A recycled view may still have a task building the composite for the playlist it
                // showed before. Cancelling that task and clearing the tag keeps its result from
                // landing in this row.
                if (itemHolder.cover.getTag() != null && itemHolder.cover.getTag() instanceof CreatePlaylistCoverTask) {
                    ((CreatePlaylistCoverTask) itemHolder.cover.getTag()).cancel(true);
                    itemHolder.cover.setTag(null);
                }
                if (playlist.getSongCount() >= 4) {
                    // Drops any Glide request left on the view from an earlier bind, so it cannot
                    // overwrite the composite.
                    Glide.clear(itemHolder.cover);
                    int size = context.getResources().getDimensionPixelSize(R.dimen.playlist_item_cover);
                    CreatePlaylistCoverTask task = new CreatePlaylistCoverTask(itemHolder.cover, size);
                    // Each next() consumes one entry, so the first four songs in iteration order
                    // are used; with five songs, songs 1 to 4 supply the covers. This requires
                    // playlist.songs to hold at least four entries whenever getSongCount() is 4 or
                    // more.
                    Iterator<PlaylistSong> it = playlist.songs.iterator();
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            it.next().song.coverImage, it.next().song.coverImage,
                            it.next().song.coverImage, it.next().song.coverImage);
                    // Stored so that the next bind of this view can find and cancel the task.
                    itemHolder.cover.setTag(task);
                } else if (playlist.getSongCount() > 0) {
                    // Only the first song in iteration order supplies the cover here, with corners
                    // rounded to this radius.
                    int cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.music_album_corner_radius);
                    Glide.with(context)
                            .load(playlist.songs.iterator().next().song.coverImage)
                            .transform(new GlideRoundedTransform(context, false, cornerRadius))
                            .into(itemHolder.cover);
                    // Clears a default background left over from an earlier bind of an empty
                    // playlist.
                    itemHolder.cover.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    // Clearing cancels any pending Glide load, so the default colour is not
                    // replaced by a late image.
                    Glide.clear(itemHolder.cover);
                    itemHolder.cover.setBackgroundColor(context.getResources().getColor(R.color.cover_default));
                }
                break;
            case TYPE_BUTTON:
                ((ButtonViewHolder) holder).button.setOnClickListener(v ->
                        mOnActionListener.onNewClick()
                );
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The button row is counted only when data is set; for example, 3 playlists give 4 rows,
        // with positions 0 to 2 as playlists and 3 as the button.
        return mData != null ? mData.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Assumes mData is non-null, which holds for every position below getItemCount; the one
        // position equal to mData.size() is the button.
        return position < mData.size() ? TYPE_ITEM : TYPE_BUTTON;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cover)       ImageView cover;
        @BindView(R.id.title)       TextView title;
        @BindView(R.id.songs_count) TextView songsCount;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class ButtonViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.btn) Button button;

        public ButtonViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives playlist-row taps together with the row's cover view, and taps on the trailing
     * button.
     */
    public interface OnActionListener {
        void onPlaylistClick(Playlist playlist, View cover);
        void onNewClick();
    }

}
