/*
 * Display callbacks for an artist screen: a list of artists, an error, or a message given as an
 * int.
 */
package com.garverex.kewe.mvp.music;

import com.garverex.kewe.data.entity.music.Artist;
import com.garverex.kewe.mvp.MvpView;

import java.util.List;

public interface ArtistsView extends MvpView {
    void showMessage(int message);
    void showError(Throwable e);
    void showArtists(List<Artist> artists);
}
