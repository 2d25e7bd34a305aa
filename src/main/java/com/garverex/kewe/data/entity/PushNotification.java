/*
 * Describes an incoming push message with its numeric type code turned into a Type value, alert
 * text and badge count. The constructor sets only type, alert and badge; uid, activityId and
 * username are left for the caller to fill.
 */
package com.garverex.kewe.data.entity;

public class PushNotification {
    public String uid;
    public Type type;
    public String alert;
    public int badge;
    public String activityId;
    public String username;

    public PushNotification(int type, String alert, int badge) {
        this.type = Type.valueOf(type);
        this.alert = alert;
        this.badge = badge;
    }

    /**
     * Each constant carries the numeric code used in the payload; codes 1, 2 and 11 have no
     * constant.
     */
    public enum Type {

        NONE(0), COMMENT(3), LIKE(4), FOLLOW(5), MENTION(6), FOLLOW_REQUEST(7),
        MESSAGE(8), CHAT_REQUEST(9), FOLLOW_REQUEST_ACCEPTED(10), APP_LIVE(12), ANNOUNCEMENT(13),
        REKE(14), NEW_POST(15), PAYMENT(16), ELIGIBLE(17);

        private int aid;

        Type(int aid) {
            this.aid = aid;
        }

        public int getAid() {
            return aid;
        }

        /**
         * Linear search over the constants; any code with no match, such as 11 or -1, becomes NONE
         * instead of throwing.
         */
        public static Type valueOf(int aid) {
            for (Type type : values()) {
                if (type.getAid() == aid) {
                    return type;
                }
            }
            return NONE;
        }
    }
}
