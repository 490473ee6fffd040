/*
 * Wraps an IndAppt element, reading the ApptId and ApptCode children lazily and writing ApptCode.
 * Getters cache what they read in CNValue holders, and setElement clears those holders so values
 * from a previous element are not served.
 */
package app.xml.model;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class IndAppt implements XmlEntity {
private Element element=null;
private CNValue<Integer> apptId=null;
private CNValue<String> apptCode=null;

public IndAppt() {setElement(new Element(IndAppt.getTagName()));}

public void setElement(Element node) {
	clearValues();
	element=node;
}

public Integer getApptId() {
	if(element==null) return null;
	if(apptId!=null) return apptId.getValue();
	Integer rtn=XmlHelper.getChildValue(element, "ApptId", Integer.class);
	// The holder is stored even when rtn is null, so a missing child is looked up only once until
	// clearValues runs.
	apptId=new CNValue<Integer>(rtn);
return rtn;
}

public Element getElement() {
	return element;
}


public void clearValues() {
	apptId=null;
	apptCode=null;
}

public String getApptCode() {
	if(element==null) return null;
	if(apptCode!=null) return apptCode.getValue();
	String rtn=XmlHelper.getChildValue(element, "ApptCode", String.class);
	apptCode=new CNValue<String>(rtn);
return rtn;
}


public IndAppt(Element e) {
	setElement(e);
}

public void setApptCode(CNValue<String> apptCode) {
	this.apptCode=apptCode;
	// A null holder writes nothing, and the next getApptCode reads the child again.
	if(this.apptCode==null) return;
	String x=this.apptCode.getValue();
	XmlHelper.setChildValue(element, "ApptCode", x);
}
public void setApptCode(String value){
	apptCode=new CNValue<String>(value);
	setApptCode(apptCode);
}
public static String getTagName() {
	return "IndAppt";
}
}
