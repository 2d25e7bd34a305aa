/*
 * Runs one XMPP chat session with Smack and mirrors it into local ORMLite tables for messages,
 * attachments, stories and chat contacts. connect() queues init, connect and login on one
 * background HandlerThread, and most network and database work is posted to that thread. Results
 * reach screens on the main thread through mUiHandler, the Otto bus or listener callbacks. Login
 * wires roster, receipt, subscription and connection listeners, then pulls the server message
 * archive: in full on the first run, and from the newest stored timestamp after that. Sent,
 * received and carbon-copied messages pass through createChatMessage and storeChatMessage, which
 * deduplicate by packet id and refresh each contact's most-recent-message summary; archived
 * messages are built the same way but inserted in one batch. Chats, chat states and chat listeners
 * sit in maps keyed by bare jid, and disconnect() raises a shutdown flag before it queues the
 * teardown.
 */
package com.garverex.kewe.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.squareup.otto.Bus;
import com.garverex.kewe.KeweApplication;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.chat.archiving.MessageArchivingManager;
import com.garverex.kewe.chat.attachment.KeweAttachment;
import com.garverex.kewe.chat.chatstates.ChatState;
import com.garverex.kewe.chat.chatstates.ChatStateListener;
import com.garverex.kewe.chat.chatstates.ChatStateManager;
import com.garverex.kewe.chat.keweread.KeweRead;
import com.garverex.kewe.chat.keweread.KeweReadManager;
import com.garverex.kewe.chat.keweread.ReadReceiptReceivedListener;
import com.garverex.kewe.chat.mam.Fin;
import com.garverex.kewe.chat.mam.MAMManager;
import com.garverex.kewe.chat.mam.Query;
import com.garverex.kewe.chat.removing.RemoveIQ;
import com.garverex.kewe.data.entity.Attachment;
import com.garverex.kewe.data.entity.ChatContact;
import com.garverex.kewe.data.entity.ChatMessage;
import com.garverex.kewe.data.entity.PushNotification;
import com.garverex.kewe.data.entity.Story;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.request.ArchiveChatsBody;
import com.garverex.kewe.data.request.ChatNotificationBody;
import com.garverex.kewe.data.request.JabberTranslateBody;
import com.garverex.kewe.data.response.ChatArchiveItem;
import com.garverex.kewe.data.response.ChatArchiveResponse;
import com.garverex.kewe.data.response.MessageResponse;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;
import com.garverex.kewe.util.LogUtils;
import com.garverex.kewe.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.RandomStringUtils;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.android.AndroidSmackInitializer;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.RosterListener;
import org.jivesoftware.smack.roster.packet.RosterPacket;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.carbons.CarbonManager;
import org.jivesoftware.smackx.carbons.packet.CarbonExtension;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jivesoftware.smackx.forward.packet.Forwarded;
import org.jivesoftware.smackx.privacy.PrivacyList;
import org.jivesoftware.smackx.privacy.PrivacyListManager;
import org.jivesoftware.smackx.privacy.packet.PrivacyItem;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jivesoftware.smackx.receipts.ReceiptReceivedListener;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.jivesoftware.smackx.xdata.FormField;
import org.jivesoftware.smackx.xdata.packet.DataForm;
import org.json.JSONObject;
import org.jxmpp.util.XmppDateTime;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedInput;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Holds one XMPP connection at a time, replaced on every connect(). The Smack managers taken from
 * it are refreshed on each login. The constructor alone does not connect; a caller must invoke
 * connect() and later disconnect().
 */
public class KeweChatManager {
    private static final String TAG = "ChatManager";
    /**
     * The host can be overridden through a JVM system property. SERVICE_NAME is the XMPP domain,
     * and it is also appended to the jabber username to form this account's bare jid in
     * queryArchive and sendChatNotification.
     */
    private static final String HOST = System.getProperty("kewe.chat.host", "chat.messenger.example");
    private static final int PORT = 5222;
    private static final String SERVICE_NAME = "chat.messenger.example";
    /**
     * What codes ChatHandler switches on; connect() sends INIT, CONNECT and LOGIN in that order,
     * and disconnect() sends DISCONNECT.
     */
    private static final int MSG_INIT = 0;
    private static final int MSG_CONNECT = 1;
    private static final int MSG_DISCONNECT = 2;
    private static final int MSG_LOGIN = 3;

    /**
     * True only while queryArchive runs; the finally block in queryArchive resets it even when the
     * query fails.
     */
    private boolean mArchiving;
    /**
     * Set by disconnect() and cleared by connect(). A running archive query checks it so that it
     * stops keeping results and returns early, and handleLogin checks it so that it does not mark
     * the archive as loaded.
     */
    private boolean mShutdown;
    private boolean mWasAuthenticated;
    /**
     * Serialises the two API callbacks that rewrite ChatContact rows, the archived-flag
     * reconciliation and the contact-name refresh, so neither reads the table while the other is
     * halfway through updating it.
     */
    private final Object mChatContactsLock = new Object();
    private KeweApplication mApplication;
    private AuthHelper mAuthHelper;
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    private Handler mUiHandler;
    /**
     * At most one pending roster callback. It is stored when getRoster is called before the roster
     * is ready, and a second early call replaces the first. handleLogin runs it once, after the
     * roster reload, then clears it.
     */
    private RosterCallback mRosterCallback;
    private Roster mRoster;
    private XMPPTCPConnection mConnection;
    private ReconnectionManager mReconnectionManager;
    private ChatManager mChatManager;
    private MessageArchivingManager mMessageArchivingManager;
    private PrivacyListManager mPrivacyListManager;
    private MAMManager mMamManager;
    private ChatStateManager mChatStateManager;
    private VCardManager mVCardManager;
    private CarbonManager mCarbonManager;
    private DatabaseHelper mDatabaseHelper;
    private Dao<ChatMessage, String> mMessageDao;
    private Dao<Attachment, String> mAttachmentDao;
    private Dao<Story, String> mStoryDao;
    private Bus mEventBus;
    private ConnectivityChangeReceiver mConnectivityChangeReceiver;
    private ChatConnectionListener mConnectionListener;
    /**
     * Smack Chat objects keyed by bare jid. The chatCreated listener registered in handleLogin
     * fills this map, and getChat reuses its entries so one thread id is kept per participant.
     */
    private final HashMap<String, Chat> mChats = new HashMap<>();
    /**
     * Last chat state seen per bare jid. Writers and the replay loop synchronise on the map
     * itself; disconnect() empties it.
     */
    private HashMap<String, ChatState> mChatStates = new HashMap<>();
    /**
     * At most one open-conversation listener per bare jid; adding another for the same jid
     * replaces the earlier one.
     */
    private HashMap<String, ChatListener> mChatListeners = new HashMap<>();
    private KeweChatStateListener mChatStateListener;
    /**
     * A single instance is attached to every Chat. It receives both message and chat-state
     * callbacks and routes them to processChatMessage and processChatState.
     */
    private ChatMessageListener mMessageListener = new MessageListenerImpl();
    /**
     * A cursor over the archive results of one queryArchive run: the last newly kept message and
     * its participant. They are used to write a contact summary whenever the participant changes,
     * and both are reset at the start of each query.
     */
    private ChatMessage mLastMessage;
    private String mLastParticipant;
    private ApiService mApi;

    /**
     * Only stores the collaborators and prepares DAOs. No connection is opened here; the server's
     * archived-chat list is requested straight away, though.
     */
    public KeweChatManager(Context context, AuthHelper authHelper, DatabaseHelper databaseHelper,
                           ApiService api, Bus eventBus) {
        Log.d(TAG, "constructor");
        mApplication = (KeweApplication) context.getApplicationContext();
        mAuthHelper = authHelper;
        mDatabaseHelper = databaseHelper;
        mApi = api;
        mEventBus = eventBus;
        init();
    }

    /**
     * If a DAO cannot be obtained, the SQLException is only logged and that DAO field stays null.
     */
    private void init() {
        try {
            mMessageDao = mDatabaseHelper.getChatMessageDao();
            mAttachmentDao = mDatabaseHelper.getAttachmentDao();
            mStoryDao = mDatabaseHelper.getStoryDao();
        } catch (SQLException e) {
            LogUtils.logException(e);
        }

        Log.d(TAG, "onCreate");

        // Every callback meant for UI code is posted through this main-looper handler, whichever
        // thread produced it.
        mUiHandler = new Handler(Looper.getMainLooper());
        updateArchivedChats();
    }

