/*
 * Holds a list of Activity records and an int size field that is set on its own, not derived from
 * the list.
 */
package com.garverex.kewe.data.response;

import com.garverex.kewe.data.entity.Activity;

import java.util.List;

public class ActivityResponse {
    public int size;
    public List<Activity> records;
}
