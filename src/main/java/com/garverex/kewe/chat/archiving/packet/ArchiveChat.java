/*
 * Holds one archived conversation: the partner in with, its start time and its messages in order.
 * Sent as a request, it serializes to an empty chat element. When received, it is filled by the
 * parsers, and getTimestamp turns the secs offsets of its messages into absolute times.
 */
package com.garverex.kewe.chat.archiving.packet;

import com.garverex.kewe.chat.archiving.MessageArchivingManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jxmpp.util.XmppDateTime;

public class ArchiveChat extends IQ {
    public static final String CHAT_ELEMENT = "chat";
    private final String with;
    private final String start;
    private List<ArchiveMessage> messages = new ArrayList<>();

    public ArchiveChat(String with, String start) {
        super(CHAT_ELEMENT, MessageArchivingManager.NAMESPACE);
        this.with = with;
        this.start = start;
    }

    public ArchiveChat(String with, String start, List<ArchiveMessage> messages) {
        this(with, start);
        this.messages = messages;
    }

    public String getWith() {
        return with;
    }

    public String getStart() {
        return start;
    }

    public List<ArchiveMessage> getMessages() {
        return messages;
    }

    /**
     * Adds the running total of secs, up to and including this message, to the parsed start time.
     * Example: with start 10:00:00Z and messages with secs 0, 5 and 12, the third message gets
     * 10:00:17Z. Returns null if the message is not in this list (matched by identity) or if start
     * cannot be parsed.
     */
    public Date getTimestamp(ArchiveMessage message) {
        Date date = null;
        try {
            Date date1 = XmppDateTime.parseXEP0082Date(this.start);
            int sum = sumSecs(message);
            if (sum >= 0) {
                date = new Date(date1.getTime() + sum * 1000L);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    private int sumSecs(ArchiveMessage message) {
        int sum = 0;
        for(ArchiveMessage m : messages) {
            sum += m.getSecs();
            if (m == message) {
                return sum;
            }
        }
        // Marks the message as not found, so getTimestamp leaves the date null.
        return -1;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.setEmptyElement();
        return xml;
    }
}
