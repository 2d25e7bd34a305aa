/*
 * Splits music search results into separate lists of albums, songs and artists.
 */
package com.garverex.kewe.data.response;

import com.garverex.kewe.data.entity.music.Album;
import com.garverex.kewe.data.entity.music.Artist;
import com.garverex.kewe.data.entity.music.Song;

import java.util.List;

public class MusicSearchResponse {
    public List<Album> albums;
    public List<Song> songs;
    public List<Artist> artists;
}
