/*
 * Wraps a JDOM element named WsGetServiceStatusResp that carries an echoed status request, an
 * integer status, an error and a branch status list. Each getter reads its child from the element
 * on first use and caches it in a CNValue holder, and later calls return the cached value. Setters
 * replace or update the holder and write the child into the element. setElement and
 * resetAllChildren drop every cached value, so the next getter reads from the XML again.
 */
package my.com.evlador.qms.xml.ws.service;

import my.com.evlador.qms.xml.base.CXmlBranchStatusList;
import my.com.evlador.utils.CNValue;

public class CXmlWsGetBranchServiceStatusResp implements app.xml.model.XmlEntity{
	
	static final String NODE_NAME = "WsGetServiceStatusResp";
	private org.jdom.Element m_Element = null;
	public org.jdom.Element getElement(){
		return m_Element;
	}
	/**
	 * A null holder means the child has not been read yet; a holder wrapping null means it was
	 * read or set as missing.
	 */
	CNValue < CXmlWsGetBranchServiceStatusReq > m_NVWsGetBranchServiceStatusReq = null;
	CNValue < java.lang.Integer > m_NVStatus = null;
	CNValue < app.xml.model.Error > m_NVError = null;
	CNValue < my.com.evlador.qms.xml.base.CXmlBranchStatusList > m_NVBranchStatusList = null;
	
	public CXmlWsGetBranchServiceStatusResp(){
		setElement(new org.jdom.Element(NODE_NAME));
	}
	
	public static  String getNodeName() {
		return NODE_NAME;
	}
	
	public void resetAllChildren(){
		m_NVWsGetBranchServiceStatusReq = null;
		m_NVStatus = null;
		m_NVError = null;
		m_NVBranchStatusList = null;
	}
	
	/**
	 * Resets the caches first, since they describe the previous element.
	 */
	public void setElement(org.jdom.Element element) {
		resetAllChildren();
		this.m_Element = element;
	}
	
	/**
	 * Holds the caller's element rather than a copy, so the setters change it in place.
	 */
	public CXmlWsGetBranchServiceStatusResp(org.jdom.Element element) {
		setElement(element);
	}
	
	/**
	 * When no element is attached, this returns null and caches nothing.
	 */
	public CXmlWsGetBranchServiceStatusReq getWsGetBranchServiceStatusReq() {
		if(m_Element == null)
			return null;
		if(m_NVWsGetBranchServiceStatusReq != null)
			return m_NVWsGetBranchServiceStatusReq.getValue();
		CXmlWsGetBranchServiceStatusReq xmlData = null;
		Object ret = app.xml.model.XmlHelper.getChildValue(m_Element, "WsGetBranchServiceStatusReq", org.jdom.Element.class);
		if(ret != null)
			xmlData = new CXmlWsGetBranchServiceStatusReq((org.jdom.Element)ret);
		
		m_NVWsGetBranchServiceStatusReq = new CNValue<CXmlWsGetBranchServiceStatusReq>(xmlData);
		return xmlData;
	}
	
	/**
	 * Changes the current holder when there is one rather than creating a fresh one, so any caller
	 * keeping that holder sees the change.
	 */
	public void setWsGetBranchServiceStatusReq(CXmlWsGetBranchServiceStatusReq xmlData) {
		if(m_NVWsGetBranchServiceStatusReq == null)
			m_NVWsGetBranchServiceStatusReq = new CNValue<CXmlWsGetBranchServiceStatusReq>();
		m_NVWsGetBranchServiceStatusReq.setValue(xmlData);
		setWsGetBranchServiceStatusReq(m_NVWsGetBranchServiceStatusReq);
	}
	
	/**
	 * A null holder only clears the cache without touching the XML. A holder wrapping null hands
	 * XmlHelper a null element under the request node name.
	 */
	public void  setWsGetBranchServiceStatusReq(CNValue <CXmlWsGetBranchServiceStatusReq> nvWsGetBranchServiceStatusReq) {
		this.m_NVWsGetBranchServiceStatusReq = nvWsGetBranchServiceStatusReq;
		
		if(m_NVWsGetBranchServiceStatusReq == null)
			return;
		
		org.jdom.Element value = m_NVWsGetBranchServiceStatusReq.getValue()==null?null:m_NVWsGetBranchServiceStatusReq.getValue().getElement();
		app.xml.model.XmlHelper.setChildValue(m_Element, CXmlWsGetBranchServiceStatusReq.getNodeName(), value);
	}
	
