/*
 * Plain data holder for a beneficiary user id with a share value and a share count; it has no
 * behaviour.
 */
package com.garverex.kewe.data.entity;

public class ProFractionItem {
    public int beneficiaryUserId;

    public double share;

    public int shareCount;
}
