/*
 * Describes one feed post, stored in the "posts" table by ORMLite and filled from JSON by Gson,
 * and adds helpers that pick data from the post or from the activity it reposts. Methods named for
 * actions (activity id, user, drawing URL) use originalActivity when it is set and fall back to
 * the post's own fields otherwise. Text is unescaped once on demand and cached in unescapedText,
 * and setText clears that cache. equals and hashCode compare the same subset of fields, so a field
 * added to one must be added to the other.
 */
package com.garverex.kewe.data.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.garverex.kewe.util.Utils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@DatabaseTable(tableName = "posts")
public class Post implements Serializable {
    @DatabaseField
    public String userId;

    @DatabaseField
    public String username;

    @DatabaseField
    public String name;

    /**
     * foreignAutoRefresh makes ORMLite load the whole referenced User row when a Post is read, not
     * just its id.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    public User user;

    /**
     * Primary key of the posts table, so saving a post whose activityId already exists refers to
     * that same row.
     */
    @DatabaseField(id = true)
    public String activityId;

    @DatabaseField
    public String shareId;

    /**
     * Gson reads this from the JSON key "thumbnail"; the database column still uses the field
     * name.
     */
    @SerializedName("thumbnail")
    @DatabaseField
    public String thumbnailUrl;

    @SerializedName("imageUrl")
    @DatabaseField
    public String imageUrl;

    @DatabaseField
    public String drawingUrl;

    @DatabaseField
    public boolean isDrawing;

    @DatabaseField
    public String text;

    @DatabaseField
    public String teasertext;

    @DatabaseField
    public String locationText;

    /**
     * The JSON keys "lat" and "long" map here; both are kept as strings, not parsed numbers.
     */
    @SerializedName("lat")
    @DatabaseField
    public String latitude;

    @SerializedName("long")
    @DatabaseField
    public String longitude;

    /**
     * When set, this post is a repost and the getAction* methods and getDrawingUrl read from this
     * activity instead.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    public OriginalActivity originalActivity;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    public PostLink embedShare;

    @DatabaseField
    public int likesCount;

    @DatabaseField
    public boolean userLiked;

    @DatabaseField
    public int commentsCount;

    @DatabaseField
    public String visible;

    /**
     * Has no DatabaseField, so tags are never stored and are null on a post loaded from the
     * database.
     */
    public List<PhotoTag> tags;

    @DatabaseField
    public Date dateTime;

    @DatabaseField
    public String userThumbUrl;

    @DatabaseField
    public int rekeCount;

    @DatabaseField
    public boolean isReke;

    @DatabaseField
    public boolean isHiddenPost;

    /**
     * Not persisted; only shouldDisableScreenshot reads it.
     */
    public boolean isKeweProPost;

    /**
     * Cache for getUnescapedText; null means not yet computed.
     */
    private String unescapedText;

    /**
     * Returns null when text is null; otherwise unescapes and trims text on the first call and
     * returns the cached value after that. Change text through setText so the cache is cleared.
     */
    public String getUnescapedText() {
        if (text == null) {
            return null;
        } else if (unescapedText == null) {
            unescapedText = Utils.unescapeText(text).trim();
        }
        return unescapedText;
    }

    /**
     * Id that actions should target: the original activity's id for a repost, else this post's own
     * id.
     */
    public String getActionActivityId() {
        if (originalActivity != null) {
            return originalActivity.activityId;
        } else {
            return activityId;
        }
    }

    public User getActionUser() {
        if (originalActivity != null) {
            return originalActivity.user;
        } else {
            return user;
        }
    }

    public String getLink() {
        return "https://shares.example/p/" + shareId;
    }

    /**
     * Joins the unescaped text, a space, the share link (only when imageUrl is set) and a fixed
     * app mention. For text "hi" with an image the result is "hi", a space, the link, then the
     * mention; with neither text nor image it is just the mention with a leading space.
     */
    public String getSharingText() {
        String text = "";
        if (!TextUtils.isEmpty(this.text)) {
            text = text + getUnescapedText();
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            if (!TextUtils.isEmpty(text)) {
                text += " ";
            }
            text += getLink();
        }

        text += " @ExampleApp";

        return text;
    }

    public String getRekeText() {
        String text = "#reke @" + user.username + " ";
        if (!TextUtils.isEmpty(this.text)) {
            text += "\"" + getUnescapedText() + "\"";
        }
        return text;
    }

