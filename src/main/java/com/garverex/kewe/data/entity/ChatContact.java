/*
 * ORMLite-mapped chat contact keyed by its JID, storing roster state and a preview of the latest
 * message. The user id and username are not stored. They are parsed lazily from the JID with a
 * regex and cached, and the display name, avatar URLs and initials are derived from them.
 */
package com.garverex.kewe.data.entity;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jivesoftware.smack.roster.packet.RosterPacket;

@DatabaseTable(tableName = "chat_contacts")
public class ChatContact {

    @DatabaseField(id = true)
    public String jid;

    @DatabaseField
    public RosterPacket.ItemType subscriptionType; // To / From / Both / None

    @DatabaseField
    public RosterPacket.ItemStatus subscriptionStatus;

    @DatabaseField
    public boolean inRoster;

    @DatabaseField
    public String name;

    @DatabaseField
    public String avatar;

    @DatabaseField
    public Date mostRecentMessageTimestamp;

    @DatabaseField
    public String mostRecentMessageBody;

    @DatabaseField
    public boolean mostRecentMessageOutgoing;

    @DatabaseField
    public boolean archived;

    @DatabaseField
    public int unreadCount;

    @DatabaseField
    public String userThumbUrl;

    /**
     * Not persisted, like composing below; these two fields hold live state only.
     */
    public boolean available;

    /**
     * Indicates whether the contact is composing a new chat message.
     */
    public boolean composing;

    /**
     * Filled by parseJid on first use and never written to the database.
     */
    private String userId, username;

    public ChatContact() {

    }

    public ChatContact(String jid) {
        this.jid = jid;
    }

    /**
     * The check uses username as the cache flag because userId can stay null after a successful
     * parse. When the JID does not match, both stay null and every call parses again.
     */
    public String getUserId() {
        if (username == null)
            parseJid();
        return userId;
    }

    public String getUsername() {
        if (username == null)
            parseJid();
        return username;
    }

    /**
     * Falls back to the username when the JID carries no numeric part.
     */
    public String getUserIdOrUsername() {
        String userId = getUserId();
        return userId == null ? getUsername() : userId;
    }

    public String getAvatarUrl() {
        return User.getAvatarUrl(getUserIdOrUsername());
    }

    public String getJabberAvatarUrl() {
        return User.getAvatarUrl(getJabberUsername());
    }

    /**
     * Group 1 is lazy, so it takes the shortest prefix after which an optional underscore,
     * optional digits and the chat domain still match. A JID of "name_123" at the chat domain
     * gives username "name" and userId "123", while a plain "name" gives userId null.
     */
    private void parseJid() {

        final String REGEX = "(.+?)_?(\\d+)?@chat\\.messenger\\.example";
        Pattern pattern = Pattern.compile(REGEX);
        Matcher matcher = pattern.matcher(jid);

        if (matcher.find()) {
            username = matcher.group( 1 );
            userId = matcher.group( 2 );
        }

    }

    /**
     * Uses the stored name unless it is null or empty.
     */
    public String getName() {
        return !TextUtils.isEmpty(name) ? name : getUsername();
    }

    public String getJabberUsername() {
        return getJabberUsername(jid);
    }

    /**
     * Returns everything before "@" when the JID is on the chat domain, or null when it is not.
     */
    public static String getJabberUsername(String jid) {
        final String REGEX = "(.+)@chat\\.messenger\\.example";
        Pattern pattern = Pattern.compile(REGEX);
        Matcher matcher = pattern.matcher(jid);

        if (matcher.find()) {
            return matcher.group( 1 );
        }

        return null;
    }

    /**
     * Takes the first character of each word split on single spaces, skipping the empty words left
     * by repeated spaces, upper-cases them and keeps at most two: "red green blue" gives "RG".
     * Null or empty input returns null.
     */
    public static String getInitials(String str) {
        if(TextUtils.isEmpty(str)) return null;

        String[] words = str.split(" ");

        StringBuilder initials = new StringBuilder();

        for(String word : words) {
            if (word.isEmpty()) continue;
            initials.append(word.charAt(0));
        }

        String result = initials.toString().toUpperCase();
        int length = result.length();
        return result.substring(0, Math.min(2, length));
    }

}
