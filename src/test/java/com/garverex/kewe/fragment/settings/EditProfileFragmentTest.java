/*
 * Tests the profile editor opened from the Settings header row. editProfile waits until the
 * server's profile has filled the name field, so typing happens on a loaded form. One test saves
 * the name and about text, then checks the server's profile, the locally stored name and, over a
 * separate XMPP connection as the same user, the vCard nickname. The other hands the editor's
 * fragment a picked JPEG through onActivityResult and checks that the text and the avatar are
 * saved together.
 */
package com.garverex.kewe.fragment.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.garverex.kewe.R;
import com.garverex.kewe.StartTestBase;
import com.garverex.kewe.activity.EditProfileActivity;
import com.garverex.kewe.activity.SettingsActivity;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.entity.User;

import org.jivesoftware.smack.android.AndroidSmackInitializer;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Settings > the profile header: name and about saved to the profile and the chat nickname. */
public class EditProfileFragmentTest extends StartTestBase {

    private static EditProfileActivity editProfile() throws Exception {
        SettingsActivity settings = settings();
        clickPreference(settings, "header");
        EditProfileActivity edit = nextScreen(settings, EditProfileActivity.class);
        // GET /profile fills the form.
        EditText name = edit.findViewById(R.id.user_name);
        waitFor(() -> name.getText().length() > 0);
        return edit;
    }

    @Test
    public void theNameAndAboutReachTheProfileAndTheChatNickname() throws Exception {
        User me = signUp("edit");
        AuthHelper auth = app().getComponent().getAuthHelper();
        // the chat service has logged in to the chat server
        waitFor(auth::isChatArchiveLoaded);
        EditProfileActivity edit = editProfile();
        ((EditText) edit.findViewById(R.id.user_name)).setText("Edna Edit");
        ((EditText) edit.findViewById(R.id.user_about)).setText("Hello there");
        // The action bar's custom view is the save control; the screen finishes once saving is
        // done, which the next wait relies on.
        edit.getSupportActionBar().getCustomView().performClick();
        waitFor(edit::isFinishing);

        User profile = call(cb -> api().getUserProfile(cb));
        assertEquals("Edna Edit", profile.name);
        assertEquals("Hello there", profile.getAboutMe());
        // The locally stored user data takes the new name as well as the server.
        assertEquals("Edna Edit", auth.getUserData("name"));

        // Sets up Smack's Android configuration before the test builds a connection of its own.
        new AndroidSmackInitializer().initialize();
        // Logs in as the same chat account, using the credentials from the sign-up response, to
        // read the vCard the app published.
        XMPPTCPConnection chat = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setHost("127.0.0.1").setPort(5222).setServiceName("chat.messenger.example")
                .setUsernameAndPassword(me.jabberUsername, me.jabberPassword).build());
        chat.connect();
        chat.login();
        try {
            // The nickname is polled because it may reach the chat server after the editor has
            // closed.
            waitFor(() -> "Edna Edit".equals(VCardManager.getInstanceFor(chat).loadVCard().getNickName()));
        } finally {
            // Disconnects even when the wait fails, so the connection does not outlive the test.
            chat.disconnect();
        }
    }

    @Test
    public void typedTextIsSavedWithANewAvatar() throws Exception {
        signUp("avatar");
        EditProfileActivity edit = editProfile();
        ((EditText) edit.findViewById(R.id.user_name)).setText("Ava Tar");
        ((EditText) edit.findViewById(R.id.user_about)).setText("New face");
        // An 8x8 JPEG in the app's cache directory serves as the edited avatar.
        File picture = new File(app().getCacheDir(), "avatar.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // the photo editor hands back the edited picture
        fragment(edit, EditProfileFragment.class)
                .onActivityResult(10, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        edit.getSupportActionBar().getCustomView().performClick();
        waitFor(edit::isFinishing);

        User profile = call(cb -> api().getUserProfile(cb));
        assertEquals("Ava Tar", profile.name);
        assertEquals("New face", profile.getAboutMe());
        // The avatar upload and the text edits are saved by the same press.
        assertTrue(profile.hasAvatar());
    }
}
