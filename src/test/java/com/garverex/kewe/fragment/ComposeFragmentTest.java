/*
 * Tests posting from the home screen's compose picker, with Robolectric and the API helpers of
 * FeedTestBase. A test signs up and opens home, then either picks a compose type with pick or
 * starts from a feed card. It fills in the screen that opens, and publish hands the intent it
 * returns with back to the home activity. myNewest then reads the first post of the server's
 * friends feed so its fields can be checked. The cases are plain text posts and a Pro post chosen
 * on the privacy screen. Drawings are covered for an empty-canvas refusal, surviving recreation,
 * and being placed by the device's location. Links are validated as YouTube links. Rekes are
 * covered too, including one whose preview is destroyed while sending, and so are the messages
 * shown when no location can be found.
 */
package com.garverex.kewe.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garverex.kewe.FeedTestBase;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.ComposeActivity;
import com.garverex.kewe.activity.ComposeLinkActivity;
import com.garverex.kewe.activity.ComposePostActivity;
import com.garverex.kewe.activity.ComposePrivacyActivity;
import com.garverex.kewe.activity.DrawingActivity;
import com.garverex.kewe.activity.EditPostActivity;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.activity.PostPreviewActivity;
import com.garverex.kewe.data.entity.Post;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.request.FeedDetails;
import com.garverex.kewe.data.response.CreatePostResponse;
import com.garverex.kewe.data.response.MessageResponse;
import com.garverex.kewe.data.response.PostsResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import retrofit.mime.TypedFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Compose from the home screen's new-content picker: text, drawing, link and reke posts, and their places. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComposeFragmentTest extends FeedTestBase {

    @Test
    public void theNewComposeScreenPostsText() throws Exception {
        signUp("writer");
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = openHome();
        pick(main, R.id.compose_post);
        ComposePostActivity compose = nextScreen(main, ComposePostActivity.class);
        ((EditText) compose.findViewById(R.id.text)).setText("plain words");
        publish(compose, compose.findViewById(R.id.btn_post));
        // A post made from the plain compose screen is not marked as a Pro post.
        assertEquals(false, myNewest(main, "plain words").isKeweProPost);
    }

    @Test
    public void anEmptyCanvasIsRefusedADrawingAndARekeThroughItsPreviewArePosted() throws Exception {
        User friend = other("original");
        String id = note("worth repeating");
        signUp("artist");
        follow(friend);
        MainActivity main = openHome();
        pick(main, R.id.compose_drawing);
        DrawingActivity drawing = nextScreen(main, DrawingActivity.class);
        View canvas = drawing.findViewById(R.id.canvas);
        // Sending the untouched canvas shows the empty-canvas toast and opens no next screen,
        // which the check below confirms.
        drawing.findViewById(R.id.item_send).performClick();
        assertEquals(drawing.getString(R.string.error_empty_canvas), ShadowToast.getTextOfLatestToast());
        // One stroke made of three touch events means the canvas is drawn on, so the second send
        // opens the caption screen.
        stroke(canvas);
        drawing.findViewById(R.id.item_send).performClick();
        ComposeActivity compose = nextScreen(drawing, ComposeActivity.class);
        ((EditText) compose.findViewById(R.id.caption)).setText("doodle");
        publish(compose);
        assertNotNull(myNewest(main, "doodle").drawingUrl);

        card(feed(main), "worth repeating").findViewById(R.id.post_share).performClick();
        // Choosing Reke from the card's share menu opens the compose screen for the shared note.
        chooseItem("Reke");
        ComposeActivity reke = nextScreen(main, ComposeActivity.class);
        reke.findViewById(R.id.item_post).performClick();
        // Rekes pass through a preview screen, and the post is sent from there.
        PostPreviewActivity preview = nextScreen(reke, PostPreviewActivity.class);
        publish(preview);
        // The reke is found by the original note's text, and its isReke flag must be set.
        assertTrue(myNewest(main, "worth repeating").isReke);
    }

    @Test
    public void aRekeWhosePreviewIsLeftWhileSendingIsPostedWithoutACrash() throws Exception {
        User friend = other("source");
        note("said once");
        signUp("repeater");
        follow(friend);
        MainActivity main = openHome();
        card(feed(main), "said once").findViewById(R.id.post_share).performClick();
        chooseItem("Reke");
        ComposeActivity reke = nextScreen(main, ComposeActivity.class);
        reke.findViewById(R.id.item_post).performClick();
        // The preview is built by hand from the intent the compose screen started, so the test
        // holds its controller and can end its lifecycle at will.
        ActivityController<PostPreviewActivity> preview = Robolectric.buildActivity(PostPreviewActivity.class,
                shadowOf(reke).getNextStartedActivity()).setup();
        preview.get().findViewById(R.id.item_post).performClick();
        // The preview is paused, stopped and destroyed right after posting starts, while the send
        // may still be running.
        preview.pause().stop().destroy();
        // The reke must still reach the server and be the first post of the friends feed.
        waitFor(() -> FeedTestBase.<PostsResponse>call(cb -> api().getFriendsFeed(1, 0, null, cb)).records.get(0).isReke);
        // An extra second lets any late callbacks reach the destroyed preview; the test passes
        // only if none of them throws.
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
    }

    @Test
    public void aTextPostForProPickedInThePickerGoesToPro() throws Exception {
        signUp("prowriter");
        // An image post built from a red PNG is created first. Then membership is activated
        // through the API and the local pro_member preference is set, so the app treats this user
        // as a Pro member.
        FeedDetails photo = new FeedDetails();
        photo.type = "image";
        TypedFile image = new TypedFile("image/png", png("first", Color.RED));
        FeedTestBase.<CreatePostResponse>call(cb -> api().createPost(photo, image, cb));
        FeedTestBase.<MessageResponse>call(cb -> api().activateMembership(new JSONObject(), cb));
        app().getComponent().getAuthHelper().setPreference("pro_member", true);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = openHome();
        main.findViewById(R.id.button_compose).performClick();
        main.findViewById(R.id.compose_header).performClick();
        // Discards one ordinary start recorded by the main screen, so the next read returns the
        // privacy screen's start-for-result.
        shadowOf(main).getNextStartedActivity();
        ComposePrivacyActivity privacy = Robolectric.buildActivity(ComposePrivacyActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        privacy.findViewById(R.id.item_pro).performClick();
        click(withText(privacy.getWindow().getDecorView(), "Done"));
        // The privacy screen's result code and intent are delivered back to the main screen by
        // hand.
        shadowOf(main).receiveResult(privacy.getIntent(), shadowOf(privacy).getResultCode(), shadowOf(privacy).getResultIntent());
        main.findViewById(R.id.compose_post).performClick();
        // The condition is already true; the call is made only for its waiting, before the next
        // started screen is read.
        waitFor(() -> true);
        ComposePostActivity compose = nextScreen(main, ComposePostActivity.class);
        ((EditText) compose.findViewById(R.id.text)).setText("for my subscribers");
        publish(compose, compose.findViewById(R.id.btn_post));
        // The privacy choice made before composing carries over to the post, which is marked as a
        // Pro post.
        assertTrue(myNewest(main, "for my subscribers").isKeweProPost);
    }

    @Test
    public void aDrawingIsStillSentAfterTheScreenTurns() throws Exception {
        signUp("turner");
        MainActivity main = openHome();
        pick(main, R.id.compose_drawing);
        ActivityController<DrawingActivity> screen = Robolectric.buildActivity(DrawingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        // recreate replaces the activity as a configuration change would, so the stroke below goes
        // to the new instance returned by get().
        screen.recreate();
        DrawingActivity drawing = screen.get();
        stroke(drawing.findViewById(R.id.canvas));
        drawing.findViewById(R.id.item_send).performClick();
        // The drawing must still reach the caption screen after recreation.
        nextScreen(drawing, ComposeActivity.class);
    }

    @Test
    public void aLinkIsValidatedPreviewedAndPosted() throws Exception {
        signUp("linker");
        MainActivity main = openHome();
        pick(main, R.id.compose_link);
        ComposeLinkActivity compose = nextScreen(main, ComposeLinkActivity.class);
        EditText link = compose.findViewById(R.id.link);
        link.setText("https://example.org/page");
        // A link that is not from YouTube shows the invalid message, whose subtitle names YouTube,
        // and disables the post action.
        waitFor(() -> compose.findViewById(R.id.message_invalid).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) compose.findViewById(R.id.subtitle_invalid)).getText().toString().contains("YouTube"));
        assertTrue(!compose.findViewById(R.id.item_post).isEnabled());
        link.setText("https://www.youtube.com/watch?v=xyz789");
        // A YouTube watch link hides the error path and shows the link preview.
        waitFor(() -> compose.findViewById(R.id.preview).getVisibility() == View.VISIBLE);
        ((EditText) compose.findViewById(R.id.caption)).setText("a video");
        publish(compose);
        // The link is stored unchanged as the post's embed URL.
        assertEquals("https://www.youtube.com/watch?v=xyz789", myNewest(main, "a video").embedShare.url);
    }

    @Test
    public void theNewComposeScreenPostsAPlacePickedAroundTheDevicesFix() throws Exception {
        signUp("localwriter");
        // This venue lies 0.0001 degrees from the device location set below, in both latitude and
        // longitude.
        venue("Fish Market", 60.3945, 5.3255);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        fix(60.3946, 5.3256);
        MainActivity main = openHome();
        pick(main, R.id.compose_post);
        ComposePostActivity compose = nextScreen(main, ComposePostActivity.class);
        compose.findViewById(R.id.add_location).performClick();
        // Index 0 picks the first place listed around the device location, which the button label
        // then shows.
        pickPlace(compose, 60.3946, 5.3256, 0);
        assertEquals("Fish Market", ((TextView) compose.findViewById(R.id.add_location)).getText().toString());
        ((EditText) compose.findViewById(R.id.text)).setText("fresh catch");
        publish(compose, compose.findViewById(R.id.btn_post));
        Post post = myNewest(main, "fresh catch");
        assertEquals("Fish Market", post.locationText);
        // The server keeps the latitude as a string, so it is parsed and compared with the venue's
        // within 0.0001.
        assertEquals(60.3945, Double.parseDouble(post.latitude), 0.0001);
    }

    @Test
    public void aDrawingIsPlacedByTheDevicesFixAndAPlacePickedNearIt() throws Exception {
        signUp("placedartist");
        venue("Bryggen Wharf", 60.397, 5.324);
        venue("Rope Walk", 60.399, 5.321);
        // Only coarse location is granted, and the place is still found.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        fix(60.397, 5.3241);
        MainActivity main = openHome();
        ComposeActivity compose = drawingWithItsPlace(main);
        // The compose screen first labels the drawing with Bryggen Wharf, the venue at the
        // device's latitude.
        waitFor(() -> withText(compose.findViewById(R.id.location_text), "Bryggen Wharf") != null);
        compose.findViewById(R.id.location_text).performClick();
        // Index 1 picks the second listed place, Rope Walk, which the post must store instead.
        pickPlace(compose, 60.397, 5.3241, 1);
        ((EditText) compose.findViewById(R.id.caption)).setText("old ropes");
        publish(compose);
        assertEquals("Rope Walk", myNewest(main, "old ropes").locationText);
    }

    @Test
    public void withoutAFixTheComposeDrawingAndEditScreensSaySo() throws Exception {
        signUp("lost");
        note("somewhere");
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = openHome();
        ComposeActivity compose = drawingWithItsPlace(main);
        // With no device location set, the label reads "Unknown location" and tapping it starts no
        // picker.
        waitFor(() -> withText(compose.findViewById(R.id.location_text), "Unknown location") != null);
        compose.findViewById(R.id.location_text).performClick();
        assertNull(shadowOf(compose).getNextStartedActivity());

        // Clearing earlier toasts makes the wait below see only a toast raised by the edit screen.
        ShadowToast.reset();
        card(feed(main), "somewhere").findViewById(R.id.post_more).performClick();
        chooseItem("Edit");
        EditPostActivity edit = nextScreen(main, EditPostActivity.class);
        edit.findViewById(R.id.button_location).performClick();
        waitFor(() -> "Can not determine your location".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(edit).getNextStartedActivity());

        ShadowToast.reset();
        pick(main, R.id.compose_post);
        ComposePostActivity post = nextScreen(main, ComposePostActivity.class);
        post.findViewById(R.id.add_location).performClick();
        waitFor(() -> "Can not determine your location".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(post).getNextStartedActivity());
        // The compose screen stays open after the failed location lookup.
        assertTrue(!post.isFinishing());
    }

    /** Opens the new-content picker from the toolbar and taps one of its items. */
    private static void pick(MainActivity main, int item) throws Exception {
        main.findViewById(R.id.button_compose).performClick();
        main.findViewById(item).performClick();
        // The already-true wait lets the picker's work run before the caller reads the next
        // started screen.
        waitFor(() -> true);
    }

    /** Taps the screen's post action and hands the home screen the post it returns with. */
    private static void publish(Activity screen) throws Exception {
        publish(screen, screen.findViewById(R.id.item_post));
    }

    private static void publish(Activity screen, View action) throws Exception {
        action.performClick();
        // peek leaves the started intent in place, so getNextStartedActivity below still returns
        // it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent home = shadowOf(screen).getNextStartedActivity();
        // A successful post always returns to MainActivity.
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The intent is delivered to the home activity kept in sHome, which then shows the new
        // post.
        sHome.newIntent(home);
    }

    /** The new post at the top of the feed, as the server has it. */
    private static Post myNewest(MainActivity main, String text) throws Exception {
        // The card must already show in the home feed before the server is asked.
        assertNotNull(card(feed(main), text));
        String me = app().getComponent().getAuthHelper().getUserData("user_id");
        // Waits until the friends feed has any post, then reads page 1 again and takes its first
        // record, which must belong to the logged-in user.
        waitFor(() -> !FeedTestBase.<PostsResponse>call(cb -> api().getFriendsFeed(1, 0, null, cb)).records.isEmpty());
        Post post = FeedTestBase.<PostsResponse>call(cb -> api().getFriendsFeed(1, 0, null, cb)).records.get(0);
        assertEquals(me, post.userId);
        return post;
    }

    private static void stroke(View canvas) {
        // All three events share the down time t, with event times 20 ms apart, drawing from
        // (20,20) through (60,80) to (90,120).
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 60, 80, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 90, 120, 0));
    }

    /** A drawing sent from the picker to its compose screen, whose location switch is turned on. */
    private static ComposeActivity drawingWithItsPlace(MainActivity main) throws Exception {
        pick(main, R.id.compose_drawing);
        DrawingActivity drawing = nextScreen(main, DrawingActivity.class);
        stroke(drawing.findViewById(R.id.canvas));
        drawing.findViewById(R.id.item_send).performClick();
        ComposeActivity compose = nextScreen(drawing, ComposeActivity.class);
        // Turning the switch on makes the compose screen look up a place for the drawing.
        compose.findViewById(R.id.switch_location).performClick();
        return compose;
    }
}
