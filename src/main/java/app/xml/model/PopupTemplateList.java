/*
 * Presents an XML element as a list of PopupTemplate objects, built lazily from its PopupTemplate
 * children and cached until setElement or clearPopupTemplates. It can only be created from an
 * existing element.
 */
package app.xml.model;

import java.util.List;
import java.util.Vector;

import org.jdom.Element;

public class PopupTemplateList implements XmlEntity {

	private Element element = null;
	private Vector<PopupTemplate> popupTemplates = null;

	public PopupTemplateList(Element element) {
		super();
		setElement(element);
	}

	public void setElement(Element element) {
		clearPopupTemplates();
		this.element = element;
	}

	public void clearPopupTemplates() {
		this.popupTemplates = null;
	}

	public Vector<PopupTemplate> getPopupTemplates() {
		if (element == null) {
			return null;
		}
		// The cache is built once per element, with one PopupTemplate per child in the order
		// getChildValues returns them.
		if (popupTemplates == null) {
			popupTemplates = new Vector<PopupTemplate>();
			String tagName = PopupTemplate.getTagName();
			List<Element> popupTemplateElements = XmlHelper.getChildValues(
					element, tagName, Element.class);
			for (Element popupTemplateElement : popupTemplateElements) {
				PopupTemplate popupTemplate = new PopupTemplate(
						popupTemplateElement);
				popupTemplates.add(popupTemplate);
			}
		}
		// Returns a shallow copy, so edits to the result leave the cache intact while the
		// templates themselves are shared.
		synchronized (this) {
			@SuppressWarnings("unchecked")
			Vector<PopupTemplate> result = (Vector<PopupTemplate>) popupTemplates
					.clone();
			return result;
		}
	}

}
