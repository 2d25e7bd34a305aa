/*
 * ORMLite-mapped row for an image or drawing attachment. It keeps local file paths and remote
 * URLs, and turns a path into a File only when that file exists on disk.
 */
package com.garverex.kewe.data.entity;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.util.Date;

@DatabaseTable(tableName = "attachment")
public class Attachment {

    /**
     * Values for the type field; ChatMessage checks for TYPE_DRAWING when it picks its outgoing
     * summary text.
     */
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_DRAWING = "drawing";

    /**
     * A String primary key that the caller sets; the database does not generate it.
     */
    @DatabaseField(id = true)
    public String id;

    @DatabaseField
    public Date created;

    @DatabaseField
    public int user;

    @DatabaseField
    public int recipient;

    @DatabaseField
    public String attachmentFile;

    @DatabaseField
    public String strokesFile;

    @DatabaseField
    public String attachmentUrl;

    @DatabaseField
    public String strokesUrl;

    @DatabaseField
    public String type;

    /**
     * Returns null for a null or empty path and for a path with no file behind it, so callers must
     * handle a missing file; getStrokesFile works the same way.
     */
    public File getAttachmentFile() {
        if (TextUtils.isEmpty(attachmentFile)) return null;
        File file = new File(attachmentFile);
        return file.exists() ? file : null;
    }

    public File getStrokesFile() {
        if (TextUtils.isEmpty(strokesFile)) return null;
        File file = new File(strokesFile);
        return file.exists() ? file : null;
    }

}
