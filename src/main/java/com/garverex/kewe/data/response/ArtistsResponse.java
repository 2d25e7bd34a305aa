/*
 * Holds Artist records with a separate int size that is not derived from the list.
 */
package com.garverex.kewe.data.response;

import com.garverex.kewe.data.entity.music.Artist;

import java.util.List;

public class ArtistsResponse {
    public List<Artist> records;
    public int size;
}