    /**
     * Reconciles the local archived flag with the server's list, in two passes. First, each
     * returned jid with a local contact row is marked archived; jids with no local row are only
     * logged, not created. Second, every local contact still flagged archived but absent from the
     * server list is unarchived. For example, with the server list [a] and local rows a (not
     * archived) and b (archived), a becomes archived and b is cleared. ChatArchiveLoadedEvent is
     * posted afterwards even when the database work threw.
     */
    private void updateArchivedChats() {
        mApi
            .getArchivedChats()
            .subscribe(new Action1<ChatArchiveResponse>() {
                @Override
                public void call(ChatArchiveResponse response) {
                    Log.d(TAG, "loaded archived chats: " + response.records.size());
                    // Every server jid is collected here, including those with no local row, so
                    // the second pass can tell which local archived flags are stale.
                    Set<String> archivedJids = new HashSet<>();
                    synchronized (mChatContactsLock) {
                        try {
                            Dao<ChatContact, String> dao = mDatabaseHelper.getChatContactDao();
                            for (ChatArchiveItem record : response.records) {
                                Log.d(TAG, "- " + record.jid);
                                ChatContact chatContact = dao.queryForId(record.jid);
                                if (chatContact != null) {
                                    if (!chatContact.archived) {
                                        chatContact.archived = true;
                                        dao.update(chatContact);
                                    } else {
                                        Log.d(TAG, "already archived");
                                    }
                                } else {
                                    Log.d(TAG, "chat contact is null");
                                }
                                archivedJids.add(record.jid);
                            }
                            // A second full scan is needed because the server list only says what
                            // is archived; rows missing from it must be found locally.
                            List<ChatContact> chatContacts = dao.queryForAll();
                            for (ChatContact chatContact : chatContacts) {
                                if (!chatContact.archived) {
                                    continue;
                                }
                                if (!archivedJids.contains(chatContact.jid)) {
                                    chatContact.archived = false;
                                    dao.update(chatContact);
                                }
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mEventBus.post(new ChatArchiveLoadedEvent());
                        }
                    });
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    LogUtils.logException(throwable);
                }
            });
    }

