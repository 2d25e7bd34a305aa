/*
 * Searches music through the API, shows the results grouped into artist, song and album sections,
 * and shows recent queries when the query is empty. A query arrives in one of two ways: through
 * setQuery before the fragment resumes, or as a MusicSearchQueryEvent on the Otto bus while it is
 * resumed. Both go to search, which cancels any running request before starting a new one. Tapping
 * a result opens the matching screen and saves the item's name as a searched query on a background
 * thread; the recent list shows it on a later resume.
 */
package com.garverex.kewe.fragment.music;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.AlbumDetailActivity;
import com.garverex.kewe.activity.ArtistDetailActivity;
import com.garverex.kewe.activity.MusicPlayerActivity;
import com.garverex.kewe.adapter.music.MusicSearchAdapter;
import com.garverex.kewe.adapter.music.RecentSearchAdapter;
import com.garverex.kewe.data.entity.music.Album;
import com.garverex.kewe.data.entity.music.Artist;
import com.garverex.kewe.data.entity.music.SearchedMusicQuery;
import com.garverex.kewe.data.entity.music.Song;
import com.garverex.kewe.data.entity.music.SongQueue;
import com.garverex.kewe.data.item.AlbumItem;
import com.garverex.kewe.data.item.ArtistItem;
import com.garverex.kewe.data.item.Item;
import com.garverex.kewe.data.item.ListSection;
import com.garverex.kewe.data.item.SongItem;
import com.garverex.kewe.data.response.MusicSearchResponse;
import com.garverex.kewe.fragment.BaseFragment;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;
import com.garverex.kewe.util.Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MusicSearchFragment extends BaseFragment {

    @Named("new") @Inject ApiService mApi;
    @Inject Bus mEventBus;
    @Inject DatabaseHelper mDatabaseHelper;

    /**
     * The search request in flight, or null if there is none. It is kept so that a newer search or
     * view teardown can cancel it.
     */
    private Subscription mSearchSubscription;

    @BindView(R.id.results_recycler_view) RecyclerView mResultsRecyclerView;
    @BindView(R.id.recent_recycler_view) RecyclerView mRecentRecyclerView;

    private MusicSearchAdapter mResultsAdapter;
    private RecentSearchAdapter mRecentAdapter;

    /**
     * Backing list for the results. A successful response replaces it with a new list; an empty
     * query or an error clears it.
     */
    private List<Item> mResults = new ArrayList<>();
    /**
     * A query waiting for the next onResume. search sets it back to null, so it runs only once.
     */
    private String mQuery;

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("MusicSearchFragment", "onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_search, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mResultsAdapter = new MusicSearchAdapter();
        // Each result type opens a different screen, and each helper also saves the item's name as
        // a recent query.
        mResultsAdapter.setOnActionListener(new MusicSearchAdapter.OnActionListener() {
            @Override
            public void onArtistClick(Artist artist) {
                startArtistActivity(artist);
            }

            @Override
            public void onSongClick(Song song) {
                startPlayerActivity(song);
            }

            @Override
            public void onAlbumClick(Album album) {
                startPlaylistActivity(album);
            }
        });
        mResultsRecyclerView.setAdapter(mResultsAdapter);
        mResultsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mRecentAdapter = new RecentSearchAdapter();
        mRecentAdapter.setOnActionListener(new RecentSearchAdapter.OnActionListener() {
            @Override
            public void onItemClick(String query) {
                ((MusicPagerFragment)getParentFragment()).searchQuery(query);
            }
        });
        mRecentRecyclerView.setAdapter(mRecentAdapter);
        mRecentRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment is registered only between onResume and onPause, so search events posted
        // while it is paused never reach it.
        mEventBus.register(this);
        Log.d("MusicSearchFragment", "onResume");

        // Runs a query handed over through setQuery while the fragment was not resumed.
        if (mQuery != null) {
            search(mQuery);
        }

        loadRecentSearch();
    }

    private void loadRecentSearch() {
        // Reuses the recent-search loader with this fragment's own adapter.
        new MusicRecentSearchFragment.LoadRecentSearchTask(mDatabaseHelper, mRecentAdapter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onPause() {
        super.onPause();
        mEventBus.unregister(this);
    }

    @Override
    public void onDestroyView() {
        if (mSearchSubscription != null) {
            // Unsubscribing stops onNext and onError from touching the adapter or the context
            // after the views are gone.
            mSearchSubscription.unsubscribe();
            mSearchSubscription = null;
        }
        super.onDestroyView();
    }

    /**
     * Bus event that carries a query string to onSearchQuery.
     */
    public static class MusicSearchQueryEvent {
        public String query;
        public MusicSearchQueryEvent(String query) {
            this.query = query;
        }
    }

    @Subscribe
    public void onSearchQuery(MusicSearchQueryEvent event) {
        Log.d("MusicSearchFragment", "onSearchQuery: "+event.query);
        search(event.query);
    }

    /**
     * Only stores the query. The search itself runs at the next onResume.
     */
    public void setQuery(String query) {
        mQuery = query;
    }

    private void search(String query) {

        mQuery = null;

        // Cancelling first stops a slower earlier response from overwriting the results of this
        // newer query.
        if (mSearchSubscription != null) {
            mSearchSubscription.unsubscribe();
            mSearchSubscription = null;
        }

        // TextUtils.isEmpty is true for both null and "". Either one clears the results, shows the
        // recent list and starts no request.
        if (TextUtils.isEmpty(query)) {
            mResults.clear();
            mResultsAdapter.notifyDataSetChanged();

            mRecentRecyclerView.setVisibility(View.VISIBLE);

            return;
        } else {
            mRecentRecyclerView.setVisibility(View.GONE);
        }

        // The request runs on the io scheduler and its callbacks come back on the main thread, so
        // they can update the adapter and show toasts.
        mSearchSubscription = mApi.getMusicSearch(query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MusicSearchResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the old results are cleared, so stale matches are not left
                        // under the new query.
                        mResults.clear();
                        mResultsAdapter.notifyDataSetChanged();
                        Utils.showErrorToast(getContext(), e);
                    }

                    @Override
                    public void onNext(MusicSearchResponse response) {
                        // The list is replaced instead of filled in place, and the adapter is
                        // pointed at the new instance.
                        mResults = createItemList(response);
                        mResultsAdapter.setData(mResults);
                        mResultsAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Builds the flat list for the adapter: a section header, then that section's items, in the
     * order artists, songs, albums. Empty groups get no header. For example, 2 artists, 0 songs
     * and 1 album give 5 items: Artists, artist, artist, Albums, album.
     */
    private List<Item> createItemList(MusicSearchResponse response) {
        List<Item> newItems = new ArrayList<>();

        if (response.artists.size() > 0) {
            newItems.add(new ListSection("Artists"));
            for (Artist artist : response.artists) {
                newItems.add(new ArtistItem(artist));
            }
        }

        if (response.songs.size() > 0) {
            newItems.add(new ListSection("Songs"));
            for (Song song : response.songs) {
                newItems.add(new SongItem(song));
            }
        }

        if (response.albums.size() > 0) {
            newItems.add(new ListSection("Albums"));
            for (Album album : response.albums) {
                newItems.add(new AlbumItem(album));
            }
        }

        return newItems;
    }

    private void startPlaylistActivity(Album album) {
        Intent intent = new Intent(getActivity(), AlbumDetailActivity.class);
        intent.putExtra("album", album);
        startActivity(intent);

        // The album's name is saved as a recent query only after the detail screen has been
        // started.
        storeSearchedQuery(album.name);
    }

    private void startPlayerActivity(Song song) {
        Intent intent = new Intent(getActivity(), MusicPlayerActivity.class);
        // The player gets a queue holding just this song, starts at index 0, and has replace_queue
        // set.
        intent.putExtra("replace_queue", true);
        intent.putExtra("position", 0);
        intent.putExtra("playlist", new SongQueue(song));
        startActivity(intent);

        storeSearchedQuery(song.name);
    }

    private void startArtistActivity(Artist artist) {
        Intent intent = new Intent(getActivity(), ArtistDetailActivity.class);
        intent.putExtra("artist", artist);
        startActivity(intent);

        storeSearchedQuery(artist.getName());
    }

    /**
     * Runs on AsyncTask's default executor. createOrUpdate inserts a row or updates the one with
     * the same id, so whether a repeated name adds a new row depends on how SearchedMusicQuery
     * sets its id.
     */
    private void storeSearchedQuery(final String query) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mDatabaseHelper.getSearchedMusicQueryDao().createOrUpdate(new SearchedMusicQuery(query));
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
