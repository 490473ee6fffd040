/*
 * Wraps one JDOM element holding a Status value, an Error, an ApptFreeSlotList and an embedded
 * WsGetApptFreeSlotListReq element. Getters read each child on first use, wrap element children in
 * their model classes and cache the outcome, absence included, in CNValue fields that
 * resetAllChildren and setElement clear. Setters write both the cache and the XML, so after
 * setApptFreeSlotList the getter returns the object passed in, not one parsed back from the
 * element.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.ApptFreeSlotList;
import app.xml.model.Error;
import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsGetApptFreeSlotListResp implements XmlEntity {
	static final String NODE_NAME = "WsGetApptFreeSlotListResp";
	private Element m_Element = null;
	CNValue<CXmlWsGetApptFreeSlotListReq> m_NVWsGetApptFreeSlotListReq = null;
	CNValue<Integer> m_NVStatus = null;
	/**
	 * Error is imported from app.xml.model and shadows java.lang.Error, so the name means the
	 * model class throughout this class.
	 */
	CNValue<Error> m_NVError = null;
	CNValue<ApptFreeSlotList> m_NVApptFreeSlotList = null;
	
	public CXmlWsGetApptFreeSlotListResp () {
		this.setElement(new Element(NODE_NAME));
	}
	public CXmlWsGetApptFreeSlotListResp(Element e) {
		this.setElement(e);
	}
	/**
	 * On a response with no ApptFreeSlotList child, the first call caches a wrapper holding null
	 * and returns null; later calls return null from the cache without searching again.
	 */
	public ApptFreeSlotList getApptFreeSlotList() {
		if(m_Element==null) return null;
		if(null != m_NVApptFreeSlotList) {
			return m_NVApptFreeSlotList.getValue();
		}
		Element e = XmlHelper.getChildValue(m_Element,"ApptFreeSlotList", Element.class);
		if(e!=null) {
			m_NVApptFreeSlotList = new CNValue<ApptFreeSlotList>(new ApptFreeSlotList(e));
		}else {
			m_NVApptFreeSlotList = new CNValue<ApptFreeSlotList>(null);;
		}
		
		return m_NVApptFreeSlotList.getValue();
	}
	public Element getElement() {
		return m_Element;
	}
	public Error getError() {
		if(m_Element==null) return null;
		if(null != m_NVError) {
			return m_NVError.getValue();
		}
		Element e = XmlHelper.getChildValue(m_Element,"Error", Element.class);
		if(e!=null) {
			m_NVError = new CNValue<Error>(new Error(e));
		}else {
			m_NVError = new CNValue<Error>(null);;
		}
		
		return m_NVError.getValue();
	}
	public Integer getStatus() {
		if(m_Element==null) return null;
		if(null != m_NVStatus) {
			return m_NVStatus.getValue();
		}
		Integer value =  XmlHelper.getChildValue(m_Element,"Status", Integer.class);
		m_NVStatus = new CNValue<Integer>(value);
		return value;
	}
	/**
	 * The embedded request is built with CXmlWsGetApptFreeSlotListReq(Element), which reads its
	 * own children lazily from that child element.
	 */
	public CXmlWsGetApptFreeSlotListReq getWsGetApptFreeSlotListReq() {
		if(m_Element==null) return null;
		if(null != m_NVWsGetApptFreeSlotListReq) {
			return m_NVWsGetApptFreeSlotListReq.getValue();
		}
		Element e = XmlHelper.getChildValue(m_Element,"WsGetApptFreeSlotListReq", Element.class);
		if(e!=null) {
			m_NVWsGetApptFreeSlotListReq = new CNValue<CXmlWsGetApptFreeSlotListReq>(new CXmlWsGetApptFreeSlotListReq(e));
		}else {
			m_NVWsGetApptFreeSlotListReq = new CNValue<CXmlWsGetApptFreeSlotListReq>(null);;
		}
		
		return m_NVWsGetApptFreeSlotListReq.getValue();
	}
	public void resetAllChildren() {
		m_NVWsGetApptFreeSlotListReq = null;
		m_NVStatus = null;
		m_NVError = null;
		m_NVApptFreeSlotList = null;
	}
	/**
	 * Takes the child element from getNode() and the tag name from ApptFreeSlotList.elementName(),
	 * unlike setError, which uses getElement() and getTagName().
	 */
	public void setApptFreeSlotList(CNValue<ApptFreeSlotList> value) {
	
		m_NVApptFreeSlotList = value;
		if(null == m_NVApptFreeSlotList) return;
		
		Element e = null;
		if(null != m_NVApptFreeSlotList.getValue())	{
			e = m_NVApptFreeSlotList.getValue().getNode();
		}
		
		XmlHelper.setChildValue(m_Element, ApptFreeSlotList.elementName(), e);
	}
	/**
	 * Clears all four caches before switching elements, so the getters parse the new element
	 * instead of returning values from the old one.
	 */
	public void setElement(Element element) {
		this.resetAllChildren();
		this.m_Element = element;
	}
	public void setError(CNValue<Error> value) {
	
		m_NVError = value;
		if(null == m_NVError) return;
		
		Element e = null;
		if(null != m_NVError.getValue())	{
			e = m_NVError.getValue().getElement();
		}
		
		XmlHelper.setChildValue(m_Element, Error.getTagName(), e);
	}
	public void setStatus(CNValue<Integer> value) {
	
		m_NVStatus = value;
		if(null == m_NVStatus) return;
		
		Integer v = null;
		if(null != m_NVStatus.getValue())	{
			v = m_NVStatus.getValue();
		}
		XmlHelper.setChildValue(m_Element, "Status", v);
	}
	/**
	 * A null wrapper leaves the XML alone. Otherwise the request's element, or null if the wrapper
	 * is empty, is written under the name that CXmlWsGetApptFreeSlotListReq.getNodeName() returns.
	 */
	public void setWsGetApptFreeSlotListReq(CNValue<CXmlWsGetApptFreeSlotListReq> value) {
	
		m_NVWsGetApptFreeSlotListReq = value;
		if(null == m_NVWsGetApptFreeSlotListReq) return;
		
		Element e = null;
		if(null != m_NVWsGetApptFreeSlotListReq.getValue())	{
			e = m_NVWsGetApptFreeSlotListReq.getValue().getElement();
		}
		
		XmlHelper.setChildValue(m_Element, CXmlWsGetApptFreeSlotListReq.getNodeName(), e);
	}
	public static String getNodeName() {
		return NODE_NAME;
	}
	/**
	 * Creates a fresh wrapper on each call; for example, setStatus(0) caches a CNValue holding 0
	 * and writes 0 as the Status child through setStatus(CNValue).
	 */
	public void setStatus(Integer value) {
		m_NVStatus = new CNValue<Integer>(value);
		this.setStatus(m_NVStatus);
	}
	public void setApptFreeSlotList(ApptFreeSlotList value) {
		if(m_NVApptFreeSlotList==null){
			m_NVApptFreeSlotList = new CNValue<ApptFreeSlotList>();
		}
		this.m_NVApptFreeSlotList.setValue(value);
		this.setApptFreeSlotList(m_NVApptFreeSlotList);
	}
	public void setError(Error value) {
		if(m_NVError==null) {
			m_NVError = new CNValue<Error>();
		}
		this.m_NVError.setValue(value);
		this.setError(m_NVError);
	}
	/**
	 * Keeps the held wrapper object if there is one and only replaces its value, then hands it to
	 * the CNValue overload to write the XML.
	 */
	public void setWsGetApptFreeSlotListReq(CXmlWsGetApptFreeSlotListReq value) {
		if(m_NVWsGetApptFreeSlotListReq == null) {
			m_NVWsGetApptFreeSlotListReq = new CNValue<CXmlWsGetApptFreeSlotListReq>();
		}
		this.m_NVWsGetApptFreeSlotListReq.setValue(value);
		this.setWsGetApptFreeSlotListReq(m_NVWsGetApptFreeSlotListReq);
	}
}
