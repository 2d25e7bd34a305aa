/*
 * Groups three DashboardItem values with four float distribution values; it holds data only.
 */
package com.garverex.kewe.data.entity;

public class Dashboard {

    public DashboardItem revenue;
    public float distributionOne;
    public float distributionHalf;
    public float distributionThird;
    public float distributionOther;
    public DashboardItem trialFollowers;
    public DashboardItem proFollowers;

}
