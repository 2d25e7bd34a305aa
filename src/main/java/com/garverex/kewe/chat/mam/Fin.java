/*
 * Holds the fin element that closes a message archive query, with the query id it answers and an
 * optional result-set paging block; MAMManager matches it against its own query id to end
 * collection.
 */
package com.garverex.kewe.chat.mam;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smackx.rsm.packet.RSMSet;

public class Fin implements ExtensionElement {
    public static final String ELEMENT = "fin";

    private String queryid;
    private RSMSet set;

    public Fin(String queryid, RSMSet set) {
        this.queryid = queryid;
        this.set = set;
    }

    public String getQueryId() {
        return queryid;
    }

    public RSMSet getSet() {
        return set;
    }

    @Override
    public CharSequence toXML() {
        return "<fin " +
                "xmlns=\"urn:xmpp:mam:0\" " +
                "queryid=\"" + queryid + "\"" +
                " />";
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return MAMManager.NAMESPACE;
    }
}
