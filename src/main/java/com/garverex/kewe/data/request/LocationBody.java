/*
 * Holds a named location; latitude and longitude default to zero when unset.
 */
package com.garverex.kewe.data.request;

public class LocationBody {
    public String name;
    public double latitude;
    public double longitude;
}
