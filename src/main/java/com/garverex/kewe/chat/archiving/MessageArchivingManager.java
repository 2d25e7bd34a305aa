/*
 * Gives each XMPP connection a single message-archiving helper that asks the server for stored
 * conversations. Creating a helper registers the list and chat IQ parsers under urn:xmpp:archive
 * and advertises that namespace through service discovery, so that replies are parsed into
 * ArchiveList and ArchiveChat objects. getCollectionList asks for the list of stored
 * conversations. getCollection then fetches the messages of one conversation, identified by its
 * with and start values, which would normally be taken from a list item.
 */
package com.garverex.kewe.chat.archiving;

import com.garverex.kewe.chat.archiving.packet.ArchiveChat;
import com.garverex.kewe.chat.archiving.packet.ArchiveList;
import com.garverex.kewe.chat.archiving.packet.ArchiveRetrieve;
import com.garverex.kewe.chat.archiving.provider.ArchiveChatProvider;
import com.garverex.kewe.chat.archiving.provider.ArchiveListProvider;

import java.util.Map;
import java.util.WeakHashMap;

import org.jivesoftware.smack.Manager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager;

public class MessageArchivingManager extends Manager {
    public static final String NAMESPACE = "urn:xmpp:archive";

    /**
     * Keyed weakly by connection, so an entry does not by itself keep a discarded connection
     * reachable.
     */
    private static Map<XMPPConnection, MessageArchivingManager> INSTANCES = new WeakHashMap<>();

    public MessageArchivingManager(XMPPConnection connection) {
        super(connection);
        // ProviderManager is static, so these registrations apply to every connection, not just
        // this one.
        ProviderManager.addIQProvider(ArchiveList.LIST_ELEMENT, NAMESPACE, new ArchiveListProvider());
        ProviderManager.addIQProvider(ArchiveChat.CHAT_ELEMENT, NAMESPACE, new ArchiveChatProvider());
        ServiceDiscoveryManager sdm = ServiceDiscoveryManager.getInstanceFor(connection);
        sdm.addFeature(NAMESPACE);
    }

    /**
     * Synchronized so that two threads asking for the same connection cannot both build and store
     * a helper.
     */
    public synchronized static MessageArchivingManager getInstanceFor(
            XMPPConnection connection) {
        MessageArchivingManager manager = INSTANCES.get(connection);
        if (manager == null) {
            manager = new MessageArchivingManager(connection);
            INSTANCES.put(connection, manager);
        }
        return manager;
    }

    /**
     * 获取所有会话列表
     * @throws XMPPException.XMPPErrorException
     * @throws SmackException.NotConnectedException
     */
    public ArchiveList getCollectionList() throws SmackException.NotConnectedException,
            XMPPException.XMPPErrorException, SmackException.NoResponseException {
        ArchiveList iq = new ArchiveList();
        // Blocks until the matching reply arrives; nextResultOrThrow throws on an error reply or
        // when no reply arrives in time.
        return connection()
                .createPacketCollectorAndSend(iq)
                .nextResultOrThrow();
    }

    /**
     * 获取会话中的消息，从指定时间开始
     * @param with jid
     * @param start time
     * @throws XMPPException.XMPPErrorException
     * @throws SmackException.NotConnectedException
     */
    public ArchiveChat getCollection(String with, String start) throws SmackException.NotConnectedException,
            XMPPException.XMPPErrorException, SmackException.NoResponseException {
        // The server answers with a chat element, which ArchiveChatProvider parses; the reply is
        // not read back as a retrieve element.
        ArchiveRetrieve iq = new ArchiveRetrieve(with, start);
        return connection()
                .createPacketCollectorAndSend(iq)
                .nextResultOrThrow();
    }
}
