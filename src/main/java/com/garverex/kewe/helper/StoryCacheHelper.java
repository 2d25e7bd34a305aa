/*
 * Keeps a local ORMLite copy of stories, their overlays, their viewers and the users who posted
 * them in step with story lists passed in, and reads them back grouped for display. It also
 * preloads story media and exports a story with its overlays burned in to the gallery. On the
 * write path, cacheStories first prunes each user with deleteMissingStories and then writes each
 * story through cacheStory, which also rebuilds StoryView rows keyed storyId_userId;
 * deleteCachedStory removes overlays and views before the story row. Reads re-attach overlays,
 * sticker rows and ordered viewers, either directly or inside RxJava Observables that do the work
 * at subscribe time. Video preloads are queued on one background HandlerThread made in the
 * constructor, and saveStory paints overlays onto the photo itself or onto a transparent layer
 * that FFmpeg composites over the video.
 */
package com.garverex.kewe.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheUtil;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.garverex.kewe.R;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.entity.Sticker;
import com.garverex.kewe.data.entity.Story;
import com.garverex.kewe.data.entity.StoryOverlay;
import com.garverex.kewe.data.entity.StoryUser;
import com.garverex.kewe.data.entity.StoryView;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.mvp.story.StoryComposePresenter;
import com.garverex.kewe.store.DatabaseHelper;
import com.garverex.kewe.util.BitmapUtils;
import com.garverex.kewe.util.CameraUtils;
import com.garverex.kewe.util.LogUtils;
import com.garverex.kewe.util.Utils;
import com.garverex.kewe.view.draw.Drawing;
import com.garverex.kewe.view.draw.Stroke;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import rx.Observable;
import rx.Subscriber;

/**
 * Helper class to manage story cache
 */
public class StoryCacheHelper {
    /**
     * Source of every DAO used here; each method fetches the DAOs it needs on each call rather
     * than keeping them in fields.
     */
    DatabaseHelper mDatabaseHelper;
    AuthHelper mAuthHelper;
    /**
     * Used for resources, Glide requests, the FFmpeg instance and gallery saves.
     */
    Context mContext;
    /**
     * ExoPlayer disk cache that preloadVideo writes the leading bytes of story videos into.
     */
    SimpleCache mCache;
    /**
     * A single worker thread; because mHandler posts to its one looper, video preloads run one at
     * a time in the order they were requested.
     */
    HandlerThread mHandlerThread;
    Handler mHandler;

