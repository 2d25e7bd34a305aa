/*
 * Turns a parsed fin element into a Fin, taking the queryid attribute and the first child element
 * as the paging set.
 */
package com.garverex.kewe.chat.mam;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;
import org.jivesoftware.smackx.rsm.packet.RSMSet;

public class FinProvider extends EmbeddedExtensionProvider<Fin> {
    @Override
    protected Fin createReturnExtension(String currentElement, String currentNamespace, Map<String, String> attributeMap, List<? extends ExtensionElement> content) {
        String queryId = attributeMap.get("queryid");
        // With no child elements the set is null; otherwise the first child is assumed to be an
        // RSMSet and is cast to it.
        RSMSet set = (content.size() > 0) ? (RSMSet) content.get(0) : null;
        return new Fin(queryId, set);
    }
}
