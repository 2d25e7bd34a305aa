/*
 * Builds a Smack IQ request of type set whose only child is an empty remove element in the archive
 * namespace, which can carry a participant attribute.
 */
package com.garverex.kewe.chat.removing;

import org.jivesoftware.smack.packet.IQ;

public class RemoveIQ extends IQ {

    public static final String ELEMENT = "remove";
    public static final String NAMESPACE = "kewe:archive";

    /**
     * A null participant leaves the attribute out.
     */
    private String participant;

    public RemoveIQ(String participant) {
        super(ELEMENT, NAMESPACE);
        setType(Type.set);

        this.participant = participant;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        if(participant != null)
            xml.attribute("participant", participant);
        // The attribute must be written before setEmptyElement closes the tag with "/>", which
        // gives output like <remove xmlns="kewe:archive" participant="..."/>.
        xml.setEmptyElement();
        return xml;
    }
}
