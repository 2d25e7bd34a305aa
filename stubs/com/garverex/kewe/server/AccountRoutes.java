/*
 * Stand-in for the app's REST backend: accounts (signup, login, sessions, the chat account on the
 * local ejabberd), profiles and settings, and people (follows, requests, blocks, reports,
 * suggestions, friend finding, search, look-around, the activity feed).
 */
package com.garverex.kewe.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.garverex.kewe.server.Db.Acct;
import com.garverex.kewe.server.Db.Event;
import com.garverex.kewe.server.KeweServer.ApiException;
import com.garverex.kewe.server.KeweServer.Req;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import static com.garverex.kewe.server.KeweServer.db;
import static com.garverex.kewe.server.KeweServer.error;
import static com.garverex.kewe.server.KeweServer.msg;
import static com.garverex.kewe.server.KeweServer.obj;
import static com.garverex.kewe.server.KeweServer.on;
import static com.garverex.kewe.server.KeweServer.page;
import static com.garverex.kewe.server.KeweServer.records;
import static com.garverex.kewe.server.KeweServer.str;

final class AccountRoutes {

    static final String CHAT_DOMAIN = "chat.messenger.example";
    private static final String[] SETTINGS = {"follow_requests_notification", "connections_notification",
            "followers_notification", "rekes_notification", "likes_notification", "comments_notification",
            "around_me_timeout"};

    private AccountRoutes() {
    }

