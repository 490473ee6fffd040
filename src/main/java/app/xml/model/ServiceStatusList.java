/*
 * Wraps a ServiceStatusList element and exposes its ServiceStatus children as ServiceStatus
 * wrappers. getStatuses builds the wrapper list on its first call and afterwards returns a shallow
 * copy of it. The same wrapper objects are therefore shared between calls while the Vector itself
 * is not. setElement drops the list so it is rebuilt.
 */
package app.xml.model;

import java.util.Vector;

import org.jdom.Element;

public class ServiceStatusList implements XmlEntity {
private Element element=null;
private Vector<ServiceStatus> statuses=null;

public ServiceStatusList() {setElement(new Element(ServiceStatusList.getTagName()));}

public Element getElement() {
	return element;
}
public Vector<ServiceStatus> getStatuses(){
	if(element==null) return null;
	if(statuses==null){
		statuses=new Vector<ServiceStatus>();
		Vector<Element> nodes=XmlHelper.getChildValues(element, ServiceStatus.getTagName(), Element.class);
		for(Element x:nodes){
			statuses.add(new ServiceStatus(x));
		}
	}
	Vector<ServiceStatus> rtn=null;
	synchronized(this){
		rtn=(Vector<ServiceStatus>)statuses.clone();
	}
return rtn;
}
public void clearStatuses(){
	statuses=null;
}
public void setElement(Element node) {
	clearStatuses();
	element=node;
}

public ServiceStatusList(Element e) {
	setElement(e);
}

public static String getTagName() {
	return "ServiceStatusList";
}
}
