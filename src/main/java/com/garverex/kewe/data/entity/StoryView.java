/*
 * Records that a user viewed a story, stored in "story_views" with a position value.
 */
package com.garverex.kewe.data.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "story_views")
public class StoryView {

    @DatabaseField(id = true)
    public String id;

    /**
     * storyId and userId share the unique index "story_user", so a user can have only one view row
     * per story.
     */
    @DatabaseField(uniqueIndexName = "story_user")
    public String storyId;

    @DatabaseField(uniqueIndexName = "story_user")
    public String userId;

    /**
     * Indexed to make ordering by this value fast.
     */
    @DatabaseField(index = true)
    public int position;
}
