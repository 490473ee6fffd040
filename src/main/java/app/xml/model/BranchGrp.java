/*
 * Gives typed access to a BranchGrp XML element's IndBranchGrp and BranchList children. Each
 * getter reads its child once and keeps the result in a CNValue wrapper. Setters replace the
 * wrapper and write the child element back into the XML. setElement clears both wrappers first, so
 * reads after a swap come from the new element.
 */
package app.xml.model;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class BranchGrp implements XmlEntity {

	private Element element = null;
	private CNValue<BranchGroup> indBranchGrp = null;
	private CNValue<BranchList> branchList = null;

	public BranchGrp() {
		super();
		setElement(new Element("BranchGrp"));
	}

	public void setElement(Element element) {
		clearCache();
		this.element = element;
	}

	public Element getElement() {
		return element;
	}

	public BranchGroup getIndBranchGrp() {
		if (element == null) {
			return null;
		}
		if (indBranchGrp != null) {
			return indBranchGrp.getValue();
		}
		Element IndBranchGrpElement = XmlHelper.getChildValue(element,
				"IndBranchGrp", Element.class);
		// A BranchGroup is constructed even when the child is absent, so this getter returns a
		// non-null object whenever the element is set.
		this.indBranchGrp = new CNValue<BranchGroup>(new BranchGroup(
				IndBranchGrpElement));
		return indBranchGrp.getValue();
	}

	public void clearCache() {
		this.indBranchGrp = null;
		this.branchList = null;
	}

	public void setIndBranchGrpValue(CNValue<BranchGroup> indBranchGrpValue) {
		this.indBranchGrp = indBranchGrpValue;
		// A null wrapper resets the cache without editing the XML, so the next getter call reads
		// the element again.
		if (this.indBranchGrp == null) {
			return;
		}
		BranchGroup indBranchGrpValue2 = this.indBranchGrp.getValue();
		Element indBranchGrpElement = null;
		if (indBranchGrpValue2 != null) {
			indBranchGrpElement = indBranchGrpValue2.getElement();
		}

		XmlHelper
				.setChildValue(element, BranchGroup.getElementName(),
						indBranchGrpElement);
	}

	public void setIndBranchGrp(BranchGroup indBranchGrp) {
		// Updates an existing wrapper in place, so any CNValue passed earlier to
		// setIndBranchGrpValue also changes.
		if (this.indBranchGrp == null) {
			this.indBranchGrp = new CNValue<BranchGroup>();
		}
		this.indBranchGrp.setValue(indBranchGrp);
		setIndBranchGrpValue(this.indBranchGrp);
	}

	public BranchGrp(Element element) {
		super();
		setElement(element);
	}

	public static String getTagName() {
		return "BranchGrp";
	}

	public BranchList getBranchList() {
		if (element == null) {
			return null;
		}
		if (branchList != null) {
			return branchList.getValue();
		}
		Element branchListElement = XmlHelper.getChildValue(element,
				"BranchList", Element.class);
		// Like getIndBranchGrp, this wraps the child even when it is missing, so the cached value
		// is never null.
		this.branchList = new CNValue<BranchList>(new BranchList(
				branchListElement));
		return branchList.getValue();
	}

	public void setBranchListValue(CNValue<BranchList> branchListValue) {
		this.branchList = branchListValue;
		// With a null wrapper, the XML keeps its current BranchList child and only the cache is
		// dropped.
		if (this.branchList == null) {
			return;
		}
		BranchList branchListValue2 = this.branchList.getValue();
		Element branchListElement = null;
		if (branchListValue2 != null) {
			branchListElement = branchListValue2.getElement();
		}

		XmlHelper.setChildValue(element, BranchList.getTagName(),
				branchListElement);
	}

	public void setBranchList(BranchList branchList) {
		if (this.branchList == null) {
			this.branchList = new CNValue<BranchList>();
		}
		this.branchList.setValue(branchList);
		setBranchListValue(this.branchList);
	}

}
