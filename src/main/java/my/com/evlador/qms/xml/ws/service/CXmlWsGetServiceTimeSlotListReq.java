/*
 * Wraps a JDOM element named WsGetServiceTimeSlotListReq and exposes its WsAuth, BranchCode and
 * ServiceList children as typed properties. Getters read a child once and cache it in a private
 * CNValue holder. Setters update the holder and write the value back into the element through
 * XmlHelper. setElement swaps the backing element and clears all three holders, so reads after the
 * swap come from the new element.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.ServiceList;
import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;
import app.xml.model.schema.ws.auth.types.WsAuthCredentials;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsGetServiceTimeSlotListReq implements XmlEntity{

	/**
	 * Backing element that getters read from and setters write into; every getter returns null
	 * while it is null.
	 */
	private Element                                  m_Element = null;
	// Cached child values; null means the child has not been read from the element yet.
	private CNValue<WsAuthCredentials>               m_NVWsAuth = null;
	private CNValue<String>                          m_NVBranchCode = null;
	private CNValue<ServiceList>                     m_NVServiceList = null;

	static final String                              NODE_NAME="WsGetServiceTimeSlotListReq";

	public CXmlWsGetServiceTimeSlotListReq() {
		super();
		this.setElement(new Element(NODE_NAME));
	}

	public CXmlWsGetServiceTimeSlotListReq(Element element) {
		super();
		this.setElement(element);
	}

	static public String getNodeName() { return (NODE_NAME); }

	public Element getElement() {
		return (m_Element);
	}

	public String getBranchCode(){
		if ( m_Element==null) return(null);
		// A non-null holder means BranchCode was already looked up. A missing child is cached as a
		// holder of null and is not searched for again until the caches are reset.
		if ( m_NVBranchCode != null ) return(m_NVBranchCode.getValue());
		String aValue =XmlHelper.getChildValue(m_Element,"BranchCode", String.class);
		m_NVBranchCode = new CNValue<String>(aValue);
		return(aValue);
	}

	public ServiceList getServiceList(){
		if ( m_Element==null) return(null);
		if ( m_NVServiceList != null ) return(m_NVServiceList.getValue());
		Element elm =XmlHelper.getChildValue(m_Element, "ServiceList", Element.class);
		// The ServiceList child is wrapped in a new ServiceList only on the first read; later
		// calls return that cached instance.
		m_NVServiceList   =  elm!=null? 
							 new CNValue<ServiceList>(new ServiceList(elm)):
							 new CNValue<ServiceList>(null);
		return(m_NVServiceList.getValue());
	}

	public WsAuthCredentials getWsAuth(){
		if ( m_Element==null) return(null);
		if ( m_NVWsAuth != null ) return(m_NVWsAuth.getValue());
		Element elm =XmlHelper.getChildValue(m_Element, "WsAuth", Element.class);
		m_NVWsAuth   =  elm!=null? 
						new CNValue<WsAuthCredentials>(new WsAuthCredentials(elm)):
						new CNValue<WsAuthCredentials>(null);
		return(m_NVWsAuth.getValue());
	}

	/**
	 * Only the cached holders are dropped; the element keeps its children, and each getter reads
	 * them again on its next call.
	 */
	public void resetAllChildren(){
		m_NVServiceList = null;
		m_NVWsAuth = null;
		m_NVBranchCode = null;
	}

	public void setElement(Element aValue) {
		// Clearing before the swap keeps values cached from the old element from being returned
		// for the new one.
		this.resetAllChildren();
		m_Element = aValue;
	}

	public void setBranchCode(CNValue<String> aNValue){
		// Keeps the caller's holder as the cache; a null holder only clears the cache and leaves
		// BranchCode in the element.
		m_NVBranchCode = aNValue;
		if ( m_NVBranchCode==null ) return;
		String aValue = m_NVBranchCode.getValue();
		XmlHelper.setChildValue(m_Element,"BranchCode",aValue);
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
		// A fresh holder is made on every call, so a holder the caller passed earlier stays
		// unchanged.
		m_NVBranchCode = new CNValue<String>(aValue);
		this.setBranchCode(m_NVBranchCode);
	}

	public void setServiceList(ServiceList aValue){
		// Reuses the current holder and changes its value in place, so a holder earlier handed to
		// setServiceList(CNValue) also sees the new list.
		if ( m_NVServiceList == null) m_NVServiceList = new CNValue<ServiceList>();
		m_NVServiceList.setValue(aValue);
		this.setServiceList(m_NVServiceList);
	}

	public void setWsAuth(WsAuthCredentials aValue){
		if ( m_NVWsAuth == null) m_NVWsAuth = new CNValue<WsAuthCredentials>();
		m_NVWsAuth.setValue(aValue);
		this.setWsAuth(m_NVWsAuth);
	}

}
