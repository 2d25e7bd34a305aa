package com.garverex.kewe.fragment.settings;

import android.view.View;
import android.widget.ListView;

import com.garverex.kewe.R;
import com.garverex.kewe.StartTestBase;
import com.garverex.kewe.activity.SettingsActivity;
import com.garverex.kewe.activity.SharingSettingsActivity;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.request.UserDetails;
import com.garverex.kewe.data.response.MessageResponse;
import com.garverex.kewe.other.NullableString;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Settings > Sharing. Connecting needs Facebook's and Twitter's sign-in, which no service here offers; removing a
 * connected account is the app's own and is written to the server.
 */
public class SharingSettingsFragmentTest extends StartTestBase {

    @Test
    public void removingTheTwitterAccountDisconnectsItOnTheServer() throws Exception {
        signUp("sharer");
        // Connected earlier: the server holds the Twitter id, the app the account's name.
        UserDetails connected = new UserDetails();
        connected.twitterId = new NullableString("4242");
        StartTestBase.<MessageResponse>call(cb -> api().updateProfile(connected, null, cb));
        AuthHelper auth = app().getComponent().getAuthHelper();
        auth.setUserData("tw_id", "4242");
        auth.setUserData("tw_name", "sharer_tw");

        SettingsActivity settings = settings();
        clickPreference(settings, "sharing");
        SharingSettingsActivity sharing = nextScreen(settings, SharingSettingsActivity.class);
        ListView list = sharing.findViewById(android.R.id.list);
        View twitterRow = list.getAdapter().getView(1, null, list);
        twitterRow.findViewById(R.id.button_remove).performClick();

        waitFor(() -> StartTestBase.<User>call(cb -> api().getUserProfile(cb)).twitterId == null);
        assertNull(auth.getUserData("tw_name"));
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.button_remove).getVisibility());
    }
}
