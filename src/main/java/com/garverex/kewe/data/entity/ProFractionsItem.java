/*
 * Plain data holder of four float fractions named one, oneThird, half and other.
 */
package com.garverex.kewe.data.entity;

public class ProFractionsItem {
    public float one;

    public float oneThird;

    public float half;

    public float other;
}
