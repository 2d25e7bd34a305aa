/*
 * Covers two ways of finding people to follow, with accounts made by PeopleTestBase helpers and
 * list rows found by username. The home invite button opens Find Friends, which has a suggested
 * page and a contacts page; the contacts page is filled only after READ_CONTACTS is requested and
 * granted. The suggestions after sign-up come from a MainActivity launch with the find-friends
 * extra, built by newPeople, where a row can be followed, hidden or, for a creator, subscribed to.
 * Each follow is confirmed by polling followState until it reads 1.
 */
package com.garverex.kewe.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;

import com.garverex.kewe.PeopleTestBase;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.DiscoverNewPeopleActivity;
import com.garverex.kewe.activity.FindFriendsActivity;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.activity.SubscribePopupActivity;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.response.MessageResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import retrofit.Callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finding people to follow: the invite button's Find Friends screen and the suggestions after sign-up. */
public class FindFriendsTest extends PeopleTestBase {

    @Test
    public void findFriendsFollowsSuggestedPeopleAndContacts() throws Exception {
        // The other accounts are registered before the user under test, so they already exist when
        // the suggestions and contacts are loaded.
        User star = register("star");
        User pal = register("pal");
        // The device's contacts hold an address built from pal's username, which is what the
        // contacts page is expected to match.
        contacts(pal.username + "@mail.example");
        MainActivity main = homeOf("finder");
        main.findViewById(R.id.button_invite).performClick();
        FindFriendsActivity find = nextScreen(main, FindFriendsActivity.class);

        View suggested = fragment(find, FindFriendsSuggestedFragment.class).getView();
        row(suggested, star.username).findViewById(R.id.button_follow).performClick();
        waitFor(() -> followState(star) == 1);

        // The contacts page asks for the permission when it shows, then lists the contact.
        click(find.findViewById(R.id.tabs), "Contacts");
        // Opening the tab must request READ_CONTACTS at once; the request's code is needed to
        // answer it.
        PermissionsRequest request = shadowOf(find).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);
        // The permission is granted in the shadow application before the result callback is
        // delivered, so checks made by the callback's handling see it as granted.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        find.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The contacts fragment is looked up only after the grant, once the page has something to
        // list.
        View contacts = fragment(find, FindFriendsContactsFragment.class).getView();
        row(contacts, pal.username).findViewById(R.id.button_follow).performClick();
        waitFor(() -> followState(pal) == 1);
    }

    @Test
    public void afterSignUpNewPeopleAreSuggestedToFollowOrHide() throws Exception {
        User star = register("star");
        User other = register("other");
        DiscoverNewPeopleActivity discover = newPeople("newbie");
        View list = discover.findViewById(R.id.recycler_view);

        row(list, star.username).findViewById(R.id.button_follow).performClick();
        waitFor(() -> followState(star) == 1);
        row(list, other.username).findViewById(R.id.button_hide).performClick();
        // Hiding removes the row, so the test waits until the username can no longer be found in
        // the list.
        waitFor(() -> search(list, other.username) == null);

        // Clicking the action bar's custom view finishes the suggestions screen.
        discover.getSupportActionBar().getCustomView().performClick();
        assertTrue(discover.isFinishing());
    }

    @Test
    public void subscribingToAProMemberAfterSignUpNeedsKeysFirst() throws Exception {
        User creator = author("creator", "art");
        // The membership is activated right after author, before newPeople signs up the next
        // account.
        call((Callback<MessageResponse> cb) -> api().activateMembership(new JSONObject(), cb));
        DiscoverNewPeopleActivity discover = newPeople("fresh");
        Button subscribe = row(discover.findViewById(R.id.recycler_view), creator.username)
                .findViewById(R.id.button_subscribe);

        // Without a subscription the offer shows; with one but no keys left, the upgrade.
        subscribe.performClick();
        // The first tap starts SubscribePopupActivity without the upgrade extra, which is the
        // plain offer.
        Intent offer = shadowOf(discover).getNextStartedActivity();
        assertEquals(SubscribePopupActivity.class.getName(), offer.getComponent().getClassName());
        assertFalse(offer.hasExtra("upgrade"));
        // The pro_subscriber preference marks the viewer as subscribed. The second tap must then
        // lead to the upgrade, which is polled for because it may start after the click returns.
        app().getComponent().getAuthHelper().setPreference("pro_subscriber", true);
        subscribe.performClick();
        // A one-slot array lets the lambda store the intent it found.
        Intent[] upgrade = new Intent[1];
        waitFor(() -> (upgrade[0] = shadowOf(discover).getNextStartedActivity()) != null);
        assertTrue(upgrade[0].getBooleanExtra("upgrade", false));
        // The button still reads Subscribe, because no subscription to the creator was made.
        assertEquals("Subscribe", subscribe.getText().toString());
    }

    /** The launcher's start right after sign-up, which goes on to the people to follow. */
    private static DiscoverNewPeopleActivity newPeople(String prefix) throws Exception {
        signUp(prefix);
        // Sign-up and hideWhatsNew run before MainActivity is built, so the launch goes on to the
        // suggestions.
        app().getComponent().getAuthHelper().hideWhatsNew();
        // EXTRA_SPLASH false and EXTRA_FIND_FRIENDS true make this launch lead to
        // DiscoverNewPeopleActivity, which nextScreen then builds.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_SPLASH, false).putExtra(MainActivity.EXTRA_FIND_FRIENDS, true)).setup().get();
        return nextScreen(main, DiscoverNewPeopleActivity.class);
    }
}
