/*
 * Wraps a JDOM element for the appointment-list response, which holds an echo of the request, a
 * Status integer, an Error and an ApptList. Getters parse a child once and keep it in a CNValue
 * field. Setters replace that cache and write the child back into the element, and setElement
 * clears all caches. The echoed request is itself a CXmlWsGetApptListReq, so the request's element
 * sits nested inside this one.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.ApptList;
import app.xml.model.Error;
import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsGetApptListResp implements XmlEntity 
{	
	private Element m_Element = null;
	static final String NODE_NAME = "WsGetApptListResp" ;

	CNValue<CXmlWsGetApptListReq> m_NVWsGetApptListReq = null;
	CNValue<Integer> m_NVStatus = null;
	/**
	 * Error here is app.xml.model.Error from the import, which shadows java.lang.Error throughout
	 * this class.
	 */
	CNValue<Error> m_NVError = null;
	CNValue<ApptList> m_NVApptList = null;

	public static String getNodeName() { return NODE_NAME; }

	public CXmlWsGetApptListResp() { setElement(new Element(NODE_NAME)); }
	public CXmlWsGetApptListResp(Element node) { setElement(node); }

	/**
	 * The returned request object holds the very child Element found here rather than a copy, so
	 * changes made through it alter this response's tree.
	 */
	public CXmlWsGetApptListReq getWsGetApptListReq() 
	{ 
		if (m_Element == null)
			return null;
		if (m_NVWsGetApptListReq != null)
			return m_NVWsGetApptListReq.getValue();

		// Looks the child up by the request's own node name, which is the same name
		// setWsGetApptListReq writes.
		Element objnode = XmlHelper.getChildValue(m_Element, CXmlWsGetApptListReq.getNodeName(), Element.class);
		if (objnode != null) {
			m_NVWsGetApptListReq = new CNValue<CXmlWsGetApptListReq>(new CXmlWsGetApptListReq(objnode));
		} else {
			m_NVWsGetApptListReq = new CNValue<CXmlWsGetApptListReq>(null);
		}
		return m_NVWsGetApptListReq.getValue();
	}

	/**
	 * Caches whatever XmlHelper returns for Status, null included, so the child is looked up only
	 * once until a reset.
	 */
	public Integer getStatus() 
	{ 
		if (m_Element == null)
			return null;
		if (m_NVStatus != null)
			return m_NVStatus.getValue();

		Integer objval = XmlHelper.getChildValue(m_Element, "Status" , Integer.class);
		m_NVStatus = new CNValue<Integer>(objval);
		return objval;
	}

	/**
	 * Reads the child literally named Error, while setError writes under Error.getTagName().
	 */
	public Error getError() 
	{ 
		if (m_Element == null)
			return null;
		if (m_NVError != null)
			return m_NVError.getValue();

		Element objnode = XmlHelper.getChildValue(m_Element, "Error", Element.class);
		if (objnode != null) {
			m_NVError = new CNValue<Error>(new Error(objnode));
		} else {
			m_NVError = new CNValue<Error>(null);
		}
		return m_NVError.getValue();
	}

	public ApptList getApptList() 
	{ 
		if (m_Element == null)
			return null;
		if (m_NVApptList != null)
			return m_NVApptList.getValue();

		Element objnode = XmlHelper.getChildValue(m_Element, "ApptList", Element.class);
		if (objnode != null) {
			m_NVApptList = new CNValue<ApptList>(new ApptList(objnode));
		} else {
			m_NVApptList = new CNValue<ApptList>(null);
		}
		return m_NVApptList.getValue();
	}

	public Element getElement() { return m_Element; }

	/**
	 * Clearing all four caches together keeps them from mixing values taken from different
	 * elements.
	 */
	public void resetAllChildren() {
		m_NVWsGetApptListReq = null;
		m_NVStatus = null;
		m_NVError = null;
		m_NVApptList = null;
	}
	/**
	 * A null wrapper leaves the XML untouched and only forces the next getter to reread. Otherwise
	 * the request's element, or null, is attached as the child.
	 */
	public void setWsGetApptListReq(CNValue<CXmlWsGetApptListReq> NV_) { 
		m_NVWsGetApptListReq = NV_;
		if (m_NVWsGetApptListReq == null)
			return; //do nothing
		Element objnode = (m_NVWsGetApptListReq.getValue() != null) ? m_NVWsGetApptListReq.getValue().getElement() : null;
		XmlHelper.setChildValue(m_Element, CXmlWsGetApptListReq.getNodeName(), objnode);
	}

	public void setStatus(CNValue<Integer> NV_) { 
		m_NVStatus = NV_;
		if (m_NVStatus == null)
			return; //do nothing
		Integer objval = m_NVStatus.getValue();
		XmlHelper.setChildValue(m_Element, "Status", objval);
	}

	public void setError(CNValue<Error> NV_) { 
	m_NVError = NV_;
	if (m_NVError == null)
		return; //do nothing
	Element objnode = (m_NVError.getValue() != null) ? m_NVError.getValue().getElement() : null;
	XmlHelper.setChildValue(m_Element, Error.getTagName(), objnode);
}

	public void setApptList(CNValue<ApptList> NV_) { 
	m_NVApptList = NV_;
	if (m_NVApptList == null)
		return; //do nothing
	Element objnode = (m_NVApptList.getValue() != null) ? m_NVApptList.getValue().getNode() : null;
	XmlHelper.setChildValue(m_Element, ApptList.elementName(), objnode);
}

	public void setElement(Element e) { resetAllChildren(); m_Element = e; }

	/**
	 * Mutates an existing wrapper in place, so a CNValue handed in earlier through the CNValue
	 * overload also ends up holding this request.
	 */
	public void setWsGetApptListReq(CXmlWsGetApptListReq var) { if (m_NVWsGetApptListReq == null) m_NVWsGetApptListReq = new CNValue<CXmlWsGetApptListReq>(); m_NVWsGetApptListReq.setValue(var); setWsGetApptListReq(m_NVWsGetApptListReq); }

	/**
	 * Always builds a new wrapper, so a CNValue passed earlier to setStatus(CNValue) keeps its old
	 * value.
	 */
	public void setStatus(Integer var) { m_NVStatus = new CNValue<Integer>(var); setStatus(m_NVStatus); }

	public void setError(Error var) { if (m_NVError == null) m_NVError = new CNValue<Error>(); m_NVError.setValue(var); setError(m_NVError); }

	public void setApptList(ApptList var) { if (m_NVApptList == null) m_NVApptList = new CNValue<ApptList>(); m_NVApptList.setValue(var); setApptList(m_NVApptList); }

}
