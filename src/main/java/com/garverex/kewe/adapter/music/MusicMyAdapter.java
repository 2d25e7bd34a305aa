/*
 * Builds a list of the fixed MySection entries, then one header, then the recently played albums.
 * getItemViewType maps each position to one of these three parts. onBindViewHolder uses the same
 * ranges to index either MySection.values() or the recent list. Taps on a section or an album go
 * to OnActionListener. setRecent stores the caller's list without notifying, so the caller
 * refreshes the view.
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
import com.garverex.kewe.other.GlideRoundedTransform;

import java.util.ArrayList;
import java.util.List;

public class MusicMyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_SECTION = 1;
    private static final int TYPE_RECENT_HEADER = 2;
    private static final int TYPE_RECENT_ALBUM = 3;

    /**
     * Empty by default, so the list holds just the sections and the header until setRecent is
     * called.
     */
    private List<Album> mRecent = new ArrayList<>();
    private OnActionListener mOnActionListener;

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    public void setRecent(List<Album> recent) {
        mRecent = recent;
    }

    /**
     * The declaration order of the values fixes both the section positions and their count in
     * getItemViewType and getItemCount.
     */
    public enum MySection {
        PLAYLISTS(R.drawable.ic_music_playlists, R.string.playlists),
        SONGS(R.drawable.ic_music_songs, R.string.songs),
        ALBUMS(R.drawable.ic_music_albums, R.string.albums),
        ARTISTS(R.drawable.ic_music_artists, R.string.artists);

        int icon;
        int label;

        MySection(int icon, int label) {
            this.icon = icon;
            this.label = label;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;

        switch (viewType) {
            case TYPE_SECTION:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_music_my, parent, false);
                return new SectionViewHolder(view);
            case TYPE_RECENT_HEADER:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_music_recent_header, parent, false);
                return new HeaderViewHolder(view);
            case TYPE_RECENT_ALBUM:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_music_recent_album, parent, false);
                return new AlbumViewHolder(view);
            default:
                // getItemViewType returns only the three types above, so this branch is not
                // reached from within the adapter.
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {

        // The context is used only by the album branch, to read the corner radius and start the
        // Glide load.
        Context context = h.itemView.getContext();

        switch (getItemViewType(position)) {
            case TYPE_RECENT_HEADER:
                // The header layout is static, so there is nothing to bind.
                break;
            case TYPE_SECTION:
                SectionViewHolder holder = (SectionViewHolder) h;
                // The sections occupy the first positions, so the position is also the enum index.
                // For example, position 2 is ALBUMS.
                final MySection section = MySection.values()[position];
                holder.icon.setImageResource(section.icon);
                holder.label.setText(section.label);
                // The click handler is set on every bind and captures the current section, so a
                // recycled row reports what it shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnActionListener.onSectionClick(section);
                    }
                });
                break;
            case TYPE_RECENT_ALBUM:
                AlbumViewHolder albumHolder = (AlbumViewHolder) h;
                // This skips the four sections and the header. For example, position 6 maps to
                // recent index 6 - 4 - 1 = 1.
                final Album album = mRecent.get(position - MySection.values().length - 1);
                int radius = context.getResources().getDimensionPixelSize(R.dimen.music_album_corner_radius);

                albumHolder.title.setText(album.name);
                albumHolder.subtitle.setText(album.getMainActName());
                // This list rounds covers with GlideRoundedTransform, while the browse adapters
                // use SimpleRoundedCornersTransformation.
                Glide.with(context).load(album.coverImage)
                        .transform(new GlideRoundedTransform(context, false, radius))
                        .into(albumHolder.cover);
                albumHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnActionListener.onAlbumClick(album, albumHolder.cover);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {

        int sections = MySection.values().length;

        // With four sections, positions 0 to 3 are sections, position 4 is the header, and
        // position 5 onward are recent albums.
        if (position < sections) {
            return TYPE_SECTION;
        } else if (position == sections) {
            return TYPE_RECENT_HEADER;
        } else {
            return TYPE_RECENT_ALBUM;
        }
    }

    @Override
    public int getItemCount() {
        // There is always one header, even with no recent albums. For example, two recent albums
        // give 4 + 1 + 2 = 7 rows.
        return MySection.values().length + 1 + mRecent.size();
    }

    /**
     * Views are looked up by id in the constructor, with no binding library, and the holder keeps
     * them for every later bind.
     */
    public static class SectionViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView label;

        public SectionViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            label = (TextView) itemView.findViewById(R.id.label);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class AlbumViewHolder extends RecyclerView.ViewHolder {

        ImageView cover;
        TextView title;
        TextView subtitle;


        public AlbumViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.cover);
            title = (TextView) itemView.findViewById(R.id.title);
            subtitle = (TextView) itemView.findViewById(R.id.subtitle);

        }
    }

    public interface OnActionListener {
        void onSectionClick(MySection section);

        void onAlbumClick(Album album, View sharedView);
    }
}
