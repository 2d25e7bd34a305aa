/*
 * Holds one activity-feed entry in public fields, with a null-safe check of the recipient and
 * unescaping of the comment text.
 */
package com.garverex.kewe.data.entity;

import java.util.Date;

import org.apache.commons.lang3.StringEscapeUtils;

public class Activity {

    public String id;
    public String fromUsername;
    public String fromName;
    public String toName;
    public String toUsername;
    public String toUserId;
    public Type type;
    public String teasertext;
    public String comment;
    public String text;
    public String thumbnail;
    public String userId;
    public String onId;
    public Date created;
    public String avatar;
    public Privacy privacy;
    public boolean isHiddenPost;

    /**
     * Returns false when toUserId is null, and also for a null argument, because
     * String.equals(null) is false.
     */
    public boolean isToUserId(String userId) {
        return toUserId != null && toUserId.equals(userId);
    }

    /**
     * Turns the Java escape sequences stored in comment, such as backslash-n or backslash-u00e9,
     * into the real characters.
     */
    public String getUnescapedComment() {
        return StringEscapeUtils.unescapeJava(comment);
    }

    public String getFromName() {
        return fromName;
    }

    public String getToName() {
        return toName;
    }

    public enum Type {
        FOLLOW, MENTION, MENTION_COMMENT, LIKE, COMMENT, REKE, GENERIC, ANNOUNCEMENT
    }

    public enum Privacy {
        PUBLIC, PRIVATE
    }

}
