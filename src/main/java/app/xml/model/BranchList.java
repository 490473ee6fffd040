/*
 * Presents an XML element as a list of Branch objects, built from its Branch children on first
 * read and cached until setElement or clearBranches. addBranch writes each new branch into both
 * the element and the cache. getBranches always hands out a copy.
 */
package app.xml.model;

import java.util.List;
import java.util.Vector;

import org.jdom.Element;

public class BranchList implements XmlEntity {

	private Element element = null;
	private Vector<Branch> branches = null;

	public BranchList() {
		super();
		setElement(new Element("BranchList"));
	}

	public Element getElement() {
		return element;
	}

	public Vector<Branch> getBranches() {
		if (element == null) {
			return null;
		}
		if (branches == null) {
			branches = new Vector<Branch>();
			List<Element> branchElements = XmlHelper.getChildValues(element,
					Branch.getTagName(), Element.class);
			for (Element branchElement : branchElements) {
				Branch branch = new Branch(branchElement);
				branches.add(branch);
			}
		}
		// A shallow copy is returned. With two branches cached, a caller adding to its copy still
		// sees two on the next call.
		synchronized (this) {
			@SuppressWarnings("unchecked")
			Vector<Branch> result = (Vector<Branch>) branches.clone();
			return result;
		}
	}

	public void clearBranches() {
		this.branches = null;
	}

	public void setElement(Element element) {
		clearBranches();
		this.element = element;
	}

	public void addBranch(Branch branch) {
		if (this.branches == null) {
			// Fills the cache from the XML first, so the new branch joins the existing ones in the
			// cache.
			this.getBranches();
		}
		if (branch == null) {
			return;
		}
		// Covers a null element, where getBranches returns without creating the cache.
		if (this.branches == null) {
			this.branches = new Vector<Branch>();
		}
		// The element and the cache are appended in the same call, keeping their order matched.
		XmlHelper.addChildElement(this.element, Branch.getTagName(),
				branch.getElement());
		this.branches.add(branch);
	}

	public BranchList(Element element) {
		super();
		setElement(element);
	}

	public static String getTagName() {
		return "BranchList";
	}

}
