/*
 * Wraps an Organisation element with an IndOrganisation child and the OrganisationIp, CountryCode,
 * MntStartTime, MntEndTime and MntMessage values. Every getter parses its child on first call and
 * caches it in a CNValue; setNode and clearCache discard all six caches, so the next reads come
 * from the current element. Only IndOrganisation and OrganisationIp can be written: their setters
 * update the cache and the element together, so a following get returns the new value without
 * parsing.
 */
package app.xml.model;

import java.util.Calendar;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class Organisation implements XmlEntity { 

  private Element node = null;

  /**
   * Each holder stays null until read or set; a holder containing null records that the child is
   * absent, so the lookup is not repeated.
   */
  private CNValue<IndOrganisation> indOrganisation = null;
  private CNValue<String> organisationIp = null;
  private CNValue<String> countryCode = null;
  private CNValue<Calendar> mntStartTime = null;
  private CNValue<Calendar> mntEndTime = null;
  private CNValue<String> mntMessage = null;

  public Organisation() {
    this.setNode(new Element(Organisation.elementName()));
  }

  public void setNode(Element inNode) {

    this.clearCache();

    this.node = inNode;
    
  }

  public Element getNode() {
    return node;
  }

  public IndOrganisation getIndOrganisation() {
    if (this.node == null) { return null; }
    
    // A cached holder may come from setIndOrganisation, in which case the object returned is the
    // one the caller set.
    if (this.indOrganisation != null) {
      return (IndOrganisation) this.indOrganisation.getValue();
    } else {
      // When the child is missing, a holder of null is cached so the search runs once per element.
      Element childNode = XmlHelper.getChildValue(node, "IndOrganisation", Element.class);
      if (childNode != null) {
        this.indOrganisation = new CNValue<IndOrganisation>(new IndOrganisation(childNode));
      } else {
        this.indOrganisation = new CNValue<IndOrganisation>(null);
      }
      return this.indOrganisation.getValue();
    }
  }

  public void clearCache() {
    this.indOrganisation = null;
    this.organisationIp = null;
    this.countryCode = null;
    this.mntStartTime = null;
    this.mntEndTime = null;
    this.mntMessage = null;
  }

  public void setIndOrganisation(CNValue<IndOrganisation> indOrganisation) {
    this.indOrganisation = indOrganisation;
    // A null holder drops the cached child and leaves the element as it is. Otherwise the child's
    // own element, or null when the holder is empty, is written under
    // IndOrganisation.getTagName().
    if (this.indOrganisation == null) { return; }
    Element value = (this.indOrganisation.getValue() != null? this.indOrganisation.getValue().getElement(): null);

    XmlHelper.setChildValue(node, IndOrganisation.getTagName(), value);
  }

  public void setIndOrganisation(IndOrganisation inValue) {
    // An existing holder is reused and its value replaced, so a CNValue passed earlier to the
    // other overload sees the new IndOrganisation.
    if (this.indOrganisation == null) {
      this.indOrganisation = new CNValue<IndOrganisation>();
    }
    this.indOrganisation.setValue(inValue);
    setIndOrganisation(this.indOrganisation);
  }

  public String getOrganisationIp() {
    if (this.node == null) { return null; }
    
    if (this.organisationIp != null) {
      return (String) this.organisationIp.getValue();
    } else {
      String value = XmlHelper.getChildValue(node, "OrganisationIp", String.class);
      this.organisationIp = new CNValue<String>(value);
      return value;
    }
  }

  public void setOrganisationIp(CNValue<String> organisationIp) {
    this.organisationIp = organisationIp;
    // A null holder clears the cached value without touching the element; the next
    // getOrganisationIp reads it again.
    if (this.organisationIp == null) { return; }
    String value = (String) this.organisationIp.getValue();
    
    XmlHelper.setChildValue(node, "OrganisationIp", value);
  }

  public void setOrganisationIp(String inValue) {
    // A new holder is made each time, unlike setIndOrganisation, which reuses its holder.
    this.organisationIp = new CNValue<String>(inValue);
    setOrganisationIp(this.organisationIp);
  }

  public String getCountryCode() {
    if (this.node == null) { return null; }
    
    if (this.countryCode != null) {
      return (String) this.countryCode.getValue();
    } else {
      String value = XmlHelper.getChildValue(node, "CountryCode", String.class);
      this.countryCode = new CNValue<String>(value);
      return value;
    }
  }

  public static String elementName() { return "Organisation"; }
  
  public Organisation(Element inNode) {
    this.setNode(inNode);
  }

  public Calendar getMntEndTime() {
    if (this.node == null) { return null; }
    
    // MntEndTime, MntStartTime and MntMessage follow the same read-once pattern and have no
    // setters, so only setNode or clearCache refreshes them.
    if (this.mntEndTime != null) {
      return (Calendar) this.mntEndTime.getValue();
    } else {
      Calendar value = XmlHelper.getChildValue(node, "MntEndTime", Calendar.class);
      this.mntEndTime = new CNValue<Calendar>(value);
      return value;
    }
  }

  public String getMntMessage() {
    if (this.node == null) { return null; }
    
    if (this.mntMessage != null) {
      return (String) this.mntMessage.getValue();
    } else {
      String value = XmlHelper.getChildValue(node, "MntMessage", String.class);
      this.mntMessage = new CNValue<String>(value);
      return value;
    }
  }

  public Calendar getMntStartTime() {
    if (this.node == null) { return null; }
    
    if (this.mntStartTime != null) {
      return (Calendar) this.mntStartTime.getValue();
    } else {
      Calendar value = XmlHelper.getChildValue(node, "MntStartTime", Calendar.class);
      this.mntStartTime = new CNValue<Calendar>(value);
      return value;
    }
  }

}
