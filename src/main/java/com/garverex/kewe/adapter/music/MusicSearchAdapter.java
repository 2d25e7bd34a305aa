/*
 * Shows mixed music search results in one RecyclerView. getItemViewType maps each Item by its
 * class to one of four view types, onCreateViewHolder inflates the matching row, and
 * onBindViewHolder fills it. Artist pictures load through Glide as circles and album covers with
 * rounded corners. Taps on artist, song and album rows go to OnActionListener, which is called
 * without a null check and so must be set before rows are tapped. The list is the caller's own,
 * and the caller changes it and notifies.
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
import com.garverex.kewe.data.entity.music.Album;
import com.garverex.kewe.data.entity.music.Artist;
import com.garverex.kewe.data.entity.music.Song;
import com.garverex.kewe.data.item.AlbumItem;
import com.garverex.kewe.data.item.ArtistItem;
import com.garverex.kewe.data.item.Item;
import com.garverex.kewe.data.item.ListSection;
import com.garverex.kewe.data.item.SongItem;
import com.garverex.kewe.other.GlideCircleTransform;
import com.garverex.kewe.other.GlideRoundedTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * Search results as a flat list of section headers, artists, songs and albums.
 */
public class MusicSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids. Anything that is not an artist, song or album item falls back to
     * TYPE_SECTION.
     */
    private static final int TYPE_SECTION = 1;
    private static final int TYPE_ARTIST = 2;
    private static final int TYPE_SONG = 3;
    private static final int TYPE_ALBUM = 4;

    private List<Item> mData = new ArrayList<>();
    private OnActionListener mOnActionListener;

    /**
     * Kept by reference, so clearing the caller's list empties the adapter; the caller notifies.
     */
    public void setData(List<Item> data) {
        mData = data;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The instanceof order decides the type. Only ListSection items may fall through to the
        // last return, because onBindViewHolder casts every TYPE_SECTION item to ListSection.
        Item item = mData.get(position);
        if (item instanceof ArtistItem) {
            return TYPE_ARTIST;
        } else if (item instanceof SongItem) {
            return TYPE_SONG;
        } else if (item instanceof AlbumItem) {
            return TYPE_ALBUM;
        }
        return TYPE_SECTION;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Each view type has its own holder class. The default branch pairs with the TYPE_SECTION
        // fallback above.
        switch (viewType) {
            case TYPE_ARTIST:
                return new ArtistViewHolder(inflater.inflate(R.layout.item_artist, parent, false));
            case TYPE_SONG:
                return new SongViewHolder(inflater.inflate(R.layout.item_playlist_song, parent, false));
            case TYPE_ALBUM:
                return new AlbumViewHolder(inflater.inflate(R.layout.item_album, parent, false));
            default:
                return new SectionViewHolder(inflater.inflate(R.layout.item_music_section, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        Context context = h.itemView.getContext();
        Item item = mData.get(position);

        // The type is computed again from the item at this position, so it matches the holder
        // class that onCreateViewHolder made for it.
        switch (getItemViewType(position)) {
            case TYPE_SECTION:
                ((SectionViewHolder) h).title.setText(((ListSection) item).title);
                break;

            case TYPE_ARTIST:
                ArtistViewHolder artistHolder = (ArtistViewHolder) h;
                final Artist artist = ((ArtistItem) item).artist;
                artistHolder.title.setText(artist.name);
                Glide.with(context)
                        .load(artist.image)
                        .transform(new GlideCircleTransform(context, false))
                        .into(artistHolder.image);
                // Setting a new click listener on each bind makes a recycled row report the artist
                // it shows now.
                h.itemView.setOnClickListener(v -> mOnActionListener.onArtistClick(artist));
                break;

            case TYPE_SONG:
                SongViewHolder songHolder = (SongViewHolder) h;
                final Song song = ((SongItem) item).song;
                songHolder.name.setText(song.name);
                songHolder.artist.setText(song.getMainActName());
                h.itemView.setOnClickListener(v -> mOnActionListener.onSongClick(song));
                break;

            case TYPE_ALBUM:
                AlbumViewHolder albumHolder = (AlbumViewHolder) h;
                final Album album = ((AlbumItem) item).album;
                albumHolder.title.setText(album.name);
                albumHolder.subtitle.setText(context.getString(R.string.album_by_x, album.getMainActName()));
                // The corner radius is a dimension resource converted to pixels for the screen.
                // OptionsAdapter reads the same resource for its header cover.
                int radius = context.getResources().getDimensionPixelSize(R.dimen.music_album_corner_radius);
                Glide.with(context)
                        .load(album.coverImage)
                        .transform(new GlideRoundedTransform(context, false, radius))
                        .into(albumHolder.cover);
                h.itemView.setOnClickListener(v -> mOnActionListener.onAlbumClick(album));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Reads the caller's list directly, so that list must not change without a matching notify
        // call.
        return mData.size();
    }

    /**
     * Header row holding only a section title.
     */
    static class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        SectionViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }

    /**
     * Artist row with a picture and a name.
     */
    static class ArtistViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;

        ArtistViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.title);
            // A search result has no song count to show.
            itemView.findViewById(R.id.songs_count).setVisibility(View.GONE);
        }
    }

    /**
     * Reuses the item_playlist_song layout that SongsAdapter and QueueAdapter also inflate.
     */
    static class SongViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView artist;

        SongViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            artist = (TextView) itemView.findViewById(R.id.artist);
            // A tap plays the song; search results offer no options.
            itemView.findViewById(R.id.btn_more).setVisibility(View.GONE);
        }
    }

    static class AlbumViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView title;
        TextView subtitle;

        AlbumViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.cover);
            title = (TextView) itemView.findViewById(R.id.title);
            subtitle = (TextView) itemView.findViewById(R.id.subtitle);
            // As in the artist row, the layout's song count is hidden for search results.
            itemView.findViewById(R.id.songs_count).setVisibility(View.GONE);
        }
    }

    /**
     * Implemented by the host; each method receives the entity behind the tapped row.
     */
    public interface OnActionListener {
        void onArtistClick(Artist artist);

        void onSongClick(Song song);

        void onAlbumClick(Album album);
    }
}
