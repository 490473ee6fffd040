/*
 * Holds a ServiceTimeSlot element with one TimeSlot child. setTimeSlot(TimeSlot) puts the value
 * into the held CNValue, creating the holder if it is absent. The holder setter then writes the
 * TimeSlot's node, or null for a null value, under TimeSlot.elementName().
 */
package app.xml.model;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class ServiceTimeSlot implements XmlEntity {
private Element element=null;
private CNValue<TimeSlot> timeSlot=null;

public ServiceTimeSlot() {setElement(new Element(ServiceTimeSlot.getTagName()));}

public Element getElement() {
	return element;
}

public void clearValues() {
	timeSlot=null;
}

public void setElement(Element node) {
	clearValues();
	element=node;
}

public void setTimeSlot(CNValue<TimeSlot> timeSlot) {
	this.timeSlot=timeSlot;
	// A null holder only clears the field and writes nothing.
	if(this.timeSlot==null) return;
	Element x=(this.timeSlot.getValue()==null) ? null : this.timeSlot.getValue().getNode();
	XmlHelper.setChildValue(element, TimeSlot.elementName(), x);
}
public ServiceTimeSlot(Element e) {
	setElement(e);
}
public void setTimeSlot(TimeSlot value) {
	if(timeSlot==null) timeSlot=new CNValue<>();
	timeSlot.setValue(value);
	setTimeSlot(timeSlot);
}
public static String getTagName() {
	return "ServiceTimeSlot";
}
}
