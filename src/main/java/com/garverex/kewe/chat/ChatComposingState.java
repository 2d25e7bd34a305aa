/*
 * A chat message subclass adding two boolean flags, outgoing and paint, both starting false.
 */
package com.garverex.kewe.chat;

import com.garverex.kewe.data.entity.ChatMessage;

public class ChatComposingState extends ChatMessage {
    public boolean outgoing;
    public boolean paint;

    public ChatComposingState() {
        outgoing = false;
        paint = false;
    }
}
