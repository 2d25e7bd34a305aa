/*
 * Holds one user profile, both as an ORMLite row in the users table and as a Gson-mapped object,
 * with getters that derive display values from the raw fields. Only fields marked @DatabaseField
 * become columns; the counters, location, pro flags, photos and stories live only in memory.
 * Avatar and name getters fall back through several fields in a fixed order, and the story getters
 * scan the stories list for the first match. Identity rests on userId alone.
 */
package com.garverex.kewe.data.entity;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.garverex.kewe.R;
import com.garverex.kewe.util.Utils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@DatabaseTable(tableName = "users")
public class User implements Serializable {

    private static final long serialVersionUID = 0L;

    /**
     * Values held in followState; isPrivate treats only FOLLOW_STATE_FOLLOWING as granting access,
     * so a requested follow still counts as private.
     */
    public static final int FOLLOW_STATE_NOT_FOLLOWING = 0;
    public static final int FOLLOW_STATE_FOLLOWING = 1;
    public static final int FOLLOW_STATE_REQUESTED = 2;

    public static final String AVATAR_URL = "http://api.example/profile_image/";
    private static final String CHAT_HOST = "chat.messenger.example";

    public User() {

    }

    public User(final String userId) {
        this.userId = userId;
    }

    /**
     * Primary key of the users table; equals and hashCode compare this field alone.
     */
    @DatabaseField(id = true)
    public String userId;
    @DatabaseField
    public String userThumbUrl;
    @DatabaseField
    public String username;
    @DatabaseField
    public String aboutMe;
    @DatabaseField
    public String avatar;
    @DatabaseField
    public String bigImage;
    @DatabaseField
    public String twitterId;
    @DatabaseField
    public String facebookId;
    @DatabaseField
    public String accessToken;

    @DatabaseField
    public boolean userBlocked;
    @DatabaseField
    public String usertype;
    public int userDrawingCount;
    public int userGalleryCount;
    public int userNoteCount;
    public int userProCount;
    public float distance;
    public double latitude;
    public double longitude;

    public boolean isTrialEligible;

    public boolean isProSubscriber;

    public boolean isLoggedUserProSubscribed;

    public boolean isProMember;
    public boolean isProEligible;
    public boolean canProResubscribe;
    public boolean isHiddenForMe;
    public SubscriptionInfo subscriptionInfo;
    @DatabaseField
    public boolean subscribed;

    @DatabaseField
    public boolean allowMessageReplies;
    @DatabaseField
    public boolean blocked;
    @DatabaseField
    public Date expireTime;
    @DatabaseField
    public int followers;
    @DatabaseField
    public int following;
    @DatabaseField
    public int followState;
    public boolean me;

    @DatabaseField
    public String jabberUsername;
    @DatabaseField
    public String jabberPassword;
    @DatabaseField
    public String chatServerIp;
    public List<Post> photos;

    public Date lastStoryDate;
    public List<Story> stories;

    public boolean hasCustomProBackgroundImage;
    @DatabaseField
    public String proBackgroundImageUrl;
    public String website;
    public String email;
    @DatabaseField
    public Privacy privacy;
    public Gender gender;

    public String bubbleColor;
    public int feedCount;
    public int proSubscriberCount;
    @DatabaseField
    public String imageCdnUrl;
    @DatabaseField
    public String name;
    public String paypalEmail;

    public static String getAvatarUrl(final String jabberUsername) {
        return AVATAR_URL + jabberUsername;
    }

    public String getProfilePhotoUrl() {
        return AVATAR_URL + userId;
    }

    /**
     * A non-empty avatar wins; otherwise the profile image base is joined with userId, then
     * username, then jabberUsername, and null comes back when all are missing. With avatar "" and
     * userId "u9" the result is the base plus "u9".
     */
    public String getAvatarUrl() {
        return !TextUtils.isEmpty(avatar) ? avatar : userId != null ? getAvatarUrl(userId) : username != null ? getAvatarUrl(username) : jabberUsername != null ? getAvatarUrl(jabberUsername) : null;
    }

