/*
 * Wraps a JDOM element for a request for total free appointment slots by day, which carries
 * credentials, a BranchCode, a DateRange and an integer ServiceNo. Each getter reads its child on
 * the first call and caches it in a CNValue field. Each setter updates that cache and writes the
 * child into the same element that getElement returns. setElement, used by both constructors,
 * drops all caches before switching elements.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.DateRange;
import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;
import app.xml.model.schema.ws.auth.types.WsAuthCredentials;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsGetApptTotalFreeSlotByDayListReq implements XmlEntity 
{	
	/**
	 * The backing element; getters return null while it is null.
	 */
	private Element m_Element = null;
	static final String NODE_NAME = "WsGetApptTotalFreeSlotByDayListReq" ;

	CNValue<WsAuthCredentials> m_NVWsAuth = null;
	CNValue<String> m_NVBranchCode = null;
	CNValue<DateRange> m_NVDateRange = null;
	/**
	 * Integer rather than int, so the cache can hold null for a ServiceNo that is absent or
	 * unread.
	 */
	CNValue<Integer> m_NVServiceNo = null;

	public static String getNodeName() { return NODE_NAME; }

	public CXmlWsGetApptTotalFreeSlotByDayListReq() { setElement(new Element(NODE_NAME)); }
	public CXmlWsGetApptTotalFreeSlotByDayListReq(Element node) { setElement(node); }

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

	/**
	 * The first call wraps the DateRange child in a DateRange object. If the child is absent, a
	 * CNValue holding null is cached, so later calls return null without searching again.
	 */
	public DateRange getDateRange() 
	{ 
		if (m_Element == null)
			return null;
		if (m_NVDateRange != null)
			return m_NVDateRange.getValue();

		Element objnode = XmlHelper.getChildValue(m_Element, "DateRange", Element.class);
		if (objnode != null) {
			m_NVDateRange = new CNValue<DateRange>(new DateRange(objnode));
		} else {
			m_NVDateRange = new CNValue<DateRange>(null);
		}
		return m_NVDateRange.getValue();
	}

	/**
	 * Returns what XmlHelper converts the ServiceNo child to and caches it after the first read;
	 * setServiceNo(Integer) later replaces this cache outright.
	 */
	public Integer getServiceNo() 
	{ 
		if (m_Element == null)
			return null;
		if (m_NVServiceNo != null)
			return m_NVServiceNo.getValue();

		Integer objval = XmlHelper.getChildValue(m_Element, "ServiceNo" , Integer.class);
		m_NVServiceNo = new CNValue<Integer>(objval);
		return objval;
	}

	public Element getElement() { return m_Element; }

	/**
	 * Resets only the cached views; the element and its children stay as they are.
	 */
	public void resetAllChildren() {
		m_NVWsAuth = null;
		m_NVBranchCode = null;
		m_NVDateRange = null;
		m_NVServiceNo = null;
	}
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

	/**
	 * The wrapper is stored before the write, so getDateRange returns the given value at once. A
	 * null wrapper skips the write and only makes the next read parse the XML again. The child is
	 * written under DateRange.getTagName().
	 */
	public void setDateRange(CNValue<DateRange> NV_) { 
	m_NVDateRange = NV_;
	if (m_NVDateRange == null)
		return; //do nothing
	Element objnode = (m_NVDateRange.getValue() != null) ? m_NVDateRange.getValue().getElement() : null;
	XmlHelper.setChildValue(m_Element, DateRange.getTagName(), objnode);
}

	public void setServiceNo(CNValue<Integer> NV_) { 
		m_NVServiceNo = NV_;
		if (m_NVServiceNo == null)
			return; //do nothing
		Integer objval = m_NVServiceNo.getValue();
		XmlHelper.setChildValue(m_Element, "ServiceNo", objval);
	}

	/**
	 * Clearing caches first stops values from a previous element leaking into the new one.
	 */
	public void setElement(Element e) { resetAllChildren(); m_Element = e; }

	public void setBranchCode(String var) { m_NVBranchCode = new CNValue<String>(var); setBranchCode(m_NVBranchCode); }

	/**
	 * Builds a new wrapper on every call, unlike setDateRange(DateRange) and
	 * setWsAuth(WsAuthCredentials), which reuse theirs.
	 */
	public void setServiceNo(Integer var) { m_NVServiceNo = new CNValue<Integer>(var); setServiceNo(m_NVServiceNo); }

	public void setDateRange(DateRange var) { if (m_NVDateRange == null) m_NVDateRange = new CNValue<DateRange>(); m_NVDateRange.setValue(var); setDateRange(m_NVDateRange); }

	/**
	 * Changes the value inside any existing wrapper, so a CNValue passed earlier to
	 * setWsAuth(CNValue) is updated as well.
	 */
	public void setWsAuth(WsAuthCredentials var) { if (m_NVWsAuth == null) m_NVWsAuth = new CNValue<WsAuthCredentials>(); m_NVWsAuth.setValue(var); setWsAuth(m_NVWsAuth); }

}
