/*
 * Wraps a WsGetCurrentTicketResp XML element and reads and writes its Status, its echoed
 * WsGetCurrentTicketReq, its TicketInfoList and its Error children. Each getter looks its child up
 * in the element once and caches the result in a CNValue field. The setters store the wrapper they
 * are given and write that child back into the element, so the cache and the XML change together.
 * A null field means the child has not been read or set yet, while a wrapper holding null means it
 * was found absent or set empty. setElement drops every cache before switching elements.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.Error;
import app.xml.model.TicketInfoList;
import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsGetCurrentTicketResp implements XmlEntity {
	static final String NODE_NAME = "WsGetCurrentTicketResp";

	/**
	 * Backing element that every getter reads and every setter writes; while it is null, each
	 * getter returns null and caches nothing.
	 */
	private Element m_Element = null;
	CNValue<Integer> m_NVStatus = null;
	CNValue<CXmlWsGetCurrentTicketReq> m_NVWsGetCurrentTicketReq = null;
	CNValue<TicketInfoList> m_NVTicketInfoList = null;
	CNValue<Error> m_NVError = null;

	/**
	 * Starts from a new element named NODE_NAME, so every child begins unread and absent.
	 */
	public CXmlWsGetCurrentTicketResp() {
		setElement( new Element( NODE_NAME ));
	}
	public CXmlWsGetCurrentTicketResp( Element p_Element ) {
		super();
		setElement( p_Element );
	}

	static public String getNodeName(){
		return NODE_NAME;
	}

	public Element getElement(){
		return m_Element;
	}

	public Error getError(){
		if( null == m_Element ){
			return null;
		}
		if( null != m_NVError ){
			return m_NVError.getValue();
		}

		// On a cache miss the Error child is looked up once; if it is missing, a wrapper around
		// null is cached, so a second getError call returns null without searching the element
		// again.
		Element o_Element = XmlHelper.getChildValue( m_Element, "Error", Element.class );
		if( null != o_Element ){
			m_NVError = new CNValue<Error>( new Error( o_Element ));
		} else {
			m_NVError = new CNValue<Error>( (Error)null );
		}

		return m_NVError.getValue();
	}

	public Integer getStatus(){
		if( null == m_Element ){
			return null;
		}
		if( null != m_NVStatus ){
			return m_NVStatus.getValue();
		}

		// Whatever the lookup returns, null included, is cached, so later calls skip the element.
		Integer o_Value = XmlHelper.getChildValue( m_Element, "Status", Integer.class );
		m_NVStatus = new CNValue<Integer>( o_Value );

		return o_Value;
	}

	public TicketInfoList getTicketInfoList(){
		if( null == m_Element ){
			return null;
		}
		if( null != m_NVTicketInfoList ){
			return m_NVTicketInfoList.getValue();
		}

		Element o_Element = XmlHelper.getChildValue( m_Element, "TicketInfoList", Element.class );
		if( null != o_Element ){
			m_NVTicketInfoList = new CNValue<TicketInfoList>( new TicketInfoList( o_Element ));
		} else {
			m_NVTicketInfoList = new CNValue<TicketInfoList>( (TicketInfoList)null );
		}

		return m_NVTicketInfoList.getValue();
	}

	public CXmlWsGetCurrentTicketReq getWsGetCurrentTicketReq(){
		if( null == m_Element ){
			return null;
		}
		if( null != m_NVWsGetCurrentTicketReq ){
			return m_NVWsGetCurrentTicketReq.getValue();
		}

		Element o_Element = XmlHelper.getChildValue( m_Element, "WsGetCurrentTicketReq", Element.class );
		if( null != o_Element ){
			m_NVWsGetCurrentTicketReq = new CNValue<>( new CXmlWsGetCurrentTicketReq( o_Element ));
		} else {
			m_NVWsGetCurrentTicketReq = new CNValue<CXmlWsGetCurrentTicketReq>( (CXmlWsGetCurrentTicketReq)null );
		}

		return m_NVWsGetCurrentTicketReq.getValue();
	}

	/**
	 * With every field null, the next call to each getter re-reads its child from the element.
	 */
	public void resetAllChildren(){
		m_NVStatus = null;
		m_NVWsGetCurrentTicketReq = null;
		m_NVTicketInfoList = null;
		m_NVError = null;
	}
	/**
	 * The caches are cleared first so that no value read from the previous element is returned for
	 * the new one.
	 */
	public void setElement( Element p_Element ) {
		resetAllChildren();
		m_Element = p_Element;
	}

	/**
	 * A null wrapper only clears the cached Error and leaves the XML untouched, so the next
	 * getError reads the element again. Otherwise the Error's own element, or null for an empty
	 * wrapper, is written under Error.getTagName().
	 */
	public void setError( CNValue<Error> p_Error ){
		m_NVError = p_Error;
		if( null == m_NVError ){
			return;
		}
		Element o_Element = null;
		if( null != m_NVError.getValue()){
			o_Element = m_NVError.getValue().getElement();
		}
		XmlHelper.setChildValue( m_Element, Error.getTagName(), o_Element );
	}

	public void setStatus( CNValue<Integer> p_Status ){
		m_NVStatus = p_Status;
		if( null == m_NVStatus ){
			return;
		}
		Integer o_Value = null;
		o_Value = m_NVStatus.getValue();
		XmlHelper.setChildValue( m_Element, "Status", o_Value );
	}

	public void setTicketInfoList( CNValue<TicketInfoList> p_TicketInfoList ){
		m_NVTicketInfoList = p_TicketInfoList;
		if( null == m_NVTicketInfoList ){
			return;
		}
		Element o_Element = null;
		if( null != m_NVTicketInfoList.getValue() ){
			o_Element = m_NVTicketInfoList.getValue().getElement();
		}
		XmlHelper.setChildValue( m_Element, TicketInfoList.tagName(), o_Element );
	}

	public void setWsGetCurrentTicketReq( CNValue<CXmlWsGetCurrentTicketReq> p_WsGetCurrentTicketReq ){
		m_NVWsGetCurrentTicketReq = p_WsGetCurrentTicketReq;
		if( null == m_NVWsGetCurrentTicketReq ){
			return;
		}

		Element o_Element = null;
		if( null != m_NVWsGetCurrentTicketReq.getValue()){
			o_Element = m_NVWsGetCurrentTicketReq.getValue().getElement();
		}
		XmlHelper.setChildValue( m_Element, CXmlWsGetCurrentTicketReq.getNodeName(), o_Element );
	}

	/**
	 * This setter always builds a new wrapper, unlike the other value setters, which reuse the
	 * cached one.
	 */
	public void setStatus( Integer p_Status ){
		m_NVStatus = new CNValue<Integer>( p_Status );
		setStatus( m_NVStatus );
	}

	/**
	 * When a wrapper is already cached (from getError or setError(CNValue)), its value is
	 * overwritten in place rather than replaced.
	 */
	public void setError( Error p_Error ){
		if( null == m_NVError ){
			m_NVError = new CNValue<Error>();
		}
		m_NVError.setValue( p_Error );
		setError( m_NVError );
	}

	public void setTicketInfoList( TicketInfoList p_TicketInfoList ){
		if( null == m_NVTicketInfoList ){
			m_NVTicketInfoList = new CNValue<TicketInfoList>();
		}
		m_NVTicketInfoList.setValue( p_TicketInfoList );
		setTicketInfoList( m_NVTicketInfoList );
	}

	public void setWsGetCurrentTicketReq( CXmlWsGetCurrentTicketReq p_WsGetCurrentTicketReq ){
		if( null == m_NVWsGetCurrentTicketReq ){
			m_NVWsGetCurrentTicketReq = new CNValue<CXmlWsGetCurrentTicketReq>();
		}
		m_NVWsGetCurrentTicketReq.setValue( p_WsGetCurrentTicketReq );
		setWsGetCurrentTicketReq( m_NVWsGetCurrentTicketReq );
	}

}
