/*
 * Runs the app's chat stack against a local XMPP server, with the peer as a plain Smack client,
 * using the ChatTestBase helpers. The first test checks the first login: the contact's name,
 * username and id, the one message archived before login, and the nickname my vCard publishes. The
 * second checks that delivery receipts answer a body message but not a state-only stanza, and that
 * chat states go out only when they change. It also checks that a message sent while the service
 * is down is stored exactly once after the service restarts.
 */
package com.garverex.kewe.chat;

import com.garverex.kewe.data.entity.ChatContact;
import com.garverex.kewe.data.entity.ChatMessage;
import com.garverex.kewe.store.DatabaseHelper;

import com.garverex.kewe.chat.chatstates.ChatState;
import com.garverex.kewe.chat.chatstates.ChatStateManager;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class KeweChatManagerTest extends ChatTestBase {

    @Test
    public void theFirstLoginSyncsRosterNamesVCardAndTheArchive() throws Exception {
        registerBoth();
        // delivered to my other device, so only the archive (MAM) can bring it to the app
        befriend("sent while the app was away");
        // Because befriend set mFriends, logIn waits for both the archive flag and a non-null
        // contact name.
        logIn();

        DatabaseHelper db = app().getComponent().getDatabaseHelper();
        // logIn only waited for some name; this waits for the exact display name of the peer.
        waitFor(() -> {
            ChatContact contact = db.getChatContactDao().queryForId(jid(mPeer));
            return contact != null && mPeer.name.equals(contact.name);
        });
        // the contact's jid names the user whole, though the username ends in digits
        ChatContact peer = db.getChatContactDao().queryForId(jid(mPeer));
        // Both values are read from the contact's jid, including the digits at the end of the
        // username.
        assertEquals(mPeer.username, peer.getUsername());
        assertEquals(mPeer.userId, peer.getUserId());
        List<ChatMessage> messages = db.getChatMessageDao().queryForEq("participant", jid(mPeer));
        // Exactly one row: the archived message, stored once.
        assertEquals(1, messages.size());
        assertEquals("sent while the app was away", messages.get(0).body);
        assertEquals("sent while the app was away", db.getChatContactDao().queryForId(jid(mPeer)).mostRecentMessageBody);
        // The peer loads my vCard from the server, so its nickname shows the app published my name
        // there.
        assertEquals(mMe.name, VCardManager.getInstanceFor(mPeerConnection).loadVCard(jid(mMe)).getNickName());
    }

    @Test
    public void receiptsAnswerMessagesOnlyStatesGoOutOnChangeAndALaterLoginAddsWhatIsNewOnce() throws Exception {
        registerBoth();
        befriend(null);
        logIn();
        // The state-only stanza asks for a receipt too. The first receipt the peer gets carries
        // hello's id, so the state stanza got none.
        Message state = new Message(jid(mMe), Message.Type.chat);
        state.addExtension(new ChatStateExtension(org.jivesoftware.smackx.chatstates.ChatState.composing));
        DeliveryReceiptRequest.addTo(state);
        mPeerConnection.sendStanza(state);
        Message hello = new Message(jid(mMe), Message.Type.chat);
        hello.setBody("first");
        DeliveryReceiptRequest.addTo(hello);
        mPeerConnection.sendStanza(hello);
        assertEquals(hello.getStanzaId(), DeliveryReceipt.from(peerReceives(m -> DeliveryReceipt.from(m) != null)).getId());

        KeweChatManager chat = mService.mChatManager;
        // composing, composing, paused: the next two state stanzas the peer sees are composing,
        // then paused, so the repeated composing was not sent.
        chat.setChatState(jid(mPeer), ChatState.composing);
        chat.setChatState(jid(mPeer), ChatState.composing);
        chat.setChatState(jid(mPeer), ChatState.paused);
        assertEquals("composing", peerReceives(m -> m.getExtension(ChatStateManager.NAMESPACE) != null)
                .getExtension(ChatStateManager.NAMESPACE).getElementName());
        assertEquals("paused", peerReceives(m -> m.getExtension(ChatStateManager.NAMESPACE) != null)
                .getExtension(ChatStateManager.NAMESPACE).getElementName());

        // the service stops; what arrives meanwhile comes with the next login (offline store and archive), once
        mService.onDestroy();
        // Sent while the app has no connection, so it reaches the app only through the server's
        // offline store or archive after restart.
        peerSends("while away");
        mService = bindChatService();
        DatabaseHelper db = app().getComponent().getDatabaseHelper();
        waitFor(() -> db.getChatMessageDao().queryForEq("body", "while away").size() == 1);
        // The pause and the wait for the archive fetch give any second copy time to be stored
        // before counting.
        Thread.sleep(2000);
        waitFor(() -> !mService.mChatManager.isFetchingArchive());
        // Two rows: "first" and "while away", so the message that came by both routes is kept
        // once.
        assertEquals(2, db.getChatMessageDao().queryForEq("participant", jid(mPeer)).size());
    }
}
