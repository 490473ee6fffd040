/*
 * Wraps a WsGetOrganisationListReq element whose only modelled child is the WsAuth credentials.
 * getWsAuth reads that child once and caches it in m_NVWsAuth. The setters replace the cache and
 * write the credentials' element back, and setElement clears the cache before switching elements.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.schema.ws.auth.types.WsAuthCredentials;
import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsGetOrganisationListReq implements XmlEntity {
	static final String NODE_NAME = "WsGetOrganisationListReq";

	private Element m_Element = null;
	/**
	 * Stays null until getWsAuth or a setter runs; a wrapper holding null records that WsAuth was
	 * looked up and found absent.
	 */
	private CNValue<WsAuthCredentials> m_NVWsAuth = null;

	public CXmlWsGetOrganisationListReq() {
		setElement( new Element( NODE_NAME ));
	}
	public CXmlWsGetOrganisationListReq( Element p_Element ) {
		super();
		setElement( p_Element );
	}

	static public String getNodeName(){
		return NODE_NAME;
	}

	public Element getElement(){
		return m_Element;
	}

	public WsAuthCredentials getWsAuth(){
		if( null == m_Element ){
			return null;
		}
		if( null != m_NVWsAuth ){
			return m_NVWsAuth.getValue();
		}

		Element o_Element = XmlHelper.getChildValue( m_Element, "WsAuth", Element.class );
		if( null != o_Element ){
			m_NVWsAuth = new CNValue<WsAuthCredentials>( new WsAuthCredentials( o_Element ));
		} else {
			m_NVWsAuth = new CNValue<WsAuthCredentials>( (WsAuthCredentials)null );
		}

		return m_NVWsAuth.getValue();
	}

	public void resetAllChildren(){
		m_NVWsAuth = null;
	}
	public void setElement( Element p_Element ) {
		resetAllChildren();
		m_Element = p_Element;
	}

	/**
	 * A null argument only drops the cache and leaves the element as it was, so the next getWsAuth
	 * reads the XML again.
	 */
	public void setWsAuth( CNValue<WsAuthCredentials> p_WsAuth ){
		m_NVWsAuth = p_WsAuth;
		if( null == m_NVWsAuth ){
			return;
		}

		Element o_Element = null;
		if( null != m_NVWsAuth.getValue()){
			o_Element = m_NVWsAuth.getValue().getElement();
		}
		XmlHelper.setChildValue( m_Element, WsAuthCredentials.getTagName(), o_Element );
	}

	/**
	 * Reuses the cached wrapper when one exists and overwrites its value before writing it back.
	 */
	public void setWsAuth( WsAuthCredentials p_WsAuth ){
		if( null == m_NVWsAuth ){
			m_NVWsAuth = new CNValue<WsAuthCredentials>();
		}
		m_NVWsAuth.setValue( p_WsAuth );
		setWsAuth( m_NVWsAuth );
	}

}
