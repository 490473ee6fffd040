/*
 * Wraps a JDOM element named WsGetServiceStatusListResp and exposes its Status, Error,
 * ServiceStatusList and nested WsGetServiceStatusListReq children as typed properties. Each getter
 * looks its child up in the element once, builds a typed object from it, and caches the result in
 * a CNValue holder. Setters store or update the holder and write the child back through XmlHelper.
 * setElement replaces the backing element and clears every holder, so values read from an earlier
 * element are never returned for the new one.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.Error;
import app.xml.model.ServiceStatusList;
import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsGetServiceStatusListResp implements XmlEntity {
	
	/**
	 * Shared backing element for every getter and setter; getters return null while it is null.
	 */
	private Element                                  m_Element = null;
	// Cached child values; null means the child has not been read from the element yet.
	CNValue<CXmlWsGetServiceStatusListReq>           m_NVWsGetServiceStatusListReq = null;
	CNValue<Integer>                                 m_NVStatus = null;
	CNValue<Error>                                   m_NVError = null;
	CNValue<ServiceStatusList>                       m_NVServiceStatusList = null;
	
	static final String                              NODE_NAME="WsGetServiceStatusListResp";
	
	public CXmlWsGetServiceStatusListResp() {
		super();
		this.setElement(new Element(NODE_NAME));
	}

	public CXmlWsGetServiceStatusListResp(Element element) {
		super();
		this.setElement(element);
	}
	
	static public String getNodeName() { return (NODE_NAME); }

	public Element getElement() {
		return (m_Element);
	}
	
	public Error getError(){
		if ( m_Element==null) return(null);
		// A cached holder, even one that holds null, skips the lookup, so an absent Error child is
		// searched for only once.
		if ( m_NVError != null ) return(m_NVError.getValue());
		Element elm =XmlHelper.getChildValue(m_Element, "Error", Element.class);
		m_NVError   =  elm!=null? 
					   new CNValue<Error>(new Error(elm)):
					   new CNValue<Error>(null);
		return(m_NVError.getValue());
	}
	
	public ServiceStatusList getServiceStatusList(){
		if ( m_Element==null) return(null);
		if ( m_NVServiceStatusList != null ) return(m_NVServiceStatusList.getValue());
		Element elm =XmlHelper.getChildValue(m_Element, "ServiceStatusList", Element.class);
		// Wrapping null records that ServiceStatusList was searched for and not found, which keeps
		// later calls from searching again.
		m_NVServiceStatusList   =  elm!=null? 
					   			   new CNValue<ServiceStatusList>(new ServiceStatusList(elm)):
					   			   new CNValue<ServiceStatusList>(null);
		return(m_NVServiceStatusList.getValue());
	}
	
	public Integer getStatus(){
		if ( m_Element==null) return(null);
		if ( m_NVStatus != null ) return(m_NVStatus.getValue());
		// XmlHelper converts the Status text to an Integer, and its result, null included, is
		// cached unchanged.
		Integer aValue =XmlHelper.getChildValue(m_Element,"Status", Integer.class);
		m_NVStatus = new CNValue<Integer>(aValue);
		return(aValue);
	}
	
	public CXmlWsGetServiceStatusListReq getWsGetServiceStatusListReq(){
		if ( m_Element==null) return(null);
		if ( m_NVWsGetServiceStatusListReq != null ) return(m_NVWsGetServiceStatusListReq.getValue());
		Element elm =XmlHelper.getChildValue(m_Element, "WsGetServiceStatusListReq", Element.class);
		// The request object is built on whatever element XmlHelper returned, and the Element
		// constructor of CXmlWsGetServiceStatusListReq keeps that element by reference.
		m_NVWsGetServiceStatusListReq   =  elm!=null? 
										   new CNValue<CXmlWsGetServiceStatusListReq>(new CXmlWsGetServiceStatusListReq(elm)):
										   new CNValue<CXmlWsGetServiceStatusListReq>(null);
		return(m_NVWsGetServiceStatusListReq.getValue());
	}
	
	/**
	 * Clearing the holders forces every getter to read from the element again on its next call;
	 * the element is not changed.
	 */
	public void resetAllChildren(){
		m_NVWsGetServiceStatusListReq = null;
		m_NVStatus = null;
		m_NVError = null;
		m_NVServiceStatusList = null;
	}

	public void setElement(Element aValue) {
		this.resetAllChildren();
		m_Element = aValue;
	}
	
	public void setError(CNValue<Error> aNValue ){
		// Keeps the caller's holder as the cache; a null holder only clears the cache and writes
		// nothing to the element.
		m_NVError = aNValue;
		if ( m_NVError==null ) return;
		org.jdom.Element elm = null; 
		if(m_NVError.getValue()!=null) elm = m_NVError.getValue().getElement();
		XmlHelper.setChildValue(m_Element 
								, Error.getTagName()
								, elm);
	}
	
	public void setServiceStatusList(CNValue<ServiceStatusList> aNValue ){
		m_NVServiceStatusList = aNValue;
		if ( m_NVServiceStatusList==null ) return;
		org.jdom.Element elm = null; 
		if(m_NVServiceStatusList.getValue()!=null) elm = m_NVServiceStatusList.getValue().getElement();
		XmlHelper.setChildValue(m_Element 
								, ServiceStatusList.getTagName()
								, elm);
	}
	
	/**
	 * For example, setStatus((CNValue<Integer>) null) leaves any Status child in place, and the
	 * next getStatus reads it again.
	 */
	public void setStatus(CNValue<Integer> aNValue){
		m_NVStatus = aNValue;
		if ( m_NVStatus==null ) return;
		Integer aValue = m_NVStatus.getValue();
		XmlHelper.setChildValue(m_Element,"Status",aValue);
	}
	
	public void setWsGetServiceStatusListReq(CNValue<CXmlWsGetServiceStatusListReq> aNValue ){
		m_NVWsGetServiceStatusListReq = aNValue;
		if ( m_NVWsGetServiceStatusListReq==null ) return;
		org.jdom.Element elm = null; 
		if(m_NVWsGetServiceStatusListReq.getValue()!=null) elm = m_NVWsGetServiceStatusListReq.getValue().getElement(); 
		// Writes under getNodeName(), which is WsGetServiceStatusListReq, the same name the getter
		// looks up.
		XmlHelper.setChildValue(m_Element
								, CXmlWsGetServiceStatusListReq.getNodeName()
								, elm);
	}
	
	public void setStatus(Integer aValue){
		// A new holder is made on each call, so a holder passed earlier to setStatus(CNValue)
		// keeps its old value.
		m_NVStatus = new CNValue<Integer>(aValue);
		this.setStatus(m_NVStatus);
	}
	
	public void setError(Error aValue){
		// Reuses the current holder and changes its value in place, so a holder the caller earlier
		// passed to setError(CNValue) sees the new Error as well.
		if ( m_NVError == null) m_NVError = new CNValue<Error>();
		m_NVError.setValue(aValue);
		this.setError(m_NVError);
	}
	
	public void setWsGetServiceStatusListReq(CXmlWsGetServiceStatusListReq aValue){
		if ( m_NVWsGetServiceStatusListReq == null) m_NVWsGetServiceStatusListReq = new CNValue<CXmlWsGetServiceStatusListReq>();
		m_NVWsGetServiceStatusListReq.setValue(aValue);
		this.setWsGetServiceStatusListReq(m_NVWsGetServiceStatusListReq);
	}
	
	public void setServiceStatusList(ServiceStatusList aValue){
		// Reuses and changes the current holder, the same way setError does.
		if ( m_NVServiceStatusList == null) m_NVServiceStatusList = new CNValue<ServiceStatusList>();
		m_NVServiceStatusList.setValue(aValue);
		this.setServiceStatusList(m_NVServiceStatusList);
	}
	
}