    public StoryCacheHelper(DatabaseHelper databaseHelper,
                            AuthHelper authHelper,
                            Context context,
                            SimpleCache simpleCache) {
        mDatabaseHelper = databaseHelper;
        mAuthHelper = authHelper;
        mContext = context;
        mCache = simpleCache;
        mHandlerThread = new HandlerThread("StoryCacheHandlerThread");
        // start must come before getLooper: once the thread is alive getLooper waits for its
        // looper, while on a thread that has not started it returns null.
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    /**
     * Removes every cached story whose createdAt is more than 24 hours before now, along with its
     * overlays and views, through deleteCachedStory. SQL errors are logged and not thrown.
     */
    public void deleteExpiredStories() {
        try {
            Dao<Story, String> storyDao = mDatabaseHelper.getStoryDao();
            Calendar calendar = Calendar.getInstance();
            // Calendar.HOUR with -24 moves the instant back a full day. For example, when this
            // runs at 15:00 the cutoff is 15:00 the day before, and lt keeps a story created
            // exactly at the cutoff.
            calendar.add(Calendar.HOUR, -24);

            List<Story> expiredStories = storyDao.queryBuilder().where().lt("createdAt", calendar.getTime()).query();
            for (Story story : expiredStories) {
                deleteCachedStory(story);
            }
        } catch (SQLException e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Deletes this user's cached stories whose ids are absent from remoteStories. Ids are compared
     * as ints in a SparseBooleanArray, so "012" and "12" count as the same story. Ids in
     * remoteStories must parse as int, because this method catches NumberFormatException only in
     * the per-story check below.
     */
    public void deleteMissingStories(String userId, List<Story> remoteStories) {
        try {
            Dao<Story, String> storyDao = mDatabaseHelper.getStoryDao();
            SparseBooleanArray remoteIds = new SparseBooleanArray();
            for (Story story : remoteStories) {
                remoteIds.put(Integer.valueOf(story.id), true);
            }

            // Example: if the cached ids for this user are 5, 7 and 9 and the remote ids are 5 and
            // 9, only story 7 goes through deleteCachedStory.
            List<Story> unfollowedStories = storyDao.queryBuilder().where().eq("user_id", userId).query();
            for (Story story : unfollowedStories) {
                try {
                    // An empty id is skipped instead of parsed. A non-numeric cached id is printed
                    // by the catch below, and the loop moves on to the next story.
                    if (!TextUtils.isEmpty(story.id) && !remoteIds.get(Integer.valueOf(story.id))) {
                        deleteCachedStory(story);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } catch (SQLException e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Removes overlay and view rows by storyId before the story row itself, so no child rows are
     * left pointing at a deleted story. The StoryUser rows of the poster and the viewers stay.
     */
    private void deleteCachedStory(Story story) {
        try {
            Dao<Story, String> storyDao = mDatabaseHelper.getStoryDao();
            Dao<StoryOverlay, String> storyOverlayDao = mDatabaseHelper.getStoryOverlayDao();
            Dao<StoryView, String> storyViewDao = mDatabaseHelper.getStoryViewDao();

            // Remove cached story overlays
            DeleteBuilder<StoryOverlay, String> deleteOverlayBuilder = storyOverlayDao.deleteBuilder();
            deleteOverlayBuilder.where().eq("storyId", story.id);
            deleteOverlayBuilder.delete();

            // Remove cached story views
            DeleteBuilder<StoryView, String> deleteViewBuilder = storyViewDao.deleteBuilder();
            deleteViewBuilder.where().eq("storyId", story.id);
            deleteViewBuilder.delete();

            // Remove cached story
            storyDao.delete(story);
        } catch (SQLException e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Clears following on every cached story, with one update per row. cacheStory sets the flag
     * back to true for stories re-cached with following=true, and getCachedStories returns only
     * rows where it is true.
     */
    public void unsetFollowingStories() {
        try {
            // Mark all cached stories as not following
            Dao<Story, String> storyDao = mDatabaseHelper.getStoryDao();
            List<Story> followingStories = storyDao.queryForAll();
            for (Story story : followingStories) {
                story.following = false;
                storyDao.update(story);
            }
        } catch (SQLException e) {
            LogUtils.logException(e);
        }
    }

    /**
     * For each user, cached stories absent from user.stories are pruned before the listed ones are
     * written. The same following flag is passed for every story of every user.
     */
    public void cacheStories(List<StoryUser> storyUsers,
                             boolean following) {
        for (StoryUser user : storyUsers) {
            deleteMissingStories(user.userId, user.stories);

            for (Story story : user.stories) {
                cacheStory(user, story, following);
            }
        }
    }

    /**
     * Upserts the poster, then either inserts a story not yet cached or, when following is true,
     * refreshes an existing one. Viewer rows are written in either case.
     */
    private void cacheStory(StoryUser user, Story story, boolean following) {
        try {
            Dao<Story, String> storyDao = mDatabaseHelper.getStoryDao();
            Dao<StoryOverlay, String> storyOverlayDao = mDatabaseHelper.getStoryOverlayDao();
            Dao<StoryUser, String> storyUserDao = mDatabaseHelper.getStoryUserDao();
            Dao<StoryView, String> storyViewDao = mDatabaseHelper.getStoryViewDao();
            Story newOrExistingStory;

            storyUserDao.createOrUpdate(user);

            // A new story is linked to its poster, stamped with the following flag and inserted
            // together with its overlays. Overlays are created only here, so a story that is
            // already cached keeps the overlays from its first insert.
            if (!storyDao.idExists(story.id)) {
                Log.d("StoryCacheHelper", "story new " + story.id);
                story.user = user;
                story.following = following;
                storyDao.create(story);

                for (StoryOverlay storyOverlay : story.overlays) {
                    storyOverlayDao.create(storyOverlay);
                }

                newOrExistingStory = story;
            } else {
                // For an existing story with following=true, only following, views and viewCount
                // are copied onto the stored row. With following=false the stored row is left as
                // it is, and the passed story supplies only the views written below.
                if (following) {
                    Log.d("StoryCacheHelper", "story old " + story.id);
                    Story existingStory = storyDao.queryForId(story.id);
                    existingStory.following = true;
                    existingStory.views = story.views;
                    existingStory.viewCount = story.viewCount;
                    storyDao.update(existingStory);
                    newOrExistingStory = existingStory;
                } else {
                    newOrExistingStory = story;
                }
            }

            // Each viewer becomes a StoryView with id storyId_userId and its list index as
            // position; story "42" viewed by u1 then u2 gives "42_u1" at 0 and "42_u2" at 1.
            // createOrUpdate lets a later call move a viewer to a new position, while
            // createIfNotExists leaves an already stored viewer row unchanged.
            if (newOrExistingStory.views != null) {
                for (int i = 0; i < newOrExistingStory.views.size(); i++) {
                    StoryUser viewer = newOrExistingStory.views.get(i);
                    StoryView view = new StoryView();
                    view.id = newOrExistingStory.id + "_" + viewer.userId;
                    view.storyId = newOrExistingStory.id;
                    view.userId = viewer.userId;
                    view.position = i;

                    // idExists is queried only to tag the log line as old or new.
                    Log.d("StoryCacheHelper", "story view " + (storyViewDao.idExists(view.id) ? "old" : "new") + " " + view.id);
                    storyUserDao.createIfNotExists(viewer);
                    storyViewDao.createOrUpdate(view);
                }
            }
        } catch (SQLException e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Emits, once per subscription and on the subscribing thread, the users who have followed
     * stories, each with overlays and stickers attached. An SQLException goes to onError and ends
     * the call without emitting.
     */
    public Observable<List<User>> getCachedStories() {
        return Observable.create(new Observable.OnSubscribe<List<User>>() {
            @Override
            public void call(Subscriber<? super List<User>> subscriber) {
                List<User> users = new ArrayList<>();
                mAuthHelper.getUserData("user_id");
                User currentUser;

                try {
                    // Fetch all cached stories for each user
                    Dao<StoryUser, String> userDao = mDatabaseHelper.getStoryUserDao();
                    Dao<Story, String> storyDao = mDatabaseHelper.getStoryDao();
                    Dao<StoryOverlay, String> storyOverlayDao = mDatabaseHelper.getStoryOverlayDao();
                    Dao<Sticker, String> stickerDao = mDatabaseHelper.getStickerDao();

                    QueryBuilder<Story, String> storyQueryBuilder = storyDao.queryBuilder();
                    storyQueryBuilder.where().eq("following", true);
                    // Stories come back newest first, and each one is then inserted at index 0 of
                    // its user's list, so each list ends up oldest first while users appear in the
                    // order of their newest story. Example: A at 10:00, B at 9:00 and A at 8:00
                    // give users [A, B], with A's stories [8:00, 10:00].
                    storyQueryBuilder.orderBy("createdAt", false);
                    List<Story> stories = storyQueryBuilder.query();
                    Map<String, User> userHashmap = new HashMap<>();

                    // Register the current user so their stories are grouped separately
                    currentUser = mAuthHelper.getUserData();
                    currentUser.stories = new ArrayList<>();
                    // The current user goes into the map but not into users, so their stories are
                    // gathered onto this object, which is added to users only further down.
                    userHashmap.put(currentUser.userId, currentUser);

                    for (Story story : stories) {
                        User user;
                        if (userHashmap.containsKey(story.user.userId)) {
                            user = userHashmap.get(story.user.userId);
                        } else {
                            // A poster seen for the first time is loaded from the StoryUser table
                            // and appended to users.
                            user = userDao.queryForId(story.user.userId);
                            user.stories = new ArrayList<>();
                            userHashmap.put(user.userId, user);
                            users.add(user);
                        }

                        story.overlays = storyOverlayDao.queryForEq("storyId", story.id);
                        // Populate stickers for sticker overlays
                        for (StoryOverlay storyOverlay : story.overlays) {
                            // Only sticker overlays carry a stickerId to resolve; other overlays
                            // keep a null sticker.
                            if (storyOverlay.storyType == StoryOverlay.Type.sticker) {
                                storyOverlay.sticker = stickerDao.queryForId(storyOverlay.stickerId);
                            }
                        }

                        user.stories.add(0, story);
                    }

                    // Move current user to top
                    if (currentUser.hasStory()) {
                        // Placed ahead of everyone else only when hasStory reports that stories
                        // were gathered; otherwise the current user is left out of the result.
                        users.add(0, currentUser);
                    }
                } catch (SQLException e) {
                    subscriber.onError(e);
                    return;
                }

                subscriber.onNext(users);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Loads one user's stories oldest first, with overlays, stickers and viewers attached in the
     * same way as getUserStories, but synchronously on the calling thread. Returns null, not an
     * empty list, if a query fails.
     */
    public List<Story> getUserStoriesList(String userId) {
        try {
            Dao<Story, String> storyDao = mDatabaseHelper.getStoryDao();
            Dao<StoryOverlay, String> storyOverlayDao = mDatabaseHelper.getStoryOverlayDao();
            Dao<Sticker, String> stickerDao = mDatabaseHelper.getStickerDao();
            Dao<StoryView, String> storyViewDao = mDatabaseHelper.getStoryViewDao();
            Dao<StoryUser, String> storyUserDao = mDatabaseHelper.getStoryUserDao();

            QueryBuilder<Story, String> storyQueryBuilder = storyDao.queryBuilder();
            storyQueryBuilder.where().eq("user_id", userId);
            storyQueryBuilder.orderBy("createdAt", true);
            List<Story> stories = storyQueryBuilder.query();

            for (Story story : stories) {
                story.overlays = storyOverlayDao.queryForEq("storyId", story.id);

                // Populate stickers for sticker overlays
                for (StoryOverlay storyOverlay : story.overlays) {
                    if (storyOverlay.storyType == StoryOverlay.Type.sticker) {
                        storyOverlay.sticker = stickerDao.queryForId(storyOverlay.stickerId);
                    }
                }

                // Populate views
                List<StoryView> views = storyViewDao.queryBuilder()
                        .orderBy("position", true)
                        .where()
                        .eq("storyId", story.id)
                        .query();
                story.views = new ArrayList<>();

                // Views come back in the position order that cacheStory stored, so the viewer list
                // matches the order it was cached in. Each viewer is looked up by userId in the
                // StoryUser table.
                for (StoryView view : views) {
                    StoryUser viewer = storyUserDao.queryForId(view.userId);
                    story.views.add(viewer);
                }
            }

            return stories;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Observable form of getUserStoriesList: the queries run when it is subscribed, on the
     * subscribing thread, and the whole list is emitted at once.
     */
    public Observable<List<Story>> getUserStories(String userId) {
        return Observable.create(new Observable.OnSubscribe<List<Story>>() {
            @Override
            public void call(Subscriber<? super List<Story>> subscriber) {
                try {
                    Dao<Story, String> storyDao = mDatabaseHelper.getStoryDao();
                    Dao<StoryOverlay, String> storyOverlayDao = mDatabaseHelper.getStoryOverlayDao();
                    Dao<Sticker, String> stickerDao = mDatabaseHelper.getStickerDao();
                    Dao<StoryView, String> storyViewDao = mDatabaseHelper.getStoryViewDao();
                    Dao<StoryUser, String> storyUserDao = mDatabaseHelper.getStoryUserDao();

                    QueryBuilder<Story, String> storyQueryBuilder = storyDao.queryBuilder();
                    storyQueryBuilder.where().eq("user_id", userId);
                    storyQueryBuilder.orderBy("createdAt", true);
                    List<Story> stories = storyQueryBuilder.query();

                    for (Story story : stories) {
                        story.overlays = storyOverlayDao.queryForEq("storyId", story.id);

                        // Populate stickers for sticker overlays
                        for (StoryOverlay storyOverlay : story.overlays) {
                            if (storyOverlay.storyType == StoryOverlay.Type.sticker) {
                                storyOverlay.sticker = stickerDao.queryForId(storyOverlay.stickerId);
                            }
                        }

                        // Populate views
                        List<StoryView> views = storyViewDao.queryBuilder()
                                .orderBy("position", true)
                                .where()
                                .eq("storyId", story.id)
                                .query();
                        story.views = new ArrayList<>();

                        for (StoryView view : views) {
                            StoryUser viewer = storyUserDao.queryForId(view.userId);
                            story.views.add(viewer);
                        }
                    }

                    subscriber.onNext(stories);
                } catch (SQLException e) {
                    subscriber.onError(e);
                }

                subscriber.onCompleted();
            }
        });
    }

    /**
     * The thumbnail is always preloaded. A video's leading bytes are fetched only when the story
     * has no path or its file is missing on disk.
     */
    public void preloadStory(Story story) {
        preloadImage(story.getThumbnail());

        if (story.type == Story.Type.video && (story.path == null || !new File(story.path).exists())) {
            preloadVideoInBackground(story.url);
        }
    }

    /**
     * Asks Glide to fetch the image at the display size without running transformations.
     * DiskCacheStrategy.ALL keeps both the source and the sized result on disk.
     */
    private void preloadImage(String url) {
        Log.d("StoryCacheHelper", "preloadImage " + url);
        Resources resources   = mContext.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        Log.d("StoryCacheHelper", "display " + metrics.widthPixels + "x" + metrics.heightPixels);

        Glide.with(mContext)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontTransform()
                .preload(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Queues the download on mHandlerThread so the caller's thread does no network I/O.
     */
    private void preloadVideoInBackground(String url) {
        mHandler.post(() -> preloadVideo(url));
    }

    private void preloadVideo(String url) {
        // This runs on mHandlerThread, so the lowered priority stays on that thread for every
        // later task as well.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        Log.d("StoryCacheHelper", "preloadVideo " + url);
        // 300 * 1024 = 307200 bytes, so only the start of the video is fetched.
        int downloadPreload = 300 * 1024; // 300KB

        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(mContext,
                Util.getUserAgent(mContext, "Kewe"), null);

        Uri uri = Uri.parse(url);
        // Position 0 with length downloadPreload requests bytes 0 to 307199. The null key leaves
        // the cache key to ExoPlayer's default, which is derived from the uri.
        DataSpec dataSpec = new DataSpec(uri, 0, downloadPreload, null);
        try {
            // Blocks this thread until the range is cached. The null counters and null cancel flag
            // mean no progress is reported and the download cannot be stopped early.
            CacheUtil.cache(dataSpec, mCache, dataSourceFactory.createDataSource(), null, null);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the story with its overlays into the gallery. Images are handled entirely within
     * this call, while videos go through FFmpeg, whose callbacks finish the stream later.
     */
    public Observable<Story> saveStory(Story story) {
        return Observable.create(new Observable.OnSubscribe<Story>() {
            @Override
            public void call(Subscriber<? super Story> subscriber) {
                switch (story.type) {
                    case image:
                        try {
                            // Glide's get() blocks until the bitmap is decoded at original size,
                            // so this must be subscribed off the main thread. Overlays are then
                            // painted directly into this bitmap.
                            Bitmap photo = Glide.with(mContext).load(story.getContent()).asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                            Canvas canvas = new Canvas(photo);

                            // Overlays are drawn in list order, so later ones cover earlier ones;
                            // the watermark is drawn last, on top of all of them.
                            for (StoryOverlay storyOverlay : story.overlays) {
                                switch (storyOverlay.storyType) {
                                    case sticker:
                                        drawStickerOverlay(storyOverlay, canvas);
                                        break;
                                    case text:
                                        drawTextOverlay(storyOverlay, canvas);
                                        break;
                                    case drawing:
                                        drawStrokesOverlay(storyOverlay, canvas);
                                        break;
                                }
                            }

                            // Draw the watermark
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // inScaled false keeps the resource's own pixel size instead of
                            // scaling it for screen density.
                            options.inScaled = false;
                            Bitmap watermark = BitmapFactory.decodeResource(mContext.getResources(),
                                    R.drawable.kewe_watermark, options);
                            Matrix matrix = new Matrix();
                            // Anchors the watermark to the bottom-right corner; for example, a
                            // 1080x1920 photo and a 200x80 watermark give an offset of (880,
                            // 1840).
                            matrix.setTranslate(photo.getWidth() - watermark.getWidth(),
                                    photo.getHeight() - watermark.getHeight());
                            canvas.drawBitmap(watermark, matrix, null);

                            CameraUtils.savePhotoToGallery(mContext, photo);
                            subscriber.onNext(story);
                        } catch (InterruptedException e) {
                            subscriber.onError(e);
                        } catch (ExecutionException e) {
                            subscriber.onError(e);
                        }
                        subscriber.onCompleted();
                        break;
                    case video:
                        // Video export needs the recorded file at story.path; without it the
                        // stream ends with an error.
                        if (story.path != null) {
                            saveStoryVideo(story, subscriber);
                        } else {
                            subscriber.onError(new Exception("Video not available in local storage"));
                            subscriber.onCompleted();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Overlay size and centre are fractions of the canvas, so the same overlay fits a photo or the
     * video layer. The bitmap is scaled uniformly by stickerWidth over the story_sticker_size
     * dimension, moved so its box is centred on the centre point, then rotated about that point.
     * Example: a 1000 px wide canvas with stickerWidth 0.2 and centerX 0.5 gives a 200 px box at x
     * = 400 and, with a 100 px default size, a scale of 2.
     */
    private void drawStickerOverlay(StoryOverlay storyOverlay, Canvas canvas) throws
            ExecutionException, InterruptedException {
        Bitmap sticker = Glide.with(mContext).load(storyOverlay.sticker.imageUrl).asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        float stickerWidth = storyOverlay.stickerWidth * canvas.getWidth();
        float stickerHeight = storyOverlay.stickerHeight * canvas.getHeight();
        int defaultSize = mContext.getResources().getDimensionPixelSize(R.dimen
                .story_sticker_size);
        float centerX = storyOverlay.centerX * canvas.getWidth();
        float centerY = storyOverlay.centerY * canvas.getHeight();

        float x = centerX - (stickerWidth / 2);
        float y = centerY - (stickerHeight / 2);
        float scale = stickerWidth / (float) defaultSize;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate(x, y);
        matrix.postRotate(storyOverlay.rotation, centerX, centerY);
        canvas.drawBitmap(sticker, matrix, null);
    }

    /**
     * Text size is fontSize times canvas width, so 0.05 on a 1080 px canvas gives 54 px. The text
     * is white, centred horizontally on x with y as its baseline, and has a 3 px black_50 shadow.
     */
    private void drawTextOverlay(StoryOverlay storyOverlay, Canvas canvas) {
        float x = storyOverlay.centerX * canvas.getWidth();
        float y = storyOverlay.centerY * canvas.getHeight();
        float size = storyOverlay.fontSize * canvas.getWidth();
        // fontWeight must be the weight of a FontWeight, or valueOf gives null.
        StoryComposePresenter.FontWeight weight = StoryComposePresenter.FontWeight.valueOf
                (storyOverlay.fontWeight);
        Typeface typeface = Typeface.create(weight.typeface, weight.style);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(3.0f, 0.0f, 0.0f, mContext.getResources().getColor(R.color.black_50));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size);
        paint.setTypeface(typeface);

        // The rotation pivots on the canvas centre, not on the text position. save and restore
        // undo it so that later overlays and the watermark are drawn unrotated.
        canvas.save();
        canvas.rotate(storyOverlay.rotation, canvas.getWidth() / 2, canvas.getHeight() / 2);
        canvas.drawText(Utils.unescapeText(storyOverlay.label), x, y, paint);
        canvas.restore();
    }

    /**
     * Stroke points are a flat x,y list in the range 0 to getMaxCoordinate with y growing upward,
     * and each pair is scaled to canvas pixels with y flipped. Example: with a max of 1000 on a
     * 1080x1920 canvas, (250, 750) maps to (270, 480). The list is read two values at a time, so
     * it needs an even count.
     */
    private void drawStrokesOverlay(StoryOverlay storyOverlay, Canvas canvas) {
        Drawing drawing = Drawing.fromStrokes(storyOverlay.strokes);

        for (Stroke stroke : drawing.getStrokes()) {
            float prevX = 0, prevY = 0;

            // After the first point, each step curves with the previous point as the control point
            // to the midpoint between it and the current point, which smooths the line.
            for (int i = 0; i < stroke.getPoints().size(); i += 2) {
                float mx = stroke.getPoints().get(i) /
                        drawing.getMaxCoordinate() * canvas.getWidth();
                float my = (drawing.getMaxCoordinate() - stroke.getPoints().get(i + 1)) /
                        drawing.getMaxCoordinate() * canvas.getHeight();

                // First point: a tiny curve to x+0.1 gives even a one-point stroke a visible dot.
                if (i == 0) {
                    stroke.getPath().moveTo(mx, my);
                    // Prevent drawing single point and program ignore
                    prevX = mx + 0.1f;
                    stroke.getPath().quadTo(mx, my, prevX, my);
                } else {
                    // Make the current point as the control point to draw curve
                    stroke.getPath().quadTo(prevX, prevY, (mx + prevX) / 2, (my + prevY) / 2);
                    prevX = mx;
                }
                prevY = my;
            }

            // Ends the path at the last point, since the midpoint curves stop short of it.
            stroke.getPath().lineTo(prevX, prevY);
            // Sets the paint width from the stroke's stored width and this canvas's width before
            // drawing.
            stroke.setStrokeWidthPaint(stroke.getStrokeWidth(), canvas.getWidth());
            canvas.drawPath(stroke.getPath(), stroke.getPaint());
        }
    }

    /**
     * Builds one transparent PNG holding the watermark and every overlay, then has FFmpeg
     * composite it over the video into path + "_e.mp4". Returns as soon as the command is started;
     * the handler callbacks emit the result and delete the PNG.
     */
    private void saveStoryVideo(Story story, Subscriber<? super Story> subscriber) {
        File watermarkImageFile = null;
        try {
            FFmpeg ffMpeg = FFmpeg.getInstance(mContext);
            String videoPath = story.path;
            String outputVideoPath = story.path + "_e.mp4";

            File oeFile = new File(outputVideoPath);
            // Any earlier export at the output path is removed first.
            if (oeFile.exists()) {
                oeFile.delete();
            }

            try {
                watermarkImageFile = File.createTempFile("kewe_watermark_video", ".png");
                // The layer is always 540x960. Overlays, which use fractional coordinates, are
                // laid out on this grid, and the watermark sits at the fixed pixel offset (385,
                // 876).
                int videoWidth = 540;
                int videoHeight = 960;
                Bitmap watermark = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config
                        .ARGB_8888);
                Canvas canvas = new Canvas(watermark);

                // Draw the watermark
                BitmapFactory.Options watermarkOptions = new BitmapFactory.Options();
                watermarkOptions.inScaled = false;
                Bitmap watermarkSrc = BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.kewe_watermark_video, watermarkOptions);
                Matrix matrix = new Matrix();
                matrix.postTranslate(385.0f, 876.0f);
                canvas.drawBitmap(watermarkSrc, matrix, null);

                // Draw overlays
                for (StoryOverlay storyOverlay : story.overlays) {
                    switch (storyOverlay.storyType) {
                        case sticker:
                            drawStickerOverlay(storyOverlay, canvas);
                            break;
                        case text:
                            drawTextOverlay(storyOverlay, canvas);
                            break;
                        case drawing:
                            drawStrokesOverlay(storyOverlay, canvas);
                            break;
                    }
                }

                // Each failure below deletes the temp PNG if it was created and reports the
                // exception, returning before FFmpeg is started.
                BitmapUtils.saveBitmapToPngFile(watermark, watermarkImageFile);
            } catch (IOException e) {
                e.printStackTrace();
                failVideoSave(watermarkImageFile, subscriber, e);
                return;
            } catch (InterruptedException e) {
                e.printStackTrace();
                failVideoSave(watermarkImageFile, subscriber, e);
                return;
            } catch (ExecutionException e) {
                e.printStackTrace();
                failVideoSave(watermarkImageFile, subscriber, e);
                return;
            }

            // A final copy, so the anonymous handler can capture the temp file and delete it in
            // onFinish.
            final File overlayFile = watermarkImageFile;
            // The inputs are the video and then the PNG. overlay=0:0 places the PNG's top-left on
            // the frame's top-left at the PNG's own size, and the ultrafast preset trades
            // compression for encoding speed.
            String[] cmd = {"-i", videoPath, "-i", watermarkImageFile.getPath(), "-filter_complex", "overlay=0:0", "-threads", "5", "-preset", "ultrafast", outputVideoPath};
            Log.d("StoryCacheHelper", Arrays.toString(cmd));
            ffMpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
                @Override
                public void onProgress(String message) {
                    Log.d("StoryCacheHelper", "onProgress " + message);
                }

                @Override
                public void onFailure(String message) {
                    Log.d("StoryCacheHelper", "onFailure " + message);
                    subscriber.onError(new Exception("Failed to save video: " + message));
                    subscriber.onCompleted();
                }

                @Override
                public void onSuccess(String message) {
                    Log.d("StoryCacheHelper", "onSuccess " + message);
                    // Only the finished output path is passed to the gallery; the source video at
                    // story.path is left as it is.
                    CameraUtils.saveVideoToGallery(mContext, outputVideoPath);
                    subscriber.onNext(story);
                    subscriber.onCompleted();
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                    // onFinish runs after either onSuccess or onFailure, so the temp PNG is
                    // removed in both cases.
                    overlayFile.delete();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Reached when the FFmpeg instance is still running another command; the temp PNG is
            // deleted and the stream ends with an error.
            e.printStackTrace();
            if (watermarkImageFile != null) {
                watermarkImageFile.delete();
            }
            subscriber.onError(new Exception("Video already being saved"));
            subscriber.onCompleted();
        }
    }

    /**
     * Shared error path for building the layer: deletes the temp file when one was created and
     * passes the cause to onError.
     */
    private void failVideoSave(File tempFile, Subscriber<? super Story> subscriber, Exception e) {
        if (tempFile != null) {
            tempFile.delete();
        }
        subscriber.onError(e);
    }
}
