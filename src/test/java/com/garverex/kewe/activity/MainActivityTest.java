/*
 * Drives the launcher MainActivity through Robolectric in four cases. Without a session, it hands
 * off to the onboarding pager, whose Skip or Done button leads to the landing screen. With a
 * session, it covers the splash timeout, the five home tabs and the activity tab's unread badge.
 * It also checks that the Chats and Activity tabs' inner strips react to real touch events, and
 * that What's new appears once until it is skipped or finished. Several tests pause the
 * Choreographer, so animations advance only when the test moves the looper clock.
 */
package com.garverex.kewe.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garverex.kewe.R;
import com.garverex.kewe.StartTestBase;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.response.FollowResponse;
import com.garverex.kewe.fragment.ActivityPagerFragment;
import com.garverex.kewe.fragment.ChatsPagerFragment;
import com.garverex.kewe.fragment.MainFragment.Section;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import retrofit.Callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher: onboarding without a session; the home screen, its tabs and What's new with one. */
public class MainActivityTest extends StartTestBase {

    @Test
    public void withoutASessionTheStartShowsTheOnboardingThenTheLanding() {
        // With no one signed in, the launcher finishes right away and starts WelcomeActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        WelcomeActivity welcome = nextScreen(main, WelcomeActivity.class);
        Button skip = welcome.findViewById(R.id.button_skip);
        assertEquals("Skip", skip.getText().toString());
        skip.performClick();
        assertTrue(welcome.isFinishing());
        nextScreen(welcome, LandingActivity.class);

        // The last page's button reads Done and leads to the same place.
        WelcomeActivity again = nextScreen(Robolectric.buildActivity(MainActivity.class).setup().get(),
                WelcomeActivity.class);
        ((ViewPager) again.findViewById(R.id.pager)).setCurrentItem(3);
        // The same button_skip view changes its label to Done on the last page; no other button
        // appears.
        Button done = again.findViewById(R.id.button_skip);
        assertEquals("Done", done.getText().toString());
        done.performClick();
        nextScreen(again, LandingActivity.class);
    }

    @Test
    public void withASessionTheStartShowsTheHomeTabsAndTheActivityBadgeAfterTheSplash() throws Exception {
        User me = register("home");
        signUp("fan");
        // The API call is made as the user signed in last, "fan", so fan follows "me"; login then
        // switches the session back to "me".
        call((Callback<FollowResponse> cb) -> api().follow(me.userId, new JSONObject(), cb));
        app().getComponent().getAuthHelper().login(me);
        // The badge pulses for ever: frames come only as the clock moves, as on a device.
        ShadowChoreographer.setPaused(true);

        // No EXTRA_SPLASH extra is passed, so, unlike home(), the splash is shown.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View splash = main.findViewById(R.id.splash);
        assertEquals(View.VISIBLE, splash.getVisibility());
        // The splash goes once the feed is ready, at the latest 5 s after the screen is shown.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The two idles move the clock 6 s in total, past the 5 s limit, so the splash must be
        // gone whether or not the feed answered.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.GONE, splash.getVisibility());

        ViewPager tabs = main.findViewById(R.id.viewpager);
        assertEquals(5, tabs.getAdapter().getCount());
        assertEquals(0, tabs.getCurrentItem());
        // GET /activity/unreadcount counts the new follower.
        View badge = main.findViewById(R.id.tab_activity_indicator);
        // The unread count comes from the server, so the test polls instead of asserting at once.
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        // Opening the activity tab clears its badge.
        ((View) main.findViewById(R.id.tab_activity_icon).getParent()).performClick();
        // The activity tab is page 2 of the home pager, and opening it hides the badge at once.
        assertEquals(2, tabs.getCurrentItem());
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void theChatsAndActivityStripsShowBelowTheHomeTabsAndATapOnOneOpensItsPage() throws Exception {
        signUp("strips");
        app().getComponent().getAuthHelper().hideWhatsNew();
        ShadowChoreographer.setPaused(true);
        // Home opened on each tab, as its notifications do. Chats opens on Contacts and Activity on You: a
        // finger taps Chats, then Following, below the home tabs.
        Object[][] tabs = {{Section.CHATS, ChatsPagerFragment.class, 0},
                {Section.ACTIVITY, ActivityPagerFragment.class, 1}};
        // Each row holds the section to open, the exact fragment class that hosts its strip, and
        // the strip cell to tap, which is also the pager page expected afterwards.
        for (Object[] tab : tabs) {
            // EXTRA_TAB carries the section's ordinal, as a notification would.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)
                    .putExtra(MainActivity.EXTRA_SPLASH, false)
                    .putExtra(MainActivity.EXTRA_TAB, ((Section) tab[0]).ordinal())).setup().get();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            View host = fragment(main, (Class<? extends Fragment>) tab[1]).getView();
            ViewGroup strip = host.findViewById(R.id.tabs);
            // The strip's first child holds the cells; tab[2] picks the one to tap.
            View cell = ((ViewGroup) strip.getChildAt(0)).getChildAt((Integer) tab[2]);
            int[] at = new int[2];
            cell.getLocationInWindow(at);
            // For example, a cell at window position (100, 200) that is 80 by 40 is tapped at
            // (140, 220).
            float x = at[0] + cell.getWidth() / 2f, y = at[1] + cell.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            // Sending a down and then an up 50 ms later through the activity runs the strip's own
            // touch handling, which performClick would skip.
            main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            main.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(tab[2], ((ViewPager) host.findViewById(R.id.pager)).getCurrentItem());
        }
    }

    @Test
    public void whatsNewShowsOnceAfterAnUpdateUntilSkippedOrDone() throws Exception {
        signUp("news");
        // A fresh user has no last_version recorded, so the home screen starts What's new.
        WhatsNewActivity news = nextScreen(home(), WhatsNewActivity.class);
        news.findViewById(R.id.btn_skip).performClick();
        assertTrue(news.isFinishing());
        // After Skip, a new home screen starts nothing.
        assertNull("hidden for this version", shadowOf(home()).getNextStartedActivity());

        // Resetting the tutorials in the settings shows it again, and Done on the last page hides it.
        app().getComponent().getAuthHelper().setPreference("last_version", 0);
        WhatsNewActivity again = nextScreen(home(), WhatsNewActivity.class);
        ViewPager pager = again.findViewById(R.id.pager);
        Button next = again.findViewById(R.id.btn_next);
        // Starting on page 0, this clicks Next once for each page after the first, so it ends on
        // the last page; for example, four pages take three clicks, and none of them closes the
        // screen.
        for (int page = 1; page < pager.getAdapter().getCount(); page++) {
            next.performClick();
            assertFalse(again.isFinishing());
        }
        assertEquals(again.getString(R.string.action_done), next.getText().toString());
        next.performClick();
        assertTrue(again.isFinishing());
        // Finishing with Done hides What's new just as Skip did.
        assertNull(shadowOf(home()).getNextStartedActivity());
    }
}
