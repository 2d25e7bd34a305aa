/*
 * Keeps one receipt manager per Smack connection and hooks two async stanza listeners onto that
 * connection when the manager is first created. One listener catches incoming messages that carry
 * a delivery receipt and hands the receipt id, the addresses and the stanza to every registered
 * ReceiptReceivedListener. The other answers incoming receipt requests by sending a receipt
 * message back, but only for messages that have a body. Listeners can be added at any time, while
 * the listener threads read the set.
 */
package com.garverex.kewe.chat;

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
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jivesoftware.smackx.receipts.ReceiptReceivedListener;

/**
 * XEP-0184 delivery receipts in place of Smack's automatic mode, which KeweChatManager turns off.
 * Every incoming message with a body that requests a receipt is answered with one, and received
 * receipts are passed to the listeners.
 */
public class KeweDeliveryReceiptManager extends Manager {

    /**
     * Keyed weakly by connection, so a manager lives only as long as its connection is referenced
     * elsewhere; access is guarded by the synchronized getInstanceFor.
     */
    private static final Map<XMPPConnection, KeweDeliveryReceiptManager> instances = new WeakHashMap<>();

    /**
     * Copy-on-write, so listener threads can iterate while another thread adds a listener; adding
     * the same listener twice keeps one entry.
     */
    private final Set<ReceiptReceivedListener> receiptReceivedListeners = new CopyOnWriteArraySet<>();

    public static synchronized KeweDeliveryReceiptManager getInstanceFor(XMPPConnection connection) {
        KeweDeliveryReceiptManager manager = instances.get(connection);
        if (manager == null) {
            manager = new KeweDeliveryReceiptManager(connection);
            instances.put(connection, manager);
        }
        return manager;
    }

    private KeweDeliveryReceiptManager(XMPPConnection connection) {
        super(connection);

        connection.addAsyncStanzaListener(new StanzaListener() {
            @Override
            public void processPacket(Stanza stanza) throws SmackException.NotConnectedException {
                // The filter admits only message stanzas that hold a receipt element, so the cast
                // and the receipt lookup both have something to work on.
                DeliveryReceipt receipt = DeliveryReceipt.from((Message) stanza);
                for (ReceiptReceivedListener listener : receiptReceivedListeners) {
                    listener.onReceiptReceived(stanza.getFrom(), stanza.getTo(), receipt.getId(), stanza);
                }
            }
        }, new AndFilter(StanzaTypeFilter.MESSAGE,
                new StanzaExtensionFilter(DeliveryReceipt.ELEMENT, DeliveryReceipt.NAMESPACE)));

        connection.addAsyncStanzaListener(new StanzaListener() {
            @Override
            public void processPacket(Stanza stanza) throws SmackException.NotConnectedException {
                Message message = (Message) stanza;
                // A message without a body, such as a chat state, gets no receipt even if it
                // carries a request.
                if (message.getBody() != null) {
                    connection().sendStanza(DeliveryReceiptManager.receiptMessageFor(message));
                }
            }
        }, new AndFilter(StanzaTypeFilter.MESSAGE,
                new StanzaExtensionFilter(DeliveryReceiptRequest.ELEMENT, DeliveryReceipt.NAMESPACE)));
    }

    public void addReceiptReceivedListener(ReceiptReceivedListener listener) {
        receiptReceivedListeners.add(listener);
    }
}
