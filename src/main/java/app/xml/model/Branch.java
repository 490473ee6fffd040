/*
 * Gives typed access to a Branch XML element's IndBranch, BranchGrpList and Organisation children.
 * Each getter reads its child once and keeps the result in a CNValue wrapper. A non-null wrapper
 * means "already read", even when it holds null. Setters replace the wrapper and write the child
 * back into the element. setElement clears every wrapper before switching elements, so later reads
 * come from the new element.
 */
package app.xml.model;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class Branch implements XmlEntity {

	private Element element = null;
	private CNValue<IndBranch> indBranch = null;
	private CNValue<BranchGrpList> branchGrpList = null;
	private CNValue<Organisation> organisation = null;

	public Branch() {
		super();
		setElement(new Element("Branch"));
	}

	public void setElement(Element element) {
		clearCache();
		this.element = element;
	}

	public Element getElement() {
		return element;
	}

	public IndBranch getIndBranch() {
		if (element == null) {
			return null;
		}
		// The cached wrapper takes precedence over the XML. Changes made directly to the element
		// after the first read stay hidden until clearCache runs.
		if (indBranch != null) {
			return indBranch.getValue();
		}
		Element indBranchElement = XmlHelper.getChildValue(element,
				"IndBranch", Element.class);
		// An IndBranch wrapper is built even when the child is missing, so this cache never holds
		// null, unlike getOrganisation.
		this.indBranch = new CNValue<IndBranch>(new IndBranch(indBranchElement));
		return indBranch.getValue();
	}

	public Organisation getOrganisation() {
		if (element == null) {
			return null;
		}
		if (organisation != null) {
			return organisation.getValue();
		}
		Element organisationElement = XmlHelper.getChildValue(element,
				"Organisation", Element.class);
		if (organisationElement != null) {
			this.organisation = new CNValue<Organisation>(new Organisation(organisationElement));
		} else {
			// A missing child is cached as a null value, so later calls return null without
			// searching the element again.
			this.organisation = new CNValue<Organisation>(null);
		}
		return organisation.getValue();
	}

	public void clearCache() {
		this.indBranch = null;
		this.branchGrpList = null;
		this.organisation = null;
	}

	public void setOrganisationValue(CNValue<Organisation> organisationValue) {
		this.organisation = organisationValue;
		// A null wrapper only empties the cache and leaves the XML untouched. The next
		// getOrganisation then reads the element again.
		if (this.organisation == null) {
			return;
		}
		Organisation organisationValue2 = this.organisation.getValue();
		Element organisationElement = null;
		if (organisationValue2 != null) {
			organisationElement = organisationValue2.getNode();
		}

		// When the wrapper holds null, setChildValue receives a null element for the Organisation
		// child.
		XmlHelper.setChildValue(element, Organisation.elementName(),
				organisationElement);
	}

	public void setOrganisation(Organisation organisation) {
		// The existing wrapper is updated in place instead of being replaced. A CNValue passed
		// earlier to setOrganisationValue therefore sees the new value too.
		if (this.organisation == null) {
			this.organisation = new CNValue<Organisation>();
		}
		this.organisation.setValue(organisation);
		setOrganisationValue(this.organisation);
	}

	public Branch(Element element) {
		super();
		setElement(element);
	}

	public void setIndBranchValue(CNValue<IndBranch> indBranchValue) {
		this.indBranch = indBranchValue;
		if (this.indBranch == null) {
			return;
		}
		IndBranch indBranchValue2 = this.indBranch.getValue();
		Element indBranchElement = null;
		if (indBranchValue2 != null) {
			indBranchElement = indBranchValue2.getElement();
		}
		XmlHelper.setChildValue(element, IndBranch.getTagName(),
				indBranchElement);
	}

	public void setIndBranch(IndBranch indBranch) {
		// Reuses the cached wrapper in place, the same way setOrganisation does.
		if (this.indBranch == null) {
			this.indBranch = new CNValue<IndBranch>();
		}
		this.indBranch.setValue(indBranch);
		setIndBranchValue(this.indBranch);
	}

	public BranchGrpList getBranchGrpList() {
		if (element == null) {
			return null;
		}
		if (branchGrpList != null) {
			return branchGrpList.getValue();
		}
		Element branchGrpListElement = XmlHelper.getChildValue(element,
				"BranchGrpList", Element.class);
		// The returned BranchGrpList is never null once the element is set, even if no
		// BranchGrpList child exists.
		this.branchGrpList = new CNValue<BranchGrpList>(new BranchGrpList(branchGrpListElement));
		return branchGrpList.getValue();
	}

	public static String getTagName() {
		return "Branch";
	}

}
