/*
 * Drives the rejection of a chat request, and the later unblock, through the app's screens, with
 * the peer on its own connection. The peer adds me to its roster one-sidedly and sends a message,
 * so the chat shows under Others with a request bar. Rejecting it must remove the peer's contact
 * row and messages from the local database. The test then goes through Settings, Chat and Blocked
 * users to the blocked list. It checks that a message sent while blocked is never stored, and that
 * one sent after Unblock is.
 */
package com.garverex.kewe.fragment;

import android.widget.ListView;

import com.garverex.kewe.R;
import com.garverex.kewe.activity.BlockedChatUsersActivity;
import com.garverex.kewe.activity.ChatSettingsActivity;
import com.garverex.kewe.activity.ConversationActivity;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.activity.SettingsActivity;
import com.garverex.kewe.chat.ChatTestBase;
import com.garverex.kewe.store.DatabaseHelper;

import org.jivesoftware.smack.roster.Roster;
import org.junit.Test;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class BlockedChatUsersFragmentTest extends ChatTestBase {

    @Test
    public void aRejectedRequestBlocksTheSenderUntilUnblockedFromTheBlockedList() throws Exception {
        registerBoth();
        logIn();
        // Only the peer adds an entry, so its first message arrives as a request and not as a chat
        // from a mutual contact.
        Roster.getInstanceFor(mPeerConnection).createEntry(jid(mMe), null, null);
        peerSends("buy cheap stuff");
        MainActivity main = openChats();
        OtherChatsFragment others = fragment(main, OtherChatsFragment.class);
        click(fragment(main, ChatsPagerFragment.class).getView(), "Others");
        waitFor(() -> texts(others.getView()).contains("buy cheap stuff"));
        click(others.getView(), "buy cheap stuff");
        ConversationActivity chat = nextScreen(main, ConversationActivity.class);
        waitFor(() -> chat.findViewById(R.id.chat_request).isShown());
        click(chat.findViewById(R.id.chat_request), "Reject");
        clickDialog("Reject");
        // The conversation screen finishes itself once the rejection is done, so waiting for it
        // lets the database checks below see the result.
        waitFor(chat::isFinishing);
        DatabaseHelper db = app().getComponent().getDatabaseHelper();
        assertNull(db.getChatContactDao().queryForId(jid(mPeer)));
        assertTrue(db.getChatMessageDao().queryForEq("participant", jid(mPeer)).isEmpty());

        main.findViewById(R.id.dropdown_settings).performClick();
        SettingsActivity settings = nextScreen(main, SettingsActivity.class);
        click(settings.getWindow().getDecorView(), "Chat");
        ChatSettingsActivity chatSettings = nextScreen(settings, ChatSettingsActivity.class);
        click(chatSettings.getWindow().getDecorView(), "Blocked users");
        BlockedChatUsersActivity blocked = nextScreen(chatSettings, BlockedChatUsersActivity.class);
        ListView list = blocked.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // This message is sent while the peer is still blocked, and the last assertion checks that
        // its body never reached the message table.
        peerSends("still there?");
        click(blocked.getWindow().getDecorView(), "Unblock");
        waitFor(() -> list.getAdapter().getCount() == 0);
        peerSends("sorry");
        // Both messages go over one peer connection in order. Once "sorry" is stored, "still
        // there?" would already be stored too if it had been accepted, so its absence below means
        // something.
        waitFor(() -> db.getChatMessageDao().queryForEq("body", "sorry").size() == 1);
        assertTrue(db.getChatMessageDao().queryForEq("body", "still there?").isEmpty());
    }
}
