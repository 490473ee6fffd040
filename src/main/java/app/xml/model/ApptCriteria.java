/*
 * Wraps an ApptCriteria XML element and writes an Appt into it. setNode swaps the element and
 * drops the cached holder, and both setters end by copying the held Appt's element, or null, into
 * the node.
 */
package app.xml.model;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class ApptCriteria implements XmlEntity { 

  private Element node = null;

  private CNValue<Appt> apptCriteria = null;
  
  public Element getNode() {
    return node;
  }

  public static String elementName() { return "ApptCriteria"; }

  public ApptCriteria(Element inNode) {
    this.setNode(inNode);
  }

  public void setApptCriteria(CNValue<Appt> apptCriteria) {
    this.apptCriteria = apptCriteria;
    if (this.apptCriteria == null) { return; }
    Element value = (this.apptCriteria.getValue() != null? this.apptCriteria.getValue().getElement(): null);

    XmlHelper.setChildValue(node, Appt.tagName(), value);
  }

  public void clearCache() {
    this.apptCriteria = null;
  }

  public void setApptCriteria(Appt inValue) {
    // Any existing holder is reused, so a CNValue passed earlier to the other overload is changed
    // in place.
    if (this.apptCriteria == null) {
      this.apptCriteria = new CNValue<Appt>();
    }
    this.apptCriteria.setValue(inValue);
    setApptCriteria(this.apptCriteria);
  }

  public ApptCriteria() {
    this.setNode(new Element(ApptCriteria.elementName()));
  }

  public void setNode(Element inNode) {

    this.clearCache();

    this.node = inNode;
    
    
  }
}
