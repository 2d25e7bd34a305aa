package com.garverex.kewe.chat;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garverex.kewe.AppTestBase;
import com.garverex.kewe.R;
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
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

/**
 * Two users of the app on the local ejabberd: "me" runs the app (signed up, logged in, ChatService bound), the peer
 * is a plain Smack client on the same server, as the other person's phone would be.
 */
public abstract class ChatTestBase extends AppTestBase {
    protected User mMe;
    protected User mPeer;
    protected XMPPTCPConnection mPeerConnection;
    private boolean mFriends;
    /** The stanzas with a body, a receipt or a read mark that reach the peer. */
    protected final LinkedBlockingQueue<Message> mPeerInbox = new LinkedBlockingQueue<>();
    private final List<XMPPTCPConnection> mConnections = new ArrayList<>();

    @Before
    public void animationsOff() {
        // As on a test device. The chat rows' typing dots repeat forever, and idling the main looper would run
        // their frames without end: frames run when a test advances the clock (the texts are laid out anyway).
        android.animation.ValueAnimator.setDurationScale(0);
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void closeConnections() throws Exception {
        for (XMPPTCPConnection connection : mConnections) {
            connection.disconnect();
        }
        ChatService.LocalBinder binder = binder();
        if (binder != null) {
            binder.getService().onDestroy();
        }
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
        // the peer's receipts are sent by the tests themselves
        DeliveryReceiptManager.getInstanceFor(mPeerConnection).setAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.disabled);
        mPeerConnection.addAsyncStanzaListener(stanza -> mPeerInbox.add((Message) stanza),
                stanza -> stanza instanceof Message && (((Message) stanza).getBody() != null
                        || !((Message) stanza).getExtensions().isEmpty()));
    }

    /**
     * Makes the two accounts mutual contacts on the server (subscription both), as earlier sessions on another
     * device of mine would; that device also gets the peer's message, if any, before it goes offline.
     */
    protected void befriend(String peerMessage) throws Exception {
        XMPPTCPConnection mine = connect(mMe);
        LinkedBlockingQueue<Object> got = new LinkedBlockingQueue<>();
        mine.addAsyncStanzaListener(got::add, stanza -> stanza instanceof Message);
        Roster.getInstanceFor(mine).createEntry(jid(mPeer), null, null);
        Roster.getInstanceFor(mPeerConnection).createEntry(jid(mMe), null, null);
        Roster roster = Roster.getInstanceFor(mine);
        waitFor(() -> {
            RosterEntry entry = roster.getEntry(jid(mPeer));
            return entry != null && entry.getType() == RosterPacket.ItemType.both;
        });
        if (peerMessage != null) {
            peerSends(peerMessage);
            got.poll(10, TimeUnit.SECONDS);
        }
        mine.disconnect();
        mFriends = true;
    }

    /** Logs the app in as me and starts the chat service; waits for the first login's sync. */
    protected void logIn() throws Exception {
        app().getComponent().getAuthHelper().login(mMe);
        bindChatService();
        waitFor(() -> app().getComponent().getAuthHelper().isChatArchiveLoaded());
        if (mFriends) {
            // the roster's names arrive from the API after the sync
            waitFor(() -> {
                ChatContact contact = app().getComponent().getDatabaseHelper().getChatContactDao().queryForId(jid(mPeer));
                return contact != null && contact.inRoster;
            });
        }
    }

    /** The running chat service's binder, as a screen gets it. */
    protected static ChatService.LocalBinder binder() {
        AtomicReference<ChatService.LocalBinder> service = new AtomicReference<>();
        app().bindService(new Intent(app(), ChatService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service.set((ChatService.LocalBinder) binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return service.get();
    }

    /** The peer sends a chat message; returns it. */
    protected Message peerSends(String body) throws Exception {
        Message message = new Message(jid(mMe), Message.Type.chat);
        message.setBody(body);
        mPeerConnection.sendStanza(message);
        return message;
    }

    /** The next stanza the peer receives that matches, within 15 s. */
    protected Message peerReceives(java.util.function.Predicate<Message> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Message message = mPeerInbox.poll(50, TimeUnit.MILLISECONDS);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (message != null && condition.test(message)) {
                return message;
            }
        }
        throw new AssertionError("the peer received nothing matching");
    }

    /** Starts the app at its launcher screen (no splash). */
    protected static MainActivity openHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra(MainActivity.EXTRA_SPLASH, false)).setup().get();
        texts(activity.getWindow().getDecorView());
        return activity;
    }

    /** Starts the app and opens the chats tab. */
    protected static MainActivity openChats() {
        MainActivity activity = openHome();
        ((View) activity.findViewById(R.id.tab_chats_icon).getParent()).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    /** The fragment of exactly this class, at any depth of the activity's fragments. */
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment != null && fragment.getClass() == type) {
                return (T) fragment;
            }
            T found = fragment == null || !fragment.isAdded() ? null : find(fragment.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks a button or item of the dialog on screen. */
    protected static void clickDialog(String text) {
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** The visible texts under the view, laid out on a phone-sized screen. */
    protected static List<String> texts(View root) {
        // one frame: the window's traversal (attaching new screens) and any pending redraws
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(17));
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Clicks the first visible view under root whose text is the given one (or whose parent row holds it). */
    protected static void click(View root, String text) {
        List<String> texts = texts(root);
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts);
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View
                && !(view.getParent() instanceof android.widget.AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
