/*
 * Drives the photo flows end to end in Robolectric, with one screen after another built from the
 * intent its caller started. A gallery photo goes through the editor, the privacy chooser and the
 * venue picker, and then the server's feed is read back. A camera pick hands its photo to the
 * editor, and the camera screen answers refused and granted permissions. forResult and answer work
 * as a pair: the first builds the screen a caller started for a result, and the second passes that
 * screen's result code and intent back to the caller. The media store provider and the granted
 * permissions set in the @Before method are shared by every test, and galleryPhoto writes real
 * JPEG files into that store.
 */
package com.garverex.kewe.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.garverex.kewe.FeedTestBase;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.CameraActivity;
import com.garverex.kewe.activity.ComposeActivity;
import com.garverex.kewe.activity.ComposePrivacyActivity;
import com.garverex.kewe.activity.GalleryPhotosActivity;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.activity.PhotoEditorActivity;
import com.garverex.kewe.activity.VenuesActivity;
import com.garverex.kewe.data.entity.Post;
import com.garverex.kewe.data.request.FeedDetails;
import com.garverex.kewe.data.response.CreatePostResponse;
import com.garverex.kewe.data.response.MessageResponse;
import com.garverex.kewe.data.response.PostsResponse;
import com.garverex.kewe.util.GPSUtils;
import com.garverex.kewe.view.PostDetailView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import retrofit.Callback;
import retrofit.mime.TypedFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A gallery photo through the editor, the pro choice and the place picker to the feed; a photo from the camera, and its permissions. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoComposeTest extends FeedTestBase {

    @Before
    public void setUpDevice() {
        // Registers the fake provider under the MediaStore authority, so galleryPhoto's insert,
        // update and query, and the app's gallery and camera roll, all read the same rows.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        // All four permissions start granted; the refusal test later denies camera and audio
        // itself, which leaves storage granted.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void anEditedGalleryPhotoIsPostedForProWithAPickedPlaceAndTopsTheFeed() throws Exception {
        signUp("photographer");
        // An earlier image post is created through the API, so the feed already holds a record,
        // and reading records.get(0) at the end shows that the composed post is on top.
        FeedDetails first = new FeedDetails();
        first.type = "image";
        TypedFile image = new TypedFile("image/png", png("first", Color.RED));
        call((Callback<CreatePostResponse> cb) -> api().createPost(first, image, cb));
        call((Callback<MessageResponse> cb) -> api().activateMembership(new JSONObject(), cb));
        // Both the server membership and the local "pro_member" preference are set before the home
        // screen opens, because the privacy screen's pro item is clicked later.
        app().getComponent().getAuthHelper().setPreference("pro_member", true);
        // Harbour Cafe sits at the same 63.43, 10.39 written into the photo's EXIF below, and the
        // location label is expected to show it first; Old Lighthouse is only reached by
        // searching.
        venue("Harbour Cafe", 63.43, 10.39);
        venue("Old Lighthouse", 63.44, 10.41);
        galleryPhoto(63.43, 10.39);
        MainActivity main = openHome();
        main.findViewById(R.id.button_compose).performClick();
        main.findViewById(R.id.compose_gallery).performClick();
        GalleryPhotosActivity photos = forResult(main, GalleryPhotosActivity.class);
        RecyclerView grid = photos.findViewById(R.id.grid);
        // findViewHolderForAdapterPosition returns null until the grid has bound that row, so the
        // click waits for row 0.
        waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The gallery's result goes back to the home screen, which then starts the editor read by
        // nextScreen below.
        answer(main, photos);

        PhotoEditorActivity editor = nextScreen(main, PhotoEditorActivity.class);
        RecyclerView filters = editor.findViewById(R.id.filters);
        ImageView shown = (ImageView) ((ViewGroup) editor.findViewById(R.id.surface)).getChildAt(0);
        // Waits for the photo to be set on the surface's first child and for the filter row at
        // position 1 to be bound; that filter is then picked, and the compose intent's "edited"
        // extra is asserted true.
        waitFor(() -> shown.getDrawable() != null && filters.findViewHolderForAdapterPosition(1) != null);
        filters.findViewHolderForAdapterPosition(1).itemView.performClick();
        editor.findViewById(R.id.action_next).performClick();
        // The next screen is started asynchronously after action_next, so the test waits until a
        // started intent is queued before nextScreen reads it.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        ComposeActivity compose = nextScreen(editor, ComposeActivity.class);
        assertTrue(compose.getIntent().getBooleanExtra("edited", false));

        // The header opens the privacy chooser for a result; picking pro and then Done finishes
        // it, and answer hands the choice back to compose.
        compose.findViewById(R.id.header).performClick();
        ComposePrivacyActivity privacy = forResult(compose, ComposePrivacyActivity.class);
        privacy.findViewById(R.id.item_pro).performClick();
        click(withText(privacy.getWindow().getDecorView(), "Done"));
        answer(compose, privacy);
        // Once the location switch is on, the label should fill with the venue at the photo's
        // coordinates, Harbour Cafe, before it is tapped to pick another.
        compose.findViewById(R.id.switch_location).performClick();
        waitFor(() -> withText(compose.findViewById(R.id.location_text), "Harbour Cafe") != null);
        compose.findViewById(R.id.location_text).performClick();
        VenuesActivity venues = forResult(compose, VenuesActivity.class);
        ((SearchView) shadowOf(venues).getOptionsMenu().findItem(R.id.search).getActionView()).setQuery("lighthouse", true);
        // After the "lighthouse" query is submitted, Old Lighthouse is expected as row 0, which is
        // the row clicked.
        ListView list = venues.findViewById(R.id.list);
        waitFor(() -> withText(list, "Old Lighthouse") != null);
        list.performItemClick(list.getChildAt(0), 0, 0);
        answer(compose, venues);

        ((EditText) compose.findViewById(R.id.caption)).setText("harbour at dusk");
        compose.findViewById(R.id.item_post).performClick();
        // Posting starts an intent, and the intent is delivered to the existing home controller as
        // a new intent rather than building a second MainActivity.
        waitFor(() -> shadowOf(compose).peekNextStartedActivity() != null);
        sHome.newIntent(shadowOf(compose).getNextStartedActivity());
        waitFor(() -> withText(shown(feed(main), PostDetailView.class), "harbour at dusk") != null);
        // Reads the server's friends feed with arguments 1, 0 and null; record 0 must be the post
        // just made.
        Post post = FeedTestBase.<PostsResponse>call(cb -> api().getFriendsFeed(1, 0, null, cb)).records.get(0);
        // Joining the caption and the venue lets one assert check both: "harbour at dusk" plus ",
        // " plus "Old Lighthouse".
        assertEquals("harbour at dusk, Old Lighthouse", post.text + ", " + post.locationText);
        assertTrue(post.isKeweProPost && post.imageUrl != null);
    }

    @Test
    public void theCameraHandsBackAPhotoPickedFromTheRoll() throws Exception {
        signUp("snapper");
        // The last path segment of the inserted row's URI is kept to match against the "uri" extra
        // the editor receives.
        String id = galleryPhoto(0, 0).getLastPathSegment();
        MainActivity main = openHome();
        ((View) main.findViewById(R.id.tab_me_icon).getParent()).performClick();
        // The avatar is only clickable once the Me tab has built and shown it, so the test waits
        // for both.
        waitFor(() -> main.findViewById(R.id.user_avatar) != null && main.findViewById(R.id.user_avatar).isShown());
        main.findViewById(R.id.user_avatar).performClick();
        chooseItem("Take a photo");
        CameraActivity camera = forResult(main, CameraActivity.class);
        camera.findViewById(R.id.btn_camera_gallery).performClick();
        RecyclerView roll = camera.findViewById(R.id.camera_roll_container).findViewById(R.id.recycler_view);
        waitFor(() -> roll.findViewHolderForAdapterPosition(0) != null);
        roll.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Picking from the roll finishes the camera screen with RESULT_OK, and answer forwards
        // that result to the home screen, which starts the editor.
        waitFor(camera::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        answer(main, camera);
        // Not built: the editor's decoding threads would outlive the test and abort the JVM's native graphics at exit.
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoEditorActivity.class.getName(), editor.getComponent().getClassName());
        // The editor is given the same media row that galleryPhoto inserted.
        assertEquals(id, ((Uri) editor.getParcelableExtra("uri")).getLastPathSegment());
    }

    @Test
    public void theCameraAsksNoMoreAfterARefusalUntilTheUserComesBackAndOpensOnceAllAreGranted() throws Exception {
        signUp("shy");
        galleryPhoto(0, 0);
        // Camera and audio are refused at the application level, while the storage permissions
        // granted in @Before stay granted.
        shadowOf(app()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MainActivity main = openHome();
        ((View) main.findViewById(R.id.tab_me_icon).getParent()).performClick();
        waitFor(() -> main.findViewById(R.id.user_avatar) != null && main.findViewById(R.id.user_avatar).isShown());
        main.findViewById(R.id.user_avatar).performClick();
        chooseItem("Take a photo");
        // Drops the plain started-intent entry, as forResult does, but this test keeps the
        // controller itself so it can drive pause, stop and resume.
        shadowOf(main).getNextStartedActivity();
        ActivityController<CameraActivity> screen = Robolectric.buildActivity(CameraActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup();
        CameraActivity camera = screen.get();
        // Refuses both permissions, as the dialog would.
        answerPermissions(camera, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Not asked again, neither at once nor when the closed dialog resumes the screen.
        screen.pause().resume();
        // No new permission request is queued, and the screen has not finished.
        assertNull(shadowOf(camera).getNextStartedActivityForResult());
        assertTrue(!camera.isFinishing());

        // Back from elsewhere, e.g. the settings, it asks once more.
        screen.pause().stop().restart().resume();
        // Permissions are granted at the application level before the dialog's answer, so the
        // screen's own check and the delivered results agree.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Called with no refused names, so every requested permission comes back
        // PERMISSION_GRANTED.
        answerPermissions(camera);
        camera.findViewById(R.id.btn_camera_gallery).performClick();
        // The roll's RecyclerView appears inside its container only after the gallery button, so
        // the test waits before looking it up.
        waitFor(() -> camera.findViewById(R.id.camera_roll_container).findViewById(R.id.recycler_view) != null);
        RecyclerView roll = camera.findViewById(R.id.camera_roll_container).findViewById(R.id.recycler_view);
        waitFor(() -> roll.findViewHolderForAdapterPosition(0) != null);
    }

    /** Answers the permission request the screen has open, as Android's dialog would: these refused, the rest granted. */
    private static void answerPermissions(Activity screen, String... refused) {
        // Reads the permission request the screen has queued; its names come in the framework's
        // REQUEST_PERMISSIONS_NAMES extra.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // Results keep the order and length of names; for example, names CAMERA and RECORD_AUDIO
        // with only CAMERA refused give DENIED, GRANTED.
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            results[i] = Arrays.asList(refused).contains(names[i]) ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        // Delivered as RESULT_OK with both extras, so the activity's permission callback receives
        // the names and their results.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** The screen `from` started for a result, built as Android would. */
    private static <T extends Activity> T forResult(Activity from, Class<T> type) {
        // The same start is also queued as a plain started activity, so it is popped here and
        // later peeks or nextScreen calls do not see it.
        shadowOf(from).getNextStartedActivity();
        T screen = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivityForResult().intent).setup().get();
        // Gives the built screen a calling activity, as a real start for a result would.
        shadowOf(screen).setCallingActivity(from.getComponentName());
        return screen;
    }

    /** Hands `to` the result `screen` finished with. */
    private static void answer(Activity to, Activity screen) {
        // The screen's own intent identifies the request, and the code and intent are whatever
        // that screen passed to setResult.
        shadowOf(to).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** A JPEG in the media store, taken at this place as its EXIF says. */
    private static Uri galleryPhoto(double lat, double lon) throws Exception {
        // Only the display name is given on insert; the provider picks the row and its file path.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "harbour.jpg");
        Uri uri = app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The media type is added by a later update on the inserted row, not in the insert.
        values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        app().getContentResolver().update(uri, values, null, null);
        File file;
        // The DATA column holds the file path the provider assigned, and the JPEG is written
        // there.
        try (Cursor cursor = app().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            file = new File(cursor.getString(0));
        }
        // The provider's directory may not exist yet, so its parents are created before the file
        // is written.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 80 by 60 blank bitmap is compressed as JPEG at quality 90, so ExifInterface has a
            // real JPEG to tag.
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        // Coordinates go in as EXIF GPS values and their references, converted by GPSUtils from
        // the signed degrees passed in.
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, GPSUtils.convert(lat));
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, GPSUtils.latitudeRef(lat));
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, GPSUtils.convert(lon));
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, GPSUtils.longitudeRef(lon));
        // saveAttributes rewrites the file with the tags; without it the GPS data would stay in
        // memory only.
        exif.saveAttributes();
        return uri;
    }
}
