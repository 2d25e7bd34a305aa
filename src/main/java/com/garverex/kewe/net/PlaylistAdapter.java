/*
 * Turns a playlist JSON object into a Playlist whose songs are PlaylistSong link objects. A
 * separate Gson with underscore naming parses the playlist's own fields, and SongAdapter parses
 * each entry of the "songs" array. Each song is then wrapped with a back reference to the
 * playlist, its array index as position and an id built from both ids.
 */
package com.garverex.kewe.net;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.garverex.kewe.data.entity.music.Playlist;
import com.garverex.kewe.data.entity.music.PlaylistSong;
import com.garverex.kewe.data.entity.music.Song;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PlaylistAdapter implements JsonDeserializer<Playlist> {

    @Override
    public Playlist deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        JsonObject jo = json.getAsJsonObject();

        // This Gson registers SongAdapter but not this adapter, so parsing Playlist.class below
        // reads fields directly instead of calling back into deserialize.
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(Song.class, new SongAdapter())
                .create();

        Playlist playlist = gson.fromJson(json, Playlist.class);

        // Whatever the field-wise parse put into songs is replaced; without a "songs" key the
        // playlist ends with an empty list rather than null.
        playlist.songs = new ArrayList<PlaylistSong>();

        if (jo.has("songs")) {
            JsonArray songArray = jo.get("songs").getAsJsonArray();

            for (int i = 0; i < songArray.size(); i++) {
                JsonObject songObject = songArray.get(i).getAsJsonObject();

                PlaylistSong playlistSong = new PlaylistSong();
                playlistSong.playlist = playlist;
                playlistSong.song = gson.fromJson(songObject, Song.class);
                // The playlist id comes from the parse above, so it has to run before this loop.
                playlistSong.id = PlaylistSong.createId(playlist.getId(), playlistSong.song.getId());
                playlistSong.position = i;

                playlist.songs.add(playlistSong);
            }
        }
        return playlist;
    }


}
