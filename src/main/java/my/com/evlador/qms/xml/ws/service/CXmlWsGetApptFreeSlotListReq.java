/*
 * Wraps one JDOM element with a WsAuth credentials child plus BranchCode, ApptDate and ServiceNo
 * values. Each getter reads its child once into a CNValue field and returns that cached value
 * afterwards. Setters update the field and write the child back through XmlHelper.
 * resetAllChildren and setElement drop the caches, so the next read goes back to the XML.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;
import app.xml.model.schema.ws.auth.types.WsAuthCredentials;

import java.util.Calendar;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsGetApptFreeSlotListReq implements XmlEntity {
	static final String NODE_NAME = "WsGetApptFreeSlotListReq";
	private Element m_Element = null;
	/**
	 * These fields are package-private, so code in the same package can read or replace a cache
	 * without going through the setters, and doing so skips the XML write.
	 */
	CNValue<WsAuthCredentials> m_NVWsAuth = null;
	CNValue<String> m_NVBranchCode = null;
	CNValue<Calendar> m_NVApptDate = null;
	CNValue<Integer> m_NVServiceNo = null;
	
	public CXmlWsGetApptFreeSlotListReq () {
		this.setElement(new Element(NODE_NAME));
	}
	public CXmlWsGetApptFreeSlotListReq(Element e) {
		this.setElement(e);
	}
	public Calendar getApptDate() {
		if(m_Element==null) return null;
		if(null != m_NVApptDate) {
			return m_NVApptDate.getValue();
		}
		// XmlHelper converts the ApptDate child to a Calendar, and the result is cached even when
		// it is null, so a missing child is not looked up again.
		Calendar value =  XmlHelper.getChildValue(m_Element,"ApptDate", Calendar.class);
		m_NVApptDate = new CNValue<Calendar>(value);
		return value;
	}
	public String getBranchCode() {
		if(m_Element==null) return null;
		if(null != m_NVBranchCode) {
			return m_NVBranchCode.getValue();
		}
		String value =  XmlHelper.getChildValue(m_Element,"BranchCode", String.class);
		m_NVBranchCode = new CNValue<String>(value);
		return value;
	}
	public Element getElement() {
		return m_Element;
	}
	public Integer getServiceNo() {
		if(m_Element==null) return null;
		if(null != m_NVServiceNo) {
			return m_NVServiceNo.getValue();
		}
		Integer value =  XmlHelper.getChildValue(m_Element,"ServiceNo", Integer.class);
		m_NVServiceNo = new CNValue<Integer>(value);
		return value;
	}
	/**
	 * WsAuth is the only element-typed child here; it is wrapped in WsAuthCredentials, and an
	 * absent child is cached as a wrapper holding null.
	 */
	public WsAuthCredentials getWsAuth() {
		if(m_Element==null) return null;
		if(null != m_NVWsAuth) {
			return m_NVWsAuth.getValue();
		}
		Element e = XmlHelper.getChildValue(m_Element,"WsAuth", Element.class);
		if(e!=null) {
			m_NVWsAuth = new CNValue<WsAuthCredentials>(new WsAuthCredentials(e));
		}else {
			m_NVWsAuth = new CNValue<WsAuthCredentials>(null);
		}
		
		return m_NVWsAuth.getValue();
	}
	public void resetAllChildren() {
		m_NVWsAuth = null;
		m_NVBranchCode = null;
		m_NVApptDate = null;
		m_NVServiceNo = null;
	}
	/**
	 * A null wrapper only clears the cache; an empty wrapper passes null for ApptDate on to
	 * XmlHelper.setChildValue.
	 */
	public void setApptDate(CNValue<Calendar> value) {
	
		m_NVApptDate = value;
		if(null == m_NVApptDate) return;
		
		Calendar v = null;
		if(null != m_NVApptDate.getValue())	{
			v = m_NVApptDate.getValue();
		}
		XmlHelper.setChildValue(m_Element, "ApptDate", v);
	}
	public void setBranchCode(CNValue<String> value) {
	
		m_NVBranchCode = value;
		if(null == m_NVBranchCode) return;
		
		String v = null;
		if(null != m_NVBranchCode.getValue())	{
			v = m_NVBranchCode.getValue();
		}
		XmlHelper.setChildValue(m_Element, "BranchCode", v);
	}
	public void setElement(Element element) {
		this.resetAllChildren();
		this.m_Element = element;
	}
	public void setServiceNo(CNValue<Integer> value) {
	
		m_NVServiceNo = value;
		if(null == m_NVServiceNo) return;
		
		Integer v = null;
		if(null != m_NVServiceNo.getValue())	{
			v = m_NVServiceNo.getValue();
		}
		XmlHelper.setChildValue(m_Element, "ServiceNo", v);
	}
	public void setWsAuth(CNValue<WsAuthCredentials> value) {
	
		m_NVWsAuth = value;
		if(null == m_NVWsAuth) return;
		
		Element e = null;
		if(null != m_NVWsAuth.getValue())	{
			e = m_NVWsAuth.getValue().getElement();
		}
		
		XmlHelper.setChildValue(m_Element, WsAuthCredentials.getTagName(), e);
	}
	public static String getNodeName() {
		return NODE_NAME;
	}
	/**
	 * The plain-value setters for the three simple children always create a new wrapper, while
	 * setWsAuth(WsAuthCredentials) below reuses the one already held.
	 */
	public void setApptDate(Calendar value) {
		m_NVApptDate = new CNValue<Calendar>(value);
		this.setApptDate(m_NVApptDate);
	}
	public void setBranchCode(String value) {
		m_NVBranchCode = new CNValue<String>(value);
		this.setBranchCode(m_NVBranchCode);
	}
	public void setServiceNo(Integer value) {
		m_NVServiceNo = new CNValue<Integer>(value);
		this.setServiceNo(m_NVServiceNo);
	}
	/**
	 * Updates the held wrapper in place when one exists, so the same object stays cached, then
	 * writes through setWsAuth(CNValue).
	 */
	public void setWsAuth(WsAuthCredentials value) {
		if(m_NVWsAuth==null) {
			m_NVWsAuth = new CNValue<WsAuthCredentials>();
		}
		this.m_NVWsAuth.setValue(value);
		this.setWsAuth(m_NVWsAuth);
	}
}
