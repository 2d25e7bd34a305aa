/*
 * Keeps one process-wide count of pending notifications for each aid, with the holder created on
 * the first getInstance call. addNotification increments a count, getNotificationsCount reads it,
 * and clearNotifications removes it, after which it reads as 0 again.
 */
package com.garverex.kewe.gcm;

import android.util.SparseIntArray;

public class GlobalNotificationsState {

    private static GlobalNotificationsState INSTANCE;

    private SparseIntArray mPendingNotifications = new SparseIntArray();

    private GlobalNotificationsState() {
    }

    public static GlobalNotificationsState getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new GlobalNotificationsState();
        }
        return INSTANCE;
    }

    public void addNotification(int aid) {
        // SparseIntArray.get returns 0 for an aid that was never added, so the first add stores 1,
        // the second stores 2, and so on.
        int count = mPendingNotifications.get(aid);
        mPendingNotifications.put(aid, count + 1);
    }

    public int getNotificationsCount(int aid) {
        return mPendingNotifications.get(aid);
    }

    public void clearNotifications(int aid) {
        mPendingNotifications.delete(aid);
    }
}
