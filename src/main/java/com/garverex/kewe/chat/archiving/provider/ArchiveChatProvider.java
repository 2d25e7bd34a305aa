/*
 * Parses a chat reply into an ArchiveChat. It reads with and start from the chat tag the parser is
 * positioned on, then walks the events that follow. Each from or to tag sets the secs offset and
 * the direction for the text after it, and the loop returns once it reaches the closing chat tag.
 */
package com.garverex.kewe.chat.archiving.provider;

import com.garverex.kewe.chat.archiving.packet.ArchiveChat;
import com.garverex.kewe.chat.archiving.packet.ArchiveMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ArchiveChatProvider extends IQProvider<ArchiveChat> {
    private static final String WITH_ATTRIBUTE = "with";
    private static final String START_ATTRIBUTE = "start";
    private static final String TO_ELEMENT = "to";
    private static final String FROM_ELEMENT = "from";
    private static final String SECS_ATTRIBUTE = "secs";
    private static final String BODY_ELEMENT = "body";

    public ArchiveChatProvider() {
    }

    @Override
    public ArchiveChat parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        List<ArchiveMessage> messages = new ArrayList<>();
        String with = parser.getAttributeValue(null, WITH_ATTRIBUTE);
        String start = parser.getAttributeValue(null, START_ATTRIBUTE);
        // The chat gets the same list object that messages are added to below, so it sees them
        // without being rebuilt.
        ArchiveChat chat = new ArchiveChat(with, start, messages);
        boolean incoming = false;
        int secs = 0;

        while (true) {
            int eventType = parser.next();
            // getName is null for text events; name is only used under START_TAG and END_TAG,
            // where it is set.
            String name = parser.getName();
            switch(eventType) {
                case XmlPullParser.START_TAG:
                    switch(name) {
                        case FROM_ELEMENT:
                            // A from or to tag without a secs attribute, or with a non-numeric
                            // one, throws NumberFormatException and ends the parse.
                            secs = Integer.valueOf(parser.getAttributeValue(null, SECS_ATTRIBUTE)).intValue();
                            incoming = true;
                            break;
                        case TO_ELEMENT:
                            secs = Integer.valueOf(parser.getAttributeValue(null, SECS_ATTRIBUTE)).intValue();
                            incoming = false;
                            break;
                    }
                    break;
                case XmlPullParser.TEXT:
                    // Every text event that is not whitespace only becomes a message tagged with the
                    // most recent from or to values.
                    if (!parser.isWhitespace()) {
                        messages.add(new ArchiveMessage(incoming, secs, parser.getText()));
                    }
                    break;
                // Any other end tag, such as body, from or to, is passed over and the loop goes
                // on.
                case XmlPullParser.END_TAG:
                    if (name.equals(ArchiveChat.CHAT_ELEMENT)) {
                        return chat;
                    }
            }
        }

    }
}
