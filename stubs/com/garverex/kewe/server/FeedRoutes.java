/*
 * Stand-in for the app's REST backend: posts (the feeds, one item, posting with uploads, rekes,
 * edits, deletes, reports, pro on/off), likes, comments, discover, collections, popular posts and
 * tags, feed search, shared links, locations and the weather.
 */
package com.garverex.kewe.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.garverex.kewe.server.Db.Acct;
import com.garverex.kewe.server.Db.Comment;
import com.garverex.kewe.server.Db.Post;
import com.garverex.kewe.server.KeweServer.Req;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.garverex.kewe.server.KeweServer.db;
import static com.garverex.kewe.server.KeweServer.error;
import static com.garverex.kewe.server.KeweServer.msg;
import static com.garverex.kewe.server.KeweServer.num;
import static com.garverex.kewe.server.KeweServer.obj;
import static com.garverex.kewe.server.KeweServer.on;
import static com.garverex.kewe.server.KeweServer.page;
import static com.garverex.kewe.server.KeweServer.records;
import static com.garverex.kewe.server.KeweServer.str;

/**
 * Registers the backend's post, like, comment, discover, collection, search, location and weather
 * routes on the shared KeweServer state, so each handler reads and changes the same db that the
 * other route classes use.
 */
final class FeedRoutes {

    /**
     * The services offered for sharing; the list route builds each entry's image_url by adding
     * /favicon.ico to the service's root address.
     */
    private static final String[][] SERVICES = {
            {"YouTube", "https://www.youtube.com"}, {"Vimeo", "https://vimeo.com"},
            {"SoundCloud", "https://soundcloud.com"}, {"Mixcloud", "https://www.mixcloud.com"}};

    private FeedRoutes() {
    }

    static void register() {
        on("GET", "/feed/share/services", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (String[] s : SERVICES) {
                out.add(obj("name", s[0], "image_url", s[1] + "/favicon.ico", "url", s[1]));
            }
            return records(out);
        });
        // link() throws a 400 ERR_LINK_INVALID for any URL that matches none of its services, so
        // validation and posting share one rule.
        on("POST", "/feed/share/validate", r -> link(r.s("link")));
        on("GET", "/feed/friends", r -> {
            Acct me = r.me();
            // The friends feed is the caller's own posts plus those of every account the caller
            // follows.
            return feed(r, p -> p.owner == me.id || me.following.contains(p.owner));
        });
        on("GET", "/feed/me", r -> feed(r, p -> p.owner == r.me().id));
        // visible() throws not-found for a post the caller can't see, so a hidden post is refused
        // the same way as a missing one.
        on("GET", "/feed/item/{id}", r -> records(db.posts(Collections.singletonList(visible(r, r.p("id"))), r.me())));
        on("PUT", "/feed/item/{id}", r -> {
            Post p = own(r, r.p("id"));
            // A missing text or tags field keeps the old value, but location() always rewrites the
            // place, so an edit that sends no locationtext clears it.
            p.text = r.s("text") == null ? p.text : r.s("text");
            location(p, r.body);
            p.tags = r.body.get("tags") == null ? p.tags : r.body.get("tags");
            return records(db.posts(Collections.singletonList(p), r.me()));
        });
        on("POST", "/feed/item/{id}/pro/on", r -> {
            Post p = own(r, r.p("id"));
            // proMember() either returns true or throws 403, so this route can only turn pro on,
            // and only for a Kewe Pro member.
            p.pro = proMember(r.me());
            return msg("The post is now for Kewe Pro subscribers");
        });
        on("POST", "/feed/item/{id}/pro/off", r -> {
            own(r, r.p("id")).pro = false;
            return msg("The post is now public");
        });
        on("GET", "/feed/{user_id}/{feed_type}", r -> {
            Acct u = db.user(r.p("user_id"));
            String type = r.p("feed_type");
            // Typed feeds leave out rekes (posts with an original) and compare the requested type
            // with feedType(), e.g. "drawings" keeps only posts with strokes that are not pro.
            return feed(r, p -> p.owner == u.id && p.original == null && type.equals(feedType(p)));
        });
        on("GET", "/feed/{user_id}", r -> {
            Acct u = db.user(r.p("user_id"));
            return feed(r, p -> p.owner == u.id);
        });
        on("POST", "/preload", r -> {
            String image = r.files.get("image");
            if (image == null) {
                throw error(400, "ERR_NO_IMAGE", "The image is missing");
            }
            // The uploaded image is returned as both image and thumb path; strokes_path is
            // whatever was uploaded under "strokes", possibly nothing.
            return obj("image_path", image, "thumb_path", image, "strokes_path", r.files.get("strokes"));
        });
        on("POST", "/postfeed", FeedRoutes::createPost);
        on("POST", "/repostfeed/{id}", r -> {
            Acct me = r.me();
            Post shown = visible(r, r.p("id"));
            // A reke of a reke points at the first post, so rekes never chain and the root
            // collects every reker and the REKE event.
            Post root = shown.original == null ? shown : db.posts.get(shown.original);
            Post p = newPost(me);
            p.original = root.id;
            p.type = root.type;
            p.text = str(details(r), "text");
            root.rekers.add(me.id);
            db.event(me, db.users.get(root.owner), "REKE", root, p.text);
            // share_id is the id in base 36, e.g. id 100 gives "2s".
            return obj("share_id", Integer.toString(p.id, 36), "activity_id", String.valueOf(p.id),
                    "original_activity_id", String.valueOf(root.id));
        });
        on("POST", "/deletefeed/{id}", r -> {
            Post p = own(r, r.p("id"));
            // Integer.valueOf(p.id).equals(q.original) compares without unboxing q.original, so
            // posts with no original (null) are simply not matched; rekes of the deleted post go
            // with it.
            db.posts.values().removeIf(q -> q == p || Integer.valueOf(p.id).equals(q.original));
            db.comments.values().removeIf(c -> c.post == p.id);
            db.events.removeIf(e -> Integer.valueOf(p.id).equals(e.post));
            return msg("The post was deleted");
        });
        on("POST", "/reportfeed/{id}", r -> {
            visible(r, r.p("id")).reporters.add(r.me().id);
            return msg("Thank you for your report");
        });

