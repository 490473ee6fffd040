/*
 * Wraps a JDOM element for a counter transaction-log request, exposing four child parts (auth
 * credentials, branch code, user and transaction) through lazily cached getters and write-through
 * setters. Each getter reads its child from the element once and keeps the result in a CNValue
 * field. A field of null means "not read yet", while a CNValue holding null means "read and found
 * absent". Setters update both the cache and the element, and setElement clears every cache so
 * parts parsed from an earlier element are not returned.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.IndUser;
import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;
import app.xml.model.schema.ws.auth.types.WsAuthCredentials;

import my.com.evlador.qms.xml.base.CXmlIndTransaction;
import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsCounterLogTransactionReq implements XmlEntity {
    static final String NODE_NAME = "WsCounterLogTransactionReq";

    public CXmlWsCounterLogTransactionReq() {
        setElement(new Element(NODE_NAME));
    }

    public CXmlWsCounterLogTransactionReq(Element element) {
        setElement(element);
    }

    /**
     * Backing element that all getters read from and all setters write into; when it is null every
     * getter returns null without caching anything.
     */
    private Element m_Element = null;

    public Element getElement() {
        return m_Element;
    }

    /**
     * Cached WsAuth part; null until the first getWsAuth or setWsAuth call.
     */
    private CNValue<WsAuthCredentials> m_NVWsAuth = null;

    public WsAuthCredentials getWsAuth() {
        if (m_Element == null)
            return null;
        // Later calls return the cached value even if the element was changed directly through
        // getElement, until resetAllChildren or setElement runs.
        if (m_NVWsAuth != null)
            return m_NVWsAuth.getValue();
        Element childElement = XmlHelper.getChildValue(m_Element, "WsAuth", Element.class);
        // A missing child is cached as a CNValue holding null, so the element is not searched
        // again on the next call.
        if (childElement != null)
            m_NVWsAuth = new CNValue<WsAuthCredentials>(
                    new WsAuthCredentials(childElement));
        else
            m_NVWsAuth = new CNValue<WsAuthCredentials>(null);
        return m_NVWsAuth.getValue();
    }

    private CNValue<String> m_NVBranchCode = null;

    public String getBranchCode() {
        if (m_Element == null)
            return null;
        if (m_NVBranchCode != null)
            return m_NVBranchCode.getValue();
        // XmlHelper returns the BranchCode text, and that result, null included, is cached exactly
        // as returned.
        String value = XmlHelper.getChildValue(m_Element, "BranchCode", String.class);
        m_NVBranchCode = new CNValue<String>(value);
        return value;
    }

    private CNValue<IndUser> m_NVIndUser = null;

    public IndUser getIndUser() {
        if (m_Element == null)
            return null;
        if (m_NVIndUser != null)
            return m_NVIndUser.getValue();
        Element childElement = XmlHelper.getChildValue(m_Element, "IndUser", Element.class);
        if (childElement != null)
            m_NVIndUser = new CNValue<IndUser>(new IndUser(childElement));
        else
            m_NVIndUser = new CNValue<IndUser>(null);
        return m_NVIndUser.getValue();
    }

    private CNValue<CXmlIndTransaction> m_NVIndTransaction = null;

    public CXmlIndTransaction getIndTransaction() {
        if (m_Element == null)
            return null;
        if (m_NVIndTransaction != null)
            return m_NVIndTransaction.getValue();
        Element childElement = XmlHelper.getChildValue(m_Element, "IndTransaction", Element.class);
        if (childElement != null)
            m_NVIndTransaction = new CNValue<CXmlIndTransaction>(new CXmlIndTransaction(
                    childElement));
        else
            m_NVIndTransaction = new CNValue<CXmlIndTransaction>(null);
        return m_NVIndTransaction.getValue();
    }

    /**
     * Drops every cached part so the next getter re-reads from the element; the element itself is
     * left untouched.
     */
    public void resetAllChildren() {
        m_NVWsAuth = null;
        m_NVBranchCode = null;
        m_NVIndUser = null;
        m_NVIndTransaction = null;
    }

    public static String getNodeName() {
        return NODE_NAME;
    }

    /**
     * Clearing the caches first keeps getters from returning parts parsed from the previous
     * element.
     */
    public void setElement(Element element) {
        resetAllChildren();
        this.m_Element = element;
    }

    /**
     * Passing null only clears the cached branch code and leaves the element unchanged; otherwise
     * the wrapped value, possibly null, is written to the BranchCode child.
     */
    public void setBranchCode(CNValue<String> newValue) {
        m_NVBranchCode = newValue;
        if (m_NVBranchCode == null)
            return;
        String value = m_NVBranchCode.getValue(); 
        XmlHelper.setChildValue(m_Element, "BranchCode", value);
    }

    /**
     * Always builds a fresh wrapper, unlike the entity setters below, which reuse the cached one.
     */
    public void setBranchCode(String value) {
        m_NVBranchCode = new CNValue<String>(value);
        setBranchCode(m_NVBranchCode);
    }

    /**
     * The transaction's own element is passed to XmlHelper under CXmlIndTransaction's node name; a
     * wrapper holding null passes a null element.
     */
    public void setIndTransaction(CNValue<CXmlIndTransaction> newValue) {
        m_NVIndTransaction = newValue;
        if (m_NVIndTransaction == null)
            return;
        Element childElement =
            (m_NVIndTransaction.getValue() != null) ? m_NVIndTransaction.getValue().getElement()
                    : null;
        XmlHelper.setChildValue(m_Element, CXmlIndTransaction.getNodeName(), childElement);
    }
    
    /**
     * Reuses the cached wrapper and changes its value in place, so a CNValue passed earlier to the
     * overload above sees the new value too; setIndUser and setWsAuth behave the same way.
     */
    public void setIndTransaction(CXmlIndTransaction value) {
        if(m_NVIndTransaction == null) {
            m_NVIndTransaction = new CNValue<CXmlIndTransaction>();
        } 
        m_NVIndTransaction.setValue(value);
        setIndTransaction(m_NVIndTransaction);
    }

    public void setIndUser(CNValue<IndUser> newValue) {
        m_NVIndUser = newValue;
        if (m_NVIndUser == null)
            return;
        // IndUser supplies its element through getNode and its tag through elementName, unlike the
        // other parts, which use getElement.
        Element childElement =
            (m_NVIndUser.getValue() != null) ? m_NVIndUser.getValue().getNode() : null;
        XmlHelper.setChildValue(m_Element, IndUser.elementName(), childElement);
    }
    
    public void setIndUser(IndUser value) {
        if(m_NVIndUser == null) {
            m_NVIndUser = new CNValue<>();
        } 
        m_NVIndUser.setValue(value);
        setIndUser(m_NVIndUser);
    }

    public void setWsAuth(CNValue<WsAuthCredentials> newValue) {
        m_NVWsAuth = newValue;
        if (m_NVWsAuth == null)
            return;
        Element childElement =
            (m_NVWsAuth.getValue() != null) ? m_NVWsAuth.getValue().getElement() : null;
        XmlHelper.setChildValue(m_Element, WsAuthCredentials.getTagName(), childElement);
    }

    public void setWsAuth(WsAuthCredentials value) {
        if(m_NVWsAuth == null) {
            m_NVWsAuth = new CNValue<>(); 
        }
        m_NVWsAuth.setValue(value);
        setWsAuth(m_NVWsAuth);
    }
    
}
