/*
 * Stand-in for the app's REST backend: stories (post, list, view, delete, report, hiding), the
 * sticker packs and emojis, chat (attachments, the archive, the push relay), the uploads served
 * back by URL, and plain one-colour PNG art for the catalogue's images.
 */
package com.garverex.kewe.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.garverex.kewe.server.Db.Acct;
import com.garverex.kewe.server.Db.Story;
import com.garverex.kewe.server.KeweServer.FileHandler;
import com.garverex.kewe.server.KeweServer.Req;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static com.garverex.kewe.server.KeweServer.base;
import static com.garverex.kewe.server.KeweServer.db;
import static com.garverex.kewe.server.KeweServer.error;
import static com.garverex.kewe.server.KeweServer.msg;
import static com.garverex.kewe.server.KeweServer.obj;
import static com.garverex.kewe.server.KeweServer.on;
import static com.garverex.kewe.server.KeweServer.records;
import static com.garverex.kewe.server.KeweServer.str;

final class MediaRoutes {

    /** Sticker packs: id, name, pro, sticker ids. Pack 37's stickers are the app's dynamic ones. */
    private static final Object[][] PACKS = {
            {37, "Live", false, new int[]{538, 541, 544, 547, 550, 553, 568, 571}},
            {1, "Basics", false, new int[]{101, 102, 103, 104, 105, 106}},
            {2, "Pro Shapes", true, new int[]{201, 202, 203, 204, 205, 206}}};

    /** Emoji categories: title, then emoji / short name / code triples. */
    private static final String[][] EMOJIS = {
            {"Smileys", "\uD83D\uDE00", "grinning", "1f600", "\uD83D\uDE02", "joy", "1f602",
                    "\uD83D\uDE0D", "heart_eyes", "1f60d", "\uD83D\uDE0E", "sunglasses", "1f60e"},
            {"People", "\uD83D\uDC4D", "thumbsup", "1f44d", "\uD83D\uDC4B", "wave", "1f44b"},
            {"Nature", "\uD83C\uDF08", "rainbow", "1f308", "\uD83C\uDF1E", "sun_with_face", "1f31e"},
            {"Symbols", "\u2764", "heart", "2764", "\uD83C\uDFB5", "musical_note", "1f3b5"}};

    private MediaRoutes() {
    }

