/*
 * Display callbacks for an album screen: a list of albums, an error, or a message given as an int.
 */
package com.garverex.kewe.mvp.music;

import com.garverex.kewe.data.entity.music.Album;
import com.garverex.kewe.mvp.MvpView;

import java.util.List;

public interface AlbumsView extends MvpView {
    void showMessage(int message);
    void showError(Throwable e);
    void showAlbums(List<Album> page);
}
