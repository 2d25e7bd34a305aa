/*
 * Stores User data in its own "story_users" table for story authors and viewers; it adds no
 * fields.
 */
package com.garverex.kewe.data.entity;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "story_users")
public class StoryUser extends User {

}
