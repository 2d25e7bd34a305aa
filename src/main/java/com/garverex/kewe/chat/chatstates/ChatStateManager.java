/*
 * Tracks one XEP-0085 state per Chat and sends or attaches state extensions only when that state
 * changes. Explicit changes go through setCurrentState, which sends a bodyless message. An
 * interceptor tags outgoing messages that have no state extension as active when the chat was in
 * another state. Every new chat gets a message listener that parses the incoming state element and
 * forwards it to the chat's listeners that implement ChatStateListener. Both outgoing paths share
 * updateChatState, so a state goes out only when it differs from the last one recorded, and the
 * constructor also advertises the namespace through service discovery.
 */
package com.garverex.kewe.chat.chatstates;

import java.util.Map;
import java.util.WeakHashMap;

import org.jivesoftware.smack.Manager;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.filter.NotFilter;
import org.jivesoftware.smack.filter.StanzaExtensionFilter;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager;

/**
 * XEP-0085 chat states over the app's own {@link ChatState}, which adds composing_paint. One
 * manager per connection. Outgoing chat messages get an active state when the chat's state
 * changes to it; incoming states are passed to every {@link ChatStateListener} of the chat.
 */
public class ChatStateManager extends Manager {
    public static final String NAMESPACE = "http://jabber.org/protocol/chatstates";

    /**
     * Weak keys let a manager go away with its connection; reads and writes happen inside the
     * synchronized getInstance.
     */
    private static final Map<XMPPConnection, ChatStateManager> INSTANCES = new WeakHashMap<>();

    private final ChatManager mChatManager;
    /**
     * The last state sent per chat; weak keys drop chats that nothing else holds. Accessed only
     * inside the synchronized updateChatState.
     */
    private final Map<Chat, ChatState> mChatStates = new WeakHashMap<>();

    public static synchronized ChatStateManager getInstance(XMPPConnection connection) {
        ChatStateManager manager = INSTANCES.get(connection);
        if (manager == null) {
            manager = new ChatStateManager(connection);
            INSTANCES.put(connection, manager);
        }
        return manager;
    }

    private ChatStateManager(XMPPConnection connection) {
        super(connection);
        mChatManager = ChatManager.getInstanceFor(connection);
        // The NotFilter skips messages that already carry a chat state, so setCurrentState's own
        // messages are not tagged a second time.
        mChatManager.addOutgoingMessageInterceptor(new MessageListener() {
            @Override
            public void processMessage(Message message) {
                // Chats are found by thread id; a message whose thread belongs to no chat passes
                // through untouched.
                Chat chat = mChatManager.getThreadChat(message.getThread());
                if (chat != null && updateChatState(chat, ChatState.active)) {
                    message.addExtension(new ChatStateExtension(ChatState.active));
                }
            }
        }, new NotFilter(new StanzaExtensionFilter(NAMESPACE)));
        mChatManager.addChatListener(new ChatManagerListener() {
            @Override
            public void chatCreated(Chat chat, boolean createdLocally) {
                chat.addMessageListener(new ChatMessageListener() {
                    @Override
                    public void processMessage(Chat chat, Message message) {
                        ExtensionElement extension = message.getExtension(NAMESPACE);
                        if (extension == null) {
                            return;
                        }
                        ChatState state;
                        try {
                            // The element name must match an enum constant exactly; an unknown
                            // state is dropped and no listener is told.
                            state = ChatState.valueOf(extension.getElementName());
                        } catch (IllegalArgumentException e) {
                            return;
                        }
                        // Only this chat's listeners are told, and only those that are
                        // ChatStateListener instances.
                        for (ChatMessageListener listener : chat.getListeners()) {
                            if (listener instanceof ChatStateListener) {
                                ((ChatStateListener) listener).stateChanged(chat, state);
                            }
                        }
                    }
                });
            }
        });
        ServiceDiscoveryManager.getInstanceFor(connection).addFeature(NAMESPACE);
    }

    /**
     * Sends the state as a bodyless message in the chat, unless it is the chat's current state.
     */
    public void setCurrentState(ChatState newState, Chat chat) throws SmackException.NotConnectedException {
        // Example: after composing is sent, a second composing returns here without sending. The
        // state is recorded before sending, so if sending throws, a repeat of the same state is
        // skipped too.
        if (!updateChatState(chat, newState)) {
            return;
        }
        Message message = new Message();
        message.addExtension(new ChatStateExtension(newState));
        chat.sendMessage(message);
    }

    private synchronized boolean updateChatState(Chat chat, ChatState newState) {
        // Records the state and returns true only on a change; the first non-null state for a chat
        // always counts as a change because the map has no entry yet.
        if (mChatStates.get(chat) == newState) {
            return false;
        }
        mChatStates.put(chat, newState);
        return true;
    }

    private static class ChatStateExtension implements ExtensionElement {
        private final ChatState mState;

        ChatStateExtension(ChatState state) {
            mState = state;
        }

        @Override
        public String getElementName() {
            return mState.name();
        }

        @Override
        public String getNamespace() {
            return NAMESPACE;
        }

        @Override
        public CharSequence toXML() {
            // Writes an empty element named after the state, in the chatstates namespace.
            return new XmlStringBuilder(this).closeEmptyElement();
        }
    }
}
