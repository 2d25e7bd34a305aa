/*
 * Stores albums through ORMLite and tells subscribers when the album set changes. getAlbums reads
 * saved albums with their song and artist link rows. saveAlbums replaces every album row inside
 * one transaction, using saveAlbum to write each album along with its songs, song artists and
 * album artists. The shared subject links writes to readers: saveAlbums publishes a fresh read,
 * and getAlbumsObservable emits one query result followed by those published lists.
 */
package com.garverex.kewe.store.music;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.table.TableUtils;
import com.garverex.kewe.data.entity.music.Album;
import com.garverex.kewe.data.entity.music.AlbumArtist;
import com.garverex.kewe.data.entity.music.AlbumSong;
import com.garverex.kewe.data.entity.music.Artist;
import com.garverex.kewe.data.entity.music.Song;
import com.garverex.kewe.data.entity.music.SongArtist;
import com.garverex.kewe.store.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.subjects.PublishSubject;

public class AlbumDbRepository {

    /**
     * Only saveAlbums pushes to this subject, so a direct call to saveAlbum reaches no subscriber.
     */
    private PublishSubject<List<Album>> mAlbumsSubject = PublishSubject.create();
    private DatabaseHelper mDatabaseHelper;

    public AlbumDbRepository(DatabaseHelper databaseHelper) {
        mDatabaseHelper = databaseHelper;
    }

    public List<Album> getAlbums() throws SQLException {
        // The album query and its per-album link queries run in one transaction, so they read the
        // tables in one consistent state.
        return TransactionManager.callInTransaction(mDatabaseHelper.getConnectionSource(),
                new Callable<List<Album>>() {
                    @Override
                    public List<Album> call() throws Exception {
                        Dao<Album, Integer> dao = mDatabaseHelper.getAlbumDao();
                        Dao<AlbumSong, String> daoSongs = mDatabaseHelper.getAlbumSongDao();
                        Dao<AlbumArtist, String> daoArtits = mDatabaseHelper.getAlbumArtistDao();
                        // Albums whose isAlbumSaved is false stay in the table but are left out;
                        // the rest are returned in ascending order of name.
                        List<Album> albums = dao.queryBuilder().orderBy("name", true).where()
                                .eq("isAlbumSaved", true).query();
                        // Each album costs two more queries, so 10 albums take 21 queries in all.
                        for (Album album : albums) {
                            album.songs = daoSongs.queryBuilder().orderBy("position", true)
                                    .where().eq("album_id", album.getId()).query();
                            album.mainAct = daoArtits.queryBuilder().orderBy("position", true)
                                    .where().eq("album_id", album.getId()).query();
                        }
                        return albums;
                    }
                });
    }

    /**
     * The query runs at subscription. The subject is joined only after that first list completes,
     * so only lists published from then on are delivered.
     */
    public Observable<List<Album>> getAlbumsObservable() {
        return Observable.fromCallable(new Callable<List<Album>>() {
            @Override
            public List<Album> call() throws Exception {
                return AlbumDbRepository.this.getAlbums();
            }
        }).concatWith(mAlbumsSubject);
    }

    /**
     * Gives null when no row has this id. Unlike getAlbums, it does not fill the songs or mainAct
     * links.
     */
    public Album findAlbum(int albumId) throws SQLException {
        Dao<Album, Integer> dao = mDatabaseHelper.getAlbumDao();
        return dao.queryForId(albumId);
    }

    /**
     * The lookup is deferred until subscription, and any SQLException is delivered as an error.
     */
    public Observable<Album> findAlbumObservable(final int albumId) {
        return Observable.fromCallable(new Callable<Album>() {
            @Override
            public Album call() throws Exception {
                return AlbumDbRepository.this.findAlbum(albumId);
            }
        });
    }


    /**
     * If any saveAlbum call fails, the transaction rolls back, undoing the clears too. The re-read
     * is published only after a normal commit, and it includes only albums flagged isAlbumSaved.
     */
    public void saveAlbums(final List<Album> albums) throws SQLException {
        TransactionManager.callInTransaction(mDatabaseHelper.getConnectionSource(),
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {


                        // The Album table and its link tables are cleared here, so the given list
                        // becomes the full set of album rows. Each album's song links are replaced
                        // inside saveAlbum.
                        TableUtils.clearTable(mDatabaseHelper.getConnectionSource(), Album.class);
                        TableUtils.clearTable(mDatabaseHelper.getConnectionSource(), AlbumSong.class);
                        TableUtils.clearTable(mDatabaseHelper.getConnectionSource(), AlbumArtist.class);
                        for (Album i : albums)
                            saveAlbum(i);

                        return null;
                    }
                });
        // The list is read again from the database, so subscribers see stored rows instead of the
        // objects passed in.
        mAlbumsSubject.onNext(getAlbums());
    }

    /**
     * Not transactional by itself; under saveAlbums it runs inside that transaction. item.songs,
     * item.mainAct and each song's mainAct must be non-null, or the loops throw
     * NullPointerException.
     */
    public void saveAlbum(Album item) throws SQLException {

        Dao<Album, Integer> dao = mDatabaseHelper.getAlbumDao();
        Dao<AlbumSong, String> daoSongs = mDatabaseHelper.getAlbumSongDao();
        Dao<AlbumArtist, String> daoArtists = mDatabaseHelper.getAlbumArtistDao();
        Dao<Song, Integer> songDao = mDatabaseHelper.getSongDao();
        Dao<SongArtist, String> songArtistDao = mDatabaseHelper.getSongArtistDao();
        Dao<Artist, Integer> artistDao = mDatabaseHelper.getArtistDao();


        // Song links are written with create, not createOrUpdate, so this album's old link rows
        // are removed first and each link can then be inserted fresh.
        DeleteBuilder<AlbumSong, String> db = daoSongs.deleteBuilder();
        db.where().eq("album_id", item.getId());
        db.delete();

        dao.createOrUpdate(item);
        // Links are written in list order. Each link's song and that song's artists are upserted
        // so they resolve when read back.
        for (int i = 0; i < item.songs.size(); i++) {
            AlbumSong song = item.songs.get(i);
            daoSongs.create(song);
            songDao.createOrUpdate(song.song);

            for (SongArtist art : song.song.mainAct) {
                songArtistDao.createOrUpdate(art);
                artistDao.createOrUpdate(art.artist);
            }
        }

        // Existing artist links are deleted first, so artists no longer on the album drop out.
        DeleteBuilder<AlbumArtist, String> dbArtists = daoArtists.deleteBuilder();
        dbArtists.where().eq("album_id", item.getId());
        dbArtists.delete();
        for (int i = 0; i < item.mainAct.size(); i++) {
            AlbumArtist artist = item.mainAct.get(i);
            // Both the link and the artist it points to are upserted, so a shared artist row is
            // rewritten with this album's copy.
            daoArtists.createOrUpdate(artist);
            artistDao.createOrUpdate(artist.artist);


        }

    }
}
