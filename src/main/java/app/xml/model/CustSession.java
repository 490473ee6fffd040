/*
 * Reads and writes the CustActivityInfo text of a CustSession XML element. The value is cached in
 * a CNValue after the first read or any write. The getter returns the cached value until reset
 * runs.
 */
package app.xml.model;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CustSession implements XmlEntity {

	private Element element = null;
	private CNValue<String> custActivityInfo = null;

	public CustSession() {
		super();
		setElement(new Element(CustSession.getTagName()));
	}

	public void setElement(Element element) {
		reset();
		this.element = element;
	}

	public Element getElement() {
		return element;
	}

	public String getCustActivityInfo() {
		if (element == null) {
			return null;
		}
		// A non-null wrapper means the value was already read or set, even if it holds null, so
		// the XML is not searched again.
		if (custActivityInfo != null) {
			return custActivityInfo.getValue();
		}

		String resultCustActivityInfo = XmlHelper.getChildValue(element,
				"CustActivityInfo", String.class);
		// The result is cached before it is returned, so a missing child costs only one lookup.
		this.custActivityInfo = new CNValue<String>(resultCustActivityInfo);
		return resultCustActivityInfo;
	}

	public CustSession(Element element) {
		super();
		setElement(element);
	}

	public void setCustActivityInfoValue(CNValue<String> custActivityInfoValue) {
		this.custActivityInfo = custActivityInfoValue;
		// A null wrapper clears the cache and leaves the element's CustActivityInfo child
		// unchanged.
		if (this.custActivityInfo == null) {
			return;
		}
		String custActivityInfoString = this.custActivityInfo.getValue();
		XmlHelper.setChildValue(element, "CustActivityInfo",
				custActivityInfoString);
	}

	public void setCustActivityInfo(String custActivityInfoString) {
		// A new wrapper is made each time, so earlier wrappers keep their old value.
		this.custActivityInfo = new CNValue<String>(custActivityInfoString);
		setCustActivityInfoValue(this.custActivityInfo);
	}

	public static String getTagName() {
		return "CustSession";
	}

	/**
	 * Runs before each element swap in setElement, so the next read comes from the new element.
	 */
	public void reset() {
		custActivityInfo = null;
	}

}
