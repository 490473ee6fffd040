/*
 * Wraps a QuestionAnswerList element and keeps a lazily built list of QuestionAnswer wrappers, one
 * per QuestionAnswer child. The list is built on the first getItems call. addItem goes through
 * getItems first, so the new item joins the children already present in both the XML and the
 * cache.
 */
package app.xml.model;

import java.util.Vector;

import org.jdom.Element;

public class QuestionAnswerList implements XmlEntity {
private Element element=null;
private Vector<QuestionAnswer> items=null;
public QuestionAnswerList() {setElement(new Element(getTagName()));}

public static String getTagName() {
	return "QuestionAnswerList";
}
public Element getElement() {
	return element;
}
public Vector<QuestionAnswer> getItems() {
	if(element==null) return null;
	if(items==null) {
		items=new Vector<QuestionAnswer>();
		Vector<Element> nodes=XmlHelper.getChildValues(element, QuestionAnswer.getTagName(), Element.class);
		for(Element x:nodes){
			items.add(new QuestionAnswer(x));
		}
	}
	Vector<QuestionAnswer> rtn=null;
	synchronized(this){
		// Callers get a shallow copy, so changing the returned Vector leaves the cache as is.
		rtn=(Vector<QuestionAnswer>)items.clone();
	}
return rtn;
}
public void clearItems(){
	items=null;
}
public void setElement(Element node) {
	clearItems();
	element=node;
}
public void addItem(QuestionAnswer item){
	if(items==null) getItems();
	if(item==null) return;
	if(items==null) items=new Vector<QuestionAnswer>();
	XmlHelper.addChildElement(element, QuestionAnswer.getTagName(), item.getElement());
	items.add(item);
}

public QuestionAnswerList(Element e) {
	setElement(e);
}
}
