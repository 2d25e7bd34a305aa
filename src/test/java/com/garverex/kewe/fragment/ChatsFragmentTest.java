/*
 * Tests the main chats list: a conversation's row with its newest message, unread count and
 * presence; search filtering; archiving; and deletion. openChatsPage switches the pager to the
 * Chats tab and returns that fragment. archived reads the server's archived chats through the
 * app's API, so the tests can wait on the server's state and not only on the screen. The second
 * test adds a third account whose chat keeps the list non-empty while the peer's chat is archived.
 * It then checks that a new message brings the chat back, and that deleting it clears both the
 * local messages and the server's message archive for the peer.
 */
package com.garverex.kewe.fragment;

import android.widget.EditText;
import android.widget.ListView;

import com.garverex.kewe.R;
import com.garverex.kewe.activity.ArchivedChatsActivity;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.chat.ChatTestBase;
import com.garverex.kewe.chat.mam.Fin;
import com.garverex.kewe.chat.mam.MAMManager;
import com.garverex.kewe.chat.mam.Query;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.response.ChatArchiveItem;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.forward.packet.Forwarded;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ChatsFragmentTest extends ChatTestBase {

    private static ChatsFragment openChatsPage() {
        MainActivity main = openChats();
        click(fragment(main, ChatsPagerFragment.class).getView(), "Chats");
        return fragment(main, ChatsFragment.class);
    }

    /** The chats archived on the server, through the app's API. */
    private static List<String> archived() {
        List<String> jids = new ArrayList<>();
        // Blocks on the first emission of the API's observable and collects each record's jid; an
        // empty result means no chat is archived on the server.
        for (ChatArchiveItem record : app().getComponent().getApiService().getArchivedChats().toBlocking().first().records) {
            jids.add(record.jid);
        }
        return jids;
    }

    @Test
    public void theListShowsTheNewestMessageUnreadCountAndPresenceAndSearchFiltersIt() throws Exception {
        registerBoth();
        befriend(null);
        logIn();
        ChatsFragment chats = openChatsPage();
        peerSends("first");
        peerSends("second");
        waitFor(() -> texts(chats.getView()).contains("second"));
        ListView list = chats.getView().findViewById(R.id.list);
        // These are the texts inside the row showing the newest message. After two messages from
        // the peer, that row should hold the peer's name and the unread count 2.
        List<String> row = texts(row(list, "second"));
        assertTrue(row.contains(mPeer.name));
        assertTrue(row.contains("2"));
        // A row previews only the newest message, so the older body "first" must not appear
        // anywhere in the list.
        assertFalse(texts(chats.getView()).contains("first"));
        waitFor(() -> row(list, "second").findViewById(R.id.user_indicator).isShown());

        chats.getActivity().findViewById(R.id.button_search).performClick();
        EditText search = chats.getActivity().findViewById(R.id.search_view);
        search.setText("nobody");
        assertFalse(texts(chats.getView()).contains(mPeer.name));
        // The query is a five-character prefix in upper case and still matches, so the filter
        // ignores case.
        search.setText(mPeer.name.substring(0, 5).toUpperCase());
        assertTrue(texts(chats.getView()).contains(mPeer.name));
    }

    @Test
    public void anArchivedChatComesBackWithANewMessageAndADeletedOneLosesItsHistory() throws Exception {
        registerBoth();
        befriend(null);
        // a second chat: the list (and its "Archived Chats" row) shows only while some chat is not archived
        User otherUser = register("other");
        XMPPTCPConnection other = connect(otherUser);
        befriend(otherUser, other, null);
        logIn();
        ChatsFragment chats = openChatsPage();
        sends(other, "another chat");
        peerSends("keep this");
        waitFor(() -> texts(chats.getView()).contains("keep this"));
        ListView list = chats.getView().findViewById(R.id.list);
        // Checking the peer's row selects it, which brings up the context buttons that include
        // Archive.
        list.setItemChecked(list.getPositionForView(row(list, "keep this")), true);
        click(chats.getView(), "Archive");
        // The context buttons hide once the action completes; only then is the server asked
        // whether the chat is archived.
        waitFor(() -> !chats.getView().findViewById(R.id.context_buttons).isShown());
        waitFor(() -> archived().contains(jid(mPeer)));
        assertFalse(texts(chats.getView()).contains("keep this"));
        click(chats.getView(), "Archived Chats");
        ArchivedChatsActivity archive = nextScreen(chats.getActivity(), ArchivedChatsActivity.class);
        assertTrue(texts(archive.getWindow().getDecorView()).contains("keep this"));

        peerSends("back again");
        // A new message from the peer brings the chat back to the main list. The wait below then
        // requires the server's archived list to be empty again.
        waitFor(() -> texts(chats.getView()).contains("back again"));
        waitFor(() -> archived().isEmpty());

        // The same list view is reused, now showing the chat that came back, whose preview is
        // "back again".
        list.setItemChecked(list.getPositionForView(row(list, "back again")), true);
        click(chats.getView(), "Delete");
        clickDialog("Delete");
        assertFalse(texts(chats.getView()).contains("back again"));
        assertEquals(0, app().getComponent().getDatabaseHelper().getChatMessageDao()
                .queryForEq("participant", jid(mPeer)).size());
        // the server's archive forgets the chat too, so another device of mine does not get it back
        MAMManager mam = MAMManager.getInstanceFor(connect(mMe));
        // Queries the message archive from a fresh connection of mine and ignores the per-result
        // callbacks. It waits until no returned forwarded packet comes from the peer; startsWith
        // also matches a sender address that carries a resource.
        waitFor(() -> mam.query(new Query(), new MAMManager.ResultListener() {
            @Override
            public void onResult(Forwarded forwarded) {
            }

            @Override
            public void onFin(Fin fin) {
            }
        }).stream().noneMatch(f -> f.getForwardedPacket().getFrom().startsWith(jid(mPeer))));
    }
}
