/*
 * Wraps a JDOM element for a change-appointment request and exposes its WsAuth, BranchCode and
 * Appt children through cached getters and write-through setters. Each getter reads its child from
 * the element on the first call and keeps the result in a CNValue field, and later calls return
 * that until resetAllChildren or setElement clears the fields. Each CNValue setter stores the
 * holder and then passes the value, or a null element, to XmlHelper for the wrapped element. The
 * typed setters build or reuse a holder and then call the CNValue setters.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.schema.ws.auth.types.WsAuthCredentials;
import app.xml.model.Appt;
import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsChangeApptReq implements XmlEntity
{
    /**
     * Root tag used by the no-argument constructor and returned by getNodeName, which
     * CXmlWsChangeApptResp uses to find this request nested inside a response.
     */
    static final String NODE_NAME = "WsChangeApptReq";
    /**
     * A null field means the child has not been read yet, while a holder whose value is null means
     * it was read or set as absent, so the getter does not search the element again.
     */
    CNValue<Appt> m_NVAppt = null;
    CNValue<String> m_NVBranchCode = null;
    private Element m_Element = null;
    CNValue<WsAuthCredentials> m_NVWsAuth = null;

    public Appt getAppt()
    {
        Appt enityValue = null;
        if(m_Element == null)
            return null;
        if(m_NVAppt != null)
            return m_NVAppt.getValue();
        Element childElement = XmlHelper.getChildValue(m_Element, "Appt", Element.class);
        // A missing Appt child is cached as a holder of null, so later calls return null without
        // another lookup.
        if(childElement != null)
            m_NVAppt = new CNValue<Appt>(new Appt(childElement));
        else
            m_NVAppt = new CNValue<Appt>(enityValue);
        return m_NVAppt.getValue();        
    }

    public String getBranchCode()
    {
        if(m_Element == null)
            return null;
        if(m_NVBranchCode != null)
            return m_NVBranchCode.getValue();
        String value = XmlHelper.getChildValue(m_Element, "BranchCode", String.class);
        m_NVBranchCode = new CNValue<String>(value);
        return value;        
    }

    public Element getElement()
    {
        return m_Element;
    }

    public WsAuthCredentials getWsAuth()
    {
        WsAuthCredentials enityValue = null;
        if(m_Element == null)
            return null;
        if(m_NVWsAuth != null)
            return m_NVWsAuth.getValue();
        Element childElement = XmlHelper.getChildValue(m_Element, "WsAuth", Element.class);
        if(childElement != null)
            m_NVWsAuth = new CNValue<WsAuthCredentials>(new WsAuthCredentials(childElement));
        else
            m_NVWsAuth = new CNValue<WsAuthCredentials>(enityValue);
        return m_NVWsAuth.getValue();        
    }

    /**
     * Only the cached values are dropped; children already written into m_Element stay there and
     * are parsed again by the next getter calls.
     */
    public void resetAllChildren()
    {
        m_NVWsAuth = null;
        m_NVBranchCode = null;
        m_NVAppt = null;
    }

    public void setAppt(CNValue<Appt> nvAppt)
    {
        m_NVAppt = nvAppt;
        if(m_NVAppt == null)
            return;
        Element childElement = null;
        if(m_NVAppt.getValue() != null)
            childElement = m_NVAppt.getValue().getElement();
        XmlHelper.setChildValue(m_Element, Appt.tagName(), childElement);
    }

    public void setBranchCode(CNValue<String> nvBranchCode)
    {
        m_NVBranchCode = nvBranchCode;
        if(m_NVBranchCode == null)
            return;
        String childElement = null;
        childElement = m_NVBranchCode.getValue();
        XmlHelper.setChildValue(m_Element, "BranchCode", childElement);
    }

    /**
     * Clearing the cache before swapping the element keeps the getters from returning values read
     * from the previous element.
     */
    public void setElement(Element nodeData)
    {
        resetAllChildren();
        m_Element = nodeData;
    }

    public void setWsAuth(CNValue<WsAuthCredentials> nvWsAuth)
    {
        m_NVWsAuth = nvWsAuth;
        if(m_NVWsAuth == null)
            return;
        Element childElement = null;
        if(m_NVWsAuth.getValue() != null)
            childElement = m_NVWsAuth.getValue().getElement();
        XmlHelper.setChildValue(m_Element, WsAuthCredentials.getTagName(), childElement);
    }

    /**
     * Builds an empty WsChangeApptReq root for the setters to fill.
     */
    public CXmlWsChangeApptReq()
    {
        setElement(new Element(NODE_NAME));
    }
    
    public CXmlWsChangeApptReq(Element node)
    {
        setElement(node);
    }
    
    public static String getNodeName()
    {
        return NODE_NAME;
    }

    public void setBranchCode(String value)
    {
        m_NVBranchCode = new CNValue<String>(value);
        setBranchCode(m_NVBranchCode);
    }

    /**
     * Reuses the cached holder when one exists rather than replacing it, unlike
     * setBranchCode(String), which makes a new holder on every call.
     */
    public void setAppt(Appt value)
    {
        if(m_NVAppt == null)
            m_NVAppt = new CNValue<Appt>();
        m_NVAppt.setValue(value);
        setAppt(m_NVAppt);
    }

    public void setWsAuth(WsAuthCredentials value)
    {
        if(m_NVWsAuth == null)
            m_NVWsAuth = new CNValue<WsAuthCredentials>();
        m_NVWsAuth.setValue(value);
        setWsAuth(m_NVWsAuth);
    }

}
