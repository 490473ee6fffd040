/*
 * Wraps a JDOM element for a service time-slot list response and gives typed access to its Status,
 * Error, service slot list and echoed request children. Each getter parses its child on first call
 * and keeps the result in a CNValue field. A null field means the child has not been read yet,
 * while a holder containing null means it was read and found absent. Setters update both that
 * cache and the element's child, so later reads return the written value without parsing again.
 * setElement drops every cache, so reads after a swap come from the new tree.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.Error;
import app.xml.model.ServiceSlotList;
import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsGetServiceTimeSlotListResp implements XmlEntity {

  // Elements:
  static final String           NODE_NAME                = "GetServiceTimeSlotListResp";

  // Variables:
  private Element               m_Element;

  /**
   * Like the three caches below, this stays null until its getter or a setter fills it; from then
   * on a non-null holder answers every read.
   */
  private CNValue<CXmlWsGetServiceTimeSlotListReq>  m_NVWsGetServiceTimeSlotListReq   = null;
  private CNValue<Integer>                          m_NVStatus                  = null;
  private CNValue<Error>                            m_NVError                   = null;
  private CNValue<ServiceSlotList>                  m_NVServiceTimeSlotList           = null;

  public static String getNodeName() {
    return NODE_NAME;
  }

  public Element getElement() {
    return m_Element;
  }

  public Error getError() {
    // With no backing element nothing is cached, so the lookup runs again once an element is set.
    if (m_Element == null) {
      return null;
    }

    if (m_NVError != null) {
      return m_NVError.getValue();
    }

    // A missing Error child still stores a holder containing null. For example, two calls on a
    // response without Error search the element only once.
    Element elm = XmlHelper.getChildValue(m_Element, "Error", Element.class);
    if (elm != null) {
      m_NVError = new CNValue<Error>(new Error(elm));
    } else {
      m_NVError = new CNValue<Error>(null);
    }

    return m_NVError.getValue();
  }

  public ServiceSlotList getServiceTimeSlotList() {
    if (m_Element == null) {
      return null;
    }

    if (m_NVServiceTimeSlotList != null) {
      return m_NVServiceTimeSlotList.getValue();
    }

    Element elm = XmlHelper.getChildValue(m_Element, ServiceSlotList.getElementName(), Element.class);
    if (elm != null) {
      m_NVServiceTimeSlotList = new CNValue<ServiceSlotList>(new ServiceSlotList(elm));
    } else {
      m_NVServiceTimeSlotList = new CNValue<ServiceSlotList>(null);
    }

    return m_NVServiceTimeSlotList.getValue();
  }

  public Integer getStatus() {
    if (m_Element == null) {
      return null;
    }

    if (m_NVStatus != null) {
      return m_NVStatus.getValue();
    }

    // A null result is cached too, so an absent Status is not looked up again until the caches are
    // reset.
    Integer val = XmlHelper.getChildValue(m_Element, "Status", Integer.class); 
    m_NVStatus = new CNValue<Integer>(val);

    return val;
  }

  public CXmlWsGetServiceTimeSlotListReq getWsGetServiceTimeSlotListReq() {
    if (m_Element == null) {
      return null;
    }

    if (m_NVWsGetServiceTimeSlotListReq != null) {
      return m_NVWsGetServiceTimeSlotListReq.getValue();
    }

    Element elm = XmlHelper.getChildValue(m_Element, "WsGetServiceTimeSlotListReq", Element.class);
    if (elm != null) {
      m_NVWsGetServiceTimeSlotListReq = new CNValue<CXmlWsGetServiceTimeSlotListReq>(new CXmlWsGetServiceTimeSlotListReq(elm));
    } else {
      m_NVWsGetServiceTimeSlotListReq = new CNValue<CXmlWsGetServiceTimeSlotListReq>(null);
    }

    return m_NVWsGetServiceTimeSlotListReq.getValue();
  }

  /**
   * Only the parsed caches are cleared; the element and its children stay as they are, so the next
   * getter calls parse again from the XML.
   */
  public void resetAllChildren() {
    m_NVError = null;
    m_NVServiceTimeSlotList = null;
    m_NVStatus = null;
    m_NVWsGetServiceTimeSlotListReq = null;
  }

  public void setElement(Element element) {
    resetAllChildren();
    m_Element = element;
  }

  /**
   * The caller's holder itself becomes the cache. A null holder only clears the cache and leaves
   * the XML alone, so the next getError rereads the element. A holder containing null passes a
   * null element to setChildValue.
   */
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

  public void setServiceTimeSlotList(CNValue<ServiceSlotList> value) {
    m_NVServiceTimeSlotList = value;

    if (m_NVServiceTimeSlotList == null)
    {
      return;
    }

    Element elm = null;

    if (m_NVServiceTimeSlotList.getValue() != null)
    {
      elm = m_NVServiceTimeSlotList.getValue().getElement();
    }

    XmlHelper.setChildValue(m_Element, ServiceSlotList.getElementName(), elm);
  }

  public void setStatus(CNValue<Integer> value) {
    m_NVStatus = value;

    if (m_NVStatus == null)
    {
      return;
    }

    Integer val = value.getValue(); 
    XmlHelper.setChildValue(m_Element, "Status", val);
  }

  public void setWsGetServiceTimeSlotListReq(CNValue<CXmlWsGetServiceTimeSlotListReq> value) {
    m_NVWsGetServiceTimeSlotListReq = value;

    if (m_NVWsGetServiceTimeSlotListReq == null)
    {
      return;
    }

    Element elm = null;

    if (m_NVWsGetServiceTimeSlotListReq.getValue() != null)
    {
      elm = m_NVWsGetServiceTimeSlotListReq.getValue().getElement();
    }

    XmlHelper.setChildValue(m_Element, CXmlWsGetServiceTimeSlotListReq.getNodeName(), elm);
  }

  /**
   * Unlike the other plain-value setters, this one always builds a fresh holder, so a holder
   * passed earlier to setStatus(CNValue) keeps its old value.
   */
  public void setStatus(Integer value) {
    m_NVStatus = new CNValue<Integer> ( value);
    setStatus(m_NVStatus);
  }

  /**
   * An existing cached holder is reused and changed in place. A CNValue that a caller handed to
   * setError(CNValue) earlier therefore also ends up holding this Error.
   */
  public void setError(Error value) {
 
    if (m_NVError == null)
    {
      m_NVError = new CNValue<Error> ();
    }

    m_NVError.setValue(value);
    setError(m_NVError);
  }

  public void setServiceTimeSlotList(ServiceSlotList value) {
 
    if (m_NVServiceTimeSlotList == null)
    {
      m_NVServiceTimeSlotList = new CNValue<ServiceSlotList> ();
    }

    m_NVServiceTimeSlotList.setValue(value);
    setServiceTimeSlotList(m_NVServiceTimeSlotList);
  }

  /**
   * Starts from a new element named GetServiceTimeSlotListResp; setElement leaves all caches
   * empty.
   */
  public CXmlWsGetServiceTimeSlotListResp() {
    super();
    setElement ( new Element(CXmlWsGetServiceTimeSlotListResp.getNodeName()));
  }

  public void setWsGetServiceTimeSlotListReq(CXmlWsGetServiceTimeSlotListReq value) {
 
    if (m_NVWsGetServiceTimeSlotListReq == null)
    {
      m_NVWsGetServiceTimeSlotListReq = new CNValue<CXmlWsGetServiceTimeSlotListReq> ();
    }

    m_NVWsGetServiceTimeSlotListReq.setValue(value);
    setWsGetServiceTimeSlotListReq(m_NVWsGetServiceTimeSlotListReq);
  }

  /**
   * The given element is wrapped without being read; each child is parsed only when its getter is
   * first called.
   */
  public CXmlWsGetServiceTimeSlotListResp(Element element) {
    super();
    setElement(element);
  }

}
