/*
 * Post subclass stored in its own ORMLite table, with a constructor that copies a Post's fields
 * into it one by one.
 */
package com.garverex.kewe.data.entity;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "original_activities")
public class OriginalActivity extends Post {

    /**
     * No-argument constructor, which ORMLite needs to build objects when it reads rows.
     */
    public OriginalActivity() {

    }

    /**
     * A Post field not assigned below keeps its default. Fields are assigned directly, so any
     * object held in them is shared with the source post rather than duplicated.
     */
    public OriginalActivity(Post post) {
        this.userId = post.userId;
        this.username = post.username;
        this.name = post.name;
        this.userThumbUrl = post.userThumbUrl;
        this.user = post.user;
        this.activityId = post.activityId;
        this.shareId = post.shareId;
        this.thumbnailUrl = post.thumbnailUrl;
        this.imageUrl = post.imageUrl;
        this.drawingUrl = post.drawingUrl;
        this.isDrawing = post.isDrawing;
        this.text = post.text;
        this.teasertext = post.teasertext;
        this.locationText = post.locationText;
        this.latitude = post.latitude;
        this.longitude = post.longitude;
        this.likesCount = post.likesCount;
        this.userLiked = post.userLiked;
        this.commentsCount = post.commentsCount;
        this.rekeCount = post.rekeCount;
        this.isReke = post.isReke;
        this.dateTime = post.dateTime;
        this.visible = post.visible;
        this.originalActivity = post.originalActivity;
        this.embedShare = post.embedShare;
    }

}
