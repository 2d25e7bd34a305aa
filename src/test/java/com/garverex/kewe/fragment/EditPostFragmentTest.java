/*
 * Exercises the post editor against the test server. A post with a place is created through the
 * API, opened from the overflow menu on its card in the home feed, changed and saved, and then
 * read back with getPost. editPlacedPost fills the fields id, main and edit, which the first two
 * tests reuse afterwards. The saved post is the first record of the getPost response, and its
 * coordinates come back as strings that are parsed before they are compared.
 */
package com.garverex.kewe.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.garverex.kewe.FeedTestBase;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.EditPostActivity;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.data.entity.Post;
import com.garverex.kewe.data.request.FeedDetails;
import com.garverex.kewe.data.response.CreatePostResponse;
import com.garverex.kewe.data.response.PostsResponse;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Editing a post from its card: the new text reaches the server and the feed; its place stays, is picked or removed. */
public class EditPostFragmentTest extends FeedTestBase {

    /**
     * Activity id of the created post, used to fetch it back after saving.
     */
    private String id;
    private MainActivity main;
    /**
     * Intent that opened the editor; it is needed to hand the editor's result back to main.
     */
    private Intent edit;

    /** Posts a note with a place, then opens Edit from its card in the home feed. */
    private EditPostActivity editPlacedPost() throws Exception {
        signUp("editor");
        FeedDetails details = new FeedDetails();
        details.text = "frist post";
        details.type = "text";
        details.locationtext = "Harbour";
        details.lat = 59.5;
        details.lon = 10.25;
        // Creating the post through the API gives a known text, place and coordinates; the
        // returned activityId is what getPost looks it up by.
        id = FeedTestBase.<CreatePostResponse>call(cb -> api().createPost(details, cb)).activityId;
        main = openHome();
        card(feed(main), "frist post").findViewById(R.id.post_more).performClick();
        chooseItem("Edit");
        // Robolectric does not start the next activity by itself, so the intent that main tried to
        // start is taken and the editor is built from it with the same extras.
        edit = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(EditPostActivity.class, edit).setup().get();
    }

    @Test
    public void aRemovedPlaceIsGoneOnTheServer() throws Exception {
        EditPostActivity screen = editPlacedPost();
        // On a post that already has a place, the location button removes it, and the server then
        // reports a null locationText.
        screen.findViewById(R.id.button_location).performClick();
        screen.findViewById(R.id.action_save).performClick();
        // The server is read only after the editor finishes, which the test takes as the end of
        // the save.
        waitFor(screen::isFinishing);
        Post saved = FeedTestBase.<PostsResponse>call(cb -> api().getPost(id, cb)).records.get(0);
        assertNull(saved.locationText);
    }

    @Test
    public void anEditedTextShowsInTheFeedAndKeepsThePlace() throws Exception {
        EditPostActivity screen = editPlacedPost();
        ((TextView) screen.findViewById(R.id.post_text)).setText("first post");
        screen.findViewById(R.id.action_save).performClick();
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Hands the editor's result to main the way the framework would, because shadowed
        // activities do not pass results between them; the feed is then polled for the new text.
        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        waitFor(() -> withText(feed(main), "first post") != null);

        Post saved = FeedTestBase.<PostsResponse>call(cb -> api().getPost(id, cb)).records.get(0);
        assertEquals("first post", saved.text);
        assertEquals("Harbour", saved.locationText);
        // Latitude is stored as a string; 59.5 is parsed and compared within 0.001, so the
        // coordinates from creation survive a text-only edit.
        assertEquals(59.5, Double.parseDouble(saved.latitude), 0.001);
    }

    @Test
    public void theLocationButtonPicksAPlaceAroundTheDevicesFix() throws Exception {
        signUp("placer");
        // The venue at 59.91, 10.75 lies 0.002 degrees in each direction from the fix set below,
        // so the search around the device can find it.
        venue("Fjord Bakery", 59.91, 10.75);
        String id = note("fresh bread");
        // Coarse location is granted and a device fix set before the editor opens, so the place
        // search runs around 59.912, 10.752.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        fix(59.912, 10.752);
        MainActivity main = openHome();
        card(feed(main), "fresh bread").findViewById(R.id.post_more).performClick();
        chooseItem("Edit");
        EditPostActivity screen = Robolectric.buildActivity(EditPostActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.button_location).performClick();
        // Takes result 0 of the search around the fix; the button's text then shows the venue's
        // name.
        pickPlace(screen, 59.912, 10.752, 0);
        assertEquals("Fjord Bakery", ((TextView) screen.findViewById(R.id.button_location_text)).getText().toString());
        screen.findViewById(R.id.action_save).performClick();
        waitFor(screen::isFinishing);

        Post saved = FeedTestBase.<PostsResponse>call(cb -> api().getPost(id, cb)).records.get(0);
        assertEquals("Fjord Bakery", saved.locationText);
        // Longitude must be the venue's 10.75, not the fix's 10.752; with a tolerance of 0.001 the
        // two differ by 0.002 and are told apart.
        assertEquals(10.75, Double.parseDouble(saved.longitude), 0.001);
    }
}
