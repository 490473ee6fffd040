/*
 * Reads IsEnabled, PopupTitle and PopupMessage from a PopupTextSetting XML element. Each is cached
 * in its own CNValue on first read. The three caches are independent, and setElement or clearCache
 * drops all of them.
 */
package app.xml.model;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class PopupTextSetting implements XmlEntity {

	private Element element = null;
	private CNValue<Boolean> enabled = null;
	private CNValue<String> popupTitle = null;
	private CNValue<String> popupMessage = null;

	public PopupTextSetting() {
		super();
		setElement(new Element("PopupTextSetting"));
	}

	public void setElement(Element element) {
		clearCache();
		this.element = element;
	}

	public String getPopupMessage() {
		if (element == null) {
			return null;
		}
		// A wrapper holding null means the message was already looked up and found missing.
		if (popupMessage != null) {
			return popupMessage.getValue();
		}

		String resultPopupMessage = XmlHelper.getChildValue(element,
				"PopupMessage", String.class);
		this.popupMessage = new CNValue<String>(resultPopupMessage);
		return resultPopupMessage;
	}

	public String getPopupTitle() {
		if (element == null) {
			return null;
		}
		// Returns the cached title, which may be null, without a second lookup.
		if (popupTitle != null) {
			return popupTitle.getValue();
		}

		String resultPopupTitle = XmlHelper.getChildValue(element,
				"PopupTitle", String.class);
		this.popupTitle = new CNValue<String>(resultPopupTitle);
		return resultPopupTitle;
	}

	public void clearCache() {
		this.enabled = null;
		this.popupTitle = null;
		this.popupMessage = null;
	}

	/**
	 * Returns null when the element is unset or IsEnabled is not found, so callers must handle
	 * three states.
	 */
	public Boolean isEnabled() {
		if (element == null) {
			return null;
		}
		if (enabled != null) {
			return enabled.getValue();
		}

		Boolean resultEnabled = XmlHelper.getChildValue(element, "IsEnabled",
				Boolean.class);
		this.enabled = new CNValue<Boolean>(resultEnabled);
		return resultEnabled;
	}

	public PopupTextSetting(Element element) {
		super();
		setElement(element);
	}

}
