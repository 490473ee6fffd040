/*
 * Builds a TimeSlot element and sets its StartTime; the time is kept in a CNValue and written into
 * the element by the holder-taking setter, which the Calendar overload calls.
 */
package app.xml.model;

import java.util.Calendar;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class TimeSlot implements XmlEntity { 

  private Element node = null;

  private CNValue<Calendar> startTime = null;
  
  public void setStartTime(CNValue<Calendar> startTime) {
    this.startTime = startTime;
    // A null holder clears the stored time and writes nothing to the element.
    if (this.startTime == null) { return; }
    Calendar value = (Calendar) this.startTime.getValue();
    
    XmlHelper.setChildValue(node, "StartTime", value);
  }

  public Element getNode() {
    return node;
  }

  public void setStartTime(Calendar inValue) {
    this.startTime = new CNValue<Calendar>(inValue);
    setStartTime(this.startTime);
  }

  public void clearCache() {
    this.startTime = null;
  }

  public void setNode(Element inNode) {

    this.clearCache();

    this.node = inNode;
  }

  public static String elementName() { return "TimeSlot"; }
  
  public TimeSlot() {
    this.setNode(new Element(TimeSlot.elementName()));
  }
}
