/*
 * Checks that links opened from a browser are routed by the manifest to AppLinkActivity, which
 * closes at once and opens another screen. The first test signs up an author, posts a public text
 * note and keeps its share id, then signs up a second user. A post link must then open
 * PostActivity showing the note, and a profile link built from the author's username must open
 * UserProfileActivity showing the author's name. The second test checks that a reserved profile
 * path and a post path with an extra segment both fall back to MainActivity.
 */
package com.garverex.kewe.activity;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garverex.kewe.StartTestBase;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.request.FeedDetails;
import com.garverex.kewe.data.response.CreatePostResponse;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Links to a post or a profile, opened from a browser, reach AppLinkActivity and open the right screen. */
public class AppLinkActivityTest extends StartTestBase {

    /** Opens the link as a browser would: the manifest decides which activity takes it. */
    private static AppLinkActivity open(String link) {
        // The BROWSABLE category limits resolution to activities whose intent filters accept
        // browser links, so the check below proves the manifest entry and not just an explicit
        // start.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = app().getPackageManager().resolveActivity(view, 0);
        // The link is the assertion message, so a failure names the link that failed; a link
        // nothing resolves gives null and fails here rather than throwing.
        assertEquals(link, AppLinkActivity.class.getName(), target == null ? null : target.activityInfo.name);
        AppLinkActivity activity = Robolectric.buildActivity(AppLinkActivity.class, view).setup().get();
        // AppLinkActivity only routes the link; it must already be finishing once setup returns.
        assertTrue(activity.isFinishing());
        return activity;
    }

    /**
     * Unlike withText, this ignores visibility, so text inside a hidden view also counts as shown.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aPostLinkOpensThePostAndAProfileLinkTheProfile() throws Exception {
        User author = signUp("linked");
        FeedDetails note = new FeedDetails();
        note.text = "Linked note";
        note.type = "text";
        note.postTo = FeedDetails.POST_TO_PUBLIC;
        // A shared link carries the post's share id, as Post.getLink() builds it.
        String shareId = StartTestBase.<CreatePostResponse>call(cb -> api().createPost(note, cb)).shareId;
        // The links are opened by a different signed-in user from the author.
        signUp("reader");

        PostActivity post = nextScreen(open("https://shares.example/p/" + shareId), PostActivity.class);
        // The post is loaded from the server after the screen opens, so the test polls until its
        // text appears.
        waitFor(() -> shows(post.getWindow().getDecorView(), "Linked note"));

        UserProfileActivity profile = nextScreen(open("http://profiles.example/" + author.username),
                UserProfileActivity.class);
        waitFor(() -> shows(profile.getWindow().getDecorView(), author.name));
    }

    @Test
    public void reservedPathsAndOtherShapesOpenTheHome() throws Exception {
        signUp("home");
        // "faq" sits where a username would go but must not be treated as a profile, and
        // "p/1/more" has one path segment too many for a post link.
        for (String link : new String[]{"http://profiles.example/faq", "https://shares.example/p/1/more"}) {
            nextScreen(open(link), MainActivity.class);
        }
    }
}
