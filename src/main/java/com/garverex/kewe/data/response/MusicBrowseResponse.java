/*
 * Groups three AlbumsCollection blocks: mixed-for-you albums, featured albums and latest albums.
 */
package com.garverex.kewe.data.response;

import com.garverex.kewe.data.entity.music.AlbumsCollection;

public class MusicBrowseResponse {
    public AlbumsCollection mixedForYouAlbums;
    public AlbumsCollection featuredAlbums;
    public AlbumsCollection latestAlbums;
}
