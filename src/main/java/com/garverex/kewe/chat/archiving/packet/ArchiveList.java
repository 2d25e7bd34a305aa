/*
 * Represents both the request for stored conversations and the server's list of them. Sent, it is
 * an empty list element. In a reply, each chat entry arrives as an item that carries only with and
 * start and no messages.
 */
package com.garverex.kewe.chat.archiving.packet;

import com.garverex.kewe.chat.archiving.MessageArchivingManager;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class ArchiveList extends IQ {
    public static final String LIST_ELEMENT = "list";
    private List<ArchiveChat> items = new ArrayList<>();

    public ArchiveList() {
        super(LIST_ELEMENT, MessageArchivingManager.NAMESPACE);
    }

    /**
     * Keeps the given list itself, as built by ArchiveListProvider.
     */
    public ArchiveList(List<ArchiveChat> items) {
        this();
        this.items = items;
    }

    public List<ArchiveChat> getItems() {
        return items;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.setEmptyElement();
        return xml;
    }
}
