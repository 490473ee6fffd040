/*
 * Presents an XML element as a list of Organisation objects, built from its matching children on
 * first read and cached until setElement or clearOrganisations. Callers always get a copy of the
 * cached list.
 */
package app.xml.model;

import java.util.List;
import java.util.Vector;

import org.jdom.Element;

public class OrganisationList implements XmlEntity {

	private Element element = null;
	private Vector<Organisation> organisations = null;

	public OrganisationList() {
		super();
		setElement(new Element(getTagName()));
	}

	public static String getTagName() {
		return "OrganisationList";
	}

	public Element getElement() {
		return element;
	}

	public Vector<Organisation> getOrganisations() {
		if (element == null) {
			return null;
		}
		// Built once per element. A null cache after clearOrganisations makes the next call read
		// the XML again.
		if (organisations == null) {
			organisations = new Vector<Organisation>();
			List<Element> organisationElements = XmlHelper.getChildValues(
					element, Organisation.elementName(), Element.class);
			for (Element organisationElement : organisationElements) {
				Organisation organisation = new Organisation(organisationElement);
				organisations.add(organisation);
			}
		}
		// Returns a shallow copy, so removing items from the result does not shrink the cache. The
		// Organisation objects are shared.
		synchronized (this) {
			@SuppressWarnings("unchecked")
			Vector<Organisation> result = (Vector<Organisation>) organisations
					.clone();
			return result;
		}
	}

	public void clearOrganisations() {
		this.organisations = null;
	}

	public void setElement(Element element) {
		clearOrganisations();
		this.element = element;
	}

	public OrganisationList(Element element) {
		super();
		setElement(element);
	}

}
