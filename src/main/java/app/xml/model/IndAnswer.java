/*
 * Holds an IndAnswer element and writes its Code child. setCode(String) wraps the value in a new
 * holder and delegates to the holder-based setter, which stores the holder and copies its value
 * into the element.
 */
package app.xml.model;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class IndAnswer implements XmlEntity {
private Element element=null;
private CNValue<String> code=null;

public IndAnswer() {setElement(new Element(IndAnswer.getTagName()));}

public Element getElement() {
	return element;
}

public void clearValues() {
	code=null;
}

public void setElement(Element node) {
	clearValues();
	element=node;
}

public void setCode(CNValue<String> code) {
	this.code=code;
	if(this.code==null) return;
	String x=this.code.getValue();
	XmlHelper.setChildValue(element, "Code", x);
}
public void setCode(String value){
	code=new CNValue<String>(value);
	setCode(code);
}
public static String getTagName() {
	return "IndAnswer";
}
}
