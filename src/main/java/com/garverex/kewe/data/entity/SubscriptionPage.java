/*
 * Plain data holder for one page's title, subtitle and image Drawable.
 */
package com.garverex.kewe.data.entity;

import android.graphics.drawable.Drawable;

public class SubscriptionPage {

    public String title;

    public String subtitle;

    public Drawable image;
}
