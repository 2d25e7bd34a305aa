/*
 * Keeps a local database of playlists, saved songs, saved albums and followed artists in step with
 * the remote API. Read methods return observables straight from the per-entity database
 * repositories. The fetch methods pull a full list from the API, store it through doOnNext with
 * the chain subscribed on the io scheduler, and end in a subscriber that only logs errors.
 * Mutating methods call the API first and apply the same change locally in doOnNext, so the
 * database is touched only after the server replies. They return the observable unsubscribed,
 * leaving subscription and threading to the caller.
 */
package com.garverex.kewe.store;

import android.util.Log;

import com.garverex.kewe.data.entity.music.Album;
import com.garverex.kewe.data.entity.music.Artist;
import com.garverex.kewe.data.entity.music.Playlist;
import com.garverex.kewe.data.entity.music.Song;
import com.garverex.kewe.data.request.AddToPlaylistBody;
import com.garverex.kewe.data.request.CreatePlaylistBody;
import com.garverex.kewe.data.response.AlbumsResponse;
import com.garverex.kewe.data.response.ArtistsResponse;
import com.garverex.kewe.data.response.MessageResponse;
import com.garverex.kewe.data.response.PlaylistsResponse;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.music.AlbumDbRepository;
import com.garverex.kewe.store.music.ArtistDbRepository;
import com.garverex.kewe.store.music.PlaylistDbRepository;
import com.garverex.kewe.store.music.SongDbRepository;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MusicRepository {
    private DatabaseHelper mDatabaseHelper;
    private ApiService mApi;
    /**
     * One repository per entity, each built on the same DatabaseHelper, so all their reads and
     * writes go to one database.
     */
    private PlaylistDbRepository mPlaylistDbRepository;
    private SongDbRepository mSongDbRepository;
    private AlbumDbRepository mAlbumDbRepository;
    private ArtistDbRepository mArtistDbRepository;

    @Inject
    public MusicRepository(DatabaseHelper databaseHelper, @Named("new") ApiService api) {
        mDatabaseHelper = databaseHelper;
        mApi = api;
        mPlaylistDbRepository = new PlaylistDbRepository(databaseHelper);
        mSongDbRepository = new SongDbRepository(databaseHelper);
        mAlbumDbRepository = new AlbumDbRepository(databaseHelper);
        mArtistDbRepository = new ArtistDbRepository(databaseHelper);
    }

    /**
     * Terminal subscriber for the fire-and-forget fetch methods: values and completion are
     * ignored, and onError logs the failure instead of letting RxJava treat it as unhandled.
     */
    private static Subscriber<Object> logErrors() {
        return new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e("MusicRepository", "fetch failed", e);
            }

            @Override
            public void onNext(Object o) {
            }
        };
    }

    /**
     * Reads only the local table; fetchPlaylists is what refreshes its contents from the server.
     */
    public Observable<List<Playlist>> getPlaylistsObservable() {
        return mPlaylistDbRepository.getPlaylistsObservable();
    }

    public void fetchPlaylists() {
        // Fire-and-forget: subscribeOn moves the network call and the database save onto the io
        // scheduler, and any failure ends in logErrors.
        mApi.getMyPlaylists()
                .map(new Func1<PlaylistsResponse, List<Playlist>>() {
                    @Override
                    public List<Playlist> call(PlaylistsResponse response) {
                        // Only the records list continues down the chain; the rest of the response
                        // is dropped.
                        return response.records;
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<List<Playlist>>() {
                    @Override
                    public void call(List<Playlist> playlists) {
                        // Drop the first playlist named "Songs" before storing
                        for (Iterator<Playlist> iterator = playlists.iterator(); iterator.hasNext();) {
                            Playlist playlist = iterator.next();
                            if (playlist.playlistName.equals("Songs")) {
                                // Removing through the iterator avoids a
                                // ConcurrentModificationException; the list from the response must
                                // support removal, or the exception ends up in logErrors.
                                iterator.remove();
                                // Stopping at the first match keeps any later playlist with the
                                // same name: [Songs, Road, Songs] is stored as [Road, Songs].
                                break;
                            }
                        }
                        // Runs on the io thread, so the database write stays off the main thread.
                        mPlaylistDbRepository.savePlaylists(playlists);
                    }
                })
                .subscribe(logErrors());
    }

    public Observable<Playlist> createPlaylist(final String name) {
        CreatePlaylistBody body = new CreatePlaylistBody();
        body.playlistName = name;
        Log.d("MusicRepository", "createPlaylist");
        // The playlist stored is the one the server returns, not the request body, and the local
        // write happens only once the caller subscribes and the server emits it.
        return mApi.createPlaylist(body)
                .doOnNext(new Action1<Playlist>() {
                    @Override
                    public void call(Playlist playlist) {
                        Log.d("MusicRepository", "doOnNext");
                        mPlaylistDbRepository.createPlaylist(playlist);
                    }
                });
    }

    public Observable<MessageResponse> deletePlaylist(final int playlistId) {
        return mApi.deletePlaylist(playlistId)
                .doOnNext(new Action1<MessageResponse>() {
                    @Override
                    public void call(MessageResponse messageResponse) {
                        // A failed local delete is printed and swallowed, so subscribers still
                        // receive the server's MessageResponse.
                        try {
                            mPlaylistDbRepository.deletePlaylist(playlistId);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public Observable<MessageResponse> addToPlaylist(final int playlistId, final Song song) {
        AddToPlaylistBody body = new AddToPlaylistBody();
        // The song's id is sent as songVariantId; removeSong later passes the same id as the
        // variant id when removing locally.
        body.songVariantId = song.getId();
        return mApi.addToPlaylist(playlistId, body)
                .doOnNext(new Action1<MessageResponse>() {
                    @Override
                    public void call(MessageResponse messageResponse) {
                        try {
                            // The local step stores the full Song object, while the server request
                            // carried only its id.
                            mPlaylistDbRepository.addToPlaylist(playlistId, song);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public Observable<MessageResponse> removeFromPlaylist(final int playlistId, final int variantId) {
        return mApi.removeFromPlaylist(playlistId, variantId)
                .doOnNext(new Action1<MessageResponse>() {
                    @Override
                    public void call(MessageResponse messageResponse) {
                        try {
                            // Runs only after the server confirms the removal; a SQLException
                            // leaves the local row in place, and the response still reaches the
                            // subscriber.
                            mPlaylistDbRepository.removeFromPlaylist(playlistId, variantId);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void fetchSongs() {
        // The save in doOnNext sits upstream of observeOn, so it runs on the io thread; observeOn
        // only moves the logging subscriber's callbacks onto the main thread.
        mApi.getSavedSongs()
                .doOnNext(new Action1<Playlist>() {
                    @Override
                    public void call(Playlist playlist) {
                        try {
                            // The whole saved-songs list arrives as one Playlist and is handed to
                            // the song repository in a single call.
                            mSongDbRepository.saveSongs(playlist);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(logErrors());
    }

    public Observable<Playlist> getSongsObservable() {
        return mSongDbRepository.getSavedSongsObservable()
                .filter(new Func1<Playlist, Boolean>() {
                    @Override
                    public Boolean call(Playlist playlist) {
                        // Drops null emissions so subscribers only ever receive a stored playlist.
                        return playlist != null;
                    }
                });
    }

    public Observable<MessageResponse> saveSong(final Song song) {
        // An empty Object is sent as the request body; the song id is the only data the request
        // carries.
        return mApi.saveSong(song.getId(), new Object())
                .doOnNext(new Action1<MessageResponse>() {
                    @Override
                    public void call(MessageResponse messageResponse) {
                        try {
                            // Saved songs are mirrored into a local playlist; a non-positive id is
                            // treated as no such playlist, so the local add is skipped while the
                            // server change still succeeds.
                            int playlistId = mPlaylistDbRepository.getSavedPlaylistId();
                            if (playlistId > 0) {
                                mPlaylistDbRepository.addToPlaylist(playlistId, song);
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public Observable<MessageResponse> removeSong(final Song song) {
        return mApi.removeSong(song.getId(), new Object())
                .doOnNext(new Action1<MessageResponse>() {
                    @Override
                    public void call(MessageResponse messageResponse) {
                        try {
                            int playlistId = mPlaylistDbRepository.getSavedPlaylistId();
                            if (playlistId > 0) {
                                // Passes the song id as the variant id, matching the id
                                // addToPlaylist sent as songVariantId.
                                mPlaylistDbRepository.removeFromPlaylist(playlistId, song.getId());
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void fetchAlbums() {
        // Same shape as fetchPlaylists, but the album list is stored as received with no
        // filtering, and a SQLException is printed rather than reaching logErrors.
        mApi.getSavedAlbums()
                .map(new Func1<AlbumsResponse, List<Album>>() {
                    @Override
                    public List<Album> call(AlbumsResponse albumsResponse) {
                        return albumsResponse.records;
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<List<Album>>() {
                    @Override
                    public void call(List<Album> albums) {

                        try {
                            mAlbumDbRepository.saveAlbums(albums);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                    }
                })
                .subscribe(logErrors());
    }

    public Observable<List<Album>> getAlbumsObservable() {
        return mAlbumDbRepository.getAlbumsObservable();
    }

    public Observable<MessageResponse> saveAlbum(final Album album) {
        return mApi.saveAlbum(album.id, new Object())
                .doOnNext(new Action1<MessageResponse>() {
                    @Override
                    public void call(MessageResponse messageResponse) {
                        try {
                            // Mutates the caller's Album before writing, so anyone holding that
                            // instance sees the flag flip; it flips only after the server replies,
                            // and stays set even if the database write then throws.
                            album.isAlbumSaved = true;
                            mAlbumDbRepository.saveAlbum(album);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public Observable<MessageResponse> removeAlbum(final Album album) {
        return mApi.removeAlbum(album.id, new Object())
                .doOnNext(new Action1<MessageResponse>() {
                    @Override
                    public void call(MessageResponse messageResponse) {
                        try {
                            // Mirror of saveAlbum: the same record is rewritten with the flag
                            // cleared rather than deleted, so the album stays in the local table.
                            album.isAlbumSaved = false;
                            mAlbumDbRepository.saveAlbum(album);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public Observable<Album> findAlbum(final int id) {
        // Looks up by id in the local table only; no API call is made.
        return mAlbumDbRepository.findAlbumObservable(id);
    }

    public Observable<List<Artist>> getArtistsObservable() {
        return mArtistDbRepository.getArtistsObservable();
    }

    public void fetchArtists() {
        // Although doOnNext comes before subscribeOn here, subscribeOn still moves the whole
        // chain, save included, onto the io scheduler.
        mApi.getFollowedArtists()
                .map(new Func1<ArtistsResponse, List<Artist>>() {
                    @Override
                    public List<Artist> call(ArtistsResponse artistsResponse) {
                        return artistsResponse.records;
                    }
                })
                .doOnNext(new Action1<List<Artist>>() {
                    @Override
                    public void call(List<Artist> artists) {
                        try {
                            mArtistDbRepository.saveArtists(artists);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(logErrors());
    }

    public Observable<MessageResponse> followArtist(final Artist artist) {
        return mApi.followArtist(artist.artistId, new Object())
                .doOnNext(new Action1<MessageResponse>() {
                    @Override
                    public void call(MessageResponse messageResponse) {
                        try {
                            // Sets the follow flag on the caller's Artist only after the server
                            // responds, then rewrites that artist locally.
                            artist.isUserFollowingArtist = true;
                            mArtistDbRepository.saveArtist(artist);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public Observable<MessageResponse> unfollowArtist(final Artist artist) {
        return mApi.unfollowArtist(artist.artistId, new Object())
                .doOnNext(new Action1<MessageResponse>() {
                    @Override
                    public void call(MessageResponse messageResponse) {
                        try {
                            // The artist record is kept and rewritten with the flag cleared rather
                            // than removed from the local table.
                            artist.isUserFollowingArtist = false;
                            mArtistDbRepository.saveArtist(artist);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
