/*
 * Wraps a JDOM element named WsGetBranchListResp and exposes its four children as typed
 * properties: an echoed request, an integer status, an error and a branch list. Each getter reads
 * its child from the element once and keeps the result in a CNValue holder. Each setter updates
 * that holder and writes the child back into the element. A null holder means the child has not
 * been read yet, while a holder wrapping null records that the child was read or set as absent.
 */
package my.com.evlador.qms.xml.ws.service;

import my.com.evlador.utils.CNValue;

public class CXmlWsGetBranchListResp implements app.xml.model.XmlEntity{
	
	static final String NODE_NAME = "WsGetBranchListResp";
	private org.jdom.Element m_Element = null;
	public org.jdom.Element getElement(){
		return m_Element;
	}
	/**
	 * Cache holders, one per child: null until the matching getter or setter runs, and cleared
	 * together by resetAllChildren.
	 */
	CNValue < CXmlWsGetBranchListReq > m_NVWsGetBranchListReq = null;
	CNValue < java.lang.Integer > m_NVStatus = null;
	CNValue < app.xml.model.Error > m_NVError = null;
	CNValue < app.xml.model.BranchList > m_NVBranchList = null;
	
	public CXmlWsGetBranchListResp(){
		setElement(new org.jdom.Element(NODE_NAME));
	}
	
	/**
	 * Returns null and caches nothing when no element is attached. Otherwise the first call reads
	 * the Status child through XmlHelper and caches it, so later calls return the cached value
	 * even if the element is edited directly.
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
	 * Always installs a new holder, unlike the object setters below, which reuse an existing one.
	 */
	public void setStatus(Integer xmlData) {
		m_NVStatus  = new CNValue<Integer>(xmlData);
		setStatus(m_NVStatus);
	}
	
	/**
	 * Passing null only drops the cache and leaves the XML untouched, so the next getStatus reads
	 * the Status child again. A non-null holder is written through under the Status tag.
	 */
	public void  setStatus(CNValue <java.lang.Integer> nvStatus) {
		this.m_NVStatus = nvStatus;
		
		if(m_NVStatus == null)
			return;
		
		Object value = m_NVStatus.getValue();
		app.xml.model.XmlHelper.setChildValue(m_Element, "Status", value);
	}
	
	public static  String getNodeName() {
		return NODE_NAME;
	}
	
	public void resetAllChildren(){
		m_NVWsGetBranchListReq = null;
		m_NVStatus = null;
		m_NVError = null;
		m_NVBranchList = null;
	}
	
	/**
	 * The caches are cleared before the element is swapped so that no value read from the previous
	 * element is returned for the new one.
	 */
	public void setElement(org.jdom.Element element) {
		resetAllChildren();
		this.m_Element = element;
	}
	
	/**
	 * Keeps a reference to the given element rather than a copy, so every setter edits the
	 * caller's tree in place.
	 */
	public CXmlWsGetBranchListResp(org.jdom.Element element) {
		setElement(element);
	}
	
	public app.xml.model.Error getError() {
		if(m_Element == null)
			return null;
		if(m_NVError != null)
			return m_NVError.getValue();
		app.xml.model.Error xmlData = null;
		Object ret = app.xml.model.XmlHelper.getChildValue(m_Element, "Error", org.jdom.Element.class);
		if(ret != null)
			xmlData = new app.xml.model.Error((org.jdom.Element)ret);
		
		m_NVError = new CNValue<app.xml.model.Error>(xmlData);
		return xmlData;
	}
	
	/**
	 * Reuses the existing holder when there is one, so a holder that a caller earlier passed to
	 * setError(CNValue) changes too.
	 */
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
		
		// A null Error becomes a null element value for XmlHelper instead of a
		// NullPointerException.
		org.jdom.Element value = m_NVError.getValue()==null?null:m_NVError.getValue().getElement();
		// Writes under Error.getTagName(), while getError looks up the literal Error tag. Both
		// names must agree for a written error to be found again after the cache is reset.
		app.xml.model.XmlHelper.setChildValue(m_Element, app.xml.model.Error.getTagName(), value);
	}
	
	/**
	 * Uses the same read-once pattern as getError: an absent BranchList child is cached as a
	 * holder wrapping null, so the lookup is not repeated.
	 */
	public app.xml.model.BranchList getBranchList() {
		if(m_Element == null)
			return null;
		if(m_NVBranchList != null)
			return m_NVBranchList.getValue();
		app.xml.model.BranchList xmlData = null;
		Object ret = app.xml.model.XmlHelper.getChildValue(m_Element, "BranchList", org.jdom.Element.class);
		if(ret != null)
			xmlData = new app.xml.model.BranchList((org.jdom.Element)ret);
		
		m_NVBranchList = new CNValue<app.xml.model.BranchList>(xmlData);
		return xmlData;
	}
	
	public void setBranchList(app.xml.model.BranchList xmlData) {
		if(m_NVBranchList == null)
			m_NVBranchList = new CNValue<app.xml.model.BranchList>();
		m_NVBranchList.setValue(xmlData);
		setBranchList(m_NVBranchList);
	}
	
	public void  setBranchList(CNValue <app.xml.model.BranchList> nvBranchList) {
		this.m_NVBranchList = nvBranchList;
		
		if(m_NVBranchList == null)
			return;
		
		org.jdom.Element value = m_NVBranchList.getValue()==null?null:m_NVBranchList.getValue().getElement();
		app.xml.model.XmlHelper.setChildValue(m_Element, app.xml.model.BranchList.getTagName(), value);
	}
	
	/**
	 * Looks up the child by the literal WsGetBranchListReq tag and caches the wrapper built on it,
	 * or null when the child is absent.
	 */
	public CXmlWsGetBranchListReq getWsGetBranchListReq() {
		if(m_Element == null)
			return null;
		if(m_NVWsGetBranchListReq != null)
			return m_NVWsGetBranchListReq.getValue();
		CXmlWsGetBranchListReq xmlData = null;
		Object ret = app.xml.model.XmlHelper.getChildValue(m_Element, "WsGetBranchListReq", org.jdom.Element.class);
		if(ret != null)
			xmlData = new CXmlWsGetBranchListReq((org.jdom.Element)ret);
		
		m_NVWsGetBranchListReq = new CNValue<CXmlWsGetBranchListReq>(xmlData);
		return xmlData;
	}
	
	public void setWsGetBranchListReq(CXmlWsGetBranchListReq xmlData) {
		if(m_NVWsGetBranchListReq == null)
			m_NVWsGetBranchListReq = new CNValue<CXmlWsGetBranchListReq>();
		m_NVWsGetBranchListReq.setValue(xmlData);
		setWsGetBranchListReq(m_NVWsGetBranchListReq);
	}
	
	/**
	 * Writes the request's own element as the child under the request class's node name. A holder
	 * wrapping null passes null to XmlHelper.
	 */
	public void  setWsGetBranchListReq(CNValue <CXmlWsGetBranchListReq> nvWsGetBranchListReq) {
		this.m_NVWsGetBranchListReq = nvWsGetBranchListReq;
		
		if(m_NVWsGetBranchListReq == null)
			return;
		
		org.jdom.Element value = m_NVWsGetBranchListReq.getValue()==null?null:m_NVWsGetBranchListReq.getValue().getElement();
		app.xml.model.XmlHelper.setChildValue(m_Element, CXmlWsGetBranchListReq.getNodeName(), value);
	}
}
