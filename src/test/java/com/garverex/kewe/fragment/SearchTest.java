package com.garverex.kewe.fragment;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.garverex.kewe.PeopleTestBase;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.activity.SearchActivity;
import com.garverex.kewe.activity.UserProfileActivity;
import com.garverex.kewe.adapter.PostsListAdapter;
import com.garverex.kewe.data.entity.User;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Search from the Explore tab's search field: users as one types, mentions and tags, and recent searches. */
public class SearchTest extends PeopleTestBase {

    @Test
    public void searchFindsUsersMentionsAndTagsAndKeepsRecentSearches() throws Exception {
        User author = author("seen", "sea #wave");
        signUp("fan");
        picture("hi @" + author.username);
        MainActivity main = homeOf("seeker");
        tab(main, R.id.tab_explore_icon);
        main.findViewById(R.id.discover_search_view).performClick();
        SearchActivity search = nextScreen(main, SearchActivity.class);
        EditText query = search.findViewById(R.id.search_query);
        View users = fragment(search, SearchUsersFragment.class).getView();
        settle();

        // Users are searched as one types; a picked one opens and is kept as a recent search.
        query.setText(author.username);
        clickRow(users, author.username);
        Intent profile = shadowOf(search).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(author.userId, profile.getStringExtra("user_id"));
        search.findViewById(R.id.search_clear).performClick();
        settle();
        find(users, author.username);

        // Mentions and tags search the query on their tab.
        query.setText(author.username);
        click(search.findViewById(R.id.tabs), "Mentions");
        find(fragment(search, SearchMentionsFragment.class).getView(), "hi @" + author.username);
        click(search.findViewById(R.id.tabs), "Tags");
        // The selected tab searches the query it has; its answer comes before the next query is typed.
        View tags = fragment(search, SearchTagsFragment.class).getView();
        waitFor(() -> ((ListView) tags.findViewById(R.id.list)).getAdapter() instanceof PostsListAdapter);
        query.setText("wave");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        find(tags, "sea #wave");

        // Cleared, the tab lists its recent queries; one runs again when picked.
        search.findViewById(R.id.search_clear).performClick();
        settle();
        clickRow(tags, "#wave");
        find(tags, "sea #wave");
    }

    @Test
    public void aUserQueryTypedAgainAfterClearingFindsTheUserAgain() throws Exception {
        User author = author("again", "hello");
        MainActivity main = homeOf("retyper");
        tab(main, R.id.tab_explore_icon);
        main.findViewById(R.id.discover_search_view).performClick();
        SearchActivity search = nextScreen(main, SearchActivity.class);
        EditText query = search.findViewById(R.id.search_query);
        View users = fragment(search, SearchUsersFragment.class).getView();
        settle();

        query.setText(author.username);
        find(users, author.username);
        search.findViewById(R.id.search_clear).performClick();
        settle();
        assertNull(search(users, author.username));
        query.setText(author.username);
        find(users, author.username);
    }
}
