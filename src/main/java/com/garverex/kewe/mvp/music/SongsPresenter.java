/*
 * Shows the songs of a playlist and turns song taps into playback requests. attachView asks the
 * repository to fetch while no playlist is held, then subscribes to the repository's song stream.
 * Each emitted Playlist is kept in mPlaylist and flattened into Songs for the view. The click
 * handlers build a SongQueue from that stored playlist, so they rely on a playlist having been
 * received.
 */
package com.garverex.kewe.mvp.music;

import com.garverex.kewe.data.entity.music.Playlist;
import com.garverex.kewe.data.entity.music.PlaylistSong;
import com.garverex.kewe.data.entity.music.Song;
import com.garverex.kewe.data.entity.music.SongQueue;
import com.garverex.kewe.mvp.MvpPresenter;
import com.garverex.kewe.store.MusicRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SongsPresenter extends MvpPresenter<SongsView> {

    /**
     * Most recent playlist from the song stream; it stays null until the first emission.
     */
    private Playlist mPlaylist;

    private Subscription mSubscription;

    private MusicRepository mMusicRepository;

    @Inject
    public SongsPresenter(MusicRepository musicRepository) {
        mMusicRepository = musicRepository;
    }

    @Override
    public void attachView(SongsView view) {
        super.attachView(view);
        if (mPlaylist == null) {
            mMusicRepository.fetchSongs();
        }
        subscribeSongs();
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

    private void subscribeSongs() {
        mSubscription = mMusicRepository.getSongsObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Playlist>() {
                    @Override
                    public void call(Playlist playlist) {
                        mPlaylist = playlist;
                        // getSongs unwraps each PlaylistSong, so the view receives Song objects
                        // rather than playlist entries.
                        getView().showSongs(getSongs(playlist));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        getView().showError(throwable);
                    }
                });
    }

    /**
     * indexOf compares with equals; if the song is not in the queue's list it yields -1, and that
     * value is passed to the view unchanged.
     */
    public void onSongClick(Song song) {
        SongQueue queue = new SongQueue(mPlaylist);
        int startPosition = queue.songs.indexOf(song);
        getView().startMusicPlayer(queue, startPosition);
    }

    public void onSongOptionsClick(Song song) {
        getView().showSongOptions(song, mPlaylist);
    }

    /**
     * Collections.shuffle reorders the queue's song list in place, so start position 0 is the
     * first song of the shuffled order.
     */
    public void onShuffleClick() {
        SongQueue queue = new SongQueue(mPlaylist);
        Collections.shuffle(queue.songs);
        getView().startMusicPlayer(queue, 0);
    }

    /**
     * Example: a playlist with entries A, B and C gives [A.song, B.song, C.song] in that order,
     * and an empty entry list gives an empty list.
     */
    private List<Song> getSongs(Playlist playlist) {
        List<Song> songs = new ArrayList<>();
        for (PlaylistSong item : playlist.songs) {
            songs.add(item.song);
        }
        return songs;
    }
}
