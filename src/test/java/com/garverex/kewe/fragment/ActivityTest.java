/*
 * Builds activity on the server as several signed-up users, then opens the home screen as one of
 * them and checks the activity tab's three pages: likes and comments on their posts, what people
 * they follow did, and follow requests answered with approve or reject. The second test checks
 * that following-activity lines use display names, and that the line's clickable end opens the
 * followed user. Each api() call goes through call, which returns the response, so the steps on
 * the server happen in order. API calls act as the user most recently signed up or logged in.
 */
package com.garverex.kewe.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.garverex.kewe.PeopleTestBase;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.request.AnswerFollowRequestBody;
import com.garverex.kewe.data.request.CommentBody;
import com.garverex.kewe.data.request.UserDetails;
import com.garverex.kewe.data.response.CommentResponse;
import com.garverex.kewe.data.response.FollowResponse;
import com.garverex.kewe.data.response.LikeResponse;
import com.garverex.kewe.data.response.MessageResponse;
import com.garverex.kewe.data.response.UnreadCountResponse;
import com.garverex.kewe.data.response.UsersResponse;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;

import retrofit.Callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The activity tab: what others did to one's posts, what the followed did, and follow requests. */
public class ActivityTest extends PeopleTestBase {

    @Test
    public void theActivityTabShowsLikesCommentsAndFollowsAndAnswersFollowRequests() throws Exception {
        // host posts the two pictures. Each later signUp makes the next calls act as the new user.
        User host = signUp("host");
        String first = picture("one");
        String second = picture("two");
        User fan = signUp("fan");
        // fan likes both pictures and comments on the second one.
        call((Callback<LikeResponse> cb) -> api().like(first, new JSONObject(), cb));
        call((Callback<LikeResponse> cb) -> api().like(second, new JSONObject(), cb));
        CommentBody comment = new CommentBody();
        comment.comment = "lovely";
        call((Callback<CommentResponse> cb) -> api().postComment(second, comment, cb));
        User friend = signUp("friend");
        // friend follows fan. Once host follows friend, this becomes host's following activity.
        call((Callback<FollowResponse> cb) -> api().follow(fan.userId, new JSONObject(), cb));
        // Switches the API session back to host to follow friend and make the profile private.
        app().getComponent().getAuthHelper().login(host);
        call((Callback<FollowResponse> cb) -> api().follow(friend.userId, new JSONObject(), cb));
        UserDetails details = new UserDetails();
        details.privacy = User.Privacy.PRIVATE;
        // With a private profile, the later follows from asker and stranger become follow
        // requests.
        call((Callback<MessageResponse> cb) -> api().updateProfile(details, null, cb));
        User asker = signUp("asker");
        call((Callback<FollowResponse> cb) -> api().follow(host.userId, new JSONObject(), cb));
        User stranger = signUp("stranger");
        call((Callback<FollowResponse> cb) -> api().follow(host.userId, new JSONObject(), cb));

        MainActivity main = homeOf(host);
        tab(main, R.id.tab_activity_icon);
        View mine = fragment(main, ActivityFragment.class).getView();
        // The two likes make one row.
        find(mine, fan.username + " liked your posts");
        find(mine, fan.username + " commented on your post: lovely");
        // After the refresh, the server's unread count for the tab drops to 0.
        pull(mine.findViewById(R.id.swipe_refresh));
        waitFor(() -> unread().unreadCount == 0);

        View tabs = fragment(main, ActivityPagerFragment.class).getView().findViewById(R.id.tabs);
        click(tabs, "Following");
        find(fragment(main, FollowingActivityFragment.class).getView(),
                friend.username + " started following " + fan.username);
        // Showing the Following page leaves its unread count at 0.
        assertEquals(0, unread().unreadCountFollowing);

        click(tabs, "Requests");
        View requests = fragment(main, FollowRequestsFragment.class).getView();
        // Approve asker, then reject stranger. Each row disappears once the server has answered.
        row(requests, asker.username).findViewById(R.id.button_approve).performClick();
        waitFor(() -> search(requests, asker.username) == null);
        row(requests, stranger.username).findViewById(R.id.button_reject).performClick();
        waitFor(() -> search(requests, stranger.username) == null);
        UsersResponse followers = call((Callback<UsersResponse> cb) -> api().getFollowerList(host.userId, 50, 0, cb));
        // Only asker became a follower, so rejecting stranger added no one.
        assertEquals(1, followers.records.size());
        assertEquals(asker.userId, followers.records.get(0).userId);
    }

    @Test
    public void followingActivityNamesPeopleByTheirDisplayNamesAndOpensTheFollowedOne() throws Exception {
        User fan = signUp("fan");
        // rename applies to the user just signed up, so fan is shown as Anna and friend as
        // Annabel.
        rename("Anna");
        User friend = signUp("friend");
        rename("Annabel");
        // Annabel follows Anna, and host then follows Annabel, so host's Following page reads
        // "Annabel started following Anna".
        call((Callback<FollowResponse> cb) -> api().follow(fan.userId, new JSONObject(), cb));
        User host = signUp("host");
        call((Callback<FollowResponse> cb) -> api().follow(friend.userId, new JSONObject(), cb));

        MainActivity main = homeOf(host);
        tab(main, R.id.tab_activity_icon);
        click(fragment(main, ActivityPagerFragment.class).getView().findViewById(R.id.tabs), "Following");
        TextView text = (TextView) find(fragment(main, FollowingActivityFragment.class).getView(),
                "Annabel started following Anna");
        // The name at the end is the followed user's.
        Spanned shown = (Spanned) text.getText();
        // The span covering the last character belongs to "Anna", the followed user, and clicking
        // it should start her profile.
        shown.getSpans(shown.length() - 1, shown.length(), ClickableSpan.class)[0].onClick(text);
        assertEquals(fan.userId, shadowOf(main).getNextStartedActivity().getStringExtra("user_id"));
    }

    /**
     * Changes the display name of whichever user the API is currently acting as.
     */
    private static void rename(String name) throws Exception {
        UserDetails details = new UserDetails();
        details.name = name;
        call((Callback<MessageResponse> cb) -> api().updateProfile(details, null, cb));
    }

    private static UnreadCountResponse unread() throws Exception {
        return call((Callback<UnreadCountResponse> cb) -> api().getActivityUnreadCount(cb));
    }

    /** Pulls the list down to refresh (the gesture's end calls the layout's listener; view animations don't run here). */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // The listener is private, so it is read by reflection and onRefresh is called directly,
        // as the end of the gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