    public String getDrawingUrl() {
        if (originalActivity != null && originalActivity.isDrawing) {
            return originalActivity.drawingUrl;
        }
        return drawingUrl;
    }

    public void setText(String text) {
        this.text = text;
        this.unescapedText = null;
    }

    /**
     * True only for text with no image and no embedded link; an image post with text is not a
     * note.
     */
    public boolean isNote() {
        return !TextUtils.isEmpty(text) && TextUtils.isEmpty(imageUrl) && embedShare == null;
    }

    public boolean isImage() {
        return !TextUtils.isEmpty(imageUrl);
    }

    public boolean isLink() {
        return embedShare != null;
    }

    public boolean isDrawing() {
        // True if either this post or the activity it reposts is a drawing.
        return isDrawing || originalActivity != null && originalActivity.isDrawing;
    }

    public boolean isHidden() {
        return isHiddenPost;
    }

    /**
     * Screenshots are blocked only for pro posts that are not hidden.
     */
    public boolean shouldDisableScreenshot() {
        return isKeweProPost && !isHiddenPost;
    }

    /**
     * Ignores originalActivity, embedShare, tags, dateTime, visible, userThumbUrl, isReke and
     * isKeweProPost, so posts differing only there are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Post post = (Post) o;

        if (isDrawing != post.isDrawing) return false;
        if (likesCount != post.likesCount) return false;
        if (userLiked != post.userLiked) return false;
        if (commentsCount != post.commentsCount) return false;
        if (rekeCount != post.rekeCount) return false;
        if (isHiddenPost != post.isHiddenPost) return false;
        if (userId != null ? !userId.equals(post.userId) : post.userId != null) return false;
        if (username != null ? !username.equals(post.username) : post.username != null)
            return false;
        if (name != null ? !name.equals(post.name) : post.name != null) return false;
        if (user != null ? !user.equals(post.user) : post.user != null) return false;
        if (activityId != null ? !activityId.equals(post.activityId) : post.activityId != null)
            return false;
        if (shareId != null ? !shareId.equals(post.shareId) : post.shareId != null) return false;
        if (thumbnailUrl != null ? !thumbnailUrl.equals(post.thumbnailUrl) : post.thumbnailUrl != null)
            return false;
        if (imageUrl != null ? !imageUrl.equals(post.imageUrl) : post.imageUrl != null)
            return false;
        if (drawingUrl != null ? !drawingUrl.equals(post.drawingUrl) : post.drawingUrl != null)
            return false;
        if (text != null ? !text.equals(post.text) : post.text != null) return false;
        if (teasertext != null ? !teasertext.equals(post.teasertext) : post.teasertext != null)
            return false;
        if (locationText != null ? !locationText.equals(post.locationText) : post.locationText != null)
            return false;
        if (latitude != null ? !latitude.equals(post.latitude) : post.latitude != null)
            return false;
        return longitude != null ? longitude.equals(post.longitude) : post.longitude == null;

    }

    /**
     * Uses exactly the fields equals compares, with the usual 31 multiplier, so equal posts get
     * equal hashes.
     */
    @Override
    public int hashCode() {
        int result = userId != null ? userId.hashCode() : 0;
        result = 31 * result + (username != null ? username.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (user != null ? user.hashCode() : 0);
        result = 31 * result + (activityId != null ? activityId.hashCode() : 0);
        result = 31 * result + (shareId != null ? shareId.hashCode() : 0);
        result = 31 * result + (thumbnailUrl != null ? thumbnailUrl.hashCode() : 0);
        result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
        result = 31 * result + (drawingUrl != null ? drawingUrl.hashCode() : 0);
        result = 31 * result + (isDrawing ? 1 : 0);
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (teasertext != null ? teasertext.hashCode() : 0);
        result = 31 * result + (locationText != null ? locationText.hashCode() : 0);
        result = 31 * result + (latitude != null ? latitude.hashCode() : 0);
        result = 31 * result + (longitude != null ? longitude.hashCode() : 0);
        result = 31 * result + likesCount;
        result = 31 * result + (userLiked ? 1 : 0);
        result = 31 * result + commentsCount;
        result = 31 * result + rekeCount;
        result = 31 * result + (isHiddenPost ? 1 : 0);
        return result;
    }
}
