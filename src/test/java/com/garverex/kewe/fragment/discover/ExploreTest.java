/*
 * Drives the home screen's Explore tab against the server the tests share. Each test seeds content
 * through api() and the base class's helpers, signs in a viewing user with homeOf and opens the
 * tab. It then taps sections by their shown text and checks which screen nextScreen reports as
 * started from the home activity. Follow changes are checked on the server with followState as
 * well as on the button, and each result that arrives asynchronously is awaited with waitFor.
 */
package com.garverex.kewe.fragment.discover;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garverex.kewe.PeopleTestBase;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.CollectionActivity;
import com.garverex.kewe.activity.DiscoverFriendsActivity;
import com.garverex.kewe.activity.DiscoverPeopleActivity;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.activity.PostActivity;
import com.garverex.kewe.activity.StoryPlaybackActivity;
import com.garverex.kewe.activity.TagActivity;
import com.garverex.kewe.data.entity.Post;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.view.discover.PostsRowView;

import com.facebook.FacebookActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Explore tab: its sections from GET /discover and the screens they open. */
public class ExploreTest extends PeopleTestBase {

    @Test
    public void exploreShowsCollectionsStoriesTagsAndPeopleAndOpensThem() throws Exception {
        // The author's post and both pictures carry the glow tag, so the tag screen opened below
        // has known posts to list.
        User author = author("artist", "dusk #glow");
        picture("dawn #glow");
        picture("noon #glow");
        // toBlocking().first() waits for the server's answer, so the story exists before the
        // Explore page first loads; tapping the author's name later expects its playback screen.
        api().createStory(image(), null, null, null, null).toBlocking().first();
        MainActivity main = homeOf("explorer");
        tab(main, R.id.tab_explore_icon);
        View page = fragment(main, ExploreFragment.class).getView();

        click(page, "New faces");
        CollectionActivity collection = nextScreen(main, CollectionActivity.class);
        // The section's label and the collection's title differ: the title is what is checked, not
        // the text tapped.
        assertEquals("Just joined", collection.getSupportActionBar().getTitle());
        // Follow and unfollow from the collection's page.
        View follow = row(collection.findViewById(R.id.recycler_view), author.username)
                .findViewById(R.id.button_follow);
        follow.performClick();
        // Each click waits for the server's state before the next one, so the unfollow cannot
        // overtake the follow request.
        waitFor(() -> followState(author) == 1);
        follow.performClick();
        waitFor(() -> followState(author) == 0);

        click(page, author.username);
        nextScreen(main, StoryPlaybackActivity.class);

        click(page, "glow");
        TagActivity tag = nextScreen(main, TagActivity.class);
        assertEquals("#glow", tag.getSupportActionBar().getTitle());
        find(tag.findViewById(R.id.list), "noon #glow");

        // The first popular post opens.
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // The header row's adapter position plus one is the first row of posts: a header at
        // position 7, for example, gives 8.
        int first = list.getChildAdapterPosition(row(page, "Popular Posts")) + 1;
        list.scrollToPosition(first);
        RecyclerView.ViewHolder[] post = new RecyclerView.ViewHolder[1];
        // The row may not be laid out right after scrolling, so the lookup is retried; the
        // one-slot array carries the holder out of the lambda, which cannot assign a local
        // variable.
        waitFor(() -> (post[0] = list.findViewHolderForAdapterPosition(first)) != null);
        ((ViewGroup) post[0].itemView).getChildAt(0).performClick();
        nextScreen(main, PostActivity.class);

        // All suggested people: following one takes it off the list.
        click(page, main.getString(R.string.explore_more_people));
        View people = nextScreen(main, DiscoverPeopleActivity.class).findViewById(R.id.recycler_view);
        row(people, author.username).findViewById(R.id.button_follow).performClick();
        waitFor(() -> followState(author) == 1);
        // The row leaves the list only after the follow is stored, so both waits are needed.
        waitFor(() -> search(people, author.username) == null);
    }

