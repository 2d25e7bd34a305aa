/*
 * Stand-in for the app's REST backend: Kewe Pro (membership, PayPal, subscriptions with keys,
 * revenue stats, payments, dashboard, backgrounds) and music (a small catalogue of artists, albums
 * and songs; saving, following, plays, playlists, browse, search). Music entities carry JSON
 * true/false booleans, since the app's Song, Playlist and Album adapters read them without the
 * 0/1 adapter.
 */
package com.garverex.kewe.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.garverex.kewe.server.Db.Acct;
import com.garverex.kewe.server.Db.Playlist;
import com.garverex.kewe.server.Db.Sub;
import com.garverex.kewe.server.KeweServer.Req;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.garverex.kewe.server.KeweServer.base;
import static com.garverex.kewe.server.KeweServer.db;
import static com.garverex.kewe.server.KeweServer.error;
import static com.garverex.kewe.server.KeweServer.msg;
import static com.garverex.kewe.server.KeweServer.obj;
import static com.garverex.kewe.server.KeweServer.on;
import static com.garverex.kewe.server.KeweServer.records;
import static com.garverex.kewe.server.KeweServer.str;

final class ProMusicRoutes {

    /** What a subscriber's key earns a day, split between the members that the subscriber holds. */
    private static final double DAILY_SHARE = 0.10;

    private static final String[] ARTISTS = {"Nova Lights", "The Quiet Hours", "Mira Sol"};
    /** Albums: id, name, artist index, song names (one song makes a single). */
    private static final Object[][] ALBUMS = {
            {11, "Afterglow", 0, new String[]{"First Light", "Neon Rain", "Late Train"}},
            {12, "City Echoes", 0, new String[]{"Rooftops", "Signal"}},
            {21, "Slow Tide", 1, new String[]{"Harbour", "Low Clouds", "Driftwood"}},
            {22, "Paper Boats", 1, new String[]{"Paper Boats"}},
            {31, "Sunward", 2, new String[]{"Solstice", "Amber Fields", "Open Road"}},
            {32, "Golden Hour", 2, new String[]{"Golden Hour"}}};

    private ProMusicRoutes() {
    }