    static void register() {
        on("POST", "/signup", AccountRoutes::signup);
        on("POST", "/login", AccountRoutes::login);
        on("POST", "/logout", r -> {
            db.tokens.remove(r.token);
            return msg("Logged out");
        });
        on("GET", "/tokenrenew", r -> {
            Acct u = db.tokens.remove(r.q("token"));
            if (u == null) {
                throw error(401, "ERR_UNAUTHORIZED", "The session has expired");
            }
            return newSession(u);
        });
        // No email is sent from here; the reset is only recorded as a push entry on the account,
        // whatever the reply message says.
        on("POST", "/resetpassword", r -> {
            Acct u = db.byHandle(r.s("userhandle"));
            if (u == null) {
                throw new ApiException(404, "ERR_USERHANDLE", "No account with this username or email", "userhandle");
            }
            u.pushes.add(obj("type", "reset_password", "email", u.email));
            return msg("We sent a link to reset your password to " + u.email);
        });
        on("GET", "/terms", r -> obj("gdpr_accepted", r.me().gdpr));
        on("POST", "/terms/accept", r -> {
            r.me().gdpr = true;
            return msg("Terms accepted");
        });
        on("GET", "/profile", r -> db.user(r.me(), r.me()));
        on("GET", "/profile/settings", r -> {
            JsonObject o = obj("user_id", String.valueOf(r.me().id), "chat_request", 1);
            for (String key : SETTINGS) {
                o.addProperty(key, r.me().settings.getOrDefault(key, key.equals("around_me_timeout") ? "24" : "on"));
            }
            return o;
        });
        on("POST", "/profile/update", AccountRoutes::updateProfile);
        on("GET", "/validateusername", r -> {
            String problem = usernameProblem(r.q("username"), r.me());
            return obj("valid", problem == null, "message", problem);
        });
        on("GET", "/profile/jabber/{name}", r -> {
            Acct u = db.byJabber(r.p("name"));
            if (u == null) {
                throw KeweServer.notFound("User");
            }
            return db.user(u, r.me());
        });
        on("POST", "/profile/jabber/translate", r -> {
            JsonObject out = new JsonObject();
            JsonElement names = r.body.get("jabber_usernames");
            for (JsonElement name : names == null ? new JsonArray() : names.getAsJsonArray()) {
                Acct u = db.byJabber(name.getAsString());
                if (u != null && !db.blockedEither(u, r.me())) {
                    out.add(name.getAsString(), obj("name", u.name == null ? u.username : u.name,
                            "avatar", u.avatar, "user_thumb_url", u.avatar));
                }
            }
            return out;
        });
        on("GET", "/profile/{user_id}", r -> {
            Acct u = db.user(r.p("user_id"));
            if (u.blocked.contains(r.me().id)) {
                throw KeweServer.notFound("User");
            }
            return db.user(u, r.me());
        });

        on("POST", "/follow/{user_id}", r -> {
            Acct me = r.me();
            Acct u = db.user(r.p("user_id"));
            if (db.blockedEither(me, u) || me.id == u.id) {
                throw error(403, "ERR_FOLLOW", "You can't follow this user");
            }
            if (u.isPrivate && !me.following.contains(u.id)) {
                u.requests.add(me.id);
            } else if (me.following.add(u.id)) {
                db.event(me, u, "FOLLOW", null, null);
            }
            return obj("follow_request_count", u.requests.contains(me.id) ? 1 : 0);
        });
        on("POST", "/unfollow/{user_id}", r -> {
            Acct u = db.user(r.p("user_id"));
            boolean removed = r.me().following.remove(u.id) | u.requests.remove(r.me().id);
            return obj("unfollow_count", removed ? 1 : 0);
        });
        on("GET", "/followrequestlist", r -> {
            JsonArray a = new JsonArray();
            db.users(db.accts(r.me().requests), r.me()).forEach(a::add);
            return a;
        });
        on("POST", "/answerfollowrequest", r -> {
            Acct me = r.me();
            boolean accept = "true".equals(r.s("accept")) || "1".equals(r.s("accept"));
            int accepted = 0;
            for (JsonElement id : r.body.getAsJsonArray("user_ids")) {
                Acct u = db.users.get(KeweServer.toInt(id.getAsString()));
                if (u != null && me.requests.remove(u.id) && accept) {
                    u.following.add(me.id);
                    db.event(u, me, "FOLLOW", null, null);
                    accepted++;
                }
            }
            return obj("message", accept ? "Accepted" : "Declined", "follow_accepted", accepted);
        });
        on("GET", "/followerlist/{user_id}", r -> people(r, db.followers(db.user(r.p("user_id")))));
        on("GET", "/followinglist/{user_id}", r -> {
            Acct u = db.user(r.p("user_id"));
            return people(r, db.accts(u.following));
        });
        on("POST", "/blockuser/{user_id}", r -> {
            Acct me = r.me();
            Acct u = db.user(r.p("user_id"));
            me.blocked.add(u.id);
            me.following.remove(u.id);
            u.following.remove(me.id);
            me.requests.remove(u.id);
            u.requests.remove(me.id);
            return msg("User blocked");
        });
        on("POST", "/blockuser/{user_id}/unblock", r -> {
            r.me().blocked.remove(db.user(r.p("user_id")).id);
            return msg("User unblocked");
        });
        on("POST", "/reportuser", r -> {
            r.me();
            db.reportedUsers.merge(db.user(r.s("user_id")).id, 1, Integer::sum);
            return msg("Thank you for your report");
        });
        on("POST", "/subscribe/{username}", r -> {
            r.me().notify.add(db.user(r.p("username")).id);
            return msg("Subscribed");
        });
        on("DELETE", "/subscribe/{username}", r -> {
            r.me().notify.remove(db.user(r.p("username")).id);
            return msg("Unsubscribed");
        });

        on("GET", "/suggested", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (Acct u : suggestions(r.me(), false)) {
                JsonObject o = db.user(u, r.me());
                o.add("photos", KeweServer.json(db.posts(FeedRoutes.latestImages(u, r.me(), 3), r.me())));
                out.add(o);
            }
            return records(out);
        });
        on("GET", "/suggest/friends", r -> {
            List<JsonElement> groups = new ArrayList<>();
            group(groups, "Friends of your friends", suggestions(r.me(), true), r.me());
            List<Acct> popular = suggestions(r.me(), false);
            popular.removeAll(suggestions(r.me(), true));
            group(groups, "Popular on Kewe", popular, r.me());
            return obj("records", groups);
        });
        on("GET", "/friendsuggest", r -> obj(
                "suggestions_by_followers", records(db.users(suggestions(r.me(), true), r.me())),
                "suggestions_by_activity", records(db.users(suggestions(r.me(), false), r.me()))));
        on("POST", "/suggest/friends/{user_id}/hide", r -> {
            r.me().hiddenSuggest.add(db.user(r.p("user_id")).id);
            return msg("Suggestion hidden");
        });
        on("POST", "/friendsfind", r -> {
            List<String> contacts = strings(r.body, "contacts");
            List<String> fb = strings(r.body, "facebook_ids");
            List<String> tw = strings(r.body, "twitter_ids");
            List<Acct> found = new ArrayList<>();
            for (Acct u : db.users.values()) {
                if (u.id != r.me().id && (contacts.contains(u.email) || fb.contains(u.facebookId) || tw.contains(u.twitterId))) {
                    found.add(u);
                }
            }
            return records(db.users(found, r.me()));
        });
        on("GET", "/searchuser", r -> {
            String q = r.q("query") == null ? "" : r.q("query").toLowerCase();
            List<Acct> found = new ArrayList<>();
            for (Acct u : db.users.values()) {
                if (u.username.toLowerCase().contains(q) || u.name != null && u.name.toLowerCase().contains(q)) {
                    found.add(u);
                }
            }
            return records(db.users(page(found, 0, r.qi("limit", 20)), r.me()));
        });
        on("GET", "/lookaround", r -> {
            Acct me = r.me();
            me.lat = r.qd("lat");
            me.lon = r.qd("lon");
            List<Acct> near = new ArrayList<>();
            for (Acct u : db.users.values()) {
                if (u != me && u.lat != null && Db.distance(me.lat, me.lon, u.lat, u.lon) <= r.qd("radius")) {
                    near.add(u);
                }
            }
            near.sort(Comparator.comparingDouble(u -> Db.distance(me.lat, me.lon, u.lat, u.lon)));
            JsonArray a = new JsonArray();
            db.users(near, me).forEach(a::add);
            return a;
        });

