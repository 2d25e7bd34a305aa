/*
 * Turns an album JSON object into an Album. Plain fields are read by reflection using snake_case
 * names. The main_act and songs arrays are then rebuilt as ordered join rows (AlbumArtist,
 * AlbumSong) that point back to the album. Each row's position is its array index, and its id
 * combines the album id with the artist or song id.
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
import com.garverex.kewe.data.entity.music.Album;
import com.garverex.kewe.data.entity.music.AlbumArtist;
import com.garverex.kewe.data.entity.music.AlbumSong;
import com.garverex.kewe.data.entity.music.Artist;
import com.garverex.kewe.data.entity.music.Song;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class AlbumAdapter implements JsonDeserializer<Album> {

    @Override
    public Album deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // An element that is not a JSON object, such as JSON null or an array, throws here before
        // anything is parsed.
        JsonObject jo = json.getAsJsonObject();

        // A Gson without this adapter, so fromJson(Album.class) uses plain reflection. Songs go
        // through SongAdapter.
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(Song.class, new SongAdapter())
                .create();

        // Reflection parses the whole object, including any main_act or songs fields, so those
        // lists are replaced right after.
        Album album = gson.fromJson(json, Album.class);

        // Both lists are rebuilt as join rows, empty when the key is absent.
        album.mainAct = new ArrayList<>();
        album.songs = new ArrayList<>();

        if (jo.has("main_act")) {
            // A present key whose value is not an array, for example null, throws here.
            JsonArray mainArray = jo.get("main_act").getAsJsonArray();
            for (int i = 0; i < mainArray.size(); i++) {
                AlbumArtist albumArtist = new AlbumArtist();
                albumArtist.album = album;
                albumArtist.artist = gson.fromJson(mainArray.get(i), Artist.class);
                // The row id is the album id, an underscore and the artist id. For example, album
                // "a1" and artist "x9" give "a1_x9", so an artist listed twice gets two rows with
                // the same id.
                albumArtist.id = album.getId() + "_" + albumArtist.artist.getId();
                // The index keeps the server's order of the main act.
                albumArtist.position = i;
                album.mainAct.add(albumArtist);
            }
        }

        if (jo.has("songs")) {
            JsonArray songArray = jo.get("songs").getAsJsonArray();
            for (int i = 0; i < songArray.size(); i++) {
                AlbumSong albumSong = new AlbumSong();
                albumSong.album = album;
                albumSong.song = gson.fromJson(songArray.get(i), Song.class);
                // Unlike the artist rows, song row ids come from AlbumSong.createId rather than
                // being built inline.
                albumSong.id = AlbumSong.createId(album.getId(), albumSong.song.getId());
                albumSong.position = i;
                album.songs.add(albumSong);
            }
        }
        return album;
    }
}