        on("POST", "/likes/{id}", r -> {
            Post p = visible(r, r.p("id"));
            int old = p.likes.size();
            // The LIKE event is only recorded when add reports a change, so repeating a like adds
            // no event; old_like_count is the size before the change.
            if (p.likes.add(r.me().id)) {
                db.event(r.me(), db.users.get(p.owner), "LIKE", p, null);
            }
            return obj("like_count", p.likes.size(), "old_like_count", old);
        });
        on("POST", "/likes/{id}/unlike", r -> {
            Post p = visible(r, r.p("id"));
            int old = p.likes.size();
            p.likes.remove(r.me().id);
            return obj("like_count", p.likes.size(), "old_like_count", old);
        });
        on("GET", "/likes/{id}/list", r -> newestUsers(r, visible(r, r.p("id")).likes));
        on("GET", "/rekes/{id}/list", r -> newestUsers(r, visible(r, r.p("id")).rekers));

        on("GET", "/comments/{id}/list", r -> {
            Post p = visible(r, r.p("id"));
            // With no before_date_time every comment passes the time test, because Long.MAX_VALUE
            // exceeds any time.
            long before = r.q("before_date_time") == null ? Long.MAX_VALUE : KeweServer.parseIso(r.q("before_date_time"));
            List<JsonElement> out = new ArrayList<>();
            for (Comment c : db.comments.values()) {
                // Comments the caller reported, and comments from accounts blocked either way, are
                // hidden from that caller only.
                if (c.post == p.id && c.time < before && !c.reporters.contains(r.me().id)
                        && !db.blockedEither(r.me(), db.users.get(c.owner))) {
                    out.add(db.comment(c));
                }
            }
            int limit = r.qi("limit", 20);
            // Keeps the last `limit` matches in iteration order: 25 matches with limit 20 gives
            // subList(5, 25).
            return records(out.subList(Math.max(0, out.size() - limit), out.size()));
        });
        on("POST", "/comments/{id}", r -> {
            Acct me = r.me();
            // visible() runs first, so a comment on a hidden or missing post fails as not-found
            // before the empty-text check.
            Post p = visible(r, r.p("id"));
            if (r.s("comment") == null || r.s("comment").trim().isEmpty()) {
                throw error(400, "ERR_EMPTY_COMMENT", "The comment is empty");
            }
            Comment c = new Comment();
            c.id = db.next();
            c.post = p.id;
            c.owner = me.id;
            c.text = r.s("comment");
            db.comments.put(c.id, c);
            db.event(me, db.users.get(p.owner), "COMMENT", p, c.text);
            db.mentions(me, c.text, p, "MENTION_COMMENT");
            return obj("comment_id", String.valueOf(c.id), "comment_count", db.commentCount(p));
        });
        on("POST", "/comments/{id}/delete", r -> {
            Comment c = comment(r.p("id"));
            // Either the comment's author or the owner of the post it belongs to may delete it;
            // anyone else gets 403.
            if (c.owner != r.me().id && db.posts.get(c.post).owner != r.me().id) {
                throw error(403, "ERR_FORBIDDEN", "You can't delete this comment");
            }
            db.comments.remove(c.id);
            return msg("The comment was deleted");
        });
        on("POST", "/comments/{id}/report", r -> {
            comment(r.p("id")).reporters.add(r.me().id);
            return msg("Thank you for your report");
        });

