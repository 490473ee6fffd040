/*
 * Wraps a JDOM element for a request holding auth credentials and an EncryptedStr text child.
 * Getters read each child once and cache it in a CNValue field, where a null field means "not read
 * yet" and a CNValue holding null means "absent". Setters update the cache and write the child
 * back, and setElement clears both caches.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;
import app.xml.model.schema.ws.auth.types.WsAuthCredentials;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsDecryptQmsInfoReq implements XmlEntity {
    static final String NODE_NAME = "WsDecryptQmsInfoReq";

    public CXmlWsDecryptQmsInfoReq() {
        setElement(new Element(NODE_NAME));
    }

    public CXmlWsDecryptQmsInfoReq(Element element) {
        setElement(element);
    }

    /**
     * Backing element; getters return null without caching while it is null.
     */
    private Element m_Element = null;

    public Element getElement() {
        return m_Element;
    }

    private CNValue<WsAuthCredentials> m_NVWsAuth = null;

    public WsAuthCredentials getWsAuth() {
        if (m_Element == null)
            return null;
        // Once cached, the value is returned even if the element was edited directly, until
        // resetAllChildren or setElement runs.
        if (m_NVWsAuth != null)
            return m_NVWsAuth.getValue();
        Element childElement = XmlHelper.getChildValue(m_Element, "WsAuth", Element.class);
        if (childElement != null)
            m_NVWsAuth = new CNValue<WsAuthCredentials>(
                    new WsAuthCredentials(childElement));
        else
            m_NVWsAuth = new CNValue<WsAuthCredentials>(null);
        return m_NVWsAuth.getValue();
    }

    private CNValue<String> m_NVEncryptedStr = null;

    public String getEncryptedStr() {
        if (m_Element == null)
            return null;
        if (m_NVEncryptedStr != null)
            return m_NVEncryptedStr.getValue();
        // The EncryptedStr text is cached as returned, null included, and is not interpreted in
        // any way here.
        String value = XmlHelper.getChildValue(m_Element, "EncryptedStr", String.class);
        m_NVEncryptedStr = new CNValue<String>(value);
        return value;
    }

    /**
     * Clears both caches so the next getter calls re-read from the element.
     */
    public void resetAllChildren() {
        m_NVWsAuth = null;
        m_NVEncryptedStr = null;
    }

    public static String getNodeName() {
        return NODE_NAME;
    }

    public void setElement(Element element) {
        resetAllChildren();
        this.m_Element = element;
    }

    /**
     * A null argument clears only the cache and leaves the element unchanged; otherwise the
     * wrapped string, possibly null, is written to EncryptedStr.
     */
    public void setEncryptedStr(CNValue<String> newValue) {
        m_NVEncryptedStr = newValue;
        if (m_NVEncryptedStr == null)
            return;
        String value = m_NVEncryptedStr.getValue(); 
        XmlHelper.setChildValue(m_Element, "EncryptedStr", value);
    }

    /**
     * Always creates a fresh wrapper, so no earlier CNValue is altered.
     */
    public void setEncryptedStr(String value) {
        m_NVEncryptedStr = new CNValue<String>(value);
        setEncryptedStr(m_NVEncryptedStr);
    }

    public void setWsAuth(CNValue<WsAuthCredentials> newValue) {
        m_NVWsAuth = newValue;
        if (m_NVWsAuth == null)
            return;
        Element childElement =
            (m_NVWsAuth.getValue() != null) ? m_NVWsAuth.getValue().getElement() : null;
        XmlHelper.setChildValue(m_Element, WsAuthCredentials.getTagName(), childElement);
    }

    /**
     * Reuses the cached wrapper and sets its value in place, so a CNValue passed earlier to the
     * other overload also changes.
     */
    public void setWsAuth(WsAuthCredentials value) {
        if(m_NVWsAuth == null) {
            m_NVWsAuth = new CNValue<>(); 
        }
        m_NVWsAuth.setValue(value);
        setWsAuth(m_NVWsAuth);
    }
}
