/*
 * Keeps user playlists and their ordered song rows, with the playlist named "Songs" reserved for
 * saved songs. Reads exclude that playlist. The writers (delete, add, remove, create, bulk save)
 * each publish to one subject, which getPlaylistsObservable appends after its first query. The
 * static savePlaylist is the shared write routine: it replaces one playlist's song rows and
 * upserts the songs and their artists. SongDbRepository also calls it.
 */
package com.garverex.kewe.store.music;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.garverex.kewe.data.entity.music.Artist;
import com.garverex.kewe.data.entity.music.Playlist;
import com.garverex.kewe.data.entity.music.PlaylistSong;
import com.garverex.kewe.data.entity.music.Song;
import com.garverex.kewe.data.entity.music.SongArtist;
import com.garverex.kewe.store.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.subjects.PublishSubject;

public class PlaylistDbRepository {
    private DatabaseHelper mDatabaseHelper;
    /**
     * Every writer except savePlaylists publishes a re-read through getPlaylists; savePlaylists
     * publishes its argument.
     */
    private PublishSubject<List<Playlist>> mPlaylistsSubject = PublishSubject.create();

    public PlaylistDbRepository(DatabaseHelper databaseHelper) {
        mDatabaseHelper = databaseHelper;
    }

    public List<Playlist> getPlaylists() throws SQLException {
        Dao<Playlist, Integer> daoPlaylist = mDatabaseHelper.getPlaylistDao();
        Dao<PlaylistSong, String> daoPlaylistSong = mDatabaseHelper.getPlaylistSongDao();

        // The "Songs" playlist holds the saved songs and is not listed as a user playlist
        List<Playlist> playlists = daoPlaylist.queryBuilder().orderBy("playlistName", true).where()
                .ne("playlistName", "Songs").query();

        // One query per playlist loads its songs in ascending position.
        for (Playlist playlist : playlists) {
            playlist.songs = daoPlaylistSong.queryBuilder().orderBy("position", true)
                    .where().eq("playlist_id", playlist.playlistId).query();
        }
        return playlists;
    }

    /**
     * The two deletes run outside a transaction, playlist row first and then its song rows. A
     * failure between them can leave song rows behind.
     */
    public void deletePlaylist(int pid) throws SQLException {
        Dao<Playlist, Integer> daoPlaylist = mDatabaseHelper.getPlaylistDao();
        Dao<PlaylistSong, String> daoPlaylistSong = mDatabaseHelper.getPlaylistSongDao();
        daoPlaylist.deleteById(pid);

        DeleteBuilder<PlaylistSong, String> db = daoPlaylistSong.deleteBuilder();
        db.where().eq("playlist_id", pid);
        db.delete();

        mPlaylistsSubject.onNext(getPlaylists());
    }


    /**
     * Appends at the end. The position is one past the highest current one, so with songs at 0, 1
     * and 2 the new song gets 3. The song and its artists are upserted too.
     */
    public void addToPlaylist(int pid, Song song) throws SQLException {
        Dao<PlaylistSong, String> daoPlaylistSong = mDatabaseHelper.getPlaylistSongDao();
        Dao<Song, Integer> daoSong = mDatabaseHelper.getSongDao();
        Dao<SongArtist, String> daoSongArtist = mDatabaseHelper.getSongArtistDao();
        Dao<Artist, Integer> daoArtist = mDatabaseHelper.getArtistDao();


        PlaylistSong item = new PlaylistSong();
        // Only the id is set here; ORMLite stores a foreign object by its id, which fills
        // playlist_id.
        item.playlist = new Playlist();
        item.playlist.playlistId = pid;
        item.song = song;
        // removeFromPlaylist rebuilds this same id from pid and song id to find the row.
        item.id = PlaylistSong.createId(pid, song.getId());

        PlaylistSong last = daoPlaylistSong.queryBuilder().orderBy("position", false).where()
                .eq("playlist_id", pid).queryForFirst();

        // With no rows for this playlist the query yields null, so the first song gets position 0.
        item.position = last == null ? 0 : last.position + 1;

        daoPlaylistSong.create(item);
        daoSong.createOrUpdate(item.song);

        for (SongArtist art : item.song.mainAct) {
            daoSongArtist.createOrUpdate(art);
            daoArtist.createOrUpdate(art.artist);
        }

        mPlaylistsSubject.onNext(getPlaylists());
    }

    /**
     * Deleting an absent id changes nothing. Other positions are not shifted, so removing position
     * 1 from 0, 1, 2 leaves 0 and 2, and the next add gets 3.
     */
    public void removeFromPlaylist(int pid, int songId) throws SQLException {
        Dao<PlaylistSong, String> daoPlaylistSong = mDatabaseHelper.getPlaylistSongDao();
        daoPlaylistSong.deleteById(PlaylistSong.createId(pid, songId));
        mPlaylistsSubject.onNext(getPlaylists());
    }

