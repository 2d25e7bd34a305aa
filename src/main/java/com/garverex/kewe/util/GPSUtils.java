package com.garverex.kewe.util;

/**
 * GPS coordinates in the form EXIF stores them.
 */
public class GPSUtils {

    /**
     * Degrees, minutes and seconds as EXIF rationals, e.g. 52.5 gives "52/1,30/1,0/1000". The
     * sign goes into the Ref tag.
     */
    public static String convert(double coordinate) {
        coordinate = Math.abs(coordinate);
        int degrees = (int) coordinate;
        coordinate = (coordinate - degrees) * 60;
        int minutes = (int) coordinate;
        int secondsMillis = (int) Math.round((coordinate - minutes) * 60 * 1000);
        return degrees + "/1," + minutes + "/1," + secondsMillis + "/1000";
    }

    public static String latitudeRef(double latitude) {
        return latitude < 0 ? "S" : "N";
    }

    public static String longitudeRef(double longitude) {
        return longitude < 0 ? "W" : "E";
    }
}
