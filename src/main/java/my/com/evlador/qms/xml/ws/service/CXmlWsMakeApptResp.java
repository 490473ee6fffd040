/*
 * Wraps a JDOM element named WsMakeApptResp that holds an echoed WsMakeApptReq, an integer Status,
 * an Appt and an Error. Getters parse each child once and cache it in a CNValue holder, and
 * setters update both the holder and the element. setElement clears all holders so that reads
 * follow the new element. The echoed request is returned as a CXmlWsMakeApptReq over its child
 * element and keeps its own separate caches.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.Appt;
import app.xml.model.Error;
import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsMakeApptResp  implements XmlEntity {

	
	
	static final String NODE_NAME = "WsMakeApptResp"; 
	
	private Element m_Element;
	
	
	/**
	 * Lazy caches. Null means not yet read or set since the last setElement; a holder whose value
	 * is null means the child was looked up and found absent.
	 */
	CNValue<CXmlWsMakeApptReq> m_NVWsMakeApptReq;
	CNValue<Integer> m_NVStatus;
	CNValue<Appt> m_NVAppt;
	
	CNValue<Error> m_NVError;
	
	public CXmlWsMakeApptResp() {
		m_Element = null;
		m_NVWsMakeApptReq = null;
		m_NVStatus = null;
		m_NVAppt = null;
		m_NVError = null;
		
		setElement(new Element(NODE_NAME));
	}

	
	/**
	 * Returns null with no caching when no element is attached. On the first call with an element,
	 * an Appt child is wrapped in a new Appt, and a missing child is cached as CNValue(null) so it
	 * is not searched for again.
	 */
	public Appt getAppt() {
		if (m_Element == null) return null;
		if (m_NVAppt != null) return m_NVAppt.getValue();
		
		Element child = XmlHelper.getChildValue(m_Element, "Appt", Element.class);
		if (child != null) {
			m_NVAppt = new CNValue<Appt>(new Appt(child));
		}
		else {
			m_NVAppt = new CNValue<Appt>(null);
		}
		return m_NVAppt.getValue();
	}

	public Element getElement() {
		return m_Element;
	}

	public Error getError() {
		if (m_Element == null) return null;
		if (m_NVError != null) return m_NVError.getValue();
		
		Element child = XmlHelper.getChildValue(m_Element, "Error", Element.class);
		if (child != null) {
			m_NVError = new CNValue<Error>(new Error(child));
		}
		else {
			m_NVError = new CNValue<Error>(null);
		}
		return m_NVError.getValue();
	}

	public Integer getStatus() {
		if (m_Element == null) return null;
		if (m_NVStatus != null) return m_NVStatus.getValue();
		
		Integer ds = XmlHelper.getChildValue(m_Element, "Status", java.lang.Integer.class);
		m_NVStatus = new CNValue<Integer>(ds);
		return ds;
	}

	/**
	 * The child is wrapped in a CXmlWsMakeApptReq, whose own getters and caches then serve the
	 * request fields.
	 */
	public CXmlWsMakeApptReq getWsMakeApptReq() {
		if (m_Element == null) return null;
		if (m_NVWsMakeApptReq != null) return m_NVWsMakeApptReq.getValue();
		
		Element child = XmlHelper.getChildValue(m_Element, "WsMakeApptReq", Element.class);
		if (child != null) {
			m_NVWsMakeApptReq = new CNValue<CXmlWsMakeApptReq>(new CXmlWsMakeApptReq(child));
		}
		else {
			m_NVWsMakeApptReq = new CNValue<CXmlWsMakeApptReq>(null);
		}
		return m_NVWsMakeApptReq.getValue();
	}

	/**
	 * Drops the cached holders without touching the XML, so the next getter calls re-read the
	 * element.
	 */
	public void resetAllChildren() {
		m_NVWsMakeApptReq = null;
		m_NVStatus = null;
		m_NVAppt = null;
		m_NVError = null;
		
	}

	
	public void setAppt(CNValue<Appt> value) {
		m_NVAppt = value;
		if (m_NVAppt == null) return;
		Element child = null;
		if (m_NVAppt.getValue() != null) child = m_NVAppt.getValue().getElement();
		XmlHelper.setChildValue(m_Element, Appt.tagName(), child);
	}

	public void setElement(Element xml) {
		resetAllChildren();
		m_Element = xml;
	}

	/**
	 * A null holder only clears the cache. A holder with a null value passes a null child to
	 * XmlHelper.setChildValue under Error.getTagName().
	 */
	public void setError(CNValue<Error> value) {
		m_NVError = value;
		if (m_NVError == null) return;
		Element child = null;
		if (m_NVError.getValue() != null) child = m_NVError.getValue().getElement();
		XmlHelper.setChildValue(m_Element, Error.getTagName(), child);
	}

	public void setStatus(CNValue<Integer> value) {
		m_NVStatus = value;
		if (m_NVStatus == null) return;
		Integer ds = m_NVStatus.getValue();
		XmlHelper.setChildValue(m_Element, "Status", ds);
	}

	/**
	 * Writes the request's own element under CXmlWsMakeApptReq.getNodeName(), the same tag the
	 * request's no-argument constructor uses for its root.
	 */
	public void setWsMakeApptReq(CNValue<CXmlWsMakeApptReq> value) {
		m_NVWsMakeApptReq = value;
		if (m_NVWsMakeApptReq == null) return;
		Element child = null;
		if (m_NVWsMakeApptReq.getValue() != null) child = m_NVWsMakeApptReq.getValue().getElement();
		XmlHelper.setChildValue(m_Element, CXmlWsMakeApptReq.getNodeName(), child);
	}

	/**
	 * Always replaces the holder with a new one, so a holder passed earlier to setStatus(CNValue)
	 * keeps its old value.
	 */
	public void setStatus(Integer ds) {
		m_NVStatus = new CNValue<Integer>(ds);
		setStatus(m_NVStatus);
	}

	
	public void setAppt(Appt value) {
		if (m_NVAppt == null) m_NVAppt = new CNValue<Appt>();
		m_NVAppt.setValue(value);
		setAppt(m_NVAppt);
	}

	/**
	 * Changes the existing holder's value in place when there is one, so a holder passed earlier
	 * to setError(CNValue) also sees the new Error.
	 */
	public void setError(Error value) {
		if (m_NVError == null) m_NVError = new CNValue<Error>();
		m_NVError.setValue(value);
		setError(m_NVError);
	}

	public void setWsMakeApptReq(CXmlWsMakeApptReq value) {
		if (m_NVWsMakeApptReq == null) m_NVWsMakeApptReq = new CNValue<CXmlWsMakeApptReq>();
		m_NVWsMakeApptReq.setValue(value);
		setWsMakeApptReq(m_NVWsMakeApptReq);
	}
	
	/**
	 * With a null el, every getter returns null and nothing is cached.
	 */
	public CXmlWsMakeApptResp(Element el) {
		m_Element = null;
		m_NVWsMakeApptReq = null;
		m_NVStatus = null;
		m_NVAppt = null;
		m_NVError = null;
		
		setElement(el);
	}

	public static String getNodeName() {
		return NODE_NAME;  
	}
}
