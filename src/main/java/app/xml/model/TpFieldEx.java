/*
 * Read-only view of a TpFieldEx element exposing its TpFieldExName and TpFieldExValue children.
 * Each is parsed on first call and cached in a CNValue until setNode or clearCache; a null element
 * makes both getters return null.
 */
package app.xml.model;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class TpFieldEx implements XmlEntity { 

  private Element node = null;

  private CNValue<String> tpFieldExName = null;  
  
  private CNValue<String> tpFieldExValue = null;

  public TpFieldEx(Element inNode) {
    this.setNode(inNode);
  }

  public void setNode(Element inNode) {

    this.clearCache();

    this.node = inNode;
    
  }

  public String getTpFieldExValue() {
    if (this.node == null) { return null; }
    
    // A cached holder may hold null for a missing child, which still stops a second lookup.
    if (this.tpFieldExValue != null) {
      return (String) this.tpFieldExValue.getValue();
    } else {
      String value = XmlHelper.getChildValue(node, "TpFieldExValue", String.class);
      this.tpFieldExValue = new CNValue<String>(value);
      return value;
    }
  }

  public void clearCache() {
    this.tpFieldExName = null;  
    this.tpFieldExValue = null;
  }

  public String getTpFieldExName() {
    if (this.node == null) { return null; }
    
    if (this.tpFieldExName != null) {
      return (String) this.tpFieldExName.getValue();
    } else {
      String value = XmlHelper.getChildValue(node, "TpFieldExName", String.class);
      this.tpFieldExName = new CNValue<String>(value);
      return value;
    }
  }

  public static String elementName() { return "TpFieldEx"; }
  
  /**
   * The new element starts with no children, and there are no setters here to add any.
   */
  public TpFieldEx() {
    this.setNode(new Element(TpFieldEx.elementName()));
  }

}
