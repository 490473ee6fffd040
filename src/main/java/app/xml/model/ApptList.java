/*
 * Lists the Appt children of an ApptList element, wrapping them on the first call and caching the
 * wrappers until setNode or clearCache resets the cache.
 */
package app.xml.model;

import java.util.Vector;

import org.jdom.Element;

public class ApptList implements XmlEntity { 

  private Element node = null;

  private Vector<Appt> appointments = null;
  
  public Element getNode() {
    return node;
  }

  public Vector<Appt> getAppointments() {
    if (this.node == null) { return null; }
    
    if (this.appointments == null) {
      this.appointments = new Vector<Appt>();
      // Children are matched by Appt.tagName(), so this list and the Appt class must agree on the
      // tag.
      Vector<Element> childNodes = XmlHelper.getChildValues(node, Appt.tagName(), Element.class);
      for (Element childNode : childNodes) {
        Appt obj = new Appt(childNode);
        this.appointments.add(obj);
      }
    }

    
    Vector<Appt> value;
    // A shallow clone is returned: callers may change the list freely, but the Appt objects inside
    // are the cached ones.
    synchronized(this) {
      value = (Vector<Appt>)this.appointments.clone();
    }
    
    return value;
  }

  public void clearCache() {
    this.appointments = null;
  }

  public void setNode(Element inNode) {

    this.clearCache();

    this.node = inNode;
    
    
  }

  public static String elementName() { return "ApptList"; }
  
  public ApptList(Element inNode) {
    this.setNode(inNode);
  }

  public ApptList() {
    this.setNode(new Element(ApptList.elementName()));
  }
}
