/*
 * Holds a GcmToken element and writes its token data and token type as child values. Each setter
 * keeps the CNValue holder it is given and copies the holder's value into the matching child
 * through XmlHelper. The plain-value overloads wrap the value in a new holder first. Replacing the
 * element drops both holders.
 */
package app.xml.model;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class GcmToken implements XmlEntity {
private Element element=null;
private CNValue<String> tokenData=null;
private CNValue<Integer> tokenType=null;

public GcmToken() {setElement(new Element(GcmToken.getTagName()));}

public Element getElement() {
	return element;
}

public void clearValues() {
	tokenData=null;
	tokenType=null;
}

public void setElement(Element node) {
	clearValues();
	element=node;
}

public void setTokenType(CNValue<Integer> tokenType) {
	this.tokenType=tokenType;
	// A null holder clears the field but leaves the XML child as it was.
	if(this.tokenType==null) return;
	Integer x=this.tokenType.getValue();
	XmlHelper.setChildValue(element, "GcmTokenType", x);
}
public void setTokenData(CNValue<String> tokenData) {
	this.tokenData=tokenData;
	if(this.tokenData==null) return;
	String x=this.tokenData.getValue();
	XmlHelper.setChildValue(element, "GcmTokenData", x);
}
public GcmToken(Element e) {
	setElement(e);
}
public void setTokenData(String value) {
	tokenData=new CNValue<String>(value);
	setTokenData(tokenData);
}
public void setTokenType(Integer value) {
	tokenType=new CNValue<Integer>(value);
	setTokenType(tokenType);
}
public static String getTagName() {
	return "GcmToken";
}
}
