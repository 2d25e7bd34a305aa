/*
 * Holds Album records with a separate int size that is not derived from the list.
 */
package com.garverex.kewe.data.response;

import com.garverex.kewe.data.entity.music.Album;

import java.util.List;

public class AlbumsResponse {
    public List<Album> records;
    public int size;
}
