/*
 * Wraps a JDOM element for the change-appointment response and exposes Status, Appt, Error and a
 * nested WsChangeApptReq with the same read-once, write-through pattern as the request class.
 * Getters parse a child into a typed object on first use and keep it in a CNValue field until
 * resetAllChildren or setElement clears the cache. Setters store the holder and pass the value, or
 * a null element, to XmlHelper for the wrapped element. The nested request is looked up by
 * CXmlWsChangeApptReq.getNodeName() and wrapped in its own CXmlWsChangeApptReq.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.Appt;
import app.xml.model.Error;
import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsChangeApptResp implements XmlEntity
{
    static final String NODE_NAME = "WsChangeApptResp";
    CNValue<Appt> m_NVAppt = null;
    private Element m_Element = null;
    CNValue<Integer> m_NVStatus = null;
    /**
     * Error here is app.xml.model.Error from the import, not java.lang.Error.
     */
    CNValue<Error> m_NVError = null;
    CNValue<CXmlWsChangeApptReq> m_NVWsChangeApptReq = null;

    public Appt getAppt()
    {
        Appt enityValue = null;
        if(m_Element == null)
            return null;
        if(m_NVAppt != null)
            return m_NVAppt.getValue();
        Element childElement = XmlHelper.getChildValue(m_Element, "Appt", Element.class);
        if(childElement != null)
            m_NVAppt = new CNValue<Appt>(new Appt(childElement));
        else
            m_NVAppt = new CNValue<Appt>(enityValue);
        return m_NVAppt.getValue();        
    }

    public Element getElement()
    {
        return m_Element;
    }

    public Error getError()
    {
        Error enityValue = null;
        if(m_Element == null)
            return null;
        if(m_NVError != null)
            return m_NVError.getValue();
        Element childElement = XmlHelper.getChildValue(m_Element, "Error", Element.class);
        // A missing Error child caches a holder of null, so getError() returns null both now and
        // on later calls until the cache is reset.
        if(childElement != null)
            m_NVError = new CNValue<Error>(new Error(childElement));
        else
            m_NVError = new CNValue<Error>(enityValue);
        return m_NVError.getValue();        
    }

    public Integer getStatus()
    {
        if(m_Element == null)
            return null;
        if(m_NVStatus != null)
            return m_NVStatus.getValue();
        // XmlHelper converts the Status text to Integer, and the result is cached even when it is
        // null, so the element is read only once.
        Integer value = XmlHelper.getChildValue(m_Element, "Status", Integer.class);
        m_NVStatus = new CNValue<Integer>(value);
        return value;        
    }

    public CXmlWsChangeApptReq getWsChangeApptReq()
    {
        CXmlWsChangeApptReq enityValue = null;
        if(m_Element == null)
            return null;
        if(m_NVWsChangeApptReq != null)
            return m_NVWsChangeApptReq.getValue();
        // The lookup uses the request class's node name, so the child tag follows
        // CXmlWsChangeApptReq.NODE_NAME.
        Element childElement = XmlHelper.getChildValue(m_Element, CXmlWsChangeApptReq.getNodeName(), Element.class);
        if(childElement != null)
            m_NVWsChangeApptReq = new CNValue<CXmlWsChangeApptReq>(new CXmlWsChangeApptReq(childElement));
        else
            m_NVWsChangeApptReq = new CNValue<CXmlWsChangeApptReq>(enityValue);
        return m_NVWsChangeApptReq.getValue();        
    }

    public void resetAllChildren()
    {
        m_NVWsChangeApptReq = null;
        m_NVStatus = null;
        m_NVAppt = null;
        m_NVError = null;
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

    public void setElement(Element nodeData)
    {
        // Resetting before the new element is assigned stops cached Status, Appt or Error values
        // from one response being returned for the next wrapped element.
        resetAllChildren();
        m_Element = nodeData;
    }

    public void setError(CNValue<Error> nvError)
    {
        m_NVError = nvError;
        if(m_NVError == null)
            return;
        Element childElement = null;
        if(m_NVError.getValue() != null)
            childElement = m_NVError.getValue().getElement();
        XmlHelper.setChildValue(m_Element, Error.getTagName(), childElement);
    }

    public void setStatus(CNValue<Integer> nvStatus)
    {
        m_NVStatus = nvStatus;
        if(m_NVStatus == null)
            return;
        Integer childElement = null;
        childElement = m_NVStatus.getValue();
        XmlHelper.setChildValue(m_Element, "Status", childElement);
    }

    public void setWsChangeApptReq(CNValue<CXmlWsChangeApptReq> nvWsChangeApptReq)
    {
        m_NVWsChangeApptReq = nvWsChangeApptReq;
        if(m_NVWsChangeApptReq == null)
            return;
        Element childElement = null;
        if(m_NVWsChangeApptReq.getValue() != null)
            childElement = m_NVWsChangeApptReq.getValue().getElement();
        XmlHelper.setChildValue(m_Element, CXmlWsChangeApptReq.getNodeName(), childElement);
    }

    public CXmlWsChangeApptResp()
    {
        setElement(new Element(NODE_NAME));
    }
    
    public CXmlWsChangeApptResp(Element node)
    {
        setElement(node);
    }
    
    public static String getNodeName()
    {
        return NODE_NAME;
    }

    /**
     * Replaces the Status holder on every call and drops any holder set earlier, whereas the
     * object setters below reuse theirs.
     */
    public void setStatus(Integer value)
    {
        m_NVStatus = new CNValue<Integer>(value);
        setStatus(m_NVStatus);
    }

    public void setAppt(Appt value)
    {
        if(m_NVAppt == null)
            m_NVAppt = new CNValue<Appt>();
        m_NVAppt.setValue(value);
        setAppt(m_NVAppt);
    }

    public void setError(Error value)
    {
        if(m_NVError == null)
            m_NVError = new CNValue<Error>();
        m_NVError.setValue(value);
        setError(m_NVError);
    }

    /**
     * A null value keeps the holder but passes a null element to XmlHelper for the request child.
     */
    public void setWsChangeApptReq(CXmlWsChangeApptReq value)
    {
        if(m_NVWsChangeApptReq == null)
            m_NVWsChangeApptReq = new CNValue<CXmlWsChangeApptReq>();
        m_NVWsChangeApptReq.setValue(value);
        setWsChangeApptReq(m_NVWsChangeApptReq);
    }

}
