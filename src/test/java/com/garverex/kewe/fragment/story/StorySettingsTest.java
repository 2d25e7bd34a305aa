/*
 * Covers the owner's side of stories. ownerAndFan builds the starting state that every test here
 * begins with: an owner with one story, a fan who follows and has viewed it, and the owner signed
 * in. Each test then opens the owner's story and goes to the viewers list or to the story
 * settings. The settings tests check that the replies, auto-save and hidden-from choices reach
 * local preferences and the server. They also check that the screen and preferences go back when
 * the server refuses a change after its session is ended.
 */
package com.garverex.kewe.fragment.story;


import android.widget.CheckBox;
import android.widget.RadioButton;

import com.garverex.kewe.R;
import com.garverex.kewe.StartTestBase;
import com.garverex.kewe.activity.HideStoryActivity;
import com.garverex.kewe.activity.StoryPlaybackActivity;
import com.garverex.kewe.activity.StorySettingsActivity;
import com.garverex.kewe.activity.StoryViewsActivity;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.request.LogoutBody;
import com.garverex.kewe.data.response.ActivityResponse;
import com.garverex.kewe.data.response.FollowResponse;
import com.garverex.kewe.data.response.MessageResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Who viewed my story, and the story settings, from one's own story on the home screen. */
public class StorySettingsTest extends StoryTestBase {

    /** The owner, with one story, followed by a fan who has viewed it; the owner is signed in again. */
    private static User[] ownerAndFan() throws Exception {
        // Signing up the fan leaves the fan signed in, so the follow and the view are made as the
        // fan.
        User owner = signUp("owner");
        postStories(1);
        User fan = signUp("fan");
        StartTestBase.<FollowResponse>call(cb -> api().follow(owner.userId, new JSONObject(), cb));
        // Blocks on the call until the view is recorded, so the owner's story has one viewer
        // before any test starts.
        api().viewStory(stories(owner).get(0).id, new JSONObject()).toBlocking().first();
        app().getComponent().getAuthHelper().login(owner);
        // The owner has seen the new follower in the activity tab (its badge pulses for ever,
        // which would keep the test's looper busy).
        StartTestBase.<ActivityResponse>call(cb -> api().getActivity(30, 0, true, cb));
        return new User[]{owner, fan};
    }

    @Test
    public void viewersOfMyStoryAreListed() throws Exception {
        User fan = ownerAndFan()[1];
        StoryPlaybackActivity mine = playMine();
        // With a single viewer, the count label shows that viewer's username.
        assertEquals(fan.username, ((android.widget.TextView) mine.findViewById(R.id.views_count)).getText().toString());
        mine.findViewById(R.id.views_count).performClick();
        StoryViewsActivity views = nextScreen(mine, StoryViewsActivity.class);
        waitFor(() -> withText(views.getWindow().getDecorView(), fan.username) != null);
        assertTrue(withText(views.getWindow().getDecorView(), "1 views") != null);
    }

    @Test
    public void movingTheViewersToAnotherStoryShowsThatStorysCount() throws Exception {
        // The owner's first story has one viewer, a second one none.
        ownerAndFan();
        postStories(1);
        StoryPlaybackActivity mine = playMine();
        mine.findViewById(R.id.views_count).performClick();
        StoryViewsActivity views = nextScreen(mine, StoryViewsActivity.class);
        android.widget.TextView count = views.findViewById(R.id.views_count);
        // The screen may open on either story, so either count is accepted before switching pages.
        waitFor(() -> count.getText().toString().matches("[01] views"));
        String shown = count.getText().toString();
        android.support.v4.view.ViewPager viewers = views.findViewById(R.id.views_pager);
        // 1 - current flips between pages 0 and 1, without animation.
        viewers.setCurrentItem(1 - viewers.getCurrentItem(), false);
        waitFor(() -> true);
        // Worked example: if "1 views" showed first, the other story must show "0 views", and the
        // reverse.
        assertEquals(shown.equals("1 views") ? "0 views" : "1 views", count.getText().toString());
    }

    @Test
    public void repliesAndAutoSaveAreSetAndTheStoryHiddenFromAFollower() throws Exception {
        User[] users = ownerAndFan();
        StoryPlaybackActivity mine = playMine();
        mine.findViewById(R.id.overflow).performClick();
        // Item 2 of the owner's overflow menu opens the story settings.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        StorySettingsActivity settings = nextScreen(mine, StorySettingsActivity.class);
        settings.findViewById(R.id.btn_replies_off).performClick();
        settings.findViewById(R.id.btn_save_photos).performClick();
        // Replies off is stored as 2 under story_replies.
        assertEquals(2, app().getComponent().getAuthHelper().getIntPreference("story_replies", 0));
        assertTrue(app().getComponent().getAuthHelper().getBooleanPreference("story_save"));

        settings.findViewById(R.id.btn_hide_from).performClick();
        HideStoryActivity hide = nextScreen(settings, HideStoryActivity.class);
        android.support.v7.widget.RecyclerView list = hide.findViewById(R.id.recycler_view);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        // Tapping the first row, the fan, hides the story from that follower; the server must then
        // list one hidden record.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> api().getHiddenStories().toBlocking().first().records.size() == 1);

        // The follower no longer sees the story, and may not reply to the owner's stories.
        app().getComponent().getAuthHelper().login(users[1]);
        assertTrue(stories(users[0]).isEmpty());
        // Read as the fan, the owner's profile reports replies not allowed, matching the
        // replies-off choice.
        assertFalse(StartTestBase.<User>call(cb -> api().getUserProfile(users[0].userId, cb)).allowMessageReplies);
    }

    @Test
    public void settingsTheServerRefusesAreTurnedBack() throws Exception {
        ownerAndFan();
        StoryPlaybackActivity mine = playMine();
        mine.findViewById(R.id.overflow).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        StorySettingsActivity settings = nextScreen(mine, StorySettingsActivity.class);
        settings.findViewById(R.id.btn_hide_from).performClick();
        HideStoryActivity hide = nextScreen(settings, HideStoryActivity.class);
        android.support.v7.widget.RecyclerView list = hide.findViewById(R.id.recycler_view);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        // The server ends the session, so it refuses the changes that follow.
        StartTestBase.<MessageResponse>call(cb -> api().logout(new LogoutBody(), cb));

        // With the session ended the hide fails: the checkbox goes back to unchecked and the error
        // toast shows.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null
                && !((CheckBox) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkbox)).isChecked());
        assertEquals(app().getString(R.string.error), ShadowToast.getTextOfLatestToast());

        // Resets the toasts so the next error toast can only come from the replies change.
        ShadowToast.reset();
        settings.findViewById(R.id.btn_replies_off).performClick();
        // The followers option is checked again, and story_replies reads 0, the default passed
        // here, so the refused value was not kept.
        waitFor(() -> ((RadioButton) settings.findViewById(R.id.radio_replies_followers)).isChecked());
        assertFalse(((RadioButton) settings.findViewById(R.id.radio_replies_off)).isChecked());
        assertEquals(0, app().getComponent().getAuthHelper().getIntPreference("story_replies", 0));
        assertEquals(app().getString(R.string.error), ShadowToast.getTextOfLatestToast());
    }
}
