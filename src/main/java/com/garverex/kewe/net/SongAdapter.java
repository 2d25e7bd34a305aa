/*
 * Turns a song JSON object into a Song. Plain fields are parsed with underscore naming, then the
 * values of the nested "default_variant" object are copied onto the song. Each entry of "main_act"
 * becomes a SongArtist link holding the song, the parsed artist, its array index as position and
 * an id built from the song and artist ids.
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
import com.garverex.kewe.data.entity.music.Artist;
import com.garverex.kewe.data.entity.music.Song;
import com.garverex.kewe.data.entity.music.SongArtist;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SongAdapter implements JsonDeserializer<Song> {

    @Override
    public Song deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        JsonObject jo = json.getAsJsonObject();

        // No type adapters are registered here, so parsing Song.class does not re-enter this
        // adapter.
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();

        Song song = gson.fromJson(json, Song.class);

        // "default_variant" and each of the five keys read from it must be present, since get
        // returns null for a missing key and the getAs calls then fail.
        JsonObject jsVariant = jo.get("default_variant").getAsJsonObject();

        song.variantId = jsVariant.get("variant_id").getAsInt();
        song.fileUrl = jsVariant.get("file_url").getAsString();
        song.isExplicit = jsVariant.get("is_explicit").getAsBoolean();
        song.albumName = jsVariant.get("album_name").getAsString();
        song.isSaved = jsVariant.get("is_saved").getAsBoolean();

        // "main_act" is required as well; for an array [A, B] the links get positions 0 and 1.
        JsonArray mainArray = jo.get("main_act").getAsJsonArray();

        song.mainAct = new ArrayList<>();

        for (int i = 0; i < mainArray.size(); i++) {
            JsonObject artistObject = mainArray.get(i).getAsJsonObject();

            SongArtist songArtist = new SongArtist();
            songArtist.song = song;
            songArtist.artist = gson.fromJson(artistObject, Artist.class);
            songArtist.id = SongArtist.createId(song.getId(), songArtist.artist.getId());
            songArtist.position = i;

            song.mainAct.add(songArtist);
        }

        return song;
    }

}
