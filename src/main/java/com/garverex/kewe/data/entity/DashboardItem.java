/*
 * Holds the display strings and trend flags for one dashboard figure, plus a list of past values.
 */
package com.garverex.kewe.data.entity;

import java.util.List;

public class DashboardItem {

    public String title;
    public String amount;
    public boolean stagnation;
    public boolean uptrend;
    public String change;
    public String subtitle;
    public List<Float> history;

}
