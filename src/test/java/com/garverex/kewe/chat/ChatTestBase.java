package com.garverex.kewe.chat;

import android.animation.AnimationHandler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.garverex.kewe.R;
import com.garverex.kewe.StartTestBase;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.data.entity.ChatContact;
import com.garverex.kewe.data.entity.User;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.packet.RosterPacket;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;


import static org.robolectric.Shadows.shadowOf;

/**
 * Two users of the app on the local ejabberd: "me" runs the app (signed up, logged in, ChatService bound), the peer
 * is a plain Smack client on the same server, as the other person's phone would be.
 */
public abstract class ChatTestBase extends StartTestBase {
    protected User mMe;
    protected User mPeer;
    protected XMPPTCPConnection mPeerConnection;
    /** The app's running chat service, once logged in. */
    protected ChatService mService;
    private boolean mFriends;
    /** What reaches the peer: messages with a body or an extension. */
    protected final LinkedBlockingQueue<Message> mPeerInbox = new LinkedBlockingQueue<>();
    private final List<XMPPTCPConnection> mConnections = new ArrayList<>();

    @Before
    public void pauseFrames() {
        // The home tabs' unread badge pulses for ever: frames run only when a test lets time pass (frame())
        ShadowChoreographer.setPaused(true);
    }

    /** One frame's time passes on the main looper: posted work, layout, animation steps. */
    protected static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
    }

    @After
    public void closeConnections() throws Exception {
        for (XMPPTCPConnection connection : mConnections) {
            connection.disconnect();
        }
        if (mService != null) {
            mService.onDestroy();
        }
        // the badge pulse restarts even when cancelled and would run on into the next test
        ((List<?>) ReflectionHelpers.getField(AnimationHandler.getInstance(), "mAnimationCallbacks")).clear();
        frame();
    }

    protected static String jid(User user) {
        return User.getJid(user.jabberUsername);
    }

    /** A plain XMPP client logged in as the user. */
    protected XMPPTCPConnection connect(User user) throws Exception {
        new org.jivesoftware.smack.android.AndroidSmackInitializer().initialize();
        XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setHost("127.0.0.1").setPort(5222).setServiceName("chat.messenger.example")
                .setUsernameAndPassword(user.jabberUsername, user.jabberPassword).build());
        connection.connect();
        connection.login();
        mConnections.add(connection);
        return connection;
    }

    /** Registers the peer (online as a plain client) and me, without logging the app in. */
    protected void registerBoth() throws Exception {
        mPeer = register("peer");
        mMe = register("me");
        mPeerConnection = connect(mPeer);
        DeliveryReceiptManager.getInstanceFor(mPeerConnection).setAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.disabled);
        mPeerConnection.addSyncStanzaListener(stanza -> mPeerInbox.add((Message) stanza),
                stanza -> stanza instanceof Message && (((Message) stanza).getBody() != null
                        || !((Message) stanza).getExtensions().isEmpty()));
    }

    /** Makes me and the peer mutual contacts, from another device of mine, which gets the peer's message if any. */
    protected void befriend(String peerMessage) throws Exception {
        befriend(mPeer, mPeerConnection, peerMessage);
        mFriends = true;
    }

    protected void befriend(User peer, XMPPTCPConnection peerConnection, String peerMessage) throws Exception {
        XMPPTCPConnection mine = connect(mMe);
        LinkedBlockingQueue<Object> got = new LinkedBlockingQueue<>();
        mine.addAsyncStanzaListener(got::add, stanza -> stanza instanceof Message);
        Roster.getInstanceFor(mine).createEntry(jid(peer), null, null);
        Roster.getInstanceFor(peerConnection).createEntry(jid(mMe), null, null);
        Roster roster = Roster.getInstanceFor(mine);
        waitFor(() -> {
            RosterEntry entry = roster.getEntry(jid(peer));
            return entry != null && entry.getType() == RosterPacket.ItemType.both;
        });
        if (peerMessage != null) {
            sends(peerConnection, peerMessage);
            got.poll(10, TimeUnit.SECONDS);
        }
        mine.disconnect();
    }

    /** Logs the app in as me and starts the chat service; waits for the first login's sync. */
    protected void logIn() throws Exception {
        app().getComponent().getAuthHelper().login(mMe);
        mService = bindChatService();
        waitFor(() -> app().getComponent().getAuthHelper().isChatArchiveLoaded());
        if (mFriends) {
            waitFor(() -> {
                ChatContact contact = app().getComponent().getDatabaseHelper().getChatContactDao().queryForId(jid(mPeer));
                return contact != null && contact.name != null;
            });
        }
    }

    protected KeweChatManager chatManager() {
        return mService.mChatManager;
    }

    protected Message peerSends(String body) throws Exception {
        return sends(mPeerConnection, body);
    }

    protected Message sends(XMPPTCPConnection from, String body) throws Exception {
        Message message = new Message(jid(mMe), Message.Type.chat);
        message.setBody(body);
        from.sendStanza(message);
        return message;
    }

    /** The next stanza the peer receives that matches, within 15 s. */
    protected Message peerReceives(java.util.function.Predicate<Message> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Message message = mPeerInbox.poll(50, TimeUnit.MILLISECONDS);
            frame();
            if (message != null && condition.test(message)) {
                return message;
            }
        }
        throw new AssertionError("the peer received nothing matching");
    }

    /** Starts the app at its launcher screen (no splash). */
    protected static MainActivity openHome() {
        MainActivity activity = home();
        texts(activity.getWindow().getDecorView());
        return activity;
    }

    /** Starts the app and opens the chats tab. */
    protected static MainActivity openChats() {
        MainActivity activity = openHome();
        ((View) activity.findViewById(R.id.tab_chats_icon).getParent()).performClick();
        frame();
        return activity;
    }

    protected static void clickDialog(String text) {
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** The visible texts under the view, laid out on a phone-sized screen. */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (TextView view : textViews(root)) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    private static List<TextView> textViews(View root) {
        frame();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<TextView> views = new ArrayList<>();
        collect(root, views);
        return views;
    }

    private static void collect(View view, List<TextView> views) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            views.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), views);
        }
    }

    /** The list's row that shows the text. */
    protected static View row(AdapterView<?> list, String text) {
        View view = find(list, text);
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Clicks the visible button with the text, else the text's view, row or clickable parent. */
    protected static void click(View root, String text) {
        View view = find(root, text);
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.hasOnClickListeners()) {
            view.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
        frame();
    }

    private static View find(View root, String text) {
        TextView found = null;
        for (TextView view : textViews(root)) {
            if (text.contentEquals(view.getText()) && (found == null || view instanceof Button && !(found instanceof Button))) {
                found = view;
            }
        }
        if (found == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        return found;
    }
}
