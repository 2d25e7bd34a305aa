/*
 * Turns a parsed result element into a Result, reading its id and queryid attributes and taking
 * the embedded forwarded message.
 */
package com.garverex.kewe.chat.mam;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;
import org.jivesoftware.smackx.forward.packet.Forwarded;

public class ResultProvider extends EmbeddedExtensionProvider<Result> {

    @Override
    protected Result createReturnExtension(String currentElement, String currentNamespace, Map<String, String> attributeMap, List<? extends ExtensionElement> content) {
        String id = attributeMap.get("id");
        String queryid = attributeMap.get("queryid");
        // Expects at least one child element and assumes the first one is a Forwarded message.
        return new Result(id, queryid, (Forwarded) content.get(0));
    }
}
