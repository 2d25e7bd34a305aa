/*
 * Contract SongsPresenter drives: it renders the song list, opens the player with a queue and a
 * start index, offers options for a song within its playlist, and shows errors or string-resource
 * messages.
 */
package com.garverex.kewe.mvp.music;

import com.garverex.kewe.data.entity.music.Playlist;
import com.garverex.kewe.data.entity.music.Song;
import com.garverex.kewe.data.entity.music.SongQueue;
import com.garverex.kewe.mvp.MvpView;

import java.util.List;

public interface SongsView extends MvpView {

    void showSongs(List<Song> songs);

    void startMusicPlayer(SongQueue queue, int startPosition);

    void showSongOptions(Song item, Playlist playlist);

    void showError(Throwable error);

    void showMessage(int id);
}
