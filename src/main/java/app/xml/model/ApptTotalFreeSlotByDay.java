/*
 * Read-only view of an ApptTotalFreeSlotByDay element giving its Date and TotalFreeSlot children.
 * Each getter parses its child on first call and keeps the result in a CNValue, which setNode and
 * clearCache discard; with no element both return null.
 */
package app.xml.model;

import java.util.Calendar;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class ApptTotalFreeSlotByDay implements XmlEntity { 

  private Element node = null;

  private CNValue<Calendar> date = null;
  private CNValue<Integer> totalFreeSlot = null;
  
  public void setNode(Element inNode) {

    // Clearing before assigning keeps values read from a previous element from being returned for
    // the new one.
    this.clearCache();

    this.node = inNode;
    
    
  }

  public Integer getTotalFreeSlot() {
    if (this.node == null) { return null; }
    
    // A cached holder can contain null when TotalFreeSlot is absent, which still counts as read.
    if (this.totalFreeSlot != null) {
      return (Integer) this.totalFreeSlot.getValue();
    } else {
      Integer value = XmlHelper.getChildValue(node, "TotalFreeSlot", Integer.class);
      this.totalFreeSlot = new CNValue<Integer>(value);
      return value;
    }
  }

  public static String elementName() { return "ApptTotalFreeSlotByDay"; }

  public void clearCache() {
    this.date = null;
    this.totalFreeSlot = null;
  }

  public Calendar getDate() {
    if (this.node == null) { return null; }
    
    if (this.date != null) {
      return (Calendar) this.date.getValue();
    } else {
      Calendar value = XmlHelper.getChildValue(node, "Date", Calendar.class);
      this.date = new CNValue<Calendar>(value);
      return value;
    }
  }

  public ApptTotalFreeSlotByDay(Element inNode) {
    this.setNode(inNode);
  }

  public ApptTotalFreeSlotByDay() {
    this.setNode(new Element(ApptTotalFreeSlotByDay.elementName()));
  }
  
}
