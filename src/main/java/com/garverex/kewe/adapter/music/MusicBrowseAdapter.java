/*
 * Shows a vertical browse list of album collections. Position 0 is a spotlight card for the first
 * album of the first collection, and every later position is a collection row holding its own
 * horizontal album list. onCreateViewHolder inflates a layout for each view type. onBindViewHolder
 * uses getItemViewType to route each position to bindSpotlight or bindCollection. Album clicks
 * from the card and from every nested MusicBrowseAlbumsAdapter go to the single OnActionListener.
 * The caller must set that listener before the user can tap.
 */
package com.garverex.kewe.adapter.music;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.music.Album;
import com.garverex.kewe.data.entity.music.AlbumsCollection;
import com.garverex.kewe.other.SimpleRoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

public class MusicBrowseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_SPOTLIGHT = 1;
    private static final int TYPE_COLLECTION = 2;

    /**
     * Starts empty so getItemCount returns 0 until setData supplies a list.
     */
    private List<AlbumsCollection> mData = new ArrayList<>();

    private OnActionListener mOnActionListener;

    public void setData(List<AlbumsCollection> data) {
        // Keeps the caller's list itself and does not notify the adapter, so the caller has to
        // refresh the view after changing the data.
        mData = data;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case TYPE_COLLECTION:
                View view = inflater.inflate(R.layout.item_music_albums_collection, parent, false);
                CollectionViewHolder holder = new CollectionViewHolder(view);
                // The horizontal layout manager is attached once, when the row is created.
                // Recycled collection rows therefore keep it, and bindCollection only swaps the
                // adapter.
                holder.recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
                return holder;
            case TYPE_SPOTLIGHT:
                view = inflater.inflate(R.layout.item_music_artist_spotlight, parent, false);
                return new SpotlightViewHolder(view);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {

        // The view type depends only on position, so each cast below matches the holder class that
        // onCreateViewHolder built for that type.
        switch (getItemViewType(position)) {
            case TYPE_SPOTLIGHT:
                bindSpotlight((SpotlightViewHolder) h, position);
                break;
            case TYPE_COLLECTION:
                bindCollection((CollectionViewHolder) h, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private void bindSpotlight(SpotlightViewHolder h, int position) {

        AlbumsCollection collection = mData.get(position);
        // Only the first album of the collection at position 0 is shown, so that collection must
        // contain at least one album or get(0) throws.
        final Album album = collection.albums.get(0);

        h.title.setText(collection.title);
        h.subtitle.setText(collection.subtitle);

        Context context = h.itemView.getContext();
        h.name.setText(album.name);
        h.artist.setText("Album by " + album.getMainActName());
        // The song count both picks the plural form and fills it in. For example, 12 songs selects
        // the "other" form and inserts 12.
        h.songs.setText(context.getResources().getQuantityString(R.plurals.x_songs, album.songs.size(), album.songs.size()));

        int radius = context.getResources().getDimensionPixelSize(R.dimen.music_album_corner_radius);

        // The cover is decoded as a bitmap, cached on disk in every form Glide stores, and clipped
        // to the dimension-resource corner radius.
        Glide.with(context).load(album.coverImage).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new SimpleRoundedCornersTransformation(context, radius, 0))
                .into(h.cover);

        // The listener is set again on every bind, so a recycled card reports the album it
        // currently shows. The click fails if no OnActionListener was set.
        h.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnActionListener.onAlbumClick(album, h.cover);
            }
        });
    }

    private void bindCollection(CollectionViewHolder h, int position) {

        AlbumsCollection collection = mData.get(position);
        h.title.setText(collection.title);
        h.subtitle.setText(collection.subtitle);

        // Each bind builds a fresh nested adapter over this collection's albums and passes on the
        // same listener, so a tap in any row reaches one handler.
        MusicBrowseAlbumsAdapter adapter = new MusicBrowseAlbumsAdapter();
        adapter.setData(collection.albums);
        adapter.setOnActionListener(mOnActionListener);
        h.recyclerView.setAdapter(adapter);
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with three collections, position 0 is the spotlight and positions 1 and 2
        // are collection rows. The first collection therefore appears only as the spotlight card,
        // not again as a row.
        return position == 0 ? TYPE_SPOTLIGHT : TYPE_COLLECTION;
    }

    class SpotlightViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.subtitle)
        TextView subtitle;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.artist)
        TextView artist;
        @BindView(R.id.songs)
        TextView songs;
        @BindView(R.id.cover)
        ImageView cover;

        SpotlightViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    class CollectionViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.subtitle)
        TextView subtitle;
        @BindView(R.id.recycler_view)
        RecyclerView recyclerView;

        CollectionViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface OnActionListener {
        void onAlbumClick(Album album, View sharedView);

    }
}
