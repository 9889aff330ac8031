/*
 * Defines a message extension that carries a timestamp string. Smack uses the element name and
 * namespace to identify it, and toXML writes it into a stanza.
 */
package com.pj.zd.xmpp;

import org.jivesoftware.smack.packet.ExtensionElement;

/**
 * 携带发送时间的消息扩展元素
 */
public class TimeMessage implements ExtensionElement {

    /**
     * The element name and namespace together identify this extension, and toXML writes exactly
     * these values.
     */
    public static final String NAMESPACE = "urn:xmpp:time";
    public static final String ELEMENTNAME = "time";

    private String timestamp;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public CharSequence toXML() {
        // For a timestamp of "123" this builds <time
        // xmlns="urn:xmpp:time"><timestamp>123</timestamp></time>. The value is inserted as it is,
        // and a null timestamp becomes the text "null".
        StringBuffer sb = new StringBuffer();
        sb.append("<" + ELEMENTNAME);
        sb.append(" xmlns=\"" + NAMESPACE + "\">");
        sb.append("<timestamp>").append(timestamp).append("</timestamp>");
        sb.append("</" + ELEMENTNAME + ">");
        return sb.toString();
    }

    @Override
    public String getElementName() {
        return ELEMENTNAME;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }
}
