/*
 * Plain holder for a place's name, address, city, country and coordinates.
 */
package com.garverex.kewe.data.entity;

public class Venue {

    public String country;
    public String locationName;
    public String address;
    public String city;
    public boolean isFsq;
    public double longitude;
    public double latitude;

}
