/*
 * Wraps a ServiceList element. It keeps no cached values, so setElement just calls the empty reset
 * hook and stores the new element.
 */
package app.xml.model;

import org.jdom.Element;

public class ServiceList implements XmlEntity {
private Element element=null;

public ServiceList() {setElement(new Element(ServiceList.getTagName()));}

public Element getElement() {
	return element;
}


public void setElement(Element node) {
	reset();
	element=node;
}

public ServiceList(Element e) {
	setElement(e);
}

public static String getTagName() {
	return "ServiceList";
}

public void reset() {
	
}
}
