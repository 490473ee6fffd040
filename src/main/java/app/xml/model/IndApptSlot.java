/*
 * Wraps an IndApptSlot element and exposes its ApptSlotId child as a lazily read, cached Integer;
 * setElement clears the cache so a new element is read afresh.
 */
package app.xml.model;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class IndApptSlot implements XmlEntity {
private Element element=null;
private CNValue<Integer> apptSlotId=null;

public IndApptSlot() {setElement(new Element("IndApptSlot"));}

public void setElement(Element node) {
	clearValues();
	element=node;
}

public void clearValues() {
	apptSlotId=null;
}

public Integer getApptSlotId() {
	if(element==null) return null;
	if(apptSlotId!=null) return apptSlotId.getValue();
	Integer rtn=XmlHelper.getChildValue(element, "ApptSlotId", Integer.class);
	apptSlotId=new CNValue<Integer>(rtn);
return rtn;
}

public IndApptSlot(Element e) {
	setElement(e);
}
}
