/*
 * Wraps the JDOM element of a customer registration request that carries credentials and a
 * customer. Getters read each child on first use and cache it in a CNValue holder, where a holder
 * containing null records that the lookup found nothing. Setters cache the given holder and write
 * its value into the element through XmlHelper. setElement clears both caches before switching
 * elements.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.schema.ws.auth.types.WsAuthCredentials;
import app.xml.model.Cust;
import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsRegisterCustReq implements XmlEntity {
	static final String NODE_NAME = "WsRegisterCustReq"; ////$NON-NLS-1$

	private Element m_Element = null;

	/**
	 * Unlike the caches in the other wrappers, these two fields have package access, so code in
	 * the same package can replace or clear them without the element being updated.
	 */
	CNValue<WsAuthCredentials> m_NVWsAuth
		= null;

	CNValue<Cust> m_NVCust
		= null;			


	
	public Cust getCust(){
		if (m_Element == null){
			return null;
		}
		if (m_NVCust != null){
			return m_NVCust.getValue();
		}

		Element oE=null;
		oE = XmlHelper.getChildValue(m_Element, "Cust", Element.class);
		if (oE != null){
			m_NVCust=new CNValue<Cust>(new Cust(oE));
		}
		else{
			m_NVCust=new CNValue<Cust>(null);
		}
		return m_NVCust.getValue();
	}

	public Element getElement(){
		return m_Element;
	}

	public WsAuthCredentials getWsAuth(){
		if (m_Element == null){
			return null;
		}
		if (m_NVWsAuth != null){
			return m_NVWsAuth.getValue();
		}

		Element oE=null;
		oE = XmlHelper.getChildValue(m_Element, "WsAuth", Element.class);
		if (oE != null){
			m_NVWsAuth=new CNValue<WsAuthCredentials>(new WsAuthCredentials(oE));
		}
		else{
			m_NVWsAuth=new CNValue<WsAuthCredentials>(null);
		}
		return m_NVWsAuth.getValue();
	}

	public void resetAllChildren(){
		m_NVWsAuth = null;
		m_NVCust = null;
		
	}


	/**
	 * A null holder only clears the cache; the Cust child stays in the element and is re-read by
	 * the next getCust.
	 */
	public void setCust(CNValue<Cust> argv){
		m_NVCust=argv;
		if (m_NVCust == null){
			return;
		}



		Element pE = null;
		if(m_NVCust.getValue()!=null){
			pE = m_NVCust.getValue().getElement();
		}
		XmlHelper.setChildValue(m_Element, Cust.getTagName(), pE);
	}

	public void setElement(Element pObj){
		resetAllChildren();
		m_Element=pObj;
	}

	public void setWsAuth(CNValue<WsAuthCredentials> argv){
		m_NVWsAuth=argv;
		if (m_NVWsAuth == null){
			return;
		}



		Element pE = null;
		if(m_NVWsAuth.getValue()!=null){
			pE = m_NVWsAuth.getValue().getElement();
		}
		XmlHelper.setChildValue(m_Element, WsAuthCredentials.getTagName(), pE);
	}



	/**
	 * Reuses the existing holder and sets its value in place, so a CNValue given earlier to
	 * setCust(CNValue) changes as well.
	 */
	public void setCust(Cust argv){
		if (m_NVCust == null){
			m_NVCust=new CNValue<Cust>();
		}
		m_NVCust.setValue(argv);

		setCust(m_NVCust);
	}


	public CXmlWsRegisterCustReq(){
		super();
		setElement(
			new Element(NODE_NAME));
	}

	public CXmlWsRegisterCustReq(Element pElement){
		super();
		setElement(pElement);
	}


	public void setWsAuth(WsAuthCredentials argv){
		if (m_NVWsAuth == null){
			m_NVWsAuth=new CNValue<WsAuthCredentials>();
		}
		m_NVWsAuth.setValue(argv);

		setWsAuth(m_NVWsAuth);
	}

	public static String getNodeName(){
		return NODE_NAME;
	}

}
