/*
 * Carries the name for a new playlist as one string.
 */
package com.garverex.kewe.data.request;

public class CreatePlaylistBody {
    public String playlistName;
}
