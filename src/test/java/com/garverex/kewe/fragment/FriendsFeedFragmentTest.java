/*
 * Checks the home feed of MainActivity against the test server, using posts made through the API.
 * It covers paging and pull to refresh, the stories row and the prompt cards placed among the
 * posts. Each scenario writes content as another account, signs up, follows that account, opens
 * home and reads the feed's RecyclerView. Which prompt shows depends on launch_count and
 * launch_date in the prompt_manager preferences, and prompt() rewrites these before each reopening
 * of home so the next due prompt appears. pullToRefresh shows the spinner and calls the layout's
 * private listener by reflection, in place of a swipe.
 */
package com.garverex.kewe.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garverex.kewe.FeedTestBase;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.DiscoverFriendsActivity;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.activity.MinimalBrowserActivity;
import com.garverex.kewe.activity.StoryPlaybackActivity;
import com.garverex.kewe.activity.SubscriptionActivity;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.view.prompt.ConnectPromptView;
import com.garverex.kewe.view.prompt.GdprPromptView;
import com.garverex.kewe.view.prompt.GetMorePromptView;
import com.garverex.kewe.view.prompt.ProPromptView;
import com.garverex.kewe.view.prompt.PromptView;
import com.garverex.kewe.view.prompt.RatingPromptView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import retrofit.mime.TypedFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home feed: friends' posts, paging, pull to refresh, the stories row and the prompts. */
public class FriendsFeedFragmentTest extends FeedTestBase {

    @Test
    public void friendsPostsLoadPageByPageAndRefresh() throws Exception {
        User friend = other("author");
        // 21 notes are one more than a page of 20, so the oldest note appears only after the next
        // page loads.
        for (int i = 1; i <= 21; i++) {
            note("note " + i);
        }
        // The notes are written right after other() and before signUp switches to the reader, so
        // they belong to the friend.
        User me = signUp("reader");
        follow(friend);
        MainActivity main = openHome();
        RecyclerView list = feed(main);
        // GET /feed/friends gives the newest 20; scrolling to the end loads the 21st.
        assertNotNull(card(list, "note 21"));
        // withText finds nothing for note 1 on the first load; card still reaches it, which needs
        // the second page.
        assertNull(withText(list, "note 1"));
        assertNotNull(card(list, "note 1"));

        // The session is switched to the friend to post and then switched back; the fresh note is
        // newer than all 21.
        app().getComponent().getAuthHelper().login(friend);
        note("fresh");
        app().getComponent().getAuthHelper().login(me);
        // Refresh starts from the top of the list, where a swipe would begin.
        list.scrollToPosition(0);
        pullToRefresh(main.findViewById(R.id.swipe_refresh));
        waitFor(() -> withText(list, "fresh") != null);
    }

