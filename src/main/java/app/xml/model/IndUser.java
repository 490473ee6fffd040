/*
 * Wraps an IndUser element holding StaffId, FullName and BranchCode. All three are read lazily and
 * cached in CNValue holders that setNode and clearCache discard. FullName and BranchCode can also
 * be set, which replaces the cache and writes the value into the element, while StaffId is only
 * read here.
 */
package app.xml.model;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class IndUser implements XmlEntity { 

  private Element node = null;

  /**
   * Each holder is null until its child has been read or set; a holder containing null means the
   * child was read but absent.
   */
  private CNValue<String> staffId = null;
  private CNValue<String> fullName = null;
  private CNValue<String> branchCode = null;

  public void setNode(Element inNode) {

    this.clearCache();

    this.node = inNode;
    
  }

  public Element getNode() {
    return node;
  }

  public String getStaffId() {
    if (this.node == null) { return null; }
    
    if (this.staffId != null) {
      return (String) this.staffId.getValue();
    } else {
      String value = XmlHelper.getChildValue(node, "StaffId", String.class);
      this.staffId = new CNValue<String>(value);
      return value;
    }
  }

  public String getFullName() {
    if (this.node == null) { return null; }
    
    if (this.fullName != null) {
      return (String) this.fullName.getValue();
    } else {
      String value = XmlHelper.getChildValue(node, "FullName", String.class);
      this.fullName = new CNValue<String>(value);
      return value;
    }
  }

  public void clearCache() {
    this.staffId = null;
    this.fullName = null;
    this.branchCode = null;
  }

  public void setFullName(CNValue<String> fullName) {
    this.fullName = fullName;
    // With a null holder nothing is written, and the next getFullName falls back to reading the
    // element.
    if (this.fullName == null) { return; }
    String value = (String) this.fullName.getValue();
    
    XmlHelper.setChildValue(node, "FullName", value);
  }

  public IndUser(Element inNode) {
    this.setNode(inNode);
  }

  public static String elementName() { return "IndUser"; }

  public String getBranchCode() {
    if (this.node == null) { return null; }
    
    if (this.branchCode != null) {
      return (String) this.branchCode.getValue();
    } else {
      String value = XmlHelper.getChildValue(node, "BranchCode", String.class);
      this.branchCode = new CNValue<String>(value);
      return value;
    }
  }

  public void setBranchCode(CNValue<String> branchCode) {
    this.branchCode = branchCode;
    // Same rule as setFullName: only a non-null holder writes BranchCode into the element.
    if (this.branchCode == null) { return; }
    String value = (String) this.branchCode.getValue();
    
    XmlHelper.setChildValue(node, "BranchCode", value);
  }

  public void setFullName(String inValue) {
    this.fullName = new CNValue<String>(inValue);
    setFullName(this.fullName);
  }

  public void setBranchCode(String inValue) {
    // Wrapping in a new holder leaves any CNValue the caller passed before untouched.
    this.branchCode = new CNValue<String>(inValue);
    setBranchCode(this.branchCode);
  }

  public IndUser() {
    this.setNode(new Element(IndUser.elementName()));
  }
}
