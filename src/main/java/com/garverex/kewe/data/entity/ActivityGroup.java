/*
 * Groups activities in a list, either wrapping a given list or starting a new one from a single
 * activity, and reads its first and last entries.
 */
package com.garverex.kewe.data.entity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityGroup {

    private List<Activity> activities;

    /**
     * Keeps the caller's own list, so later addActivity calls change that list too.
     */
    public ActivityGroup(List<Activity> activities) {
        this.activities = activities;
    }

    public ActivityGroup(Activity activity) {
        this.activities = new ArrayList<>();
        activities.add(activity);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public List<Activity> getActivities() {
        return activities;
    }

    /**
     * Reads the last element's created date, which is the oldest only if entries are kept newest
     * first. On an empty list this throws IndexOutOfBoundsException, and so does getFirstActivity.
     */
    public Date getOldestCreated() {
        return activities.get(activities.size() - 1).created;
    }

    public Activity getFirstActivity() {
        return activities.get(0);
    }

}
