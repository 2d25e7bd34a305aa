/*
 * Holds three lists of recent items, one each for albums, songs and playlists, and each stays null
 * until assigned.
 */
package com.garverex.kewe.data.response;

import com.garverex.kewe.data.entity.music.Album;
import com.garverex.kewe.data.entity.music.Playlist;
import com.garverex.kewe.data.entity.music.Song;

import java.util.List;

public class MusicMeResponse {
    public List<Album> recentAlbums;
    public List<Song> recentSongs;
    public List<Playlist> recentPlaylists;
}
