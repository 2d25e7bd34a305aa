/*
 * Plain data holder for one day of statistics: the day key, creation date, summed share, revenue
 * and subscriber counts for a beneficiary.
 */
package com.garverex.kewe.data.entity;

import java.util.Date;

public class ProStatsItem  {
    public String yearDay;

    public Date createdAt;

    public double sumShare;

    public int beneficiaryUserId;

    public double dayRevenue;

    public int subscriberCount;

    public int trialSubscriberCount;

}
