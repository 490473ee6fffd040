/*
 * Wraps the JDOM element of a user-photo response, giving typed access to an echoed request, a
 * Status integer, an ErrorList and Photo bytes. Each getter looks its child up through XmlHelper
 * once and caches the answer in a CNValue, even when that answer is null. Each setter stores the
 * wrapper and writes the value into the element. Switch elements only through setElement, since it
 * clears every cached child before the new tree is read.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.ErrorList;
import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsGetUserPhotoResp implements XmlEntity {

	static final String NODE_NAME = "WsGetUserPhotoResp";

	private Element m_Element = null;

	// child values, read lazily from m_Element and cached until the element changes
	private CNValue<CXmlWsGetUserPhotoReq> m_NVWsGetUserPhotoReq = null;
	private CNValue<Integer> m_NVStatus = null;
	private CNValue<ErrorList> m_NVErrorList = null;
	/**
	 * Turning the Photo child into bytes is left to XmlHelper.getChildValue; this class only
	 * caches and passes on the array it gets back.
	 */
	private CNValue<byte[]> m_NVPhoto = null;
	
	public CXmlWsGetUserPhotoResp()
	{
		setElement(new Element(NODE_NAME));
	}

	public Element getElement() {
		return m_Element;
	}

	public ErrorList getErrorList(){
		if(m_Element == null) return null;
		if(m_NVErrorList != null) return m_NVErrorList.getValue();
		Element child = (Element)XmlHelper.getChildValue(m_Element, "ErrorList", Element.class );
		if(child != null) m_NVErrorList = new CNValue<ErrorList>(new ErrorList( child));
		else m_NVErrorList = new CNValue<ErrorList>(null);
		return m_NVErrorList.getValue(); 
	}

	public byte[] getPhoto(){
		if(m_Element == null) return null;
		if(m_NVPhoto != null) return m_NVPhoto.getValue();
		byte[] child = (byte[])XmlHelper.getChildValue(m_Element, "Photo", byte[].class );
		// The result is cached even when it is null, so a missing Photo child is looked up only
		// once until the cache is reset.
		m_NVPhoto = new CNValue<byte[]>(child);
		return child; 
	}

	public Integer getStatus(){
		if(m_Element == null) return null;
		// After setStatus(5) the cache holds 5, so this returns 5 without reading the element;
		// after setStatus with a null wrapper, the Status child is read again.
		if(m_NVStatus != null) return m_NVStatus.getValue();
		Integer child = (Integer)XmlHelper.getChildValue(m_Element, "Status", Integer.class );
		m_NVStatus = new CNValue<Integer>(child);
		return child; 
	}

	public CXmlWsGetUserPhotoReq getWsGetUserPhotoReq(){
		if(m_Element == null) return null;
		if(m_NVWsGetUserPhotoReq != null) return m_NVWsGetUserPhotoReq.getValue();
		Element child = (Element)XmlHelper.getChildValue(m_Element, "WsGetUserPhotoReq", Element.class );
		// The request wrapper is built over the child element itself, so changes made through it
		// land in this response's tree.
		if(child != null) m_NVWsGetUserPhotoReq = new CNValue<CXmlWsGetUserPhotoReq>(new CXmlWsGetUserPhotoReq( child));
		else m_NVWsGetUserPhotoReq = new CNValue<CXmlWsGetUserPhotoReq>(null);
		return m_NVWsGetUserPhotoReq.getValue(); 
	}


	public static String getNodeName() {
		return NODE_NAME;
	}

	public void resetAllChildren()
	{
		m_NVWsGetUserPhotoReq = null;
		m_NVStatus = null;
		m_NVErrorList = null;
		m_NVPhoto = null;
	}

	public void setElement(Element _element) {
		resetAllChildren();
		m_Element = _element;
	}

	public void setErrorList(CNValue<ErrorList> _errorList) {
		m_NVErrorList = _errorList;
		if(m_NVErrorList == null) return;
		Element appElement = null;
		if(m_NVErrorList.getValue() != null) appElement = m_NVErrorList.getValue().getElement();   
		XmlHelper.setChildValue(m_Element, ErrorList.getTagName(), appElement);
	}

	public void setPhoto(CNValue<byte[]> _photo) {
		m_NVPhoto = _photo;
		if(m_NVPhoto == null) return;
		byte[] appElement = null;
		// Unlike the object setters, the raw array is handed to XmlHelper.setChildValue as it is,
		// null included.
		appElement = m_NVPhoto.getValue();   
		XmlHelper.setChildValue(m_Element, "Photo", appElement);
	}
	
	public void setPhoto(byte[] _photo){
		// A fresh wrapper is made on each call here, unlike setErrorList(ErrorList), which reuses
		// and overwrites the cached one.
		m_NVPhoto = new CNValue<byte[]>(_photo);
		this.setPhoto(m_NVPhoto);						
	}

	public void setStatus(CNValue<Integer> _status) {
		m_NVStatus = _status;
		if(m_NVStatus == null) return;
		Integer appElement;
		appElement = m_NVStatus.getValue();   
		XmlHelper.setChildValue(m_Element, "Status", appElement);
	}
	
	public void setStatus(Integer _status){
		m_NVStatus = new CNValue<Integer>(_status);
		this.setStatus(m_NVStatus);						
	}

	public void setWsGetUserPhotoReq(CNValue<CXmlWsGetUserPhotoReq> _wsGetUserPhotoReq) {
		m_NVWsGetUserPhotoReq = _wsGetUserPhotoReq;
		if(m_NVWsGetUserPhotoReq == null) return;
		Element appElement = null;
		if(m_NVWsGetUserPhotoReq.getValue() != null) appElement = m_NVWsGetUserPhotoReq.getValue().getElement();   
		XmlHelper.setChildValue(m_Element, CXmlWsGetUserPhotoReq.getNodeName(), appElement);
	}

	public void setErrorList(ErrorList _errorList){
		// Reusing the cached wrapper means a CNValue a caller passed to setErrorList earlier has
		// its value replaced too.
		if(m_NVErrorList == null) m_NVErrorList = new CNValue<ErrorList>();
		m_NVErrorList.setValue(_errorList);
		this.setErrorList(m_NVErrorList);				
	}
	
	public void setWsGetUserPhotoReq(CXmlWsGetUserPhotoReq _wsGetUserPhotoReq){
		if(m_NVWsGetUserPhotoReq == null) m_NVWsGetUserPhotoReq = new CNValue<CXmlWsGetUserPhotoReq>();
		m_NVWsGetUserPhotoReq.setValue(_wsGetUserPhotoReq);
		this.setWsGetUserPhotoReq(m_NVWsGetUserPhotoReq);				
	}

	public CXmlWsGetUserPhotoResp( Element element ) {
		// The given element is stored, not copied, so setters on this object edit the caller's
		// tree.
		setElement(element);
	}

}
