/*
 * Fixed set of music menu actions. Each constant pairs a drawable resource for its icon with a
 * string resource for its label, and several actions share the same icon.
 */
package com.garverex.kewe.data.item;

import com.garverex.kewe.R;

public enum MusicOptionItem {

    SAVE(R.drawable.ic_music_player_save, R.string.save),
    REMOVE(R.drawable.ic_music_player_save, R.string.remove_from_library),
    ADD_TO_PLAYLIST(R.drawable.ic_music_songs, R.string.add_to_playlist),
    REMOVE_FROM_PLAYLIST(R.drawable.ic_music_songs, R.string.remove_from_playlist),
    DELETE_PLAYLIST(R.drawable.ic_music_songs, R.string.delete_playlist),
    ADD_TO_QUEUE(R.drawable.ic_music_songs, R.string.add_to_queue),
    SHARE(R.drawable.ic_music_player_save, R.string.share),
    GO_TO_ARTIST(R.drawable.ic_music_artists, R.string.go_to_artist),
    GO_TO_ALBUM(R.drawable.ic_music_albums, R.string.go_to_album);

    /**
     * Both fields hold Android resource ids from R, not images or text, and must be resolved
     * through the app's resources before display.
     */
    public int icon;
    public int label;

    MusicOptionItem(int icon, int label) {
        this.icon = icon;
        this.label = label;
    }

}
