/*
 * Plain data holder for subscription state: key counts, trial flag, expiry date, identifier and
 * platform.
 */
package com.garverex.kewe.data.entity;

import java.util.Date;

public class SubscriptionInfo {

    public int keysAvailableCount;

    public int keysPendingCount;

    public int keysUsedCount;

    public boolean isTrial;

    public Date expiresAt;

    public String identifier;

    public String platform;
}
