/*
 * Holds Playlist records with a separate int size that is not derived from the list.
 */
package com.garverex.kewe.data.response;

import com.garverex.kewe.data.entity.music.Playlist;

import java.util.List;

public class PlaylistsResponse {
    public List<Playlist> records;
    public int size;
}
