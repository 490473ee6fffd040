/*
 * Wraps a customer element that carries a sync identifier and a nested GcmTokenList, writing each
 * into the element when it is set. Only setters are present, so the holders just record what was
 * last set, and setElement clears them.
 */
package app.xml.model;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class IndCust implements XmlEntity {

	private Element element = null;

	private CNValue<String> syncId = null;
	private CNValue<GcmTokenList> indDetails = null;

	public IndCust() {
		setElement(new Element("IndCust"));
	}

	public void setElement(Element element) {
		clearFields();
		this.element = element;
	}

	public Element getElement() {
		return element;
	}

	public void clearFields() {
		this.syncId = null;
		this.indDetails = null;
	}

	public void setSyncId(CNValue<String> syncId) {
		this.syncId = syncId;
		// A null holder leaves the element as it is; a holder that wraps null still writes a null
		// SyncId.
		if (this.syncId == null) {
			return;
		}
		String updateValue = this.syncId.getValue();
		XmlHelper.setChildValue(this.element, "SyncId", updateValue);

		return;
	}

	public void setIndDetails(CNValue<GcmTokenList> indDetails) {
		this.indDetails = indDetails;
		if (this.indDetails == null) {
			return;
		}
		Element updateElement = this.indDetails.getValue() != null ? this.indDetails
				.getValue().getElement() : null;
		XmlHelper.setChildValue(this.element, GcmTokenList.getTagName(),
				updateElement);

		return;
	}

	public static String getTagName() {

		return "IndCust";
	}

	/**
	 * Mutates the existing holder if one is set, including a holder that a caller passed in
	 * through the CNValue overload.
	 */
	public void setIndDetails(GcmTokenList indDetails) {
		if (this.indDetails == null) {
			this.indDetails = new CNValue<GcmTokenList>();
		}
		this.indDetails.setValue(indDetails);
		setIndDetails(this.indDetails);
		return;
	}

	public void setSyncId(String syncId) {
		this.syncId = new CNValue<String>(syncId);
		setSyncId(this.syncId);
		return;
	}
}
