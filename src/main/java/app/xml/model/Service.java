/*
 * Wraps a Service element around one IndService child. getIndService reads the child once, wraps
 * it as an IndService and caches it. The setters replace the cached holder and write the value's
 * node back under IndService.elementName().
 */
package app.xml.model;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class Service implements XmlEntity {
private Element element=null;
private CNValue<IndService> indService=null;
public Service() {setElement(new Element(Service.getTagName()));}

public static String getTagName() {
	return "Service";
}
public Element getElement() {
	return element;
}
public IndService getIndService() {
	if(element==null) return null;
	if(indService!=null) return indService.getValue();
	Element x=XmlHelper.getChildValue(element, "IndService", Element.class);
	// If the lookup yields null, an IndService is still built around it and cached.
	indService=new CNValue<IndService>(new IndService(x));
return indService.getValue();
}
public void clearIndService(){
	indService=null;
}
public void setElement(Element node) {
	clearIndService();
	element=node;
}
public void setIndService(CNValue<IndService> indService) {
	this.indService=indService;
	if(this.indService==null) return;
	Element x=(this.indService.getValue()==null) ? null : this.indService.getValue().getNode();
	XmlHelper.setChildValue(element, IndService.elementName(), x);
}
public Service(Element e) {
	setElement(e);
}
public void setIndService(IndService indService2) {
	// The existing holder is reused, and only its value is replaced before the write.
	if(indService==null) indService=new CNValue<>();
	indService.setValue(indService2);
	setIndService(indService);
}
}
