/*
 * Wraps a WsGetOrganisationListResp element and gives access to its Status, its echoed
 * WsGetOrganisationListReq, its OrganisationList and its Error children. Each getter reads its
 * child from the element on first use and keeps it in a CNValue field. Each setter stores the
 * wrapper and writes the child back into the element. For example, after
 * setOrganisationList(list), getOrganisationList returns list straight from the cache without
 * touching the element. setElement clears all four caches before adopting a new element.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.Error;
import app.xml.model.OrganisationList;
import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsGetOrganisationListResp implements XmlEntity {
	static final String NODE_NAME = "WsGetOrganisationListResp";

	/**
	 * When this is null, every getter returns null without caching anything.
	 */
	private Element m_Element = null;
	/**
	 * For each of these fields, null means not yet read or set, while a wrapper holding null means
	 * read and absent, or set empty.
	 */
	private CNValue<CXmlWsGetOrganisationListReq> m_NVWsGetOrganisationListReq = null;
	private CNValue<Integer> m_NVStatus = null;
	private CNValue<Error> m_NVError = null;
	private CNValue<OrganisationList> m_NVOrganisationList = null;

	public CXmlWsGetOrganisationListResp() {
		setElement( new Element( NODE_NAME ));
	}
	public CXmlWsGetOrganisationListResp( Element p_Element ) {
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

		// On a miss the Error child is searched for once; a missing child is cached as a wrapper
		// around null, so repeated calls do not search again.
		Element o_Element = XmlHelper.getChildValue( m_Element, "Error", Element.class );
		if( null != o_Element ){
			m_NVError = new CNValue<Error>( new Error( o_Element ));
		} else {
			m_NVError = new CNValue<Error>( (Error)null );
		}

		return m_NVError.getValue();
	}

	public OrganisationList getOrganisationList(){
		if( null == m_Element ){
			return null;
		}
		if( null != m_NVOrganisationList ){
			return m_NVOrganisationList.getValue();
		}

		// Same lookup-once pattern; a present child is wrapped in a new OrganisationList built on
		// that child element.
		Element o_Element = XmlHelper.getChildValue( m_Element, "OrganisationList", Element.class );
		if( null != o_Element ){
			m_NVOrganisationList = new CNValue<OrganisationList>( new OrganisationList( o_Element ));
		} else {
			m_NVOrganisationList = new CNValue<OrganisationList>( (OrganisationList)null );
		}

		return m_NVOrganisationList.getValue();
	}

	public Integer getStatus(){
		if( null == m_Element ){
			return null;
		}
		if( null != m_NVStatus ){
			return m_NVStatus.getValue();
		}

		// The lookup result is cached even when it is null.
		Integer o_Value = XmlHelper.getChildValue( m_Element, "Status", Integer.class );
		m_NVStatus = new CNValue<Integer>( o_Value );

		return o_Value;
	}

	public CXmlWsGetOrganisationListReq getWsGetOrganisationListReq(){
		if( null == m_Element ){
			return null;
		}
		if( null != m_NVWsGetOrganisationListReq ){
			return m_NVWsGetOrganisationListReq.getValue();
		}

		Element o_Element = XmlHelper.getChildValue( m_Element, "WsGetOrganisationListReq", Element.class );
		if( null != o_Element ){
			m_NVWsGetOrganisationListReq = new CNValue<>( new CXmlWsGetOrganisationListReq( o_Element ));
		} else {
			m_NVWsGetOrganisationListReq = new CNValue<CXmlWsGetOrganisationListReq>( (CXmlWsGetOrganisationListReq)null );
		}

		return m_NVWsGetOrganisationListReq.getValue();
	}

	public void resetAllChildren(){
		m_NVWsGetOrganisationListReq = null;
		m_NVStatus = null;
		m_NVError = null;
		m_NVOrganisationList = null;
	}

	/**
	 * Resetting before the assignment ensures that values read from the old element are never
	 * returned for the new one.
	 */
	public void setElement( Element p_Element ) {
		resetAllChildren();
		m_Element = p_Element;
	}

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

	/**
	 * A null wrapper only forgets the cached list without changing the XML. Otherwise the list's
	 * element, or null for an empty wrapper, is written under OrganisationList.getTagName().
	 */
	public void setOrganisationList( CNValue<OrganisationList> p_OrganisationList ){
		m_NVOrganisationList = p_OrganisationList;
		if( null == m_NVOrganisationList ){
			return;
		}

		Element o_Element = null;
		if( null != m_NVOrganisationList.getValue() ){
			o_Element = m_NVOrganisationList.getValue().getElement();
		}
		XmlHelper.setChildValue( m_Element, OrganisationList.getTagName(), o_Element );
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

	public void setWsGetOrganisationListReq( CNValue<CXmlWsGetOrganisationListReq> p_WsGetOrganisationListReq ){
		m_NVWsGetOrganisationListReq = p_WsGetOrganisationListReq;
		if( null == m_NVWsGetOrganisationListReq ){
			return;
		}

		Element o_Element = null;
		if( null != m_NVWsGetOrganisationListReq.getValue()){
			o_Element = m_NVWsGetOrganisationListReq.getValue().getElement();
		}
		XmlHelper.setChildValue( m_Element, CXmlWsGetOrganisationListReq.getNodeName(), o_Element );
	}

	/**
	 * This setter builds a fresh wrapper each time, whereas the Error, OrganisationList and
	 * request setters reuse the cached wrapper and overwrite its value.
	 */
	public void setStatus( Integer p_Status ){
		m_NVStatus = new CNValue<Integer>( p_Status );
		setStatus( m_NVStatus );
	}

	public void setError( Error p_Error ){
		if( null == m_NVError ){
			m_NVError = new CNValue<Error>();
		}
		m_NVError.setValue( p_Error );
		setError( m_NVError );
	}

	/**
	 * When a wrapper is already cached, its value is replaced in place, so the same CNValue object
	 * stays in the field.
	 */
	public void setOrganisationList( OrganisationList p_OrganisationList ){
		if( null == m_NVOrganisationList ){
			m_NVOrganisationList = new CNValue<OrganisationList>();
		}
		m_NVOrganisationList.setValue( p_OrganisationList );
		setOrganisationList( m_NVOrganisationList );
	}

	public void setWsGetOrganisationListReq( CXmlWsGetOrganisationListReq p_WsGetOrganisationListReq ){
		if( null == m_NVWsGetOrganisationListReq ){
			m_NVWsGetOrganisationListReq = new CNValue<CXmlWsGetOrganisationListReq>();
		}
		m_NVWsGetOrganisationListReq.setValue( p_WsGetOrganisationListReq );
		setWsGetOrganisationListReq( m_NVWsGetOrganisationListReq );
	}

}
