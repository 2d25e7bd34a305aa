/*
 * Stores a User in its own "searched_users" table with the time it was searched, apart from other
 * user rows.
 */
package com.garverex.kewe.data.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "searched_users")
public class SearchedUser extends User {

    @DatabaseField
    public Date searchedDate;
}
