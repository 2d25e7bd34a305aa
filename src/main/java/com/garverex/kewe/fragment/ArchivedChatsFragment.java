/*
 * Reuses ChatsFragment unchanged, except that isArchived answers true.
 */
package com.garverex.kewe.fragment;

public class ArchivedChatsFragment extends ChatsFragment {

    @Override
    protected boolean isArchived() {
        return true;
    }

}
