/*
 * Wraps a JDOM element named WsIssueTicketResp and exposes its children as typed values: an echoed
 * WsIssueTicketReq, an integer Status, an Error, a TicketWaiting and a TpFieldExList. Each getter
 * reads its child from the element on first call and caches the result in a CNValue holder. A
 * holder with a null value records that the lookup found nothing, while a null holder means the
 * child has not been read yet. Setters update both the holder and the element, and setElement
 * drops every cached holder so later reads come from the new element.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.Error;
import app.xml.model.TicketWaiting;
import app.xml.model.TpFieldExList;
import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsIssueTicketResp  implements XmlEntity {
	
	
	/**
	 * Root tag for the element built by the no-argument constructor, also returned by getNodeName.
	 */
	static final String NODE_NAME = "WsIssueTicketResp"; 
	
	private Element m_Element;
	
	/**
	 * Each CNValue field is a lazy cache. Null means the child has not been read or set since the
	 * last setElement; otherwise it holds the last value read or written, which may itself be
	 * null.
	 */
	CNValue<CXmlWsIssueTicketReq> m_NVWsIssueTicketReq;
	CNValue<Integer> m_NVStatus;
	CNValue<Error> m_NVError;
	CNValue<TicketWaiting> m_NVTicketWaiting;
	CNValue<TpFieldExList> m_NVTpFieldExList;
	
	public CXmlWsIssueTicketResp() {
		m_Element = null;
		m_NVWsIssueTicketReq = null;
		m_NVStatus = null;
		m_NVError = null;
		m_NVTicketWaiting = null;
		m_NVTpFieldExList = null;
		// Going through setElement keeps the caches cleared for the new element.
		setElement(new Element(NODE_NAME));
	}

	public Element getElement() {
		return m_Element;
	}
	
	/**
	 * Returns null without caching anything when no element is attached. Otherwise the Error child
	 * is parsed once, and XML changes made outside this object are not seen until resetAllChildren
	 * or setElement runs.
	 */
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
		
		// Turning the Status text into an Integer is left to XmlHelper, and whatever it returns is
		// cached. If it returns null for a missing child, CNValue(null) is stored, and a second
		// call returns null from the holder without reading the XML again.
		Integer ds = XmlHelper.getChildValue(m_Element, "Status", java.lang.Integer.class);
		m_NVStatus = new CNValue<Integer>(ds);
		return ds;
	}

	public TicketWaiting getTicketWaiting() {
		if (m_Element == null) return null;
		if (m_NVTicketWaiting != null) return m_NVTicketWaiting.getValue();
		
		Element child = XmlHelper.getChildValue(m_Element, "TicketWaiting", Element.class);
		if (child != null) {
			m_NVTicketWaiting = new CNValue<TicketWaiting>(new TicketWaiting(child));
		}
		else {
			m_NVTicketWaiting = new CNValue<TicketWaiting>(null);
		}
		return m_NVTicketWaiting.getValue();
	}

	public TpFieldExList getTpFieldExList() {
		if (m_Element == null) return null;
		if (m_NVTpFieldExList != null) return m_NVTpFieldExList.getValue();
		
		Element child = XmlHelper.getChildValue(m_Element, "TpFieldExList", Element.class);
		if (child != null) {
			m_NVTpFieldExList = new CNValue<TpFieldExList>(new TpFieldExList(child));
		}
		else {
			m_NVTpFieldExList = new CNValue<TpFieldExList>(null);
		}
		return m_NVTpFieldExList.getValue();
	}

	public CXmlWsIssueTicketReq getWsIssueTicketReq() {
		if (m_Element == null) return null;
		if (m_NVWsIssueTicketReq != null) return m_NVWsIssueTicketReq.getValue();
		
		Element child = XmlHelper.getChildValue(m_Element, "WsIssueTicketReq", Element.class);
		if (child != null) {
			m_NVWsIssueTicketReq = new CNValue<CXmlWsIssueTicketReq>(new CXmlWsIssueTicketReq(child));
		}
		else {
			m_NVWsIssueTicketReq = new CNValue<CXmlWsIssueTicketReq>(null);
		}
		return m_NVWsIssueTicketReq.getValue();
	}

	/**
	 * Clears only the caches and leaves the XML as it is, so the next getter calls re-read the
	 * element.
	 */
	public void resetAllChildren() {
		m_NVWsIssueTicketReq = null;
		m_NVStatus = null;
		m_NVError = null;
		m_NVTicketWaiting = null;
		m_NVTpFieldExList = null;
	}

	public void setElement(Element xml) {
		// The caches are cleared before the element is swapped, so no value parsed from the old
		// element is served for the new one.
		resetAllChildren();
		m_Element = xml;
	}

	/**
	 * A null holder only clears the cache and leaves the XML untouched. A holder whose value is
	 * null still calls XmlHelper.setChildValue, passing a null child under the Error tag name.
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

	public void setTicketWaiting(CNValue<TicketWaiting> value) {
		m_NVTicketWaiting = value;
		if (m_NVTicketWaiting == null) return;
		Element child = null;
		if (m_NVTicketWaiting.getValue() != null) child = m_NVTicketWaiting.getValue().getNode();
		XmlHelper.setChildValue(m_Element, TicketWaiting.elementName(), child);
	}

	public void setTpFieldExList(CNValue<TpFieldExList> value) {
		m_NVTpFieldExList = value;
		if (m_NVTpFieldExList == null) return;
		Element child = null;
		if (m_NVTpFieldExList.getValue() != null) child = m_NVTpFieldExList.getValue().getNode();
		XmlHelper.setChildValue(m_Element, TpFieldExList.elementName(), child);
	}

	public void setWsIssueTicketReq(CNValue<CXmlWsIssueTicketReq> value) {
		m_NVWsIssueTicketReq = value;
		if (m_NVWsIssueTicketReq == null) return;
		Element child = null;
		if (m_NVWsIssueTicketReq.getValue() != null) child = m_NVWsIssueTicketReq.getValue().getElement();
		XmlHelper.setChildValue(m_Element, CXmlWsIssueTicketReq.getNodeName(), child);
	}

	/**
	 * Always builds a fresh holder. The other plain-value setters reuse the existing one.
	 */
	public void setStatus(Integer ds) {
		m_NVStatus = new CNValue<Integer>(ds);
		setStatus(m_NVStatus);
	}

	/**
	 * Reuses the existing holder, if any, and changes its value in place, so a holder passed
	 * earlier to setError(CNValue) also sees the new value.
	 */
	public void setError(Error value) {
		if (m_NVError == null) m_NVError = new CNValue<Error>();
		m_NVError.setValue(value);
		setError(m_NVError);
	}

	public void setTicketWaiting(TicketWaiting value) {
		if (m_NVTicketWaiting == null) m_NVTicketWaiting = new CNValue<TicketWaiting>();
		m_NVTicketWaiting.setValue(value);
		setTicketWaiting(m_NVTicketWaiting);
	}

	public void setTpFieldExList(TpFieldExList value) {
		if (m_NVTpFieldExList == null) m_NVTpFieldExList = new CNValue<TpFieldExList>();
		m_NVTpFieldExList.setValue(value);
		setTpFieldExList(m_NVTpFieldExList);
	}

	public void setWsIssueTicketReq(CXmlWsIssueTicketReq value) {
		if (m_NVWsIssueTicketReq == null) m_NVWsIssueTicketReq = new CNValue<CXmlWsIssueTicketReq>();
		m_NVWsIssueTicketReq.setValue(value);
		setWsIssueTicketReq(m_NVWsIssueTicketReq);
	}
	
	/**
	 * If el is null, every getter returns null.
	 */
	public CXmlWsIssueTicketResp(Element el) {
		m_Element = null;
		m_NVWsIssueTicketReq = null;
		m_NVStatus = null;
		m_NVError = null;
		m_NVTicketWaiting = null;
		m_NVTpFieldExList = null;
		setElement(el);
	}

	public static String getNodeName() {
		return NODE_NAME;  
	}
	
	

}
