/*
 * Exercises the story composer from the home screen's camera page through to publication. Most
 * tests sign up, seed a camera-roll photo, open the camera and pick from the roll. They then edit
 * overlays with clicks, drags and direct keyboard-height callbacks, publish, and inspect the Story
 * that publish returns. publishClip seeds and publishes a video. myStoryRow reads the app's local
 * story table, so the video tests can follow a story's pending and failed flags as the publish job
 * runs.
 */
package com.garverex.kewe.fragment.story;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garverex.kewe.R;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.activity.StoryPlaybackActivity;
import com.garverex.kewe.data.entity.Story;
import com.garverex.kewe.data.entity.StoryOverlay;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.view.story.ColorToolbar;
import com.garverex.kewe.view.story.StoryAltitudeStickerView;
import com.garverex.kewe.view.story.StoryLocationStickerView;
import com.garverex.kewe.view.story.StorySpeedStickerView;
import com.garverex.kewe.view.story.StoryTemperatureStickerView;
import com.garverex.kewe.view.story.StoryTextView;
import com.garverex.kewe.view.story.StoryTimeStickerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The story camera's jobs, from the home screen's "Add to your story". */
public class StoryComposeTest extends StoryTestBase {

    /**
     * Checks that the capture button leads to a preview on a .jpg path, and that Publish leaves
     * the pager on the camera page, index 0.
     */
    @Test
    public void cameraOpensFromTheHomeScreenAndTakesAPhoto() throws Exception {
        signUp("camera");
        MainActivity main = openCamera();
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
        tap(main.findViewById(R.id.view_capture));
        waitFor(() -> true);
        // The preview opens on the captured file. The stand-in camera gives no frames, so the file
        // holds no picture, the preview never becomes ready and publishing does nothing.
        assertEquals(View.VISIBLE, main.findViewById(R.id.preview_top).getVisibility());
        // The compose fragment is found by type among the activity's fragments; get() throws
        // NoSuchElementException if none is attached, which fails the test.
        StoryComposeFragment compose = (StoryComposeFragment) main.getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof StoryComposeFragment).findFirst().get();
        assertTrue(compose.mPreview.getStoryPath().endsWith(".jpg"));
        main.findViewById(R.id.btn_publish).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void photoFromTheCameraRollIsPublishedAndShowsAsPosted() throws Exception {
        signUp("roll");
        File photo = galleryPhoto();
        MainActivity main = openCamera();
        StoryComposeFragment compose = pickFromCameraRoll(main);
        // The preview's path is the camera-roll file's own path.
        assertEquals(photo.getPath(), compose.mPreview.getStoryPath());
        Story story = publish(main);
        assertEquals(Story.Type.image, story.type);
        // After a successful publish the pager moves to index 1, where the feed with the "My
        // story" row is shown.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        // The feed's row shows the story as posted: "My story" without the pending spinner.
        waitFor(() -> withText(main.getWindow().getDecorView(), "My story") != null);
        // The row is taken as the parent of the "My story" label; its progress view is the one
        // polled next.
        View item = (View) withText(main.getWindow().getDecorView(), "My story").getParent();
        waitFor(() -> item.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
    }

    @Test
    public void storyIsEditedWithAFilterTextAndADrawing() throws Exception {
        signUp("edit");
        galleryPhoto();
        MainActivity main = openCamera();
        StoryComposeFragment compose = pickFromCameraRoll(main);
        View overlays = main.findViewById(R.id.overlay_container);
        // Keeps the filter index from before the swipe; a horizontal drag on free space, from x
        // 300 to x 20 at y 200, must change it.
        int plain = compose.mPreview.getFilter();
        drag(overlays, 300, 200, 20, 200);
        idleFor(300);
        assertNotEquals(plain, compose.mPreview.getFilter());

        // Text: typed, the font weight cycled from bold to light, a colour from the toolbar, while
        // the keyboard is open (its height comes as the keyboard height provider reports it).
        main.findViewById(R.id.preview_top).findViewById(R.id.btn_text).performClick();
        // Calls the keyboard callback directly, as no soft keyboard opens under Robolectric; a
        // height of 200 reports it open, and the later call with 0 reports it closed.
        compose.onKeyboardHeightChanged(200, 1);
        idleFor(300);
        ((EditText) find(main.findViewById(R.id.text_editor_container), EditText.class)).setText("Hello");
        main.findViewById(R.id.btn_text_weight).performClick();
        ColorToolbar colors = main.findViewById(R.id.color_toolbar);
        ((ViewGroup) colors.findViewById(R.id.colors_container)).getChildAt(2).performClick();
        main.findViewById(R.id.btn_text_done).performClick();
        compose.onKeyboardHeightChanged(0, 1);
        idleFor(300);

        // Drawing mode: the drag from (50,100) to (200,300) must end up as at least one stroke in
        // the drawing overlay.
        main.findViewById(R.id.preview_top).findViewById(R.id.btn_draw).performClick();
        drag(overlays, 50, 100, 200, 300);
        main.findViewById(R.id.btn_drawing_done).performClick();

        Story story = publish(main);
        // Overlays come back in the order they were added: the text first, the drawing second.
        StoryOverlay text = story.overlays.get(0);
        assertEquals(StoryOverlay.Type.text, text.storyType);
        assertEquals("Hello", text.label);
        assertEquals(300, text.fontWeight);
        // The colour is sent as #RRGGBB with the alpha byte masked off; for example 0xFFFF0000
        // gives "#FF0000".
        assertEquals(String.format("#%06X", colors.getSelectedColor() & 0xFFFFFF), text.textColor);
        assertEquals(StoryOverlay.Type.drawing, story.overlays.get(1).storyType);
        assertFalse(story.overlays.get(1).strokes.strokes.isEmpty());
        // A drawing also makes the story carry a drawingImage besides its stroke data.
        assertNotNull(story.drawingImage);
    }

    @Test
    public void theColorPickerOpensOnTheTextsWhitePresetAsWhite() throws Exception {
        signUp("white");
        galleryPhoto();
        MainActivity main = openCamera();
        StoryComposeFragment compose = pickFromCameraRoll(main);
        main.findViewById(R.id.preview_top).findViewById(R.id.btn_text).performClick();
        compose.onKeyboardHeightChanged(200, 1);
        idleFor(300);
        // The text colours' first preset, white, is selected until another is tapped.
        ColorToolbar colors = main.findViewById(R.id.color_toolbar);
        // White is expected here before any preset has been tapped.
        assertEquals(Color.WHITE, colors.getSelectedColor());
        colors.findViewById(R.id.color_picker_icon).performClick();
        idleFor(300);
        ColorPickerFragment picker = (ColorPickerFragment) compose.getFragmentManager()
                .findFragmentById(R.id.color_picker_container);
        // The picker opens on the toolbar's colour; for white its saturation bar reads 0 and its
        // brightness bar 100.
        assertEquals(Color.WHITE, picker.mColorPicker.getSelectedColor());
        assertEquals(0, picker.mSaturationBar.getProgress());
        assertEquals(100, picker.mBrightnessBar.getProgress());
    }

    @Test
    public void aFilterSwipeThatEndsOnTheTrashKeepsTheText() throws Exception {
        signUp("swipe");
        galleryPhoto();
        MainActivity main = openCamera();
        StoryComposeFragment compose = pickFromCameraRoll(main);
        main.findViewById(R.id.preview_top).findViewById(R.id.btn_text).performClick();
        compose.onKeyboardHeightChanged(200, 1);
        idleFor(300);
        ((EditText) find(main.findViewById(R.id.text_editor_container), EditText.class)).setText("Stay");
        main.findViewById(R.id.btn_text_done).performClick();
        compose.onKeyboardHeightChanged(0, 1);
        idleFor(300);
        ViewGroup overlays = main.findViewById(R.id.overlay_container);
        // Exactly one overlay, the finished text, exists before the swipe.
        assertEquals(1, overlays.getChildCount());

        // A swipe on free space that ends on the publish button (the trash) only changes the filter.
        int[] trash = new int[2];
        main.findViewById(R.id.btn_publish).getLocationInWindow(trash);
        // Starts 300 px left of the publish button's window position and ends 5 px inside it, both
        // 5 px below its top, so the gesture is a horizontal swipe.
        drag(overlays, trash[0] - 300, trash[1] + 5, trash[0] + 5, trash[1] + 5);
        idleFor(300);
        assertEquals(1, overlays.getChildCount());
        // The text is neither removed nor dimmed: its alpha is still exactly 1.
        assertEquals(1f, overlays.getChildAt(0).getAlpha(), 0);
    }

    @Test
    public void textIsPublishedAtItsSizeAndPlayedBackAtIt() throws Exception {
        User me = signUp("size");
        galleryPhoto();
        MainActivity main = openCamera();
        StoryComposeFragment compose = pickFromCameraRoll(main);
        main.findViewById(R.id.preview_top).findViewById(R.id.btn_text).performClick();
        compose.onKeyboardHeightChanged(200, 1);
        idleFor(300);
        ((EditText) find(main.findViewById(R.id.text_editor_container), EditText.class)).setText("Sunny day");
        main.findViewById(R.id.btn_text_done).performClick();
        compose.onKeyboardHeightChanged(0, 1);
        idleFor(300);
        ViewGroup overlays = main.findViewById(R.id.overlay_container);
        // Text size in pixels, as laid out in the compose preview.
        int size = ((StoryTextView) overlays.getChildAt(0)).getTextSize();
        // The size is sent as a fraction of the preview's width, and a follower sees the text at it.
        assertEquals((float) size / overlays.getWidth(), publish(main).overlays.get(0).fontSize, 1e-6);
        StoryPlaybackActivity playback = watch(me);
        View shown = playback.findViewById(R.id.overlays);
        waitFor(() -> find(shown, StoryTextView.class) != null);
        assertEquals(size, ((StoryTextView) find(shown, StoryTextView.class)).getTextSize(), 1);
    }

    @Test
    public void aStoryIsPublishedWhileOwnStoriesPlay() throws Exception {
        // One story is already posted and is left playing while the composer is reopened from
        // pager page 0.
        signUp("encore");
        postStories(1);
        galleryPhoto();
        MainActivity main = openHome();
        waitFor(() -> withText(main.getWindow().getDecorView(), "My story") != null);
        StoryPlaybackActivity mine = play(main, withText(main.getWindow().getDecorView(), "My story"));
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(0);
        waitFor(() -> true);
        pickFromCameraRoll(main);
        publish(main);
        // Two stories are on the server: the earlier one and the new one.
        assertEquals(2, myStories().size());
        // The playback screen left open behind still shows its image after the publish.
        assertNotNull(((ImageView) mine.findViewById(R.id.image)).getDrawable());
    }

    @Test
    public void stickersAreAddedMovedTurnedAndDeleted() throws Exception {
        signUp("sticker");
        // Location permission is granted before the camera opens, so the location-based stickers
        // can read the fix.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        galleryPhoto();
        // A GPS fix: through the fused location (speed, weather) and the GPS itself (altitude).
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.52);
        fix.setLongitude(13.405);
        fix.setSpeed(10);
        fix.setAltitude(120.7);
        // The fix is simulated on the LocationManager shadow before the camera opens.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        MainActivity main = openCamera();
        pickFromCameraRoll(main);
        idleFor(1000);
        // Reads the server's temperature for the same coordinates and truncates it to an int to
        // build the expected label.
        int weather = (int) api().getWeather(52.52, 13.405).toBlocking().first().temperature;

        View open = main.findViewById(R.id.preview_top).findViewById(R.id.btn_emoji);
        RecyclerView grid = main.findViewById(R.id.sticker_picker_container).findViewById(R.id.stickers_grid);
        open.performClick();
        // Waits for an adapter holding more than five items, enough for the four dynamic stickers
        // looked up next.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 5);
        // The picker is opened again after each tap, because the next item is chosen from it.
        for (Class<?> type : new Class<?>[]{StoryTemperatureStickerView.class, StorySpeedStickerView.class,
                StoryAltitudeStickerView.class, StoryTimeStickerView.class}) {
            gridItem(grid, v -> find(v, type) != null).performClick();
            idleFor(300);
            open.performClick();
        }
        // A plain sticker, the fifth overlay.
        gridItem(grid, v -> v.findViewById(R.id.sticker) != null).findViewById(R.id.sticker).performClick();
        idleFor(300);
        open.performClick();
        // Switches the picker to its emoji tab; the emoji picked there becomes the sixth overlay,
        // on top.
        main.findViewById(R.id.sticker_picker_container).findViewById(R.id.btn_emoji).performClick();
        idleFor(300);
        tap(gridItem(grid, v -> v instanceof FrameLayout).findViewById(R.id.emoji));
        idleFor(300);

        // The emoji (on top) is dragged, then two fingers on free space turn and spread it; the
        // sticker below it is dragged onto the trash (the publish button).
        ViewGroup overlays = main.findViewById(R.id.overlay_container);
        // The last child is the topmost, the emoji just added.
        View emoji = overlays.getChildAt(overlays.getChildCount() - 1);
        float x = emoji.getTranslationX() + emoji.getWidth() / 2f;
        float y = emoji.getTranslationY() + emoji.getHeight() / 2f;
        drag(overlays, x, y, x + 20, y + 30);
        // The emoji's centre follows the finger: 20 px to the right, within 1 px.
        assertEquals(x + 20, emoji.getTranslationX() + emoji.getWidth() / 2f, 1);
        twist(overlays, 160, 150);
        // Second from the top is the plain sticker; it is dragged from 5 px inside its corner to 5
        // px inside the publish button.
        View sticker = overlays.getChildAt(overlays.getChildCount() - 2);
        int[] trash = new int[2];
        main.findViewById(R.id.btn_publish).getLocationInWindow(trash);
        drag(overlays, sticker.getTranslationX() + 5, sticker.getTranslationY() + 5, trash[0] + 5, trash[1] + 5);
        idleFor(300);
        // Worked count: four dynamic stickers, one sticker and one emoji make 6; deleting the
        // sticker leaves 5.
        assertEquals(5, overlays.getChildCount());

        Story story = publish(main);
        // Labels are built as type:label so the first three can be compared as one list. Worked:
        // 10 m/s × 3.6 = 36, and 120.7 m is cut to 120, not rounded up to 121.
        List<String> labels = new ArrayList<>();
        for (StoryOverlay overlay : story.overlays) {
            labels.add(overlay.storyType + ":" + overlay.label);
        }
        // Temperature from GET /weather, speed 10 m/s in km/h, altitude in whole metres.
        assertEquals(Arrays.asList("dynamic_sticker:" + weather, "dynamic_sticker:36", "dynamic_sticker:120"),
                labels.subList(0, 3));
        // The fourth overlay is the time sticker; only its type is compared.
        assertEquals(StoryOverlay.Type.dynamic_sticker, story.overlays.get(3).storyType);
        // The emoji is published as a text overlay that keeps the twist: a rotation more than 1
        // away from 0 and a lineWidth above 1.
        StoryOverlay turned = story.overlays.get(4);
        assertEquals(StoryOverlay.Type.text, turned.storyType);
        assertNotEquals(0, turned.rotation, 1);
        assertTrue(turned.lineWidth > 1);
    }

