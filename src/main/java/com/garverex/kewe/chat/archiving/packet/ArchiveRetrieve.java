/*
 * Builds the request for one conversation's messages. It is written as an empty retrieve element
 * in the archive namespace, carrying the with and start attributes given at construction.
 * MessageArchivingManager.getCollection sends it.
 */
package com.garverex.kewe.chat.archiving.packet;

import com.garverex.kewe.chat.archiving.MessageArchivingManager;

import org.jivesoftware.smack.packet.IQ;

public class ArchiveRetrieve extends IQ {
    public static final String RETRIEVE_ELEMENT = "retrieve";
    private static final String WITH_ATTRIBUTE = "with";
    private static final String START_ATTRIBUTE = "start";

    private String with;
    private String start;

    public ArchiveRetrieve(String with, String start) {
        super(RETRIEVE_ELEMENT, MessageArchivingManager.NAMESPACE);
        this.with = with;
        this.start = start;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute(WITH_ATTRIBUTE, this.with);
        xml.attribute(START_ATTRIBUTE, this.start);
        xml.setEmptyElement();
        return xml;
    }
}
