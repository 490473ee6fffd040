/*
 * Wraps a JDOM element named WsGetServiceListResp and exposes its Status, Error, ServiceList and
 * WsGetServiceListReq children as typed properties. Each getter reads its child from the element
 * on first call and caches the result in a CNValue holder. Each setter updates the holder and
 * writes the child back into the element through XmlHelper. setElement swaps the backing element
 * and drops every cached holder, so the getters read again from the new element. The no-argument
 * constructor starts from an empty element with this node name.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.Error;
import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;
import app.xml.model.ServiceList;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsGetServiceListResp implements XmlEntity {
	
	/**
	 * Backing element that every getter reads from and every setter writes into; each getter
	 * returns null while it is null.
	 */
	private Element                                  m_Element = null;
	// Cached child values; null means the child has not been read from the element yet.
	CNValue<CXmlWsGetServiceListReq>                 m_NVWsGetServiceListReq = null;
	CNValue<Integer>                                 m_NVStatus = null;
	CNValue<Error>                                   m_NVError = null;
	CNValue<ServiceList>                             m_NVServiceList = null;
	
	static final String                              NODE_NAME="WsGetServiceListResp";
	
	public CXmlWsGetServiceListResp() {
		super();
		this.setElement(new Element(NODE_NAME));
	}

	public CXmlWsGetServiceListResp(Element element) {
		super();
		this.setElement(element);
	}
	
	static public String getNodeName() { return (NODE_NAME); }

	public Element getElement() {
		return (m_Element);
	}
	
	public Error getError(){
		if ( m_Element==null) return(null);
		// Any cached holder stops a second lookup, even one holding null, so a missing Error child
		// is looked up once and then reported as null from the cache.
		if ( m_NVError != null ) return(m_NVError.getValue());
		Element elm =XmlHelper.getChildValue(m_Element, "Error", Element.class);
		// Wrapping null, rather than leaving the field null, is what records that the child was
		// already looked up and found missing.
		m_NVError   =  elm!=null? 
					   new CNValue<Error>(new Error(elm)):
					   new CNValue<Error>(null);
		return(m_NVError.getValue());
	}
	
	public ServiceList getServiceList(){
		if ( m_Element==null) return(null);
		if ( m_NVServiceList != null ) return(m_NVServiceList.getValue());
		Element elm =XmlHelper.getChildValue(m_Element, "ServiceList", Element.class);
		m_NVServiceList   =  elm!=null? 
							 new CNValue<ServiceList>(new ServiceList(elm)):
							 new CNValue<ServiceList>(null);
		return(m_NVServiceList.getValue());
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
	
	public CXmlWsGetServiceListReq getWsGetServiceListReq(){
		if ( m_Element==null) return(null);
		if ( m_NVWsGetServiceListReq != null ) return(m_NVWsGetServiceListReq.getValue());
		Element elm =XmlHelper.getChildValue(m_Element, "WsGetServiceListReq", Element.class);
		m_NVWsGetServiceListReq   =  elm!=null? 
									 new CNValue<CXmlWsGetServiceListReq>(new CXmlWsGetServiceListReq(elm)):
									 new CNValue<CXmlWsGetServiceListReq>(null);
		return(m_NVWsGetServiceListReq.getValue());
	}
	
	/**
	 * Clearing the holders makes each getter read its child from the element again on its next
	 * call; the element itself is left untouched.
	 */
	public void resetAllChildren(){
		m_NVWsGetServiceListReq = null;
		m_NVStatus = null;
		m_NVError = null;
		m_NVServiceList = null;
	}

	public void setElement(Element aValue) {
		// Caches are cleared before the swap so that no value read from the old element is
		// returned for the new one.
		this.resetAllChildren();
		m_Element = aValue;
	}
	
	/**
	 * Keeps the caller's holder itself as the cache, then writes the wrapped Error's element as a
	 * child. A null holder only clears the cache and leaves the element as it is.
	 */
	public void setError(CNValue<Error> aNValue ){
		m_NVError = aNValue;
		if ( m_NVError==null ) return;
		org.jdom.Element elm = null; 
		// A holder whose value is null sends a null element to XmlHelper.setChildValue.
		if(m_NVError.getValue()!=null) elm = m_NVError.getValue().getElement();
		XmlHelper.setChildValue(m_Element 
								, Error.getTagName()
								, elm);
	}
	
	public void setServiceList(CNValue<ServiceList> aNValue ){
		m_NVServiceList = aNValue;
		if ( m_NVServiceList==null ) return;
		org.jdom.Element elm = null; 
		if(m_NVServiceList.getValue()!=null) elm = m_NVServiceList.getValue().getElement();
		XmlHelper.setChildValue(m_Element 
								, ServiceList.getTagName()
								, elm);
	}
	
	public void setStatus(CNValue<Integer> aNValue){
		m_NVStatus = aNValue;
		if ( m_NVStatus==null ) return;
		Integer aValue = m_NVStatus.getValue();
		XmlHelper.setChildValue(m_Element,"Status",aValue);
	}
	
	public void setWsGetServiceListReq(CNValue<CXmlWsGetServiceListReq> aNValue ){
		m_NVWsGetServiceListReq = aNValue;
		if ( m_NVWsGetServiceListReq==null ) return;
		org.jdom.Element elm = null; 
		if(m_NVWsGetServiceListReq.getValue()!=null) elm = m_NVWsGetServiceListReq.getValue().getElement(); 
		XmlHelper.setChildValue(m_Element
								, CXmlWsGetServiceListReq.getNodeName()
								, elm);
	}
	
	public void setStatus(Integer aValue){
		// A fresh holder is made on every call, so a holder the caller passed earlier to
		// setStatus(CNValue) keeps its old value.
		m_NVStatus = new CNValue<Integer>(aValue);
		this.setStatus(m_NVStatus);
	}
	
	public void setError(Error aValue){
		// Unlike setStatus, this reuses the current holder and changes its value in place, so a
		// holder the caller earlier passed to setError(CNValue) also ends up with the new Error.
		if ( m_NVError == null) m_NVError = new CNValue<Error>();
		m_NVError.setValue(aValue);
		this.setError(m_NVError);
	}
	
	public void setServiceList(ServiceList aValue){
		// Reuses and changes the current holder in place, the same way setError does.
		if ( m_NVServiceList == null) m_NVServiceList = new CNValue<ServiceList>();
		m_NVServiceList.setValue(aValue);
		this.setServiceList(m_NVServiceList);
	}
	
	public void setWsGetServiceListReq(CXmlWsGetServiceListReq aValue){
		// Reuses and changes the current holder in place, the same way setError does.
		if ( m_NVWsGetServiceListReq == null) m_NVWsGetServiceListReq = new CNValue<CXmlWsGetServiceListReq>();
		m_NVWsGetServiceListReq.setValue(aValue);
		this.setWsGetServiceListReq(m_NVWsGetServiceListReq);
	}
	
}
