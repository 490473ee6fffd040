/*
 * Writes a customer's name, mobile phone number and IndCust child into a Cust XML element. Each
 * value is also kept in a CNValue wrapper. Only setters are provided; setElement clears all three
 * wrappers before switching elements.
 */
package app.xml.model;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

/**
 * The XML tag is "Cust".
 */
public class Cust implements XmlEntity {

	private Element element = null;
	private CNValue<String> name = null;
	private CNValue<String> mobilePhoneNumber = null;
	private CNValue<IndCust> indCust = null;

	public Cust() {
		super();
		setElement(new Element("Cust"));
	}

	public static String getTagName() {
		return "Cust";
	}

	public Element getElement() {
		return element;
	}

	public void setName(String value) {
		// Always wraps the value in a new CNValue, unlike setIndCust, which reuses its wrapper.
		this.name = new CNValue<String>(value);
		setNameValue(this.name);
	}

	public void setNameValue(CNValue<String> nameValue) {
		this.name = nameValue;
		// A null wrapper just clears the cached name and writes nothing to the element.
		if (this.name == null) {
			return;
		}
		String nameString = this.name.getValue();
		XmlHelper.setChildValue(element, "Name", nameString);
	}

	public void setElement(Element element) {
		clearCache();
		this.element = element;
	}

	public void setMobilePhoneNumberValue(
			CNValue<String> mobilePhoneNumberValue) {
		this.mobilePhoneNumber = mobilePhoneNumberValue;
		if (this.mobilePhoneNumber == null) {
			return;
		}
		String mobilePhoneNumberString = this.mobilePhoneNumber.getValue();
		// The phone number is stored as the text of a MobilePhoneNumber child, with the string
		// passed through unchanged.
		XmlHelper.setChildValue(element, "MobilePhoneNumber",
				mobilePhoneNumberString);
	}

	public void setMobilePhoneNumber(String mobilePhoneNumberString) {
		this.mobilePhoneNumber = new CNValue<String>(mobilePhoneNumberString);
		setMobilePhoneNumberValue(this.mobilePhoneNumber);
	}

	public void setIndCustValue(CNValue<IndCust> indCustValue) {
		this.indCust = indCustValue;
		if (this.indCust == null) {
			return;
		}
		IndCust indCustValue2 = this.indCust.getValue();
		Element indCustElement = null;
		if (indCustValue2 != null) {
			indCustElement = indCustValue2.getElement();
		}
		// When the wrapper holds null, setChildValue receives a null element for the IndCust
		// child.
		XmlHelper.setChildValue(element, IndCust.getTagName(), indCustElement);
	}

	public Cust(Element element) {
		super();
		setElement(element);
	}

	public void clearCache() {
		this.name = null;
		this.mobilePhoneNumber = null;
		this.indCust = null;
	}

	public void setIndCust(IndCust indCust) {
		// Reuses the current wrapper, so a CNValue handed in earlier through setIndCustValue is
		// changed in place.
		if (this.indCust == null) {
			this.indCust = new CNValue<IndCust>();
		}
		this.indCust.setValue(indCust);
		setIndCustValue(this.indCust);
	}

}
