/*
 * Carries one double temperature, which is zero by default.
 */
package com.garverex.kewe.data.response;

public class WeatherResponse {
    public double temperature;
}
