/*
 * Lists the subscription tiers, each with a title string resource, a store SKU, an access value
 * and a trial flag. fromSku maps a SKU string back to its tier.
 */
package com.garverex.kewe.data.entity;

import com.garverex.kewe.R;

public enum SubscriptionTier {

    ONE(R.string.kewe_pro_1, "kewe.pro.1.month", 1, false),
    TWENTY_FOUR(R.string.kewe_pro_24, "kewe.pro.24.month", 24, true),
    SIXTY(R.string.kewe_pro_60, "kewe.pro.60.month", 60, true);

    public int titleRes;

    public String sku;

    /**
     * Number given in the tier's SKU: 1, 24 or 60.
     */
    public int access;

    public boolean trial;

    SubscriptionTier(int titleRes, String sku, int access, boolean trial) {
        this.titleRes = titleRes;
        this.sku = sku;
        this.access = access;
        this.trial = trial;
    }

    /**
     * Compares against each tier's SKU in order; an unknown SKU or null returns null, so callers
     * must check for it.
     */
    public static SubscriptionTier fromSku(String sku) {
        for (SubscriptionTier tier : values()) {
            if (tier.sku.equals(sku)) {
                return tier;
            }
        }
        return null;
    }
}
