/*
 * Converts Date to and from UTC text. Writing always includes milliseconds. Reading chooses the
 * pattern by whether the text contains a dot. Each call builds its own formatter, and null maps to
 * JSON null in both directions.
 */
package com.garverex.kewe.net;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates travel as UTC ISO-8601 text, "2018-05-04T13:45:10.123Z"; the milliseconds may be left out
 * when reading.
 */
public class DateTypeAdapter extends TypeAdapter<Date> {

    private static final String FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String FORMAT_NO_MILLIS = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    @Override
    public void write(JsonWriter out, Date date) throws IOException {
        if (date == null) {
            out.nullValue();
        } else {
            out.value(newFormat(FORMAT).format(date));
        }
    }

    @Override
    public Date read(JsonReader in) throws IOException {
        // The null token must be consumed, or the reader would stay positioned on it.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String text = in.nextString();
        try {
            // Text without a '.' is parsed with the seconds-only pattern. Text that matches
            // neither pattern becomes an IOException carrying the text.
            return newFormat(text.indexOf('.') >= 0 ? FORMAT : FORMAT_NO_MILLIS).parse(text);
        } catch (ParseException e) {
            throw new IOException("Not an ISO-8601 date: " + text, e);
        }
    }

    // SimpleDateFormat is not thread-safe, and responses are parsed on several threads.
    private static SimpleDateFormat newFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // The 'Z' in both patterns is a quoted literal, not a zone, so without this the device's
        // zone would be applied and times would shift by its offset.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
