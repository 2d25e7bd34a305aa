/*
 * A lazily created, process-wide singleton that collects peer strings passed to addNewMessage
 * until clearNewMessages empties them.
 */
package com.garverex.kewe.chat;

import java.util.ArrayList;
import java.util.List;

public class GlobalChatState {

    private static GlobalChatState INSTANCE;

    private List<String> mNewMessages = new ArrayList<String>();

    private GlobalChatState() {
    }

    public static GlobalChatState getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new GlobalChatState();
        }
        return INSTANCE;
    }

    public void addNewMessage(String peer) {
        // Duplicates are kept, so a peer appears once for each call.
        mNewMessages.add(peer);
    }

    public List<String> getNewMessages() {
        // Returns the internal list itself, so later additions and clears show up in the caller's
        // reference.
        return mNewMessages;
    }

    public void clearNewMessages() {
        mNewMessages.clear();
    }

}
