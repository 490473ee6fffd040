/*
 * Wraps the JDOM element of a customer-update response holding a Status code, an ErrorList, a
 * TicketInfo and a copy of the WsUpdateCustReq request. Each getter parses its child once from the
 * element and caches it in a CNValue field, and a CNValue holding null marks a child that was
 * looked for and not found. The setter pairs work in two layers: the CNValue form stores the
 * wrapper and writes its content into the element, and the plain-value form fills or creates the
 * wrapper and then delegates to the CNValue form. setElement clears every cache so reads follow
 * the new node.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.ErrorList;
import app.xml.model.TicketInfo;
import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsUpdateCustResp implements XmlEntity {
    static final String NODE_NAME = "WsUpdateCustResp";

    public static String getNodeName() {
        return NODE_NAME;
    }

    /**
     * Null only if a caller passes null to the element constructor or setElement; the getters then
     * return null.
     */
    private Element m_Element = null;
    private CNValue<CXmlWsUpdateCustReq> m_NVWsUpdateCustReq = null;
    private CNValue<Integer> m_NVStatus = null;
    private CNValue<ErrorList> m_NVErrorList = null;
    private CNValue<TicketInfo> m_NVTicketInfo = null;

    public CXmlWsUpdateCustResp() {
        setElement(new Element(NODE_NAME));
    }

    public CXmlWsUpdateCustResp(Element element) {
        setElement(element);
    }

    public Element getElement() {
        return m_Element;
    }

    public ErrorList getErrorList() {
        if (m_Element == null) {
            return null;
        }

        if (m_NVErrorList != null) {
            return m_NVErrorList.getValue();
        }

        // If "ErrorList" is absent the cache still gets a wrapper holding null, so every later
        // call returns null until a setter or reset changes it.
        Element child = XmlHelper.getChildValue(m_Element, "ErrorList", Element.class);
        if (child != null) {
            m_NVErrorList = new CNValue<ErrorList>(new ErrorList(child));
        } else {
            m_NVErrorList = new CNValue<ErrorList>(null);
        }
        return m_NVErrorList.getValue();
    }

    public Integer getStatus() {
        if (m_Element == null) {
            return null;
        }

        if (m_NVStatus != null) {
            return m_NVStatus.getValue();
        }

        // The Integer conversion of the "Status" text is left to XmlHelper; its result, null or
        // not, becomes the cached value.
        Integer a = XmlHelper.getChildValue(m_Element, "Status", Integer.class);
        m_NVStatus = new CNValue<Integer>(a);

        return a;
    }

    public TicketInfo getTicketInfo() {
        if (m_Element == null) {
            return null;
        }

        if (m_NVTicketInfo != null) {
            return m_NVTicketInfo.getValue();
        }

        Element child = XmlHelper.getChildValue(m_Element, "TicketInfo", Element.class);
        if (child != null) {
            m_NVTicketInfo = new CNValue<TicketInfo>(new TicketInfo(child));
        } else {
            m_NVTicketInfo = new CNValue<TicketInfo>(null);
        }
        return m_NVTicketInfo.getValue();
    }

    public CXmlWsUpdateCustReq getWsUpdateCustReq() {
        if (m_Element == null) {
            return null;
        }

        if (m_NVWsUpdateCustReq != null) {
            return m_NVWsUpdateCustReq.getValue();
        }

        // The embedded request is looked up by "WsUpdateCustReq", the same name
        // CXmlWsUpdateCustReq.getNodeName() returns, so a request written by setWsUpdateCustReq is
        // found again here.
        Element child = XmlHelper.getChildValue(m_Element, "WsUpdateCustReq", Element.class);
        if (child != null) {
            m_NVWsUpdateCustReq = new CNValue<CXmlWsUpdateCustReq>(new CXmlWsUpdateCustReq(child));
        } else {
            m_NVWsUpdateCustReq = new CNValue<CXmlWsUpdateCustReq>(null);
        }
        return m_NVWsUpdateCustReq.getValue();
    }

    /**
     * Reset all child value cache
     */
    public void resetAllChildren() {
        // Discards the parsed children only; the XML tree keeps them and the getters rebuild each
        // one on its next call.
        m_NVWsUpdateCustReq = null;
        m_NVStatus = null;
        m_NVErrorList = null;
        m_NVTicketInfo = null;
    }

    /**
     * Set the Primitive XML DOM Val
     *
     * @param element the m_Elemenof the root node
     */
    public void setElement(Element element) {
        // Without the reset, getters would keep returning children parsed from the element that
        // was replaced.
        resetAllChildren();
        m_Element = element;
    }

    /**
     * A null wrapper just clears the cache so the next getErrorList re-reads the element; a
     * wrapper holding null hands a null element to XmlHelper under ErrorList.getTagName().
     */
    public void setErrorList(CNValue<ErrorList> value) {
        m_NVErrorList = value;
        if (m_NVErrorList != null) {
            Element element = (m_NVErrorList.getValue() == null ? null : m_NVErrorList.getValue().getElement());
            XmlHelper.setChildValue(m_Element, ErrorList.getTagName(), element);
        }
    }

    public void setStatus(CNValue<Integer> value) {
        m_NVStatus = value;
        if (m_NVStatus != null) {
            Integer a = m_NVStatus.getValue();
            XmlHelper.setChildValue(m_Element, "Status", a);
        }
    }

    public void setTicketInfo(CNValue<TicketInfo> value) {
        m_NVTicketInfo = value;
        if (m_NVTicketInfo != null) {
            Element element = (m_NVTicketInfo.getValue() == null ? null : m_NVTicketInfo.getValue().getElement());
            XmlHelper.setChildValue(m_Element, TicketInfo.tagName(), element);
        }
    }

    public void setWsUpdateCustReq(CNValue<CXmlWsUpdateCustReq> value) {
        m_NVWsUpdateCustReq = value;
        if (m_NVWsUpdateCustReq != null) {
            // The nested request's own element is what gets written, so later edits made through
            // that request object go to the element placed here.
            Element element = (m_NVWsUpdateCustReq.getValue() == null ? null : m_NVWsUpdateCustReq
                    .getValue().getElement());
            XmlHelper.setChildValue(m_Element, CXmlWsUpdateCustReq.getNodeName(), element);
        }
    }

    /**
     * Wraps the Integer in a new CNValue each time and writes it through the wrapper setter.
     */
    public void setStatus(Integer status) {
        m_NVStatus = new CNValue<Integer>(status);
        setStatus(m_NVStatus);
    }

    /**
     * Reuses the cached wrapper when present, so a CNValue given earlier to setErrorList(CNValue)
     * is updated in place rather than replaced.
     */
    public void setErrorList(ErrorList errorList) {
        if (m_NVErrorList == null) {
            m_NVErrorList = new CNValue<ErrorList>();
        }
        m_NVErrorList.setValue(errorList);
        setErrorList(m_NVErrorList);
    }

    public void setTicketInfo(TicketInfo ticketInfo) {
        if (m_NVTicketInfo == null) {
            m_NVTicketInfo = new CNValue<TicketInfo>();
        }
        m_NVTicketInfo.setValue(ticketInfo);
        setTicketInfo(m_NVTicketInfo);
    }

    public void setWsUpdateCustReq(CXmlWsUpdateCustReq wsUpdateCustReq) {
        if (m_NVWsUpdateCustReq == null) {
            m_NVWsUpdateCustReq = new CNValue<CXmlWsUpdateCustReq>();
        }
        m_NVWsUpdateCustReq.setValue(wsUpdateCustReq);
        setWsUpdateCustReq(m_NVWsUpdateCustReq);
    }
}
