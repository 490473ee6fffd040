/*
 * Wraps the JDOM element of a device-integrity verification request holding WsAuth credentials
 * plus DeviceId and JwsResult strings. Each getter reads its child from the element once and then
 * answers from a CNValue cache, and a cached null records that the child was missing. Setters
 * update the cache and write the value into the element. setElement clears the caches before the
 * backing node is swapped.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.schema.ws.auth.types.WsAuthCredentials;
import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsVerifyDeviceIntegrityReq implements XmlEntity {
    static final String NODE_NAME = "WsVerifyDeviceIntegrityReq";

    public static String getNodeName() {
        return NODE_NAME;
    }

    /**
     * Backing node; with a null element every getter returns null and no cache is filled.
     */
    private Element m_Element = null;
    private CNValue<WsAuthCredentials> m_NVWsAuth = null;
    private CNValue<String> m_NVDeviceId = null;
    private CNValue<String> m_NVJwsResult = null;

    public CXmlWsVerifyDeviceIntegrityReq() {
        setElement(new Element(NODE_NAME));
    }

    public CXmlWsVerifyDeviceIntegrityReq(Element element) {
        setElement(element);
    }

    public String getDeviceId() {
        if (m_Element == null) {
            return null;
        }

        if (m_NVDeviceId != null) {
            return m_NVDeviceId.getValue();
        }

        // The DeviceId text is read once; a null result is cached too, so it is not looked up
        // again until a reset or setter.
        String a = XmlHelper.getChildValue(m_Element, "DeviceId", String.class);
        m_NVDeviceId = new CNValue<String>(a);

        return a;
    }

    public Element getElement() {
        return m_Element;
    }

    public String getJwsResult() {
        if (m_Element == null) {
            return null;
        }

        if (m_NVJwsResult != null) {
            return m_NVJwsResult.getValue();
        }

        // JwsResult follows the same rule: the first read is cached whether or not the child
        // exists.
        String a = XmlHelper.getChildValue(m_Element, "JwsResult", String.class);
        m_NVJwsResult = new CNValue<String>(a);

        return a;
    }

    public WsAuthCredentials getWsAuth() {
        if (m_Element == null) {
            return null;
        }

        if (m_NVWsAuth != null) {
            return m_NVWsAuth.getValue();
        }

        // When the "WsAuth" child exists it becomes a WsAuthCredentials built from that element;
        // otherwise a null is cached.
        Element child = XmlHelper.getChildValue(m_Element, "WsAuth", Element.class);
        if (child != null) {
            m_NVWsAuth = new CNValue<WsAuthCredentials>(new WsAuthCredentials(child));
        } else {
            m_NVWsAuth = new CNValue<WsAuthCredentials>(null);
        }
        return m_NVWsAuth.getValue();
    }

    /**
     * Reset all child value cache
     */
    public void resetAllChildren() {
        // Only the caches go; the element and its children stay, and later getters re-read them.
        m_NVWsAuth = null;
        m_NVDeviceId = null;
        m_NVJwsResult = null;
    }

    /**
     * Passing a null wrapper drops the cache without changing the element; any non-null wrapper
     * writes its value, even null, under "DeviceId".
     */
    public void setDeviceId(CNValue<String> value) {
        m_NVDeviceId = value;
        if (m_NVDeviceId != null) {
            String a = m_NVDeviceId.getValue();
            XmlHelper.setChildValue(m_Element, "DeviceId", a);
        }
    }

    /**
     * Set the Primitive XML DOM Val
     *
     * @param element the m_Elemenof the root node
     */
    public void setElement(Element element) {
        // Resetting before the swap keeps cached values from the previous element out of reads of
        // the new one.
        resetAllChildren();
        m_Element = element;
    }

    public void setJwsResult(CNValue<String> value) {
        m_NVJwsResult = value;
        if (m_NVJwsResult != null) {
            String a = m_NVJwsResult.getValue();
            XmlHelper.setChildValue(m_Element, "JwsResult", a);
        }
    }

    public void setWsAuth(CNValue<WsAuthCredentials> value) {
        m_NVWsAuth = value;
        if (m_NVWsAuth != null) {
            Element element = (m_NVWsAuth.getValue() == null ? null : m_NVWsAuth.getValue().getElement());
            XmlHelper.setChildValue(m_Element, WsAuthCredentials.getTagName(), element);
        }
    }

    /**
     * Builds a new wrapper per call, so no earlier wrapper is changed.
     */
    public void setDeviceId(String deviceId) {
        m_NVDeviceId = new CNValue<String>(deviceId);
        setDeviceId(m_NVDeviceId);
    }

    public void setJwsResult(String jwsResult) {
        m_NVJwsResult = new CNValue<String>(jwsResult);
        setJwsResult(m_NVJwsResult);
    }

    /**
     * Updates the existing wrapper in place when one is cached, which changes any CNValue a caller
     * earlier passed to setWsAuth(CNValue).
     */
    public void setWsAuth(WsAuthCredentials wsAuth) {
        if (m_NVWsAuth == null) {
            m_NVWsAuth = new CNValue<WsAuthCredentials>();
        }
        m_NVWsAuth.setValue(wsAuth);
        setWsAuth(m_NVWsAuth);
    }

}
