/*
 * Tests the contacts tab of the chats screen and the new-message path, with the peer on its own
 * connection. The first test befriends both accounts, waits for the peer's row and its presence
 * indicator, and removes the peer through a long press and a dialog. It then checks from the
 * peer's own roster that my entry fell to subscription type none. The second test follows the peer
 * through the API and keeps the returned profile in the local user table. It then finds the peer
 * on the new-message screen by a name prefix, sends a message, and waits for the peer to receive
 * that text.
 */
package com.garverex.kewe.fragment;

import android.widget.EditText;
import android.widget.ListView;

import com.garverex.kewe.R;
import com.garverex.kewe.activity.ConversationActivity;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.activity.NewMessageActivity;
import com.garverex.kewe.chat.ChatTestBase;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.response.FollowResponse;
import com.garverex.kewe.net.ApiService;

import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.packet.RosterPacket;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ChatContactsFragmentTest extends ChatTestBase {

    @Test
    public void theContactsListShowsMutualContactsOnlineAndRemovesOne() throws Exception {
        registerBoth();
        befriend(null);
        logIn();
        MainActivity main = openChats();
        ChatContactsFragment contacts = fragment(main, ChatContactsFragment.class);
        ListView list = contacts.getView().findViewById(R.id.list);
        // Both the row and its presence indicator must show before the removal, so the contact is
        // removed while it is known to be online.
        waitFor(() -> texts(contacts.getView()).contains(mPeer.name)
                && row(list, mPeer.name).findViewById(R.id.user_indicator).isShown());

        int position = list.getPositionForView(row(list, mPeer.name));
        // The listener is called directly with a null view and the row's position used as both
        // position and id.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        clickDialog("Remove");
        Roster roster = Roster.getInstanceFor(mPeerConnection);
        // The removal is checked from the other side: the peer's roster entry for me drops to type
        // none, and my list no longer shows the peer.
        waitFor(() -> roster.getEntry(jid(mMe)).getType() == RosterPacket.ItemType.none
                && !texts(contacts.getView()).contains(mPeer.name));
    }

    @Test
    public void aNewMessageGoesToAFollowedUser() throws Exception {
        registerBoth();
        logIn();
        ApiService api = app().getComponent().getApiService();
        ChatTestBase.<FollowResponse>call(callback -> api.follow(mPeer.userId, new JSONObject(), callback));
        User followed = call(callback -> api.getUserProfile(mPeer.userId, callback));
        assertEquals(1, followed.followState);
        // as the profile screen keeps the users it shows
        app().getComponent().getDatabaseHelper().getUserDao().createOrUpdate(followed);

        MainActivity main = openChats();
        main.findViewById(R.id.button_new).performClick();
        NewMessageActivity newMessage = nextScreen(main, NewMessageActivity.class);
        ((EditText) newMessage.findViewById(R.id.query)).setText(mPeer.name.substring(0, 6));
        click(newMessage.getWindow().getDecorView(), mPeer.name);
        ConversationActivity chat = nextScreen(newMessage, ConversationActivity.class);
        ((EditText) chat.findViewById(R.id.message_text)).setText("hi, I follow you");
        chat.findViewById(R.id.message_send).performClick();
        // The peer's connection must receive a message whose body is exactly the text sent.
        peerReceives(m -> "hi, I follow you".equals(m.getBody()));
    }
}
