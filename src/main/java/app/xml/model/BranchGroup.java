/*
 * Wraps an IndBranchGrp JDOM element and reads or writes its BranchGrpName child through
 * XmlHelper, caching the name; setElement drops the cache so the next read comes from the new
 * element.
 */
package app.xml.model;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class BranchGroup implements XmlEntity{

	private Element element = null;
	private CNValue<String> nameCache = null;

	public BranchGroup() {
		this.setElement(new Element(getElementName()));
	}
	public void setElement(Element elem){
		this.clearCache();
		this.element = elem;
	}
	public Element getElement(){
		return this.element;
	}
	public void clearCache() {
		this.nameCache = null;
	}
	/**
	 * Once read, the cache is non-null even when the child was missing, so later calls skip the
	 * XML; call clearCache after editing the element directly.
	 */
	public String getBranchGroupName(){
		if(this.element == null){
			return null;
		}else if(this.nameCache != null){
			return this.nameCache.getValue();
		}
		String temp = XmlHelper.getChildValue(this.element, "BranchGrpName", String.class);
		this.nameCache = new CNValue<String>(temp);
		return temp;
	}
	public BranchGroup(Element elem) {
		this.setElement(elem);
	}
	/**
	 * A null holder only clears the cache and leaves the XML unchanged.
	 */
	public void setBranchGroupNameValue(CNValue<String> v) {
		this.nameCache = v;
		if(this.nameCache == null){
			return;
		}
		String temp = this.nameCache.getValue();
		XmlHelper.setChildValue(this.element, "BranchGrpName", temp);
	}
	public void setBranchGroupName(String branchGroupName) {
		this.nameCache = new CNValue<String>(branchGroupName);
		this.setBranchGroupNameValue(this.nameCache);
	}
	public static String getElementName()
	{
		return "IndBranchGrp";
	}
}
