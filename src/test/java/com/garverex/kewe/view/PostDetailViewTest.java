/*
 * Drives the home feed's post card against the server of FeedTestBase. Each test writes posts
 * through the API before signing up the viewing user, then follows the author so the posts reach
 * that user's feed. It opens MainActivity and finds the card by its text. Actions on the card's
 * views are checked on screen and, through the likers, post and gone helpers, on the server
 * itself. Server answers arrive asynchronously, so every check that depends on one goes through
 * waitFor. Screens the card opens are checked through nextScreen or the next started intent.
 */
package com.garverex.kewe.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.garverex.kewe.FeedTestBase;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.CommentsActivity;
import com.garverex.kewe.activity.LikesActivity;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.activity.MinimalBrowserActivity;
import com.garverex.kewe.activity.RekesActivity;
import com.garverex.kewe.activity.TagActivity;
import com.garverex.kewe.activity.UserProfileActivity;
import com.garverex.kewe.data.entity.Post;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.request.FeedDetails;
import com.garverex.kewe.data.response.CreatePostResponse;
import com.garverex.kewe.data.response.LikeResponse;
import com.garverex.kewe.data.response.MessageResponse;
import com.garverex.kewe.data.response.PostsResponse;
import com.garverex.kewe.data.response.RekePostResponse;
import com.garverex.kewe.data.response.UsersResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.mime.TypedFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** A post card in the home feed: likes, the counters, sharing, the more menu, its links. */
public class PostDetailViewTest extends FeedTestBase {

    @Test
    public void likeUnlikeAndDoubleTapLike() throws Exception {
        User friend = other("liked");
        String id = note("like me");
        User me = signUp("liker");
        follow(friend);
        PostDetailView card = card(feed(openHome()), "like me");
        card.findViewById(R.id.post_like).performClick();
        // Both the server's list of likers and the card's counter must change, so the wait also
        // covers the request's round trip.
        waitFor(() -> likers(id).contains(me.userId) && "1 likes".equals(text(card, R.id.post_likes)));
        card.findViewById(R.id.post_like).performClick();
        waitFor(() -> likers(id).isEmpty() && "0 likes".equals(text(card, R.id.post_likes)));
        // A double tap on the text likes the post just as the like button does.
        doubleTap(card.findViewById(R.id.post_text));
        waitFor(() -> likers(id).contains(me.userId) && card.findViewById(R.id.post_like).isSelected());
        // A double tap never unlikes.
        doubleTap(card.findViewById(R.id.post_text));
        waitFor(() -> "1 likes".equals(text(card, R.id.post_likes)));
        assertTrue(likers(id).contains(me.userId));
    }

    @Test
    public void theFeedsCardsLeaveAtMostOneDrawingThread() throws Exception {
        // Counted before anything opens, so threads left by earlier tests don't count against this
        // one.
        long before = drawingThreads();
        User friend = other("cards");
        note("first card");
        note("second card");
        note("third card");
        signUp("reader");
        follow(friend);
        card(feed(openHome()), "first card");
        // Every card has a drawing player; they all play on one thread.
        assertTrue(drawingThreads() - before <= 1);
    }

    private static long drawingThreads() {
        // getAllStackTraces holds each live thread once, so this counts the threads named
        // DrawingThread.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> "DrawingThread".equals(t.getName())).count();
    }

    @Test
    public void aDoubleTapLikesARekesOriginalAndAFailedLikeIsTakenBack() throws Exception {
        User friend = other("original");
        String id = note("reke me");
        User fan = other("reker");
        FeedDetails reke = new FeedDetails();
        reke.text = "so true";
        // The fan rekes the post, and the reader follows only the fan, so the feed shows the reke
        // card with the text "so true".
        FeedTestBase.<RekePostResponse>call(cb -> api().rekePost(id, reke, cb));
        User me = signUp("reader");
        follow(fan);
        // The reke is news for the activity badge, which pulses for ever: frames come as the clock moves.
        ShadowChoreographer.setPaused(true);
        PostDetailView card = card(feed(openHome()), "so true");
        View like = card.findViewById(R.id.post_like);
        // The tap is on the reke's card, yet the like is checked on the original's id.
        doubleTap(card.findViewById(R.id.post_text));
        // The like's answer is shown before the tap, so it can't arrive after the unlike's.
        waitFor(() -> likers(id).contains(me.userId) && like.isSelected() && "1 likes".equals(text(card, R.id.post_likes)));
        // The button knows of the double tap's like, so a tap on it unlikes.
        like.performClick();
        waitFor(() -> likers(id).isEmpty() && "0 likes".equals(text(card, R.id.post_likes)));
        // The original is deleted meanwhile: the server refuses the like and the button goes back.
        app().getComponent().getAuthHelper().login(friend);
        // The test logs in as the author to delete the post, then logs back in as the reader, so
        // the next tap is the reader's.
        FeedTestBase.<MessageResponse>call(cb -> api().deletePost(id, new JSONObject(), cb));
        app().getComponent().getAuthHelper().login(me);
        like.performClick();
        waitFor(() -> "An unknown error occured".equals(ShadowToast.getTextOfLatestToast()));
        // After the refused like, the generic error toast appears and the button is deselected
        // again.
        assertFalse(like.isSelected());
    }

