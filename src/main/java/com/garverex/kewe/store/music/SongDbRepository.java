/*
 * Reads and writes the saved-songs list, which is stored as the playlist named "Songs".
 * getSavedSongs loads that playlist with its songs in position order. saveSongs writes it through
 * PlaylistDbRepository.savePlaylist in a transaction, then publishes the given object.
 * getSavedSongsObservable emits the loaded playlist first, then the objects passed to later
 * saveSongs calls.
 */
package com.garverex.kewe.store.music;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.garverex.kewe.data.entity.music.Playlist;
import com.garverex.kewe.data.entity.music.PlaylistSong;
import com.garverex.kewe.store.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.subjects.PublishSubject;

public class SongDbRepository {
    private DatabaseHelper mDatabaseHelper;
    private PublishSubject<Playlist> mSongsSubject = PublishSubject.create();

    public SongDbRepository(DatabaseHelper databaseHelper) {
        mDatabaseHelper = databaseHelper;
    }

    /**
     * Yields null when zero or several playlists are named "Songs". Otherwise the playlist row and
     * its songs are read in one transaction.
     */
    private Playlist getSavedSongs() throws SQLException {
        return TransactionManager.callInTransaction(mDatabaseHelper.getConnectionSource(),
                new Callable<Playlist>() {
                    @Override
                    public Playlist call() throws Exception {
                        Dao<PlaylistSong, String> daoPlaylistSong = mDatabaseHelper.getPlaylistSongDao();
                        List<Playlist> playlists = mDatabaseHelper.getPlaylistDao().queryForEq("playlistName", "Songs");
                        Playlist playlist = (playlists.size() == 1) ? playlists.get(0) : null;
                        if (playlist != null) {
                            playlist.songs = daoPlaylistSong.queryBuilder().orderBy("position", true)
                                    .where().eq("playlist_id", playlist.playlistId).query();
                        }
                        return playlist;
                    }
                });
    }

    /**
     * A null from getSavedSongs is emitted as a null item; RxJava 1 allows this.
     */
    public Observable<Playlist> getSavedSongsObservable() {
        return Observable.fromCallable(new Callable<Playlist>() {
            @Override
            public Playlist call() throws Exception {
                return SongDbRepository.this.getSavedSongs();
            }
        }).concatWith(mSongsSubject);
    }

    /**
     * The playlistId of the given object decides which song rows are replaced. Subscribers receive
     * that object, not a re-read, and only after the commit succeeds.
     */
    public void saveSongs(final Playlist songs) throws SQLException {
        TransactionManager.callInTransaction(mDatabaseHelper.getConnectionSource(),
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {

                        PlaylistDbRepository.savePlaylist(mDatabaseHelper, songs);
                        return null;
                    }
                });
        mSongsSubject.onNext(songs);
    }
}
