/*
 * Checks the chat settings reached through Settings > Chat: sounds and read receipts are switched
 * off and the bubble colour is set to Red, then the stored preferences are read back. With a
 * befriended peer, the peer's own connection sends a message that asks for a delivery receipt. The
 * app still returns that receipt, and after the app has shown the message and replied, the peer's
 * inbox must hold no KeweRead marker.
 */
package com.garverex.kewe.fragment.settings;

import android.widget.EditText;

import com.garverex.kewe.R;
import com.garverex.kewe.activity.ChatBubbleSettingsActivity;
import com.garverex.kewe.activity.ChatSettingsActivity;
import com.garverex.kewe.activity.ConversationActivity;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.activity.SettingsActivity;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.chat.ChatTestBase;
import com.garverex.kewe.chat.keweread.KeweRead;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ChatSettingsFragmentTest extends ChatTestBase {

    @Test
    public void soundReadReceiptsAndBubbleColourAreSetAndReadReceiptsStop() throws Exception {
        registerBoth();
        befriend(null);
        logIn();
        MainActivity main = openChats();
        main.findViewById(R.id.dropdown_settings).performClick();
        SettingsActivity settings = nextScreen(main, SettingsActivity.class);
        click(settings.getWindow().getDecorView(), "Chat");
        ChatSettingsActivity chatSettings = nextScreen(settings, ChatSettingsActivity.class);
        click(chatSettings.getWindow().getDecorView(), "Sounds");
        click(chatSettings.getWindow().getDecorView(), "Read receipts");
        click(chatSettings.getWindow().getDecorView(), "Bubble colour");
        ChatBubbleSettingsActivity bubble = nextScreen(chatSettings, ChatBubbleSettingsActivity.class);
        click(bubble.getWindow().getDecorView(), "Red");
        AuthHelper auth = app().getComponent().getAuthHelper();
        // The defaults of true make these checks meaningful, since false can only come from the
        // taps.
        assertFalse(auth.getBooleanPreference("chat_sound", true));
        assertFalse(auth.getBooleanPreference("chat_send_read_receipts", true));
        // The bubble colour is saved as a string, with Red stored as "1"; it is polled because the
        // write may land after the click.
        waitFor(() -> "1".equals(auth.getStringPreference("chat_bubble_color", "0")));

        // an open conversation still confirms delivery, but no longer tells that the message was read
        click(main.getWindow().getDecorView(), mPeer.name);
        ConversationActivity chat = nextScreen(main, ConversationActivity.class);
        Message message = new Message(jid(mMe), Message.Type.chat);
        message.setBody("did you read this?");
        // Requests a delivery receipt so the test can observe that receipts still flow while read
        // receipts are off.
        DeliveryReceiptRequest.addTo(message);
        mPeerConnection.sendStanza(message);
        // Waits until the peer has received the delivery receipt for its message.
        peerReceives(m -> DeliveryReceipt.from(m) != null);
        waitFor(() -> texts(chat.getWindow().getDecorView()).contains("did you read this?"));
        ((EditText) chat.findViewById(R.id.message_text)).setText("yes");
        chat.findViewById(R.id.message_send).performClick();
        peerReceives(m -> "yes".equals(m.getBody()));
        // Counts KeweRead extensions across all stanzas the peer received; zero means no read
        // notice was sent, even after the app displayed the message and replied to it.
        assertEquals(0, mPeerInbox.stream().filter(m -> m.getExtension(KeweRead.ELEMENT, KeweRead.NAMESPACE) != null).count());
    }
}
