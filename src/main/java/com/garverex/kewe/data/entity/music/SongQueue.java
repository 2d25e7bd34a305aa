/*
 * Builds a flat list of songs from one source, a playlist, album, single song or artist, and
 * records which kind in type. Only the field for that source is set; the others stay null.
 * Playlist and album queues unwrap their join rows in list order.
 */
package com.garverex.kewe.data.entity.music;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SongQueue implements Serializable {

    public Type type;
    public List<Song> songs;
    public Playlist playlist;
    public Album album;
    public Artist artist;

    public SongQueue(final Playlist playlist) {
        this.type = Type.PLAYLIST;
        this.songs = new ArrayList<>();

        for(PlaylistSong song : playlist.songs) {
            songs.add(song.song);
        }

        this.playlist = playlist;
    }

    public SongQueue(final Album album) {
        this.type = Type.ALBUM;
        this.album = album;
        this.songs = new ArrayList<>();

        for(AlbumSong song : album.songs) {
            songs.add(song.song);
        }
    }

    public SongQueue(final Song song) {
        this.type = Type.SONG;
        this.songs = new ArrayList<>();
        this.songs.add(song);
    }

    public SongQueue(final Artist artist) {
        this.type = Type.ARTIST;
        // Copies popularSongs into a new list, so changing the queue's list leaves the artist's
        // own list as it was.
        this.songs = new ArrayList<>(artist.popularSongs);
        this.artist = artist;
    }

    public enum Type {
        PLAYLIST,
        ALBUM,
        SONG,
        ARTIST;
    }

}
