/*
 * Wraps a JDOM element for the counter-done response, which holds a Status integer and an
 * ErrorList. Getters read each child once and cache it in a CNValue field, which resetAllChildren
 * and setElement clear, and setters keep the holder and pass the value to XmlHelper for the
 * element.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.ErrorList;
import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsCounterDoneResp implements XmlEntity
{
    private Element m_Element = null;
    static final String NODE_NAME = "WsCounterDoneResp";
    private CNValue<Integer> m_NVStatus = null;
    private CNValue<ErrorList> m_NVErrorList = null;

    public Element getElement()
    {
        return m_Element;
    }

    public ErrorList getErrorList()
    {
        if(m_Element == null)
            return null;
        if(m_NVErrorList != null)
            return m_NVErrorList.getValue();
        Element childElement = XmlHelper.getChildValue(m_Element, "ErrorList", Element.class);
        // The result is cached, so repeated calls return the same ErrorList instance until the
        // cache is cleared.
        m_NVErrorList = new CNValue<ErrorList>(new ErrorList(childElement));
        return m_NVErrorList.getValue();        
    }

    public Integer getStatus()
    {
        if(m_Element == null)
            return null;
        if(m_NVStatus != null)
            return m_NVStatus.getValue();
        // Conversion of the Status text to Integer is left to XmlHelper, and its result is cached
        // even when it is null.
        Integer value = XmlHelper.getChildValue(m_Element, "Status", Integer.class);
        m_NVStatus = new CNValue<Integer>(value);
        return value;        
    }

    public void resetAllChildren()
    {
        m_NVStatus = null;
        m_NVErrorList = null;
    }

    public void setElement(Element nodeData)
    {
        // Clearing first stops a Status or ErrorList read from an earlier element from being
        // returned for the new one.
        resetAllChildren();
        m_Element = nodeData;
    }

    public void setErrorList(CNValue<ErrorList> nvErrorList)
    {
        m_NVErrorList = nvErrorList;
        if(m_NVErrorList == null)
            return;
        Element childElement = null;
        if(m_NVErrorList.getValue() != null)
            childElement = m_NVErrorList.getValue().getElement();
        XmlHelper.setChildValue(m_Element, ErrorList.getTagName(), childElement);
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

    /**
     * Starts with an empty WsCounterDoneResp root for building an outgoing response.
     */
    public CXmlWsCounterDoneResp()
    {
        setElement(new Element(NODE_NAME));
    }
    
    public CXmlWsCounterDoneResp(Element node)
    {
        setElement(node);
    }
    
    public static String getNodeName()
    {
        return NODE_NAME;
    }

    /**
     * Makes a new holder on every call, whereas setErrorList(ErrorList) reuses the cached one.
     */
    public void setStatus(Integer value)
    {
        m_NVStatus = new CNValue<Integer>(value);
        setStatus(m_NVStatus);
    }

    public void setErrorList(ErrorList value)
    {
        if(m_NVErrorList == null)
            m_NVErrorList = new CNValue<ErrorList>();
        m_NVErrorList.setValue(value);
        setErrorList(m_NVErrorList);
    }

}
