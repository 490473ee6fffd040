/*
 * Lists the TpFieldEx children of a TpFieldExList element as TpFieldEx wrappers, built on the
 * first call and cached until setNode or clearCache.
 */
package app.xml.model;

import java.util.Vector;

import org.jdom.Element;

public class TpFieldExList implements XmlEntity { 

  private Element node = null;

  private Vector<TpFieldEx> tpFieldExs = null;
  
  public Element getNode() {
    return node;
  }

  public Vector<TpFieldEx> getTpFieldExs() {
    if (this.node == null) { return null; }
    
    if (this.tpFieldExs == null) {
      this.tpFieldExs = new Vector<TpFieldEx>();
      // Children are matched by TpFieldEx.elementName(), so both classes must agree on the tag.
      Vector<Element> childNodes = XmlHelper.getChildValues(node, TpFieldEx.elementName(), Element.class);
      for (Element childNode : childNodes) {
        TpFieldEx obj = new TpFieldEx(childNode);
        this.tpFieldExs.add(obj);
      }
    }

    
    Vector<TpFieldEx> value;
    // A shallow clone is returned: callers can reorder or trim it, but the wrappers inside are the
    // cached, shared ones.
    synchronized(this) {
      value = (Vector<TpFieldEx>)this.tpFieldExs.clone();
    }
    
    return value;
  }

  public void clearCache() {
    this.tpFieldExs = null;
  }

  public void setNode(Element inNode) {

    this.clearCache();

    this.node = inNode;
    
    
  }

  public static String elementName() { return "TpFieldExList"; }
  
  public TpFieldExList(Element inNode) {
    this.setNode(inNode);
  }

  public TpFieldExList() {
    this.setNode(new Element(TpFieldExList.elementName()));
  }
}