    @Test
    public void aShortLastRowOfPopularPostsGetsARowAndOpens() throws Exception {
        signUp("painter");
        // Earlier tests' pictures are popular too: one more is added while the last row would be full.
        List<Post> popular;
        // Keeps adding pictures while the count divides by three, so the last row ends short: with
        // 9 popular posts one is added and the loop stops at 10, whose last row holds a single
        // post.
        while ((popular = api().getPopular(0, 1000).toBlocking().first().records).size() % 3 == 0) {
            picture("one more");
        }
        MainActivity main = homeOf("viewer");
        tab(main, R.id.tab_explore_icon);
        View page = fragment(main, ExploreFragment.class).getView();

        // Three a row: pages load as the list reaches its end, until the short last row shows.
        RecyclerView list = page.findViewById(R.id.recycler_view);
        RecyclerView.ViewHolder[] end = new RecyclerView.ViewHolder[1];
        String[] lastRowFirst = new String[1];
        waitFor(() -> {
            // Read again each time: requests that earlier tests left running may still reach the shared server.
            List<Post> now = api().getPopular(0, 1000).toBlocking().first().records;
            // Ceiling division by three: 10 posts give (10 + 2) / 3 = 4 rows.
            int rows = (now.size() + 2) / 3;
            // The first post of the last row sits at index 3 × (rows − 1), which is 9 for 4 rows.
            lastRowFirst[0] = now.get(3 * (rows - 1)).activityId;
            int count = list.getAdapter().getItemCount();
            // Scrolling to the last item and idling lays it out and lets the list ask for its next
            // page; each retry of the lambda repeats this until every page has arrived.
            list.scrollToPosition(count - 1);
            idle();
            end[0] = list.findViewHolderForAdapterPosition(count - 1);
            // The last item may not be bound yet, or may not be a row of posts, and then the check
            // is tried again.
            if (end[0] == null || !(end[0].itemView instanceof PostsRowView)) {
                return false;
            }
            int postRows = 0;
            // Counts the items at the end that share the last row's view type; the list is
            // complete when that count equals the rows the server's total calls for.
            while (list.getAdapter().getItemViewType(count - 1 - postRows) == end[0].getItemViewType()) {
                postRows++;
            }
            return postRows == rows;
        });
        ((ViewGroup) end[0].itemView).getChildAt(0).performClick();
        // The activity_id extra of the opened post shows the tap reached the short row's first
        // post.
        assertEquals(lastRowFirst[0], nextScreen(main, PostActivity.class).getIntent().getStringExtra("activity_id"));
    }

    @Test
    public void connectingContactsFindsFriendsToFollowHereAndOnTheFriendsScreen() throws Exception {
        User pal = register("pal");
        // The contact's address is the registered user's, so the contacts lookup can match that
        // user.
        contacts(pal.username + "@mail.example");
        MainActivity main = homeOf("social");
        tab(main, R.id.tab_explore_icon);
        View page = fragment(main, ExploreFragment.class).getView();

        click(page, "Connect your contacts");
        // Robolectric records the request instead of prompting; the test grants the permission and
        // then delivers the answer as the system would.
        PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The contact joins the friends section, and its connect row goes.
        String more = main.getString(R.string.explore_more_friends);
        // The row directly above the more-friends row is awaited until it names the contact.
        waitFor(() -> texts(above(row(page, more), 1)).contains(pal.username));
        // The second row above must now be the Twitter connect row.
        assertTrue(texts(above(row(page, more), 2)).startsWith("Connect Twitter"));

        click(page, more);
        DiscoverFriendsActivity friends = nextScreen(main, DiscoverFriendsActivity.class);
        View follow = row(friends.findViewById(R.id.recycler_view), pal.username).findViewById(R.id.button_follow);
        follow.performClick();
        // Both the server and the button's label must agree before the next click.
        waitFor(() -> followState(pal) == 1 && "Following".contentEquals(((TextView) follow).getText()));
        follow.performClick();
        waitFor(() -> followState(pal) == 0 && "Follow".contentEquals(((TextView) follow).getText()));
    }

    @Test
    public void deniedContactsKeepTheirConnectRowAndFacebookConnectGetsItsLoginsAnswer() throws Exception {
        MainActivity main = homeOf("wary");
        tab(main, R.id.tab_explore_icon);
        View page = fragment(main, ExploreFragment.class).getView();

        click(page, "Connect your contacts");
        PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Lets the denied answer be handled before the row is looked for.
        idle();
        find(page, "Connect your contacts");

        click(page, "Connect Facebook");
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), login.getComponent().getClassName());
        // The login answers the home screen; cancelled, it reaches the tab's Facebook callback.
        shadowOf(main).receiveResult(login, Activity.RESULT_CANCELED, null);
        // ShadowLog keeps the app's log lines, so the onCancel entry under the FacebookHelper tag
        // is the evidence that the cancellation arrived.
        assertTrue(ShadowLog.getLogsForTag("FacebookHelper").stream().anyMatch(log -> "onCancel".equals(log.msg)));
    }
}
