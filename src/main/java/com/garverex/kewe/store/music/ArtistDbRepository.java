/*
 * Tracks followed artists through the isUserFollowingArtist column on artist rows. getArtists
 * returns the followed artists. saveArtists makes a given list the whole followed set in one
 * transaction, while saveArtist upserts a single artist. Both writes publish a fresh read to the
 * subject, which getArtistsObservable appends after its initial query.
 */
package com.garverex.kewe.store.music;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.garverex.kewe.data.entity.music.Artist;
import com.garverex.kewe.store.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.subjects.PublishSubject;

public class ArtistDbRepository {
    private DatabaseHelper mDatabaseHelper;
    /**
     * Fed by saveArtists and saveArtist with a re-read list; subscribers join it after the first
     * query result.
     */
    private PublishSubject<List<Artist>> mArtistsSubject = PublishSubject.create();

    public ArtistDbRepository(DatabaseHelper databaseHelper) {
        mDatabaseHelper = databaseHelper;
    }

    /**
     * Unfollowed artist rows remain stored but are excluded; the result is ordered by name
     * ascending.
     */
    public List<Artist> getArtists() throws SQLException {
        Dao<Artist, Integer> dao = mDatabaseHelper.getArtistDao();
        return dao.queryBuilder().orderBy("name", true).where()
                .eq("isUserFollowingArtist", true).query();
    }

    public Observable<List<Artist>> getArtistsObservable() {
        return Observable.fromCallable(new Callable<List<Artist>>() {
            @Override
            public List<Artist> call() throws Exception {
                return ArtistDbRepository.this.getArtists();
            }
        }).concatWith(mArtistsSubject);
    }


    /**
     * Each artist is written as given, so an entry whose own isUserFollowingArtist is false ends
     * up unfollowed. Rows missing from the list keep their data but lose the flag.
     */
    public void saveArtists(final List<Artist> artists) throws SQLException {
        TransactionManager.callInTransaction(mDatabaseHelper.getConnectionSource(),
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {

                        // Unfollow everything first; the given list becomes the followed set
                        UpdateBuilder<Artist, Integer> ub = mDatabaseHelper.getArtistDao().updateBuilder();
                        ub.where().eq("isUserFollowingArtist", true);
                        ub.updateColumnValue("isUserFollowingArtist", false);
                        ub.update();

                        for (Artist i : artists)
                            saveArtistInternal(i);

                        return null;
                    }
                });
        // Published only after the transaction returns normally; a failure throws before this
        // line.
        mArtistsSubject.onNext(getArtists());
    }


    private void saveArtistInternal(Artist item) throws SQLException {
        Dao<Artist, Integer> dao = mDatabaseHelper.getArtistDao();
        dao.createOrUpdate(item);
    }

    /**
     * Runs outside a transaction and leaves other artists' flags unchanged.
     */
    public void saveArtist(Artist item) throws SQLException {
        saveArtistInternal(item);
        mArtistsSubject.onNext(getArtists());
    }
}
