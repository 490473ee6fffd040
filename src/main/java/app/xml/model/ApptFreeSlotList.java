/*
 * Lists the ApptFreeSlot children of an ApptFreeSlotList element, wrapping each in an ApptFreeSlot
 * the first time the list is asked for and caching the wrappers until setNode or clearCache.
 */
package app.xml.model;

import java.util.Vector;

import org.jdom.Element;

public class ApptFreeSlotList implements XmlEntity { 

  private Element node = null;

  private Vector<ApptFreeSlot> apptFreeSlots = null;
  
  public Element getNode() {
    return node;
  }

  public Vector<ApptFreeSlot> getApptFreeSlots() {
    if (this.node == null) { return null; }
    
    // Built once per element, so every later call hands out the same wrapper objects.
    if (this.apptFreeSlots == null) {
      this.apptFreeSlots = new Vector<ApptFreeSlot>();
      Vector<Element> childNodes = XmlHelper.getChildValues(node, ApptFreeSlot.elementName(), Element.class);
      for (Element childNode : childNodes) {
        ApptFreeSlot obj = new ApptFreeSlot(childNode);
        this.apptFreeSlots.add(obj);
      }
    }

    
    Vector<ApptFreeSlot> value;
    // Callers get a clone, so adding or removing entries does not change the cached list.
    synchronized(this) {
      value = (Vector<ApptFreeSlot>)this.apptFreeSlots.clone();
    }
    
    return value;
  }

  public void clearCache() {
    this.apptFreeSlots = null;
  }

  public void setNode(Element inNode) {

    this.clearCache();

    this.node = inNode;
    
    
  }

  public static String elementName() { return "ApptFreeSlotList"; }
  
  public ApptFreeSlotList(Element inNode) {
    this.setNode(inNode);
  }

  public ApptFreeSlotList() {
    this.setNode(new Element(ApptFreeSlotList.elementName()));
  }
}
