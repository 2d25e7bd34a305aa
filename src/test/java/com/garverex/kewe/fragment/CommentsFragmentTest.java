/*
 * Tests the comments screen opened from a feed card, through the API helpers of FeedTestBase.
 * Setup posts a note with a first comment, adds another user, then signs up a new user who follows
 * the note's author and logs in with a set bubble colour. The test types an @-mention, picks the
 * single hint, sends the comment, and checks it both on the server and in the list, where it is
 * drawn with a GradientDrawable background. It then deletes its own comment and reports the other
 * one, whose menu has only Report. texts lists a post's comments from the server, and row climbs
 * from a text view to the list's item.
 */
package com.garverex.kewe.fragment;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garverex.kewe.FeedTestBase;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.CommentsActivity;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.data.entity.Comment;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.request.CommentBody;
import com.garverex.kewe.data.response.CommentResponse;
import com.garverex.kewe.data.response.CommentsResponse;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Comments: the list, adding with @-mention hints from followed users, deleting one's own, reporting. */
public class CommentsFragmentTest extends FeedTestBase {

    @Test
    public void commentWithAMentionHintThenDeleteItAndReportAnother() throws Exception {
        User friend = other("buddy");
        String id = note("talk about it");
        other("stranger");
        CommentBody first = new CommentBody();
        first.comment = "first!";
        // This comment is posted before signUp, so it belongs to an account other than the one
        // that later opens the screen. That makes it a comment that can only be reported.
        FeedTestBase.<CommentResponse>call(cb -> api().postComment(id, first, cb));
        User me = signUp("buddyme");
        follow(friend);
        note("my own note");
        // The profile's comment bubble colour: red, opaque.
        me.bubbleColor = "200,30,30,1";
        // Logging in with the changed User object gives the app that bubble colour.
        app().getComponent().getAuthHelper().login(me);
        MainActivity main = openHome();
        card(feed(main), "talk about it").findViewById(R.id.post_comment).performClick();
        CommentsActivity screen = nextScreen(main, CommentsActivity.class);
        RecyclerView list = screen.findViewById(R.id.list_comments);
        waitFor(() -> withText(list, "first!") != null);
        // The note's own text shows in the comment list too, above the comments.
        assertTrue(withText(list, "talk about it") != null);

        // "@budd" hints the followed user, not oneself (whom the feed cached too).
        EditText text = (EditText) find(screen.getWindow().getDecorView(), v -> v instanceof EditText);
        text.setText("hey ");
        text.setSelection(4);
        text.append("@budd");
        ListView hints = screen.findViewById(R.id.list_users);
        assertEquals(View.VISIBLE, hints.getVisibility());
        assertEquals(1, hints.getCount());
        // Picking the hint replaces the partial "@budd" with the full username followed by a
        // space, as the next assertion spells out.
        hints.performItemClick(null, 0, 0);
        assertEquals("hey @" + friend.username + " ", text.getText().toString());
        screen.findViewById(R.id.comment_send).performClick();
        waitFor(() -> texts(id).contains("hey @" + friend.username));
        waitFor(() -> withText(list, "hey @") != null);
        // The user's own comment is drawn on a GradientDrawable bubble.
        assertTrue(withText(list, "hey @").getBackground() instanceof GradientDrawable);

        // One's own comment can be deleted; another's only reported.
        click(row(list, "hey @").findViewById(R.id.btn_more));
        chooseItem("Delete");
        waitFor(() -> !texts(id).contains("hey @") && withText(list, "hey @") == null);
        click(row(list, "first!").findViewById(R.id.btn_more));
        // The menu on another user's comment holds a single item.
        assertEquals(1, ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
        chooseItem("Report");
        waitFor(() -> !texts(id).contains("first!"));
        // The note's text appears on screen but is never a comment on the server, so it must not
        // appear in the server's list either.
        assertFalse(texts(id).contains("talk about it"));
    }

    /** The comments of the post on the server, one a line. */
    private static String texts(String id) throws Exception {
        StringBuilder out = new StringBuilder();
        // Asks for up to 100 comments with a null cursor, which covers the few comments this test
        // creates.
        for (Comment c : FeedTestBase.<CommentsResponse>call(cb -> api().getComments(id, 100, null, cb)).records) {
            out.append(c.comment).append('\n');
        }
        return out.toString();
    }

    private static View row(RecyclerView list, String text) {
        View view = withText(list, text);
        // Climbs parent by parent until the parent is the RecyclerView itself, so the item's root
        // view is returned and its btn_more can be found. withText must find a view inside list.
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }
}
