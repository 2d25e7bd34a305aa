/*
 * Parses a list reply into an ArchiveList of conversation entries. It keeps the with and start
 * attributes of the latest chat start tag. At that chat's end tag, it adds an ArchiveChat built
 * from them with no messages. The closing list tag returns the collected entries.
 */
package com.garverex.kewe.chat.archiving.provider;

import com.garverex.kewe.chat.archiving.packet.ArchiveChat;
import com.garverex.kewe.chat.archiving.packet.ArchiveList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ArchiveListProvider extends IQProvider<ArchiveList> {
    private static final String WITH_ATTRIBUTE = "with";
    private static final String START_ATTRIBUTE = "start";

    public ArchiveListProvider() {
    }

    @Override
    public ArchiveList parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        List<ArchiveChat> items = new ArrayList<>();
        // Carried from a chat start tag to its end tag and never cleared. Each chat start tag
        // overwrites both, with null when an attribute is absent.
        String with = null;
        String start = null;

        while (true) {
            int eventType = parser.next();
            String name = parser.getName();
            switch(eventType) {
                case XmlPullParser.START_TAG:
                    switch(name) {
                        case ArchiveChat.CHAT_ELEMENT:
                            with = parser.getAttributeValue(null, WITH_ATTRIBUTE);
                            start = parser.getAttributeValue(null, START_ATTRIBUTE);
                            break;
                    }
                    break;
                case XmlPullParser.END_TAG:
                    switch(name) {
                        case ArchiveChat.CHAT_ELEMENT:
                            items.add(new ArchiveChat(with, start));
                            break;
                        case ArchiveList.LIST_ELEMENT:
                            // No other event ends the loop, so the parse returns only here.
                            return new ArchiveList(items);
                    }
            }
        }

    }
}
