/*
 * Wraps a JDOM element for the response to a get-appointment-total-free-slot-by-day call, exposing
 * the echoed request, status, error and slot list as typed properties. Each getter reads its child
 * from the element on first use and caches the result in a CNValue holder. Each setter stores a
 * holder and writes the child back into the element through XmlHelper. A holder whose value is
 * null records that the child was absent, so later gets return null without searching again.
 * setElement drops every cached holder, so the next get reads from the newly attached element.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.ApptTotalFreeSlotByDayList;
import app.xml.model.Error;
import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsGetApptTotalFreeSlotByDayListResp implements XmlEntity{

	static final String			NODE_NAME										= "WsGetApptTotalFreeSlotByDayListResp";
	private Element				m_Element										= null;
	CNValue<CXmlWsGetApptTotalFreeSlotByDayListReq>	m_NVWsGetApptTotalFreeSlotByDayListReq	= null;
	CNValue<Integer>			m_NVStatus										= null;
	CNValue<Error>				m_NVError										= null;
	CNValue<ApptTotalFreeSlotByDayList>			m_NVApptTotalFreeSlotByDayList							= null;
	/**
	 * Builds a detached element named NODE_NAME so the setters have a node to write children into
	 * before any XML is supplied.
	 */
	public CXmlWsGetApptTotalFreeSlotByDayListResp(){
		Element fakeElement = new Element(NODE_NAME);
		setElement(fakeElement);
	}
	
	public CXmlWsGetApptTotalFreeSlotByDayListResp(Element element){
		setElement(element);
	}
	
	/**
	 * Reuses the current holder instead of replacing it, so a CNValue handed in earlier through
	 * the holder overload is updated in place. It then delegates so the element is rewritten as
	 * well.
	 */
	public void setWsGetApptTotalFreeSlotByDayListReq(CXmlWsGetApptTotalFreeSlotByDayListReq value){
		if(m_NVWsGetApptTotalFreeSlotByDayListReq == null){
			m_NVWsGetApptTotalFreeSlotByDayListReq = new CNValue<CXmlWsGetApptTotalFreeSlotByDayListReq>();
		}
		m_NVWsGetApptTotalFreeSlotByDayListReq.setValue(value);
		setWsGetApptTotalFreeSlotByDayListReq(m_NVWsGetApptTotalFreeSlotByDayListReq);
	}
	
	/**
	 * Unlike the other value setters, this always wraps the value in a fresh holder, so a CNValue
	 * supplied earlier is left unchanged.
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
	
	public void setApptTotalFreeSlotByDayList(ApptTotalFreeSlotByDayList value){
		if(m_NVApptTotalFreeSlotByDayList == null){
			m_NVApptTotalFreeSlotByDayList = new CNValue<ApptTotalFreeSlotByDayList>();
		}
		m_NVApptTotalFreeSlotByDayList.setValue(value);
		setApptTotalFreeSlotByDayList(m_NVApptTotalFreeSlotByDayList);
	}
	
	public CXmlWsGetApptTotalFreeSlotByDayListReq getWsGetApptTotalFreeSlotByDayListReq(){
		// With no element attached there is nothing to read, and nothing is cached.
		if(m_Element == null)  return null;
		// A cached holder wins even when its value is null, so a child already found absent is not
		// looked up again.
		if (m_NVWsGetApptTotalFreeSlotByDayListReq != null) return m_NVWsGetApptTotalFreeSlotByDayListReq.getValue();
		
		Element child = XmlHelper.getChildValue(m_Element, "WsGetApptTotalFreeSlotByDayListReq", Element.class);
		if (child!=null){
			m_NVWsGetApptTotalFreeSlotByDayListReq = new CNValue<CXmlWsGetApptTotalFreeSlotByDayListReq>(new CXmlWsGetApptTotalFreeSlotByDayListReq(child));
		}else{
			m_NVWsGetApptTotalFreeSlotByDayListReq = new CNValue<CXmlWsGetApptTotalFreeSlotByDayListReq>(null);
		}
		return m_NVWsGetApptTotalFreeSlotByDayListReq.getValue();		
	}
	
	public Integer getStatus(){
		if(m_Element == null)  return null;
		if (m_NVStatus != null) return m_NVStatus.getValue();
		
		Integer child = XmlHelper.getChildValue(m_Element, "Status", Integer.class);
		// Caches whatever XmlHelper returned, null included, so the status is read from the
		// element at most once until the cache is reset.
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
	
	public ApptTotalFreeSlotByDayList getApptTotalFreeSlotByDayList(){
		if(m_Element == null)  return null;
		if (m_NVApptTotalFreeSlotByDayList != null) return m_NVApptTotalFreeSlotByDayList.getValue();
		
		Element child = XmlHelper.getChildValue(m_Element, "ApptTotalFreeSlotByDayList", Element.class);
		if (child!=null){
			m_NVApptTotalFreeSlotByDayList = new CNValue<ApptTotalFreeSlotByDayList>(new ApptTotalFreeSlotByDayList(child));
		}else{
			m_NVApptTotalFreeSlotByDayList = new CNValue<ApptTotalFreeSlotByDayList>(null);
		}
		return m_NVApptTotalFreeSlotByDayList.getValue();		
	}
	
	/**
	 * Clearing the holders makes each getter re-read its child from the current element on its
	 * next call.
	 */
	public void resetAllChildren(){
		m_NVWsGetApptTotalFreeSlotByDayListReq = null;
		m_NVStatus = null;
		m_NVError = null;
		m_NVApptTotalFreeSlotByDayList = null;
	}
	
	public void setWsGetApptTotalFreeSlotByDayListReq(CNValue<CXmlWsGetApptTotalFreeSlotByDayListReq> value){
		m_NVWsGetApptTotalFreeSlotByDayListReq = value;
		// A null holder only clears the cache and leaves the element untouched, so the next get
		// reads the existing child back from the XML.
		if(m_NVWsGetApptTotalFreeSlotByDayListReq == null) return;
		Element elementToSet = null;
		if (m_NVWsGetApptTotalFreeSlotByDayListReq.getValue() != null){
			elementToSet = m_NVWsGetApptTotalFreeSlotByDayListReq.getValue().getElement();
		}
		// The child is written under getNodeName(), which returns the same tag name the getter
		// searches for. A holder with a null value passes null as the child.
		XmlHelper.setChildValue(m_Element, CXmlWsGetApptTotalFreeSlotByDayListReq.getNodeName(), elementToSet);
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
	
	public void setApptTotalFreeSlotByDayList(CNValue<ApptTotalFreeSlotByDayList> value){
		m_NVApptTotalFreeSlotByDayList = value;
		if(m_NVApptTotalFreeSlotByDayList == null) return;
		Element elementToSet = null;
		if (m_NVApptTotalFreeSlotByDayList.getValue() != null){
			elementToSet = m_NVApptTotalFreeSlotByDayList.getValue().getElement();
		}
		XmlHelper.setChildValue(m_Element, ApptTotalFreeSlotByDayList.getTagName(), elementToSet);
	}
	
	public void setElement(Element element){
		// The reset runs before the new element is stored, so values cached from the previous
		// element are never returned for this one.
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
