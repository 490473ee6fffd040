/*
 * Wraps a JDOM element for a serving-ticket request carrying auth credentials, a branch code, a
 * user, a transaction and ticket info. Each getter reads its child on first use and keeps it in a
 * CNValue field. A null field means the child has not been read, and a holder containing null
 * means the child is absent. Setters accept either a holder or a plain value, keep it as the cache
 * and write the matching child element back, so cache and XML agree as long as every change goes
 * through this class. setElement clears all caches before switching to another element.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.IndUser;
import app.xml.model.TicketInfo;
import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;

import app.xml.model.schema.ws.auth.types.WsAuthCredentials;
import my.com.evlador.qms.xml.base.CXmlIndTransaction;
import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsGetServingTicketReq implements XmlEntity {

  // Elements:
  static final String NODE_NAME = "WsGetServingTicketReq";

  // Variables:
  private Element     m_Element;
  /**
   * These caches have package access, so other classes in this package can replace them directly;
   * doing so leaves the element unchanged.
   */
  CNValue<WsAuthCredentials> m_NVWsAuth = null;
  CNValue<String> m_NVBranchCode = null;
  CNValue<IndUser> m_NVIndUser = null;
  CNValue<CXmlIndTransaction> m_NVIndTransaction = null;
  CNValue<TicketInfo> m_NVTicketInfo = null;

  public static String getNodeName() {
    return NODE_NAME;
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

    // The string read is cached as is, null included, so a missing BranchCode is searched for only
    // once per element.
    String val = XmlHelper.getChildValue(m_Element, "BranchCode", String.class);
    m_NVBranchCode = new CNValue<String>(val);

    return val;
  }

  public CXmlIndTransaction getIndTransaction() {
    if (m_Element == null) {
      return null;
    }

    if (m_NVIndTransaction != null) {
      return m_NVIndTransaction.getValue();
    }

    Element elm = XmlHelper.getChildValue(m_Element, "IndTransaction", Element.class);
    // A missing child caches the null-holding marker, as getIndUser does.
    m_NVIndTransaction = new CNValue<CXmlIndTransaction>(elm != null ? new CXmlIndTransaction(elm) : null);

    return m_NVIndTransaction.getValue();
  }

  public IndUser getIndUser() {
    if (m_Element == null) {
      return null;
    }

    if (m_NVIndUser != null) {
      return m_NVIndUser.getValue();
    }

    // When no IndUser child exists, a holder containing null is cached and later calls return null
    // without searching again.
    Element elm = XmlHelper.getChildValue(m_Element, "IndUser", Element.class);
    if (elm != null) {
      m_NVIndUser = new CNValue<IndUser>(new IndUser(elm));
    } else {
      m_NVIndUser = new CNValue<IndUser>(null);
    }

    return m_NVIndUser.getValue();
  }

  public TicketInfo getTicketInfo() {
    if (m_Element == null) {
      return null;
    }

    if (m_NVTicketInfo != null) {
      return m_NVTicketInfo.getValue();
    }

    Element elm = XmlHelper.getChildValue(m_Element, "TicketInfo", Element.class);
    // As with IndTransaction, a missing child caches the null-holding marker that getIndUser
    // caches.
    m_NVTicketInfo = new CNValue<TicketInfo>(elm != null ? new TicketInfo(elm) : null);

    return m_NVTicketInfo.getValue();
  }

  public WsAuthCredentials getWsAuth() {
    if (m_Element == null) {
      return null;
    }

    if (m_NVWsAuth != null) {
      return m_NVWsAuth.getValue();
    }

    // The credentials child is looked up by the literal name WsAuth and wrapped in
    // WsAuthCredentials on the first call only.
    Element elm = XmlHelper.getChildValue(m_Element, "WsAuth", Element.class);
    if (elm != null) {
      m_NVWsAuth = new CNValue<WsAuthCredentials>(new WsAuthCredentials(elm));
    } else {
      m_NVWsAuth = new CNValue<WsAuthCredentials>(null);
    }

    return m_NVWsAuth.getValue();
  }

  /**
   * Clears only the caches; the XML is not touched, so each getter parses its child again on its
   * next call.
   */
  public void resetAllChildren() {
    m_NVWsAuth = null;
    m_NVBranchCode = null;
    m_NVIndUser = null;
    m_NVIndTransaction = null;
    m_NVTicketInfo = null;
  }

  /**
   * A null holder clears the cache and writes nothing. Otherwise the holder's value, null
   * included, is written under BranchCode.
   */
  public void setBranchCode(CNValue<String> value) {
    m_NVBranchCode = value;

    if (m_NVBranchCode == null)
    {
      return;
    }

    String val = m_NVBranchCode.getValue(); 
    XmlHelper.setChildValue(m_Element, "BranchCode", val);
  }

  public void setElement(Element element) {
    resetAllChildren();
    m_Element = element;
  }

  public void setIndTransaction(CNValue<CXmlIndTransaction> value) {
    m_NVIndTransaction = value;

    if (m_NVIndTransaction == null)
    {
      return;
    }

    Element elm = null;

    if (m_NVIndTransaction.getValue() != null)
    {
      elm = m_NVIndTransaction.getValue().getElement();
    }

    XmlHelper.setChildValue(m_Element, CXmlIndTransaction.getNodeName(), elm);
  }

  /**
   * IndUser hands over its element through getNode, and the child is written under the name from
   * IndUser.elementName().
   */
  public void setIndUser(CNValue<IndUser> value) {
    m_NVIndUser = value;

    if (m_NVIndUser == null)
    {
      return;
    }

    Element elm = null;

    if (m_NVIndUser.getValue() != null)
    {
      elm = m_NVIndUser.getValue().getNode();
    }

    XmlHelper.setChildValue(m_Element, IndUser.elementName(), elm);
  }

  /**
   * The caller's holder is kept as the cache, and the ticket's element is written under
   * TicketInfo.tagName(). A holder containing null passes a null element to setChildValue.
   */
  public void setTicketInfo(CNValue<TicketInfo> ticketInfo) {
    m_NVTicketInfo = ticketInfo;

    if (m_NVTicketInfo == null)
    {
      return;
    }

    Element elm = null;

    if (m_NVTicketInfo.getValue() != null)
    {
      elm = m_NVTicketInfo.getValue().getElement();
    }

    XmlHelper.setChildValue(m_Element, TicketInfo.tagName(), elm);
  }

  public void setWsAuth(CNValue<WsAuthCredentials> value) {
    m_NVWsAuth = value;

    if (m_NVWsAuth == null)
    {
      return;
    }

    Element elm = null;

    if (m_NVWsAuth.getValue() != null)
    {
      elm = m_NVWsAuth.getValue().getElement();
    }

    XmlHelper.setChildValue(m_Element, WsAuthCredentials.getTagName(), elm);
  }

  /**
   * A fresh holder is built on every call, so a holder given earlier to setBranchCode(CNValue)
   * keeps its old value.
   */
  public void setBranchCode(String branchCode) {
    m_NVBranchCode = new CNValue<String>( branchCode);
    setBranchCode(m_NVBranchCode);
  }

  /**
   * Like the other object setters below, this reuses the cached holder and sets its value in
   * place, so a caller still holding that CNValue sees the change.
   */
  public void setIndTransaction(CXmlIndTransaction value) {
 
    if (m_NVIndTransaction == null)
    {
      m_NVIndTransaction = new CNValue<CXmlIndTransaction> ();
    }

    m_NVIndTransaction.setValue(value);
    setIndTransaction(m_NVIndTransaction);
  }

  public void setIndUser(IndUser value) {
 
    if (m_NVIndUser == null)
    {
      m_NVIndUser = new CNValue<IndUser> ();
    }

    m_NVIndUser.setValue(value);
    setIndUser(m_NVIndUser);
  }

  public void setTicketInfo(TicketInfo value) {
 
    if (m_NVTicketInfo == null)
    {
      m_NVTicketInfo = new CNValue<TicketInfo> ();
    }

    m_NVTicketInfo.setValue(value);
    setTicketInfo(m_NVTicketInfo);
  }

  public void setWsAuth(WsAuthCredentials value) {
 
    if (m_NVWsAuth == null)
    {
      m_NVWsAuth = new CNValue<WsAuthCredentials> ();
    }

    m_NVWsAuth.setValue(value);
    setWsAuth(m_NVWsAuth);
  }

  /**
   * Starts from a new element named WsGetServingTicketReq with every cache empty.
   */
  public CXmlWsGetServingTicketReq() {
    super();
    setElement ( new Element(CXmlWsGetServingTicketReq.getNodeName()));
  }

  /**
   * Keeps a reference to the given element, so edits made through the setters change that same
   * tree.
   */
  public CXmlWsGetServingTicketReq(Element element) {
    super();
    setElement(element);
  }

}
