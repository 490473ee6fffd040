/*
 * Gives access to the text, image and web-link settings held as children of a PopupSetting XML
 * element. Each getter wraps its child in the matching settings class on first read and caches it
 * in a CNValue. A missing child is cached as null. setElement clears all three caches before
 * switching elements.
 */
package app.xml.model;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class PopupSetting implements XmlEntity {

	private Element element = null;
	private CNValue<PopupTextSetting> popupTextSetting = null;
	private CNValue<PopupImageSetting> popupImageSetting = null;
	private CNValue<PopupWebLinkSetting> popupWebLinkSetting = null;

	public PopupSetting() {
		super();
		setElement(new Element("PopupSetting"));
	}

	public void setElement(Element element) {
		clearCache();
		this.element = element;
	}

	public PopupTextSetting getPopupTextSetting() {
		if (element == null) {
			return null;
		}
		// A non-null wrapper holding null records that the child was missing, so the element is
		// not searched again.
		if (popupTextSetting != null) {
			return popupTextSetting.getValue();
		}

		Element resultPopupTextSettingElement = XmlHelper.getChildValue(
				element, "PopupTextSetting", Element.class);
		// Only an existing child is wrapped, so the result is null rather than an empty setting
		// when the tag is absent.
		if (resultPopupTextSettingElement != null) {
			this.popupTextSetting = new CNValue<PopupTextSetting>(
					new PopupTextSetting(resultPopupTextSettingElement));
		} else {
			this.popupTextSetting = new CNValue<PopupTextSetting>(null);
		}
		return popupTextSetting.getValue();
	}

	public PopupWebLinkSetting getPopupWebLinkSetting() {
		if (element == null) {
			return null;
		}
		if (popupWebLinkSetting != null) {
			return popupWebLinkSetting.getValue();
		}

		Element resultPopupWebLinkSettingElement = XmlHelper.getChildValue(
				element, "PopupWebLinkSetting", Element.class);
		// Same rule as the text setting: a missing PopupWebLinkSetting child gives null, and that
		// null is cached.
		if (resultPopupWebLinkSettingElement != null) {
			this.popupWebLinkSetting = new CNValue<PopupWebLinkSetting>(
					new PopupWebLinkSetting(resultPopupWebLinkSettingElement));
		} else {
			this.popupWebLinkSetting = new CNValue<PopupWebLinkSetting>(null);
		}
		return popupWebLinkSetting.getValue();
	}

	public void clearCache() {
		this.popupTextSetting = null;
		this.popupImageSetting = null;
		this.popupWebLinkSetting = null;
	}

	public PopupImageSetting getPopupImageSetting() {
		if (element == null) {
			return null;
		}
		if (popupImageSetting != null) {
			return popupImageSetting.getValue();
		}

		Element resultPopupImageSettingElement = XmlHelper.getChildValue(
				element, "PopupImageSetting", Element.class);
		// A missing PopupImageSetting child gives null, and the result is cached like the other
		// two settings.
		if (resultPopupImageSettingElement != null) {
			this.popupImageSetting = new CNValue<PopupImageSetting>(
					new PopupImageSetting(resultPopupImageSettingElement));
		} else {
			this.popupImageSetting = new CNValue<PopupImageSetting>(null);
		}
		return popupImageSetting.getValue();
	}

	public PopupSetting(Element element) {
		super();
		setElement(element);
	}

}
