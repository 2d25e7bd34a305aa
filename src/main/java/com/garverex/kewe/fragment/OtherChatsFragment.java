package com.garverex.kewe.fragment;

import com.squareup.otto.Subscribe;
import com.garverex.kewe.chat.KeweChatManager;

/**
 * Displays a list of chat conversations with contacts that are not in the roster.
 */
public class OtherChatsFragment extends ChatsFragment {

    @Override
    @Subscribe
    public void onMessageReceived(KeweChatManager.ChatMessageReceivedEvent event) {
        // Any received message re-runs the whole conversation query rather than updating one row.
        queryChatConversations();
    }

    @Override
    @Subscribe
    public void onSearch(SearchChatsEvent event) {
        handleSearch(event.getQuery());
    }

    @Override
    protected boolean inRoster() {
        // This list is for contacts outside the roster, hence false.
        return false;
    }

}
