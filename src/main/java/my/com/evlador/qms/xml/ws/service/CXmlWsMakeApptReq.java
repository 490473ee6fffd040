/*
 * Wraps a JDOM element named WsMakeApptReq that carries WsAuth credentials, a BranchCode string
 * and an Appt, using a lazy read-and-cache scheme. Each getter parses its child once into a
 * CNValue holder. Setters write both the holder and the element, and setElement discards all
 * cached holders.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.Appt;
import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;
import app.xml.model.schema.ws.auth.types.WsAuthCredentials;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsMakeApptReq  implements XmlEntity {

	
	
	static final String NODE_NAME = "WsMakeApptReq"; 
	
	/**
	 * Lazy caches. Null means not yet read or set since the last setElement; a holder whose value
	 * is null means the child was looked up and found absent.
	 */
	CNValue<WsAuthCredentials> m_NVWsAuth;
	CNValue<String> m_NVBranchCode;
	CNValue<Appt> m_NVAppt;
	
	
	
	private Element m_Element;
	
	public CXmlWsMakeApptReq() {
		m_Element = null;
		m_NVWsAuth = null;
		m_NVBranchCode = null;
		m_NVAppt = null;
		
		// Routing through setElement starts the new element with every cache cleared.
		setElement(new Element(NODE_NAME));
	}

	
	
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

	public String getBranchCode() {
		if (m_Element == null) return null;
		if (m_NVBranchCode != null) return m_NVBranchCode.getValue();
		
		// BranchCode is read as plain text through XmlHelper. Whatever comes back, null included,
		// is cached, so the lookup is not repeated.
		java.lang.String ds = XmlHelper.getChildValue(m_Element, "BranchCode", java.lang.String.class);
		m_NVBranchCode = new CNValue<String>(ds);
		return ds;
	}

	public Element getElement() {
		return m_Element;
	}

	public WsAuthCredentials getWsAuth() {
		if (m_Element == null) return null;
		if (m_NVWsAuth != null) return m_NVWsAuth.getValue();
		
		Element child = XmlHelper.getChildValue(m_Element, "WsAuth", Element.class);
		if (child != null) {
			m_NVWsAuth = new CNValue<WsAuthCredentials>(new WsAuthCredentials(child));
		}
		else {
			m_NVWsAuth = new CNValue<WsAuthCredentials>(null);
		}
		return m_NVWsAuth.getValue();
	}

	public void resetAllChildren() {
		m_NVWsAuth = null;
		m_NVBranchCode = null;
		m_NVAppt = null;
		
		
	}

	
	/**
	 * A null holder only drops the cache. A holder with a null value still calls
	 * XmlHelper.setChildValue with a null child under Appt.tagName().
	 */
	public void setAppt(CNValue<Appt> value) {
		m_NVAppt = value;
		if (m_NVAppt == null) return;
		Element child = null;
		if (m_NVAppt.getValue() != null) child = m_NVAppt.getValue().getElement();
		XmlHelper.setChildValue(m_Element, Appt.tagName(), child);
	}

	public void setBranchCode(CNValue<String> value) {
		m_NVBranchCode = value;
		if (m_NVBranchCode == null) return;
		java.lang.String ds = m_NVBranchCode.getValue();
		XmlHelper.setChildValue(m_Element, "BranchCode", ds);
	}

	public void setElement(Element xml) {
		resetAllChildren();
		m_Element = xml;
	}

	public void setWsAuth(CNValue<WsAuthCredentials> value) {
		m_NVWsAuth = value;
		if (m_NVWsAuth == null) return;
		Element child = null;
		if (m_NVWsAuth.getValue() != null) child = m_NVWsAuth.getValue().getElement();
		XmlHelper.setChildValue(m_Element, WsAuthCredentials.getTagName(), child);
	}

	/**
	 * Builds a new holder each time, unlike setAppt and setWsAuth, which change an existing holder
	 * in place.
	 */
	public void setBranchCode(String ds) {
		m_NVBranchCode = new CNValue<String>(ds);
		setBranchCode(m_NVBranchCode);
	}

	
	/**
	 * Changes the existing holder's value in place, so a holder handed in earlier through
	 * setAppt(CNValue) also sees the new Appt.
	 */
	public void setAppt(Appt value) {
		if (m_NVAppt == null) m_NVAppt = new CNValue<Appt>();
		m_NVAppt.setValue(value);
		setAppt(m_NVAppt);
	}

	public void setWsAuth(WsAuthCredentials value) {
		if (m_NVWsAuth == null) m_NVWsAuth = new CNValue<WsAuthCredentials>();
		m_NVWsAuth.setValue(value);
		setWsAuth(m_NVWsAuth);
	}
	
	/**
	 * If el is null, every getter returns null until setElement supplies an element.
	 */
	public CXmlWsMakeApptReq(Element el) {
		m_Element = null;
		m_NVWsAuth = null;
		m_NVBranchCode = null;
		m_NVAppt = null;
		
		setElement(el);
	}

	public static String getNodeName() {
		return NODE_NAME;  
	}
}
