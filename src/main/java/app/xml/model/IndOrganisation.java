/*
 * Maps an organisation element to a code and a name, each cached in a CNValue holder after its
 * first read or write. Getters read the child text once and cache it even when it is missing.
 * Setters store a holder and write its value under OrganisationCode or OrganisationName.
 * setElement drops both caches so the values are reread from the new element.
 */
package app.xml.model;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class IndOrganisation implements XmlEntity {

	private Element element = null;

	private CNValue<String> organisationCode = null;
	private CNValue<String> organisationName = null;

	public IndOrganisation() {
		setElement(new Element("IndOrganisation"));
	}

	public void setElement(Element element) {
		clearFields();
		this.element = element;
	}

	public void clearFields() {
		this.organisationCode = null;
		this.organisationName = null;
	}

	public Element getElement() {
		return element;
	}

	public IndOrganisation(Element element) {
		setElement(element);
	}

	/**
	 * After this call getOrganisationCode returns the holder's value without consulting the
	 * element; a null holder clears the cache so the next get rereads the XML.
	 */
	public void setOrganisationCode(CNValue<String> updateOrganisationCode) {
		this.organisationCode = updateOrganisationCode;
		if (this.organisationCode == null) {
			return;
		}
		String updateValue = this.organisationCode.getValue();
		XmlHelper.setChildValue(this.element, "OrganisationCode",
				updateValue);

		return;
	}

	public void setOrganisationName(CNValue<String> updateOrganisationName) {
		this.organisationName = updateOrganisationName;
		if (this.organisationName == null) {
			return;
		}
		String updateValue = this.organisationName.getValue();
		XmlHelper.setChildValue(this.element, "OrganisationName",
				updateValue);

		return;
	}

	public String getOrganisationCode() {

		if (element == null) {
			return null;
		}
		
		if (organisationCode != null) {
			return organisationCode.getValue();
		}

		String value = XmlHelper.getChildValue(element, "OrganisationCode",
				String.class);
		// Caching null inside a holder records that the child is absent, so later calls skip the
		// lookup.
		this.organisationCode = new CNValue<String>(value);
		return value;
	}

	public static String getTagName() {

		return "IndOrganisation";
	}

	public String getOrganisationName() {

		if (element == null) {
			return null;
		}
		if (organisationName != null) {
			return organisationName.getValue();
		}

		String value = XmlHelper.getChildValue(element, "OrganisationName",
				String.class);
		this.organisationName = new CNValue<String>(value);
		return value;
	}

	/**
	 * Always wraps the value in a new holder, so a null argument still writes null under
	 * OrganisationCode.
	 */
	public void setOrganisationCode(String updateOrganisationCode) {
		this.organisationCode = new CNValue<String>(updateOrganisationCode);
		setOrganisationCode(this.organisationCode);
		return;
	}

	public void setOrganisationName(String updateOrganisationName) {
		this.organisationName = new CNValue<String>(updateOrganisationName);
		setOrganisationName(this.organisationName);
		return;
	}
}
