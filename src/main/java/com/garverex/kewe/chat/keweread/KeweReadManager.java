package com.garverex.kewe.chat.keweread;

import android.util.Log;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jivesoftware.smack.Manager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaExtensionFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;

/**
 *
 * 处理已读回执消息的管理器
 *
 */
public class KeweReadManager extends Manager {

    private final Set<ReadReceiptReceivedListener> receiptReceivedListeners = new CopyOnWriteArraySet<>();

    /**
     * Weak keys let a dropped connection and its manager be collected; read and written only under
     * the class lock in getInstanceFor.
     */
    private static Map<XMPPConnection, KeweReadManager> instances = new WeakHashMap<>();

    /**
     * One manager per connection, so each connection gets one stanza listener.
     */
    public static synchronized KeweReadManager getInstanceFor(XMPPConnection connection) {
        KeweReadManager receiptManager = instances.get(connection);

        if (receiptManager == null) {
            receiptManager = new KeweReadManager(connection);
            instances.put(connection, receiptManager);
        }

        return receiptManager;
    }

    public KeweReadManager(XMPPConnection connection) {
        super(connection);

        // Registration is global in ProviderManager and must precede incoming receipts, or from()
        // would not see a KeweRead.
        ProviderManager.addExtensionProvider(KeweRead.ELEMENT, KeweRead.NAMESPACE, new KeweRead.Provider());

        /*
         * register listener for incoming receipts and invoke the receiptReceived
         * method on all listeners
         */
        connection.addAsyncStanzaListener(new StanzaListener() {
            // The filter passes only message stanzas carrying the keweread extension, so the cast
            // holds and keweRead is not null here.
            public void processPacket(Stanza stanza) throws SmackException.NotConnectedException {
                KeweRead keweRead = KeweRead.from((Message) stanza);
                Log.d("KeweReadManager","processPacket "+keweRead.getElementName()+"|"+keweRead.toXML()+"|"+keweRead.getId());
                // Copy-on-write set, so listeners can be added or removed during dispatch without
                // ConcurrentModificationException; each dispatch iterates over a snapshot.
                for (ReadReceiptReceivedListener listener : receiptReceivedListeners) {
                    listener.onReceiptReceived(stanza.getFrom(), stanza.getTo(), keweRead.getId(),stanza);
                }

            }
        }, new AndFilter(StanzaTypeFilter.MESSAGE, new StanzaExtensionFilter(KeweRead.ELEMENT,
                KeweRead.NAMESPACE)));
    }

    /**
     * Adds a ReadReceiptReceiverListener that is fired whenever a Kewe Read
     * receipt was received from a contact, meaning the contact comfirmed that he
     * read our message.
     *
     * @param listener the listener that should be added
     */
    public void addReadReceiptReceivedListener(ReadReceiptReceivedListener listener) {
        receiptReceivedListeners.add(listener);
    }

    /**
     * Removes a ReadReceiptReceiverListener that is fired whenever a Kewe Read
     * receipt was received from a contact, meaning the contact comfirmed that he
     * read our message.
     *
     * @param listener the listener that should be removed
     */
    public void removeReadReceiptReceivedListener(ReadReceiptReceivedListener listener) {
        receiptReceivedListeners.remove(listener);
    }

}
