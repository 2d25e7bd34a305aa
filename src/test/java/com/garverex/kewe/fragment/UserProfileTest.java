/*
 * Covers profiles from three sides: another user's, opened through Explore search; a pro member's
 * and a private user's; and the Me tab's own profile. Actions are driven through toolbar menu
 * entries and dialogs, and each result is checked against the server through profile(User) and
 * followState. menu idles before and after each entry so the toolbar reflects the latest server
 * answer. Accounts are set up through the API in order before the home screen opens, and each call
 * runs as whoever signed up last.
 */
package com.garverex.kewe.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.garverex.kewe.PeopleTestBase;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.ConnectedAccountsActivity;
import com.garverex.kewe.activity.ConversationActivity;
import com.garverex.kewe.activity.FollowersListActivity;
import com.garverex.kewe.activity.FollowingListActivity;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.activity.ProfilePhotoActivity;
import com.garverex.kewe.activity.SearchActivity;
import com.garverex.kewe.activity.SubscribePopupActivity;
import com.garverex.kewe.activity.UserProfileActivity;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.request.UserDetails;
import com.garverex.kewe.data.response.BlockResponse;
import com.garverex.kewe.data.response.FollowResponse;
import com.garverex.kewe.data.response.MessageResponse;
import com.garverex.kewe.other.NullableString;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;

import retrofit.Callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profiles: another user's (follow, post notifications, block, report), a private one, and one's own tab. */
public class UserProfileTest extends PeopleTestBase {

    @Test
    public void anotherUsersProfileFollowsNotifiesBlocksAndReports() throws Exception {
        User idol = author("idol", "idol shot");
        MainActivity main = homeOf("viewer");
        UserProfileActivity profile = profile(main, idol);
        find(profile.findViewById(R.id.profile_info), idol.username);
        // Its gallery grid holds the picture.
        RecyclerView grid = fragment(profile, UserProfileFeedFragment.class).getView().findViewById(R.id.recycler_view);
        // One grid child, for the single picture author created.
        waitFor(() -> grid.getChildCount() == 1);

        // Follow and then unfollow; the menu's unfollow needs the dialog's positive button.
        profile.findViewById(R.id.btn_follow).performClick();
        waitFor(() -> followState(idol) == 1);
        menu(profile, R.id.unfollow);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> followState(idol) == 0);

        // The same entry toggles: the first tap turns subscription on, confirmed by the snackbar
        // and the server, and the second turns it off.
        menu(profile, R.id.turn_notifications);
        find(profile.getWindow().getDecorView(), "Post notifications turned on");
        assertTrue(profile(idol).subscribed);
        menu(profile, R.id.turn_notifications);
        waitFor(() -> !profile(idol).subscribed);

