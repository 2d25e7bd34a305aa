/*
 * Opens and versions the app's local SQLite database through OrmLite, mapping each entity class to
 * one table. The Android open helper calls onCreate when the database file is new and onUpgrade
 * when the stored version is below DATABASE_VERSION. onUpgrade walks a chain of version thresholds
 * in ascending order. Each step either adds columns in place or drops and recreates whole tables
 * from their entity definitions. clear empties every table without touching the schema, and the
 * typed getters hand callers DAOs keyed by each entity's id type.
 */
package com.garverex.kewe.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.garverex.kewe.data.entity.Attachment;
import com.garverex.kewe.data.entity.ChatContact;
import com.garverex.kewe.data.entity.ChatMessage;
import com.garverex.kewe.data.entity.EmojiCategory;
import com.garverex.kewe.data.entity.EmojiItem;
import com.garverex.kewe.data.entity.OriginalActivity;
import com.garverex.kewe.data.entity.Post;
import com.garverex.kewe.data.entity.PostLink;
import com.garverex.kewe.data.entity.SearchedQuery;
import com.garverex.kewe.data.entity.SearchedUser;
import com.garverex.kewe.data.entity.Sticker;
import com.garverex.kewe.data.entity.StickerPack;
import com.garverex.kewe.data.entity.Story;
import com.garverex.kewe.data.entity.StoryOverlay;
import com.garverex.kewe.data.entity.StoryUser;
import com.garverex.kewe.data.entity.StoryView;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.entity.music.Album;
import com.garverex.kewe.data.entity.music.AlbumArtist;
import com.garverex.kewe.data.entity.music.AlbumSong;
import com.garverex.kewe.data.entity.music.Artist;
import com.garverex.kewe.data.entity.music.Playlist;
import com.garverex.kewe.data.entity.music.PlaylistSong;
import com.garverex.kewe.data.entity.music.SearchedMusicQuery;
import com.garverex.kewe.data.entity.music.Song;
import com.garverex.kewe.data.entity.music.SongArtist;

import java.sql.SQLException;

