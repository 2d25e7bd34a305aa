/*
 * Creates a note as one account, likes it as another through the API, and then opens it as its
 * author from the activity tab and deletes it. The test checks that the post screen finishes with
 * the delete result and the post's id. events locates the activity list by its adapter type, since
 * the tab builds it later.
 */
package com.garverex.kewe.fragment;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.garverex.kewe.FeedTestBase;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.activity.PostActivity;
import com.garverex.kewe.adapter.ActivityAdapter;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.response.ActivityResponse;
import com.garverex.kewe.data.response.LikeResponse;
import com.garverex.kewe.view.PostDetailView;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** One post (PostActivity), as a liked post opens from the activity tab. */
public class PostFragmentTest extends FeedTestBase {

    @Test
    public void aLikedPostOpensFromTheActivityTabAndItsDeletionIsReturned() throws Exception {
        User fan = other("fan");
        User me = signUp("poster");
        String id = note("notice me");
        // The like is sent while the fan is logged in, and the session then switches back to the
        // poster, whose activity should list it.
        app().getComponent().getAuthHelper().login(fan);
        FeedTestBase.<LikeResponse>call(cb -> api().like(id, new JSONObject(), cb));
        app().getComponent().getAuthHelper().login(me);
        // Seen already: an unread count makes the tab's badge pulse without end, past which the
        // test's looper can't idle.
        FeedTestBase.<ActivityResponse>call(cb -> api().getActivity(10, 0, true, cb));
        MainActivity main = openHome();
        ((View) main.findViewById(R.id.tab_activity_icon).getParent()).performClick();
        waitFor(() -> events(main) != null && withText(events(main), "notice me") != null);
        click(withText(events(main), "notice me"));
        PostActivity screen = nextScreen(main, PostActivity.class);
        PostDetailView post = screen.findViewById(R.id.post);
        // "1 likes" comes from the single like sent above.
        waitFor(() -> withText(post, "notice me") != null && withText(post, "1 likes") != null);

        post.findViewById(R.id.post_more).performClick();
        chooseItem("Delete");
        // Confirms the delete dialog; the screen then finishes.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(screen::isFinishing);
        assertEquals(PostFragment.RESULT_DELETE, shadowOf(screen).getResultCode());
        // The result carries the deleted post's id under "activity_id".
        assertEquals(id, shadowOf(screen).getResultIntent().getStringExtra("activity_id"));
    }

    private static View events(MainActivity main) {
        // May return null until the tab has built its list, which is why the wait checks for null
        // first.
        return find(main.getWindow().getDecorView(), v -> v instanceof ListView
                && ((ListView) v).getAdapter() instanceof ActivityAdapter);
    }
}
