/*
 * Wraps a JDOM element for a serving-ticket response holding a status, an error, ticket info and a
 * nested copy of the request. Getters parse each child once and cache it in a CNValue field. A
 * null field means the child has not been read yet, and a holder containing null means the child
 * is absent. Setters keep the given holder or value as the cache and write the child back into the
 * element. setElement resets the caches so that reads follow the new element.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.Error;
import app.xml.model.TicketInfo;
import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsGetServingTicketResp implements XmlEntity {

  // Elements:
  static final String NODE_NAME = "WsGetServingTicketResp";

  // Variables:
  private Element     m_Element;
  /**
   * These caches have package access; assigning one directly changes what the getters return
   * without touching the XML.
   */
  CNValue<CXmlWsGetServingTicketReq> m_NVWsGetServingTicketReq = null;
  CNValue<TicketInfo> m_NVTicketInfo = null;
  CNValue<Error> m_NVError = null;
  CNValue<Integer> m_NVStatus = null;

  public static String getNodeName() {
    return NODE_NAME;
  }

  public Element getElement() {
    return m_Element;
  }

  public Error getError() {
    if (m_Element == null) {
      return null;
    }

    if (m_NVError != null) {
      return m_NVError.getValue();
    }

    // A missing Error child caches a holder containing null, so the search runs once per element.
    Element elm = XmlHelper.getChildValue(m_Element, "Error", Element.class);
    if (elm != null) {
      m_NVError = new CNValue<Error>(new Error(elm));
    } else {
      m_NVError = new CNValue<Error>(null);
    }

    return m_NVError.getValue();
  }

  public Integer getStatus() {
    if (m_Element == null) {
      return null;
    }

    if (m_NVStatus != null) {
      return m_NVStatus.getValue();
    }

    // A null status is cached as well and only read again after setElement or resetAllChildren.
    Integer val = XmlHelper.getChildValue(m_Element, "Status", Integer.class); 
    m_NVStatus = new CNValue<Integer>(val);

    return val;
  }

  public TicketInfo getTicketInfo() {
    if (m_Element == null) {
      return null;
    }

    if (m_NVTicketInfo != null) {
      return m_NVTicketInfo.getValue();
    }

    Element elm = XmlHelper.getChildValue(m_Element, "TicketInfo", Element.class);
    if (elm != null) {
      m_NVTicketInfo = new CNValue<TicketInfo>(new TicketInfo(elm));
    } else {
      m_NVTicketInfo = new CNValue<TicketInfo>(null);
    }

    return m_NVTicketInfo.getValue();
  }

  public CXmlWsGetServingTicketReq getWsGetServingTicketReq() {
    if (m_Element == null) {
      return null;
    }

    if (m_NVWsGetServingTicketReq != null) {
      return m_NVWsGetServingTicketReq.getValue();
    }

    // The nested request is built on the child element itself rather than a copy, so setters
    // called on the returned request edit this response's tree.
    Element elm = XmlHelper.getChildValue(m_Element, "WsGetServingTicketReq", Element.class);
    if (elm != null) {
      m_NVWsGetServingTicketReq = new CNValue<CXmlWsGetServingTicketReq>(new CXmlWsGetServingTicketReq(elm));
    } else {
      m_NVWsGetServingTicketReq = new CNValue<CXmlWsGetServingTicketReq>(null);
    }

    return m_NVWsGetServingTicketReq.getValue();
  }

  /**
   * Only the caches are dropped; the XML remains and is parsed again on demand.
   */
  public void resetAllChildren() {
    m_NVWsGetServingTicketReq = null;
    m_NVTicketInfo = null;
    m_NVError = null;
    m_NVStatus = null;
  }

  public void setElement(Element element) {
    resetAllChildren();
    m_Element = element;
  }

  public void setError(CNValue<Error> value) {
    m_NVError = value;

    if (m_NVError == null)
    {
      return;
    }

    Element elm = null;

    if (m_NVError.getValue() != null)
    {
      elm = m_NVError.getValue().getElement();
    }

    XmlHelper.setChildValue(m_Element, Error.getTagName(), elm);
  }

  public void setStatus(CNValue<Integer> value) {
    m_NVStatus = value;

    if (m_NVStatus == null)
    {
      return;
    }

    // The holder's value, null included, is written under Status.
    Integer val = value.getValue(); 
    XmlHelper.setChildValue(m_Element, "Status", val);
  }

  public void setTicketInfo(CNValue<TicketInfo> value) {
    m_NVTicketInfo = value;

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

  /**
   * A null holder only clears the cache. Otherwise the request's own element, or null, is written
   * under the request's node name.
   */
  public void setWsGetServingTicketReq(CNValue<CXmlWsGetServingTicketReq> value) {
    m_NVWsGetServingTicketReq = value;

    if (m_NVWsGetServingTicketReq == null)
    {
      return;
    }

    Element elm = null;

    if (m_NVWsGetServingTicketReq.getValue() != null)
    {
      elm = m_NVWsGetServingTicketReq.getValue().getElement();
    }

    XmlHelper.setChildValue(m_Element, CXmlWsGetServingTicketReq.getNodeName(), elm);
  }

  /**
   * A new holder is created each time, so a holder passed before to setStatus(CNValue) is left
   * unchanged.
   */
  public void setStatus(Integer value) {
    m_NVStatus = new CNValue<Integer> ( value);
    setStatus(m_NVStatus);
  }

  public void setError(Error value) {
 
    if (m_NVError == null)
    {
      m_NVError = new CNValue<Error> ();
    }

    m_NVError.setValue(value);
    setError(m_NVError);
  }

  public void setTicketInfo(TicketInfo value) {
 
    if (m_NVTicketInfo == null)
    {
      m_NVTicketInfo = new CNValue<TicketInfo> ();
    }

    m_NVTicketInfo.setValue(value);
    setTicketInfo(m_NVTicketInfo);
  }

  /**
   * The cached holder, if any, is updated in place, so a CNValue a caller passed in earlier
   * changes along with it.
   */
  public void setWsGetServingTicketReq(CXmlWsGetServingTicketReq value) {
 
    if (m_NVWsGetServingTicketReq == null)
    {
      m_NVWsGetServingTicketReq = new CNValue<CXmlWsGetServingTicketReq> ();
    }

    m_NVWsGetServingTicketReq.setValue(value);
    setWsGetServingTicketReq(m_NVWsGetServingTicketReq);
  }

  /**
   * Starts from a new element named WsGetServingTicketResp with every cache empty.
   */
  public CXmlWsGetServingTicketResp() {
    super();
    setElement ( new Element(CXmlWsGetServingTicketResp.getNodeName()));
  }

  public CXmlWsGetServingTicketResp(Element element) {
    super();
    setElement(element);
  }

}
