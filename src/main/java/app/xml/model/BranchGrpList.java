/*
 * Presents an XML element as a list of BranchGrp objects. The list is built lazily from the child
 * elements and cached until setElement or clearBranchGrps. addBranchGrp appends to both the XML
 * and the cache so the two stay in step. Readers always receive a copy of the cache.
 */
package app.xml.model;

import java.util.List;
import java.util.Vector;

import org.jdom.Element;

public class BranchGrpList implements XmlEntity {

	private Element element = null;
	private Vector<BranchGrp> branchGrps = null;

	public BranchGrpList() {
		super();
		setElement(new Element("BranchGrpList"));
	}

	public Element getElement() {
		return element;
	}

	public Vector<BranchGrp> getBranchGrps() {
		if (element == null) {
			return null;
		}
		if (branchGrps == null) {
			branchGrps = new Vector<BranchGrp>();
			List<Element> branchGrpElements = XmlHelper.getChildValues(element,
					BranchGrp.getTagName(), Element.class);
			for (Element branchGrpElement : branchGrpElements) {
				BranchGrp branchGrp = new BranchGrp(branchGrpElement);
				branchGrps.add(branchGrp);
			}
		}
		// Callers get a shallow copy. Changing the returned vector leaves the cache alone, but the
		// BranchGrp objects are shared.
		synchronized (this) {
			@SuppressWarnings("unchecked")
			Vector<BranchGrp> result = (Vector<BranchGrp>) branchGrps.clone();
			return result;
		}
	}

	public void clearBranchGrps() {
		this.branchGrps = null;
	}

	public void setElement(Element element) {
		clearBranchGrps();
		this.element = element;
	}

	public void addBranchGrp(BranchGrp branchGrp) {
		if (this.branchGrps == null) {
			// Loads the existing children first. Without this, the cache would later hold only the
			// added group instead of all of them.
			this.getBranchGrps();
		}
		if (branchGrp == null) {
			return;
		}
		// getBranchGrps leaves the cache null when the element is null, so an empty vector is
		// created here.
		if (this.branchGrps == null) {
			this.branchGrps = new Vector<BranchGrp>();
		}
		// The XML is appended before the cache, so both end with the new group in last place.
		XmlHelper.addChildElement(this.element, BranchGrp.getTagName(),
				branchGrp.getElement());
		this.branchGrps.add(branchGrp);
	}

	public BranchGrpList(Element element) {
		super();
		setElement(element);
	}

}
