/*
 * Wraps a JDOM element for the branch-list request, exposing the WsAuth credentials and the
 * LanguageID as typed properties. Reads are lazy: the first get pulls the child from the element
 * and caches it in a CNValue, and later gets return the cached value, even when it is null.
 * Setters update the holder and then push the child into the element with XmlHelper. setElement
 * empties the cache so the newly attached element is read afresh.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;
import app.xml.model.schema.ws.auth.types.WsAuthCredentials;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsGetBranchListReq implements XmlEntity{

	static final String			NODE_NAME										= "WsGetBranchListReq";
	private Element				m_Element										= null;
	CNValue<WsAuthCredentials>	m_NVWsAuth										= null;
	CNValue<String>				m_NVLanguageID									= null;
	/**
	 * Creates a standalone element named NODE_NAME so setters can fill in a fresh request.
	 */
	public CXmlWsGetBranchListReq(){
		Element fakeElement = new Element(NODE_NAME);
		setElement(fakeElement);
	}
	
	public CXmlWsGetBranchListReq(Element element){
		setElement(element);
	}
	
	public void setWsAuth(WsAuthCredentials value){
		if(m_NVWsAuth == null){
			m_NVWsAuth = new CNValue<WsAuthCredentials>();
		}
		m_NVWsAuth.setValue(value);
		setWsAuth(m_NVWsAuth);
	}
	
	/**
	 * Wraps the string in a new holder each time, so no earlier holder is modified.
	 */
	public void setLanguageID(String value){
		m_NVLanguageID = new CNValue<String>(value);
		setLanguageID(m_NVLanguageID);
	}
	
	public WsAuthCredentials getWsAuth(){
		if(m_Element == null)  return null;
		if (m_NVWsAuth != null) return m_NVWsAuth.getValue();
		
		Element child = XmlHelper.getChildValue(m_Element, "WsAuth", Element.class);
		if (child!=null){
			m_NVWsAuth = new CNValue<WsAuthCredentials>(new WsAuthCredentials(child));
		}else{
			m_NVWsAuth = new CNValue<WsAuthCredentials>(null);
		}
		return m_NVWsAuth.getValue();		
	}
	
	public String getLanguageID(){
		// Returns null, and caches nothing, when no element is attached.
		if(m_Element == null)  return null;
		if (m_NVLanguageID != null) return m_NVLanguageID.getValue();
		
		String child = XmlHelper.getChildValue(m_Element, "LanguageID", String.class);
		m_NVLanguageID = new CNValue<String>(child);
		return child;		
	}
	
	public void resetAllChildren(){
		m_NVWsAuth = null;
		m_NVLanguageID = null;
	}
	
	public void setWsAuth(CNValue<WsAuthCredentials> value){
		m_NVWsAuth = value;
		if(m_NVWsAuth == null) return;
		Element elementToSet = null;
		if (m_NVWsAuth.getValue() != null){
			elementToSet = m_NVWsAuth.getValue().getElement();
		}
		XmlHelper.setChildValue(m_Element, WsAuthCredentials.getTagName(), elementToSet);
	}
	
	public void setLanguageID(CNValue<String> value){
		m_NVLanguageID = value;
		// A null holder only drops the cached language ID, and the LanguageID child stays in the
		// element.
		if(m_NVLanguageID == null) return;
		String valueToSet = m_NVLanguageID.getValue();
		XmlHelper.setChildValue(m_Element, "LanguageID", valueToSet);
	}
	
	public void setElement(Element element){
		resetAllChildren();
		m_Element = element;
	}
	
	public Element getElement(){
		return m_Element;		
	}
	
	public static String getNodeName(){
		return NODE_NAME;
	}
}
