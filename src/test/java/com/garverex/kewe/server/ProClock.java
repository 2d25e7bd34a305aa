package com.garverex.kewe.server;

/** Time passing for the API replacement's Kewe Pro subscriptions (it has no endpoint for that). */
public final class ProClock {
    private ProClock() {
    }

    /** The subscriptions that this user holds began that many days earlier. */
    public static void subscribedDaysAgo(String userId, int days) {
        for (Db.Sub s : KeweServer.db.subs) {
            if (String.valueOf(s.user).equals(userId)) {
                s.start -= days * Db.DAY;
            }
        }
    }
}
