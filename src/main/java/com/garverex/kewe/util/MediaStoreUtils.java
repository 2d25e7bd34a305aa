/*
 * Queries the media store for picture folders, for the pictures in one folder, and for a loader
 * over pictures and optionally videos. The two list methods build GalleryFolder or GalleryPhoto
 * objects from a cursor and close it. getMediaCursorLoader only builds the query and leaves
 * running it to the CursorLoader.
 */
package com.garverex.kewe.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

import com.garverex.kewe.data.entity.GalleryFolder;
import com.garverex.kewe.data.entity.GalleryPhoto;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The device's pictures and videos as the media store lists them.
 */
public class MediaStoreUtils {

    /**
     * A pseudo bucket id meaning all pictures, matched in getPhotos.
     */
    private static final String BUCKET_RECENT = "recent";

    /**
     * One entry per bucket, sorted by display name ascending, with the picture the grouping keeps
     * as its thumbnail (the query of GalleryFoldersFragment).
     */
    public static List<GalleryFolder> getFoldersList(Context context) {
        // BUCKET_ID, BUCKET_DISPLAY_NAME and DATA are result columns 1, 2 and 3; these are the
        // positions that "GROUP BY 1,(2" in the selection refers to.
        String[] projection = new String[]{
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATA
        };
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The selection closes the WHERE clause early to inject a GROUP BY, giving one row per bucket
        Cursor cursor = context.getContentResolver().query(uri, projection, "1) GROUP BY 1,(2", null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " ASC");

        List<GalleryFolder> items = new ArrayList<>();
        // A null cursor yields an empty list, not null.
        if (cursor == null) {
            return items;
        }
        // moveToFirst guards the do-while, so an empty result adds nothing; the column indexes are
        // looked up once, outside the loop.
        if (cursor.moveToFirst()) {
            int bucketIdIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            int bucketNameIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            do {
                GalleryFolder item = new GalleryFolder();
                item.id = cursor.getString(bucketIdIndex);
                item.name = cursor.getString(bucketNameIndex);
                item.thumbnail = cursor.getString(dataIndex);
                items.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    /**
     * The pictures of one bucket, or of all buckets for null or "recent", newest first.
     */
    public static List<GalleryPhoto> getPhotos(Context context, String bucketId) {
        String[] projection = new String[]{
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.DATA
        };
        // null and "recent" both drop the selection and its arguments, so every picture is
        // returned.
        boolean all = bucketId == null || BUCKET_RECENT.equals(bucketId);
        // The bucket id is passed as a bound argument, not pasted into the selection text.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                all ? null : MediaStore.Images.Media.BUCKET_ID + " = ?",
                all ? null : new String[]{bucketId},
                MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");

        List<GalleryPhoto> photos = new ArrayList<>();
        if (cursor == null) {
            return photos;
        }
        int idIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
        int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        // A fresh cursor sits before the first row, so moveToNext alone walks every row, and an
        // empty result leaves the list empty.
        while (cursor.moveToNext()) {
            GalleryPhoto photo = new GalleryPhoto();
            photo.id = cursor.getLong(idIndex);
            photo.path = cursor.getString(dataIndex);
            photos.add(photo);
        }
        cursor.close();
        return photos;
    }

    /**
     * Pictures (and videos when asked), newest first, optionally only those added today, with the
     * columns _ID, DATA, MEDIA_TYPE and DURATION.
     */
    public static CursorLoader getMediaCursorLoader(Context context, boolean today, boolean includeVideo) {
        String[] projection = new String[]{
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Video.VideoColumns.DURATION
        };
        List<String> args = new ArrayList<>();
        // One ? for each media type, with args kept in the same order as the placeholders.
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + " = ?";
        args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
        if (includeVideo) {
            // The parentheses keep the OR together when the date condition is appended, since AND
            // binds tighter. With both flags the selection reads (media_type = ? OR media_type =
            // ?) AND date_added >= ?.
            selection = "(" + selection + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + " = ?)";
            args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
        }
        if (today) {
            // Midnight of the current day in the device's default time zone.
            Calendar midnight = Calendar.getInstance();
            midnight.set(Calendar.HOUR_OF_DAY, 0);
            midnight.set(Calendar.MINUTE, 0);
            midnight.set(Calendar.SECOND, 0);
            midnight.set(Calendar.MILLISECOND, 0);
            // DATE_ADDED is in seconds.
            selection += " AND " + MediaStore.Files.FileColumns.DATE_ADDED + " >= ?";
            // Milliseconds are divided down to seconds: 1700000000000 becomes "1700000000".
            args.add(String.valueOf(midnight.getTimeInMillis() / 1000));
        }
        // Queries the files table of the "external" volume once the loader is started; pictures
        // and videos come out mixed, newest added first.
        return new CursorLoader(context, MediaStore.Files.getContentUri("external"), projection, selection,
                args.toArray(new String[0]), MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
    }
}
