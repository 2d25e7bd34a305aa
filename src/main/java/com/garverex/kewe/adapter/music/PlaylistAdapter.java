/*
 * Feeds a RecyclerView with one header row followed by one row per song, for either an album or a
 * playlist. Callers set the album or playlist, the song list and a listener; position 0 then maps
 * to the header and position n to mSongs at index n - 1. The header cover is either a single image
 * loaded with Glide or, for four or more songs, a composite that CreatePlaylistCoverTask builds
 * from the first four song covers. Row and header clicks go straight to OnActionListener, so a
 * listener must be set before the user can tap anything.
 */
package com.garverex.kewe.adapter.music;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.music.Album;
import com.garverex.kewe.data.entity.music.Playlist;
import com.garverex.kewe.data.entity.music.Song;
import com.garverex.kewe.other.CreatePlaylistCoverTask;
import com.garverex.kewe.other.SimpleRoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids; getItemViewType returns TYPE_HEADER only for position 0.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_SONG = 2;

    /**
     * If both mAlbum and mPlaylist are set, the album header is the one that gets bound.
     */
    private Album mAlbum;
    private Playlist mPlaylist;
    private List<Song> mSongs = new ArrayList<>();

    private OnActionListener mOnActionListener;

    public void setAlbum(Album album) {
        mAlbum = album;
    }

    public void setPlaylist(Playlist playlist) {
        mPlaylist = playlist;
    }

    /**
     * The list reference is stored as is, and no change notification is sent to the RecyclerView.
     */
    public void setSongs(List<Song> data) {
        mSongs = data;
    }

    public void setOnActionListener(OnActionListener listener) {
        mOnActionListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist_header, parent, false);
                return new HeaderViewHolder(v);
            }
            case TYPE_SONG: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist_song, parent, false);
                return new SongViewHolder(v);
            }
        }
        // Only reached for a view type other than the two constants, which getItemViewType does
        // not produce.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                // If neither an album nor a playlist is set, the header holder is not touched and
                // keeps whatever an earlier bind put into it.
                if (mAlbum != null) {
                    bindHeader((HeaderViewHolder) holder, mAlbum);
                } else if (mPlaylist != null) {
                    bindHeader((HeaderViewHolder) holder, mPlaylist);
                }
                break;
            case TYPE_SONG:
                // The header takes position 0, so song rows are shifted by one; for example,
                // position 3 binds mSongs.get(2).
                bindSong((SongViewHolder) holder, mSongs.get(position - 1));
                break;
        }
    }

    private void bindHeader(HeaderViewHolder holder, final Album album) {
        holder.title.setText(album.name);
        holder.subtitle.setText("Album by " + album.getMainActName());

        // Radius in pixels, read from a dimension resource and passed to the rounded-corner
        // transformation.
        int cornerRadius = holder.itemView.getContext().getResources()
                .getDimensionPixelSize(R.dimen.music_album_corner_radius);
        Glide.with(holder.itemView.getContext())
                .load(album.coverImage)
                .transform(new SimpleRoundedCornersTransformation(holder.itemView.getContext(), cornerRadius, 0))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.cover);

        // isAlbumSaved is read when the button is tapped, but the icon below reflects the flag
        // only as it stood at bind time.
        holder.save.setOnClickListener(v -> {
            if (album.isAlbumSaved) {
                mOnActionListener.onRemoveClick();
            } else {
                mOnActionListener.onSaveClick();
            }
        });
        holder.save.setImageResource(album.isAlbumSaved ? R.drawable.ic_music_check_accent : R.drawable.ic_music_player_save);

        // Tapping the text label toggles the switch next to it.
        holder.downloadLabel.setOnClickListener(v -> holder.downloadSwitch.toggle());

        holder.shuffle.setOnClickListener(v -> mOnActionListener.onShufflePlay());
    }

    private void bindHeader(HeaderViewHolder holder, final Playlist playlist) {
        Context context = holder.itemView.getContext();

        holder.title.setText(playlist.playlistName);
        holder.subtitle.setText(context.getResources()
                .getQuantityString(R.plurals.x_songs, playlist.getSongCount(), playlist.getSongCount()));

        int cornerRadius = holder.itemView.getContext().getResources()
                .getDimensionPixelSize(R.dimen.music_album_corner_radius);
        // The cover depends on the song count. With 5 songs, a composite of mSongs entries 0 to 3
        // is built. With 2 songs, the first song's cover is loaded with rounded corners. With 0
        // songs, the image is cleared and a default colour is shown. The composite branch reads
        // mSongs directly, so mSongs must hold at least four entries whenever getSongCount() is 4
        // or more.
        if (playlist.getSongCount() >= 4) {
            int size = context.getResources().getDimensionPixelSize(R.dimen.playlist_header_cover);
            CreatePlaylistCoverTask task = new CreatePlaylistCoverTask(holder.cover, size);
            // THREAD_POOL_EXECUTOR lets several cover tasks run in parallel instead of queueing on
            // AsyncTask's default serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    mSongs.get(0).coverImage, mSongs.get(1).coverImage,
                    mSongs.get(2).coverImage, mSongs.get(3).coverImage);
        } else if (playlist.getSongCount() > 0) {
            Glide.with(holder.itemView.getContext())
                    .load(mSongs.get(0).coverImage)
                    .transform(new SimpleRoundedCornersTransformation(holder.itemView.getContext(), cornerRadius, 0))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.cover);
            // Resets any default background left on a recycled view from the empty case.
            holder.cover.setBackgroundColor(Color.TRANSPARENT);
        } else {
            // Cancels any pending Glide load into this view, so a late image from an earlier bind
            // cannot replace the empty state.
            Glide.clear(holder.cover);
            holder.cover.setBackgroundColor(context.getResources().getColor(R.color.cover_default));
        }

        holder.downloadLabel.setOnClickListener(v -> holder.downloadSwitch.toggle());

        holder.shuffle.setOnClickListener(v -> mOnActionListener.onShufflePlay());
        // Shuffle is offered only when there is at least one song to play.
        holder.shuffle.setVisibility(playlist.getSongCount() > 0 ? View.VISIBLE : View.GONE);

        holder.more.setOnClickListener(v -> mOnActionListener.onOptionsClick());
        // For playlists, the overflow and save buttons are hidden regardless of content.
        holder.more.setVisibility(View.GONE);

        holder.save.setVisibility(View.GONE);
    }

    private void bindSong(SongViewHolder holder, final Song song) {
        holder.name.setText(song.name);
        holder.artist.setText(song.getMainActName());
        // A tap on the whole row and a tap on its overflow button report the same song through
        // different callbacks.
        holder.itemView.setOnClickListener(v -> mOnActionListener.onSongClick(song));
        holder.more.setOnClickListener(v -> mOnActionListener.onSongOptionsClick(song));
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the header, so an empty song list still yields a single header row.
        return mSongs.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_SONG;
    }

    /**
     * Fields stay non-private so that ButterKnife.bind, called in the constructor, can assign
     * them.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cover)       ImageView cover;
        @BindView(R.id.title)       TextView title;
        @BindView(R.id.subtitle)    TextView subtitle;
        @BindView(R.id.btn_shuffle) Button shuffle;
        @BindView(R.id.btn_save)    ImageButton save;
        @BindView(R.id.btn_more)    ImageButton more;
        @BindView(R.id.label_download) TextView downloadLabel;
        @BindView(R.id.switch_download) SwitchCompat downloadSwitch;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class SongViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.name)        TextView name;
        @BindView(R.id.artist)      TextView artist;
        @BindView(R.id.btn_more)    ImageButton more;

        public SongViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives the taps from header and song rows; the adapter calls it without a null check.
     */
    public interface OnActionListener {
        void onSongClick(Song song);
        void onSongOptionsClick(Song song);
        void onShufflePlay();
        void onOptionsClick();
        void onSaveClick();
        void onRemoveClick();
    }

}
