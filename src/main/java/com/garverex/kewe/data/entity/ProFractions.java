/*
 * Groups four ProFractionsItem values keyed by 1, 3, 6 and 12 months; plain data only.
 */
package com.garverex.kewe.data.entity;

public class ProFractions {
    public ProFractionsItem months_1;

    public ProFractionsItem months_3;

    public ProFractionsItem months_6;

    public ProFractionsItem months_12;

}
