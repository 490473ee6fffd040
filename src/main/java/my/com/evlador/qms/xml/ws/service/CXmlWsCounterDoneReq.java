/*
 * Wraps a JDOM element for a counter-done request that carries BranchCode, IndCounter, IndUser and
 * a CXmlTransactionList. As in the other service wrappers, each getter reads its child from the
 * element once and caches it in a private CNValue field until resetAllChildren or setElement
 * clears the cache. Each setter stores the holder and passes the value to XmlHelper for the
 * wrapped element. The typed setters either create a holder or reuse the cached one, and then call
 * the CNValue setters.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.Counter;
import app.xml.model.IndUser;
import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;

import my.com.evlador.qms.xml.base.CXmlTransactionList;
import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsCounterDoneReq implements XmlEntity
{
    private Element m_Element = null;
    private CNValue<String> m_NVBranchCode = null;
    private CNValue<Counter> m_NVIndCounter = null;
    private CNValue<CXmlTransactionList> m_NVTransactionList = null;
    private CNValue<IndUser> m_NVIndUser = null;
    /**
     * Root tag for new instances and the value returned by getNodeName.
     */
    static final String NODE_NAME = "WsCounterDoneReq";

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

    public Counter getIndCounter()
    {
        if(m_Element == null)
            return null;
        if(m_NVIndCounter != null)
            return m_NVIndCounter.getValue();
        Element childElement = XmlHelper.getChildValue(m_Element, "IndCounter", Element.class);
        // The Counter is built from the returned element and cached, so later calls return the
        // same Counter object until the cache is reset.
        m_NVIndCounter = new CNValue<Counter>(new Counter(childElement));
        return m_NVIndCounter.getValue();        
    }

    public IndUser getIndUser()
    {
        if(m_Element == null)
            return null;
        if(m_NVIndUser != null)
            return m_NVIndUser.getValue();
        Element childElement = XmlHelper.getChildValue(m_Element, "IndUser", Element.class);
        m_NVIndUser = new CNValue<IndUser>(new IndUser(childElement));
        return m_NVIndUser.getValue();        
    }

    public CXmlTransactionList getTransactionList()
    {
        if(m_Element == null)
            return null;
        if(m_NVTransactionList != null)
            return m_NVTransactionList.getValue();
        Element childElement = XmlHelper.getChildValue(m_Element, "TransactionList", Element.class);
        // The list wrapper is created once per cache cycle, so every call returns the same
        // CXmlTransactionList instance until the cache is cleared.
        m_NVTransactionList = new CNValue<CXmlTransactionList>(new CXmlTransactionList(childElement));
        return m_NVTransactionList.getValue();        
    }

    /**
     * Only the cached objects are dropped; children already written into m_Element stay there and
     * are parsed again by the next getter calls.
     */
    public void resetAllChildren()
    {
        m_NVBranchCode = null;
        m_NVIndUser = null;
        m_NVIndCounter = null;
        m_NVTransactionList = null;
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
     * Both constructors call this, so every instance starts with an empty cache.
     */
    public void setElement(Element nodeData)
    {
        resetAllChildren();
        m_Element = nodeData;
    }

    public void setIndCounter(CNValue<Counter> nvIndCounter)
    {
        m_NVIndCounter = nvIndCounter;
        if(m_NVIndCounter == null)
            return;
        Element childElement = null;
        if(m_NVIndCounter.getValue() != null)
            childElement = m_NVIndCounter.getValue().getElement();
        // Counter.getElementName() supplies the tag, so the child name comes from the Counter
        // class rather than from a literal here.
        XmlHelper.setChildValue(m_Element, Counter.getElementName(), childElement);
    }

    public void setIndUser(CNValue<IndUser> nvIndUser)
    {
        m_NVIndUser = nvIndUser;
        if(m_NVIndUser == null)
            return;
        Element childElement = null;
        // IndUser exposes its element through getNode() rather than getElement().
        if(m_NVIndUser.getValue() != null)
            childElement = m_NVIndUser.getValue().getNode();
        XmlHelper.setChildValue(m_Element, IndUser.elementName(), childElement);
    }

    public void setTransactionList(CNValue<CXmlTransactionList> nvTransactionList)
    {
        m_NVTransactionList = nvTransactionList;
        if(m_NVTransactionList == null)
            return;
        Element childElement = null;
        if(m_NVTransactionList.getValue() != null)
            childElement = m_NVTransactionList.getValue().getElement();
        // The tag comes from CXmlTransactionList.getNodeName(), so it matches the list class's own
        // root name.
        XmlHelper.setChildValue(m_Element, CXmlTransactionList.getNodeName(), childElement);
    }

    public CXmlWsCounterDoneReq()
    {
        setElement(new Element(NODE_NAME));
    }
    
    public CXmlWsCounterDoneReq(Element node)
    {
        setElement(node);
    }
    
    public static String getNodeName()
    {
        return NODE_NAME;
    }

    /**
     * Makes a new holder on every call, so a CNValue passed earlier to setBranchCode is no longer
     * referenced after this call.
     */
    public void setBranchCode(String value)
    {
        m_NVBranchCode = new CNValue<String>(value);
        setBranchCode(m_NVBranchCode);
    }

    /**
     * Reuses the cached holder when one exists and creates one only when the cache is empty, then
     * writes through setIndCounter.
     */
    public void setIndCounter(Counter value)
    {
        if(m_NVIndCounter == null)
            m_NVIndCounter = new CNValue<Counter>();
        m_NVIndCounter.setValue(value);
        setIndCounter(m_NVIndCounter);
    }

    public void setIndUser(IndUser value)
    {
        if(m_NVIndUser == null)
            m_NVIndUser = new CNValue<IndUser>();
        m_NVIndUser.setValue(value);
        setIndUser(m_NVIndUser);
    }

    public void setTransactionList(CXmlTransactionList value)
    {
        if(m_NVTransactionList == null)
            m_NVTransactionList = new CNValue<CXmlTransactionList>();
        m_NVTransactionList.setValue(value);
        setTransactionList(m_NVTransactionList);
    }

}
