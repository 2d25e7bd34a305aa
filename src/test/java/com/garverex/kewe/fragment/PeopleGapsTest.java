/*
 * Covers the nearby map and the sharing of one's profile card, by driving NearbyActivity and
 * ShareProfileActivity directly with accounts made through PeopleTestBase. No map is drawn to tap,
 * so the map tests use the field helper to read private fields: the map's marker list and its
 * marker-click listener. The share test registers a launcher activity for the Instagram package in
 * the shadow package manager. It then follows the avatar menu into the card pager and checks the
 * intent that carries the chosen card's FileProvider uri.
 */
package com.garverex.kewe.fragment;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.garverex.kewe.PeopleTestBase;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.activity.NearbyActivity;
import com.garverex.kewe.activity.ShareProfileActivity;
import com.garverex.kewe.activity.UserProfileActivity;
import com.garverex.kewe.data.entity.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs with no test elsewhere: the nearby map and sharing one's profile card. */
public class PeopleGapsTest extends PeopleTestBase {

    @Test
    public void nearbyMapShowsPeopleAroundWhoOpenTheirProfile() throws Exception {
        User neighbour = signUp("neighbour");
        // The neighbour reports a position through lookaround; the looker's fix below lies about
        // 0.4 km from it.
        api().lookaround(48.8566, 2.3522, 30).toBlocking().first();
        User me = signUp("looker");
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        fix(48.86, 2.35);
        // No screen of the app starts the nearby map: it opens as its own activity.
        NearbyActivity nearby = Robolectric.buildActivity(NearbyActivity.class).setup().get();
        // The map and its markers are private fields read by reflection; the marker list filling
        // up marks the end of loading.
        Object map = field(fragment(nearby, NearbyFragment.class), "mMap");
        waitFor(() -> !((List<?>) field(map, "mMarkers")).isEmpty());
        assertTrue(nearby.findViewById(R.id.progress).getVisibility() != View.VISIBLE);

        // Tapping the neighbour's marker opens the profile; the server now knows where the viewer is.
        Object marker = ((List<?>) field(map, "mMarkers")).get(0);
        // The title shows the distance as (0 km): the fix is 0.0034 degrees of latitude and 0.0022
        // of longitude away, about 0.4 km, which shows as 0.
        assertTrue(((String) field(field(marker, "mOptions"), "mTitle")).contains("(0 km)"));
        ((com.google.android.gms.maps.GoogleMap.OnMarkerClickListener) field(map, "mOnMarkerClickListener"))
                .onMarkerClick((com.google.android.gms.maps.model.Marker) marker);
        // Calling the map's own click listener with the marker, rather than tapping a view, starts
        // the profile screen.
        Intent profile = shadowOf(nearby).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(neighbour.userId, profile.getStringExtra("user_id"));
        // Looking around the same point as the neighbour must now return the looker, which shows
        // the map sent the looker's position.
        app().getComponent().getAuthHelper().login(neighbour);
        assertTrue(api().lookaround(48.8566, 2.3522, 30).toBlocking().first().stream()
                .anyMatch(u -> u.userId.equals(me.userId)));
    }

    @Test
    public void nearbyMapWithNoKnownLocationStopsItsSpinner() throws Exception {
        signUp("lost");
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        NearbyActivity nearby = Robolectric.buildActivity(NearbyActivity.class).setup().get();
        // With no fix set, idling lets the location lookup end empty, and the spinner must still
        // be hidden.
        idle();
        assertTrue(nearby.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
    }

    @Test
    public void shareMyProfileSendsTheChosenCardToInstagramThroughTheFileProvider() throws Exception {
        ShadowPackageManager packages = shadowOf(app().getPackageManager());
        ComponentName instagram = new ComponentName("com.instagram.android", "com.instagram.Main");
        packages.addActivityIfNotPresent(instagram);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // A MAIN and LAUNCHER filter on the Instagram activity gives the package manager a
        // launcher entry for that package.
        packages.addIntentFilterForActivity(instagram, launcher);
        MainActivity main = homeOf("sharer");
        tab(main, R.id.tab_me_icon);
        View page = fragment(main, UserProfileFragment.class).getView();
        // Finding the own username confirms the profile has loaded before the avatar is clicked.
        find(page, app().getComponent().getAuthHelper().getUserData("username"));

        // The avatar's menu (no story: the share entry is second) opens the nine cards.
        page.findViewById(R.id.user_avatar).performClick();
        ListView items = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 1 of the avatar menu is the share entry when the user has no story.
        items.performItemClick(items.getChildAt(1), 1, 1);
        ActivityController<ShareProfileActivity> controller = Robolectric.buildActivity(ShareProfileActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        ShareProfileActivity share = controller.get();
        idle();
        ViewPager pager = share.findViewById(R.id.pager);
        // Nine cards are offered; page 2, the third, is the one shared.
        assertEquals(9, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        share.findViewById(R.id.item_instagram).performClick();
        // The custom view in the action bar holds the send item, which starts the share.
        share.getSupportActionBar().getCustomView().findViewById(R.id.item).performClick();

        Intent[] sent = new Intent[1];
        // The share intent is polled for, since it may not start within the click itself.
        waitFor(() -> (sent[0] = shadowOf(share).getNextStartedActivity()) != null);
        assertEquals("com.instagram.android", sent[0].getPackage());
        Uri card = sent[0].getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream uri uses the app's FileProvider authority, and opening it must decode to a
        // bitmap, so an image was actually written.
        assertEquals("com.garverex.kewe.provider", card.getAuthority());
        assertNotNull(BitmapFactory.decodeStream(share.getContentResolver().openInputStream(card)));
        // Back from Instagram, the screen closes.
        controller.pause().resume();
        assertTrue(share.isFinishing());
    }

    /**
     * Reads a private field declared on the object's runtime class; getDeclaredField does not
     * search superclasses, so the name must be declared on that exact class.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
