/*
 * Wraps the JDOM element of a ticket-issue request, carrying credentials, a branch code, service,
 * customer, appointment, issue type, time slot, ticket number and text, and a customer session.
 * Getters read a child through XmlHelper on first use and keep the result in a CNValue; a null
 * wrapper means "not read yet" and a wrapper holding null means "read, not found". Setters store
 * the wrapper and write the value into the element, so the cache and the tree stay in step.
 * setElement drops every cached value, so later reads come from the new element.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.CustSession;
import app.xml.model.Cust;
import app.xml.model.IndAppt;
import app.xml.model.IndService;
import app.xml.model.ServiceTimeSlot;
import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;
import app.xml.model.schema.ws.auth.types.WsAuthCredentials;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsIssueTicketReq implements XmlEntity {

	static final String NODE_NAME = "WsIssueTicketReq";
	
	/**
	 * While this is null every getter returns null without touching the cache.
	 */
	private Element m_Element = null;
	// child values, read lazily from m_Element and cached until the element changes
	CNValue<WsAuthCredentials> m_NVWsAuth = null;
	/**
	 * These fields have package access, so code in the same package can replace them directly; a
	 * getter then returns that value even though the element was not changed.
	 */
	CNValue<String> m_NVBranchCode = null;
	CNValue<IndService> m_NVIndService = null;
	CNValue<Cust> m_NVCust = null;
	CNValue<IndAppt> m_NVIndAppt = null;
	CNValue<Integer> m_NVIssueType = null;
	CNValue<ServiceTimeSlot> m_NVServiceTimeSlot = null;
	CNValue<Integer> m_NVTicketNo = null;
	CNValue<String> m_NVTicketStr = null;
	CNValue<CustSession> m_NVCustSession = null;
	
	public CXmlWsIssueTicketReq()
	{
		// The new element starts with no children; getters find nothing in it until setters add
		// children.
		setElement(new Element(NODE_NAME));
	}

	public Element getElement() {
		return m_Element;
	}

	/**
	 * Only the cache is cleared; the element keeps all its children, so each getter reads its
	 * child again on the next call.
	 */
	public void resetAllChildren() {
		
		m_NVWsAuth = null;
		m_NVBranchCode = null;
		m_NVIndService = null;
		m_NVCust = null;
		m_NVIndAppt = null;
		m_NVIssueType = null;
		m_NVServiceTimeSlot = null;
		m_NVTicketNo = null;
		m_NVTicketStr = null;
		m_NVCustSession = null;
	}

	public void setElement(Element _element) {
		resetAllChildren();
		m_Element = _element;
	}
	
	public void setWsAuth(CNValue<WsAuthCredentials> _wsAuth) {
		m_NVWsAuth = _wsAuth;
		// A null wrapper only clears the cache for this child and leaves the element untouched, so
		// getWsAuth re-reads the element next time.
		if(m_NVWsAuth == null) return;
		Element appElement = null;
		if(m_NVWsAuth.getValue() != null) appElement = m_NVWsAuth.getValue().getElement();   
		XmlHelper.setChildValue(m_Element, WsAuthCredentials.getTagName(), appElement);
	}	
	
	public void setBranchCode(CNValue<String> _branchCode) {
		m_NVBranchCode = _branchCode;
		if(m_NVBranchCode == null) return;
		String appElement;
		// String and Integer children are written as the raw value, null included, rather than as
		// a child element.
		appElement = m_NVBranchCode.getValue();   
		XmlHelper.setChildValue(m_Element, "BranchCode", appElement);
	}

	public void setIssueType(CNValue<Integer> _issueType) {
		m_NVIssueType = _issueType;
		if(m_NVIssueType == null) return;
		Integer appElement;
		appElement = m_NVIssueType.getValue();   
		XmlHelper.setChildValue(m_Element, "IssueType", appElement);
	}
	
	public void setTicketNo(CNValue<Integer> _ticketNo) {
		m_NVTicketNo = _ticketNo;
		if(m_NVTicketNo == null) return;
		Integer appElement;
		appElement = m_NVTicketNo.getValue();   
		XmlHelper.setChildValue(m_Element, "TicketNo", appElement);
	}
	
	public void setTicketStr(CNValue<String> _ticketStr) {
		m_NVTicketStr = _ticketStr;
		if(m_NVTicketStr == null) return;
		String appElement;
		appElement = m_NVTicketStr.getValue();   
		XmlHelper.setChildValue(m_Element, "TicketStr", appElement);
	}


	public void setCust(CNValue<Cust> _cust) {
		m_NVCust = _cust;
		if(m_NVCust == null) return;
		// When the wrapper holds null, appElement stays null and null is what XmlHelper receives
		// for the Cust child.
		Element appElement = null;
		if(m_NVCust.getValue() != null) appElement = m_NVCust.getValue().getElement();   
		XmlHelper.setChildValue(m_Element, Cust.getTagName(), appElement);
	}
	
	public void setCustSession(CNValue<CustSession> _custSession) {
		m_NVCustSession = _custSession;
		if(m_NVCustSession == null) return;
		Element appElement = null;
		if(m_NVCustSession.getValue() != null) appElement = m_NVCustSession.getValue().getElement();   
		XmlHelper.setChildValue(m_Element, CustSession.getTagName(), appElement);
	}

	public void setIndAppt(CNValue<IndAppt> _indAppt) {
		m_NVIndAppt = _indAppt;
		if(m_NVIndAppt == null) return;
		Element appElement = null;
		if(m_NVIndAppt.getValue() != null) appElement = m_NVIndAppt.getValue().getElement();  
		XmlHelper.setChildValue(m_Element, IndAppt.getTagName(), appElement);
	}
	
	public void setIndService(CNValue<IndService> _indService) {
		m_NVIndService = _indService;
		if(m_NVIndService == null) return;
		Element appElement = null;
		// IndService is the only child here read through getNode and named through elementName;
		// the other object children use getElement and getTagName.
		if(m_NVIndService.getValue() != null) appElement = m_NVIndService.getValue().getNode();  
		XmlHelper.setChildValue(m_Element, IndService.elementName(), appElement);
	}	
	
	public void setServiceTimeSlot(CNValue<ServiceTimeSlot> _serviceTimeSlot) {
		m_NVServiceTimeSlot = _serviceTimeSlot;
		if(m_NVServiceTimeSlot == null) return;
		Element appElement = null;
		if(m_NVServiceTimeSlot.getValue() != null) appElement = m_NVServiceTimeSlot.getValue().getElement();   
		XmlHelper.setChildValue(m_Element, ServiceTimeSlot.getTagName(), appElement);
	}	
	
	public void setBranchCode(String _branchCode){
		// A fresh wrapper is made on each call, so a CNValue a caller passed earlier is not
		// modified.
		m_NVBranchCode = new CNValue<String>(_branchCode);
		this.setBranchCode(m_NVBranchCode);				
	}
	
	public void setIssueType(Integer _issueType){
		m_NVIssueType = new CNValue<Integer>(_issueType);
		this.setIssueType(m_NVIssueType);				
	}

	public void setTicketNo(Integer _ticketNo){
		m_NVTicketNo = new CNValue<Integer>(_ticketNo);
		this.setTicketNo(m_NVTicketNo);				
	}
	
	public void setTicketStr(String _ticketStr){
		m_NVTicketStr = new CNValue<String>(_ticketStr);
		this.setTicketStr(m_NVTicketStr);				
	}
	
	public void setCust(Cust _cust){
		// The cached wrapper is reused and overwritten, so a CNValue a caller passed to setCust
		// earlier also sees the new customer.
		if(m_NVCust == null) m_NVCust = new CNValue<Cust>();
		m_NVCust.setValue(_cust);
		this.setCust(m_NVCust);				
	}
	
	public void setCustSession(CustSession _custSession){
		if(m_NVCustSession == null) m_NVCustSession = new CNValue<CustSession>();
		m_NVCustSession.setValue(_custSession);
		this.setCustSession(m_NVCustSession);				
	}
	
	public void setIndAppt(IndAppt _indAppt){
		if(m_NVIndAppt == null) m_NVIndAppt = new CNValue<IndAppt>();
		m_NVIndAppt.setValue(_indAppt);
		this.setIndAppt(m_NVIndAppt);				
	}
	
	public void setIndService(IndService _indService){
		if(m_NVIndService == null) m_NVIndService = new CNValue<IndService>();
		m_NVIndService.setValue(_indService);
		this.setIndService(m_NVIndService);				
	}
	
	public void setServiceTimeSlot(ServiceTimeSlot _serviceTimeSlot){
		if(m_NVServiceTimeSlot == null) m_NVServiceTimeSlot = new CNValue<ServiceTimeSlot>();
		m_NVServiceTimeSlot.setValue(_serviceTimeSlot);
		this.setServiceTimeSlot(m_NVServiceTimeSlot);				
	}
	
	public void setWsAuth(WsAuthCredentials _wsAuth){
		if(m_NVWsAuth == null) m_NVWsAuth = new CNValue<WsAuthCredentials>();
		m_NVWsAuth.setValue(_wsAuth);
		this.setWsAuth(m_NVWsAuth);						
	}

	/**
	 * The element is stored, not copied, so every setter on this object edits the caller's tree.
	 */
	public CXmlWsIssueTicketReq( Element element ) {
		setElement(element);
	}

	public static String getNodeName() {
		return NODE_NAME;
	}


	public String getBranchCode(){
		if(m_Element == null) return null;
		// Cached values are returned as they are, even if the element was edited directly after
		// the first read.
		if(m_NVBranchCode != null) return m_NVBranchCode.getValue();
		String  child = (String) XmlHelper.getChildValue(m_Element, "BranchCode", String.class );
		// The result is cached even when it is null, so an absent BranchCode is looked up only
		// once until the cache is reset.
		m_NVBranchCode = new CNValue<String>(child);
		return child; 
	}
	
	public IndService getIndService(){
		if(m_Element == null) return null;
		if(m_NVIndService != null) return m_NVIndService.getValue();
		Element child = (Element)XmlHelper.getChildValue(m_Element, "IndService", Element.class );
		// The IndService is built from the found child element; if none is found, the null is
		// cached so later calls skip the lookup.
		if(child != null) m_NVIndService = new CNValue<IndService>(new IndService( child));
		else m_NVIndService = new CNValue<IndService>(null);
		return m_NVIndService.getValue(); 
	}
	
	public Cust getCust(){
		if(m_Element == null) return null;
		if(m_NVCust != null) return m_NVCust.getValue();
		Element child = (Element)XmlHelper.getChildValue(m_Element, "Cust", Element.class );
		if(child != null) m_NVCust = new CNValue<Cust>(new Cust( child));
		else m_NVCust = new CNValue<Cust>(null);
		return m_NVCust.getValue(); 
	}

	public CustSession getCustSession(){
		if(m_Element == null) return null;
		if(m_NVCustSession != null) return m_NVCustSession.getValue();
		Element child = (Element)XmlHelper.getChildValue(m_Element, "CustSession", Element.class );
		if(child != null) m_NVCustSession = new CNValue<CustSession>(new CustSession( child));
		else m_NVCustSession = new CNValue<CustSession>(null);
		return m_NVCustSession.getValue(); 
	}
	
	public IndAppt getIndAppt(){
		if(m_Element == null) return null;
		if(m_NVIndAppt != null) return m_NVIndAppt.getValue();
		Element child = (Element)XmlHelper.getChildValue(m_Element, "IndAppt", Element.class );
		if(child != null) m_NVIndAppt = new CNValue<IndAppt>(new IndAppt( child));
		else m_NVIndAppt = new CNValue<IndAppt>(null);
		return m_NVIndAppt.getValue(); 
	}
	
	public Integer getIssueType(){
		if(m_Element == null) return null;
		if(m_NVIssueType != null) return m_NVIssueType.getValue();
		// The cast relies on XmlHelper returning an Integer when asked for Integer.class.
		Integer  child = (Integer) XmlHelper.getChildValue(m_Element, "IssueType", Integer.class );
		m_NVIssueType = new CNValue<Integer>(child);
		return child; 
	}

	public ServiceTimeSlot getServiceTimeSlot(){
		if(m_Element == null) return null;
		if(m_NVServiceTimeSlot != null) return m_NVServiceTimeSlot.getValue();
		Element child = (Element)XmlHelper.getChildValue(m_Element, "ServiceTimeSlot", Element.class );
		if(child != null) m_NVServiceTimeSlot = new CNValue<ServiceTimeSlot>(new ServiceTimeSlot( child));
		else m_NVServiceTimeSlot = new CNValue<ServiceTimeSlot>(null);
		return m_NVServiceTimeSlot.getValue(); 
	}
	
	/**
	 * For a request built with setTicketNo(12), this returns 12 from the cache; for one built from
	 * an element, the first call converts the TicketNo child and later calls reuse that result.
	 */
	public Integer getTicketNo(){
		if(m_Element == null) return null;
		if(m_NVTicketNo != null) return m_NVTicketNo.getValue();
		Integer  child = (Integer) XmlHelper.getChildValue(m_Element, "TicketNo", Integer.class );
		m_NVTicketNo = new CNValue<Integer>(child);
		return child; 
	}

	public String getTicketStr(){
		if(m_Element == null) return null;
		if(m_NVTicketStr != null) return m_NVTicketStr.getValue();
		String  child = (String) XmlHelper.getChildValue(m_Element, "TicketStr", String.class );
		m_NVTicketStr = new CNValue<String>(child);
		return child; 
	}

	public WsAuthCredentials getWsAuth(){
		if(m_Element == null) return null;
		if(m_NVWsAuth != null) return m_NVWsAuth.getValue();
		Element child = (Element)XmlHelper.getChildValue(m_Element, "WsAuth", Element.class );
		// The credentials object is built over the found WsAuth child; a missing child is cached
		// as null.
		if(child != null) m_NVWsAuth = new CNValue<WsAuthCredentials>(new WsAuthCredentials( child));
		else m_NVWsAuth = new CNValue<WsAuthCredentials>(null);
		return m_NVWsAuth.getValue(); 
	}

}
