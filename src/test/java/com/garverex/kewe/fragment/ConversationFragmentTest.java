/*
 * Drives the chat screen end to end against a second XMPP connection, mPeerConnection, that plays
 * the peer. The test sends stanzas through that connection and asserts on what the app shows,
 * while peerReceives waits for a stanza from the app that matches a predicate and returns it. The
 * first test follows one message through the typing state, the send, and the Sent, Delivered and
 * Read labels. It then checks the reverse path, where the app must answer the peer's reply with a
 * receipt and a read mark. The second test accepts a chat from a peer that only the peer has
 * added, and waits until the peer's roster entry becomes two-way.
 */
package com.garverex.kewe.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.garverex.kewe.R;
import com.garverex.kewe.activity.ConversationActivity;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.adapter.ConversationAdapter;
import com.garverex.kewe.chat.ChatComposingState;
import com.garverex.kewe.chat.ChatTestBase;
import com.garverex.kewe.chat.keweread.KeweRead;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.packet.RosterPacket;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ConversationFragmentTest extends ChatTestBase {

    /**
     * Polls until the texts collected from the whole window include the given string, so a status
     * label is found wherever the list places it.
     */
    private static void waitForText(ConversationActivity activity, String text) throws Exception {
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains(text));
    }

    @Test
    public void sendAndReceiveTextWithTypingDeliveredAndReadMarks() throws Exception {
        registerBoth();
        befriend(null);
        logIn();
        MainActivity main = openChats();
        click(main.getWindow().getDecorView(), mPeer.name);
        ConversationActivity chat = nextScreen(main, ConversationActivity.class);

        EditText text = chat.findViewById(R.id.message_text);
        text.setText("hello peer");
        // Typing alone, before any send, must make the app emit a chat-state stanza whose element
        // is named composing.
        peerReceives(m -> m.getExtension(ChatStateExtension.NAMESPACE) != null
                && m.getExtension(ChatStateExtension.NAMESPACE).getElementName().equals("composing"));
        chat.findViewById(R.id.message_send).performClick();
        Message sent = peerReceives(m -> "hello peer".equals(m.getBody()));
        // The sent message must carry a receipt request; its stanza id is what the receipt and the
        // read mark below refer to.
        assertTrue(DeliveryReceiptRequest.from(sent) != null);
        waitForText(chat, "Sent");

        // The receipt names the sent stanza's id, so the label moves from Sent to Delivered only
        // if the app matches that id.
        Message receipt = new Message(jid(mMe));
        receipt.addExtension(new DeliveryReceipt(sent.getStanzaId()));
        mPeerConnection.sendStanza(receipt);
        waitForText(chat, "Delivered");
        // A KeweRead mark for the same id moves the label on to Read, which checks the order Sent,
        // Delivered, Read step by step.
        Message read = new Message(jid(mMe));
        KeweRead keweRead = new KeweRead();
        keweRead.setId(sent.getStanzaId());
        read.addExtension(keweRead);
        mPeerConnection.sendStanza(read);
        waitForText(chat, "Read");

        // A composing state from the peer should make a typing row the last adapter item. That row
        // is a ChatComposingState rather than text, so the adapter is inspected directly instead
        // of the window's texts.
        Message composing = new Message(jid(mMe), Message.Type.chat);
        composing.addExtension(new ChatStateExtension(ChatState.composing));
        mPeerConnection.sendStanza(composing);
        ConversationAdapter adapter = (ConversationAdapter) ((RecyclerView) chat.findViewById(R.id.list)).getAdapter();
        waitFor(() -> adapter.getItem(adapter.getItemCount() - 1) instanceof ChatComposingState);

        Message reply = new Message(jid(mMe), Message.Type.chat);
        reply.setBody("hello me");
        // The reply asks for a receipt, so once the app shows its text it is expected to answer
        // for the reply's stanza id.
        DeliveryReceiptRequest.addTo(reply);
        mPeerConnection.sendStanza(reply);
        waitForText(chat, "hello me");
        String id = reply.getStanzaId();
        // Both checks match the reply's id: first the delivery receipt, then the KeweRead mark,
        // which is sent because the conversation is open when the reply arrives.
        peerReceives(m -> DeliveryReceipt.from(m) != null && id.equals(DeliveryReceipt.from(m).getId()));
        peerReceives(m -> m.getExtension(KeweRead.ELEMENT, KeweRead.NAMESPACE) != null
                && id.equals(((KeweRead) m.getExtension(KeweRead.ELEMENT, KeweRead.NAMESPACE)).getId()));
    }

    @Test
    public void aChatRequestIsAcceptedFromTheOthersTab() throws Exception {
        registerBoth();
        logIn();
        // the peer's app adds me to its roster and writes first
        Roster.getInstanceFor(mPeerConnection).createEntry(jid(mMe), null, null);
        peerSends("may I write to you?");
        MainActivity main = openChats();
        // The fragment is looked up before its tab is selected. Its view is then polled until the
        // request's text shows.
        OtherChatsFragment others = fragment(main, OtherChatsFragment.class);
        click(fragment(main, ChatsPagerFragment.class).getView(), "Others");
        waitFor(() -> texts(others.getView()).contains("may I write to you?"));
        click(others.getView(), "may I write to you?");
        ConversationActivity chat = nextScreen(main, ConversationActivity.class);
        // The accept bar is polled for, because it shows only once the screen has loaded the
        // request.
        waitFor(() -> chat.findViewById(R.id.chat_request).isShown());

        click(chat.findViewById(R.id.chat_request), "Accept");
        // Accept opens a confirmation dialog, and the bar must already be hidden once that dialog
        // is confirmed.
        clickDialog("Accept");
        assertFalse(chat.findViewById(R.id.chat_request).isShown());
        Roster roster = Roster.getInstanceFor(mPeerConnection);
        // Accepting must subscribe back, so the peer's roster entry for me turns to both. It is
        // polled because the change comes over the connection.
        waitFor(() -> roster.getEntry(jid(mMe)).getType() == RosterPacket.ItemType.both);
        assertTrue(chatManager().isConnected());
    }
}
