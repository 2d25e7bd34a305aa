/*
 * Opens a followed user's profile from the home feed, taps one of three notes in the profile grid,
 * and checks that the list screen that opens is of the notes type and holds all three. grid
 * locates the profile's grid by its adapter type.
 */
package com.garverex.kewe.fragment;

import android.support.v7.widget.RecyclerView;

import com.garverex.kewe.FeedTestBase;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.activity.PostsFeedActivity;
import com.garverex.kewe.activity.UserProfileActivity;
import com.garverex.kewe.adapter.PostsGridRecyclerAdapter;
import com.garverex.kewe.data.entity.User;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** A user's posts as a list (PostsFeedActivity), opened from a profile's notes. */
public class PostsFeedFragmentTest extends FeedTestBase {

    @Test
    public void aProfilesNotesOpenAsAListAtTheTappedNote() throws Exception {
        User friend = other("noter");
        // The three notes are posted before the browser signs up and follows their author.
        for (int i = 1; i <= 3; i++) {
            note("jotting " + i);
        }
        signUp("browser");
        follow(friend);
        MainActivity main = openHome();
        click(withText(main.findViewById(R.id.sticky_container), friend.username));
        UserProfileActivity profile = nextScreen(main, UserProfileActivity.class);
        waitFor(() -> grid(profile) != null && grid(profile).getChildCount() == 3);
        // Taps the middle of the three cells; the list should then contain "jotting 2" among its
        // three items.
        grid(profile).getChildAt(1).performClick();

        PostsFeedActivity posts = nextScreen(profile, PostsFeedActivity.class);
        assertEquals(UserProfileFeedFragment.ProfileFeedType.NOTES, posts.getIntent().getSerializableExtra("feed_type"));
        RecyclerView list = (RecyclerView) find(posts.getWindow().getDecorView(), v -> v instanceof RecyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertNotNull(withText(list, "jotting 2"));
    }

    private static RecyclerView grid(UserProfileActivity profile) {
        // Picked out by its adapter, which sets the notes grid apart from any other RecyclerView
        // on the profile.
        return (RecyclerView) find(profile.getWindow().getDecorView(), v -> v instanceof RecyclerView
                && ((RecyclerView) v).getAdapter() instanceof PostsGridRecyclerAdapter);
    }
}