/**
 * Extends OrmLite's SQLiteOpenHelper subclass, whose getConnectionSource and getDao back every
 * method here.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * File name in the app's databases directory; changing it would open a fresh, empty database
     * instead of upgrading the existing one.
     */
    private static final String DATABASE_NAME = "kewe.db";
    /**
     * The open helper compares this with the version stored in the file, and a higher value here
     * triggers onUpgrade. Each raise needs a matching `if (oldVersion < N)` block with N equal to
     * the new value, or installs on the old version get no schema change. Lowering it makes
     * Android call onDowngrade, which is not overridden here, so opening the database would fail.
     */
    private static final int DATABASE_VERSION = 106;

    public DatabaseHelper(Context context) {
        // The null cursor factory makes SQLite use its default cursors; the constructor does not
        // open the file, which happens on first database access.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Log.d("DatabaseHelper", "DatabaseHelper " + DATABASE_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet, and creates all 26 tables from their
     * entity mappings. createTable without the if-not-exists variant fails on an existing table.
     * Any SQLException becomes an unchecked RuntimeException, which aborts the open, and Android
     * rolls back the transaction it wraps around onCreate, so no partial schema is kept.
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Post.class);
            TableUtils.createTable(connectionSource, User.class);
            TableUtils.createTable(connectionSource, OriginalActivity.class);
            TableUtils.createTable(connectionSource, ChatMessage.class);
            TableUtils.createTable(connectionSource, Attachment.class);
            TableUtils.createTable(connectionSource, ChatContact.class);
            TableUtils.createTable(connectionSource, Sticker.class);
            TableUtils.createTable(connectionSource, StickerPack.class);
            TableUtils.createTable(connectionSource, SearchedUser.class);
            TableUtils.createTable(connectionSource, SearchedQuery.class);
            TableUtils.createTable(connectionSource, Story.class);
            TableUtils.createTable(connectionSource, StoryOverlay.class);
            TableUtils.createTable(connectionSource, StoryView.class);
            TableUtils.createTable(connectionSource, StoryUser.class);
            TableUtils.createTable(connectionSource, EmojiCategory.class);
            TableUtils.createTable(connectionSource, EmojiItem.class);
            TableUtils.createTable(connectionSource, PostLink.class);
            TableUtils.createTable(connectionSource, SearchedMusicQuery.class);
            TableUtils.createTable(connectionSource, Artist.class);
            TableUtils.createTable(connectionSource, Song.class);
            TableUtils.createTable(connectionSource, Album.class);
            TableUtils.createTable(connectionSource, Playlist.class);
            TableUtils.createTable(connectionSource, AlbumArtist.class);
            TableUtils.createTable(connectionSource, AlbumSong.class);
            TableUtils.createTable(connectionSource, PlaylistSong.class);
            TableUtils.createTable(connectionSource, SongArtist.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Steps are cumulative and not else-chained, so one call brings any old version up to the
     * current schema. A database at version 50 runs every block from `< 51` through `< 106`, in
     * file order. A database at 100 runs only the `< 102`, `< 103`, `< 104` and `< 106` blocks.
     * newVersion is only logged; the steps assume it equals DATABASE_VERSION.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        Log.d("DatabaseHelper", "onUpgrade " + oldVersion + " => " + newVersion);

        try {
            // Databases below 44 are rebuilt instead of migrated: the ten listed tables are
            // dropped, with true telling OrmLite to ignore errors such as a missing table, and
            // onCreate then builds every current table.
            if (oldVersion < 44) {
                TableUtils.dropTable(connectionSource, Post.class, true);
                TableUtils.dropTable(connectionSource, User.class, true);
                TableUtils.dropTable(connectionSource, OriginalActivity.class, true);
                TableUtils.dropTable(connectionSource, ChatMessage.class, true);
                TableUtils.dropTable(connectionSource, Attachment.class, true);
                TableUtils.dropTable(connectionSource, ChatContact.class, true);
                TableUtils.dropTable(connectionSource, Sticker.class, true);
                TableUtils.dropTable(connectionSource, StickerPack.class, true);
                TableUtils.dropTable(connectionSource, SearchedUser.class, true);
                TableUtils.dropTable(connectionSource, SearchedQuery.class, true);
                onCreate(db, connectionSource);
                // onCreate already builds the current schema; later steps would duplicate it
                return;
            }
            // ALTER TABLE ADD COLUMN keeps existing rows and leaves the new column null in each of
            // them. The raw SQL names the table and column literally, so both must match the
            // entity's table name and field name, or the OrmLite mapping will not find them.
            if (oldVersion < 45) {
                getChatContactDao().executeRaw("ALTER TABLE `chat_contacts` ADD COLUMN `subscriptionStatus` VARCHAR;");
            }

            if (oldVersion < 46) {
                getChatMessageDao().executeRaw("ALTER TABLE `chat_messages` ADD COLUMN `stickerPackId` INTEGER;");
                getChatMessageDao().executeRaw("ALTER TABLE `chat_messages` ADD COLUMN `stickerId` INTEGER;");
                getChatMessageDao().executeRaw("ALTER TABLE `chat_messages` ADD COLUMN `imageLink` VARCHAR;");
            }

            // Deletes every row from both chat tables but keeps their schema, so later steps and
            // the app start with empty chat data.
            if (oldVersion < 47) {
                TableUtils.clearTable(getConnectionSource(), ChatMessage.class);
                TableUtils.clearTable(getConnectionSource(), ChatContact.class);
            }

            if (oldVersion < 48) {
                getAttachmentDao().executeRaw("ALTER TABLE `attachment` ADD COLUMN `attachmentFile` VARCHAR;");
            }

            if (oldVersion < 49) {
                getAttachmentDao().executeRaw("ALTER TABLE `attachment` ADD COLUMN `strokesUrl` VARCHAR;");
                getAttachmentDao().executeRaw("ALTER TABLE `attachment` ADD COLUMN `strokesFile` VARCHAR;");
            }

            if (oldVersion < 50) {
                getUserDao().executeRaw("ALTER TABLE `users` ADD COLUMN `bigImage` VARCHAR;");
                getUserDao().executeRaw("ALTER TABLE `users` ADD COLUMN `aboutMe` VARCHAR;");
                getUserDao().executeRaw("ALTER TABLE `users` ADD COLUMN `followers` INTEGER;");
                getUserDao().executeRaw("ALTER TABLE `users` ADD COLUMN `following` INTEGER;");
            }

            if (oldVersion < 51) {
                getUserDao().executeRaw("ALTER TABLE `users` ADD COLUMN `facebookId` VARCHAR;");
                getUserDao().executeRaw("ALTER TABLE `users` ADD COLUMN `twitterId` VARCHAR;");
            }

            if (oldVersion < 52) {
                getUserDao().executeRaw("ALTER TABLE `users` ADD COLUMN `privacy` VARCHAR;");
                getUserDao().executeRaw("ALTER TABLE `users` ADD COLUMN `blocked` INTEGER;");
                getUserDao().executeRaw("ALTER TABLE `users` ADD COLUMN `userBlocked` INTEGER;");
                getUserDao().executeRaw("ALTER TABLE `users` ADD COLUMN `subscribed` INTEGER;");
            }

            // Drop-and-create rebuilds the table from the current entity class and discards its
            // cached rows; the file uses this pattern wherever ADD COLUMN is not used.
            if (oldVersion < 53) {
                TableUtils.dropTable(connectionSource, SearchedUser.class, true);
                TableUtils.createTable(connectionSource, SearchedUser.class);
            }

            // Thresholds skip numbers such as 54 and 56. A database stored at 54 still satisfies
            // `< 55` and is handled here, so version numbers without their own block need no step.
            if (oldVersion < 55) {
                TableUtils.dropTable(connectionSource, Post.class, true);
                TableUtils.createTable(connectionSource, Post.class);
                TableUtils.dropTable(connectionSource, OriginalActivity.class, true);
                TableUtils.createTable(connectionSource, OriginalActivity.class);
            }

            // Story is rebuilt again at 62, 65 and 68. From an old enough version all four run in
            // turn, each discarding the table the one before created, and the last create sets the
            // final shape.
            if (oldVersion < 57) {
                TableUtils.dropTable(connectionSource, Story.class, true);
                TableUtils.createTable(connectionSource, Story.class);
            }

            // Creates without dropping first, which would fail if the table already existed. From
            // 57 or lower, the `< 59` block right after then drops and recreates it.
            if (oldVersion < 58) {
                TableUtils.createTable(connectionSource, StoryOverlay.class);
            }

            if (oldVersion < 59) {
                TableUtils.dropTable(connectionSource, StoryOverlay.class, true);
                TableUtils.createTable(connectionSource, StoryOverlay.class);
            }

            if (oldVersion < 62) {
                TableUtils.dropTable(connectionSource, Story.class, true);
                TableUtils.createTable(connectionSource, Story.class);

                TableUtils.dropTable(connectionSource, StoryView.class, true);
                TableUtils.createTable(connectionSource, StoryView.class);
            }

            // The new chat_messages column is added in place, so existing messages keep their rows
            // and get null for it.
            if (oldVersion < 63) {
                getChatMessageDao().executeRaw("ALTER TABLE `chat_messages` ADD COLUMN `story_id` INTEGER;");
            }

            if (oldVersion < 64) {
                getChatMessageDao().executeRaw("ALTER TABLE `chat_messages` ADD COLUMN `storyReply` INTEGER;");
            }

            if (oldVersion < 65) {
                TableUtils.dropTable(connectionSource, Story.class, true);
                TableUtils.createTable(connectionSource, Story.class);
            }

            // executeRaw runs the statement as given on the DAO's connection, so this chat-message
            // DAO alters the users and searched_users tables; the choice of DAO does not select
            // the table.
            if (oldVersion < 66) {
                getChatMessageDao().executeRaw("ALTER TABLE `users` ADD COLUMN `allowMessageReplies` INTEGER;");
                getChatMessageDao().executeRaw("ALTER TABLE `searched_users` ADD COLUMN `allowMessageReplies` INTEGER;");
            }

            // StoryUser is created here for the first time, and Story is only emptied. A database
            // below 68 also rebuilds Story in the next block.
            if (oldVersion < 67) {
                TableUtils.createTable(connectionSource, StoryUser.class);
                TableUtils.clearTable(connectionSource, Story.class);
            }

            if (oldVersion < 68) {
                TableUtils.dropTable(connectionSource, Story.class, true);
                TableUtils.createTable(connectionSource, Story.class);
            }

            if (oldVersion < 71) {
                TableUtils.dropTable(connectionSource, Sticker.class, true);
                TableUtils.createTable(connectionSource, Sticker.class);
            }

            if (oldVersion < 72) {
                // Both emoji tables are created without a drop; EmojiItem is then rebuilt once
                // more at `< 74` for databases below that.
                TableUtils.createTable(connectionSource, EmojiCategory.class);
                TableUtils.createTable(connectionSource, EmojiItem.class);
            }

            if (oldVersion < 73) {
                TableUtils.dropTable(connectionSource, Sticker.class, true);
                TableUtils.createTable(connectionSource, Sticker.class);
            }

            if (oldVersion < 74) {
                TableUtils.dropTable(connectionSource, EmojiItem.class, true);
                TableUtils.createTable(connectionSource, EmojiItem.class);
            }

            if (oldVersion < 75) {
                TableUtils.dropTable(connectionSource, StoryOverlay.class, true);
                TableUtils.createTable(connectionSource, StoryOverlay.class);
            }

            if (oldVersion < 76) {
                TableUtils.dropTable(connectionSource, StoryView.class, true);
                TableUtils.createTable(connectionSource, StoryView.class);
            }

            if (oldVersion < 77) {
                TableUtils.createTable(connectionSource, SearchedMusicQuery.class);
            }

            if (oldVersion < 78) {
                TableUtils.createTable(connectionSource, Artist.class);
                TableUtils.createTable(connectionSource, Song.class);
                TableUtils.createTable(connectionSource, Album.class);
                TableUtils.createTable(connectionSource, Playlist.class);
            }

            // Rebuilds all eight music tables, and the true flag on each drop matters here. At
            // version 77, the `< 78` block has just created four tables, but the four join tables
            // do not exist yet. Their drops fail quietly, and then all eight are created.
            if (oldVersion < 89) {
                TableUtils.dropTable(connectionSource, Artist.class, true);
                TableUtils.dropTable(connectionSource, Song.class, true);
                TableUtils.dropTable(connectionSource, Album.class, true);
                TableUtils.dropTable(connectionSource, Playlist.class, true);
                TableUtils.dropTable(connectionSource, AlbumArtist.class, true);
                TableUtils.dropTable(connectionSource, AlbumSong.class, true);
                TableUtils.dropTable(connectionSource, PlaylistSong.class, true);
                TableUtils.dropTable(connectionSource, SongArtist.class, true);

                TableUtils.createTable(connectionSource, Artist.class);
                TableUtils.createTable(connectionSource, Song.class);
                TableUtils.createTable(connectionSource, Album.class);
                TableUtils.createTable(connectionSource, Playlist.class);
                TableUtils.createTable(connectionSource, AlbumArtist.class);
                TableUtils.createTable(connectionSource, AlbumSong.class);
                TableUtils.createTable(connectionSource, PlaylistSong.class);
                TableUtils.createTable(connectionSource, SongArtist.class);

            }
            // Post is also rebuilt at 55, 102 and 106, and PostLink at 99 and 100. A database
            // below 92 runs every one of these, ending with empty tables in the latest shape.
            if (oldVersion < 92) {
                TableUtils.dropTable(connectionSource, Post.class, true);
                TableUtils.createTable(connectionSource, Post.class);
                TableUtils.dropTable(connectionSource, PostLink.class, true);
                TableUtils.createTable(connectionSource, PostLink.class);
            }
            if (oldVersion < 93) {
                TableUtils.dropTable(connectionSource, OriginalActivity.class, true);
                TableUtils.createTable(connectionSource, OriginalActivity.class);
            }

            if (oldVersion < 99) {
                TableUtils.dropTable(connectionSource, PostLink.class, true);
                TableUtils.createTable(connectionSource, PostLink.class);
            }

            if (oldVersion < 100) {
                TableUtils.dropTable(connectionSource, PostLink.class, true);
                TableUtils.createTable(connectionSource, PostLink.class);
            }

            // Rebuilds the user, story-user and searched-user tables and Post, so every row those
            // tables held before this step is lost.
            if (oldVersion < 102) {
                TableUtils.dropTable(connectionSource, User.class, true);
                TableUtils.createTable(connectionSource, User.class);
                TableUtils.dropTable(connectionSource, StoryUser.class, true);
                TableUtils.createTable(connectionSource, StoryUser.class);
                TableUtils.dropTable(connectionSource, SearchedUser.class, true);
                TableUtils.createTable(connectionSource, SearchedUser.class);
                TableUtils.dropTable(connectionSource, Post.class, true);
                TableUtils.createTable(connectionSource, Post.class);
            }

            // Chat contacts keep their rows; the two new columns start out null.
            if (oldVersion < 103) {
                getChatContactDao().executeRaw("ALTER TABLE `chat_contacts` ADD COLUMN `userThumbUrl` VARCHAR;");
                getChatContactDao().executeRaw("ALTER TABLE `chat_contacts` ADD COLUMN `avatar` VARCHAR;");
            }

            if (oldVersion < 104) {
                TableUtils.dropTable(connectionSource, StickerPack.class, true);
                TableUtils.createTable(connectionSource, StickerPack.class);
            }

            // This last threshold equals DATABASE_VERSION. Each step assumes the schema left by
            // the steps above it, so a new step belongs after this block to keep the chain
            // ascending.
            if (oldVersion < 106) {
                TableUtils.dropTable(connectionSource, Post.class, true);
                TableUtils.createTable(connectionSource, Post.class);
                TableUtils.dropTable(connectionSource, OriginalActivity.class, true);
                TableUtils.createTable(connectionSource, OriginalActivity.class);
            }

        } catch (SQLException ex) {
            // The stack trace is printed and the error rethrown unchecked, so the open fails.
            // Android's transaction around onUpgrade then rolls back, leaving the stored version
            // unchanged so the upgrade is attempted again on the next open.
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }

    }

    /**
     * Deletes every row from all 26 tables but keeps the schema and the stored version. No
     * transaction is opened here, so a failure stops the sequence part-way. With an error at
     * Story, the ten tables before it are already empty and the rest keep their rows. The error is
     * only printed, so callers cannot tell that the clear was partial.
     */
    public void clear() {
        try {
            TableUtils.clearTable(getConnectionSource(), Post.class);
            TableUtils.clearTable(getConnectionSource(), User.class);
            TableUtils.clearTable(getConnectionSource(), OriginalActivity.class);
            TableUtils.clearTable(getConnectionSource(), ChatMessage.class);
            TableUtils.clearTable(getConnectionSource(), Attachment.class);
            TableUtils.clearTable(getConnectionSource(), ChatContact.class);
            TableUtils.clearTable(getConnectionSource(), Sticker.class);
            TableUtils.clearTable(getConnectionSource(), StickerPack.class);
            TableUtils.clearTable(getConnectionSource(), SearchedUser.class);
            TableUtils.clearTable(getConnectionSource(), SearchedQuery.class);
            TableUtils.clearTable(getConnectionSource(), Story.class);
            TableUtils.clearTable(getConnectionSource(), StoryOverlay.class);
            TableUtils.clearTable(getConnectionSource(), StoryView.class);
            TableUtils.clearTable(getConnectionSource(), StoryUser.class);
            TableUtils.clearTable(getConnectionSource(), EmojiCategory.class);
            TableUtils.clearTable(getConnectionSource(), EmojiItem.class);
            TableUtils.clearTable(getConnectionSource(), PostLink.class);
            TableUtils.clearTable(getConnectionSource(), SearchedMusicQuery.class);
            TableUtils.clearTable(getConnectionSource(), Artist.class);
            TableUtils.clearTable(getConnectionSource(), Song.class);
            TableUtils.clearTable(getConnectionSource(), Album.class);
            TableUtils.clearTable(getConnectionSource(), Playlist.class);
            TableUtils.clearTable(getConnectionSource(), AlbumArtist.class);
            TableUtils.clearTable(getConnectionSource(), AlbumSong.class);
            TableUtils.clearTable(getConnectionSource(), PlaylistSong.class);
            TableUtils.clearTable(getConnectionSource(), SongArtist.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each getter asks OrmLite for the DAO of one entity class, and the second type parameter is
     * the id type that must match the entity's id field, String here. Callers must handle the
     * checked SQLException that getDao declares.
     */
    public Dao<Post, String> getPostDao() throws SQLException {
        return getDao(Post.class);
    }

    public Dao<User, String> getUserDao() throws SQLException {
        return getDao(User.class);
    }

    public Dao<OriginalActivity, String> getOriginalActivityDao() throws SQLException {
        return getDao(OriginalActivity.class);
    }

    public Dao<ChatMessage, String> getChatMessageDao() throws SQLException {
        return getDao(ChatMessage.class);
    }

    public Dao<Attachment, String> getAttachmentDao() throws SQLException {
        return getDao(Attachment.class);
    }

    public Dao<ChatContact, String> getChatContactDao() throws SQLException {
        return getDao(ChatContact.class);
    }

    public Dao<Sticker, String> getStickerDao() throws SQLException {
        return getDao(Sticker.class);
    }

    public Dao<StickerPack, String> getStickerPackDao() throws SQLException {
        return getDao(StickerPack.class);
    }

    public Dao<SearchedUser, String> getSearchedUserDao() throws SQLException {
        return getDao(SearchedUser.class);
    }

    public Dao<SearchedQuery, String> getSearchedQueryDao() throws SQLException {
        return getDao(SearchedQuery.class);
    }

    public Dao<Story, String> getStoryDao() throws SQLException {
        return getDao(Story.class);
    }

    public Dao<StoryOverlay, String> getStoryOverlayDao() throws SQLException {
        return getDao(StoryOverlay.class);
    }

    public Dao<StoryView, String> getStoryViewDao() throws SQLException {
        return getDao(StoryView.class);
    }

    public Dao<StoryUser, String> getStoryUserDao() throws SQLException {
        return getDao(StoryUser.class);
    }

    /**
     * The emoji entities use Integer ids, unlike the String ids of the post, user, chat, sticker
     * and story entities above.
     */
    public Dao<EmojiCategory, Integer> getEmojiCategoryDao() throws SQLException {
        return getDao(EmojiCategory.class);
    }

    public Dao<EmojiItem, Integer> getEmojiItemDao() throws SQLException {
        return getDao(EmojiItem.class);
    }

    public Dao<PostLink, String> getPostLinkDao() throws SQLException {
        return getDao(PostLink.class);
    }

    public Dao<SearchedMusicQuery, String> getSearchedMusicQueryDao() throws SQLException {
        return getDao(SearchedMusicQuery.class);
    }

    /**
     * The four core music entities use Integer ids, while the four join entities from
     * getAlbumArtistDao onward are keyed by String.
     */
    public Dao<Artist, Integer> getArtistDao() throws SQLException {
        return getDao(Artist.class);
    }

    public Dao<Song, Integer> getSongDao() throws SQLException {
        return getDao(Song.class);
    }

    public Dao<Album, Integer> getAlbumDao() throws SQLException {
        return getDao(Album.class);
    }

    public Dao<Playlist, Integer> getPlaylistDao() throws SQLException {
        return getDao(Playlist.class);
    }

    /**
     * One of the four join tables that the upgrade path first creates in the `< 89` step; onCreate
     * creates it directly.
     */
    public Dao<AlbumArtist, String> getAlbumArtistDao() throws SQLException {
        return getDao(AlbumArtist.class);
    }

    public Dao<AlbumSong, String> getAlbumSongDao() throws SQLException {
        return getDao(AlbumSong.class);
    }

    public Dao<PlaylistSong, String> getPlaylistSongDao() throws SQLException {
        return getDao(PlaylistSong.class);
    }

    /**
     * Last of the 26 entity getters. Each entity appears in onCreate, in clear and here, so a new
     * entity needs an entry in all three places plus an upgrade block that creates its table.
     */
    public Dao<SongArtist, String> getSongArtistDao() throws SQLException {
        return getDao(SongArtist.class);
    }

}
