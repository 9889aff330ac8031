/*
 * Smack extension element that writes a doctor id as a doctor element in the urn:xmpp:doctor
 * namespace with one doctorid child, the shape ConnectionManager reads back from incoming
 * messages.
 */
package com.pj.zd.xmpp;

import org.jivesoftware.smack.packet.ExtensionElement;

/**
 * 携带医生id的消息扩展元素
 */
public class DoctorMessage implements ExtensionElement{
    //自定义一个扩展元素的命名空间
    public static final String NAMESPACE  = "urn:xmpp:doctor";
    //扩展标签名称
    public static final String ELEMENTNAME = "doctor";
    private String doctorid;
    public String getDoctorid() {
        return doctorid;
    }
    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
    }
    //我们通过该方法来配置扩展
    @Override
    public CharSequence toXML() {
        StringBuffer sb=new StringBuffer() ;
        sb.append("<"+ELEMENTNAME+"") ;
        sb.append(" xmlns=\"" + NAMESPACE + "\">");
        // A null id is written as the text null, since StringBuffer.append turns a null String
        // into that word.
        sb.append("<doctorid>").append(doctorid).append("</doctorid>") ;
        sb.append("</"+ELEMENTNAME+">") ;
        return sb.toString();
    }
    //扩展元素的标签名
    @Override
    public String getElementName() {
        return ELEMENTNAME;
    }
    //扩展元素的命名空间
    @Override
    public String getNamespace() {
        return NAMESPACE;
    }
}
