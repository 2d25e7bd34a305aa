/*
 * Loads playlists into a view and creates new ones. On attach it asks MusicRepository to fetch
 * playlists unless a list is already held, then subscribes to the repository's playlist stream.
 * Every emission replaces mData and is pushed to the view, and detachView cancels that stream
 * subscription. createPlaylist runs a separate one-off request and reports success or failure
 * through the view's message and error methods.
 */
package com.garverex.kewe.mvp.music;

import android.util.Log;

import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.music.Playlist;
import com.garverex.kewe.mvp.MvpPresenter;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;
import com.garverex.kewe.store.MusicRepository;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PlaylistsPresenter extends MvpPresenter<PlaylistsView> {

    private Subscription mSubscription;

    /**
     * Last list emitted by the playlist stream; it stays null until the first emission, which is
     * how attachView decides whether to fetch.
     */
    private List<Playlist> mData;

    MusicRepository mMusicRepository;
    ApiService mApi;
    DatabaseHelper mDatabaseHelper;

    @Inject
    public PlaylistsPresenter(@Named("new") ApiService apiService, DatabaseHelper databaseHelper) {
        mApi = apiService;
        mDatabaseHelper = databaseHelper;
        // The repository is built here from the injected helper and API rather than injected, so
        // each presenter has its own instance.
        mMusicRepository = new MusicRepository(mDatabaseHelper, mApi);
    }

    @Override
    public void attachView(PlaylistsView view) {
        super.attachView(view);
        // Example: on the first attach mData is null, so fetchPlaylists runs; when the same
        // presenter is attached again after it has received data, only the subscription is
        // renewed.
        if (mData == null) {
            mMusicRepository.fetchPlaylists();
        }
        // The return value of fetchPlaylists is ignored, so the list reaches the view only through
        // this stream.
        subscribePlaylists();
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

    /**
     * Creation runs on the io scheduler. On success the view shows the playlist_created string,
     * and on failure it shows the throwable; the emitted Playlist is not added to mData here.
     */
    public void createPlaylist(final String name) {
        mMusicRepository.createPlaylist(name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Playlist>() {
                    @Override
                    public void call(Playlist playlist) {
                        Log.d("MusicRepository", "subscribe success");
                        getView().showMessage(R.string.playlist_created);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.d("MusicRepository", "subscribe error");
                        throwable.printStackTrace();
                        getView().showError(throwable);
                    }
                });
    }

    private void subscribePlaylists() {
        mSubscription = mMusicRepository.getPlaylistsObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Playlist>>() {
                    @Override
                    public void call(List<Playlist> playlists) {
                        // The list is stored before it is shown, so a later attachView can skip
                        // the fetch.
                        mData = playlists;
                        getView().showPlaylists(mData);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        getView().showError(throwable);
                    }
                });
    }

}
