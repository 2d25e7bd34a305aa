/*
 * Pairs a purchase token with a subscription id, both as strings.
 */
package com.garverex.kewe.data.request;

public class SubscribeBody {
    public String purchaseToken;
    public String subscriptionId;
}
