/*
 * Wraps an IndCounter JDOM element and reads or writes its CounterNo child as an Integer through
 * XmlHelper, caching the value; setElement drops the cache so the next read comes from the new
 * element.
 */
package app.xml.model;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class Counter implements XmlEntity{
	private Element element = null;
	private CNValue<Integer> valueCache = null;

	public Counter() {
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
		this.valueCache = null;
	}
	public Integer getCounterNo(){
		if(this.element == null){
			return null;
		}else if(this.valueCache != null){
			return this.valueCache.getValue();
		}
		// Text that is not a whole number converts to null, and that result is cached like any
		// other.
		Integer temp = XmlHelper.getChildValue(this.element, "CounterNo", Integer.class);
		this.valueCache = new CNValue<Integer>(temp);
		return temp;
	}
	public Counter(Element elem) {
		this.setElement(elem);
	}

	/**
	 * A null holder only clears the cache and leaves the CounterNo child as it is.
	 */
	public void setCounterNoValue(CNValue<Integer> v) {
		this.valueCache = v;
		if(this.valueCache == null){
			return;
		}
		Integer temp = this.valueCache.getValue();
		XmlHelper.setChildValue(this.element, "CounterNo", temp);
	}
	public void setCounterNo(Integer counterNo) {
		this.valueCache = new CNValue<Integer>(counterNo);
		this.setCounterNoValue(this.valueCache);
	}

	public static String getElementName()
	{
		return "IndCounter";
	}
}