    static void register() {
        on("POST", "/pro/membership", r -> {
            Acct me = r.me();
            me.proMember = eligible(me);
            return msg("Your Kewe Pro membership is active");
        });
        on("DELETE", "/pro/membership", r -> {
            Acct me = r.me();
            me.proMember = false;
            for (Sub s : db.subs) {
                s.end = s.member == me.id && s.end == 0 ? System.currentTimeMillis() : s.end;
            }
            return msg("Your Kewe Pro membership has ended");
        });
        on("POST", "/pro/paypal", ProMusicRoutes::paypal);
        on("POST", "/pro/paypal/sandbox", ProMusicRoutes::paypal);
        on("POST", "/pro/paypal/disconnect", r -> {
            r.me().paypalEmail = null;
            return msg("PayPal is disconnected");
        });
        on("GET", "/pro/member/payments", r -> {
            Acct me = r.me();
            List<JsonElement> out = new ArrayList<>();
            Calendar month = startOfDay(0);
            month.set(Calendar.DAY_OF_MONTH, 1);
            // Each month before this one that earned something was paid out on its last day.
            for (int i = 0; i < 12; i++) {
                long end = month.getTimeInMillis();
                month.add(Calendar.MONTH, -1);
                double sum = 0;
                for (long day = month.getTimeInMillis(); day < end; day += Db.DAY) {
                    sum += revenue(me.id, day);
                }
                if (sum > 0) {
                    out.add(obj("created_at", new Date(end - 1), "sent_at", me.paypalEmail == null ? null : new Date(end - 1),
                            "amount", String.format(Locale.US, "%.2f", sum), "paypal_address", me.paypalEmail));
                }
            }
            return obj("records", out);
        });
        on("GET", "/pro/member/stats", r -> {
            Acct me = r.me();
            List<JsonElement> stats = new ArrayList<>();
            SimpleDateFormat yearDay = new SimpleDateFormat("yyyy-DDD", Locale.US);
            yearDay.setTimeZone(TimeZone.getTimeZone("UTC"));
            for (int i = 0; i < 365; i++) {
                long day = startOfDay(-i).getTimeInMillis();
                int subscribers = 0;
                int trials = 0;
                double share = 0;
                for (Sub s : db.subs) {
                    if (s.member == me.id && active(s, day + Db.DAY - 1)) {
                        subscribers += s.trial ? 0 : 1;
                        trials += s.trial ? 1 : 0;
                        share += s.trial ? 0 : 1.0 / held(s.user, day + Db.DAY - 1);
                    }
                }
                stats.add(obj("year_day", yearDay.format(new Date(day)), "created_at", new Date(day),
                        "sum_share", share, "beneficiary_user_id", me.id, "day_revenue", revenue(me.id, day),
                        "subscriber_count", subscribers, "trial_subscriber_count", trials));
            }
            JsonObject fractions = new JsonObject();
            for (int months : new int[]{1, 3, 6, 12}) {
                fractions.add("months_" + months, fractions(me, months));
            }
            return obj("stats", stats, "fractions", fractions);
        });
        on("GET", "/pro/dashboard", r -> {
            Acct me = r.me();
            List<Acct> subscribers = subscribers(me);
            List<Acct> memberships = new ArrayList<>();
            for (Sub s : db.subs) {
                if (s.user == me.id && s.end == 0) {
                    memberships.add(db.users.get(s.member));
                }
            }
            List<JsonElement> payments = new ArrayList<>();
            double previous = revenue(me.id, startOfDay(-30).getTimeInMillis());
            for (int i = 29; i >= 0; i--) {
                double revenue = revenue(me.id, startOfDay(-i).getTimeInMillis());
                payments.add(obj("revenue", revenue, "change", revenue - previous,
                        "change_percentage", previous == 0 ? 0 : 100 * (revenue - previous) / previous));
                previous = revenue;
            }
            return obj("pro_member_subscriptions", db.users(subscribers, me),
                    "pro_user_subscriptions", db.users(memberships, me),
                    "pro_payment_data", obj("payments_from", startOfDay(-29).getTime(), "payments_to", new Date(System.currentTimeMillis()),
                            "payments", payments),
                    "keys_available_count", me.keys - db.keysUsed(me), "keys_pending_count", 0,
                    "keys_used_count", db.keysUsed(me), "followers_count", db.followers(me).size(),
                    "following_count", me.following.size(), "pro_user_subscription_count", memberships.size(),
                    "pro_member_subscription_count", subscribers.size());
        });
        on("GET", "/pro/{user_id}/subscribers", r -> records(db.users(subscribers(db.user(r.p("user_id"))), r.me())));
        on("POST", "/pro/subscribe/android", r -> {
            Acct me = r.me();
            Matcher m = Pattern.compile("kewe\\.pro\\.(\\d+)\\.month").matcher(String.valueOf(r.s("subscription_id")));
            if (r.s("purchase_token") == null || !m.matches()) {
                throw error(400, "ERR_PURCHASE", "The purchase is not valid");
            }
            me.proSubscriber = true;
            me.sku = r.s("subscription_id");
            me.platform = "android";
            me.keys = Integer.parseInt(m.group(1));
            return obj("followed_user", false, "subscribed_to_notifications", false);
        });
        on("POST", "/pro/v3/{user_id}/subscribe", r -> {
            Acct me = r.me();
            Acct member = db.user(r.p("user_id"));
            if (!member.proMember || member == me || db.blockedEither(me, member)) {
                throw error(400, "ERR_NOT_PRO_MEMBER", "You can't subscribe to this user");
            }
            if (db.activeSub(me.id, member.id) == null) {
                if (!me.proSubscriber || db.keysUsed(me) >= me.keys) {
                    throw error(403, "ERR_KEWE_PRO_SUB_LIMIT_REACHED", "You have no Kewe Pro keys left");
                }
                Sub s = new Sub();
                s.user = me.id;
                s.member = member.id;
                db.subs.add(s);
            }
            boolean followed = me.following.add(member.id);
            member.requests.remove(me.id);
            me.notify.add(member.id);
            return obj("followed_user", followed, "subscribed_to_notifications", true);
        });
        on("DELETE", "/pro/v3/{user_id}/subscribe", r -> {
            Sub s = db.activeSub(r.me().id, db.user(r.p("user_id")).id);
            if (s == null) {
                throw KeweServer.notFound("Subscription");
            }
            s.end = System.currentTimeMillis();
            return msg("The subscription has ended");
        });
        on("POST", "/pro/upload/background", r -> {
            if (!r.me().proMember || r.files.get("image") == null) {
                throw error(403, "ERR_NOT_PRO_MEMBER", "Only Kewe Pro members can set a background");
            }
            r.me().proBackground = r.files.get("image");
            return obj("background_image_url", r.me().proBackground);
        });
        on("POST", "/pro/remove/background", r -> {
            r.me().proBackground = null;
            return obj("background_image_url", null);
        });

        on("GET", "/music/browse", r -> {
            Acct me = r.me();
            List<Integer> all = new ArrayList<>();
            for (Object[] a : ALBUMS) {
                all.add((Integer) a[0]);
            }
            List<Integer> popular = new ArrayList<>(all);
            popular.sort(Comparator.comparingInt(ProMusicRoutes::albumPlays).reversed());
            List<Integer> mixed = new ArrayList<>();
            for (Integer id : all) {
                if (me.followedArtists.contains(artistOf(id) + 1) || albumPlays(id) > 0) {
                    mixed.add(id);
                }
            }
            List<Integer> latest = new ArrayList<>(all);
            Collections.reverse(latest);
            return obj("featured_albums", collection("Featured", "The most played", popular, me),
                    "mixed_for_you_albums", collection("Mixed for you", "From what you like",
                            mixed.isEmpty() ? popular : mixed, me),
                    "latest_albums", collection("Latest", "New releases", latest, me));
        });
        on("GET", "/music/search", r -> {
            String q = r.q("query") == null ? "" : r.q("query").toLowerCase();
            List<JsonElement> artists = new ArrayList<>();
            for (int i = 0; i < ARTISTS.length; i++) {
                if (ARTISTS[i].toLowerCase().contains(q)) {
                    artists.add(artist(i, r.me(), false));
                }
            }
            List<JsonElement> albums = new ArrayList<>();
            for (Object[] a : ALBUMS) {
                if (((String) a[1]).toLowerCase().contains(q)) {
                    albums.add(album((Integer) a[0], r.me()));
                }
            }
            return obj("artists", artists, "albums", albums,
                    "songs", songs(songIds(v -> songName(v).toLowerCase().contains(q)), r.me()));
        });
        on("GET", "/music/me", r -> {
            Acct me = r.me();
            Set<Integer> recentSongs = new LinkedHashSet<>();
            for (int i = me.played.size() - 1; i >= 0; i--) {
                recentSongs.add(me.played.get(i));
            }
            Set<Integer> recentAlbums = new LinkedHashSet<>();
            for (Integer v : recentSongs) {
                recentAlbums.add(v / 10);
            }
            return obj("recent_albums", albums(recentAlbums, me),
                    "recent_songs", songs(new ArrayList<>(recentSongs), me), "recent_playlists", playlists(me));
        });
        on("GET", "/music/albums/saved", r -> records(albums(r.me().savedAlbums, r.me())));
        on("GET", "/music/artists/followed", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (Integer id : r.me().followedArtists) {
                out.add(artist(id - 1, r.me(), false));
            }
            return records(out);
        });
        on("GET", "/music/artist/{id}", r -> artist(artistIndex(r.pi("id")), r.me(), true));
        on("POST", "/music/artist/{id}/follow", r -> {
            r.me().followedArtists.add(artistIndex(r.pi("id")) + 1);
            return msg("Following");
        });
        on("POST", "/music/artist/{id}/unfollow", r -> {
            r.me().followedArtists.remove(artistIndex(r.pi("id")) + 1);
            return msg("Not following any more");
        });
        on("POST", "/music/album/{id}/save", r -> {
            r.me().savedAlbums.add((Integer) ALBUMS[albumIndex(r.pi("id"))][0]);
            return msg("The album was saved");
        });
        on("POST", "/music/album/{id}/remove", r -> {
            r.me().savedAlbums.remove(ALBUMS[albumIndex(r.pi("id"))][0]);
            return msg("The album was removed");
        });
        on("GET", "/music/songs", r -> {
            Acct me = r.me();
            return obj("playlist_id", 0, "playlist_name", "Songs", "playlist_creator_name", me.name,
                    "playlist_creator_username", me.username, "is_public", bool(false), "is_my_playlist", bool(true),
                    "follower_count", 0, "songs", songs(new ArrayList<>(me.savedSongs), me));
        });
        on("POST", "/music/song/{id}/save", r -> {
            r.me().savedSongs.add(song(r.pi("id")));
            return msg("The song was saved");
        });
        on("POST", "/music/song/{id}/remove", r -> {
            r.me().savedSongs.remove(song(r.pi("id")));
            return msg("The song was removed");
        });
        on("POST", "/music/song/{id}/played", r -> {
            r.me().played.add(song(r.pi("id")));
            return msg("Played");
        });
        on("GET", "/music/playlists/my", r -> records(playlists(r.me())));
        on("POST", "/music/playlist", r -> {
            String name = r.s("playlist_name");
            if (name == null || name.trim().isEmpty()) {
                throw error(400, "ERR_NO_NAME", "The playlist needs a name");
            }
            Playlist p = new Playlist();
            p.id = db.next();
            p.owner = r.me().id;
            p.name = name;
            db.playlists.put(p.id, p);
            return playlist(p, r.me());
        });
        on("POST", "/music/playlist/{pid}", r -> {
            Playlist p = myPlaylist(r);
            int song = song((int) KeweServer.num(r.body, "song_variant_id"));
            if (p.songs.contains(song)) {
                throw error(400, "ERR_DUPLICATE", "The song is already in this playlist");
            }
            p.songs.add(song);
            return msg("Added to " + p.name);
        });
        on("DELETE", "/music/playlist/{pid}", r -> {
            db.playlists.remove(myPlaylist(r).id);
            return msg("The playlist was deleted");
        });
        on("DELETE", "/music/playlist/{pid}/{vid}", r -> {
            myPlaylist(r).songs.remove(Integer.valueOf(r.pi("vid")));
            return msg("Removed from the playlist");
        });
    }

    // ---- pro ----

    private static boolean eligible(Acct me) {
        if (!me.proMember && !db.proEligible(me)) {
            throw error(403, "ERR_NOT_PRO_ELIGIBLE", "Post some photos to become a Kewe Pro member");
        }
        return true;
    }

    private static Object paypal(Req r) {
        Acct me = r.me();
        if (str(r.body.getAsJsonObject("response"), "code") == null) {
            throw error(400, "ERR_PAYPAL", "PayPal gave no authorization code");
        }
        me.paypalEmail = me.email;
        me.proMember = eligible(me);
        return obj("email", me.paypalEmail, "membership_activated", me.proMember);
    }

    private static List<Acct> subscribers(Acct member) {
        List<Acct> list = new ArrayList<>();
        for (Sub s : db.subs) {
            if (s.member == member.id && s.end == 0) {
                list.add(db.users.get(s.user));
            }
        }
        return list;
    }

    private static boolean active(Sub s, long time) {
        return s.start <= time && (s.end == 0 || s.end > time);
    }

    /** How many members a subscriber holds at a time. */
    private static int held(int user, long time) {
        int n = 0;
        for (Sub s : db.subs) {
            n += s.user == user && active(s, time) ? 1 : 0;
        }
        return Math.max(1, n);
    }

    /** A member's revenue on the day starting at `day`: each paying key's share, split by held members. */
    private static double revenue(int member, long day) {
        double sum = 0;
        long end = day + Db.DAY - 1;
        for (Sub s : db.subs) {
            if (s.member == member && !s.trial && active(s, end)) {
                sum += DAILY_SHARE / held(s.user, end);
            }
        }
        return sum;
    }

    /** The split of the subscribers of the last `months` months by how many members each holds. */
    private static JsonObject fractions(Acct me, int months) {
        Calendar from = startOfDay(0);
        from.add(Calendar.MONTH, -months);
        double[] counts = new double[4];
        int total = 0;
        for (Sub s : db.subs) {
            if (s.member == me.id && s.start >= from.getTimeInMillis()) {
                int held = held(s.user, s.end == 0 ? System.currentTimeMillis() : s.end - 1);
                counts[held == 1 ? 0 : held == 2 ? 1 : held == 3 ? 2 : 3]++;
                total++;
            }
        }
        for (int i = 0; i < 4; i++) {
            counts[i] = total == 0 ? 0 : counts[i] / total;
        }
        return obj("one", counts[0], "half", counts[1], "one_third", counts[2], "other", counts[3]);
    }

    private static Calendar startOfDay(int offsetDays) {
        // The one clock of the server (the app's, when it runs inside the app's sandbox).
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(System.currentTimeMillis());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, offsetDays);
        return c;
    }

    // ---- music ----

    private static JsonPrimitive bool(boolean b) {
        return new JsonPrimitive(b);
    }

    private static int albumIndex(int id) {
        for (int i = 0; i < ALBUMS.length; i++) {
            if (ALBUMS[i][0].equals(id)) {
                return i;
            }
        }
        throw KeweServer.notFound("Album");
    }

    private static int artistIndex(int id) {
        if (id < 1 || id > ARTISTS.length) {
            throw KeweServer.notFound("Artist");
        }
        return id - 1;
    }

    private static int artistOf(int albumId) {
        return (Integer) ALBUMS[albumIndex(albumId)][2];
    }

    /** Song variant ids are the album id times ten plus the track number. */
    private static int song(int variantId) {
        if (songIds(v -> v == variantId).isEmpty()) {
            throw KeweServer.notFound("Song");
        }
        return variantId;
    }

    private static String songName(int variantId) {
        return ((String[]) ALBUMS[albumIndex(variantId / 10)][3])[variantId % 10 - 1];
    }

    private static List<Integer> songIds(Predicate<Integer> filter) {
        List<Integer> list = new ArrayList<>();
        for (Object[] a : ALBUMS) {
            for (int i = 1; i <= ((String[]) a[3]).length; i++) {
                if (filter.test((Integer) a[0] * 10 + i)) {
                    list.add((Integer) a[0] * 10 + i);
                }
            }
        }
        return list;
    }

    private static int plays(Predicate<Integer> songs) {
        int n = 0;
        for (Acct u : db.users.values()) {
            for (Integer v : u.played) {
                n += songs.test(v) ? 1 : 0;
            }
        }
        return n;
    }

    private static int albumPlays(int albumId) {
        return plays(v -> v / 10 == albumId);
    }

    private static JsonObject artist(int index, Acct me, boolean withSongs) {
        int listeners = 0;
        int followers = 0;
        for (Acct u : db.users.values()) {
            boolean listened = false;
            for (Integer v : u.played) {
                listened |= artistOf(v / 10) == index;
            }
            listeners += listened ? 1 : 0;
            followers += u.followedArtists.contains(index + 1) ? 1 : 0;
        }
        JsonObject o = obj("artist_id", index + 1, "name", ARTISTS[index], "image", base + "/art/artist" + (index + 1) + ".png",
                "monthly_listeners", listeners, "monthly_plays", plays(v -> artistOf(v / 10) == index),
                "follower_count", followers, "is_user_following_artist", bool(me.followedArtists.contains(index + 1)));
        if (withSongs) {
            List<Integer> popular = songIds(v -> artistOf(v / 10) == index);
            popular.sort(Comparator.comparingInt((Integer v) -> plays(p -> p.equals(v))).reversed());
            o.add("popular_songs", KeweServer.json(songs(popular, me)));
        }
        return o;
    }

    private static List<JsonElement> songs(List<Integer> ids, Acct me) {
        List<JsonElement> out = new ArrayList<>();
        for (Integer v : ids) {
            int album = albumIndex(v / 10);
            out.add(obj("name", songName(v), "cover_image", base + "/art/album" + ALBUMS[album][0] + ".png",
                    "main_act", Collections.singletonList(artist((Integer) ALBUMS[album][2], me, false)),
                    "default_variant", obj("variant_id", v, "file_url", base + "/media/" + v + ".m3u8",
                            "is_explicit", bool(false), "album_name", ALBUMS[album][1],
                            "is_saved", bool(me.savedSongs.contains(v)))));
        }
        return out;
    }

    private static JsonObject album(int id, Acct me) {
        Object[] a = ALBUMS[albumIndex(id)];
        return obj("id", id, "name", a[1], "cover_image", base + "/art/album" + id + ".png",
                "is_single", bool(((String[]) a[3]).length == 1), "is_album_saved", bool(me.savedAlbums.contains(id)),
                "main_act", Collections.singletonList(artist((Integer) a[2], me, false)),
                "songs", songs(songIds(v -> v / 10 == id), me));
    }

    private static List<JsonElement> albums(Iterable<Integer> ids, Acct me) {
        List<JsonElement> out = new ArrayList<>();
        for (Integer id : ids) {
            out.add(album(id, me));
        }
        return out;
    }

    private static JsonObject collection(String title, String subtitle, List<Integer> ids, Acct me) {
        return obj("title", title, "subtitle", subtitle, "albums", albums(ids, me));
    }

    private static JsonObject playlist(Playlist p, Acct me) {
        Acct owner = db.users.get(p.owner);
        return obj("playlist_id", p.id, "playlist_name", p.name, "playlist_creator_name", owner.name,
                "playlist_creator_username", owner.username, "is_public", bool(false),
                "is_my_playlist", bool(p.owner == me.id), "follower_count", 0, "songs", songs(p.songs, me));
    }

    private static List<JsonElement> playlists(Acct me) {
        List<JsonElement> out = new ArrayList<>();
        for (Playlist p : db.playlists.values()) {
            if (p.owner == me.id) {
                out.add(playlist(p, me));
            }
        }
        Collections.reverse(out);
        return out;
    }

    private static Playlist myPlaylist(Req r) {
        Playlist p = db.playlists.get(r.pi("pid"));
        if (p == null || p.owner != r.me().id) {
            throw KeweServer.notFound("Playlist");
        }
        return p;
    }
}