        on("GET", "/discover", r -> {
            Acct me = r.me();
            List<JsonElement> featured = new ArrayList<>();
            for (Acct u : db.users.values()) {
                JsonObject su = MediaRoutes.storyUser(u, me);
                // storyUser() is built for every account, the caller included; only other,
                // non-private accounts with a non-null story object are featured.
                if (u != me && !u.isPrivate && su != null) {
                    featured.add(su);
                }
            }
            return obj("collections", collections(me), "featured_stories", featured,
                    "tags", page(tags(me), 0, 10),
                    "suggested_users", db.users(page(AccountRoutes.suggestions(me, false), 0, 10), me));
        });
        on("GET", "/collections", r -> obj("records", collections(r.me())));
        on("GET", "/collections/{id}", r -> {
            List<JsonElement> users = new ArrayList<>();
            for (Acct u : collection(r.p("id"), r.me())) {
                JsonObject o = db.user(u, r.me());
                o.add("photos", KeweServer.json(db.posts(latestImages(u, r.me(), 6), r.me())));
                users.add(o);
            }
            return obj("users", users);
        });
        on("GET", "/popular", r -> {
            List<Post> list = select(r.me(), p -> p.image != null && !p.pro && p.original == null
                    && !db.users.get(p.owner).isPrivate, 0);
            // Ranks by likes plus comments, highest first; the sort is stable, so ties keep
            // select()'s newest-first order.
            list.sort(Comparator.comparingInt((Post p) -> p.likes.size() + db.commentCount(p)).reversed());
            return records(db.posts(page(list, r.qi("offset", 0), r.qi("limit", 15)), r.me()));
        });
        on("GET", "/popular/tags", r -> records(tags(r.me())));
        on("GET", "/searchfeed", r -> {
            // Any tag parameter makes this a hashtag search, otherwise it searches mentions.
            String prefix = r.q("tag") != null ? "#" : "@";
            // The prefix and query are matched literally and must end at a word boundary,
            // case-insensitively: tag search "cat" finds "#Cat!" but not "#cats".
            Pattern word = Pattern.compile(Pattern.quote(prefix + (r.q("query") == null ? "" : r.q("query")))
                    + "\\b", Pattern.CASE_INSENSITIVE);
            List<Post> list = select(r.me(), p -> p.text != null && word.matcher(p.text).find(), 0);
            return records(db.posts(page(list, 0, r.qi("limit", 50)), r.me()));
        });

