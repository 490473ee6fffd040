/*
 * Reads IsEnabled and PopupWebLink from a PopupWebLinkSetting XML element. Each value is cached in
 * a CNValue on first read until setElement or clearCache.
 */
package app.xml.model;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class PopupWebLinkSetting implements XmlEntity {

	private Element element = null;
	private CNValue<Boolean> enabled = null;
	private CNValue<String> webLink = null;

	public PopupWebLinkSetting() {
		super();
		setElement(new Element("PopupWebLinkSetting"));
	}

	public void setElement(Element element) {
		clearCache();
		this.element = element;
	}

	public String getWebLink() {
		if (element == null) {
			return null;
		}
		if (webLink != null) {
			return webLink.getValue();
		}

		// The child tag read is PopupWebLink, not WebLink.
		String resultWebLink = XmlHelper.getChildValue(element,
				"PopupWebLink", String.class);
		this.webLink = new CNValue<String>(resultWebLink);
		return resultWebLink;
	}

	public void clearCache() {
		this.enabled = null;
		this.webLink = null;
	}

	/**
	 * The Boolean may be null when the element is unset or the IsEnabled child is missing.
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

	public PopupWebLinkSetting(Element element) {
		super();
		setElement(element);
	}

}
