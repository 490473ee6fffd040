/*
 * Wraps an IndBranch element, reading its BranchCode and BranchName children lazily and writing
 * them back through setters. Each getter reads its child once and keeps it in a CNValue holder.
 * Each setter stores the holder it gets and copies the value into the element, so later reads come
 * from the holder without touching the XML.
 */
package app.xml.model;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class IndBranch implements XmlEntity {
private Element element=null;
private CNValue<String> branchCode=null;
private CNValue<String> branchName=null;

public IndBranch() {setElement(new Element(IndBranch.getTagName()));}

public void setElement(Element node) {
	clearValues();
	element=node;
}

public String getBranchName() {
	if(element==null) return null;
	if(branchName!=null) return branchName.getValue();
	String rtn=XmlHelper.getChildValue(element, "BranchName", String.class);
	// Caching the holder even for a null result stops repeated lookups of an absent child.
	branchName=new CNValue<String>(rtn);
return rtn;
}

public Element getElement() {
	return element;
}


public void clearValues() {
	branchCode=null;
	branchName=null;
}

public String getBranchCode() {
	if(element==null) return null;
	if(branchCode!=null) return branchCode.getValue();
	String rtn=XmlHelper.getChildValue(element, "BranchCode", String.class);
	branchCode=new CNValue<String>(rtn);
return rtn;
}


public IndBranch(Element e) {
	setElement(e);
}

public void setBranchName(CNValue<String> branchName) {
	this.branchName=branchName;
	// With a null holder the field is cleared and nothing is written, so getBranchName goes back
	// to the XML.
	if(this.branchName==null) return;
	String x=this.branchName.getValue();
	XmlHelper.setChildValue(element, "BranchName", x);
}
public void setBranchCode(CNValue<String> branchCode) {
	this.branchCode=branchCode;
	if(this.branchCode==null) return;
	String x=this.branchCode.getValue();
	XmlHelper.setChildValue(element, "BranchCode", x);
}
public void setBranchName(String value){
	branchName=new CNValue<String>(value);
	setBranchName(branchName);
}
public void setBranchCode(String value){
	branchCode=new CNValue<String>(value);
	setBranchCode(branchCode);
}
public static String getTagName() {
	return "IndBranch";
}
}
