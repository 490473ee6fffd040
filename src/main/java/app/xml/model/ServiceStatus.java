/*
 * Wraps a ServiceStatus element with a nested Service child and the integer children
 * TotalTicketWaiting and CurrTicket. Getters read each child once and cache it in a CNValue
 * holder. Setters replace the holder and write the value back, and setElement clears all three
 * holders. Only Service and TotalTicketWaiting have setters.
 */
package app.xml.model;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class ServiceStatus implements XmlEntity {
private Element element=null;
private CNValue<Service> service=null;
private CNValue<Integer> totalTicketWaiting=null;
private CNValue<Integer> currTicket=null;

public ServiceStatus() {setElement(new Element(ServiceStatus.getTagName()));}

public void setElement(Element node) {
	clearValues();
	element=node;
}

public Service getService() {
	if(element==null) return null;
	if(service!=null) return service.getValue();
	Element x=XmlHelper.getChildValue(element, Service.getTagName(), Element.class);
	// The child element becomes a new Service wrapper. If the lookup gives null, that Service has
	// no element, and its getIndService returns null.
	service=new CNValue<Service>(new Service(x));
return service.getValue();
}

public Integer getTotalTicketWaiting() {
	if(element==null) return null;
	if(totalTicketWaiting!=null) return totalTicketWaiting.getValue();
	Integer rtn=XmlHelper.getChildValue(element, "TotalTicketWaiting", Integer.class);
	totalTicketWaiting=new CNValue<Integer>(rtn);
return rtn;
}

public void clearValues() {
	service=null;
	totalTicketWaiting=null;
	currTicket=null;
}

public void setService(CNValue<Service> service) {
	this.service=service;
	if(this.service==null) return;
	// A holder with a null value writes null as the Service child, while a null holder writes
	// nothing.
	Element x=(this.service.getValue()==null) ? null : this.service.getValue().getElement();
	XmlHelper.setChildValue(element, Service.getTagName(), x);
}

public ServiceStatus(Element e) {
	setElement(e);
}

public void setTotalTicketWaiting(CNValue<Integer> totalTicketWaiting) {
	this.totalTicketWaiting=totalTicketWaiting;
	if(this.totalTicketWaiting==null) return;
	Integer x=this.totalTicketWaiting.getValue();
	XmlHelper.setChildValue(element, "TotalTicketWaiting", x);
}

public void setService(Service value) {
	// Reuses the current holder when one exists instead of creating a new one.
	if(service==null) service=new CNValue<>();
	service.setValue(value);
	setService(service);
}

public void setTotalTicketWaiting(Integer value) {
	totalTicketWaiting=new CNValue<Integer>(value);
	setTotalTicketWaiting(totalTicketWaiting);
}

public Integer getCurrTicket() {
	if(element==null) return null;
	if(currTicket!=null) return currTicket.getValue();
	Integer rtn=XmlHelper.getChildValue(element, "CurrTicket", Integer.class);
	currTicket=new CNValue<Integer>(rtn);
return rtn;
}

public static String getTagName() {
	return "ServiceStatus";
}
}
