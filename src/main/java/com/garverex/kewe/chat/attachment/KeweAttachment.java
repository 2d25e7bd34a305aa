/*
 * Represents an attachment extension carried inside a chat message, written as an attachment
 * element in the kewe:attachment namespace. The type decides which other fields are written: an id
 * for image, drawing and story, a url for image_link, and the pack and sticker ids for sticker.
 * The nested Provider builds an instance back from the element's attributes, and from reads one
 * off a received Message.
 */
package com.garverex.kewe.chat.attachment;

import android.util.Log;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;
import org.jivesoftware.smack.util.StringUtils;

public class KeweAttachment implements ExtensionElement {
    public enum Type {
        image,
        drawing,
        image_link,
        sticker,
        story,
    }

    public static String ELEMENT = "attachment";
    public static String NAMESPACE = "kewe:attachment";

    private Type type;
    private int id;
    private String url;
    private int packId;
    private int stickerId;

    public KeweAttachment() {
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public void setId(int id) { this.id = id; }

    public int getId() {
        return this.id;
    }

    public void setUrl(String url) { this.url = url; }

    public String getUrl() { return this.url; }

    public void setPackId(int packId) { this.packId = packId; }

    public int getPackId() { return this.packId; }

    public void setStickerId(int stickerId) { this.stickerId = stickerId; }

    public int getStickerId() { return this.stickerId; }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    /**
     * type must be set first, because a switch on a null enum throws NullPointerException.
     * Example: a sticker with packId 3 and stickerId 7 writes <attachment xmlns="kewe:attachment"
     * type="sticker" sticker-pack-id="3" sticker-id="7" />.
     */
    @Override
    public CharSequence toXML() {
        switch(type) {
            case image:
            case drawing:
                // The constant names are already lower case, so type.name().toLowerCase() writes
                // them unchanged and the provider's valueOf can read them back.
                return "<" + KeweAttachment.ELEMENT + " xmlns=\"" + KeweAttachment.NAMESPACE + "\" type=\"" + type.name().toLowerCase() + "\" id=\"" + id + "\" />";
            case image_link:
                // The url is the only free-form string written, so it is the only value escaped
                // for XML.
                return "<" + KeweAttachment.ELEMENT + " xmlns=\"" + KeweAttachment.NAMESPACE + "\" type=\"image_link\" url=\"" + StringUtils.escapeForXML(url) + "\" />";
            case sticker:
                return "<" + KeweAttachment.ELEMENT + " xmlns=\"" + KeweAttachment.NAMESPACE + "\" type=\"" + type.name().toLowerCase() + "\" sticker-pack-id=\"" + packId + "\" sticker-id=\""+ stickerId +"\" />";
            case story:
                return "<" + KeweAttachment.ELEMENT + " xmlns=\"" + KeweAttachment.NAMESPACE + "\" type=\"" + type.name().toLowerCase() + "\" id=\"" + id + "\" />";
            default:
                return null;
        }
    }

    /**
     * Returns the attachment on the message, or null when it carries none. The cast expects the
     * extension stored under this element and namespace to be a KeweAttachment.
     */
    public static KeweAttachment from(Message message) {
        return (KeweAttachment) message.getExtension(KeweAttachment.ELEMENT, KeweAttachment.NAMESPACE);
    }

    public static class Provider extends EmbeddedExtensionProvider<KeweAttachment> {

        @Override
        protected KeweAttachment createReturnExtension(String currentElement, String currentNamespace, Map<String, String> attributeMap, List<? extends ExtensionElement> content) {
            KeweAttachment attach = new KeweAttachment();
            String typeName = attributeMap.get("type");
            if (typeName == null) {
                Log.w("KeweAttachment", "KeweAttachment.Provider: missing type");
                return null;
            }
            try {
                // Integer.parseInt throws NumberFormatException, a subclass of
                // IllegalArgumentException, so a bad number lands in the catch below.
                if (attributeMap.containsKey("sticker-pack-id")) {
                    attach.packId = Integer.parseInt(attributeMap.get("sticker-pack-id"));
                }
                if (attributeMap.containsKey("sticker-id")) {
                    attach.stickerId = Integer.parseInt(attributeMap.get("sticker-id"));
                }
                if (attributeMap.containsKey("url")) {
                    attach.url = attributeMap.get("url");
                }
                if (attributeMap.containsKey("id")) {
                    attach.id = Integer.parseInt(attributeMap.get("id"));
                }
                // valueOf is case sensitive and needs an exact constant name such as image_link.
                // Anything else throws IllegalArgumentException, and the attachment is dropped.
                attach.type = Type.valueOf(typeName);
            } catch (IllegalArgumentException e) {
                Log.w("KeweAttachment", "KeweAttachment.Provider: malformed attachment", e);
                return null;
            }
            Log.d("KeweAttachment", "KeweAttachment.Provider");
            return attach;
        }
    }
}
