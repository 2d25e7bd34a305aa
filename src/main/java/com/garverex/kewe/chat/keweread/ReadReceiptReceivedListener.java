package com.garverex.kewe.chat.keweread;

import org.jivesoftware.smack.packet.Stanza;

/**
 *
  * The KeweReadManager consumes all seen requests and fires this listener.Listeners are notified when a message with a Kewe Read extension
 * is received, that means, that a remote users has confirmed, that he read the message we sent.
 *
 */
public interface ReadReceiptReceivedListener {

    /**
     * id is the keweread id attribute, null when absent; packet is the whole received message.
     */
    void onReceiptReceived(String from, String to, String id, Stanza packet);
}
