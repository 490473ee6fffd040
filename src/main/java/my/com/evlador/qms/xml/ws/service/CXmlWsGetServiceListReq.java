/*
 * Wraps a WsGetServiceListReq element that carries the WsAuth credentials and a BranchCode string.
 * Each getter reads its child from the element once and caches it in a CNValue field. The setters
 * replace that cache and write the value back into the element. setElement clears both caches so
 * that values from a previous element are not returned.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.schema.ws.auth.types.WsAuthCredentials;
import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsGetServiceListReq implements XmlEntity {
	static final String NODE_NAME = "WsGetServiceListReq";

	private Element m_Element = null;
	/**
	 * A null field means not yet read or set; a wrapper holding null means the child was looked up
	 * and found absent, or set empty.
	 */
	CNValue<WsAuthCredentials> m_NVWsAuth = null;
	CNValue<String> m_NVBranchCode = null;

	public CXmlWsGetServiceListReq() {
		setElement( new Element( NODE_NAME ));
	}
	public CXmlWsGetServiceListReq( Element p_Element ) {
		super();
		setElement( p_Element );
	}

	static public String getNodeName(){
		return NODE_NAME;
	}

	public String getBranchCode(){
		if( null == m_Element ){
			return null;
		}
		if( null != m_NVBranchCode ){
			return m_NVBranchCode.getValue();
		}

		// BranchCode is read as text, and the result is cached even when it is null.
		String o_Value = XmlHelper.getChildValue( m_Element, "BranchCode", String.class );
		m_NVBranchCode = new CNValue<String>( o_Value );

		return o_Value;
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

		// A missing WsAuth child is cached as a wrapper around null, so later calls return null
		// without searching again.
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
		m_NVBranchCode = null;
	}

	/**
	 * A null wrapper only clears the cached branch code and leaves the XML untouched; otherwise
	 * the wrapped string, possibly null, is written to the BranchCode child.
	 */
	public void setBranchCode( CNValue<String> p_BranchCode ){
		m_NVBranchCode = p_BranchCode;
		if( null == m_NVBranchCode ){
			return;
		}
		String o_Value = null;
		o_Value = m_NVBranchCode.getValue();
		XmlHelper.setChildValue( m_Element, "BranchCode", o_Value );
	}

	public void setElement( Element p_Element ) {
		resetAllChildren();
		m_Element = p_Element;
	}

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
	 * A new wrapper is created on every call, while setWsAuth(WsAuthCredentials) reuses the cached
	 * one.
	 */
	public void setBranchCode( String p_Value ){
		m_NVBranchCode = new CNValue<String>( p_Value );
		setBranchCode( m_NVBranchCode );
	}

	public void setWsAuth( WsAuthCredentials p_WsAuth ){
		if( null == m_NVWsAuth ){
			m_NVWsAuth = new CNValue<WsAuthCredentials>();
		}
		m_NVWsAuth.setValue( p_WsAuth );
		setWsAuth( m_NVWsAuth );
	}

}
