/*
 * View contract for the music presenter; showRecents receives a list of artists.
 */
package com.garverex.kewe.mvp.music;

import com.garverex.kewe.data.entity.music.Artist;
import com.garverex.kewe.mvp.MvpView;

import java.util.List;

public interface MyMusicView extends MvpView {

    void showRecents(List<Artist> artistList);
}
