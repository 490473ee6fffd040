/*
 * Wraps one JDOM element and maps its Status, ErrorList, TicketInfo, Branch, ServiceStatusList,
 * Organisation and WsDecryptQmsInfoReq children to typed objects. Each getter reads its child from
 * the element once and caches the result in a CNValue field. Later calls return the cached value
 * until resetAllChildren or setElement clears it. Setters store the given wrapper in that same
 * field and write the child element back through XmlHelper, so reads after a write come from the
 * cache rather than from the XML.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.Branch;
import app.xml.model.ErrorList;
import app.xml.model.Organisation;
import app.xml.model.ServiceStatusList;
import app.xml.model.TicketInfo;
import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsDecryptQmsInfoResp implements XmlEntity {
	static final String NODE_NAME = "WsDecryptQmsInfoResp";
	private Element m_Element = null;
	/**
	 * Each CNValue field has three states: null means the child has not been read or set yet, a
	 * wrapper holding null means it was looked up and found absent or was set to nothing, and a
	 * wrapper holding a value is the cached object.
	 */
	private CNValue<CXmlWsDecryptQmsInfoReq> m_NVWsDecryptQmsInfoReq = null;
	private CNValue<Integer> m_NVStatus = null;
	private CNValue<ErrorList> m_NVErrorList = null;
	private CNValue<TicketInfo> m_NVTicketInfo = null;
	private CNValue<Branch> m_NVBranch = null;
	private CNValue<ServiceStatusList> m_NVServiceStatusList = null;
	private CNValue<Organisation> m_NVOrganisation = null;
	
	/**
	 * Starts from a new element named NODE_NAME with no children, ready for the setters to fill.
	 */
	public CXmlWsDecryptQmsInfoResp () {
		this.setElement(new Element(NODE_NAME));
	}
	public CXmlWsDecryptQmsInfoResp(Element e) {
		this.setElement(e);
	}
	/**
	 * Returns null without caching anything while no element is set. Otherwise the first call
	 * looks up the Branch child, wraps it in a Branch and caches it, and later calls return that
	 * cached object even if the XML has changed since.
	 */
	public Branch getBranch() {
		if(m_Element==null) return null;
		if(null != m_NVBranch) {
			return m_NVBranch.getValue();
		}
		Element e = XmlHelper.getChildValue(m_Element,"Branch", Element.class);
		if(e!=null) {
			m_NVBranch = new CNValue<Branch>(new Branch(e));
		}else {
			// Absence is cached too, so a missing Branch child is looked up only once: two calls
			// on a response with no Branch child do one XmlHelper lookup, and both return null.
			m_NVBranch = new CNValue<Branch>(null);;
		}
		
		return m_NVBranch.getValue();
	}
	public Element getElement() {
		return m_Element;
	}
	public ErrorList getErrorList() {
		if(m_Element==null) return null;
		if(null != m_NVErrorList) {
			return m_NVErrorList.getValue();
		}
		Element e = XmlHelper.getChildValue(m_Element,"ErrorList", Element.class);
		if(e!=null) {
			m_NVErrorList = new CNValue<ErrorList>(new ErrorList(e));
		}else {
			m_NVErrorList = new CNValue<ErrorList>(null);;
		}
		return m_NVErrorList.getValue();
	}
	public Organisation getOrganisation() {
		if(m_Element==null) return null;
		if(null != m_NVOrganisation) {
			return m_NVOrganisation.getValue();
		}
		Element e = XmlHelper.getChildValue(m_Element,"Organisation", Element.class);
		if(e!=null) {
			m_NVOrganisation = new CNValue<Organisation>(new Organisation(e));
		}else {
			m_NVOrganisation = new CNValue<Organisation>(null);;
		}
		return m_NVOrganisation.getValue();
	}
	public ServiceStatusList getServiceStatusList() {
		if(m_Element==null) return null;
		if(null != m_NVServiceStatusList) {
			return m_NVServiceStatusList.getValue();
		}
		Element e = XmlHelper.getChildValue(m_Element,"ServiceStatusList", Element.class);
		if(e!=null) {
			m_NVServiceStatusList = new CNValue<ServiceStatusList>(new ServiceStatusList(e));
		}else {
			m_NVServiceStatusList = new CNValue<ServiceStatusList>(null);;
		}
		return m_NVServiceStatusList.getValue();	
	}
	/**
	 * Status is read straight into an Integer rather than wrapped from an element, and it is
	 * cached whether or not it was found.
	 */
	public Integer getStatus() {
		if(m_Element==null) return null;
		if(null != m_NVStatus) {
			return m_NVStatus.getValue();
		}
		Integer value =  XmlHelper.getChildValue(m_Element,"Status", Integer.class);
		m_NVStatus = new CNValue<Integer>(value);
		return value;
	}
	public TicketInfo getTicketInfo() {
		if(m_Element==null) return null;
		if(null != m_NVTicketInfo) {
			return m_NVTicketInfo.getValue();
		}
		Element e = XmlHelper.getChildValue(m_Element,"TicketInfo", Element.class);
		if(e!=null) {
			m_NVTicketInfo = new CNValue<TicketInfo>(new TicketInfo(e));
		}else {
			m_NVTicketInfo = new CNValue<TicketInfo>(null);
		}
		return m_NVTicketInfo.getValue();
	}
	public CXmlWsDecryptQmsInfoReq getWsDecryptQmsInfoReq() {
		if(m_Element==null) return null;
		if(null != m_NVWsDecryptQmsInfoReq) {
			return m_NVWsDecryptQmsInfoReq.getValue();
		}
		Element e = XmlHelper.getChildValue(m_Element,"WsDecryptQmsInfoReq", Element.class);
		if(e!=null) {
			m_NVWsDecryptQmsInfoReq = new CNValue<CXmlWsDecryptQmsInfoReq>(new CXmlWsDecryptQmsInfoReq(e));
		}else {
			m_NVWsDecryptQmsInfoReq = new CNValue<CXmlWsDecryptQmsInfoReq>(null);;
		}
		return m_NVWsDecryptQmsInfoReq.getValue();
	}
	/**
	 * Setting every field to null makes each getter read from the element again on its next call;
	 * the XML itself is not touched.
	 */
	public void resetAllChildren() {
		m_NVWsDecryptQmsInfoReq = null;
		m_NVStatus = null;
		m_NVErrorList = null;
		m_NVTicketInfo = null;
		m_NVBranch = null;
		m_NVServiceStatusList = null;
		m_NVOrganisation = null;
	}
	/**
	 * Stores the wrapper as the cached value, then writes its element under Branch.getTagName();
	 * an empty wrapper passes null as the child to XmlHelper. A null wrapper only clears the cache
	 * and leaves the XML as it was, so the next getBranch reads the existing child again.
	 */
	public void setBranch(CNValue<Branch> value) {
	
		m_NVBranch = value;
		if(null == m_NVBranch) return;
		
		Element e = null;
		if(null != m_NVBranch.getValue())	{
			e = m_NVBranch.getValue().getElement();
		}
		
		XmlHelper.setChildValue(m_Element, Branch.getTagName(), e);
	}
	/**
	 * Clearing the caches along with the swap keeps values parsed from the previous element from
	 * being returned for the new one.
	 */
	public void setElement(Element element) {
		this.resetAllChildren();
		this.m_Element = element;
	}
	public void setErrorList(CNValue<ErrorList> value) {
	
		m_NVErrorList = value;
		if(null == m_NVErrorList) return;
		
		Element e = null;
		if(null != m_NVErrorList.getValue())	{
			e = m_NVErrorList.getValue().getElement();
		}
		
		XmlHelper.setChildValue(m_Element, ErrorList.getTagName(), e);
	}
	/**
	 * Unlike the other child setters here, this one takes the child element from getNode() and the
	 * tag name from Organisation.elementName().
	 */
	public void setOrganisation(CNValue<Organisation> value) {
	
		m_NVOrganisation = value;
		if(null == m_NVOrganisation) return;
		
		Element e = null;
		if(null != m_NVOrganisation.getValue())	{
			e = m_NVOrganisation.getValue().getNode();
		}
		
		XmlHelper.setChildValue(m_Element, Organisation.elementName(), e);
	}
	public void setServiceStatusList(CNValue<ServiceStatusList> value) {
	
		m_NVServiceStatusList = value;
		if(null == m_NVServiceStatusList) return;
		
		Element e = null;
		if(null != m_NVServiceStatusList.getValue())	{
			e = m_NVServiceStatusList.getValue().getElement();
		}
		
		XmlHelper.setChildValue(m_Element, ServiceStatusList.getTagName(), e);
	}
	public void setStatus(CNValue<Integer> value) {
	
		m_NVStatus = value;
		if(null == m_NVStatus) return;
		
		Integer v = null;
		if(null != m_NVStatus.getValue())	{
			v = m_NVStatus.getValue();
		}
		XmlHelper.setChildValue(m_Element, "Status", v);
	}
	public void setTicketInfo(CNValue<TicketInfo> value) {
	
		m_NVTicketInfo = value;
		if(null == m_NVTicketInfo) return;
		
		Element e = null;
		if(null != m_NVTicketInfo.getValue())	{
			e = m_NVTicketInfo.getValue().getElement();
		}
		
		XmlHelper.setChildValue(m_Element, TicketInfo.tagName(), e);
	}
	public void setWsDecryptQmsInfoReq(CNValue<CXmlWsDecryptQmsInfoReq> value) {
	
		m_NVWsDecryptQmsInfoReq = value;
		if(null == m_NVWsDecryptQmsInfoReq) return;
		
		Element e = null;
		if(null != m_NVWsDecryptQmsInfoReq.getValue())	{
			e = m_NVWsDecryptQmsInfoReq.getValue().getElement();
		}
		
		XmlHelper.setChildValue(m_Element, CXmlWsDecryptQmsInfoReq.getNodeName(), e);
	}
	public static String getNodeName() {
		return NODE_NAME;
	}
	/**
	 * Always builds a new wrapper, so a CNValue handed in earlier is left unchanged.
	 */
	public void setStatus(Integer value) {
		m_NVStatus = new CNValue<Integer>(value);
		this.setStatus(m_NVStatus);
	}
	/**
	 * When a wrapper is already held, its value is changed in place rather than a new one being
	 * made, and that object may be one a caller passed in earlier. The write to the XML then goes
	 * through the CNValue overload.
	 */
	public void setBranch(Branch branch) {
		if(m_NVBranch==null) {
			m_NVBranch = new CNValue<Branch>();
		}
		this.m_NVBranch.setValue(branch);
		this.setBranch(m_NVBranch);
	}
	public void setErrorList(ErrorList value) {
		if(m_NVErrorList==null) {
			m_NVErrorList = new CNValue<ErrorList>();
		}
		this.m_NVErrorList.setValue(value);
		this.setErrorList(m_NVErrorList);
	}
	public void setOrganisation(Organisation value) {
		if(m_NVOrganisation==null) {
			m_NVOrganisation = new CNValue<Organisation>();
		}
		this.m_NVOrganisation.setValue(value);
		this.setOrganisation(m_NVOrganisation);
	}
	public void setTicketInfo(TicketInfo ticketInfo) {
		if(m_NVTicketInfo==null) {
			m_NVTicketInfo = new CNValue<TicketInfo>();
		}
		this.m_NVTicketInfo.setValue(ticketInfo);
		this.setTicketInfo(m_NVTicketInfo);
	}
	public void setWsDecryptQmsInfoReq(CXmlWsDecryptQmsInfoReq value) {
		if(m_NVWsDecryptQmsInfoReq==null) {
			m_NVWsDecryptQmsInfoReq = new CNValue<CXmlWsDecryptQmsInfoReq>();
		}
		this.m_NVWsDecryptQmsInfoReq.setValue(value);
		this.setWsDecryptQmsInfoReq(m_NVWsDecryptQmsInfoReq);
	}
	public void setServiceStatusList(ServiceStatusList list) {
		if(m_NVServiceStatusList==null) {
			m_NVServiceStatusList = new CNValue<ServiceStatusList>();
		}
		this.m_NVServiceStatusList.setValue(list);
		this.setServiceStatusList(m_NVServiceStatusList);
	}
}
