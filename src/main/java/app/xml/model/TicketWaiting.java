/*
 * Read-only view of a TicketWaiting element: its Cust and IndService children, the IssuedTime,
 * CalledTime and CallableTime times, and the TicketNo and TicketStr values. Every getter returns
 * null when there is no element, and otherwise parses its child on first call and caches it in a
 * CNValue. setNode runs clearCache, which drops all seven caches, before taking the new element;
 * nothing here writes to the element.
 */
package app.xml.model;

import java.util.Calendar;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class TicketWaiting implements XmlEntity { 

  private Element node = null;

  /**
   * A null holder means not yet read; a holder containing null means the child was looked for and
   * is missing.
   */
  private CNValue<Cust> cust = null;
  private CNValue<IndService> indService = null;
  private CNValue<Calendar> issuedTime = null;
  private CNValue<Integer> ticketNo = null;
  private CNValue<String> ticketStr = null;
  private CNValue<Calendar> calledTime = null;
  private CNValue<Calendar> callableTime = null;
  
  public void setNode(Element inNode) {

    this.clearCache();

    this.node = inNode;
    
  }

  public Cust getCust() {
    if (this.node == null) { return null; }

    if (this.cust != null) {
      return (Cust)this.cust.getValue();
    } else {
      Element childNode = XmlHelper.getChildValue(node, "Cust", Element.class);
      if (childNode != null) {
        // The Cust wrapper is cached, so repeated calls return the same object and changes made
        // through it stay visible.
        this.cust = new CNValue<Cust>(new Cust(childNode));
      } else {
        this.cust = new CNValue<Cust>(null);
      }
      return this.cust.getValue();
    }
  }

  public Element getNode() {
    return node;
  }

  public IndService getIndService() {
    if (this.node == null) { return null; }
    
    if (this.indService != null) {
      return this.indService.getValue();
    } else {
      Element childNode = XmlHelper.getChildValue(node, "IndService", Element.class);
      // Same caching as getCust, written as one conditional: a missing IndService is stored as a
      // holder of null.
      this.indService = new CNValue<IndService>(childNode != null ? new IndService(childNode) : null);
      return this.indService.getValue();
    }
  }

  public Calendar getIssuedTime() {
    if (this.node == null) { return null; }
    
    if (this.issuedTime != null) {
      return (Calendar) this.issuedTime.getValue();
    } else {
      Calendar value = XmlHelper.getChildValue(node, "IssuedTime", Calendar.class);
      this.issuedTime = new CNValue<Calendar>(value);
      return value;
    }
  }

  public Integer getTicketNo() {
    if (this.node == null) { return null; }
    
    if (this.ticketNo != null) {
      return (Integer) this.ticketNo.getValue();
    } else {
      // TicketNo is read as an Integer and TicketStr as text; the two are cached separately.
      Integer value = XmlHelper.getChildValue(node, "TicketNo", Integer.class);
      this.ticketNo = new CNValue<Integer>(value);
      return value;
    }
  }

  public String getTicketStr() {
    if (this.node == null) { return null; }
    
    if (this.ticketStr != null) {
      return (String) this.ticketStr.getValue();
    } else {
      String value = XmlHelper.getChildValue(node, "TicketStr", String.class);
      this.ticketStr = new CNValue<String>(value);
      return value;
    }
  }

  public static String elementName() { return "TicketWaiting"; }

  /**
   * Any field added to this class must be reset here too, or setNode would leave a value from the
   * old element in place.
   */
  public void clearCache() {
    this.ticketNo = null;
    this.indService = null;
    this.issuedTime = null;
    this.calledTime = null;
    this.callableTime = null;
    this.cust = null;
    this.ticketStr = null;
    
  }

  public Calendar getCalledTime() {
    if (this.node == null) { return null; }
    
    if (this.calledTime != null) {
      return (Calendar) this.calledTime.getValue();
    } else {
      Calendar value = XmlHelper.getChildValue(node, "CalledTime", Calendar.class);
      this.calledTime = new CNValue<Calendar>(value);
      return value;
    }
  }

  /** The time the ticket is expected to be called. */
  public Calendar getCallableTime() {
    if (this.node == null) { return null; }

    if (this.callableTime != null) {
      return (Calendar) this.callableTime.getValue();
    } else {
      // An absent CallableTime is cached as null, so the element is not searched again until the
      // cache is cleared.
      Calendar value = XmlHelper.getChildValue(node, "CallableTime", Calendar.class);
      this.callableTime = new CNValue<Calendar>(value);
      return value;
    }
  }

  public TicketWaiting() {
    this.setNode(new Element(TicketWaiting.elementName()));
  }

  public TicketWaiting(Element inNode) {
    this.setNode(inNode);
  }
}