        on("GET", "/activity", r -> activity(r, false));
        on("GET", "/activity/following", r -> activity(r, true));
        on("GET", "/activity/unreadcount", r -> {
            Acct me = r.me();
            int mine = 0;
            int following = 0;
            for (Event e : db.events) {
                mine += e.to == me.id && e.time > me.activityReadAt ? 1 : 0;
                following += e.to != me.id && me.following.contains(e.from) && e.time > me.followingReadAt ? 1 : 0;
            }
            return obj("unread_count", mine, "unread_count_following", following);
        });
    }

    private static Object signup(Req r) {
        String username = r.s("username");
        String problem = usernameProblem(username, null);
        if (problem != null) {
            throw new ApiException(400, "ERR_USERNAME", problem, "username");
        }
        String email = r.s("email");
        if (email == null || !email.contains("@")) {
            throw new ApiException(400, "ERR_EMAIL", "Please enter a valid email", "email");
        }
        if (db.byHandle(email) != null) {
            throw new ApiException(400, "ERR_EMAIL_TAKEN", "This email is already in use", "email");
        }
        String fb = r.s("fb_access_token");
        String google = r.s("google_id_token");
        String password = r.s("password");
        if ((password == null || password.length() < 6) && fb == null && google == null) {
            throw new ApiException(400, "ERR_PASSWORD", "The password needs at least 6 characters", "password");
        }
        Acct u = new Acct();
        u.id = db.next();
        u.username = username;
        u.name = r.s("name") == null ? username : r.s("name");
        u.email = email;
        u.password = password;
        u.fbToken = fb;
        u.googleToken = google;
        u.avatar = r.files.get("big_image");
        u.jabberUser = username.toLowerCase() + "_" + u.id;
        u.jabberPass = UUID.randomUUID().toString().replace("-", "");
        db.users.put(u.id, u);
        registerChatAccount(u.jabberUser, u.jabberPass);
        return newSession(u);
    }

    private static Object login(Req r) {
        String handle = r.s("userhandle");
        String fb = r.s("fb_access_token");
        String google = r.s("google_id_token");
        Acct u = null;
        if (handle != null) {
            u = db.byHandle(handle);
            if (u == null) {
                throw new ApiException(400, "ERR_USERHANDLE", "No account with this username or email", "userhandle");
            }
            if (u.password == null || !u.password.equals(r.s("password"))) {
                throw new ApiException(400, "ERR_PASSWORD", "The password is wrong", "password");
            }
            // A password login that carries a provider token links that provider to the account.
            u.fbToken = fb == null ? u.fbToken : fb;
            u.googleToken = google == null ? u.googleToken : google;
        } else {
            for (Acct a : db.users.values()) {
                if (fb != null && fb.equals(a.fbToken) || google != null && google.equals(a.googleToken)) {
                    u = a;
                }
            }
            if (u == null) {
                throw error(400, fb != null ? "ERR_FB_ACCOUNT_NOT_CONNECTED"
                        : google != null ? "ERR_GOOG_ACCOUNT_NOT_CONNECTED" : "ERR_USERHANDLE", "No account is connected");
            }
        }
        return newSession(u);
    }

    private static JsonObject newSession(Acct u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        db.tokens.put(u.token, u);
        return db.session(u);
    }

    /** Makes the chat account on the local ejabberd, if it is installed; a failure is ignored. */
    private static void registerChatAccount(String user, String password) {
        // The chat account is made only if an executable ejabberdctl is found on PATH or in
        // /usr/sbin; otherwise signup still succeeds and hands out chat credentials with no chat
        // account behind them.
        for (String dir : (System.getenv("PATH") + File.pathSeparator + "/usr/sbin").split(File.pathSeparator)) {
            File exe = new File(dir, "ejabberdctl");
            if (exe.canExecute()) {
                try {
                    Process p = new ProcessBuilder(exe.getPath(), "register", user, CHAT_DOMAIN, password)
                            .redirectErrorStream(true).start();
                    while (p.getInputStream().read() >= 0) {
                        // the output is of no use; only the exit code is
                    }
                    if (!p.waitFor(30, TimeUnit.SECONDS) || p.exitValue() != 0) {
                        System.err.println("ejabberdctl register " + user + " failed");
                    }
                } catch (Exception e) {
                    System.err.println("ejabberdctl register failed: " + e);
                }
                return;
            }
        }
    }

    private static String usernameProblem(String username, Acct me) {
        if (username == null || !username.matches("[A-Za-z0-9_.]{3,30}")) {
            return "Use 3 to 30 letters, digits, dots or underscores";
        }
        Acct other = db.byHandle(username);
        return other != null && other != me ? "This username is taken" : null;
    }

    private static Object updateProfile(Req r) {
        Acct me = r.me();
        JsonObject d = r.body.get("user_details") == null ? new JsonObject() : r.body.getAsJsonObject("user_details");
        if (str(d, "username") != null && !str(d, "username").equals(me.username)) {
            String problem = usernameProblem(str(d, "username"), me);
            if (problem != null) {
                throw new ApiException(400, "ERR_USERNAME", problem, "username");
            }
            me.username = str(d, "username");
        }
        if (str(d, "password") != null) {
            if (me.password != null && !me.password.equals(str(d, "old_password"))) {
                throw new ApiException(400, "ERR_PASSWORD", "The old password is wrong", "old_password");
            }
            me.password = str(d, "password");
        }
        if (str(d, "email") != null && !str(d, "email").equalsIgnoreCase(me.email)) {
            if (db.byHandle(str(d, "email")) != null) {
                throw new ApiException(400, "ERR_EMAIL_TAKEN", "This email is already in use", "email");
            }
            me.email = str(d, "email");
        }
        me.name = str(d, "name") == null ? me.name : str(d, "name");
        me.aboutMe = str(d, "about_me") == null ? me.aboutMe : str(d, "about_me");
        me.website = str(d, "website") == null ? me.website : str(d, "website");
        me.replies = str(d, "allow_message_replies") == null ? me.replies : str(d, "allow_message_replies");
        // An explicit null disconnects the account; an absent key leaves it.
        me.facebookId = d.has("facebook_id") ? str(d, "facebook_id") : me.facebookId;
        me.fbToken = d.has("facebook_token") ? str(d, "facebook_token") : me.fbToken;
        me.twitterId = d.has("twitter_id") ? str(d, "twitter_id") : me.twitterId;
        if (str(d, "privacy") != null) {
            me.isPrivate = "PRIVATE".equals(str(d, "privacy"));
            if (!me.isPrivate) {
                // A profile made public takes in its pending follow requests.
                for (Acct u : db.accts(me.requests)) {
                    u.following.add(me.id);
                }
                me.requests.clear();
            }
        }
        for (String key : SETTINGS) {
            if (str(d, key) != null) {
                me.settings.put(key, str(d, key));
            }
        }
        me.avatar = r.files.getOrDefault("big_image", me.avatar);
        return msg("Profile updated");
    }

    private static JsonObject people(Req r, List<Acct> list) {
        Acct u = db.user(r.p("user_id"));
        if (!db.canSee(r.me(), u)) {
            list = new ArrayList<>();
        }
        return records(db.users(page(list, r.qi("offset", 0), r.qi("limit", 50)), r.me()));
    }

    /** Users to suggest: friends of friends, or anyone, most followed first; never followed, hidden or blocked. */
    static List<Acct> suggestions(Acct me, boolean friendsOfFriends) {
        List<Acct> list = new ArrayList<>();
        for (Acct u : db.users.values()) {
            boolean fof = false;
            for (Acct f : db.accts(me.following)) {
                fof |= f.following.contains(u.id);
            }
            if (u != me && !me.following.contains(u.id) && !me.hiddenSuggest.contains(u.id)
                    && !db.blockedEither(me, u) && (fof || !friendsOfFriends)) {
                list.add(u);
            }
        }
        Map<Acct, Integer> followers = new java.util.HashMap<>();
        for (Acct u : list) {
            followers.put(u, db.followers(u).size());
        }
        list.sort(Comparator.comparing(followers::get, Collections.reverseOrder()));
        return list;
    }

    private static void group(List<JsonElement> groups, String name, List<Acct> users, Acct me) {
        if (!users.isEmpty()) {
            groups.add(obj("name", name, "users", db.users(users, me)));
        }
    }

    private static Object activity(Req r, boolean following) {
        Acct me = r.me();
        List<JsonElement> out = new ArrayList<>();
        for (int i = db.events.size() - 1; i >= 0; i--) {
            Event e = db.events.get(i);
            if (following ? e.to != me.id && me.following.contains(e.from) : e.to == me.id) {
                out.add(db.event(e));
            }
        }
        if ("true".equals(r.q("reset_unread_count"))) {
            if (following) {
                me.followingReadAt = System.currentTimeMillis();
            } else {
                me.activityReadAt = System.currentTimeMillis();
            }
        }
        return records(page(out, r.qi("offset", 0), r.qi("limit", 30)));
    }

    static List<String> strings(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        if (o.get(key) != null && o.get(key).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                list.add(e.getAsString());
            }
        }
        return list;
    }
}
