/*
 * Wraps one JDOM element holding a user-photo request and gives typed access to its WsAuth
 * credentials and IndUser children. Getters look a child up once and cache the result in a
 * CNValue. A null wrapper means the child has not been read yet, while a wrapper holding null
 * means it was read and nothing was found. setElement clears every cached child, so later reads
 * come from the new tree.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.IndUser;
import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;
import app.xml.model.schema.ws.auth.types.WsAuthCredentials;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsGetUserPhotoReq implements XmlEntity {

	static final String NODE_NAME = "WsGetUserPhotoReq";
	private Element m_Element = null;
	
	// child values, read lazily from m_Element and cached until the element changes
	private CNValue<WsAuthCredentials> m_NVWsAuth = null;
	private CNValue<IndUser> m_NVIndUser = null;
	
	public CXmlWsGetUserPhotoReq()
	{
		setElement(new Element(NODE_NAME));
	}

	public Element getElement() {
		return m_Element;
	}

	public IndUser getIndUser(){
		if(m_Element == null) return null;
		// A cached wrapper is returned even if the element was edited directly after the first
		// read; call resetAllChildren to force a fresh lookup.
		if(m_NVIndUser != null) return m_NVIndUser.getValue();
		Element child = (Element)XmlHelper.getChildValue(m_Element, "IndUser", Element.class );
		if(child != null) m_NVIndUser = new CNValue<IndUser>(new IndUser( child));
		else m_NVIndUser = new CNValue<IndUser>(null);
		return m_NVIndUser.getValue(); 
	}
	
	public CXmlWsGetUserPhotoReq( Element element ) {
		setElement(element);
	}

	public WsAuthCredentials getWsAuth(){
		if(m_Element == null) return null;
		if(m_NVWsAuth != null) return m_NVWsAuth.getValue();
		Element child = (Element)XmlHelper.getChildValue(m_Element, "WsAuth", Element.class );
		if(child != null) m_NVWsAuth = new CNValue<WsAuthCredentials>(new WsAuthCredentials( child));
		else m_NVWsAuth = new CNValue<WsAuthCredentials>(null);
		return m_NVWsAuth.getValue(); 
	}

	public static String getNodeName() {
		return NODE_NAME;
	}


	public void resetAllChildren() {
		m_NVWsAuth = null;
		m_NVIndUser = null;
	}

	public void setElement(Element _element) {
		resetAllChildren();
		m_Element = _element;
	}
	
	public void setIndUser(CNValue<IndUser> _indUser) {
		m_NVIndUser = _indUser;
		// A null wrapper only clears the cache and leaves the element as it is, so the next
		// getIndUser reads the child back from the element.
		if(m_NVIndUser == null) return;
		Element appElement = null;
		if(m_NVIndUser.getValue() != null) appElement = m_NVIndUser.getValue().getNode();  
		XmlHelper.setChildValue(m_Element, IndUser.elementName(), appElement);
	}
	
	public void setIndUser(IndUser _indUser){
		// The cached wrapper is reused and its value overwritten, so a CNValue passed in earlier
		// by a caller sees the new user as well.
		if(m_NVIndUser == null) m_NVIndUser = new CNValue<IndUser>();
		m_NVIndUser.setValue(_indUser);
		this.setIndUser(m_NVIndUser);				
	}
	
	public void setWsAuth(CNValue<WsAuthCredentials> _wsAuth) {
		m_NVWsAuth = _wsAuth;
		if(m_NVWsAuth == null) return;
		Element appElement = null;
		if(m_NVWsAuth.getValue() != null) appElement = m_NVWsAuth.getValue().getElement();   
		XmlHelper.setChildValue(m_Element, WsAuthCredentials.getTagName(), appElement);
	}
	
	public void setWsAuth(WsAuthCredentials _wsAuth){
		if(m_NVWsAuth == null) m_NVWsAuth = new CNValue<WsAuthCredentials>();
		m_NVWsAuth.setValue(_wsAuth);
		this.setWsAuth(m_NVWsAuth);						
	}

}
