/*
 * Builds the archive query IQ of type set with an empty query element, adding a queryid attribute
 * once MAMManager assigns one.
 */
package com.garverex.kewe.chat.mam;

import org.jivesoftware.smack.packet.IQ;

public class Query extends IQ {

    public static final String QUERY_ELEMENT = "query";

    private String queryid;

    public Query() {
        super(QUERY_ELEMENT, MAMManager.NAMESPACE);
        this.setType(Type.set);
    }

    public void setQueryId(String queryId) {
        this.queryid = queryId;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // The queryid attribute is written only after setQueryId was called with a non-null value.
        if (queryid != null) {
            xml.attribute("queryid", queryid);
        }

        // The query has no children, so it is written as a self-closing element.
        xml.setEmptyElement();

        return xml;
    }
}
