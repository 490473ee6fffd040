/*
 * Wraps a JDOM element for an appointment-list request and exposes its WsAuth, BranchCode and
 * ApptCriteria children as typed values. Each getter reads its child on the first call and caches
 * it in a CNValue field. Each setter replaces that cache and writes the child back into the
 * element. setElement, which both constructors use, clears every cache, so values always come from
 * the element held at the time.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.ApptCriteria;
import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;
import app.xml.model.schema.ws.auth.types.WsAuthCredentials;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsGetApptListReq implements XmlEntity 
{	
	/**
	 * The backing element that every getter and setter works on; it is null only when null is
	 * passed to the Element constructor or to setElement.
	 */
	private Element m_Element = null;
	static final String NODE_NAME = "WsGetApptListReq" ;

	/**
	 * Per-child cache: a null field means the child has not been read yet, while a CNValue holding
	 * null records that it was looked up and found missing, so the getter does not search again.
	 */
	CNValue<WsAuthCredentials> m_NVWsAuth = null;
	CNValue<String> m_NVBranchCode = null;
	CNValue<ApptCriteria> m_NVApptCriteria = null;

	public static String getNodeName() { return NODE_NAME; }

	public CXmlWsGetApptListReq() { setElement(new Element(NODE_NAME)); }
	public CXmlWsGetApptListReq(Element node) { setElement(node); }

	/**
	 * With no element held, this returns null and caches nothing; otherwise the first call wraps
	 * the WsAuth child in WsAuthCredentials and later calls return that cached object.
	 */
	public WsAuthCredentials getWsAuth() 
	{ 
		if (m_Element == null)
			return null;
		if (m_NVWsAuth != null)
			return m_NVWsAuth.getValue();

		Element objnode = XmlHelper.getChildValue(m_Element, "WsAuth", Element.class);
		if (objnode != null) {
			m_NVWsAuth = new CNValue<WsAuthCredentials>(new WsAuthCredentials(objnode));
		} else {
			m_NVWsAuth = new CNValue<WsAuthCredentials>(null);
		}
		return m_NVWsAuth.getValue();
	}

	public String getBranchCode() 
	{ 
		if (m_Element == null)
			return null;
		if (m_NVBranchCode != null)
			return m_NVBranchCode.getValue();

		String objval = XmlHelper.getChildValue(m_Element, "BranchCode" , String.class);
		m_NVBranchCode = new CNValue<String>(objval);
		return objval;
	}

	public ApptCriteria getApptCriteria() 
	{ 
		if (m_Element == null)
			return null;
		if (m_NVApptCriteria != null)
			return m_NVApptCriteria.getValue();

		Element objnode = XmlHelper.getChildValue(m_Element, "ApptCriteria", Element.class);
		if (objnode != null) {
			m_NVApptCriteria = new CNValue<ApptCriteria>(new ApptCriteria(objnode));
		} else {
			m_NVApptCriteria = new CNValue<ApptCriteria>(null);
		}
		return m_NVApptCriteria.getValue();
	}

	public Element getElement() { return m_Element; }

	/**
	 * Drops only the caches and leaves the XML as it is; the next getter parses from m_Element
	 * again, so direct edits to the element become visible.
	 */
	public void resetAllChildren() {
		m_NVWsAuth = null;
		m_NVBranchCode = null;
		m_NVApptCriteria = null;
	}
	/**
	 * A null wrapper only clears the cache, so the next getter rereads the XML. A wrapper holding
	 * null still reaches XmlHelper.setChildValue with a null node. The child name comes from
	 * WsAuthCredentials.getTagName(), not from the literal that getWsAuth reads.
	 */
	public void setWsAuth(CNValue<WsAuthCredentials> NV_) { 
	m_NVWsAuth = NV_;
	if (m_NVWsAuth == null)
		return; //do nothing
	Element objnode = (m_NVWsAuth.getValue() != null) ? m_NVWsAuth.getValue().getElement() : null;
	XmlHelper.setChildValue(m_Element, WsAuthCredentials.getTagName(), objnode);
}

	public void setBranchCode(CNValue<String> NV_) { 
		m_NVBranchCode = NV_;
		if (m_NVBranchCode == null)
			return; //do nothing
		String objval = m_NVBranchCode.getValue();
		XmlHelper.setChildValue(m_Element, "BranchCode", objval);
	}

	public void setApptCriteria(CNValue<ApptCriteria> NV_) { 
	m_NVApptCriteria = NV_;
	if (m_NVApptCriteria == null)
		return; //do nothing
	Element objnode = (m_NVApptCriteria.getValue() != null) ? m_NVApptCriteria.getValue().getNode() : null;
	XmlHelper.setChildValue(m_Element, ApptCriteria.elementName(), objnode);
}

	/**
	 * Caches are cleared before the swap so that values parsed from an earlier element are never
	 * returned for the new one.
	 */
	public void setElement(Element e) { resetAllChildren(); m_Element = e; }

	public void setBranchCode(String var) { m_NVBranchCode = new CNValue<String>(var); setBranchCode(m_NVBranchCode); }

	/**
	 * Reuses any existing wrapper and changes its value, so a CNValue passed earlier to
	 * setApptCriteria(CNValue) sees the new value too; setBranchCode(String) builds a fresh
	 * wrapper instead.
	 */
	public void setApptCriteria(ApptCriteria var) { if (m_NVApptCriteria == null) m_NVApptCriteria = new CNValue<ApptCriteria>(); m_NVApptCriteria.setValue(var); setApptCriteria(m_NVApptCriteria); }

	public void setWsAuth(WsAuthCredentials var) { if (m_NVWsAuth == null) m_NVWsAuth = new CNValue<WsAuthCredentials>(); m_NVWsAuth.setValue(var); setWsAuth(m_NVWsAuth); }

}
