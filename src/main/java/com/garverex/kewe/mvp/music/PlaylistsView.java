/*
 * Callbacks PlaylistsPresenter uses: a playlist list, an error, or a message passed as a string
 * resource id.
 */
package com.garverex.kewe.mvp.music;

import com.garverex.kewe.data.entity.music.Playlist;
import com.garverex.kewe.mvp.MvpView;

import java.util.List;

public interface PlaylistsView extends MvpView {

    void showError(Throwable error);

    void showPlaylists(List<Playlist> playlists);

    void showMessage(int id);
}
