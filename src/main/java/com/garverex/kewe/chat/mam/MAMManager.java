/*
 * Runs message archive queries on one connection and collects the archived messages returned for
 * them. getInstanceFor keeps one manager per connection, and construction registers the result and
 * fin parsers and advertises the namespace. query() tags the outgoing IQ with a random query id,
 * then gathers matching result stanzas in order until a matching fin arrives or the wait returns
 * nothing. The collector and the cancel flag are shared with stop(), which can end a running query
 * from another thread.
 */
package com.garverex.kewe.chat.mam;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jivesoftware.smack.Manager;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager;
import org.jivesoftware.smackx.forward.packet.Forwarded;

public class MAMManager extends Manager {
    public static final String NAMESPACE = "urn:xmpp:mam:0";

    private static Map<XMPPConnection, MAMManager> INSTANCES = new WeakHashMap<>();

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Collector of the query in progress; it is set only while query() runs and reset to null in
     * its finally block, and stop() reads it.
     */
    private PacketCollector mCollector;
    /**
     * Set by stop() and checked after each received stanza, so a cancelled query ends at the next
     * stanza it sees.
     */
    private AtomicBoolean mCancelled = new AtomicBoolean(false);

    /**
     * Retrieves a {@link MAMManager} instance to represent MAM settings for
     * a specified connection.
     *
     * @param connection the connection to represent MAM capabilities.
     */
    public synchronized static MAMManager getInstanceFor( XMPPConnection connection ) {
        MAMManager mam = INSTANCES.get( connection );
        if (mam == null) {
            mam = new MAMManager( connection );
            INSTANCES.put( connection, mam );
        }
        return mam;
    }

    public MAMManager( XMPPConnection connection ) {
        super( connection );

        // Without these parsers, result and fin children would not be parsed into Result and Fin,
        // and the filter's instanceof checks would reject them.
        ProviderManager.addExtensionProvider( "result", NAMESPACE, new ResultProvider() );
        ProviderManager.addExtensionProvider( "fin", NAMESPACE, new FinProvider() );

        // Advertises archive support in this client's service discovery features.
        ServiceDiscoveryManager sdm = ServiceDiscoveryManager.getInstanceFor(connection);
        sdm.addFeature(NAMESPACE);
    }

    public class InvalidResponseException extends Exception {
    }

    public interface ResultListener {
        void onResult(Forwarded forwarded);
        void onFin(Fin fin);
    }

    /**
     * Blocks until the query finishes and returns the forwarded messages in arrival order; the
     * listener, if any, also receives each one as it arrives, followed by the fin.
     */
    public List<Forwarded> query( Query query, ResultListener listener )
            throws SmackException.NotConnectedException, InvalidResponseException
    {
        List<Forwarded> result = new ArrayList<>();
        // Clears any cancel left over from a previous stop() so that the new query is not ended at
        // once.
        mCancelled.set(false);

        // Random id that ties replies to this query; for example, a random value of 255 gives
        // "qff", while a negative value gives 16 hex digits.
        final String queryId = "q" + Long.toHexString(RANDOM.nextLong());
        query.setQueryId(queryId);
        final String queryStanzaId = query.getStanzaId();

        // The collector is created before the query is sent so that replies arriving quickly are
        // not lost.
        mCollector = connection().createPacketCollector(new StanzaFilter() {
            @Override
            public boolean accept(Stanza packet) {
                if (!isFromOwnArchive(packet)) {
                    return false;
                }
                ExtensionElement r = packet.getExtension(Result.ELEMENT, NAMESPACE);
                if (r instanceof Result && queryId.equals(((Result) r).getQueryId())) {
                    return true;
                }
                ExtensionElement f = packet.getExtension(Fin.ELEMENT, NAMESPACE);
                if (f instanceof Fin) {
                    String finQueryId = ((Fin) f).getQueryId();
                    // A fin that carries its own query id must match ours exactly.
                    if (finQueryId != null) {
                        return queryId.equals(finQueryId);
                    }
                    // A fin without a query id is accepted only when its stanza id equals the id
                    // of the sent query IQ.
                    return queryStanzaId != null && queryStanzaId.equals(packet.getStanzaId());
                }
                return false;
            }
        });

        Stanza packet;

        try {
            connection().sendStanza(query);

            // A null result from the collector ends the loop, and the check after the loop then
            // raises InvalidResponseException.
            while ((packet = mCollector.nextResult()) != null) {
                Result r = (Result) packet.getExtension(Result.ELEMENT, NAMESPACE);
                if (r != null) {
                    Forwarded forwarded = r.getForwarded();
                    result.add(forwarded);

                    if (listener != null) {
                        listener.onResult(forwarded);
                    }
                }
                Fin fin = (Fin) packet.getExtension(Fin.ELEMENT, NAMESPACE);
                // When stop() was called, onFin is passed a null fin, and any results gathered up
                // to that point are still returned.
                if (fin != null || mCancelled.get()) {
                    if (listener != null) {
                        listener.onFin(fin);
                    }
                    break;
                }
            }
            if (packet == null) {
                throw new InvalidResponseException();
            }
        } finally {
            // Cancelling here removes the collector from the connection whether the loop ended
            // normally or threw.
            mCollector.cancel();
            mCollector = null;
        }

        return result;
    }

    /**
     * Accepts stanzas with no sender, and stanzas whose sender equals this account's bare JID,
     * compared ignoring case; for example "user@host/phone" becomes "user@host".
     */
    private boolean isFromOwnArchive(Stanza packet) {
        String from = packet.getFrom();
        if (from == null) {
            return true;
        }
        String user = connection().getUser();
        if (user == null) {
            // Before login there is no user to compare with, so stanzas that name a sender are
            // rejected.
            return false;
        }
        int slash = user.indexOf('/');
        String bareJid = slash >= 0 ? user.substring(0, slash) : user;
        return from.equalsIgnoreCase(bareJid);
    }

    /**
     * Has an effect only while a query is running; it sets the cancel flag first and then cancels
     * the collector.
     */
    public synchronized void stop() {
        PacketCollector collector = mCollector;
        if (collector != null) {
            mCancelled.set(true);
            collector.cancel();
        }
    }
}
