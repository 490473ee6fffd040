/*
 * Wraps a JDOM element named WsGetServiceStatusListReq and exposes its WsAuth, BranchCode,
 * LanguageId and IsAppt children as typed properties. Getters read a child from the element once
 * and cache it in a CNValue holder. Setters replace or update that holder and write the value back
 * through XmlHelper. setElement replaces the backing element and clears every cache. The Element
 * constructor adopts the given element itself rather than building a new one.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;
import app.xml.model.schema.ws.auth.types.WsAuthCredentials;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsGetServiceStatusListReq implements XmlEntity {
	
	private Element                                  m_Element = null;
	// Cached child values; null means the child has not been read from the element yet.
	CNValue<WsAuthCredentials>                       m_NVWsAuth = null;
	CNValue<String>                                  m_NVBranchCode = null;
	CNValue<String>                                  m_NVLanguageId = null;
	CNValue<Boolean>                                 m_NVIsAppt = null;
	
	static final String                              NODE_NAME="WsGetServiceStatusListReq";
	
	public CXmlWsGetServiceStatusListReq() {
		super();
		this.setElement(new Element(NODE_NAME));
	}

	public CXmlWsGetServiceStatusListReq(Element element) {
		super();
		// The given element is stored by reference, so later setters pass that same element, not a
		// copy, to XmlHelper.setChildValue.
		this.setElement(element);
	}
	
	static public String getNodeName() { return (NODE_NAME); }

	public Element getElement() {
		return (m_Element);
	}
	
	public String getBranchCode(){
		if ( m_Element==null) return(null);
		// A non-null holder means BranchCode was already looked up. A missing child is cached as a
		// holder of null and is not looked up again until resetAllChildren or setElement runs.
		if ( m_NVBranchCode != null ) return(m_NVBranchCode.getValue());
		String aValue =XmlHelper.getChildValue(m_Element,"BranchCode", String.class);
		m_NVBranchCode = new CNValue<String>(aValue);
		return(aValue);
	}
	
	public Boolean getIsAppt(){
		if ( m_Element==null) return(null);
		if ( m_NVIsAppt != null ) return(m_NVIsAppt.getValue());
		// XmlHelper turns the IsAppt text into a Boolean, and that result, null included, is
		// cached unchanged.
		Boolean aValue =XmlHelper.getChildValue(m_Element,"IsAppt", Boolean.class);
		m_NVIsAppt = new CNValue<Boolean>(aValue);
		return(aValue);
	}
	
	public String getLanguageId(){
		if ( m_Element==null) return(null);
		if ( m_NVLanguageId != null ) return(m_NVLanguageId.getValue());
		String aValue =XmlHelper.getChildValue(m_Element,"LanguageId", String.class);
		m_NVLanguageId = new CNValue<String>(aValue);
		return(aValue);
	}
	
	public WsAuthCredentials getWsAuth(){
		if ( m_Element==null) return(null);
		if ( m_NVWsAuth != null ) return(m_NVWsAuth.getValue());
		Element elm =XmlHelper.getChildValue(m_Element, "WsAuth", Element.class);
		// The WsAuth child is wrapped in a new WsAuthCredentials on the first read; later calls
		// return that same instance from the cache.
		m_NVWsAuth   =  elm!=null? 
						new CNValue<WsAuthCredentials>(new WsAuthCredentials(elm)):
						new CNValue<WsAuthCredentials>(null);
		return(m_NVWsAuth.getValue());
	}
	
	public void resetAllChildren(){
		m_NVWsAuth = null;
		m_NVBranchCode = null;
		m_NVLanguageId = null;
		m_NVIsAppt = null;
	}

	public void setElement(Element aValue) {
		this.resetAllChildren();
		m_Element = aValue;
	}
	
	/**
	 * Caches the caller's holder directly. A null holder only clears the cache, so the next
	 * getBranchCode reads the element again, and BranchCode is not removed from the element.
	 */
	public void setBranchCode(CNValue<String> aNValue){
		m_NVBranchCode = aNValue;
		if ( m_NVBranchCode==null ) return;
		String aValue = m_NVBranchCode.getValue();
		XmlHelper.setChildValue(m_Element,"BranchCode",aValue);
	}
	
	public void setIsAppt(CNValue<Boolean> aNValue){
		m_NVIsAppt = aNValue;
		if ( m_NVIsAppt==null ) return;
		Boolean aValue = m_NVIsAppt.getValue();
		XmlHelper.setChildValue(m_Element,"IsAppt",aValue);
	}
	
	public void setLanguageId(CNValue<String> aNValue){
		m_NVLanguageId = aNValue;
		if ( m_NVLanguageId==null ) return;
		String aValue = m_NVLanguageId.getValue();
		XmlHelper.setChildValue(m_Element,"LanguageId",aValue);
	}
	
	public void setWsAuth(CNValue<WsAuthCredentials> aNValue ){
		m_NVWsAuth = aNValue;
		if ( m_NVWsAuth==null ) return;
		org.jdom.Element elm = null; 
		if(m_NVWsAuth.getValue()!=null) elm = m_NVWsAuth.getValue().getElement();
		XmlHelper.setChildValue(m_Element 
								, WsAuthCredentials.getTagName()
								, elm);
	}
	
	public void setBranchCode(String aValue){
		// Builds a new holder on each call, so a holder the caller passed earlier is left
		// unchanged.
		m_NVBranchCode = new CNValue<String>(aValue);
		this.setBranchCode(m_NVBranchCode);
	}
	
	public void setIsAppt(Boolean aValue){
		m_NVIsAppt = new CNValue<Boolean>(aValue);
		this.setIsAppt(m_NVIsAppt);
	}
	
	public void setLanguageId(String aValue){
		m_NVLanguageId = new CNValue<String>(aValue);
		this.setLanguageId(m_NVLanguageId);
	}
	
	public void setWsAuth(WsAuthCredentials aValue){
		// Reuses the current holder and sets its value in place, so a holder earlier handed to
		// setWsAuth(CNValue) also takes the new credentials.
		if ( m_NVWsAuth == null) m_NVWsAuth = new CNValue<WsAuthCredentials>();
		m_NVWsAuth.setValue(aValue);
		this.setWsAuth(m_NVWsAuth);
	}
	
}
