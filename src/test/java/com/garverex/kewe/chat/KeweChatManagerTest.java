package com.garverex.kewe.chat;

import com.garverex.kewe.data.entity.ChatContact;
import com.garverex.kewe.data.entity.ChatMessage;
import com.garverex.kewe.store.DatabaseHelper;

import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class KeweChatManagerTest extends ChatTestBase {

    @Test
    public void theFirstLoginSyncsRosterNamesVCardAndTheArchive() throws Exception {
        ShadowLog.stream = System.out;
        registerBoth();
        // delivered to my other device, so only the archive (MAM) can bring it to the app
        befriend("sent while the app was away");
        logIn();

        DatabaseHelper db = app().getComponent().getDatabaseHelper();
        waitFor(() -> {
            ChatContact contact = db.getChatContactDao().queryForId(jid(mPeer));
            return contact != null && mPeer.name.equals(contact.name);
        });
        List<ChatMessage> messages = db.getChatMessageDao().queryForEq("participant", jid(mPeer));
        assertEquals(1, messages.size());
        assertEquals("sent while the app was away", messages.get(0).body);
        assertEquals("sent while the app was away", db.getChatContactDao().queryForId(jid(mPeer)).mostRecentMessageBody);
        assertEquals(mMe.name, VCardManager.getInstanceFor(mPeerConnection).loadVCard(jid(mMe)).getNickName());
    }
}
