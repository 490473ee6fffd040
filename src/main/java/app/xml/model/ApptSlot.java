/*
 * Wraps an ApptSlot element, reading and writing its StartTime and reading its IndApptSlot child.
 * Each value is cached in a CNValue after the first read; setStartTime replaces that cache and
 * writes the new time into the element, so a later getStartTime returns it without reparsing.
 * setNode and clearCache drop both caches.
 */
package app.xml.model;

import java.util.Calendar;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class ApptSlot implements XmlEntity { 

  private Element node = null;

  private CNValue<Calendar> startTime = null;
  private CNValue<IndApptSlot> indApptSlot = null;

  public void setStartTime(CNValue<Calendar> startTime) {
    this.startTime = startTime;
    // A null holder only clears the cache and leaves the element untouched, so the next
    // getStartTime reads StartTime from the element again.
    if (this.startTime == null) { return; }
    Calendar value = (Calendar) this.startTime.getValue();
    
    XmlHelper.setChildValue(node, "StartTime", value);
  }

  public Element getNode() {
    return node;
  }

  public IndApptSlot getIndApptSlot() {
    if (this.node == null) { return null; }
    
    if (this.indApptSlot != null) {
      return (IndApptSlot) this.indApptSlot.getValue();
    } else {
      Element childNode = XmlHelper.getChildValue(node, "IndApptSlot", Element.class);
      // A missing child is cached as a holder of null, so the lookup runs once per element.
      if (childNode != null) {
        this.indApptSlot = new CNValue<IndApptSlot>(new IndApptSlot(childNode));
      } else {
        this.indApptSlot = new CNValue<IndApptSlot>(null);
      }
      return this.indApptSlot.getValue();
    }
  }

  public Calendar getStartTime() {
    if (this.node == null) { return null; }
    
    if (this.startTime != null) {
      return (Calendar) this.startTime.getValue();
    } else {
      Calendar value = XmlHelper.getChildValue(node, "StartTime", Calendar.class);
      this.startTime = new CNValue<Calendar>(value);
      return value;
    }
  }

  public void clearCache() {
    this.startTime = null;
    this.indApptSlot = null;
  }

  public void setNode(Element inNode) {

    this.clearCache();

    this.node = inNode;
    
    
  }

  public ApptSlot(Element inNode) {
    this.setNode(inNode);
  }

  public void setStartTime(Calendar inValue) {
    this.startTime = new CNValue<Calendar>(inValue);
    setStartTime(this.startTime);
  }

  public static String elementName() { return "ApptSlot"; }
  
  public ApptSlot() {
    this.setNode(new Element(ApptSlot.elementName()));
  }

}
