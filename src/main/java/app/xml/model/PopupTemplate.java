/*
 * Reads a PopupTemplate XML element's PopupTemplateId and its nested PopupSetting. Each is cached
 * in a CNValue on first read and dropped by clearCache or setElement.
 */
package app.xml.model;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class PopupTemplate implements XmlEntity {

	private Element element = null;
	private CNValue<Integer> popupTemplateId = null;
	private CNValue<PopupSetting> popupSetting = null;

	public PopupTemplate() {
		super();
		setElement(new Element("PopupTemplate"));
	}

	public void setElement(Element element) {
		clearCache();
		this.element = element;
	}

	public Integer getPopupTemplateId() {
		if (element == null) {
			return null;
		}
		// A cached id, even a null one, is returned without reading the element again.
		if (popupTemplateId != null) {
			return popupTemplateId.getValue();
		}

		// XmlHelper converts the PopupTemplateId text to an Integer.
		Integer resultPopupTemplateId = XmlHelper.getChildValue(element,
				"PopupTemplateId", Integer.class);
		this.popupTemplateId = new CNValue<Integer>(resultPopupTemplateId);
		return resultPopupTemplateId;
	}

	public void clearCache() {
		this.popupTemplateId = null;
		this.popupSetting = null;
	}

	public PopupSetting getPopupSetting() {
		if (element == null) {
			return null;
		}
		if (popupSetting != null) {
			return popupSetting.getValue();
		}

		Element resultPopupSettingElement = XmlHelper.getChildValue(element,
				"PopupSetting", Element.class);
		// A missing PopupSetting child gives null and is cached, so templates without settings
		// return null on every call.
		if (resultPopupSettingElement != null) {
			this.popupSetting = new CNValue<PopupSetting>(new PopupSetting(
					resultPopupSettingElement));
		} else {
			this.popupSetting = new CNValue<PopupSetting>(null);
		}
		return popupSetting.getValue();
	}

	public PopupTemplate(Element element) {
		super();
		setElement(element);
	}

	public static String getTagName() {
		return "PopupTemplate";
	}

}
