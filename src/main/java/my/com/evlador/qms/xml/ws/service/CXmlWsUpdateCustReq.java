/*
 * Wraps the JDOM element of a customer-update request that carries WsAuth credentials, a Cust, a
 * TicketInfo and a BranchCode string. Getters read each child lazily from the element and keep the
 * result in a CNValue cache. A null cache means "not read yet", and a cache holding null means the
 * child was absent. Setters store the value in that cache and write it into the element, and
 * setElement discards all caches when the backing node changes. CXmlWsUpdateCustResp embeds this
 * class as a nested child.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.schema.ws.auth.types.WsAuthCredentials;
import app.xml.model.Cust;
import app.xml.model.TicketInfo;
import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsUpdateCustReq implements XmlEntity {
    static final String NODE_NAME = "WsUpdateCustReq";

    public static String getNodeName() {
        return NODE_NAME;
    }

    private Element m_Element = null;
    private CNValue<WsAuthCredentials> m_NVWsAuth = null;
    private CNValue<Cust> m_NVCust = null;
    private CNValue<TicketInfo> m_NVTicketInfo = null;
    private CNValue<String> m_NVBranchCode = null;

    public CXmlWsUpdateCustReq() {
        setElement(new Element(NODE_NAME));
    }

    public CXmlWsUpdateCustReq(Element element) {
        setElement(element);
    }

    public Element getElement() {
        return m_Element;
    }

    public String getBranchCode() {
        if (m_Element == null) {
            return null;
        }

        if (m_NVBranchCode != null) {
            return m_NVBranchCode.getValue();
        }

        // A missing BranchCode is cached as a CNValue holding null, so later calls return null
        // without another lookup.
        String a = XmlHelper.getChildValue(m_Element, "BranchCode", String.class);
        m_NVBranchCode = new CNValue<String>(a);

        return a;
    }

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

    public WsAuthCredentials getWsAuth() {
        if (m_Element == null) {
            return null;
        }

        if (m_NVWsAuth != null) {
            return m_NVWsAuth.getValue();
        }

        // The "WsAuth" child, when present, is turned into a WsAuthCredentials object built from
        // that element and then cached.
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
        // Clears only the cached values, not the element's children; the next getter call reads
        // fresh from the element.
        m_NVWsAuth = null;
        m_NVCust = null;
        m_NVTicketInfo = null;
        m_NVBranchCode = null;
    }

    /**
     * A null wrapper clears the cache but leaves any BranchCode child in the element as it was; a
     * non-null wrapper always writes its value, even null.
     */
    public void setBranchCode(CNValue<String> value) {
        m_NVBranchCode = value;
        if (m_NVBranchCode != null) {
            String a = m_NVBranchCode.getValue();
            XmlHelper.setChildValue(m_Element, "BranchCode", a);
        }
    }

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
        // Reset before switching elements so no cached child of the old element leaks into reads
        // of the new one.
        resetAllChildren();
        m_Element = element;
    }

    public void setTicketInfo(CNValue<TicketInfo> value) {
        m_NVTicketInfo = value;
        if (m_NVTicketInfo != null) {
            Element element = (m_NVTicketInfo.getValue() == null ? null : m_NVTicketInfo.getValue().getElement());
            // The tag comes from TicketInfo.tagName(), while getTicketInfo looks up the literal
            // "TicketInfo".
            XmlHelper.setChildValue(m_Element, TicketInfo.tagName(), element);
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
     * Replaces the cache with a new wrapper each time instead of mutating the old one, so a
     * wrapper the caller passed in earlier is left untouched.
     */
    public void setBranchCode(String branchCode) {
        m_NVBranchCode = new CNValue<String>(branchCode);
        setBranchCode(m_NVBranchCode);
    }

    /**
     * Mutates the existing wrapper when one is cached, which may be a CNValue the caller supplied
     * through setCust(CNValue); that object's value changes too.
     */
    public void setCust(Cust cust) {
        if (m_NVCust == null) {
            m_NVCust = new CNValue<Cust>();
        }
        m_NVCust.setValue(cust);
        setCust(m_NVCust);
    }

    public void setTicketInfo(TicketInfo ticketInfo) {
        if (m_NVTicketInfo == null) {
            m_NVTicketInfo = new CNValue<TicketInfo>();
        }
        m_NVTicketInfo.setValue(ticketInfo);
        setTicketInfo(m_NVTicketInfo);
    }

    public void setWsAuth(WsAuthCredentials wsAuth) {
        if (m_NVWsAuth == null) {
            m_NVWsAuth = new CNValue<WsAuthCredentials>();
        }
        m_NVWsAuth.setValue(wsAuth);
        setWsAuth(m_NVWsAuth);
    }

}