    /**
     * The thread and handler are created once and reused across reconnects until handleDisconnect
     * quits the thread. The three messages run strictly in order on one looper, so login begins
     * only after the connect attempt has returned. A failed connect is only printed by
     * ChatHandler, and login is still attempted after it.
     */
    public void connect() {
        mShutdown = false;
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("ChatService", Process.THREAD_PRIORITY_BACKGROUND);
            mHandlerThread.start();
            mHandler = new ChatHandler(mHandlerThread.getLooper());
        }
        // Each connect() call queues MSG_INIT again, which builds a fresh XMPPTCPConnection and
        // replaces the previous one.
        mHandler.sendEmptyMessage(MSG_INIT);
        mHandler.sendEmptyMessage(MSG_CONNECT);
        mHandler.sendEmptyMessage(MSG_LOGIN);
    }

    public boolean isConnected() {
        return mConnection != null && mConnection.isConnected();
    }

    /**
     * Counts a network that is still connecting as connected, so the reconnect receiver is
     * registered only when no active network exists at all.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mApplication.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public void setConnectionListener(ChatConnectionListener listener) {
        mConnectionListener = listener;
    }

    /**
     * Replays every known participant state to the new listener at once, on the calling thread,
     * under the map's lock. Later changes come from processChatState, which calls the listener
     * directly rather than through the main thread.
     */
    public void setChatStateListener(KeweChatStateListener listener) {
        mChatStateListener = listener;
        synchronized (mChatStates) {
            for (String participant : mChatStates.keySet()) {
                listener.onChatStateChanged(participant, mChatStates.get(participant));
            }
        }
    }

    /**
     * Clears the listener only while it is the one set, so a screen that stops does not remove the
     * listener of one that started meanwhile.
     */
    public void removeChatStateListener(KeweChatStateListener listener) {
        if (mChatStateListener == listener) {
            mChatStateListener = null;
        }
    }

    /**
     * Builds the connection configuration but does not open a socket. Security mode required means
     * the connection is refused when TLS cannot be negotiated. The reply timeout is 10 * 1000 =
     * 10000 ms for each blocking request. Registering the attachment provider lets incoming
     * stanzas carry a parsed KeweAttachment, which createChatMessage reads back by element and
     * namespace.
     */
    private void handleInit() {
        // initialize Smack
        new AndroidSmackInitializer().initialize();

        XMPPTCPConnectionConfiguration.Builder configBuilder = XMPPTCPConnectionConfiguration.builder();
        configBuilder.setHost(HOST)
                .setPort(PORT)
                .setServiceName(SERVICE_NAME)
                .setDebuggerEnabled(false)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required);

        XMPPTCPConnectionConfiguration config = configBuilder.build();

        // create connection
        mConnection = new XMPPTCPConnection(config);
        mConnection.setPacketReplyTimeout(10 * 1000);

        // register attachment extension provider
        ProviderManager.addExtensionProvider(KeweAttachment.ELEMENT, KeweAttachment.NAMESPACE, new KeweAttachment.Provider());
    }

    /**
     * Shared by the CONNECT message and ensureConnection. It blocks the calling thread until the
     * socket and stream are set up or an exception is thrown.
     */
    private void handleConnect() throws IOException, XMPPException, SmackException {
        mConnection.connect();
    }

    /**
     * Nulling the connection makes isConnected() report false afterwards. Quitting the thread
     * drops any messages still queued behind DISCONNECT, and the next connect() creates a new
     * thread because the field is cleared.
     */
    private void handleDisconnect() {
        if (mConnection != null) {
            mConnection.disconnect();
            mConnection = null;
        }
        mHandlerThread.quit();
        mHandlerThread = null;
    }

    /**
     * Runs on the chat thread after MSG_CONNECT. The order matters: managers and the chat listener
     * are set up before login; carbons are enabled after authentication; the roster is reloaded
     * before the pending roster callback runs; the archive is fetched before the connection
     * listener is added; and finally contact names are refreshed. Any SmackException or
     * IOException thrown along the way, including one from queryArchive's ensureConnection, skips
     * every later step.
     */
    private void handleLogin() throws IOException, XMPPException, SmackException {
        String username = mAuthHelper.getUserData("jabber_username");
        String password = mAuthHelper.getUserData("jabber_password");
        // A random eight-character resource makes each login a separate resource of the same
        // account, so carbons from the account's other sessions arrive here as copies.
        String resource = RandomStringUtils.randomAlphanumeric(8);

        Log.d(TAG, "handleLogin:" + username + "|" + resource);

        // Missing credentials abort login by throwing, and ChatHandler only prints the exception,
        // so the connection stays connected but unauthenticated.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            LogUtils.log(
                    Log.ERROR, TAG, "Missing credentials. username:" +
                    username + ", passwod set:" + !TextUtils.isEmpty(password));
            throw new SmackException.IllegalStateChangeException();
        }

        if (mConnection == null) {
            Log.e(TAG, "mConnection is null");
            return;
        }

        // These managers are fetched per connection, so they are taken again on every login
        // against the connection that handleInit just created.
        mPrivacyListManager = PrivacyListManager.getInstanceFor(mConnection);
        mMamManager = MAMManager.getInstanceFor(mConnection);
        mChatStateManager = ChatStateManager.getInstance(mConnection);
        mVCardManager = VCardManager.getInstanceFor(mConnection);
        mChatManager = ChatManager.getInstanceFor(mConnection);
        mCarbonManager = CarbonManager.getInstanceFor(mConnection);
        // Chats are stored under the bare jid, matching the stripped keys used by mChatListeners
        // and mChatStates. Each chat gets the shared listener, so messages and states from every
        // chat flow through one object.
        mChatManager.addChatListener(new ChatManagerListener() {
            @Override
            public void chatCreated(Chat chat, boolean b) {
                String participant = stripResource(chat.getParticipant());
                mChats.put(participant, chat);
                Log.d(TAG, "chatCreated, participant: " + chat.getParticipant());
                chat.addMessageListener(mMessageListener);
            }
        });

        // Carbons can only be enabled once the session is authenticated, hence the call directly
        // after login.
        mConnection.login(username, password, resource);
        mCarbonManager.enableCarbons();
        // get the default roster instance
        mRoster = Roster.getInstanceFor(mConnection);

        // XEP-0162
        mRoster.setSubscriptionMode(Roster.SubscriptionMode.manual);
        // Each roster callback only posts its work to the chat thread, so contact rows are written
        // from that thread. inRoster is true only for subscription types to or both, meaning this
        // account receives the contact's presence. Rows are looked up by the jid column, and
        // addresses without a local row are skipped rather than created.
        mRoster.addRosterListener(new RosterListener() {
            @Override
            public void entriesAdded(final Collection<String> addresses) {
                Log.d("ChatService", "roster entriesAdded");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (String address : addresses) {
                            RosterEntry entry = mRoster.getEntry(address);
                            // Type and status stay null when the roster has no entry for the
                            // address, and those nulls are then written to the row.
                            RosterPacket.ItemType type = null;
                            RosterPacket.ItemStatus status = null;
                            if (entry != null) {
                                type = entry.getType();
                            }
                            if (entry != null) {
                                status = entry.getStatus();
                            }
                            Log.d("ChatService", "roster add: " + address + " (" + type + ") [" + status + "]");
                            try {
                                Dao<ChatContact, String> dao = mDatabaseHelper.getChatContactDao();
                                ChatContact chatContact = dao.queryBuilder()
                                        .where().eq("jid", address).queryForFirst();
                                if (chatContact != null) {
                                    chatContact.inRoster =
                                            type == RosterPacket.ItemType.to || type == RosterPacket.ItemType.both;
                                    chatContact.subscriptionType = type;
                                    chatContact.subscriptionStatus = status;
                                    dao.update(chatContact);
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
            }

            @Override
            public void entriesUpdated(final Collection<String> addresses) {
                Log.d("ChatService", "roster entriesUpdated");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike entriesAdded, an address whose roster entry cannot be found is
                        // skipped here, and its row is left untouched.
                        for (String address : addresses) {
                            RosterEntry entry = mRoster.getEntry(address);
                            if (entry != null) {
                                RosterPacket.ItemType type = entry.getType();
                                RosterPacket.ItemStatus status = entry.getStatus();

                                Log.d("ChatService", "roster update: " + address + " (" + type + ")");
                                try {
                                    Dao<ChatContact, String> dao = mDatabaseHelper.getChatContactDao();
                                    ChatContact chatContact = dao.queryBuilder()
                                            .where().eq("jid", address).queryForFirst();
                                    if (chatContact != null) {
                                        chatContact.inRoster =
                                                type == RosterPacket.ItemType.to || type == RosterPacket.ItemType.both;
                                        chatContact.subscriptionType = type;
                                        chatContact.subscriptionStatus = status;
                                        dao.update(chatContact);
                                    }
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void entriesDeleted(final Collection<String> addresses) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (String address : addresses) {
                            Log.d("ChatService", "roster delete: " + address);
                            try {
                                Dao<ChatContact, String> dao = mDatabaseHelper.getChatContactDao();
                                ChatContact chatContact = dao.queryBuilder()
                                        .where().eq("jid", address).queryForFirst();
                                // A deleted entry clears all three roster fields, so the row looks
                                // like a contact with no subscription.
                                if (chatContact != null) {
                                    chatContact.inRoster = false;
                                    chatContact.subscriptionType = null;
                                    chatContact.subscriptionStatus = null;
                                    dao.update(chatContact);
                                }
                            } catch (SQLException e) {
                                LogUtils.logException(e);
                            }
                        }
                    }
                });
            }

            // The presence object is handed to subscribers on the main thread; no presence data is
            // stored locally.
            @Override
            public void presenceChanged(final Presence presence) {
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mEventBus.post(new PresenceChangedEvent(presence));
                    }
                });
            }
        });

        // Smack's own automatic receipt replies are turned off. Receipts are read through
        // KeweDeliveryReceiptManager instead, and read markers through KeweReadManager. Both
        // listeners post to the chat thread and update the stored message whose packetId equals
        // the receipt id: RECEIVED for a delivery receipt, READ for a read marker.
        DeliveryReceiptManager.getInstanceFor(mConnection)
                .setAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.disabled);
        KeweDeliveryReceiptManager.getInstanceFor(mConnection).addReceiptReceivedListener(new ReceiptReceivedListener() {
            @Override
            public void onReceiptReceived(final String fromJid, final String toJid, final String receiptId, Stanza stanza) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateMessageState(receiptId, stripResource(fromJid), ChatMessage.OutgoingState.RECEIVED);
                    }
                });
            }
        });
        KeweReadManager.getInstanceFor(mConnection).addReadReceiptReceivedListener(new ReadReceiptReceivedListener() {
            @Override
            public void onReceiptReceived(final String fromJid, final String toJid, final String receiptId, Stanza stanza) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateMessageState(receiptId, stripResource(fromJid), ChatMessage.OutgoingState.READ);
                    }
                });
            }
        });

        // Because subscription mode is manual, subscribe requests are not answered by the roster
        // itself. This listener, fed only presence stanzas of type subscribe by the filter below,
        // replies subscribed automatically when the requester is already a roster entry. Any other
        // request waits for acceptSubscriptionRequest.
        mConnection.addAsyncStanzaListener(new StanzaListener() {
            @Override
            public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
                Presence presence = (Presence) packet;
                Log.d(TAG, "processPacket: " + presence.getType() + " | " + presence.getFrom() + " -> " + presence.getTo());
                // The cast above cannot fail, because the filter accepts nothing but Presence
                // stanzas.
                if (mRoster.contains(presence.getFrom())) {
                    Log.d(TAG, "roster contains -> send subscribed");
                    Presence presenceReply = new Presence(Presence.Type.subscribed);
                    presenceReply.setTo(presence.getFrom());
                    mConnection.sendStanza(presenceReply);
                } else {
                    Log.d(TAG, "roster does not contain -> request needs to be accepted manually");
                }
            }
        }, new StanzaFilter() {
            @Override
            public boolean accept(Stanza stanza) {
                if (stanza instanceof Presence) {
                    Presence presence = (Presence) stanza;
                    return Presence.Type.subscribe.equals(presence.getType());
                }
                return false;
            }
        });

        // Publishes this account's display name as its vCard nickname. The call blocks on the chat
        // thread, and a failure is only logged.
        updateVCardInForeground(User.getJid(mAuthHelper.getUserData("jabber_username")), mAuthHelper.getUserData("name"));

        try {
            // Blocks until the server roster has arrived, so the pending callback and
            // updateContactNames see real entries. An interruption is printed and login continues
            // with whatever roster has loaded.
            mRoster.reloadAndWait();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The pending callback runs on the chat thread, not on the main thread.
        if (mRosterCallback != null) {
            mRosterCallback.onRosterAvailable(mRoster);
            mRosterCallback = null;
        }

        Log.d(TAG, "isChatArchiveLoaded? " + mAuthHelper.isChatArchiveLoaded());

        // On the first run the whole archive is fetched with no filters, then the archived-chat
        // flags are reconciled again. If disconnect() ran meanwhile, login returns before the
        // loaded flag is set, so the next login repeats the full fetch.
        if (!mAuthHelper.isChatArchiveLoaded()) {
            queryArchive(null, null);
            updateArchivedChats();
            if (mShutdown) {
                Log.d(TAG, "shutdown!!!");
                return;
            }
            mAuthHelper.setChatArchiveLoaded();
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    mEventBus.post(new ChatArchiveLoadedEvent());
                }
            });
        } else {
            // Later runs fetch only what is newer than the newest stored message. If the table is
            // empty, date stays null and the query again covers the whole archive.
            try {
                Date date = null;
                ChatMessage chatMessage = mDatabaseHelper.getChatMessageDao().queryBuilder()
                        .orderBy("timestamp", false).queryForFirst();
                if (chatMessage != null) {
                    date = chatMessage.timestamp;
                }
                queryArchive(null, date);
            } catch (SQLException e) {
                LogUtils.logException(e);
            }
        }

        // This listener is added only after login and the archive fetch, so events before this
        // point are not seen by it; that is why onConnect is posted once by hand below. On an
        // error close, the connectivity receiver is registered only when no network is active, so
        // a new connect is queued once the network returns.
        mConnection.addConnectionListener(new ConnectionListener() {
            @Override
            public void connected(XMPPConnection connection) {
                Log.d(TAG, "connected");
                if (mConnectionListener != null) {
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mConnectionListener.onConnect();
                        }
                    });
                }
            }

            @Override
            public void authenticated(XMPPConnection connection, boolean resumed) {
                Log.d(TAG, "authenticated");
            }

            @Override
            public void connectionClosed() {
                Log.d(TAG, "connectionClosed");
            }

            @Override
            public void connectionClosedOnError(Exception e) {
                Log.d(TAG, "connectionClosedOnError");

                if (!isNetworkConnected()) {
                    registerConnectivityChangeReceiver();
                }
                if (mConnectionListener != null) {
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mConnectionListener.onDisconnect();
                        }
                    });
                }
            }

            @Override
            public void reconnectionSuccessful() {
                Log.d(TAG, "reconnectionSuccessful");
            }

            @Override
            public void reconnectingIn(int i) {
                Log.d(TAG, "reconnectingIn " + i + " s");
            }

            @Override
            public void reconnectionFailed(Exception e) {
                Log.d(TAG, "reconnectionFailed");
            }
        });

        // Signals a usable session to the listener once login and the archive fetch are done.
        // Later connects are reported by the connected callback above.
        if (mConnectionListener != null) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    mConnectionListener.onConnect();
                }
            });
        }

        mWasAuthenticated = true;

        updateContactNames();
    }

    /**
     * Sends the jabber username of every roster entry to the API. The reply is a JSON object keyed
     * by jabber username, with name, avatar and user_thumb_url. Each key updates an existing
     * contact or creates one with a jid built from the key and subscription fields copied from the
     * roster. A JSON null avatar or thumb is stored as null. When a roster entry's name differs
     * from the server name, the entry is renamed. Any exception, such as a missing name key, ends
     * the loop for the remaining keys and skips the event.
     */
    private void updateContactNames() {
        try {
            Log.d(TAG, "updateContactNames");
            JabberTranslateBody body = new JabberTranslateBody();
            body.jabberUsernames = new ArrayList<>();
            final Dao<ChatContact, String> chatContactDao = mDatabaseHelper.getChatContactDao();
            chatContactDao.queryForAll();
            // Only the local username part is sent, taken from each roster jid by
            // ChatContact.getJabberUsername.
            for (RosterEntry entry : mRoster.getEntries()) {
                Log.d(TAG, "roster entry: " + entry.getUser() + " | " + entry.getName());

                String jabberUsername = ChatContact.getJabberUsername(entry.getUser());
                body.jabberUsernames.add(jabberUsername);
            }
            mApi.translateJabberUsernames(body).subscribe(new Action1<Response>() {
                @Override
                public void call(Response response) {
                    // The response is handled under the contacts lock, so it cannot interleave
                    // with the archived-flag reconciliation.
                    synchronized (mChatContactsLock) {
                        try {
                            Log.d(TAG, "jabber usernames fetched");
                            final List<ChatContact> chatContacts = chatContactDao.queryForAll();
                            // The whole response body is read line by line into one string, with
                            // the platform line separator re-added, before it is parsed as JSON.
                            TypedInput body = response.getBody();
                            BufferedReader reader = new BufferedReader(new InputStreamReader(body.in()));
                            StringBuilder out = new StringBuilder();
                            String line;
                            String newLine = System.getProperty("line.separator");
                            while ((line = reader.readLine()) != null) {
                                out.append(line);
                                out.append(newLine);
                            }
                            String output = out.toString();
                            JSONObject result = new JSONObject(output);
                            Log.d(TAG, result.toString(2));
                            Iterator<String> iterator = result.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next(); // jabber username
                                String jid = User.getJid(key);
                                RosterEntry entry = mRoster.getEntry(jid);
                                // The contact list was read once before the loop, so rows created
                                // during this loop are not matched by later keys.
                                ChatContact chatContact = findContactByJabberUsername(chatContacts, key);
                                if (chatContact == null) {
                                    chatContact = new ChatContact();
                                    chatContact.jid = jid;
                                    if (entry != null) {
                                        chatContact.subscriptionType = entry.getType();
                                        chatContact.subscriptionStatus = entry.getStatus();
                                    }
                                }
                                JSONObject userData = result.getJSONObject(chatContact.getJabberUsername());

                                String name = userData.getString("name");

                                String avatar = null;
                                if (!userData.isNull("avatar")) {
                                    avatar = userData.getString("avatar");
                                }

                                String userThumbUrl = null;
                                if (!userData.isNull("user_thumb_url")) {
                                    userThumbUrl = userData.getString("user_thumb_url");
                                }

                                chatContact.name = name;
                                chatContact.avatar = avatar;
                                chatContact.userThumbUrl = userThumbUrl;

                                chatContactDao.createOrUpdate(chatContact);

                                // The roster entry is renamed only when its name is missing or
                                // differs, which avoids a rename request when the names already
                                // match.
                                if (entry != null) {
                                    if (entry.getName() == null || !entry.getName().equals(name)) {
                                        entry.setName(name);
                                    }
                                }
                            }
                            // Subscribers are told to reload chat lists, since contact names and
                            // avatars may have changed.
                            mUiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mEventBus.post(new ChatArchiveLoadedEvent());
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    throwable.printStackTrace();
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear search over the preloaded list; the first contact whose jabber username equals the
     * key is returned, or null when none matches.
     */
    private ChatContact findContactByJabberUsername(List<ChatContact> chatContacts, String key) {
        for (ChatContact chatContact : chatContacts) {
            if (chatContact.getJabberUsername().equals(key)) {
                return chatContact;
            }
        }
        return null;
    }

    /**
     * Registers at most one receiver. The receiver unregisters itself and clears this field once a
     * network is back, which allows a later registration.
     */
    public void registerConnectivityChangeReceiver() {
        if (mConnectivityChangeReceiver == null) {
            mConnectivityChangeReceiver = new ConnectivityChangeReceiver();
            mApplication.registerReceiver(mConnectivityChangeReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * Sets the state on every stored row with this packetId; if no row matches, nothing is changed
     * but the listener is still told. The listener for the participant's bare jid gets a partial
     * ChatMessage holding only packetId and the new state, so UI code must match it to its own
     * message by packetId.
     */
    private void updateMessageState(String packetId, String participant, ChatMessage.OutgoingState outgoingState) {
        try {
            UpdateBuilder<ChatMessage, ?> builder = mDatabaseHelper.getDao(ChatMessage.class).updateBuilder();
            builder.updateColumnValue("outgoingState", outgoingState);
            builder.where().eq("packetId", packetId);
            builder.update();

            // The participant was already stripped by the receipt listener, so this lookup matches
            // the bare-jid keys used by addChatListener.
            final ChatListener listener = mChatListeners.get(participant);
            if (listener != null) {
                final ChatMessage chatMessage = new ChatMessage();
                chatMessage.packetId = packetId;
                chatMessage.outgoingState = outgoingState;
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onMessageStateChanged(chatMessage);
                    }
                });
            }

            Log.i(TAG, "ChatMessage " + packetId + " outgoingState -> " + outgoingState.toString());
        } catch (SQLException e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Answers at once only when connected with a roster present. Otherwise the callback waits for
     * the next successful login, and it then runs on the chat thread rather than the caller's
     * thread.
     */
    public void getRoster(RosterCallback callback) {
        if (mConnection != null && mConnection.isConnected() && mRoster != null) {
            callback.onRosterAvailable(mRoster);
        } else {
            mRosterCallback = callback;
        }
    }

    public interface RosterCallback {
        void onRosterAvailable(Roster roster);
    }

    /**
     * Sending runs on the chat thread, and the listener is always called back on the main thread.
     * Only NotConnectedException reaches onError; ensureConnection turns any reconnect failure
     * into that exception.
     */
    public void sendMessage(final ChatMessage message, final SendMessageListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    final ChatMessage sentMessage = handleSendMessage(message);
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSend(sentMessage);
                        }
                    });
                } catch (final SmackException.NotConnectedException e) {
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs on the chat thread. It reconnects if needed, builds the stanza with one extension per
     * kind of content, sends it, adds the recipient to the roster if missing, and stores a local
     * copy marked SENT. The packetId stored here is the stanza id, which later delivery and read
     * receipts quote back to updateMessageState.
     */
    private ChatMessage handleSendMessage(ChatMessage message) throws SmackException.NotConnectedException {
        Log.d(TAG, "handleSendMessage. connected? " + mConnection.isConnected());
        // This may reconnect synchronously on the chat thread before the send; on failure,
        // NotConnectedException leaves this method before anything is stored.
        ensureConnection();

        String participant = message.participant;
        String body = message.body;

        // getChat returns the cached chat for this participant, or creates one through the chat
        // manager once login has set it up.
        Chat chat = getChat(participant);
        final Message xmppMessage = new Message(participant, Message.Type.chat);
        xmppMessage.setThread(chat.getThreadID());
        // Text is escaped here and unescaped in createChatMessage, so the stored body matches what
        // the user typed.
        xmppMessage.setBody(Utils.escapeText(body));
        xmppMessage.setTo(participant);
        // Asks the recipient for a delivery receipt, which is what later moves the message to
        // RECEIVED.
        xmppMessage.addExtension(new DeliveryReceiptRequest());

        // The content checks are independent, so a message with, say, both a sticker and an image
        // link carries two attachment extensions.
        if (message.hasSticker()) {
            KeweAttachment attachment = new KeweAttachment();
            attachment.setType(KeweAttachment.Type.sticker);
            attachment.setPackId(message.stickerPackId);
            attachment.setStickerId(message.stickerId);
            xmppMessage.addExtension(attachment);
        }

        if (message.hasImageLink()) {
            KeweAttachment attachment = new KeweAttachment();
            attachment.setType(KeweAttachment.Type.image_link);
            attachment.setUrl(message.imageLink);
            xmppMessage.addExtension(attachment);
        }

        if (message.hasAttachment()) {
            KeweAttachment attachment = new KeweAttachment();
            KeweAttachment.Type type = null;
            // Only the type strings image and drawing are mapped; any other value leaves the
            // extension type null.
            switch (message.attachment.type) {
                case "image":
                    type = KeweAttachment.Type.image;
                    break;
                case "drawing":
                    type = KeweAttachment.Type.drawing;
                    break;
            }
            attachment.setType(type);
            // The attachment id must be numeric, because Integer.parseInt throws on anything else.
            attachment.setId(Integer.parseInt(message.attachment.id));
            xmppMessage.addExtension(attachment);
        }

        if (message.hasStory()) {
            KeweAttachment attachment = new KeweAttachment();
            attachment.setType(KeweAttachment.Type.story);
            attachment.setId(Integer.valueOf(message.story.id));
            xmppMessage.addExtension(attachment);
        }

        // The local record is built from the outgoing stanza, with To as the participant. A fresh
        // stanza normally has no delay element, so the timestamp is the current time.
        // createChatMessage derives outgoing from participant equal to To, and the next line sets
        // it explicitly.
        final ChatMessage chatMessage = createChatMessage(
                xmppMessage, (DelayInformation) xmppMessage.getExtension(DelayInformation.NAMESPACE), xmppMessage.getTo());
        chatMessage.outgoing = true;
        chatMessage.outgoingState = ChatMessage.OutgoingState.SENDING;
        // SENDING is only held in memory; the state is moved to SENT after this call returns, and
        // only SENT is stored.
        chat.sendMessage(xmppMessage);

        // Roster membership is checked after the send and means a to or both subscription; a
        // contact that is missing gets an entry named from its vCard.
        addToRosterIfNotPresent(participant);

        chatMessage.outgoingState = ChatMessage.OutgoingState.SENT;
        // createChatMessage rebuilds the attachment only from the extension fields (id, url,
        // type), so the caller's local file paths and upload urls are copied over before storing.
        if (message.attachment != null) {
            if (message.attachment.attachmentFile != null) {
                chatMessage.attachment.attachmentFile = message.attachment.attachmentFile;
            }
            if (message.attachment.strokesFile != null) {
                chatMessage.attachment.strokesFile = message.attachment.strokesFile;
            }
            if (message.attachment.attachmentUrl != null) {
                chatMessage.attachment.attachmentUrl = message.attachment.attachmentUrl;
            }
            if (message.attachment.strokesUrl != null) {
                chatMessage.attachment.strokesUrl = message.attachment.strokesUrl;
            }
        }
        // Storing a sent message also posts ChatMessageReceivedEvent and updates the contact
        // summary. The unread count is not raised, because the message is outgoing.
        storeChatMessage(chatMessage, true, true);

        // A push notification goes out only when the subscription is mutual (both); other
        // recipients get the XMPP message alone.
        RosterEntry entry = mRoster.getEntry(chatMessage.participant);
        if (entry != null && entry.getType() == RosterPacket.ItemType.both) {
            sendChatNotification(chatMessage, xmppMessage);
        }

        return chatMessage;
    }

    /**
     * Sends a plain message carrying only the read-marker extension, on the chat thread. A null
     * packetId leaves the extension without an id, and a send failure is only logged.
     */
    public void sendReadMessage(final String packetId, final String to) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.setTo(to);
                KeweRead keweRead = new KeweRead();
                if (packetId != null) {
                    keweRead.setId(packetId);
                }
                message.addExtension(keweRead);
                try {
                    mConnection.sendPacket(message);
                } catch (SmackException.NotConnectedException e) {
                    LogUtils.logException(e);
                }
            }
        });
    }

    /**
     * Adds an entry only when the participant lacks a to or both subscription, so contacts with
     * from or none are also sent through addToRoster.
     */
    private void addToRosterIfNotPresent(String participant) {
        if (!isPresentInRoster(participant)) {
            addToRoster(participant);
        }
    }

    /**
     * A contact counts as present only with subscription type both or to; an entry with from or
     * none returns false.
     */
    public boolean isPresentInRoster(String participant) {
        Roster roster = Roster.getInstanceFor(mConnection);
        if (!roster.contains(participant)) {
            return false;
        }
        RosterEntry entry = roster.getEntry(participant);
        RosterPacket.ItemType type = entry.getType();

        return RosterPacket.ItemType.both == type || RosterPacket.ItemType.to == type;
    }

    /**
     * Blocking: the participant's vCard is loaded first to get a nickname, and the username from
     * ChatContact is used when the nickname is empty. The entry is created with no groups. Every
     * exception is logged and swallowed, so callers cannot tell whether it worked.
     */
    public void addToRoster(String participant) {
        Roster roster = Roster.getInstanceFor(mConnection);
        try {
            String name = VCardManager.getInstanceFor(mConnection).loadVCard(participant).getNickName();
            roster.createEntry(participant,
                    TextUtils.isEmpty(name) ? new ChatContact(participant).getUsername() : name, null);
        } catch (SmackException.NotLoggedInException e) {
            LogUtils.logException(e);
        } catch (SmackException.NoResponseException e) {
            LogUtils.logException(e);
        } catch (XMPPException.XMPPErrorException e) {
            LogUtils.logException(e);
        } catch (SmackException.NotConnectedException e) {
            LogUtils.logException(e);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Loads the existing vCard, changes only the nickname and saves it back, so other vCard fields
     * are kept. It blocks the thread it runs on, which is why updateVCard posts it to the chat
     * thread.
     */
    private void updateVCardInForeground(String userJid, String nickname) {
        try {
            VCard vCard = VCardManager.getInstanceFor(mConnection).loadVCard(userJid);
            vCard.setNickName(nickname);
            VCardManager.getInstanceFor(mConnection).saveVCard(vCard);
        } catch (SmackException.NoResponseException | XMPPException.XMPPErrorException  | SmackException.NotConnectedException e) {
            LogUtils.logException(e);
        }
    }

    public void updateVCard(final String userJid, final String nickname) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                updateVCardInForeground(userJid, nickname);
            }
        });
    }

    /**
     * Answers a pending subscribe request with subscribed, sent from this session's full jid, on
     * the chat thread. A send failure is only logged.
     */
    public void acceptSubscriptionRequest(final String participant) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Presence presence = new Presence(Presence.Type.subscribed);
                    presence.setTo(participant);
                    presence.setFrom(mConnection.getUser());
                    mConnection.sendStanza(presence);
                } catch (SmackException.NotConnectedException e) {
                    LogUtils.logException(e);
                }
            }
        });
    }

    /**
     * The connection check runs on the caller's thread, and in that case onError is called there
     * directly rather than on the main thread. Otherwise, the work runs on the chat thread and the
     * result is posted to the main thread. The block is a deny rule for all traffic with the jid
     * in the list named blocking.
     */
    public void blockUser(final String participant, final BlockUserListener listener) {
        if (!mConnection.isConnected()) {
            listener.onError(new SmackException.NotConnectedException());
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    PrivacyList privacyList = null;
                    // Every list is scanned, so if several share the name, the last one found is
                    // used.
                    for (PrivacyList list : mPrivacyListManager.getPrivacyLists()) {
                        if (list.getName().equals("blocking")) {
                            privacyList = list;
                        }
                    }

                    // The new item's order is the current item count; with three existing items it
                    // gets order 3 and sorts last.
                    List<PrivacyItem> privacyItems = privacyList == null ?
                            new ArrayList<PrivacyItem>() : privacyList.getItems();
                    // disable all communication with the given jid
                    privacyItems.add(new PrivacyItem(PrivacyItem.Type.jid,
                            participant, false, privacyItems.size()));

                    // When the list is first created, it is also made the default list, so it
                    // applies whenever no other list is active for the session.
                    if (privacyList == null) {
                        mPrivacyListManager.createPrivacyList("blocking", privacyItems);
                        mPrivacyListManager.setDefaultListName("blocking");
                    } else {
                        mPrivacyListManager.updatePrivacyList("blocking", privacyItems);
                    }
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onBlock();
                        }
                    });
                } catch (SmackException.NoResponseException | XMPPException.XMPPErrorException
                        | SmackException.NotConnectedException e) {
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }

            }
        });
    }

    /**
     * An item is removed when its value equals participant. The whole list is resent, even when
     * it is empty.
     */
    public void unblockUser(final String participant, final UnblockUserListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    PrivacyList privacyList = mPrivacyListManager.getPrivacyList("blocking");
                    // A new list is built instead of editing the fetched one; every item whose
                    // value equals the participant is left out, so duplicates for one jid all go.
                    List<PrivacyItem> privacyItems = new ArrayList<>();
                    for (PrivacyItem privacyItem : privacyList.getItems()) {
                        if (!participant.equals(privacyItem.getValue())) {
                            privacyItems.add(privacyItem);
                        }
                    }
                    // An empty list deletes it, which the server refuses for the default list.
                    if (privacyItems.isEmpty()) {
                        // Clearing the default list first lets the empty update below go through.
                        mPrivacyListManager.declineDefaultList();
                    }
                    mPrivacyListManager.updatePrivacyList("blocking", privacyItems);
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onUnblock();
                        }
                    });
                } catch (XMPPException.XMPPErrorException | SmackException.NotConnectedException
                        | SmackException.NoResponseException e) {
                    LogUtils.logException(e);
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        });
    }


    /**
     * Removes the roster entry on the chat thread and reports the result on the main thread. The
     * local contact row is changed later, by the entriesDeleted roster callback.
     */
    public void removeContact(final String participant, final RemoveContactListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RosterEntry entry = mRoster.getEntry(participant);

                try {
                    mRoster.removeEntry(entry);
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRemove();
                        }
                    });
                } catch (SmackException.NotLoggedInException | SmackException.NoResponseException
                        | SmackException.NotConnectedException | XMPPException.XMPPErrorException e) {
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns one ChatContact per item of the blocking list, built from the item value, posted to
     * the main thread. When no such list exists, the result is an empty list, not an error.
     */
    public void getBlockedUsers(final BlockedUsersListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<ChatContact> list = new ArrayList<>();
                    List<PrivacyList> privacyLists = mPrivacyListManager.getPrivacyLists();
                    PrivacyList privacyList = null;
                    // The name is first checked against the known lists, so a missing blocking
                    // list is never requested; the list and its items are then fetched by name.
                    for (PrivacyList pl : privacyLists) {
                        if (pl.getName().equals("blocking")) {
                            privacyList = mPrivacyListManager.getPrivacyList("blocking");
                            break;
                        }
                    }
                    if (privacyList != null) {
                        List<PrivacyItem> privacyItems = privacyList.getItems();

                        for (PrivacyItem privacyItem : privacyItems) {
                            Log.d(TAG, "blocked user: " + privacyItem.getValue());
                            list.add(new ChatContact(privacyItem.getValue()));
                        }
                    }
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(list);
                        }
                    });
                } catch (SmackException.NoResponseException | SmackException.NotConnectedException
                        | XMPPException.XMPPErrorException e) {
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds the push-notification payload for a sent message and fires it at the API, ignoring
     * both success and failure. The text is the sender's name, or "<name> has replied to your
     * story" for story replies, then ": " and the message text; for example, "Ana" sending "hi" as
     * a story reply gives "Ana has replied to your story: hi".
     */
    private void sendChatNotification(final ChatMessage message, final Message xmppMessage) {
        Log.d(TAG, "sendChatNotification:" + xmppMessage.getStanzaId() + "|" +
                xmppMessage.getType() + "|" + xmppMessage.getBody());
        ChatContact contact = new ChatContact(message.participant);
        ChatNotificationBody body = new ChatNotificationBody();
        body.jabberUsername = contact.getJabberUsername();
        String name = mAuthHelper.getUserData("name");
        String messageText = message.getMessageBody();
        String text = message.story != null ? (name + " has replied to your story") : name;
        text += ": " + messageText;
        body.message = text;

        // The aid marks this payload as a message notification, as PushNotification.Type.MESSAGE
        // defines it.
        body.aid = PushNotification.Type.MESSAGE.getAid();
        body.messageBody = Utils.escapeText(message.getMessageBody());

        // The sender is written as this account's bare jid, username plus SERVICE_NAME; the
        // recipient is the stored participant jid.
        body.messageFrom = mAuthHelper.getUserData("jabber_username") + "@" + SERVICE_NAME;
        body.messageTo = message.participant;
        body.messageId = message.packetId;
        body.messageTimestamp = message.timestamp.getTime();
        // attachmentType is assigned in order sticker, attachment, story, and each later
        // assignment overwrites the earlier one, so a story wins over everything else.
        if (message.stickerId > 0) {
            body.attachmentType = "sticker";
            body.attachmentStickerId = message.stickerId;
            body.attachmentStickerPackId = message.stickerPackId;
        }
        if (message.attachment != null) {
            body.attachmentId = message.attachment.id;
            body.attachmentType = message.attachment.type;
        }
        if (message.story != null) {
            body.attachmentType = "story";
            body.attachmentId = message.story.id;
        }

        mApi.sendChatNotification(body, new Callback<MessageResponse>() {
            @Override
            public void success(MessageResponse messageResponse, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Returns the cached chat for this key, or a new one from the chat manager. Null is returned
     * when nothing is cached and login has not yet created the chat manager. Keys in mChats are
     * bare jids, so the participant must be passed bare to hit the cache.
     */
    private Chat getChat(String participant) {
        Chat chat = null;
        if (mChats.containsKey(participant)) {
            chat = mChats.get(participant);
        } else if (mChatManager != null){
            chat = mChatManager.createChat(participant, null);
        }

        return chat;
    }

    /**
     * Keeps the text up to and including the domain, dropping any /resource. For example,
     * "ana@host/phone" gives "ana@host". A jid with no '@', such as "host/res", does not match and
     * is returned unchanged; null is logged and returned as null.
     */
    private String stripResource(String jid) {
        if (jid == null) {
            Log.e(TAG, "stripResource \u2013 jid is NULL");
            return null;
        }
        // The greedy .+ runs to the last '@', so "a@b@c/r" becomes "a@b@c". The pattern is
        // compiled again on every call.
        Pattern resourceRemoverPattern = Pattern.compile("(.+@[^/]+)"); // results in the account id @ the domain
        Matcher matcher = resourceRemoverPattern.matcher(jid);

        if (matcher.find()) {
            return matcher.group(1);
        } else {
            return jid;
        }
    }

    /**
     * Two paths. A direct message is stored only when it has a body, since chat-state-only
     * messages arrive through stateChanged instead. A carbon copy is unwrapped first, and its
     * participant is the sender for a received copy and the recipient for a sent copy. In both
     * paths the open-conversation listener is called only when storeChatMessage created a new row,
     * so a duplicate is not shown twice.
     */
    private void processChatMessage(Chat chat, final Message message) {
        Log.d(TAG, "processChatMessage: " + chat.getParticipant() + ":" + message.getBody());
        String participant;
        final ChatMessage chatMessage;

        // Carbons are copies of traffic for this account's other resources, wrapped in a forwarded
        // element.
        CarbonExtension carbonExtension = (CarbonExtension) message.getExtension(CarbonExtension.NAMESPACE);
        if (carbonExtension == null) {
            if (message.getBody() != null) {
                Log.d(TAG, "message");
                chatMessage = createChatMessage(
                        message, (DelayInformation) message.getExtension(DelayInformation.NAMESPACE), message.getFrom());
                if (storeChatMessage(chatMessage, true, true)) {
                    final String username = stripResource(chat.getParticipant());
                    if (mChatListeners.containsKey(username)) {
                        mUiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The listener is looked up again on the main thread, so one
                                // removed after the post is not called.
                                ChatListener listener = mChatListeners.get(username);
                                if (listener != null) {
                                    listener.onMessage(chatMessage);
                                }
                            }
                        });
                    }
                }
            }
        } else {
            Log.d(TAG, "carbon");
            Forwarded forwarded = carbonExtension.getForwarded();
            Message forwardedMessage = (Message) forwarded.getForwardedPacket();
            if (forwardedMessage.getBody() == null) {
                return;
            }
            // A received carbon is a message someone sent to this account; a sent carbon is a
            // message this account sent from another resource, so the other party is in To.
            if (carbonExtension.getDirection() == CarbonExtension.Direction.received) {
                participant = forwardedMessage.getFrom();
            } else {
                participant = forwardedMessage.getTo();
            }
            Log.d(TAG, "dir:" + carbonExtension.getDirection() + "|from:" + forwardedMessage.getFrom() + "|to:" + forwardedMessage.getTo() +
                "|participant:" + participant);
            // No delay information is passed for carbons, so their timestamp is the local time of
            // arrival, not the time on the forwarded message.
            chatMessage = createChatMessage(forwardedMessage, null, participant);
            if (storeChatMessage(chatMessage, true, true)) {
                final String username = stripResource(participant);
                if (mChatListeners.containsKey(username)) {
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ChatListener listener = mChatListeners.get(username);
                            if (listener != null) {
                                listener.onMessage(chatMessage);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Records the latest state per bare jid. It notifies that participant's listener on the main
     * thread, and the global state listener directly on the thread that delivered the state.
     */
    private void processChatState(Chat chat, final ChatState state) {
        String participant = stripResource(chat.getParticipant());
        Log.d(TAG, "processChatState " + participant + " -> " + state);
        // Only the write is locked; the reads in addChatListener and getChatState do not take the
        // lock.
        synchronized (mChatStates) {
            mChatStates.put(participant, state);
        }
        final ChatListener chatListener = mChatListeners.get(participant);
        if (chatListener != null) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    chatListener.onChatStateChanged(state);
                }
            });
        }
        if (mChatStateListener != null) {
            mChatStateListener.onChatStateChanged(participant, state);
        }
    }

    /**
     * Turns an XMPP stanza into an unsaved ChatMessage. The packetId comes from the stanza id, the
     * participant is stripped to a bare jid, and outgoing is true when the participant equals the
     * stripped To. For example, an incoming message from "bob@h/x" to "me@h/y" has participant
     * "bob@h", To "me@h", so outgoing is false. Built from a sent stanza, where the participant is
     * To, it gives true.
     */
    private ChatMessage createChatMessage(Message xmppMessage,
                                          DelayInformation delayInformation, String participant) {
        ChatMessage message = new ChatMessage();
        message.packetId = xmppMessage.getStanzaId();
        message.participant = stripResource(participant);
        message.body = Utils.unescapeText(xmppMessage.getBody());
        String to = stripResource(xmppMessage.getTo());
        message.outgoing = message.participant.equals(to);
        // Only one attachment extension is read, the one Smack returns first for this element and
        // namespace, so a stanza carrying several yields just one kind of content.
        KeweAttachment attachment = (KeweAttachment) xmppMessage.getExtension(KeweAttachment.ELEMENT, KeweAttachment.NAMESPACE);
        if (attachment != null) {
            switch (attachment.getType()) {
                case sticker:
                    message.stickerPackId = attachment.getPackId();
                    message.stickerId = attachment.getStickerId();
                    break;
                case image_link:
                    message.imageLink = attachment.getUrl();
                    break;
                case image:
                case drawing:
                    message.attachment = new Attachment();
                    message.attachment.id = String.valueOf(attachment.getId());
                    message.attachment.attachmentUrl = attachment.getUrl();
                    // Both image and drawing share the Attachment entity; only the type string
                    // tells them apart, and the url is whatever the extension carried.
                    message.attachment.type = attachment.getType() == KeweAttachment.Type.drawing ? "drawing" : "image";
                    break;
                case story:
                    message.story = new Story();
                    message.story.id = String.valueOf(attachment.getId());
                    // A story attachment always marks the message as a story reply; only the story
                    // id is filled, and other story fields stay unset.
                    message.storyReply = true;
                    break;
            }
        }

        // XEP-0203
        if (delayInformation != null) {
            // A delay stamp carries the original send time, which keeps offline and forwarded
            // messages in order. Without one, the current time is used.
            message.timestamp = delayInformation.getStamp();
        } else {
            message.timestamp = new Date();
        }

        return message;
    }

    /**
     * @param message      the message to store
     * @param notify       whether to post a {@link ChatMessageReceivedEvent}
     * @param updateRecent whether to update the contact's most recent message
     * @return true if the message was newly created
     */
    private boolean storeChatMessage(final ChatMessage message, boolean notify, boolean updateRecent) {
        // Attachment and story rows are created first, if absent, so the message's foreign rows
        // exist. The message row is then inserted only when no row has the same packetId. The
        // summary update and the event happen whether or not the row was new; only the return
        // value tells the two apart.
        boolean created = false;

        try {
            // createIfNotExists matches on the entity's id, so an attachment or story that is
            // already stored is left as it is.
            if (message.attachment != null) {
                mAttachmentDao.createIfNotExists(message.attachment);
            }
            if (message.story != null) {
                Log.d(TAG, "store message with story: " + message.id + "|" + message.story.id);
                mStoryDao.createIfNotExists(message.story);
            }

            List<ChatMessage> results = mMessageDao.queryForEq("packetId", message.packetId);
            if (results.size() == 0) {
                Log.d(TAG, "create message " + message.packetId);
                mMessageDao.create(message);
                created = true;
            } else {
                Log.d(TAG, "duplicate message " + message.packetId);
            }
            if (updateRecent) {
                updateMostRecentMessage(message, true);
            }
        } catch (SQLException e) {
            LogUtils.logException(e);
        }

        // The contact is read on the calling thread, after the summary write, so the event
        // normally carries the updated row; it is null when no row exists or the read failed.
        if (notify) {
            final ChatContact contact = getContactByJid(message.participant);
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    mEventBus.post(new ChatMessageReceivedEvent(message, contact));
                }
            });
        }

        return created;
    }

    /**
     * Returns null both when no row has this jid and when the query throws.
     */
    private ChatContact getContactByJid(String jid) {
        ChatContact contact = null;
        try {
            Dao<ChatContact, String> dao = mDatabaseHelper.getChatContactDao();
            contact = dao.queryForId(jid);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return contact;
    }

    /**
     * Writes the contact's summary of its newest message, creating the contact row if needed. A
     * new message on an archived chat unarchives it, locally and through the API. The unread count
     * is raised only for incoming messages and only when incrementUnread is set; archive replays
     * pass false.
     */
    private void updateMostRecentMessage(ChatMessage message, boolean incrementUnread) throws SQLException {
        Dao<ChatContact, String> dao = mDatabaseHelper.getChatContactDao();
        ChatContact contact = dao.queryForId(message.participant);
        if (contact == null) {
            contact = new ChatContact();
            contact.jid = message.participant;
        }
        // Every call overwrites the summary, so callers must pass the newest message last for the
        // summary to stay current.
        contact.mostRecentMessageBody = message.getPrivateMessageBody();
        contact.mostRecentMessageOutgoing = message.outgoing;
        contact.mostRecentMessageTimestamp = message.timestamp;

        if (contact.archived) {
            unarchiveChat(contact.jid);
            contact.archived = false;
        }

        if (!message.outgoing && incrementUnread) {
            contact.unreadCount++;
        }
        // With no connection, the method returns before createOrUpdate, so none of the changes
        // above are saved.
        if (mConnection == null) {
            return;
        }
        Roster roster = Roster.getInstanceFor(mConnection);
        RosterEntry entry = roster.getEntry(message.participant);
        if (entry != null) {
            try {
                // A name with a stray '%' that is not a valid escape, such as "100%", makes decode
                // throw IllegalArgumentException, and the raw roster name is stored instead.
                if (!TextUtils.isEmpty(entry.getName())) {
                    // Roster names are URL-decoded, e.g. "Jane%20Doe" becomes "Jane Doe", and "+"
                    // is kept as it is.
                    contact.name = URLDecoder.decode(entry.getName().replace("+", "%2B"), "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                LogUtils.logException(e);
            } catch (IllegalArgumentException e) {
                contact.name = entry.getName();
            }
            // inRoster is recomputed here through a second roster lookup, so it stays in line with
            // isPresentInRoster.
            contact.inRoster = isPresentInRoster(message.participant);
            contact.subscriptionType = entry.getType();
            contact.subscriptionStatus = entry.getStatus();
        }
        dao.createOrUpdate(contact);
    }

    /**
     * Reads a plain field written on the chat thread; the value is a hint for UI code, not a
     * synchronised flag.
     */
    public boolean isFetchingArchive() {
        return mArchiving;
    }

    /**
     * Reconnects synchronously on the calling thread when needed. Any connect failure is printed
     * and replaced by NotConnectedException, so callers handle a single exception type.
     */
    private void ensureConnection() throws SmackException.NotConnectedException {
        if (!mConnection.isConnected()) {
            try {
                handleConnect();
            } catch (IOException | XMPPException | SmackException e) {
                e.printStackTrace();
                throw new SmackException.NotConnectedException();
            }
        }
    }

    /**
     * Fetches messages from the server archive and keeps those not already stored. It updates each
     * participant's summary as the results stream in, then batch-inserts the new messages. With
     * neither filter the query has no form and covers the whole archive. It returns null when
     * shutdown interrupts it, and otherwise returns the new messages.
     */
    private List<ChatMessage> queryArchive(final String participant, Date afterDate)
            throws SmackException.NotConnectedException {
        // This runs before the try, so a failed reconnect leaves the method with
        // NotConnectedException, and in handleLogin the rest of login is skipped.
        ensureConnection();

        final List<ChatMessage> messages = new ArrayList<>();

        Log.d(TAG, "queryArchive:" + participant + "|" + afterDate);

        // The cursor is reset so a previous query's last message is not written as this query's
        // summary.
        mLastMessage = null;
        mLastParticipant = null;
        mArchiving = true;
        try {
            Query query = new Query();
            // A data form is sent only when a filter is given. The hidden FORM_TYPE field names
            // the archive form version, and each filter adds its own field.
            if (participant != null || afterDate != null) {
                DataForm dataForm = new DataForm(DataForm.Type.submit);
                FormField formType = new FormField("FORM_TYPE");
                formType.setType(FormField.Type.hidden);
                formType.addValue("urn:xmpp:mam:0");
                dataForm.addField(formType);
                if (participant != null) {
                    FormField participantField = new FormField("with");
                    participantField.addValue(participant);
                    dataForm.addField(participantField);
                }
                if (afterDate != null) {
                    FormField dateField = new FormField("start");
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(afterDate);
                    // we don't want to include the date+time for the most recent message, because otherwise this very message will be transferred again
                    calendar.add(Calendar.MILLISECOND, 1);
                    // For example, a newest stored time of 12:00:05.120 becomes a start of
                    // 12:00:05.121.
                    dateField.addValue(XmppDateTime.formatXEP0082Date(calendar.getTime()));
                    dataForm.addField(dateField);
                }
                query.addExtension(dataForm);
            }

            // This account's bare jid, used to tell direction: a result addressed to it is
            // incoming, so the other party is the sender; otherwise, the other party is the
            // recipient.
            final String myJid = mAuthHelper.getUserData("jabber_username") + "@" + SERVICE_NAME;
            Date start = new Date();

            List<?> archiveResults = mMamManager.query(query, new MAMManager.ResultListener() {
                @Override
                public void onResult(Forwarded forwarded) {
                    Log.d(TAG, "MAMManager onResult");
                    Message message = (Message) forwarded.getForwardedPacket();
                    String tmp;
                    // startsWith lets a full jid with a resource match the bare jid.
                    if (message.getTo().startsWith(myJid)) {
                        tmp = stripResource(message.getFrom());
                    } else {
                        tmp = stripResource(message.getTo());
                    }
                    final String currentParticipant = tmp;
                    // When the participant changes, the previous participant's summary is written
                    // from its last kept message. For new results A1, B1, A2 in that order: at B1,
                    // A gets A1; at A2, B gets B1; and after the query, A gets A2.
                    if (mLastParticipant != null && !mLastParticipant.equals(currentParticipant)) {
                        try {
                            updateMostRecentMessage(mLastMessage, false);
                        } catch (SQLException e) {
                            LogUtils.logException(e);
                        }
                    }

                    try {
                        List<ChatMessage> results = mMessageDao.queryForEq("packetId",
                                message.getStanzaId());
                        // Exactly one existing row means already stored; such results are skipped
                        // and do not move the cursor.
                        boolean idExists = results.size() == 1;
                        Log.d(TAG, "idExists? " + message.getStanzaId() + " -> " + idExists);
                        // After disconnect() raises the shutdown flag, later results are ignored,
                        // and the method returns null once the query ends.
                        if (!idExists && !mShutdown) {
                            ChatMessage chatMessage = createChatMessage(
                                    message, forwarded.getDelayInformation(), currentParticipant);
                            messages.add(chatMessage);
                            mLastMessage = chatMessage;
                            mLastParticipant = currentParticipant;
                        }
                    } catch (SQLException e) {
                        LogUtils.logException(e);
                    }
                }

                @Override
                public void onFin(Fin fin) {

                }
            });

            if (mShutdown) {
                Log.d(TAG, "shutdown!!");
                return null;
            }

            // The last participant seen never meets a change, so its summary is written here after
            // the results end.
            if (mLastMessage != null) {
                try {
                    updateMostRecentMessage(mLastMessage, false);
                } catch (SQLException e) {
                    LogUtils.logException(e);
                }
            }

            try {
                // All inserts run as one ORMLite batch, which is much faster than a commit per row
                // for a large first-run archive. Attachments go in before the messages that refer
                // to them.
                mMessageDao.callBatchTasks(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        for (ChatMessage chatMessage : messages) {
                            if (chatMessage.attachment != null) {
                                mAttachmentDao.createIfNotExists(chatMessage.attachment);
                            }
                            mMessageDao.createIfNotExists(chatMessage);
                        }
                        return null;
                    }
                });
            } catch (Exception e) {
                LogUtils.logException(e);
            }

            Date end = new Date();
            long time = end.getTime() - start.getTime();
            Log.d(TAG, "archive fetched | size:" + archiveResults.size() + " | time:" + (time / 1000));
        } catch (SmackException.NotConnectedException e) {
            LogUtils.logException(e);
        } catch (MAMManager.InvalidResponseException e) {
            LogUtils.logException(e);
        } finally {
            // Resets the flag on every exit, whether it is a normal end, a shutdown return or a
            // logged exception; a failure part-way still returns the messages gathered so far.
            mArchiving = false;
        }

        return messages;
    }

    /**
     * Sends one RemoveIQ per contact jid on the chat thread. The first NotConnectedException stops
     * the loop, so later contacts get no request, and the failure is only printed.
     */
    public void removeConversationsArchive(final List<ChatContact> chatContacts) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    for (ChatContact contact : chatContacts) {
                        RemoveIQ removeIQ = new RemoveIQ(contact.jid);
                        mConnection.sendStanza(removeIQ);
                    }
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The participant must be the bare jid, because messages, states and receipts are looked up by
     * stripped jids. Adding again for the same jid replaces the earlier listener. A known state is
     * replayed synchronously, on the caller's thread.
     */
    public void addChatListener(String participant, ChatListener chatListener) {
        mChatListeners.put(participant, chatListener);
        ChatState chatState = mChatStates.get(participant);
        Log.d(TAG, "addChatListener " + participant + " state -> " + chatState);
        if (chatState != null) {
            chatListener.onChatStateChanged(chatState);
        }
    }

    /**
     * Returns null when no state has been seen for this jid since the last disconnect.
     */
    public ChatState getChatState(String participant) {
        return mChatStates.get(participant);
    }

    public void removeChatListener(String participant) {
        mChatListeners.remove(participant);
    }

    /**
     * Runs on the chat thread and does nothing when offline or when no chat can be made yet.
     * getChat may create a new chat just to carry the state. Failures are only printed.
     */
    public void setChatState(final String participant, final ChatState state) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Chat chat = getChat(participant);
                if (!isConnected() || chat == null) {
                    return;
                }
                Log.d(TAG, "setChatState -> " + state + " " + participant);
                try {
                    mChatStateManager.setCurrentState(state, chat);
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posted on the main thread for every roster presence change; it carries the raw Smack
     * presence.
     */
    public static class PresenceChangedEvent {
        public Presence presence;

        public PresenceChangedEvent(Presence presence) {
            this.presence = presence;
        }
    }

    /**
     * Posted on the main thread after the archived flags are reconciled, after the first full
     * archive load and after contact names are refreshed, telling subscribers to reload chat
     * lists.
     */
    public static class ChatArchiveLoadedEvent {

    }

    /**
     * Posted on the main thread for each message passed to storeChatMessage with notify set, sent
     * or received, including duplicates; contact may be null.
     */
    public static class ChatMessageReceivedEvent {
        public ChatMessage message;
        public ChatContact contact;

        public ChatMessageReceivedEvent(ChatMessage chatMessage, ChatContact chatContact) {
            message = chatMessage;
            contact = chatContact;
        }
    }

    /**
     * Fire-and-forget request on the io scheduler; the result is not observed, a failure is logged.
     */
    private void unarchiveChat(String jid) {
        ArchiveChatsBody body = new ArchiveChatsBody();
        body.jids = new ArrayList<>();
        body.jids.add(jid);
        mApi.unarchiveChat(body)
                .subscribeOn(Schedulers.io())
                .subscribe(response -> { }, e -> Log.e(TAG, "unarchiveChat failed", e));
    }

    /**
     * The shutdown flag is raised first, so an archive query in progress stops keeping results.
     * States are cleared so stale typing indicators are not replayed after a later connect.
     * DISCONNECT is queued behind any work already posted, so that work runs before the connection
     * closes.
     */
    public void disconnect() {
        mShutdown = true;
        synchronized (mChatStates) {
            mChatStates.clear();
        }
        if (mMamManager != null) {
            mMamManager.stop();
        }
        mHandler.sendEmptyMessage(MSG_DISCONNECT);
    }

    /**
     * The single listener attached to every chat. It passes chat states and messages to their
     * handlers on the thread Smack calls it on, without posting them to the chat thread.
     */
    private class MessageListenerImpl implements ChatStateListener {
        @Override
        public void stateChanged(Chat chat, ChatState state) {
            Log.d(TAG, "stateChanged " + chat.getParticipant() + "->" + state);
            processChatState(chat, state);
        }

        @Override
        public void processMessage(Chat chat, Message message) {
            processChatMessage(chat, message);
        }
    }

    /**
     * Runs on the ChatService thread, one message at a time. Exceptions from connect and login are
     * printed and swallowed, so the next queued message still runs.
     */
    private class ChatHandler extends Handler {
        ChatHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            Log.d(TAG, "handleMessage " + msg.what);
            switch (msg.what) {
                case MSG_INIT:
                    Log.d(TAG, "init");
                    handleInit();
                    break;
                case MSG_CONNECT:
                    Log.d(TAG, "connect");
                    try {
                        handleConnect();
                    } catch (IOException | SmackException | XMPPException e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_DISCONNECT:
                    Log.d(TAG, "disconnect");
                    handleDisconnect();
                    break;
                case MSG_LOGIN:
                    Log.d(TAG, "login");
                    try {
                        handleLogin();
                    } catch (IOException | XMPPException | SmackException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * All three callbacks arrive on the main thread, except the state replayed by addChatListener,
     * which arrives on the caller's thread. onMessageStateChanged receives only packetId and
     * outgoingState.
     */
    public interface ChatListener {
        void onMessage(ChatMessage message);
        void onMessageStateChanged(ChatMessage message);
        void onChatStateChanged(ChatState state);
    }

    /**
     * Called from processChatState on the thread that delivered the state, and from
     * setChatStateListener's replay on the caller's thread, not necessarily the main thread.
     */
    public interface KeweChatStateListener {
        void onChatStateChanged(String participant, ChatState state);
    }

    /**
     * Both callbacks are posted to the main thread. onSend receives the stored copy, whose
     * packetId is what receipts will later refer to.
     */
    public interface SendMessageListener {
        void onSend(ChatMessage message);
        void onError(Exception e);
    }

    public interface QueryArchiveListener {
        void onUpdate(List<ChatMessage> archive);
        void onError(Exception e);
    }

    /**
     * onBlock is posted to the main thread. onError is posted too, except when blockUser finds the
     * connection down, in which case it is called at once on the caller's thread.
     */
    public interface BlockUserListener {
        void onBlock();
        void onError(Exception e);
    }

    public interface UnblockUserListener {
        void onUnblock();
        void onError(Exception e);
    }

    public interface RemoveContactListener {
        void onRemove();
        void onError(Exception e);
    }

    public interface BlockedUsersListener {
        void onResult(List<ChatContact> list);
        void onError(Exception e);
    }

    /**
     * onConnecting comes from the connectivity receiver when the network returns, onConnect after
     * login and on later connects, and onDisconnect after the connection closes on an error; all
     * arrive on the main thread.
     */
    public interface ChatConnectionListener {
        void onConnecting();
        void onConnect();
        void onDisconnect();
    }

    /**
     * Waits for a network to come back after an error close. Broadcasts that still show no network
     * leave the receiver registered.
     */
    private class ConnectivityChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean connected = isNetworkConnected();
            Log.d(TAG, "onReceive | connected? " + connected);
            // Only MSG_CONNECT is queued here; login is not queued again.
            if (connected) {
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mConnectionListener != null) {
                            mConnectionListener.onConnecting();
                        }
                    }
                });
                mHandler.sendEmptyMessage(MSG_CONNECT);
                // The receiver unregisters itself and clears the field, so
                // registerConnectivityChangeReceiver can register a fresh one after the next error
                // close.
                mApplication.unregisterReceiver(mConnectivityChangeReceiver);
                mConnectivityChangeReceiver = null;
            }
        }
    }

}
