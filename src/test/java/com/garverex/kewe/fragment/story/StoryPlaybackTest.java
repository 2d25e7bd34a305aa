/*
 * Checks story playback from a follower's side and from the owner's. peerWithStories and watch set
 * up another user's stories and open them. Each test then drives the playback screen and confirms
 * the outcome on the server, such as viewed flags, a report or a deletion, or in the local chat
 * table for a reply.
 */
package com.garverex.kewe.fragment.story;

import android.content.DialogInterface;
import android.widget.EditText;

import com.garverex.kewe.R;
import com.garverex.kewe.activity.StoryPlaybackActivity;
import com.garverex.kewe.data.entity.ChatMessage;
import com.garverex.kewe.data.entity.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Watching stories, from the home screen's stories row. */
public class StoryPlaybackTest extends StoryTestBase {

    /**
     * Two stories are used so that the move from the first to the second is covered before the
     * screen closes.
     */
    @Test
    public void storiesPlayFromTheFeedRowOneAfterTheOtherAndReportViews() throws Exception {
        User peer = peerWithStories(2);
        StoryPlaybackActivity playback = watch(peer);
        // Each image story shows for 3 s and is reported viewed; after the last one the screen closes.
        waitFor(() -> stories(peer).get(0).viewed && stories(peer).get(1).viewed);
        waitFor(playback::isFinishing);
    }

    @Test
    public void othersStoryIsReportedAndOwnStoryDeletedFromTheMenu() throws Exception {
        User peer = peerWithStories(1);
        StoryPlaybackActivity playback = watch(peer);
        playback.findViewById(R.id.overflow).performClick();
        // Item 0 of a follower's overflow menu reports the story.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> "Story has been reported".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A reported story is no longer shown to the one who reported it.
        assertTrue(stories(peer).isEmpty());

        postStories(2);
        StoryPlaybackActivity mine = playMine();
        mine.findViewById(R.id.overflow).performClick();
        // Item 1 of the owner's menu deletes; the dialog's positive button confirms, and the count
        // must drop from 2 to 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> myStories().size() == 1);
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void replyToAStoryIsSentOverTheChat() throws Exception {
        User peer = peerWithStories(1);
        StoryPlaybackActivity playback = watch(peer);
        // The reply's sending spinner turns for ever: from here frames run only as time passes.
        ShadowChoreographer.setPaused(true);
        playback.findViewById(R.id.message_label).performClick();
        ((EditText) playback.findViewById(R.id.message_field)).setText("Nice one");
        playback.findViewById(R.id.message_send).performClick();
        waitFor(() -> "Message sent".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The first chat message stored locally is the reply; it must be flagged as a story reply
        // and tied to the peer's story by id.
        ChatMessage reply = app().getComponent().getDatabaseHelper().getChatMessageDao().queryForAll().get(0);
        assertEquals("Nice one", reply.body);
        assertTrue(reply.storyReply);
        assertEquals(stories(peer).get(0).id, reply.story.id);
    }
}
