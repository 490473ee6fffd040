/*
 * Wraps a WsGetBranchServiceStatusReq JDOM element whose only child is a WsAuth credentials block.
 * getWsAuth reads that child once and caches it in a CNValue holder, and the setters update the
 * holder and write the credentials element back into the wrapped element. setElement clears the
 * cache whenever a new element is attached.
 */
package my.com.evlador.qms.xml.ws.service;

import my.com.evlador.utils.CNValue;

public class CXmlWsGetBranchServiceStatusReq implements app.xml.model.XmlEntity{
	
	static final String NODE_NAME = "WsGetBranchServiceStatusReq";
	private org.jdom.Element m_Element = null;
	public org.jdom.Element getElement(){
		return m_Element;
	}
	CNValue < app.xml.model.schema.ws.auth.types.WsAuthCredentials > m_NVWsAuth = null;
	
	public CXmlWsGetBranchServiceStatusReq(){
		setElement(new org.jdom.Element(NODE_NAME));
	}
	
	public static  String getNodeName() {
		return NODE_NAME;
	}
	
	public void resetAllChildren(){
		m_NVWsAuth = null;
	}
	
	public void setElement(org.jdom.Element element) {
		resetAllChildren();
		this.m_Element = element;
	}
	
	public CXmlWsGetBranchServiceStatusReq(org.jdom.Element element) {
		setElement(element);
	}
	
	/**
	 * Returns null when no element is attached. An absent WsAuth child is cached as a holder
	 * wrapping null, so the lookup is not repeated.
	 */
	public app.xml.model.schema.ws.auth.types.WsAuthCredentials getWsAuth() {
		if(m_Element == null)
			return null;
		if(m_NVWsAuth != null)
			return m_NVWsAuth.getValue();
		app.xml.model.schema.ws.auth.types.WsAuthCredentials xmlData = null;
		Object ret = app.xml.model.XmlHelper.getChildValue(m_Element, "WsAuth", org.jdom.Element.class);
		if(ret != null)
			xmlData = new app.xml.model.schema.ws.auth.types.WsAuthCredentials((org.jdom.Element)ret);
		
		m_NVWsAuth = new CNValue<app.xml.model.schema.ws.auth.types.WsAuthCredentials>(xmlData);
		return xmlData;
	}
	
	/**
	 * Reuses an existing holder, so a holder that a caller passed to setWsAuth(CNValue) sees the
	 * new value too.
	 */
	public void setWsAuth(app.xml.model.schema.ws.auth.types.WsAuthCredentials xmlData) {
		if(m_NVWsAuth == null)
			m_NVWsAuth = new CNValue<app.xml.model.schema.ws.auth.types.WsAuthCredentials>();
		m_NVWsAuth.setValue(xmlData);
		setWsAuth(m_NVWsAuth);
	}
	
	/**
	 * A null holder only clears the cache. Otherwise the credentials element, or null, is written
	 * under the credentials tag name.
	 */
	public void  setWsAuth(CNValue <app.xml.model.schema.ws.auth.types.WsAuthCredentials> nvWsAuth) {
		this.m_NVWsAuth = nvWsAuth;
		
		if(m_NVWsAuth == null)
			return;
		
		org.jdom.Element value = m_NVWsAuth.getValue()==null?null:m_NVWsAuth.getValue().getElement();
		app.xml.model.XmlHelper.setChildValue(m_Element, app.xml.model.schema.ws.auth.types.WsAuthCredentials.getTagName(), value);
	}
}
