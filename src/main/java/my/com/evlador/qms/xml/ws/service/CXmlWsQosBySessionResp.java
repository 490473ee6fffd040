/*
 * Wraps the JDOM element of a QoS-by-session response, exposing a status code, an error list and a
 * nested request as typed properties. It uses the same lazy-cache scheme as the request wrapper:
 * getters read a child once and cache it in a CNValue holder, setters cache the holder and write
 * through XmlHelper, and setElement clears all caches before switching elements. The nested
 * request is itself a CXmlWsQosBySessionReq built over the child element, so its own fields are
 * read lazily in turn.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.ErrorList;
import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsQosBySessionResp implements XmlEntity {
	static final String NODE_NAME = "WsQosBySessionResp"; ////$NON-NLS-1$

	private Element m_Element = null;

	private CNValue<CXmlWsQosBySessionReq> m_NVWsQosBySessionReq
		= null;

	private CNValue<Integer> m_NVStatus
		= null;

	private CNValue<ErrorList> m_NVErrorList
		= null;			


	
	public Element getElement(){
		return m_Element;
	}

	public ErrorList getErrorList(){
		if (m_Element == null){
			return null;
		}
		if (m_NVErrorList != null){
			return m_NVErrorList.getValue();
		}

		Element oE=null;
		oE = XmlHelper.getChildValue(m_Element, "ErrorList", Element.class);
		if (oE != null){
			m_NVErrorList=new CNValue<ErrorList>(new ErrorList(oE));
		}
		else{
			m_NVErrorList=new CNValue<ErrorList>(null);
		}
		return m_NVErrorList.getValue();
	}

	public Integer getStatus(){
		if (m_Element == null){
			return null;
		}
		if (m_NVStatus != null){
			return m_NVStatus.getValue();
		}

		Integer oValue = XmlHelper.getChildValue(m_Element, "Status", Integer.class);
		m_NVStatus=new CNValue<Integer>(oValue);
		return oValue;
	}

	/**
	 * Reads the child under the same tag the request class uses as its root and builds the wrapper
	 * once; repeat calls return that same wrapper until resetAllChildren or setElement clears the
	 * cache.
	 */
	public CXmlWsQosBySessionReq getWsQosBySessionReq(){
		if (m_Element == null){
			return null;
		}
		if (m_NVWsQosBySessionReq != null){
			return m_NVWsQosBySessionReq.getValue();
		}

		Element oE=null;
		oE = XmlHelper.getChildValue(m_Element, "WsQosBySessionReq", Element.class);
		if (oE != null){
			m_NVWsQosBySessionReq=new CNValue<CXmlWsQosBySessionReq>(new CXmlWsQosBySessionReq(oE));
		}
		else{
			m_NVWsQosBySessionReq=new CNValue<CXmlWsQosBySessionReq>(null);
		}
		return m_NVWsQosBySessionReq.getValue();
	}

	public void resetAllChildren(){
		m_NVWsQosBySessionReq = null;
		m_NVStatus = null;
		m_NVErrorList = null;
		
	}


	public void setElement(Element pObj){
		resetAllChildren();
		m_Element=pObj;
	}

	public void setErrorList(CNValue<ErrorList> argv){
		m_NVErrorList=argv;
		if (m_NVErrorList == null){
			return;
		}



		Element pE = null;
		if(m_NVErrorList.getValue()!=null){
			pE = m_NVErrorList.getValue().getElement();
		}
		XmlHelper.setChildValue(m_Element, ErrorList.getTagName(), pE);
	}

	public void setStatus(CNValue<Integer> argv){
		m_NVStatus=argv;
		if (m_NVStatus == null){
			return;
		}



		Integer pVal = m_NVStatus.getValue();
		XmlHelper.setChildValue(m_Element, "Status", pVal);
	}

	/**
	 * The tag comes from CXmlWsQosBySessionReq.getNodeName(), which matches the name the getter
	 * looks up. A null holder clears only the cache and leaves the element unchanged.
	 */
	public void setWsQosBySessionReq(CNValue<CXmlWsQosBySessionReq> argv){
		m_NVWsQosBySessionReq=argv;
		if (m_NVWsQosBySessionReq == null){
			return;
		}



		Element pE = null;
		if(m_NVWsQosBySessionReq.getValue()!=null){
			pE = m_NVWsQosBySessionReq.getValue().getElement();
		}
		XmlHelper.setChildValue(m_Element, CXmlWsQosBySessionReq.getNodeName(), pE);
	}

	/**
	 * Builds a new holder on each call, whereas setErrorList(ErrorList) and
	 * setWsQosBySessionReq(CXmlWsQosBySessionReq) update the existing holder in place.
	 */
	public void setStatus(Integer argv){
		m_NVStatus=new CNValue<Integer>(argv);
		setStatus(m_NVStatus);
	}



	public void setErrorList(ErrorList argv){
		if (m_NVErrorList == null){
			m_NVErrorList=new CNValue<ErrorList>();
		}
		m_NVErrorList.setValue(argv);

		setErrorList(m_NVErrorList);
	}


	public CXmlWsQosBySessionResp(){
		super();
		setElement(
			new Element(NODE_NAME));
	}

	public CXmlWsQosBySessionResp(Element pElement){
		super();
		setElement(pElement);
	}


	public void setWsQosBySessionReq(CXmlWsQosBySessionReq argv){
		if (m_NVWsQosBySessionReq == null){
			m_NVWsQosBySessionReq=new CNValue<CXmlWsQosBySessionReq>();
		}
		m_NVWsQosBySessionReq.setValue(argv);

		setWsQosBySessionReq(m_NVWsQosBySessionReq);
	}

	public static String getNodeName(){
		return NODE_NAME;
	}

}
