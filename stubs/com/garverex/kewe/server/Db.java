/*
 * Stand-in for the app's REST backend: its in-memory state (accounts, tokens, posts, comments,
 * likes, follows, events, stories, stickers, music, chat archive, pro subscriptions, uploads) and
 * the JSON forms of its records as the app's Gson reads them (snake_case, 0/1 booleans, ISO dates).
 */
package com.garverex.kewe.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.garverex.kewe.server.KeweServer.base;
import static com.garverex.kewe.server.KeweServer.obj;

final class Db {

    static final long DAY = 24L * 60 * 60 * 1000;

    static final class Blob {
        final byte[] bytes;
        final String type;

        Blob(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    static final class Acct {
        int id;
        String username, name, email, password, token, avatar, aboutMe, website, bubbleColor;
        String fbToken, googleToken, facebookId, twitterId, jabberUser, jabberPass, paypalEmail;
        String proBackground, sku, platform, usertype = "Regular", replies = "ALLOW_FOLLOWERS";
        boolean isPrivate, proMember, proSubscriber, gdpr;
        int keys;
        long created = System.currentTimeMillis(), activityReadAt, followingReadAt;
        Double lat, lon;
        final Set<Integer> following = new LinkedHashSet<>(), requests = new LinkedHashSet<>();
        final Set<Integer> blocked = new HashSet<>(), hiddenSuggest = new HashSet<>();
        final Set<Integer> storyHidden = new LinkedHashSet<>(), notify = new HashSet<>();
        final Set<String> archive = new LinkedHashSet<>();
        final Set<Integer> savedAlbums = new LinkedHashSet<>(), savedSongs = new LinkedHashSet<>();
        final Set<Integer> followedArtists = new LinkedHashSet<>(), removedPacks = new HashSet<>();
        final Set<Integer> unlockedPacks = new HashSet<>();
        final List<Integer> played = new ArrayList<>();
        final Map<String, String> settings = new LinkedHashMap<>();
        final List<JsonObject> pushes = new ArrayList<>();
    }

    static final class Post {
        int id, owner;
        Integer original;
        String type, text, image, thumb, strokes, location, lat, lon;
        long time = System.currentTimeMillis();
        boolean pro;
        JsonElement tags;
        JsonObject embed;
        final Set<Integer> likes = new LinkedHashSet<>(), rekers = new LinkedHashSet<>();
        final Set<Integer> reporters = new HashSet<>();
    }

    static final class Comment {
        int id, post, owner;
        String text;
        long time = System.currentTimeMillis();
        final Set<Integer> reporters = new HashSet<>();
    }

    /** One line of the activity feed: actor `from` did `type` to user `to` (on post `post`). */
    static final class Event {
        int id, from, to;
        Integer post;
        String type, comment;
        long time = System.currentTimeMillis();
    }

    static final class Story {
        int id, owner;
        String type, url, thumb, drawing;
        JsonArray overlays = new JsonArray();
        long time = System.currentTimeMillis();
        final Map<Integer, Long> views = new LinkedHashMap<>();
        final Set<Integer> reporters = new HashSet<>();
    }

    /** A pro subscription: `user` spends a key on pro member `member`. */
    static final class Sub {
        int user, member;
        long start = System.currentTimeMillis(), end;
        boolean trial;
    }

    static final class Playlist {
        int id, owner;
        String name;
        final List<Integer> songs = new ArrayList<>();
    }

    /**
     * Every record lives only in these in-memory maps and lists, so all accounts, sessions and
     * posts are lost when the process ends.
     */
    final Map<Integer, Acct> users = new LinkedHashMap<>();
    /**
     * Session tokens have no expiry here; a token stays valid until logout, token renewal or a new
     * login replaces it.
     */
    final Map<String, Acct> tokens = new HashMap<>();
    final Map<Integer, Post> posts = new LinkedHashMap<>();
    final Map<Integer, Comment> comments = new LinkedHashMap<>();
    final List<Event> events = new ArrayList<>();
    final Map<Integer, Story> stories = new LinkedHashMap<>();
    final List<Sub> subs = new ArrayList<>();
    final Map<Integer, JsonObject> attachments = new HashMap<>();
    final List<JsonObject> venues = new ArrayList<>();
    final Map<Integer, Integer> reportedUsers = new HashMap<>();
    final Map<String, Blob> files = new HashMap<>();
    final Map<Integer, Playlist> playlists = new LinkedHashMap<>();
    private int seq = 1000;

    int next() {
        return ++seq;
    }

    /** Keeps an upload and returns the URL that serves it back. */
    synchronized String store(byte[] bytes, String mime, String fileName) {
        int dot = fileName.lastIndexOf('.');
        String name = "u" + next() + (dot >= 0 ? fileName.substring(dot) : "");
        files.put(name, new Blob(bytes, mime));
        return base + "/files/" + name;
    }

    synchronized Blob file(String name) {
        return files.get(name);
    }

    // ---- look-ups ----

    Acct user(String idOrName) {
        Acct u = users.get(KeweServer.toInt(idOrName));
        if (u == null) {
            for (Acct a : users.values()) {
                if (a.username.equalsIgnoreCase(idOrName)) {
                    return a;
                }
            }
            throw KeweServer.notFound("User");
        }
        return u;
    }

    Acct byHandle(String handle) {
        for (Acct a : users.values()) {
            if (handle != null && (handle.equalsIgnoreCase(a.username) || handle.equalsIgnoreCase(a.email))) {
                return a;
            }
        }
        return null;
    }

    Acct byJabber(String jabberUser) {
        for (Acct a : users.values()) {
            if (a.jabberUser.equalsIgnoreCase(jabberUser)) {
                return a;
            }
        }
        return null;
    }

    /** A post by its id, or by its share id (the id in base 36, as a shared link carries it). */
    Post post(String id) {
        Post p = posts.get(KeweServer.toInt(id));
        if (p == null && id.matches("[0-9a-z]{1,6}")) {
            p = posts.get(Integer.parseInt(id, 36));
        }
        if (p == null) {
            throw KeweServer.notFound("Post");
        }
        return p;
    }

    List<Acct> followers(Acct u) {
        List<Acct> list = new ArrayList<>();
        for (Acct a : users.values()) {
            if (a.following.contains(u.id)) {
                list.add(a);
            }
        }
        return list;
    }

    List<Acct> accts(Iterable<Integer> ids) {
        List<Acct> list = new ArrayList<>();
        for (Integer id : ids) {
            if (users.containsKey(id)) {
                list.add(users.get(id));
            }
        }
        return list;
    }

    boolean blockedEither(Acct a, Acct b) {
        return a != null && b != null && (a.blocked.contains(b.id) || b.blocked.contains(a.id));
    }

    /** Whether viewer may see owner's content: not blocked, and public, followed or oneself. */
    boolean canSee(Acct viewer, Acct owner) {
        if (blockedEither(viewer, owner)) {
            return false;
        }
        return !owner.isPrivate || viewer != null && (viewer.id == owner.id || viewer.following.contains(owner.id));
    }

    boolean canSee(Acct viewer, Post p) {
        return canSee(viewer, users.get(p.owner)) && (viewer == null || !p.reporters.contains(viewer.id));
    }

    Sub activeSub(int user, int member) {
        for (Sub s : subs) {
            if (s.user == user && s.member == member && s.end == 0) {
                return s;
            }
        }
        return null;
    }

    int keysUsed(Acct u) {
        int n = 0;
        for (Sub s : subs) {
            n += s.user == u.id && s.end == 0 ? 1 : 0;
        }
        return n;
    }

    /** Kewe Pro membership is open to users who have posted a photo or a drawing. */
    boolean proEligible(Acct u) {
        for (Post p : posts.values()) {
            if (p.owner == u.id && p.original == null && p.image != null) {
                return !u.proMember;
            }
        }
        return false;
    }

    void event(Acct from, Acct to, String type, Post post, String comment) {
        if (to == null || from.id == to.id) {
            return;
        }
        Event e = new Event();
        e.id = next();
        e.from = from.id;
        e.to = to.id;
        e.type = type;
        e.post = post == null ? null : post.id;
        e.comment = comment;
        events.add(e);
    }

    /** MENTION events for every @username in a text. */
    void mentions(Acct from, String text, Post post, String type) {
        if (text == null) {
            return;
        }
        Matcher m = Pattern.compile("@([A-Za-z0-9_.]+)").matcher(text);
        while (m.find()) {
            Acct to = byHandle(m.group(1));
            if (to != null) {
                event(from, to, type, post, text);
            }
        }
    }

    // ---- JSON forms ----

    /** A User as the app reads it; `viewer` decides the relation fields and the own-account fields. */
    JsonObject user(Acct u, Acct viewer) {
        boolean self = viewer != null && viewer.id == u.id;
        int[] counts = new int[4];
        for (Post p : posts.values()) {
            if (p.owner == u.id && p.original == null) {
                counts[p.pro ? 3 : p.strokes != null ? 2 : "text".equals(p.type) ? 1 : 0]++;
            }
        }
        long lastStory = 0;
        for (Story s : stories.values()) {
            lastStory = s.owner == u.id ? Math.max(lastStory, s.time) : lastStory;
        }
        int subscribers = 0;
        for (Sub s : subs) {
            subscribers += s.member == u.id && s.end == 0 ? 1 : 0;
        }
        boolean proSubscribed = viewer != null && activeSub(viewer.id, u.id) != null;
        boolean everSubscribed = false;
        for (Sub s : subs) {
            everSubscribed |= viewer != null && s.user == viewer.id && s.member == u.id;
        }
        int followState = viewer == null ? 0 : viewer.following.contains(u.id) ? 1 : u.requests.contains(viewer.id) ? 2 : 0;
        JsonObject o = obj("user_id", String.valueOf(u.id), "username", u.username, "name", u.name,
                "avatar", u.avatar, "big_image", u.avatar, "user_thumb_url", u.avatar,
                "about_me", u.aboutMe, "website", u.website, "usertype", u.usertype,
                "privacy", u.isPrivate ? "PRIVATE" : "PUBLIC", "bubble_color", u.bubbleColor,
                "facebook_id", u.facebookId, "twitter_id", u.twitterId, "jabber_username", u.jabberUser,
                "followers", followers(u).size(), "following", u.following.size(), "follow_state", followState,
                "me", self, "user_blocked", viewer != null && viewer.blocked.contains(u.id),
                "blocked", viewer != null && u.blocked.contains(viewer.id),
                "user_gallery_count", counts[0], "user_note_count", counts[1], "user_drawing_count", counts[2],
                "user_pro_count", counts[3], "feed_count", counts[0] + counts[1] + counts[2] + counts[3],
                "is_pro_member", u.proMember, "is_pro_subscriber", u.proSubscriber,
                "is_pro_eligible", proEligible(u), "is_trial_eligible", u.sku == null,
                "is_logged_user_pro_subscribed", proSubscribed,
                "can_pro_resubscribe", everSubscribed && !proSubscribed,
                "is_hidden_for_me", u.proMember && !self && !proSubscribed, "pro_subscriber_count", subscribers,
                "subscribed", viewer != null && viewer.notify.contains(u.id),
                "allow_message_replies", self || viewer != null && viewer.following.contains(u.id)
                        && !"OFF".equals(u.replies) && (!"ALLOW_FOLLOWBACKS".equals(u.replies) || u.following.contains(viewer.id)),
                "last_story_date", lastStory == 0 ? null : new Date(lastStory),
                "has_custom_pro_background_image", u.proBackground != null,
                "pro_background_image_url", u.proBackground);
        if (viewer != null && viewer.lat != null && u.lat != null) {
            o.add("latitude", new JsonPrimitive(u.lat));
            o.add("longitude", new JsonPrimitive(u.lon));
            o.add("distance", new JsonPrimitive(distance(viewer.lat, viewer.lon, u.lat, u.lon)));
        }
        if (self) {
            o.add("email", new JsonPrimitive(u.email));
            o.addProperty("paypal_email", u.paypalEmail);
            o.add("subscription_info", obj("keys_available_count", u.keys - keysUsed(u),
                    "keys_pending_count", 0, "keys_used_count", keysUsed(u), "is_trial", false,
                    "identifier", u.sku, "platform", u.platform));
        }
        return o;
    }

    /** The login answer: the own User with the session and the chat account. */
    JsonObject session(Acct u) {
        JsonObject o = user(u, u);
        o.addProperty("access_token", u.token);
        o.addProperty("jabber_password", u.jabberPass);
        return o;
    }

    List<JsonElement> users(List<Acct> list, Acct viewer) {
        List<JsonElement> out = new ArrayList<>();
        for (Acct a : list) {
            if (!blockedEither(a, viewer)) {
                out.add(user(a, viewer));
            }
        }
        return out;
    }

    JsonObject post(Post p, Acct viewer) {
        Acct u = users.get(p.owner);
        boolean hidden = p.pro && (viewer == null || viewer.id != p.owner && activeSub(viewer.id, p.owner) == null);
        Post orig = p.original == null ? null : posts.get(p.original);
        JsonObject o = obj("user_id", String.valueOf(u.id), "username", u.username, "name", u.name,
                "user", user(u, viewer), "activity_id", String.valueOf(p.id), "share_id", Integer.toString(p.id, 36),
                "thumbnail", p.thumb, "imageUrl", p.image, "drawing_url", p.strokes, "is_drawing", p.strokes != null,
                "text", p.text, "teasertext", p.text == null || p.text.length() < 100 ? p.text : p.text.substring(0, 100),
                "location_text", p.location, "lat", p.lat, "long", p.lon,
                "original_activity", orig == null ? null : post(orig, viewer), "embed_share", p.embed,
                "likes_count", p.likes.size(), "user_liked", viewer != null && p.likes.contains(viewer.id),
                "comments_count", commentCount(p), "visible", "public", "tags", p.tags, "date_time", new Date(p.time),
                "user_thumb_url", u.avatar, "reke_count", p.rekers.size(), "is_reke", orig != null,
                "is_hidden_post", hidden, "is_kewe_pro_post", p.pro);
        return o;
    }

    List<JsonElement> posts(List<Post> list, Acct viewer) {
        List<JsonElement> out = new ArrayList<>();
        for (Post p : list) {
            out.add(post(p, viewer));
        }
        return out;
    }

    int commentCount(Post p) {
        int n = 0;
        for (Comment c : comments.values()) {
            n += c.post == p.id ? 1 : 0;
        }
        return n;
    }

    JsonObject comment(Comment c) {
        Acct u = users.get(c.owner);
        return obj("id", String.valueOf(c.id), "user_id", String.valueOf(u.id), "username", u.username,
                "name", u.name, "comment", c.text, "date", new Date(c.time), "avatar", u.avatar, "caption", false,
                "usertype", u.usertype, "bubble_color", u.bubbleColor);
    }

    JsonObject event(Event e) {
        Acct from = users.get(e.from);
        Acct to = users.get(e.to);
        Post p = e.post == null ? null : posts.get(e.post);
        return obj("id", String.valueOf(e.id), "from_username", from.username, "from_name", from.name,
                "to_name", to.name, "to_username", to.username, "to_user_id", String.valueOf(to.id),
                "user_id", String.valueOf(from.id), "type", e.type, "comment", e.comment,
                "text", p == null ? null : p.text, "thumbnail", p == null ? null : p.thumb,
                "on_id", p == null ? null : String.valueOf(p.id), "created", new Date(e.time), "avatar", from.avatar,
                "privacy", from.isPrivate ? "PRIVATE" : "PUBLIC",
                "is_hidden_post", p != null && p.pro && activeSub(to.id, p.owner) == null && to.id != p.owner);
    }

    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
