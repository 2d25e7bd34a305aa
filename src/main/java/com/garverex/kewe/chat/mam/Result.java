/*
 * Holds one archived message returned for a query: the archive id, the id of the query it answers
 * and the forwarded message. MAMManager reads the query id to route it and the forwarded message
 * to collect it.
 */
package com.garverex.kewe.chat.mam;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smackx.forward.packet.Forwarded;

public class Result implements ExtensionElement {
    public static final String ELEMENT = "result";

    private String id;
    private String queryid;
    private Forwarded forwarded;

    public Result(String id, String queryid, Forwarded forwarded) {
        this.id = id;
        this.queryid = queryid;
        this.forwarded = forwarded;
    }

    public String getId() {
        return id;
    }

    public String getQueryId() {
        return queryid;
    }

    public Forwarded getForwarded() {
        return forwarded;
    }

    /**
     * Writes the id and queryid attributes as given and nests the forwarded message's own XML
     * inside the result element.
     */
    @Override
    public CharSequence toXML() {
        return "<result " +
                "id=\"" + id + "\" " +
                "queryid=\"" + queryid + "\"" +
                ">" +
                forwarded.toXML().toString() +
                "</result>";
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