    @Test
    public void theCountersOpenTheCommentsTheLikersAndTheRekers() throws Exception {
        User friend = other("counted");
        String id = note("count me");
        User fan = other("fan");
        // The fan likes and rekes the post, so each list below holds just the fan.
        FeedTestBase.<LikeResponse>call(cb -> api().like(id, new JSONObject(), cb));
        FeedDetails reke = new FeedDetails();
        reke.text = "so true";
        FeedTestBase.<RekePostResponse>call(cb -> api().rekePost(id, reke, cb));
        signUp("viewer");
        follow(friend);
        MainActivity main = openHome();
        PostDetailView card = card(feed(main), "count me");
        // The reke is counted on the original's card.
        assertEquals("1 rekes", text(card, R.id.post_rekes));

        card.findViewById(R.id.post_likes).performClick();
        LikesActivity likes = nextScreen(main, LikesActivity.class);
        // Each counter opens a list whose row leads to the fan's profile, with the fan's id as
        // user_id.
        assertEquals(fan.userId, openFirst(likes.findViewById(R.id.list), fan).getStringExtra("user_id"));
        card.findViewById(R.id.post_rekes).performClick();
        RekesActivity rekes = nextScreen(main, RekesActivity.class);
        assertEquals(fan.userId, openFirst(rekes.findViewById(R.id.list), fan).getStringExtra("user_id"));
        card.findViewById(R.id.post_comments).performClick();
        // The comments counter passes the post id as activity_id.
        assertEquals(id, nextScreen(main, CommentsActivity.class).getIntent().getStringExtra("activity_id"));
    }

    @Test
    public void shareOffersRekeOnlyForOthersPostsAndTwitterNeedsAnAccount() throws Exception {
        User friend = other("shared");
        note("share me");
        signUp("sharer");
        follow(friend);
        note("my own");
        MainActivity main = openHome();
        card(feed(main), "share me").findViewById(R.id.post_share).performClick();
        // items() gives the open dialog's choices. Reke is offered only on another user's post.
        assertEquals("Reke, Share on Facebook, Share on Twitter", items());
        chooseItem("Share on Twitter");
        // The new user has no Twitter account linked, so the share stops with a toast.
        assertEquals(main.getString(R.string.twitter_not_connected), ShadowToast.getTextOfLatestToast());
        card(feed(main), "my own").findViewById(R.id.post_share).performClick();
        assertEquals("Share on Facebook, Share on Twitter", items());
        // Reke opens the compose screen for this post (ComposeFragmentTest follows it to the feed).
        card(feed(main), "share me").findViewById(R.id.post_share).performClick();
        chooseItem("Reke");
        Intent compose = shadowOf(main).getNextStartedActivity();
        assertTrue(compose.getBooleanExtra("reke", false));
        // The compose text quotes the post after #reke and the author's handle.
        assertEquals("#reke @" + friend.username + " \"share me\"", compose.getStringExtra("text"));
    }

