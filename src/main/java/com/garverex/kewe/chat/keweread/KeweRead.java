/*
 * Models a read-receipt extension element that carries the id of the message that was read. It
 * serializes to a self-closing element, builds instances from incoming stanzas through the nested
 * provider, and pulls a parsed instance back out of a message with from().
 */
package com.garverex.kewe.chat.keweread;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;
import org.jivesoftware.smack.util.StringUtils;

/**
 *
 * 代表消息已读的扩展元素
 */
public class KeweRead implements ExtensionElement {

    /**
     * 元素名称
     */
    public static String ELEMENT = "keweread";

    /**
     * XMPP协议中的命名空间
     */
    public static String NAMESPACE = "jabber:client";

    /**
     * Id of the message being acknowledged; stays null when the no-argument constructor is used
     * and never set.
     */
    private String id;

    /**
     * 构造器，默认构建空消息
     */
    public KeweRead() {

    }

    /**
     * 构造器，构建已读消息
     * @param id 消息的id
     */
    public KeweRead(String id) {
        this.id = id;
    }

    /**
     * 设置消息id
     *
     * @param id 消息id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 读取消息ID
     *
     * @return 消息ID
     */
    public String getId() {
        return id;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.jivesoftware.smack.packet.PacketExtension#getElementName()
     */
    public String getElementName() {
        return ELEMENT;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.jivesoftware.smack.packet.PacketExtension#getNamespace()
     */
    public String getNamespace() {
        return NAMESPACE;
    }

    public CharSequence toXML() {
        // With no id, the output is a bare element with no attributes.
        if (id == null) {
            return "<" + ELEMENT + "/>";
        }
        // The id is XML-escaped so that quotes or angle brackets in it cannot break the attribute.
        return "<" + ELEMENT + " id=\"" + StringUtils.escapeForXML(id) + "\"/>";
    }

    /**
     * Looks the extension up by element name and namespace and returns it cast to this type; the
     * cast holds only if the provider below was registered for that pair.
     */
    public static KeweRead from(Message packet) {
        return (KeweRead) packet.getExtension(ELEMENT, NAMESPACE);
    }

    /**
     * Parser hook: the embedded provider hands over the element's attributes, and only the id
     * attribute is kept.
     */
    public static class Provider extends EmbeddedExtensionProvider<KeweRead> {
        @Override
        protected KeweRead createReturnExtension(String currentElement, String currentNamespace,
                                                 Map<String, String> attributeMap, List<? extends ExtensionElement> content) {
            // A missing id attribute yields a null id, which toXML then writes as a bare element.
            return new KeweRead(attributeMap.get("id"));
        }
    }
}