    static void register() {
        on("GET", "/files/{name}", (FileHandler) r -> {
            Db.Blob blob = db.file(r.p("name"));
            if (blob == null) {
                throw KeweServer.notFound("File");
            }
            return blob;
        });
        on("GET", "/art/{name}", (FileHandler) r -> art(r.p("name")));

        on("GET", "/stories", r -> {
            Acct me = r.me();
            List<JsonObject> list = new ArrayList<>();
            for (Acct u : db.users.values()) {
                JsonObject su = u == me || me.following.contains(u.id) ? storyUser(u, me) : null;
                if (su != null) {
                    list.add(su);
                }
            }
            // Oneself first, then the newest stories.
            list.sort((a, b) -> a.get("me").getAsInt() != b.get("me").getAsInt() ? b.get("me").getAsInt() - a.get("me").getAsInt()
                    : str(b, "last_story_date").compareTo(str(a, "last_story_date")));
            return obj("records", list);
        });
        on("GET", "/stories/hide/list", r -> records(db.users(db.accts(r.me().storyHidden), r.me())));
        on("POST", "/stories/hide", r -> {
            for (JsonElement e : r.body.getAsJsonArray("user_list")) {
                int id = db.user(str(e.getAsJsonObject(), "user_id")).id;
                String hidden = str(e.getAsJsonObject(), "hidden");
                if ("1".equals(hidden) || "true".equals(hidden)) {
                    r.me().storyHidden.add(id);
                } else {
                    r.me().storyHidden.remove(id);
                }
            }
            return msg("Saved");
        });
        on("GET", "/stories/{user_id}", r -> {
            JsonObject su = storyUser(db.user(r.p("user_id")), r.me());
            List<JsonObject> list = new ArrayList<>();
            if (su != null) {
                list.add(su);
            }
            return obj("records", list);
        });
        on("POST", "/story", r -> {
            Story s = new Story();
            s.owner = r.me().id;
            String video = r.files.get("video");
            s.type = video != null ? "video" : "image";
            s.url = video != null ? video : r.files.get("image");
            if (s.url == null) {
                throw error(400, "ERR_NO_MEDIA", "The story needs an image or a video");
            }
            s.id = db.next();
            s.thumb = r.files.get("video_thumb");
            s.drawing = r.files.get("drawing_image");
            JsonElement overlays = r.body.get("overlays");
            for (JsonElement o : overlays != null && overlays.isJsonArray() ? overlays.getAsJsonArray() : new JsonArray()) {
                o.getAsJsonObject().addProperty("id", String.valueOf(db.next()));
                o.getAsJsonObject().addProperty("story_id", String.valueOf(s.id));
                s.overlays.add(o);
            }
            db.stories.put(s.id, s);
            return obj("id", String.valueOf(s.id), "url", s.url, "video_thumb_url", s.thumb);
        });
        on("POST", "/story/{id}/view", r -> {
            Story s = story(r);
            if (s.owner != r.me().id) {
                s.views.putIfAbsent(r.me().id, System.currentTimeMillis());
            }
            return msg("Viewed");
        });
        on("DELETE", "/story/{id}", r -> {
            Story s = story(r);
            if (s.owner != r.me().id) {
                throw error(403, "ERR_FORBIDDEN", "This is not your story");
            }
            db.stories.remove(s.id);
            return msg("The story was deleted");
        });
        on("POST", "/reportstory", r -> {
            Story s = db.stories.get(KeweServer.toInt(r.s("story_id")));
            if (s == null) {
                throw KeweServer.notFound("Story");
            }
            s.reporters.add(r.me().id);
            return msg("Thank you for your report");
        });

        on("GET", "/stickers", r -> {
            JsonArray out = new JsonArray();
            for (int i = 0; i < PACKS.length; i++) {
                boolean pro = (Boolean) PACKS[i][2];
                if (!r.me().removedPacks.contains(PACKS[i][0]) && (!pro || r.q("include_pro_stickers") != null)) {
                    out.add(pack(i, r.me()));
                }
            }
            return out;
        });
        on("DELETE", "/stickers/{group_id}", r -> {
            r.me().removedPacks.add((Integer) PACKS[packIndex(r.pi("group_id"))][0]);
            return msg("The pack was removed");
        });
        on("POST", "/stickers/{group_id}/unlock", r -> {
            Object[] p = PACKS[packIndex(r.pi("group_id"))];
            if ((Boolean) p[2] && !r.me().proSubscriber) {
                throw error(403, "ERR_KEWE_PRO_REQUIRED", "This pack comes with Kewe Pro");
            }
            r.me().unlockedPacks.add((Integer) p[0]);
            r.me().removedPacks.remove(p[0]);
            return msg("The pack is unlocked");
        });
        on("GET", "/stickers/recommended", r -> {
            // The stickers used most in stories come first, then the rest of the free packs.
            Map<Integer, Integer> uses = new HashMap<>();
            for (Story s : db.stories.values()) {
                for (JsonElement o : s.overlays) {
                    int id = KeweServer.toInt(str(o.getAsJsonObject(), "sticker_id"));
                    uses.merge(id, 1, Integer::sum);
                }
            }
            List<JsonObject> out = new ArrayList<>();
            for (int i = 0; i < PACKS.length; i++) {
                for (int id : (int[]) PACKS[i][3]) {
                    if (!(Boolean) PACKS[i][2] || r.me().unlockedPacks.contains(PACKS[i][0])) {
                        out.add(sticker(id, (Integer) PACKS[i][0]));
                    }
                }
            }
            out.sort((a, b) -> uses.getOrDefault(b.get("id").getAsInt(), 0) - uses.getOrDefault(a.get("id").getAsInt(), 0));
            return records(out);
        });
        on("GET", "/emojis", r -> {
            JsonArray out = new JsonArray();
            for (String[] c : EMOJIS) {
                List<JsonObject> items = new ArrayList<>();
                for (int i = 1; i < c.length; i += 3) {
                    items.add(obj("emoji", c[i], "short_name", c[i + 1], "code", c[i + 2],
                            "keywords", java.util.Arrays.asList(c[i + 1].split("_")), "variants", new JsonArray()));
                }
                out.add(obj("title", c[0], "items", items));
            }
            return out;
        });

        on("POST", "/attachment", r -> {
            Acct to = db.byJabber(String.valueOf(r.s("recipient")));
            if (to == null || db.blockedEither(r.me(), to)) {
                throw KeweServer.notFound("Recipient");
            }
            if (r.files.get("image") == null) {
                throw error(400, "ERR_NO_IMAGE", "The image is missing");
            }
            int id = db.next();
            JsonObject a = obj("id", String.valueOf(id), "created", new Date(System.currentTimeMillis()), "user", r.me().id, "recipient", to.id,
                    "attachment_url", r.files.get("image"), "strokes_url", r.files.get("strokes"),
                    "type", r.s("type") == null ? "image" : r.s("type"));
            db.attachments.put(id, a);
            return a;
        });
        on("GET", "/attachment/{id}", r -> {
            JsonObject a = db.attachments.get(r.pi("id"));
            if (a == null || a.get("user").getAsInt() != r.me().id && a.get("recipient").getAsInt() != r.me().id) {
                throw KeweServer.notFound("Attachment");
            }
            return a;
        });
        on("GET", "/chat/archive/list", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (String jid : r.me().archive) {
                out.add(obj("jid", jid));
            }
            return obj("records", out);
        });
        on("POST", "/chat/archive", r -> {
            r.me().archive.addAll(AccountRoutes.strings(r.body, "jids"));
            return msg("Archived");
        });
        on("POST", "/chat/archive/remove", r -> {
            r.me().archive.removeAll(AccountRoutes.strings(r.body, "jids"));
            return msg("Unarchived");
        });
        on("POST", "/sendapns", r -> {
            Acct me = r.me();
            Acct to = db.byJabber(String.valueOf(r.s("jabber_username")));
            if (to == null) {
                throw KeweServer.notFound("Recipient");
            }
            // The push for the recipient's devices, kept in its outbox; none for a blocked sender.
            if (!db.blockedEither(me, to)) {
                JsonObject details = r.body.deepCopy();
                details.addProperty("uid", String.valueOf(me.id));
                details.addProperty("username", me.username);
                details.addProperty("jabber_username", me.jabberUser);
                to.pushes.add(obj("aps", obj("alert", r.s("message"), "badge", to.pushes.size() + 1,
                        "uname", me.username), "details", details));
            }
            return msg("Sent");
        });
    }

    /** A user with the active stories (of the last day) that the viewer may see, or null if none. */
    static JsonObject storyUser(Acct u, Acct viewer) {
        if (u != viewer && (!db.canSee(viewer, u) || u.storyHidden.contains(viewer.id))) {
            return null;
        }
        List<JsonObject> list = new ArrayList<>();
        for (Story s : db.stories.values()) {
            if (s.owner == u.id && s.time > System.currentTimeMillis() - Db.DAY && !s.reporters.contains(viewer.id)) {
                List<JsonElement> views = u == viewer ? db.users(db.accts(s.views.keySet()), viewer) : new ArrayList<>();
                list.add(obj("id", String.valueOf(s.id), "type", s.type, "url", s.url, "video_thumb_url", s.thumb,
                        "drawing_image", s.drawing, "overlays", s.overlays, "created_at", new Date(s.time),
                        "view_count", s.views.size(), "viewed", s.views.containsKey(viewer.id),
                        "following", viewer.following.contains(u.id), "views", views));
            }
        }
        if (list.isEmpty()) {
            return null;
        }
        JsonObject o = db.user(u, viewer);
        o.add("stories", KeweServer.json(list));
        return o;
    }

    private static Story story(Req r) {
        Story s = db.stories.get(r.pi("id"));
        if (s == null) {
            throw KeweServer.notFound("Story");
        }
        return s;
    }

    private static int packIndex(int id) {
        for (int i = 0; i < PACKS.length; i++) {
            if (PACKS[i][0].equals(id)) {
                return i;
            }
        }
        throw KeweServer.notFound("Sticker pack");
    }

    private static JsonObject pack(int i, Acct me) {
        Object[] p = PACKS[i];
        List<JsonObject> stickers = new ArrayList<>();
        for (int id : (int[]) p[3]) {
            stickers.add(sticker(id, (Integer) p[0]));
        }
        return obj("id", p[0], "name", p[1], "description", p[1] + " stickers", "type", p[0].equals(37) ? "dynamic" : "stickers",
                "image_url", base + "/art/pack" + p[0] + ".png", "thumbnail_url", base + "/art/pack" + p[0] + ".png",
                "order", i, "is_pro", p[2], "featured", i == 0,
                "unlocked", !(Boolean) p[2] || me.unlockedPacks.contains(p[0]), "stickers", stickers);
    }

    private static JsonObject sticker(int id, int pack) {
        String art = base + "/art/sticker" + id + ".png";
        return obj("id", id, "group_id", pack, "image_url", art, "thumbnail_url", art,
                "tags", new JsonArray());
    }

    /** A 64x64 PNG of one colour taken from the name, so that different images tell apart. */
    static Db.Blob art(String name) throws java.io.IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = java.awt.Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.85f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new Db.Blob(out.toByteArray(), "image/png");
    }
}
