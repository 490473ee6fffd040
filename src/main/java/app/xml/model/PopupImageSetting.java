/*
 * Reads IsEnabled and PopupImageLink from a PopupImageSetting XML element. Each value is cached in
 * a CNValue on first read until setElement swaps elements or clearCache runs.
 */
package app.xml.model;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class PopupImageSetting implements XmlEntity {

	private Element element = null;
	private CNValue<Boolean> enabled = null;
	private CNValue<String> imageLink = null;

	public PopupImageSetting() {
		super();
		setElement(new Element("PopupImageSetting"));
	}

	public void setElement(Element element) {
		clearCache();
		this.element = element;
	}

	public String getImageLink() {
		if (element == null) {
			return null;
		}
		if (imageLink != null) {
			return imageLink.getValue();
		}

		// The child tag read here is PopupImageLink, not ImageLink.
		String resultImageLink = XmlHelper.getChildValue(element,
				"PopupImageLink", String.class);
		this.imageLink = new CNValue<String>(resultImageLink);
		return resultImageLink;
	}

	public void clearCache() {
		this.enabled = null;
		this.imageLink = null;
	}

	/**
	 * Returns a Boolean with three states: true, false, or null when the element is unset or no
	 * IsEnabled value is found.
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

	public PopupImageSetting(Element element) {
		super();
		setElement(element);
	}

}
