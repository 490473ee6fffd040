/*
 * Wraps a JDOM element for the response to a counter transaction-log call, holding a numeric
 * status, an error, ticket information and a nested request element. It follows the same lazy
 * pattern as the request class: each getter parses its child once into a CNValue field, where a
 * null field means "not read yet" and a CNValue holding null means "absent". Value setters wrap
 * their argument and delegate to the CNValue overloads, which update the cache and write the child
 * into the element. setElement clears all caches before switching elements.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.Error;
import app.xml.model.TicketInfo;
import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsCounterLogTransactionResp implements XmlEntity {
    static final String NODE_NAME = "WsCounterLogTransactionResp";

    public CXmlWsCounterLogTransactionResp() {
        setElement(new Element(NODE_NAME));
    }

    public CXmlWsCounterLogTransactionResp(Element element) {
        setElement(element);
    }

    /**
     * Backing element for every read and write; when null, getters return null and cache nothing.
     */
    private Element m_Element = null;

    public Element getElement() {
        return m_Element;
    }

    /**
     * Cached Status; null until the first read or set.
     */
    private CNValue<Integer> m_NVStatus = null;

    public Integer getStatus() {
        if (m_Element == null)
            return null;
        if (m_NVStatus != null)
            return m_NVStatus.getValue();
        // XmlHelper converts the Status text to an Integer, and whatever it returns, null
        // included, is cached so the conversion runs once per element.
        Integer value = XmlHelper.getChildValue(m_Element, "Status", Integer.class);
        m_NVStatus = new CNValue<Integer>(value);
        return value;
    }

    private CNValue<Error> m_NVError = null;

    public Error getError() {
        if (m_Element == null)
            return null;
        if (m_NVError != null)
            return m_NVError.getValue();
        // An absent Error child is cached as a CNValue holding null, so repeated calls skip the
        // search.
        Element childElement = XmlHelper.getChildValue(m_Element, "Error", Element.class);
        if (childElement != null)
            m_NVError = new CNValue<Error>(new Error(childElement));
        else
            m_NVError = new CNValue<Error>(null);
        return m_NVError.getValue();
    }

    /**
     * Cached nested request; the response carries a whole request element as one of its children.
     */
    private CNValue<CXmlWsCounterLogTransactionReq> m_NVWsCounterLogTransactionReq = null;

    public CXmlWsCounterLogTransactionReq getWsCounterLogTransactionReq() {
        if (m_Element == null)
            return null;
        if (m_NVWsCounterLogTransactionReq != null)
            return m_NVWsCounterLogTransactionReq.getValue();
        // This literal equals CXmlWsCounterLogTransactionReq.NODE_NAME, which the setter writes
        // under via getNodeName, so a request written by the setter is found again here.
        Element childElement =
            XmlHelper.getChildValue(m_Element, "WsCounterLogTransactionReq", Element.class);
        // The nested wrapper keeps its own caches; resetAllChildren on this object drops only the
        // reference to it.
        if (childElement != null)
            m_NVWsCounterLogTransactionReq =
                    new CNValue<CXmlWsCounterLogTransactionReq>(
                            new CXmlWsCounterLogTransactionReq(childElement));
        else
            m_NVWsCounterLogTransactionReq = new CNValue<CXmlWsCounterLogTransactionReq>(null);
        return m_NVWsCounterLogTransactionReq.getValue();
    }

    private CNValue<TicketInfo> m_NVTicketInfo = null;

    public TicketInfo getTicketInfo() {
        if (m_Element == null)
            return null;
        if (m_NVTicketInfo != null)
            return m_NVTicketInfo.getValue();
        Element childElement = XmlHelper.getChildValue(m_Element, "TicketInfo", Element.class);
        if (childElement != null)
            m_NVTicketInfo = new CNValue<TicketInfo>(new TicketInfo(childElement));
        else
            m_NVTicketInfo = new CNValue<TicketInfo>(null);
        return m_NVTicketInfo.getValue();
    }

    /**
     * Forgets all cached parts so the next getter calls re-parse from the element, which itself is
     * not changed.
     */
    public void resetAllChildren() {
        m_NVStatus = null;
        m_NVError = null;
        m_NVWsCounterLogTransactionReq = null;
        m_NVTicketInfo = null;
    }

    public static String getNodeName() {
        return NODE_NAME;
    }

    /**
     * Caches are cleared before the new element is stored so no part from the old element
     * survives.
     */
    public void setElement(Element element) {
        resetAllChildren();
        this.m_Element = element;
    }

    /**
     * A null argument only clears the cached error; otherwise the error's element, or null when
     * the wrapper is empty, is written under Error.getTagName().
     */
    public void setError(CNValue<Error> newValue) {
        m_NVError = newValue;
        if (m_NVError == null)
            return;
        Element childElement =
            (m_NVError.getValue() != null) ? m_NVError.getValue().getElement() : null;
        XmlHelper.setChildValue(m_Element, Error.getTagName(), childElement);
    }

    public void setStatus(CNValue<Integer> newValue) {
        m_NVStatus = newValue;
        if (m_NVStatus == null)
            return;
        Integer value = m_NVStatus.getValue();
        XmlHelper.setChildValue(m_Element, "Status", value);
    }

    /**
     * Builds a new wrapper on every call; for example setStatus(0) caches CNValue(0) and writes 0
     * to the Status child.
     */
    public void setStatus(Integer value) {
        m_NVStatus = new CNValue<Integer>(value);
        setStatus(m_NVStatus);
    }
    
    /**
     * Reuses the cached wrapper and sets its value in place, so a CNValue passed earlier to the
     * other overload changes as well.
     */
    public void setError(Error value) {
        if(m_NVError == null) {
            m_NVError = new CNValue<>(); 
        }
        m_NVError.setValue(value);
        setError(m_NVError);
    }

    /**
     * Null clears only the cache; otherwise the ticket's element, or null for an empty wrapper, is
     * written under TicketInfo.tagName().
     */
    public void setTicketInfo(CNValue<TicketInfo> newValue) {
        m_NVTicketInfo = newValue;
        if (m_NVTicketInfo == null)
            return;
        Element childElement =
            (m_NVTicketInfo.getValue() != null) ? m_NVTicketInfo.getValue().getElement() : null;
        XmlHelper.setChildValue(m_Element, TicketInfo.tagName(), childElement);
    }

    public void setTicketInfo(TicketInfo value) {
        if(m_NVTicketInfo == null) {
            m_NVTicketInfo = new CNValue<>(); 
        }
        m_NVTicketInfo.setValue(value);
        setTicketInfo(m_NVTicketInfo);
    }
    
    /**
     * A null argument clears only the cache; otherwise the nested request's element is written
     * under the request class's node name.
     */
    public void setWsCounterLogTransactionReq(CNValue<CXmlWsCounterLogTransactionReq> newValue) {
        m_NVWsCounterLogTransactionReq = newValue;
        if (m_NVWsCounterLogTransactionReq == null)
            return;
        Element childElement =
            (m_NVWsCounterLogTransactionReq.getValue() != null) ? m_NVWsCounterLogTransactionReq
                    .getValue().getElement() : null;
        XmlHelper.setChildValue(m_Element, CXmlWsCounterLogTransactionReq.getNodeName(),
                childElement);
    }
    
    /**
     * Changes the cached wrapper in place, as setError does, before writing the request element.
     */
    public void setWsCounterLogTransactionReq(CXmlWsCounterLogTransactionReq value) {
        if(m_NVWsCounterLogTransactionReq == null) {
            m_NVWsCounterLogTransactionReq = new CNValue<>(); 
        } 
        m_NVWsCounterLogTransactionReq.setValue(value);
        setWsCounterLogTransactionReq(m_NVWsCounterLogTransactionReq);
    }

}