    /**
     * Prefers username; otherwise walks jabberUsername from its end to the first non-digit and
     * keeps everything up to it, so "anna42" gives "anna". An all-digit or empty jabberUsername,
     * or both fields null, yields null.
     */
    public String getUsername() {
        String result = null;

        if(username != null) {
            result = username;
        }
        else {
            if(jabberUsername != null) {
                // Strip the trailing digits from the jabber username
                for(int i = jabberUsername.length() - 1; i >= 0; i--) {
                    if(jabberUsername.charAt(i) < '0' || jabberUsername.charAt(i) > '9') {
                        result = jabberUsername.substring(0, i + 1);
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Null stays null; otherwise the text goes through Utils.unescapeText and is trimmed on each
     * call, leaving the stored field untouched.
     */
    public String getAboutMe() {
        if(aboutMe == null) {
            return null;
        }

        return Utils.unescapeText(aboutMe).trim();
    }

    /**
     * Exact, case-sensitive match; "VerifiedArchetypal" counts here but not in isAdopter, which
     * accepts only "Archetypal".
     */
    public boolean isVerified() {
        return usertype != null && (usertype.equals("Verified") || usertype.equals("VerifiedArchetypal"));
    }

    public boolean isAdopter() {
        return usertype != null && usertype.equals("Archetypal");

    }

    public boolean hasConnectedAccounts() {
        return !TextUtils.isEmpty(facebookId) || !TextUtils.isEmpty(twitterId);
    }

    /**
     * A blocked user is always private; otherwise privacy must be PRIVATE and the state not
     * following. A null privacy never equals PRIVATE, so it reads as public.
     */
    public boolean isPrivate() {
        return (Privacy.PRIVATE.equals(privacy) && followState != FOLLOW_STATE_FOLLOWING) || blocked;
    }

    public String getJid() {
        return getJid(jabberUsername);
    }

    public static String getJid(final String jabberUserName) {
        return jabberUserName + "@" + CHAT_HOST;
    }

    /**
     * A null or empty name falls back to the raw username field, not to getUsername, so no digit
     * stripping happens here.
     */
    public String getName() {
        return TextUtils.isEmpty(name) ? username : name;
    }

    public boolean hasAvatar() {
        return !TextUtils.isEmpty(avatar);
    }

    public int getDefaultAvatar(final Resources resources) {
        return getDefaultAvatar(userId, resources);
    }

    /**
     * Uses the last character of userId as a digit index into chat_badges, so "u7" picks entry 7
     * and a null userId picks entry 0. An entry without a resource gives user_large. The
     * TypedArray is recycled after the read to release it.
     */
    public static int getDefaultAvatar(final String userId, final Resources resources) {
        int index = 0;

        if(userId != null) {
            index = userId.charAt(userId.length() - 1) - '0';
        }

        final TypedArray chatBadges = resources.obtainTypedArray(R.array.chat_badges);

        int avatar = chatBadges.getResourceId(index, R.drawable.user_large);

        chatBadges.recycle();

        return avatar;
    }

    public boolean hasStory() {
        return stories != null && stories.size() > 0;
    }

    public boolean hasNewStory() {
        return getNewStory() != null;
    }

    public boolean hasPendingStory() {
        return getPendingStory() != null;
    }

    /**
     * Returns the first story in list order whose viewed flag is false, or null for a null or
     * fully viewed list; hasNewStory only tests this for null.
     */
    public Story getNewStory() {
        if(stories == null) {
            return null;
        }

        for(Story story : stories) {
            if(!story.viewed) {
                return story;
            }
        }

        return null;
    }

    /**
     * Same scan as getNewStory, matching the first story flagged pending.
     */
    public Story getPendingStory() {
        if(stories == null) {
            return null;
        }

        for(Story story : stories) {
            if(story.pending) {
                return story;
            }
        }

        return null;
    }

    /**
     * Users match when both ids are equal or both are null; other types never match. hashCode
     * gives 0 for a null id to stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        if(!(o instanceof User)) {
            return false;
        }
        final User user = (User) o;
        return userId != null && user.userId != null? userId.equals(user.userId) : (userId == null && user.userId == null);
    }

    @Override
    public int hashCode() {
        return userId != null ? userId.hashCode() : 0;
    }

    public enum Gender {
        Male,
        Female,
        /**
         * Gson writes Unknown as an empty string and reads an empty string back as Unknown.
         */
        @SerializedName("")
        Unknown;

        /**
         * 0 maps to Male, 2 to Female, and any other value, including 1, to Unknown.
         */
        public static Gender valueOf(final int gender) {
            switch (gender) {
                case 0:
                    return Male;
                case 2:
                    return Female;
                default:
                    return Unknown;
            }
        }
    }

    public enum Privacy {
        PRIVATE,
        PUBLIC
    }

}
