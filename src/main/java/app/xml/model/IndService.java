/*
 * Wraps an IndService element with a ServiceNo number and ServiceName text. Getters parse a child
 * on first call and cache it in a CNValue; each setter takes either a plain value, which it wraps,
 * or a CNValue, which it stores as the cache and writes into the element. setNode and clearCache
 * drop both caches, so reads then come from the current element.
 */
package app.xml.model;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class IndService implements XmlEntity { 

  private Element node = null;

  private CNValue<Integer> serviceNo = null;
  private CNValue<String> serviceName = null;  
  
  public void setServiceNo(CNValue<Integer> serviceNo) {
    this.serviceNo = serviceNo;
    // A null holder resets the cache without writing, so getServiceNo reads the element again on
    // its next call.
    if (this.serviceNo == null) { return; }
    Integer value = (Integer) this.serviceNo.getValue();
    
    XmlHelper.setChildValue(node, "ServiceNo", value);
  }

  public Element getNode() {
    return node;
  }

  public Integer getServiceNo() {
    if (this.node == null) { return null; }
    
    if (this.serviceNo != null) {
      return (Integer) this.serviceNo.getValue();
    } else {
      Integer value = XmlHelper.getChildValue(node, "ServiceNo", Integer.class);
      this.serviceNo = new CNValue<Integer>(value);
      return value;
    }
  }

  public void clearCache() {
    this.serviceNo = null;
    this.serviceName = null;
  }

  public void setNode(Element inNode) {

    this.clearCache();

    this.node = inNode;
    
    
  }

  public void setServiceNo(Integer inValue) {
    // A fresh holder is made each time, so a CNValue passed earlier to the other overload is not
    // changed.
    this.serviceNo = new CNValue<Integer>(inValue);
    setServiceNo(this.serviceNo);
  }

  public String getServiceName() {
    if (this.node == null) { return null; }
    
    if (this.serviceName != null) {
      return (String) this.serviceName.getValue();
    } else {
      String value = XmlHelper.getChildValue(node, "ServiceName", String.class);
      this.serviceName = new CNValue<String>(value);
      return value;
    }
  }

  public IndService(Element inNode) {
    this.setNode(inNode);
  }

  public void setServiceName(CNValue<String> serviceName) {
    this.serviceName = serviceName;
    // Same rule as for ServiceNo: only a non-null holder writes ServiceName into the element.
    if (this.serviceName == null) { return; }
    String value = (String) this.serviceName.getValue();
    
    XmlHelper.setChildValue(node, "ServiceName", value);
  }

  public void setServiceName(String inValue) {
    this.serviceName = new CNValue<String>(inValue);
    setServiceName(this.serviceName);
  }

  public static String elementName() { return "IndService"; }
  
  public IndService() {
    this.setNode(new Element(IndService.elementName()));
  }
}
