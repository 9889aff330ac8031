/*
 * Defines a Smack extension element that carries one text value inside a stanza. It serializes as
 * a bodyType element in the urn:xmpp:bodyType namespace, wrapping whatever was set.
 */
package com.pj.zd.xmpp;

import org.jivesoftware.smack.packet.ExtensionElement;

public class BodyType implements ExtensionElement {

    public static final String NAMESPACE = "urn:xmpp:bodyType";
    public static final String ELEMENTNAME = "bodyType";

    private String bodyType;


    public String getBodyType() {
        return bodyType;
    }
    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    @Override
    public CharSequence toXML() {
        StringBuffer buf = new StringBuffer();
        buf.append("<").append(ELEMENTNAME).append(" xmlns=\"").append(NAMESPACE).append("\">");
        // A value that was never set is appended as the text null.
        buf.append(bodyType);
        buf.append("</" + ELEMENTNAME + ">");
        return buf.toString();
    }

    @Override
    public String getElementName() {
        // The name and namespace returned here match those written in toXML. Smack pairs an
        // extension with its stanza by that name and namespace.
        return ELEMENTNAME;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }
}
