package com.garverex.kewe.chat.chatstates;

import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatMessageListener;

/**
 * A listener that fires when the chat notifies of a chat state change.
 * 
 */
public interface ChatStateListener extends ChatMessageListener {

    /**
     * Process incoming chat states and messages from the user.
     * 
     * @param chat - the chat session the event was received from
     * @param state - the new state of the chat session
     */
    void stateChanged(Chat chat, ChatState state);
}