    public Observable<List<Playlist>> getPlaylistsObservable() {
        return Observable.fromCallable(new Callable<List<Playlist>>() {
            @Override
            public List<Playlist> call() throws Exception {
                return PlaylistDbRepository.this.getPlaylists();
            }
        }).concatWith(mPlaylistsSubject);
    }

    /**
     * The delete runs only on subscription and emits a single null on success.
     */
    public Observable<Void> deletePlaylistObservable(final int pid) {
        return Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                deletePlaylist(pid);
                return null;
            }
        });
    }

    /**
     * The removal is deferred to subscription; a SQLException arrives as an onError.
     */
    public Observable<Void> removeFromPlaylistObservable(final int pid, final int songId) {
        return Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                removeFromPlaylist(pid, songId);
                return null;
            }
        });
    }

    /**
     * Failures are printed, not thrown. When one occurs the transaction is rolled back and nothing
     * is published.
     */
    public void createPlaylist(final Playlist playlist) {
        try {
            TransactionManager.callInTransaction(mDatabaseHelper.getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    savePlaylist(playlist);
                    return null;
                }
            });
            mPlaylistsSubject.onNext(getPlaylists());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs no transaction of its own, so callers wrap it. Song rows are created instead of
     * upserted, which is why this playlist's old rows are deleted first. playlist.songs and each
     * song's mainAct must be non-null.
     */
    static void savePlaylist(DatabaseHelper dbHelper, Playlist playlist) throws SQLException {
        Dao<Playlist, Integer> dao = dbHelper.getPlaylistDao();
        Dao<PlaylistSong, String> daoSong = dbHelper.getPlaylistSongDao();
        Dao<Song, Integer> songDao = dbHelper.getSongDao();
        Dao<SongArtist, String> songArtistDao = dbHelper.getSongArtistDao();
        Dao<Artist, Integer> artistDao = dbHelper.getArtistDao();

        DeleteBuilder<PlaylistSong, String> db = daoSong.deleteBuilder();
        db.where().eq("playlist_id", playlist.playlistId);
        db.delete();

        dao.createOrUpdate(playlist);
        for (int i = 0; i < playlist.songs.size(); i++) {
            PlaylistSong song = playlist.songs.get(i);
            daoSong.create(song);
            songDao.createOrUpdate(song.song);

            for (SongArtist art : song.song.mainAct) {
                songArtistDao.createOrUpdate(art);
                artistDao.createOrUpdate(art.artist);
            }
        }
    }

    /**
     * The shared routine throws SQLException, so it is wrapped unchecked. ORMLite's
     * callInTransaction rolls back on it and rethrows it as a SQLException, which the public
     * callers catch.
     */
    private void savePlaylist(Playlist playlist) {
        try {
            savePlaylist(mDatabaseHelper, playlist);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void savePlaylists(final List<Playlist> playlists) {
        try {
            TransactionManager.callInTransaction(mDatabaseHelper.getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    Dao<Playlist, Integer> dao = mDatabaseHelper.getPlaylistDao();
                    Dao<PlaylistSong, String> daoSong = mDatabaseHelper.getPlaylistSongDao();
                    // The old playlists' ids are read before their rows are deleted, because the
                    // song rows can be found only through those ids.
                    for (Playlist old : dao.queryBuilder().where().ne("playlistName", "Songs").query()) {
                        DeleteBuilder<PlaylistSong, String> songDb = daoSong.deleteBuilder();
                        songDb.where().eq("playlist_id", old.playlistId);
                        songDb.delete();
                    }
                    DeleteBuilder<Playlist, Integer> db = dao.deleteBuilder();
                    // The "Songs" playlist and its song rows are left untouched, so saved songs
                    // survive a bulk replace.
                    db.where().ne("playlistName", "Songs");
                    db.delete();
                    for (Playlist playlist : playlists)
                        savePlaylist(playlist);

                    return null;
                }
            });
            // Publishes the given list itself, not a re-read, and only when the transaction
            // returns normally.
            mPlaylistsSubject.onNext(playlists);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 when no "Songs" playlist exists or when more than one does.
     */
    public int getSavedPlaylistId() throws SQLException {
        Dao<Playlist, Integer> dao = mDatabaseHelper.getPlaylistDao();
        List<Playlist> playlists = dao.queryForEq("playlistName", "Songs");
        return playlists.size() == 1 ? playlists.get(0).playlistId : -1;
    }
}