    @Test
    public void storyIsSavedToTheGalleryByTheSaveButtonAndOnPublishWithAutoSave() throws Exception {
        signUp("save");
        galleryPhoto();
        // Saved stories are expected in a Kewe folder under the public Pictures directory; each
        // save adds one file there.
        File gallery = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Kewe");
        MainActivity main = openCamera();
        pickFromCameraRoll(main);
        main.findViewById(R.id.btn_save).performClick();
        waitFor(() -> "Story saved".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // One file after the explicit save.
        assertEquals(1, gallery.list().length);

        // With the auto-save setting on, publishing saves the story as well.
        app().getComponent().getAuthHelper().setPreference("story_save", true);
        // With story_save on, this publish must add the second file.
        publish(main);
        waitFor(() -> gallery.list().length == 2);
    }

    @Test
    public void videoThatFailedToPublishIsRetriedFromMyStory() throws Exception {
        signUp("video");
        MainActivity main = publishClip();
        // The FFmpeg stand-in copies the clip, but the decoder gives no frame for its thumbnail,
        // so every run of the job fails and the story ends up failed.
        waitFor(() -> myStoryRow() != null && myStoryRow().failed);
        // The failed story was never posted to the server.
        assertTrue(myStories().isEmpty());

        // Once the decoder gives a frame of the re-encoded clip, Retry on the story's page publishes it.
        ShadowMediaMetadataRetriever.addFrame(myStoryRow().path + "_resized.mp4", 0,
                Bitmap.createBitmap(54, 96, Bitmap.Config.ARGB_8888));
        // Opening My story from the feed row shows the failed state with its Retry button.
        StoryPlaybackActivity mine = play(main, withText(main.getWindow().getDecorView(), "My story"));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.failed).getVisibility());
        mine.findViewById(R.id.retry).performClick();
        waitFor(() -> myStories().size() == 1);
        assertEquals(Story.Type.video, myStories().get(0).type);
        // The posted video carries a thumbnail URL, which needs the frame added above.
        assertNotNull(myStories().get(0).videoThumbUrl);
    }

    @Test
    public void videoWhoseFirstUploadFailsIsPostedOnceByTheJobsNextRun() throws Exception {
        signUp("rerun");
        MainActivity main = publishClip();
        // The first run fails (no frame for the thumbnail); the job runs again a second later.
        waitFor(() -> ShadowLog.getLogsForTag("PublishStoryJob").stream()
                .anyMatch(l -> l.msg.endsWith("Story failed to publish")));
        // After a failed run the local row is still pending and not failed, so the job is left to
        // run again.
        assertTrue(myStoryRow().pending);
        assertFalse(myStoryRow().failed);
        // The next run re-encodes the recording again, and the decoder gives a frame of it.
        ShadowMediaMetadataRetriever.addFrame(myStoryRow().path + "_resized.mp4", 0,
                Bitmap.createBitmap(54, 96, Bitmap.Config.ARGB_8888));
        // The pending flag clears once the next run posts the story.
        waitFor(() -> !myStoryRow().pending);
        StoryPlaybackActivity mine = play(main, withText(main.getWindow().getDecorView(), "My story"));
        assertEquals(View.GONE, mine.findViewById(R.id.failed).getVisibility());
        // Exactly one story: the failed first run posted nothing.
        assertEquals(1, myStories().size());
    }

    /** Publishes a clip from the camera roll; the decoder gives no frame of it until a test adds one. */
    private static MainActivity publishClip() throws Exception {
        File clip = galleryFile(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4", "video/mp4",
                MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, 5000);
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        MainActivity main = openCamera();
        pickFromCameraRoll(main);
        // The publish click returns at once; callers follow the job's runs through the local story
        // row.
        main.findViewById(R.id.btn_publish).performClick();
        return main;
    }

    @Test
    public void theLocationStickerShowsAPlacePickedAroundTheDevicesFix() throws Exception {
        signUp("wanderer");
        // A venue close to the fix set later, about 0.001 degrees away in each coordinate.
        venue("Summit Hut", 46.55, 7.98);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        galleryPhoto();
        MainActivity main = openCamera();
        pickFromCameraRoll(main);
        main.findViewById(R.id.preview_top).findViewById(R.id.btn_emoji).performClick();
        idleFor(300);
        RecyclerView grid = main.findViewById(R.id.sticker_picker_container).findViewById(R.id.stickers_grid);
        // Without a fix the sticker says so and opens no picker.
        ShadowToast.reset();
        gridItem(grid, v -> find(v, StoryLocationStickerView.class) != null).performClick();
        // Without a fix the tap shows this toast; getNextStartedActivity also consumes any Intent
        // it returns, and here there is none.
        assertEquals("Failed getting location", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        fix(46.551, 7.981);
        gridItem(grid, v -> find(v, StoryLocationStickerView.class) != null).performClick();
        // Picks a place around the fix; the published label must be the venue's name.
        pickPlace(main, 46.551, 7.981, 0);
        idleFor(300);
        assertEquals("Summit Hut", publish(main).overlays.get(0).label);
    }

    /** The newest story row of the app's database. */
    private static Story myStoryRow() throws Exception {
        // Reads every story row stored locally and takes the last one, or null when the table is
        // empty; callers check for null before reading flags.
        List<Story> rows = app().getComponent().getDatabaseHelper().getStoryDao().queryForAll();
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }
}
