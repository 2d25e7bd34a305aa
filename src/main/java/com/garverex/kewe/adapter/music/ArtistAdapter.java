/*
 * Shows one artist as a single list: position 0 is a header with the circular image, name,
 * listener count, follow button and shuffle button, and every later position is one song. Songs
 * are offset by one, so adapter position p shows mSongs[p - 1]. All actions go to one
 * OnActionListener, and follow state is read from the artist at bind and click time.
 */
package com.garverex.kewe.adapter.music;

import android.support.v7.widget.RecyclerView;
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
import com.garverex.kewe.data.entity.music.Artist;
import com.garverex.kewe.data.entity.music.Song;
import com.garverex.kewe.other.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

public class ArtistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids produced only by getItemViewType, and switched on when creating and binding
     * holders.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_SONG = 2;

    private List<Song> mSongs = new ArrayList<>();
    private Artist mArtist;
    private OnActionListener mOnActionListener;

    /**
     * Held by reference. The header reads it at bind and click time, so it must be set before
     * position 0 is bound, and a changed follow flag shows on the label only after the header is
     * rebound.
     */
    public void setArtist(Artist artist) {
        mArtist = artist;
    }

    public void setSongs(List<Song> songs) {
        mSongs = songs;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;
        switch (viewType) {
            case TYPE_HEADER: {
                v = inflater.inflate(R.layout.item_artist_header, parent, false);
                return new HeaderViewHolder(v);
            }

            case TYPE_SONG: {
                v = inflater.inflate(R.layout.item_playlist_song, parent, false);
                return new SongViewHolder(v);
            }

            // Not reached with the shown getItemViewType, which yields only the two types above.
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                bindHeader((HeaderViewHolder) holder, mArtist);
                break;

            case TYPE_SONG:
                // Subtract one for the header: position 1 is mSongs[0], and the last position,
                // mSongs.size(), is the last song.
                bindSong((SongViewHolder) holder, mSongs.get(position - 1));
                break;
        }
    }

    private void bindHeader(HeaderViewHolder holder, Artist artist) {
        holder.title.setText(artist.name);
        // A count of 1200 would show as "1200 Monthly Listeners".
        holder.listeners.setText(artist.monthlyListeners + " Monthly Listeners");

        // Circle-cropped image. DiskCacheStrategy.ALL keeps both the original and the transformed
        // image on disk.
        Glide.with(holder.itemView.getContext())
                .load(artist.image)
                .transform(new GlideCircleTransform(holder.itemView.getContext(), false))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.cover);

        holder.shuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnActionListener.onShufflePlay();
            }
        });

        // The label reflects the flag at bind time. The click handler checks the flag again when
        // tapped, sending unfollow while following and follow otherwise.
        holder.follow.setText(mArtist.isUserFollowingArtist ? R.string.following : R.string.follow);
        holder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mArtist.isUserFollowingArtist) {
                    mOnActionListener.onUnfollowClick();
                } else {
                    mOnActionListener.onFollowClick();
                }
            }
        });
    }

    /**
     * song is final so the handlers can capture it. Each bind replaces both listeners, so a
     * recycled holder reports its current song.
     */
    private void bindSong(SongViewHolder holder, final Song song) {
        holder.name.setText(song.name);
        holder.artist.setText(song.getMainActName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnActionListener.onSongClick(song);
            }
        });

        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnActionListener.onSongOptionsClick(song);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One more than the song count to make room for the header, so an empty song list still
        // shows the header.
        return mSongs.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With three songs, positions 0 to 3 map to header, song, song, song.
        return position == 0 ? TYPE_HEADER : TYPE_SONG;
    }

    public interface OnActionListener {
        void onShufflePlay();
        void onFollowClick();
        void onUnfollowClick();
        void onSongClick(Song song);
        void onSongOptionsClick(Song song);
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cover)
        ImageView cover;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.btn_follow)
        Button follow;
        @BindView(R.id.listeners)
        TextView listeners;
        @BindView(R.id.btn_shuffle)
        Button shuffle;

        public HeaderViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    public class SongViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.artist)
        TextView artist;
        @BindView(R.id.btn_more)
        ImageButton more;

        public SongViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
