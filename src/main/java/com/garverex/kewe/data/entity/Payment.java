/*
 * Holds revenue with its change as an absolute value and as a percentage.
 */
package com.garverex.kewe.data.entity;

public class Payment {

    public double revenue;
    public double change;
    public double changePercentage;

}