        // Blocking asks for confirmation, but the second block entry below unblocks with no
        // dialog.
        menu(profile, R.id.block);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> profile(idol).userBlocked);
        // The app's own answer turns the entry into "Unblock".
        waitFor(() -> profile.getString(R.string.unblock).equals(((Toolbar) profile.findViewById(R.id.toolbar))
                .getMenu().findItem(R.id.block).getTitle().toString()));
        menu(profile, R.id.block);
        waitFor(() -> !profile(idol).userBlocked);

        // Reporting shows a thanks message only; the server state is not checked.
        menu(profile, R.id.report);
        find(profile.getWindow().getDecorView(), "Thanks, the user has been reported");

        // A chat with the user, and the profile's link shared.
        profile.findViewById(R.id.btn_message).performClick();
        // Messages open a chat whose "jid" is the idol's.
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(idol.getJid(), chat.getStringExtra("jid"));
        menu(profile, R.id.share_profile);
        // Sharing starts a chooser whose EXTRA_INTENT wraps the share intent carrying the link
        // text.
        Intent share = shadowOf(profile).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/" + idol.username));
    }

    @Test
    public void aProMembersProfileAsksToSubscribeAndOneThatBlockedYouDoesNotLoad() throws Exception {
        // The viewer is registered before creator and blocker, whose calls that follow run as each
        // of them.
        User viewer = register("viewer");
        User creator = author("creator", "art");
        // The membership is activated right after author("creator"), making the creator the pro
        // member.
        call((Callback<MessageResponse> cb) -> api().activateMembership(new JSONObject(), cb));
        User blocker = signUp("blocker");
        // The blocker blocks the viewer before the viewer opens home.
        call((Callback<BlockResponse> cb) -> api().blockUser(viewer.userId, new JSONObject(), cb));
        MainActivity main = homeOf(viewer);

        UserProfileActivity pro = profile(main, creator);
        find(pro.findViewById(R.id.profile_info), creator.username);
        // On a pro member's profile, message opens the subscribe popup instead of a chat.
        pro.findViewById(R.id.btn_message).performClick();
        assertEquals(SubscribePopupActivity.class.getName(),
                shadowOf(pro).getNextStartedActivity().getComponent().getClassName());

        // Search leaves out a user who blocked you; a link or a push still opens the profile.
        UserProfileActivity blocked = org.robolectric.Robolectric.buildActivity(UserProfileActivity.class,
                new Intent(app(), UserProfileActivity.class).putExtra("user_id", blocker.userId)).setup().get();
        // Built straight from an intent with "user_id", since search leaves this user out; the
        // loading view shows "Could not load".
        find(blocked.findViewById(R.id.loading), "Could not load");
    }

    @Test
    public void aPrivateProfileHidesItsPostsAndTakesAFollowRequest() throws Exception {
        User shy = signUp("shy");
        UserDetails details = new UserDetails();
        details.privacy = User.Privacy.PRIVATE;
        // Sets the account to PRIVATE, passing null as the second argument.
        call((Callback<MessageResponse> cb) -> api().updateProfile(details, null, cb));
        MainActivity main = homeOf("curious");
        UserProfileActivity profile = profile(main, shy);
        waitFor(() -> profile.findViewById(R.id.view_private_profile).isShown());
        // The posts' tabs are gone while the private view shows.
        assertEquals(View.GONE, profile.findViewById(R.id.tabs_container).getVisibility());

        profile.findViewById(R.id.btn_follow).performClick();
        // The follow click moves followState for this user to 2.
        waitFor(() -> followState(shy) == 2);
        // Its followers stay hidden.
        profile.findViewById(R.id.user_followers_container).performClick();
        // Tapping followers starts no screen.
        assertEquals(null, shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void theOwnProfileTabListsFollowersAndFollowingAndOpensPhotoAndAccounts() throws Exception {
        User star = signUp("star");
        UserDetails details = new UserDetails();
        // This id should come back as the "facebook_id" extra of the connected accounts screen.
        details.facebookId = new NullableString("4242");
        call((Callback<MessageResponse> cb) -> api().updateProfile(details, null, cb));
        picture("mine");
        User fan = signUp("fan");
        // The fan follows the star, so the fan appears in the star's followers.
        call((Callback<FollowResponse> cb) -> api().follow(star.userId, new JSONObject(), cb));
        MainActivity main = homeOf(star);
        tab(main, R.id.tab_me_icon);
        View page = fragment(main, UserProfileFragment.class).getView();
        find(page, star.username);

        page.findViewById(R.id.user_followers_container).performClick();
        FollowersListActivity followers = nextScreen(main, FollowersListActivity.class);
        // The row's follow button in the followers list follows the fan back.
        View follow = row(followers.findViewById(R.id.list), fan.username).findViewById(R.id.button_follow);
        follow.performClick();
        waitFor(() -> followState(fan) == 1);

        page.findViewById(R.id.user_following_container).performClick();
        FollowingListActivity following = nextScreen(main, FollowingListActivity.class);
        // The same button in the following list undoes that follow.
        row(following.findViewById(R.id.list), fan.username).findViewById(R.id.button_follow).performClick();
        waitFor(() -> followState(fan) == 0);

        page.findViewById(R.id.user_badge).performClick();
        assertEquals("4242", nextScreen(main, ConnectedAccountsActivity.class).getIntent().getStringExtra("facebook_id"));

        // The avatar offers the picture, among other things.
        page.findViewById(R.id.user_avatar).performClick();
        clickDialogItem(0);
        // Advances the main looper by 200 ms so work delayed after the dialog item runs before the
        // photo screen is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        nextScreen(main, ProfilePhotoActivity.class);
    }

    /** Opens the user's profile as one would: the Explore tab's search, then the result. */
    private static UserProfileActivity profile(MainActivity main, User user) throws Exception {
        // Goes through the Explore tab's search so the profile opens from a search result.
        tab(main, R.id.tab_explore_icon);
        main.findViewById(R.id.discover_search_view).performClick();
        SearchActivity search = nextScreen(main, SearchActivity.class);
        ((EditText) search.findViewById(R.id.search_query)).setText(user.username);
        clickRow(fragment(search, SearchUsersFragment.class).getView(), user.username);
        return nextScreen(search, UserProfileActivity.class);
    }

    private static User profile(User user) throws Exception {
        // The server's view of the user, used for subscribed and userBlocked.
        return call((Callback<User> cb) -> api().getUserProfile(user.userId, cb));
    }

    /** Picks an entry of the profile's toolbar menu. */
    private static void menu(UserProfileActivity profile, int item) {
        // Idles first so any pending rebuild of the toolbar menu has run.
        idle();
        Menu menu = ((Toolbar) profile.findViewById(R.id.toolbar)).getMenu();
        // Asserting visibility first makes a hidden entry fail here, since performIdentifierAction
        // would otherwise still run it.
        assertTrue(menu.findItem(item).isVisible());
        menu.performIdentifierAction(item, 0);
        idle();
    }

    private static void clickDialogItem(int which) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The latest dialog is expected to be a support AlertDialog with a list of items.
        android.widget.ListView items = ((android.support.v7.app.AlertDialog) dialog).getListView();
        // getChildAt uses the visible row index, which equals the position only while the list is
        // unscrolled, as it is for index 0.
        items.performItemClick(items.getChildAt(which), which, which);
        idle();
    }
}
