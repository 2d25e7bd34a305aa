/*
 * Holds one archived message: incoming is true when it came from a from element, secs is the raw
 * offset as read, and body is the text.
 */
package com.garverex.kewe.chat.archiving.packet;

public class ArchiveMessage {
    private boolean incoming;
    private int secs;
    private String body;

    public ArchiveMessage(boolean incoming, int secs, String body) {
        this.incoming = incoming;
        this.secs = secs;
        this.body = body;
    }

    public boolean isIncoming() {
        return incoming;
    }

    public int getSecs() {
        return secs;
    }

    public String getBody() {
        return body;
    }
}