	/**
	 * Reads Status as an Integer through XmlHelper and caches the result, including an absent
	 * value.
	 */
	public Integer getStatus() {
		if(m_Element == null)
			return null;
		if(m_NVStatus != null)
			return m_NVStatus.getValue();
		Integer xmlData = null;
		Object ret = app.xml.model.XmlHelper.getChildValue(m_Element, "Status", Integer.class);
		xmlData = (java.lang.Integer)ret;
		
		m_NVStatus = new CNValue<Integer>(xmlData);
		return xmlData;
	}
	
	/**
	 * Unlike the object setters, this always installs a new holder.
	 */
	public void setStatus(Integer xmlData) {
		m_NVStatus  = new CNValue<Integer>(xmlData);
		setStatus(m_NVStatus);
	}
	
	public void  setStatus(CNValue <java.lang.Integer> nvStatus) {
		this.m_NVStatus = nvStatus;
		
		if(m_NVStatus == null)
			return;
		
		Object value = m_NVStatus.getValue();
		app.xml.model.XmlHelper.setChildValue(m_Element, "Status", value);
	}
	
	public app.xml.model.Error getError() {
		if(m_Element == null)
			return null;
		if(m_NVError != null)
			return m_NVError.getValue();
		app.xml.model.Error xmlData = null;
		// Looks up the literal Error tag, while setError writes under Error.getTagName(). Both
		// must match for a written error to be read back.
		Object ret = app.xml.model.XmlHelper.getChildValue(m_Element, "Error", org.jdom.Element.class);
		if(ret != null)
			xmlData = new app.xml.model.Error((org.jdom.Element)ret);
		
		m_NVError = new CNValue<app.xml.model.Error>(xmlData);
		return xmlData;
	}
	
	public void setError(app.xml.model.Error xmlData) {
		if(m_NVError == null)
			m_NVError = new CNValue<app.xml.model.Error>();
		m_NVError.setValue(xmlData);
		setError(m_NVError);
	}
	
	public void  setError(CNValue <app.xml.model.Error> nvError) {
		this.m_NVError = nvError;
		
		if(m_NVError == null)
			return;
		
		org.jdom.Element value = m_NVError.getValue()==null?null:m_NVError.getValue().getElement();
		app.xml.model.XmlHelper.setChildValue(m_Element, app.xml.model.Error.getTagName(), value);
	}
	
	/**
	 * The list wrapper is built on the child element that was found. If there is no
	 * BranchStatusList child, null is cached and returned.
	 */
	public CXmlBranchStatusList getBranchStatusList() {
		if(m_Element == null)
			return null;
		if(m_NVBranchStatusList != null)
			return m_NVBranchStatusList.getValue();
		CXmlBranchStatusList xmlData = null;
		Object ret = app.xml.model.XmlHelper.getChildValue(m_Element, "BranchStatusList", org.jdom.Element.class);
		if(ret != null)
			xmlData = new CXmlBranchStatusList((org.jdom.Element)ret);
		
		m_NVBranchStatusList = new CNValue<CXmlBranchStatusList>(xmlData);
		return xmlData;
	}
	
	public void setBranchStatusList(CXmlBranchStatusList xmlData) {
		if(m_NVBranchStatusList == null)
			m_NVBranchStatusList = new CNValue<CXmlBranchStatusList>();
		m_NVBranchStatusList.setValue(xmlData);
		setBranchStatusList(m_NVBranchStatusList);
	}
	
	public void  setBranchStatusList(CNValue <CXmlBranchStatusList> nvBranchStatusList) {
		this.m_NVBranchStatusList = nvBranchStatusList;
		
		if(m_NVBranchStatusList == null)
			return;
		
		// Writes the list's element under CXmlBranchStatusList.getNodeName(), which has to match
		// the BranchStatusList tag that the getter looks up.
		org.jdom.Element value = m_NVBranchStatusList.getValue()==null?null:m_NVBranchStatusList.getValue().getElement();
		app.xml.model.XmlHelper.setChildValue(m_Element, CXmlBranchStatusList.getNodeName(), value);
	}
}
