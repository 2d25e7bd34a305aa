package com.garverex.kewe.fragment.story;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.garverex.kewe.R;
import com.garverex.kewe.StartTestBase;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.activity.StoryPlaybackActivity;
import com.garverex.kewe.data.entity.Story;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.response.FollowResponse;
import com.garverex.kewe.data.response.StoriesResponse;

import org.json.JSONObject;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import retrofit.mime.TypedFile;

import static org.robolectric.Shadows.shadowOf;

/**
 * The stories area's tests: the story camera as the home screen opens it, stories as the server keeps them.
 * Native graphics, as on a device: pictures decode for real and the emoji fonts answer hasGlyph.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class StoryTestBase extends StartTestBase {

    /** As a device would: a back camera, a media store, and the permissions the user grants. */
    @Before
    public void setUpDevice() {
        // The home tabs' badge pulses for ever: frames run only as a test lets time pass (waitFor, idleFor).
        ShadowChoreographer.setPaused(true);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The launcher's home screen with its stories row loaded; What's new is skipped. */
    static MainActivity openHome() throws Exception {
        app().getComponent().getAuthHelper().setPreference("last_version", Integer.MAX_VALUE);
        MainActivity main = home();
        waitFor(() -> withText(main.getWindow().getDecorView(), "Add to your story") != null
                || withText(main.getWindow().getDecorView(), "My story") != null);
        return main;
    }

    /** The home screen's "Add to your story" opens the story camera (page 0). */
    static MainActivity openCamera() throws Exception {
        MainActivity main = openHome();
        clickable(withText(main.getWindow().getDecorView(), "Add to your story")).performClick();
        waitFor(() -> true);
        return main;
    }

    /** A photo in the device's media store, as the camera app leaves it. */
    static File galleryPhoto() throws Exception {
        File file = galleryFile(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "beach.jpg", "image/jpeg",
                MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, 0);
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** A media store entry of this type and duration; returns its (created, empty) file. */
    static File galleryFile(Uri table, String name, String mime, int mediaType, int durationMs) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        Uri uri = app().getContentResolver().insert(table, values);
        ContentValues type = new ContentValues();
        type.put(MediaStore.Files.FileColumns.MEDIA_TYPE, mediaType);
        type.put(MediaStore.Video.VideoColumns.DURATION, durationMs);
        app().getContentResolver().update(uri, type, null, null);
        File file;
        try (Cursor cursor = app().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            file = new File(cursor.getString(0));
        }
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    /** Opens the camera roll with its button and picks the newest item; waits for the preview. */
    static StoryComposeFragment pickFromCameraRoll(MainActivity main) throws Exception {
        main.findViewById(R.id.btn_camera_gallery).performClick();
        RecyclerView roll = main.findViewById(R.id.camera_roll_container).findViewById(R.id.recycler_view);
        waitFor(() -> roll.findViewHolderForAdapterPosition(0) != null);
        roll.findViewHolderForAdapterPosition(0).itemView.performClick();
        StoryComposeFragment compose = (StoryComposeFragment) main.getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof StoryComposeFragment).findFirst().get();
        waitFor(() -> compose.mPreview.isPreviewReady());
        // The shown preview is laid out before it takes gestures.
        idleFor(100);
        return compose;
    }

    /** Taps the publish button and waits until the server has the story. */
    static Story publish(MainActivity main) throws Exception {
        int before = myStories().size();
        main.findViewById(R.id.btn_publish).performClick();
        waitFor(() -> myStories().size() > before);
        List<Story> stories = myStories();
        return stories.get(stories.size() - 1);
    }

    /** Posts image stories as the signed-in user through the app's API. */
    static void postStories(int count) throws Exception {
        File picture = new File(app().getCacheDir(), "story.jpg");
        Bitmap bitmap = Bitmap.createBitmap(54, 96, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        for (int i = 0; i < count; i++) {
            api().createStory(new TypedFile("image/jpeg", picture), null, null, new ArrayList<>(), null)
                    .toBlocking().first();
        }
    }

    /** A user signed up with image stories; the caller signs up next. */
    static User peerWithStories(int count) throws Exception {
        User peer = signUp("peer");
        postStories(count);
        return peer;
    }

    /** The signed-in user's own stories played from the home screen's "My story". */
    static StoryPlaybackActivity playMine() throws Exception {
        MainActivity main = openHome();
        waitFor(() -> withText(main.getWindow().getDecorView(), "My story") != null);
        return play(main, withText(main.getWindow().getDecorView(), "My story"));
    }

    /** Taps a user in the home screen's stories row and opens the playback it starts. */
    static StoryPlaybackActivity play(MainActivity main, View item) throws Exception {
        clickable(item).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        StoryPlaybackActivity playback = Robolectric.buildActivity(StoryPlaybackActivity.class, intent).setup().get();
        waitFor(() -> true);
        return playback;
    }

    /** Signs a new user up who follows the peer, and plays the peer's stories from the home screen's row. */
    static StoryPlaybackActivity watch(User peer) throws Exception {
        signUp("viewer");
        StartTestBase.<FollowResponse>call(cb -> api().follow(peer.userId, new JSONObject(), cb));
        MainActivity main = openHome();
        waitFor(() -> withText(main.getWindow().getDecorView(), peer.username) != null);
        return play(main, withText(main.getWindow().getDecorView(), peer.username));
    }

    /** The user's stories as the server shows them to the signed-in user. */
    static List<Story> stories(User user) {
        StoriesResponse response = api().getStories(user.userId).toBlocking().first();
        return response.records.isEmpty() ? new ArrayList<>() : response.records.get(0).stories;
    }

    /** The signed-in user's stories as the server keeps them. */
    static List<Story> myStories() {
        String me = app().getComponent().getAuthHelper().getUserData("user_id");
        StoriesResponse response = api().getStories(me).toBlocking().first();
        return response.records.isEmpty() ? new ArrayList<>() : response.records.get(0).stories;
    }

    static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first laid-out item of the grid that matches, once the grid has loaded it. */
    static View gridItem(RecyclerView grid, Predicate<View> matches) throws Exception {
        View[] item = new View[1];
        waitFor(() -> {
            for (int i = 0; i < grid.getAdapter().getItemCount() && item[0] == null; i++) {
                grid.scrollToPosition(i);
                idleFor(17);
                RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(i);
                item[0] = holder != null && matches.test(holder.itemView) ? holder.itemView : null;
            }
            return item[0] != null;
        });
        return item[0];
    }

    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** A one-finger drag across the view in a few steps. */
    static void drag(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** Two fingers spread apart and turn a quarter around this point: a pinch and a twist. */
    static void twist(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        float[][] steps = {{-100, 0, 100, 0}, {-110, -40, 110, 40}, {-90, -110, 90, 110}, {0, -150, 0, 150}};
        for (int i = 0; i < steps.length + 2; i++) {
            float[] p = steps[Math.min(Math.max(i - 1, 0), steps.length - 1)];
            MotionEvent.PointerCoords a = new MotionEvent.PointerCoords();
            MotionEvent.PointerCoords b = new MotionEvent.PointerCoords();
            a.x = x + p[0];
            a.y = y + p[1];
            b.x = x + p[2];
            b.y = y + p[3];
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : i == steps.length + 1 ? MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : MotionEvent.ACTION_MOVE;
            if (i == 0) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, props,
                        new MotionEvent.PointerCoords[]{a}, 0, 0, 1, 1, 0, 0, 0, 0));
            }
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i + 10, action, 2, props,
                    new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
            if (i == steps.length + 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i + 20, MotionEvent.ACTION_UP, 1, props,
                        new MotionEvent.PointerCoords[]{a}, 0, 0, 1, 1, 0, 0, 0, 0));
            }
        }
    }

    /**
     * Lets time pass on the main looper (animations, timers), as the device's clock would: a frame at a
     * time, since a paused Choreographer runs only the frame that is due and posts the next one after it.
     */
    static void idleFor(long ms) {
        for (long left = ms; left > 0; left -= 17) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(17, left)));
        }
    }
}
