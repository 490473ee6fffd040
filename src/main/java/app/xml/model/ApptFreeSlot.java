/*
 * Read-only view of an ApptFreeSlot element that parses its FreeSlot number and ApptSlot child on
 * first request and caches both. setNode clears the cache, so values always come from the current
 * element, and with a null element both getters return null.
 */
package app.xml.model;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class ApptFreeSlot implements XmlEntity { 

  private Element node = null;

  private CNValue<Integer> freeSlot = null;
  private CNValue<ApptSlot> apptSlot = null;

  public void setNode(Element inNode) {

    this.clearCache();

    this.node = inNode;

  }

  public Integer getFreeSlot() {
    if (this.node == null) { return null; }
    
    // A non-null holder means FreeSlot was already read; it may hold null when the child is
    // missing, which still avoids a second parse.
    if (this.freeSlot != null) {
      return (Integer) this.freeSlot.getValue();
    } else {
      Integer value = XmlHelper.getChildValue(node, "FreeSlot", Integer.class);
      this.freeSlot = new CNValue<Integer>(value);
      return value;
    }
  }

  public static String elementName() { return "ApptFreeSlot"; }

  public void clearCache() {
    this.freeSlot = null;
    this.apptSlot = null;
  }

  public ApptSlot getApptSlot() {
    if (this.node == null) { return null; }
    
    if (this.apptSlot != null) {
      return (ApptSlot) this.apptSlot.getValue();
    } else {
      Element childNode = XmlHelper.getChildValue(node, "ApptSlot", Element.class);
      // A missing child is cached as a holder of null, so later calls do not search again.
      if (childNode != null) {
        this.apptSlot = new CNValue<ApptSlot>(new ApptSlot(childNode));
      } else {
        this.apptSlot = new CNValue<ApptSlot>(null);
      }
      return this.apptSlot.getValue();
    }
  }
  
  public ApptFreeSlot(Element inNode) {
    this.setNode(inNode);
  }

  public ApptFreeSlot() {
    this.setNode(new Element(ApptFreeSlot.elementName()));
  }
 
}