    @Test
    public void theMoreMenuReportsOthersPostsAndManagesOnesOwn() throws Exception {
        User friend = other("reported");
        String theirs = note("report me");
        signUp("member");
        follow(friend);
        // A Kewe Pro member (membership needs a photo) may mark a post for subscribers.
        FeedDetails photo = new FeedDetails();
        photo.type = "image";
        // The photo post is created before activation, as membership needs a photo.
        TypedFile image = new TypedFile("image/png", png("photo", 0xff00ff00));
        FeedTestBase.<CreatePostResponse>call(cb -> api().createPost(photo, image, cb));
        FeedTestBase.<MessageResponse>call(cb -> api().activateMembership(new JSONObject(), cb));
        // The membership is recorded both on the server and in the local pro_member preference.
        app().getComponent().getAuthHelper().setPreference("pro_member", true);
        String mine = note("mine to manage");
        MainActivity main = openHome();

        card(feed(main), "report me").findViewById(R.id.post_more).performClick();
        // On another user's post the menu holds only Report.
        assertEquals(1, ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
        chooseItem("Report");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "The post has been reported".equals(ShadowToast.getTextOfLatestToast()));
        // After the report the post answers with 404 for this user.
        assertTrue(gone(theirs));

        card(feed(main), "mine to manage").findViewById(R.id.post_more).performClick();
        chooseItem("Make Pro");
        // Make Pro and Make public switch isKeweProPost on the server. The menu is opened anew
        // from the card each time.
        waitFor(() -> post(mine).isKeweProPost);
        card(feed(main), "mine to manage").findViewById(R.id.post_more).performClick();
        chooseItem("Make public");
        waitFor(() -> !post(mine).isKeweProPost);
        card(feed(main), "mine to manage").findViewById(R.id.post_more).performClick();
        chooseItem("Delete");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> gone(mine));
        // The deletion refreshes the feed without it.
        RecyclerView list = feed(main);
        waitFor(() -> withText(list, "mine to manage") == null);
    }

    @Test
    public void theAuthorMentionsTagsAndLinksOpenTheirScreens() throws Exception {
        User friend = other("writer");
        FeedDetails link = new FeedDetails();
        link.text = "watch";
        link.embedShareLink = "https://www.youtube.com/watch?v=abc123";
        // A post with a YouTube watch link, whose preview is checked at the end.
        FeedTestBase.<CreatePostResponse>call(cb -> api().createPost(link, cb));
        note("hi @" + friend.username + " #sunny");
        signUp("follower");
        follow(friend);
        MainActivity main = openHome();
        PostDetailView card = card(feed(main), "#sunny");
        // The author's name shown in the sticky container opens the author's profile.
        click(withText(main.findViewById(R.id.sticky_container), friend.username));
        assertEquals(friend.userId, nextScreen(main, UserProfileActivity.class).getIntent().getStringExtra("user_id"));

        TextView text = card.findViewById(R.id.post_text);
        // The span is called directly, as a tap on the word would call it.
        span(text, "@" + friend.username).onClick(text);
        assertEquals(friend.username, shadowOf(main).getNextStartedActivity().getStringExtra("username"));
        span(text, "#sunny").onClick(text);
        Intent tag = shadowOf(main).getNextStartedActivity();
        assertEquals(TagActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals("sunny", tag.getStringExtra("tag"));
        // Bare web addresses are links for verified and Kewe Pro authors only.
        TextView linked = new TextView(main);
        // With true, example.org gets a span that opens MinimalBrowserActivity. With false, no
        // span covers any of the 15 characters.
        linked.setText(PostDetailView.linkifyText(main, "see example.org", true));
        span(linked, "example.org").onClick(linked);
        assertEquals(MinimalBrowserActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, ((Spanned) PostDetailView.linkifyText(main, "see example.org", false))
                .getSpans(0, 15, ClickableSpan.class).length);

        // A shared video's preview plays its embed in place, signed with the access token.
        PostLinkView preview = card(feed(main), "watch").findViewById(R.id.post_link);
        preview.findViewById(R.id.preview_video).performClick();
        WebView web = preview.findViewById(R.id.webview);
        // The v parameter of the watch link becomes the embed path.
        assertEquals("https://www.youtube.com/embed/abc123", shadowOf(web).getLastLoadedUrl());
        assertEquals(app().getComponent().getAuthHelper().getEncryptedAccessToken(),
                shadowOf(web).getLastAdditionalHttpHeaders().get("access_token"));
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static List<String> likers(String id) throws Exception {
        List<String> ids = new ArrayList<>();
        // Reads the likers from the server rather than from the card, so a check proves the
        // request arrived. getLikes is called with 50 and null.
        for (User u : FeedTestBase.<UsersResponse>call(cb -> api().getLikes(id, 50, null, cb)).records) {
            ids.add(u.userId);
        }
        return ids;
    }

    private static Post post(String id) throws Exception {
        // Fetches the post from the server. It is the first entry of records.
        return FeedTestBase.<PostsResponse>call(cb -> api().getPost(id, cb)).records.get(0);
    }

    private static boolean gone(String id) throws Exception {
        try {
            post(id);
            return false;
        } catch (RetrofitError e) {
            // A post counts as gone only when the fetch fails with HTTP 404. Any other status
            // gives false.
            return e.getResponse().getStatus() == 404;
        }
    }

    /** Waits for the user in the list, taps the row and returns the profile it opens. */
    private static Intent openFirst(ListView list, User user) throws Exception {
        waitFor(() -> withText(list, user.username) != null);
        // Taps the first row. The lists in these tests hold only the fan.
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static ClickableSpan span(TextView view, String word) {
        Spanned text = (Spanned) view.getText();
        int start = text.toString().indexOf(word);
        // getSpans also returns spans that merely overlap the range, so only a span starting
        // exactly at the word's first occurrence is taken.
        for (ClickableSpan span : text.getSpans(start, start + word.length(), ClickableSpan.class)) {
            if (text.getSpanStart(span) == start) {
                return span;
            }
        }
        // If no span matches, the test fails.
        fail("no link on " + word);
        // Never reached, because fail throws. The return only satisfies the compiler.
        return null;
    }

    private static void doubleTap(View view) throws Exception {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 2; i++) {
            // Two down-up pairs at (20, 20), 100 ms apart, each press 30 ms long and all with the
            // first down time t.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_DOWN, 20, 20, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100 + 30, MotionEvent.ACTION_UP, 20, 20, 0));
        }
        waitFor(() -> true);
    }
}
