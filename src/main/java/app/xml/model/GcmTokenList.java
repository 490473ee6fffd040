/*
 * Wraps a GcmTokenList element and keeps a lazily built list of GcmToken wrappers, one per
 * GcmToken child. getTokens builds the list on first use and returns copies of it. addToken
 * appends to both the XML and the cached list, and setElement drops the cache.
 */
package app.xml.model;

import java.util.Vector;

import org.jdom.Element;

public class GcmTokenList implements XmlEntity {
private Element element=null;
Vector<GcmToken> tokens=null;

public GcmTokenList() {setElement(new Element(GcmTokenList.getTagName()));}

public Element getElement() {
	return element;
}
public Vector<GcmToken> getTokens() {
	if(element==null) return null;
	if(tokens==null) {
		tokens=new Vector<GcmToken>();
		Vector<Element> nodes=XmlHelper.getChildValues(element, GcmToken.getTagName(), Element.class);
		for(Element x:nodes){
			tokens.add(new GcmToken(x));
		}
	}
	Vector<GcmToken> rtn=null;
	synchronized(this){
		// The copy is shallow, so callers share the GcmToken wrappers but not the Vector.
		rtn=(Vector<GcmToken>)tokens.clone();
	}
return rtn;
}
public void clearTokens(){
	tokens=null;
}
public void setElement(Element node) {
	clearTokens();
	element=node;
}
public void addToken(GcmToken t){
	// Loads the existing children first, so the cache does not start out holding only the new
	// token.
	if(tokens==null) getTokens();
	if(t==null) return;
	if(tokens==null) tokens=new Vector<GcmToken>();
	XmlHelper.addChildElement(element, GcmToken.getTagName(), t.getElement());
	tokens.add(t);
}

public static String getTagName() {
	return "GcmTokenList";
}

}
