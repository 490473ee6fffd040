/*
 * Wraps a ServiceSlotList JDOM element without reading any of its children; clear is empty because
 * nothing is cached, yet setElement still calls it before swapping the element.
 */
package app.xml.model;

import org.jdom.Element;

public class ServiceSlotList implements XmlEntity{

	private Element element = null;

	public ServiceSlotList() {
		this.setElement(new Element(getElementName()));
	}
	public Element getElement(){
		return this.element;
	}
	public void setElement(Element elem){
		this.clear();
		this.element = elem;
	}
	public void clear() {
		// no cached values to clear
	}
	public ServiceSlotList(Element elem) {
		this.setElement(elem);
	}
	public static String getElementName()
	{
		return "ServiceSlotList";
	}
}