        on("GET", "/location", r -> {
            double lat = r.qd("lat");
            double lon = r.qd("lon");
            String q = r.q("query") == null ? "" : r.q("query").toLowerCase();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject v : db.venues) {
                if (str(v, "location_name").toLowerCase().contains(q)
                        && Db.distance(lat, lon, num(v, "latitude"), num(v, "longitude")) < 50) {
                    out.add(v);
                }
            }
            out.sort(Comparator.comparingDouble(v -> Db.distance(lat, lon, num(v, "latitude"), num(v, "longitude"))));
            return KeweServer.json(out);
        });
        on("POST", "/location", r -> {
            r.me();
            if (r.s("name") == null) {
                throw error(400, "ERR_NO_NAME", "The place needs a name");
            }
            db.venues.add(obj("location_name", r.s("name"), "is_fsq", false, "latitude", num(r.body, "latitude"),
                    "longitude", num(r.body, "longitude")));
            return msg("The place was added");
        });
        on("GET", "/weather/{lat},{lon}", r -> {
            // A plain climate model: colder away from the equator, seasons opposite in the south.
            double lat = Double.parseDouble(r.p("lat"));
            Calendar today = Calendar.getInstance();
            today.setTimeInMillis(System.currentTimeMillis());
            int day = today.get(Calendar.DAY_OF_YEAR);
            // season is +1 on day 196 and near -1 half a year away, with its sign flipped south of
            // the equator.
            double season = Math.cos(2 * Math.PI * (day - 196) / 365.0) * (lat >= 0 ? 1 : -1);
            // Worked numbers: latitude 45 on day 196 gives 28 - 18 + 9 = 19.0; latitude -45 that
            // day gives 28 - 18 - 9 = 1.0; the equator always gives 28.0.
            double t = 28 - 0.4 * Math.abs(lat) + 0.2 * Math.abs(lat) * season;
            return obj("temperature", Math.round(t * 10) / 10.0);
        });
    }

    private static Object createPost(Req r) {
        Acct me = r.me();
        JsonObject d = details(r);
        Post p = newPost(me);
        p.text = str(d, "text");
        // An uploaded file wins over an image_path given in the details.
        p.image = r.files.getOrDefault("image", str(d, "image_path"));
        // With an image, the thumb is the image itself when the image was uploaded or no
        // thumb_path was sent; otherwise it is thumb_path.
        p.thumb = p.image == null ? null : r.files.containsKey("image") || str(d, "thumb_path") == null
                ? p.image : str(d, "thumb_path");
        p.strokes = r.files.getOrDefault("strokes", str(d, "strokes_path"));
        p.type = p.image != null ? "image" : "text";
        location(p, d);
        // proMember() is called only when the post asks for kewe_pro, because && stops before it
        // otherwise; a non-member asking for it gets 403.
        p.pro = "kewe_pro".equals(str(d, "post_to")) && proMember(me);
        p.embed = str(d, "embed_share_link") == null ? null : link(str(d, "embed_share_link"));
        if (p.embed != null) {
            p.embed.addProperty("activity_id", String.valueOf(p.id));
        }
        // newPost() has already stored the post, so an empty one (no image, no embed, blank text)
        // is removed again before the 400 is thrown.
        if (p.image == null && p.embed == null && (p.text == null || p.text.trim().isEmpty())) {
            db.posts.remove(p.id);
            throw error(400, "ERR_EMPTY_POST", "The post is empty");
        }
        // Mentions are sent only after the post has passed the empty check.
        db.mentions(me, p.text, p, "MENTION");
        return obj("share_id", Integer.toString(p.id, 36), "activity_id", String.valueOf(p.id),
                "imagePath", p.image, "thumbPath", p.thumb);
    }

    private static JsonObject details(Req r) {
        JsonElement d = r.body.get("feed_details");
        // A missing or non-object feed_details is read as an empty object, so the str() lookups
        // run against no fields rather than failing on the body's shape.
        return d != null && d.isJsonObject() ? d.getAsJsonObject() : new JsonObject();
    }

    /**
     * Stores the post in db at once and returns it for the caller to fill; a caller that then
     * rejects it has to remove it.
     */
    private static Post newPost(Acct me) {
        Post p = new Post();
        p.id = db.next();
        p.owner = me.id;
        // Times stay distinct, since the feeds page by a post's time.
        for (Post last : db.posts.values()) {
            p.time = Math.max(p.time, last.time + 1);
        }
        db.posts.put(p.id, p);
        return p;
    }

    /** A post's place as sent: a post or an edit sends its whole state, so no locationtext is no place. */
    private static void location(Post p, JsonObject d) {
        p.location = str(d, "locationtext");
        p.lat = p.location == null ? null : String.valueOf(num(d, "lat"));
        p.lon = p.location == null ? null : String.valueOf(num(d, "long"));
    }

    private static boolean proMember(Acct me) {
        // Never returns false: a caller who is not a member gets a 403 instead.
        if (!me.proMember) {
            throw error(403, "ERR_NOT_PRO_MEMBER", "Only Kewe Pro members can post for subscribers");
        }
        return true;
    }

    static String feedType(Post p) {
        // The first match wins, in the order pro, drawings, gallery, notes: a pro post with
        // strokes is "pro".
        return p.pro ? "pro" : p.strokes != null ? "drawings" : p.image != null ? "gallery" : "notes";
    }

    private static Post visible(Req r, String id) {
        Post p = db.post(id);
        if (!db.canSee(r.me(), p)) {
            throw KeweServer.notFound("Post");
        }
        return p;
    }

    private static Post own(Req r, String id) {
        Post p = db.post(id);
        // Checks ownership only, not visibility; a post of another account is refused with 403.
        if (p.owner != r.me().id) {
            throw error(403, "ERR_FORBIDDEN", "This is not your post");
        }
        return p;
    }

    private static Comment comment(String id) {
        Comment c = db.comments.get(KeweServer.toInt(id));
        if (c == null) {
            throw KeweServer.notFound("Comment");
        }
        return c;
    }

    /** Visible posts matching the filter, newest first, older than `before` (ms) when it is set. */
    static List<Post> select(Acct viewer, Predicate<Post> filter, long before) {
        List<Post> list = new ArrayList<>();
        for (Post p : db.posts.values()) {
            // A before of 0 or less sets no time bound.
            if (filter.test(p) && db.canSee(viewer, p) && (before <= 0 || p.time < before)) {
                list.add(p);
            }
        }
        // The reverse gives newest first, given that db.posts iterates in the order posts were
        // added.
        Collections.reverse(list);
        return list;
    }

    private static JsonObject feed(Req r, Predicate<Post> filter) {
        // timestamp_offset is cast to long, dropping any fraction; 0 or less leaves the feed
        // unbounded.
        long before = (long) r.qd("timestamp_offset");
        return records(db.posts(page(select(r.me(), filter, before), 0, r.qi("limit", 20)), r.me()));
    }

    static List<Post> latestImages(Acct u, Acct viewer, int n) {
        // Only the user's own image posts, not rekes, newest first, at most n of them.
        return page(select(viewer, p -> p.owner == u.id && p.image != null && p.original == null, 0), 0, n);
    }

    private static JsonObject newestUsers(Req r, Iterable<Integer> ids) {
        List<Acct> list = db.accts(ids);
        // Reversed so the most recently added id comes first.
        Collections.reverse(list);
        String before = r.q("before_user_id");
        for (int i = 0; before != null && i < list.size(); i++) {
            // The page starts after before_user_id: order [5, 3, 9] with before 3 gives [9]; an id
            // not in the list leaves it whole.
            if (String.valueOf(list.get(i).id).equals(before)) {
                list = list.subList(i + 1, list.size());
                break;
            }
        }
        return records(db.users(page(list, 0, r.qi("limit", 50)), r.me()));
    }

    private static List<JsonElement> tags(Acct viewer) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        Pattern tag = Pattern.compile("#(\\w+)");
        for (Post p : select(viewer, p -> p.text != null, 0)) {
            Matcher m = tag.matcher(p.text);
            while (m.find()) {
                // Tags are counted lowercased, so "#Cat #cat" counts cat twice; \w+ ends a tag at
                // the first non-word character.
                counts.merge(m.group(1).toLowerCase(), 1, Integer::sum);
            }
        }
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(counts.entrySet());
        // The LinkedHashMap keeps first-seen order over newest-first posts, and the stable sort
        // keeps that order among tags with equal counts.
        entries.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
        List<JsonElement> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : entries) {
            out.add(obj("tag", e.getKey(), "count", e.getValue()));
        }
        return out;
    }

    /** The collections: Kewe Pro members, the most liked and the newest, each of users with photos. */
    private static List<Acct> collection(String id, Acct viewer) {
        List<Acct> list = new ArrayList<>();
        for (Acct u : db.users.values()) {
            // Every collection holds only other accounts the viewer can see that have at least one
            // original image post; "pro" also requires membership.
            if (u != viewer && db.canSee(viewer, u) && !latestImages(u, viewer, 1).isEmpty()
                    && (!"pro".equals(id) || u.proMember)) {
                list.add(u);
            }
        }
        if ("popular".equals(id)) {
            Map<Acct, Integer> likes = new LinkedHashMap<>();
            for (Acct u : list) {
                int n = 0;
                for (Post p : db.posts.values()) {
                    // Likes are summed over all of the user's posts, pro posts and rekes included,
                    // not just the images shown.
                    n += p.owner == u.id ? p.likes.size() : 0;
                }
                likes.put(u, n);
            }
            list.sort(Comparator.comparing(likes::get, Collections.reverseOrder()));
        } else if ("new".equals(id)) {
            // "new" reverses the order of db.users, putting the last added first.
            Collections.reverse(list);
        } else if (!"pro".equals(id)) {
            // An unknown id is refused only after the filtering pass has run.
            throw KeweServer.notFound("Collection");
        }
        return list;
    }

    private static List<JsonElement> collections(Acct viewer) {
        String[][] all = {{"pro", "Kewe Pro", "Creators for subscribers"}, {"popular", "Popular", "The most liked"},
                {"new", "New faces", "Just joined"}};
        List<JsonElement> out = new ArrayList<>();
        for (String[] c : all) {
            List<Acct> users = collection(c[0], viewer);
            out.add(obj("id", c[0], "title", c[1], "subtitle", c[2],
                    "image", users.isEmpty() ? null : latestImages(users.get(0), viewer, 1).get(0).thumb));
        }
        return out;
    }

    /** A shared link as a PostLink, worked out from its URL; links of other services are refused. */
    static JsonObject link(String url) {
        // Each row is service name, link type, a pattern with two groups, an embed template and a
        // thumbnail template; YouTube and Vimeo end in an empty group so their second group is
        // always empty.
        String[][] services = {
                {"youtube", "video", "(?:youtube\\.com/watch\\?(?:.*&)?v=|youtu\\.be/)([\\w-]+)()",
                        "https://www.youtube.com/embed/$1", "https://img.youtube.com/vi/$1/hqdefault.jpg"},
                {"vimeo", "video", "vimeo\\.com/(\\d+)()", "https://player.vimeo.com/video/$1", null},
                {"soundcloud", "sound", "soundcloud\\.com/([^/?#]+)/([^/?#]+)",
                        "https://w.soundcloud.com/player/?url=" + url, null},
                {"mixcloud", "sound", "mixcloud\\.com/([^/?#]+)/([^/?#]+)",
                        "https://www.mixcloud.com/widget/iframe/?feed=" + url, null}};
        for (String[] s : services) {
            // A null url is matched as an empty string, which no pattern matches, so it ends in
            // the 400 below.
            Matcher m = Pattern.compile(s[2]).matcher(url == null ? "" : url);
            if (m.find()) {
                // The SoundCloud and Mixcloud embed templates already contain the whole url and
                // have no $1, so the replace leaves them unchanged.
                String embed = s[3].replace("$1", m.group(1));
                // With an empty second group the title is the id; otherwise it is the second path
                // segment with hyphens as spaces, e.g. "night-drive" becomes "night drive" and the
                // channel is the first segment.
                String title = m.group(2).isEmpty() ? m.group(1) : m.group(2).replace('-', ' ');
                boolean video = "video".equals(s[1]);
                // Video links get a 16:9 aspect ratio and height 0; sound links get ratio 1 and a
                // fixed height of 166.
                return obj("url", url, "embed_link", embed, "service", s[0], "link_type", s[1],
                        "embed_html", "<iframe src=\"" + embed + "\" frameborder=\"0\" allowfullscreen></iframe>",
                        "title", title, "subtitle", s[0], "channel", m.group(2).isEmpty() ? s[0] : m.group(1),
                        "thumb_url", s[4] == null ? null : s[4].replace("$1", m.group(1)),
                        "aspect_ratio", video ? 16 / 9f : 1f, "height", video ? 0 : 166, "duration", 0);
            }
        }
        throw error(400, "ERR_LINK_INVALID", "This link can't be shared");
    }
}
