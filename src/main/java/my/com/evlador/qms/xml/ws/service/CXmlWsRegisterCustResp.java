/*
 * Wraps a JDOM element for a customer-registration response and exposes its Status, Cust, Error
 * and embedded WsRegisterCustReq children as typed values. Each getter reads its child from the
 * element on first call and caches the result in a CNValue field. Each setter replaces that cache
 * and writes the value back into the element. A null CNValue field means the child has not been
 * read yet, while a CNValue holding null means it was read and found absent, so a missing child is
 * not searched for again. Replacing the element through setElement drops every cache so values are
 * rebuilt from the new element.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.Cust;
import app.xml.model.Error;
import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsRegisterCustResp implements XmlEntity {
    static final String NODE_NAME = "WsRegisterCustResp";

    public static String getNodeName() {
        return NODE_NAME;
    }

    /**
     * Backing DOM node; while it is null every getter returns null without filling any cache.
     */
    private Element m_Element = null;
    CNValue<CXmlWsRegisterCustReq> m_NVWsRegisterCustReq = null;
    CNValue<Integer> m_NVStatus = null;
    CNValue<Cust> m_NVCust = null;
    CNValue<Error> m_NVError = null;

    public CXmlWsRegisterCustResp() {
        setElement(new Element(NODE_NAME));
    }

    public CXmlWsRegisterCustResp(Element element) {
        setElement(element);
    }

    public Element getElement() {
        return m_Element;
    }

    /**
     * On the first call looks up the "Cust" child element and builds a Cust from it when found;
     * the wrapper is stored even when the child is missing, so a second call returns null from the
     * cache instead of searching again.
     */
    public Cust getCust() {
        if (m_Element == null) {
            return null;
        }

        if (m_NVCust != null) {
            return m_NVCust.getValue();
        }

        Element child = XmlHelper.getChildValue(m_Element, "Cust", Element.class);
        if (child != null) {
            m_NVCust = new CNValue<Cust>(new Cust(child));
        } else {
            m_NVCust = new CNValue<Cust>(null);
        }
        return m_NVCust.getValue();
    }

    public Error getError() {
        if (m_Element == null) {
            return null;
        }

        if (m_NVError != null) {
            return m_NVError.getValue();
        }

        Element child = XmlHelper.getChildValue(m_Element, "Error", Element.class);
        if (child != null) {
            m_NVError = new CNValue<Error>(new Error(child));
        } else {
            m_NVError = new CNValue<Error>(null);
        }
        return m_NVError.getValue();
    }

    /**
     * Reads the "Status" child as an Integer through XmlHelper and caches it, a null result
     * included, the same way the element-valued getters do.
     */
    public Integer getStatus() {
        if (m_Element == null) {
            return null;
        }

        if (m_NVStatus != null) {
            return m_NVStatus.getValue();
        }

        Integer a = XmlHelper.getChildValue(m_Element, "Status", Integer.class);
        m_NVStatus = new CNValue<Integer>(a);

        return a;
    }

    public CXmlWsRegisterCustReq getWsRegisterCustReq() {
        if (m_Element == null) {
            return null;
        }

        if (m_NVWsRegisterCustReq != null) {
            return m_NVWsRegisterCustReq.getValue();
        }

        // The nested request is rebuilt as a new CXmlWsRegisterCustReq around the child, so it
        // keeps its own caches separate from this object's.
        Element child = XmlHelper.getChildValue(m_Element, "WsRegisterCustReq", Element.class);
        if (child != null) {
            m_NVWsRegisterCustReq = new CNValue<CXmlWsRegisterCustReq>(new CXmlWsRegisterCustReq(child));
        } else {
            m_NVWsRegisterCustReq = new CNValue<CXmlWsRegisterCustReq>(null);
        }
        return m_NVWsRegisterCustReq.getValue();
    }

    /**
     * Reset all child value cache
     */
    public void resetAllChildren() {
        // Only the caches are cleared and the element keeps its children, so call this after
        // editing the element directly; the next getter calls then re-read it.
        m_NVWsRegisterCustReq = null;
        m_NVStatus = null;
        m_NVCust = null;
        m_NVError = null;
    }

    /**
     * The caller's wrapper becomes the cache itself and is not copied, so a later setCust(Cust)
     * calls setValue on that same object. A null wrapper only clears the cache and leaves the
     * element unchanged. A wrapper holding null passes a null child element under
     * Cust.getTagName().
     */
    public void setCust(CNValue<Cust> value) {
        m_NVCust = value;
        if (m_NVCust != null) {
            Element element = (m_NVCust.getValue() == null ? null : m_NVCust.getValue().getElement());
            XmlHelper.setChildValue(m_Element, Cust.getTagName(), element);
        }
    }

    /**
     * Set the Primitive XML DOM Val
     *
     * @param element the m_Elemenof the root node
     */
    public void setElement(Element element) {
        // Clearing first stops values cached from the previous element from being returned for the
        // new one.
        resetAllChildren();
        m_Element = element;
    }

    public void setError(CNValue<Error> value) {
        m_NVError = value;
        if (m_NVError != null) {
            Element element = (m_NVError.getValue() == null ? null : m_NVError.getValue().getElement());
            XmlHelper.setChildValue(m_Element, Error.getTagName(), element);
        }
    }

    public void setStatus(CNValue<Integer> value) {
        m_NVStatus = value;
        if (m_NVStatus != null) {
            Integer a = m_NVStatus.getValue();
            XmlHelper.setChildValue(m_Element, "Status", a);
        }
    }

    public void setWsRegisterCustReq(CNValue<CXmlWsRegisterCustReq> value) {
        m_NVWsRegisterCustReq = value;
        if (m_NVWsRegisterCustReq != null) {
            Element element = (m_NVWsRegisterCustReq.getValue() == null ? null
                    : m_NVWsRegisterCustReq.getValue().getElement());
            XmlHelper.setChildValue(m_Element, CXmlWsRegisterCustReq.getNodeName(), element);
        }
    }

    /**
     * Always makes a fresh wrapper, unlike the object setters below, which reuse the existing one.
     */
    public void setStatus(Integer status) {
        m_NVStatus = new CNValue<Integer>(status);
        setStatus(m_NVStatus);
    }

    /**
     * Reuses any cached wrapper, so a CNValue a caller earlier passed to setCust(CNValue) also
     * sees the new value; the wrapper setter then writes it into the element.
     */
    public void setCust(Cust cust) {
        if (m_NVCust == null) {
            m_NVCust = new CNValue<Cust>();
        }
        m_NVCust.setValue(cust);
        setCust(m_NVCust);
    }

    public void setError(Error error) {
        if (m_NVError == null) {
            m_NVError = new CNValue<Error>();
        }
        m_NVError.setValue(error);
        setError(m_NVError);
    }

    public void setWsRegisterCustReq(CXmlWsRegisterCustReq wsRegisterCustReq) {
        if (m_NVWsRegisterCustReq == null) {
            m_NVWsRegisterCustReq = new CNValue<CXmlWsRegisterCustReq>();
        }
        m_NVWsRegisterCustReq.setValue(wsRegisterCustReq);
        setWsRegisterCustReq(m_NVWsRegisterCustReq);
    }
}
