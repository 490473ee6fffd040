/*
 * Wraps an ErrorList XML element that holds no cached values, so setting a new element only calls
 * the empty reset hook before storing it.
 */
package app.xml.model;

import org.jdom.Element;

public class ErrorList implements XmlEntity {
private Element element=null;

public ErrorList() {setElement(new Element(ErrorList.getTagName()));}

public Element getElement() {
	return element;
}


public void setElement(Element node) {
	reset();
	element=node;
}

public ErrorList(Element e) {
	setElement(e);
}

public static String getTagName() {
	return "ErrorList";
}

public void reset() {
	
}
}
