/*
 * Wraps a JDOM element for the legacy branch-list response, exposing the echoed request, status,
 * error and branch list as typed properties. Getters read each child lazily from the element and
 * keep the result in a CNValue holder. A holder with a null value marks the child as absent.
 * Setters replace or refill the holder and write the matching child element through XmlHelper,
 * keeping the cache and the XML in step. Attaching a new element with setElement clears every
 * holder first.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.BranchList;
import app.xml.model.Error;
import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsGetBranchListLegacyResp implements XmlEntity{

	static final String			NODE_NAME										= "WsGetBranchListLegacyResp";
	private Element				m_Element										= null;
	CNValue<CXmlWsGetBranchListLegacyReq>	m_NVWsGetBranchListLegacyReq	= null;
	CNValue<Integer>			m_NVStatus										= null;
	CNValue<Error>				m_NVError										= null;
	CNValue<BranchList>			m_NVBranchList							= null;
	/**
	 * Gives the response its own empty element named NODE_NAME, so setters can populate it from
	 * scratch.
	 */
	public CXmlWsGetBranchListLegacyResp(){
		Element fakeElement = new Element(NODE_NAME);
		setElement(fakeElement);
	}
	
	public CXmlWsGetBranchListLegacyResp(Element element){
		setElement(element);
	}
	
	public void setWsGetBranchListLegacyReq(CXmlWsGetBranchListLegacyReq value){
		if(m_NVWsGetBranchListLegacyReq == null){
			m_NVWsGetBranchListLegacyReq = new CNValue<CXmlWsGetBranchListLegacyReq>();
		}
		m_NVWsGetBranchListLegacyReq.setValue(value);
		setWsGetBranchListLegacyReq(m_NVWsGetBranchListLegacyReq);
	}
	
	/**
	 * Always creates a new holder, whereas the other value setters refill an existing one.
	 */
	public void setStatus(Integer value){
		m_NVStatus = new CNValue<Integer>(value);
		setStatus(m_NVStatus);
	}
	
	public void setError(Error value){
		if(m_NVError == null){
			m_NVError = new CNValue<Error>();
		}
		m_NVError.setValue(value);
		setError(m_NVError);
	}
	
	public void setBranchList(BranchList value){
		if(m_NVBranchList == null){
			m_NVBranchList = new CNValue<BranchList>();
		}
		m_NVBranchList.setValue(value);
		setBranchList(m_NVBranchList);
	}
	
	public CXmlWsGetBranchListLegacyReq getWsGetBranchListLegacyReq(){
		if(m_Element == null)  return null;
		// A non-null holder short-circuits the lookup, including one that caches a missing child.
		if (m_NVWsGetBranchListLegacyReq != null) return m_NVWsGetBranchListLegacyReq.getValue();
		
		Element child = XmlHelper.getChildValue(m_Element, "WsGetBranchListLegacyReq", Element.class);
		if (child!=null){
			// The request wrapper is built on the child element itself, and its constructor stores
			// that element as it is, so edits made through the returned request change this
			// response's XML.
			m_NVWsGetBranchListLegacyReq = new CNValue<CXmlWsGetBranchListLegacyReq>(new CXmlWsGetBranchListLegacyReq(child));
		}else{
			m_NVWsGetBranchListLegacyReq = new CNValue<CXmlWsGetBranchListLegacyReq>(null);
		}
		return m_NVWsGetBranchListLegacyReq.getValue();		
	}
	
	public Integer getStatus(){
		if(m_Element == null)  return null;
		if (m_NVStatus != null) return m_NVStatus.getValue();
		
		Integer child = XmlHelper.getChildValue(m_Element, "Status", Integer.class);
		// The result, null or not, is cached so later calls skip the element lookup.
		m_NVStatus = new CNValue<Integer>(child);
		return child;		
	}
	
	public Error getError(){
		if(m_Element == null)  return null;
		if (m_NVError != null) return m_NVError.getValue();
		
		Element child = XmlHelper.getChildValue(m_Element, "Error", Element.class);
		if (child!=null){
			m_NVError = new CNValue<Error>(new Error(child));
		}else{
			m_NVError = new CNValue<Error>(null);
		}
		return m_NVError.getValue();		
	}
	
	public BranchList getBranchList(){
		if(m_Element == null)  return null;
		if (m_NVBranchList != null) return m_NVBranchList.getValue();
		
		Element child = XmlHelper.getChildValue(m_Element, "BranchList", Element.class);
		if (child!=null){
			m_NVBranchList = new CNValue<BranchList>(new BranchList(child));
		}else{
			m_NVBranchList = new CNValue<BranchList>(null);
		}
		return m_NVBranchList.getValue();		
	}
	
	public void resetAllChildren(){
		m_NVWsGetBranchListLegacyReq = null;
		m_NVStatus = null;
		m_NVError = null;
		m_NVBranchList = null;
	}
	
	public void setWsGetBranchListLegacyReq(CNValue<CXmlWsGetBranchListLegacyReq> value){
		m_NVWsGetBranchListLegacyReq = value;
		// A null holder only empties the cache and leaves the XML as it is, so the next get
		// re-reads the child from the element.
		if(m_NVWsGetBranchListLegacyReq == null) return;
		Element elementToSet = null;
		if (m_NVWsGetBranchListLegacyReq.getValue() != null){
			elementToSet = m_NVWsGetBranchListLegacyReq.getValue().getElement();
		}
		// Written under the request class's node name, which is the same tag that
		// getWsGetBranchListLegacyReq searches for. A null value passes a null child.
		XmlHelper.setChildValue(m_Element, CXmlWsGetBranchListLegacyReq.getNodeName(), elementToSet);
	}
	
	public void setStatus(CNValue<Integer> value){
		m_NVStatus = value;
		if(m_NVStatus == null) return;
		Integer valueToSet = m_NVStatus.getValue();
		XmlHelper.setChildValue(m_Element, "Status", valueToSet);
	}
	
	public void setError(CNValue<Error> value){
		m_NVError = value;
		if(m_NVError == null) return;
		Element elementToSet = null;
		if (m_NVError.getValue() != null){
			elementToSet = m_NVError.getValue().getElement();
		}
		XmlHelper.setChildValue(m_Element, Error.getTagName(), elementToSet);
	}
	
	public void setBranchList(CNValue<BranchList> value){
		m_NVBranchList = value;
		if(m_NVBranchList == null) return;
		Element elementToSet = null;
		if (m_NVBranchList.getValue() != null){
			elementToSet = m_NVBranchList.getValue().getElement();
		}
		XmlHelper.setChildValue(m_Element, BranchList.getTagName(), elementToSet);
	}
	
	public void setElement(Element element){
		// Resetting before storing the element keeps values cached from the old element from
		// leaking into reads of the new one.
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