    @Test
    public void theStoriesRowPlaysAFriendsStoryAndOpensTheCameraForOnesOwn() throws Exception {
        User friend = other("teller");
        // The story image is a generated red PNG; toBlocking waits for the upload before the
        // watcher signs up.
        api().createStory(new TypedFile("image/png", png("story", Color.RED)), null, null, null, null)
                .toBlocking().first();
        signUp("watcher");
        follow(friend);
        MainActivity main = openHome();
        RecyclerView list = feed(main);
        waitFor(() -> withText(list, friend.username) != null);
        click(withText(list, friend.username));
        // Tapping the friend in the stories row starts playback with that user and a list of users
        // to play, with the friend first.
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(StoryPlaybackActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(friend.userId, play.getStringExtra("user_id"));
        assertEquals(friend.userId, play.getStringArrayListExtra("user_ids").get(0));

        // The own entry, labelled add_to_your_story, turns the pager to page 0, which the test
        // takes as the camera.
        click(withText(list, main.getString(R.string.add_to_your_story)));
        assertEquals(0, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void promptsShowWhenDueOneAtATimeAndGdprUntilAccepted() throws Exception {
        User friend = other("prompter");
        // Five friend posts give the feed content for prompts to sit among.
        for (int i = 1; i <= 5; i++) {
            note("post " + i);
        }
        signUp("due");
        follow(friend);

        // A new account has not accepted the terms: the GDPR prompt leads the feed.
        MainActivity main = openHome();
        // Polled because the GDPR prompt appears only after the feed loads.
        waitFor(() -> shown(feed(main), GdprPromptView.class) != null);
        GdprPromptView gdpr = shown(feed(main), GdprPromptView.class);
        // The negative button opens the legal page in the in-app browser rather than declining.
        gdpr.findViewById(R.id.btn_negative).performClick();
        assertEquals("http://feedapp.example/legal",
                nextScreen(main, MinimalBrowserActivity.class).getIntent().getStringExtra("url"));
        gdpr.findViewById(R.id.btn_positive).performClick();
        // Acceptance is confirmed on the server through getTerms before the prompt is checked
        // gone.
        waitFor(() -> api().getTerms().toBlocking().first().gdprAccepted);
        assertNull(shown(feed(main), GdprPromptView.class));
        // Ten launches over a week are not yet there.
        assertNull(shown(feed(main), PromptView.class));

        // Rating first: "Yes" then "Rate" opens the store.
        RatingPromptView rating = prompt(RatingPromptView.class);
        rating.findViewById(R.id.btn_positive).performClick();
        // The first Yes swaps the card to its rate step; idling the main looper for 200 ms lets
        // that change run before the second click.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        rating.findViewById(R.id.btn_positive).performClick();
        // The rate step starts a market: intent for the app's package, which is recorded on the
        // application's shadow.
        assertEquals("market://details?id=com.garverex.kewe",
                shadowOf(app()).getNextStartedActivity().getDataString());
        // A finished prompt starts the wait again.
        assertNull(shown(feed(openHome()), PromptView.class));

        // Closed and hidden, "get more" waits two weeks; connect comes next.
        GetMorePromptView getMore = prompt(GetMorePromptView.class);
        // Later steps read this same list, because closing replaces the card inside it.
        RecyclerView list = (RecyclerView) getMore.getParent();
        click(getMore.findViewById(R.id.btn_close));
        getMore = shown(list, GetMorePromptView.class);
        // After Close the card shows its dismiss area with a Hide button; hiding leaves no prompt
        // in the list.
        assertEquals(View.VISIBLE, getMore.findViewById(R.id.dismiss).getVisibility());
        click(getMore.findViewById(R.id.btn_hide));
        assertNull(shown(list, PromptView.class));
        // Each call to prompt() makes the counters due again, so connect and then pro come up in
        // turn, each opening its own screen.
        prompt(ConnectPromptView.class).performClick();
        assertEquals(DiscoverFriendsActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        prompt(ProPromptView.class).performClick();
        assertEquals(SubscriptionActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // Once every prompt is done, none shows even with the counters due; prompt() skips its
        // wait for PromptView itself, so null is allowed here.
        assertNull(prompt(PromptView.class));
    }

    /** After ten launches over a week, the prompt that the home feed shows. */
    private static <T extends View> T prompt(Class<T> type) throws Exception {
        // A launch_count of 10 and a launch_date eight days back meet the ten launches over a
        // week; commit writes these before home reads the preferences.
        app().getSharedPreferences("prompt_manager", Context.MODE_PRIVATE).edit().putInt("launch_count", 10)
                .putLong("launch_date", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8)).commit();
        RecyclerView list = feed(openHome());
        // A due prompt joins the feed once its posts are in.
        if (type != PromptView.class) {
            waitFor(() -> shown(list, PromptView.class) != null);
        }
        // The check allows null so the PromptView case can return no prompt; any other type must
        // match the shown prompt or a subclass of it.
        PromptView prompt = shown(list, PromptView.class);
        assertTrue(prompt == null || type.isInstance(prompt));
        return type.cast(prompt);
    }

    /** As the gesture ends: the spinner shows and the app's refresh listener is told. */
    private static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // setRefreshing only shows the spinner and does not call the listener, so the private
        // mListener field is read by reflection and called.
        layout.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
