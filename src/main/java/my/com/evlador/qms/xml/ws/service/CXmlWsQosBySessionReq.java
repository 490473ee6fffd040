/*
 * Wraps a JDOM element for a QoS-by-session request and exposes its children as typed properties.
 * Each getter reads its child from the element on first use and caches the result in a CNValue
 * holder field. Each setter stores the holder and writes the value back into the element through
 * XmlHelper. A null holder field means "not yet read", while a holder containing null means the
 * child was looked up and found empty, so the getter does not search again. setElement clears
 * every cache before swapping the element, so cached values never outlive the element they came
 * from.
 */
package my.com.evlador.qms.xml.ws.service;

import app.xml.model.schema.ws.auth.types.WsAuthCredentials;
import app.xml.model.Cust;
import app.xml.model.CustSession;
import app.xml.model.IndBranch;
import app.xml.model.QuestionAnswerList;
import app.xml.model.XmlEntity;
import app.xml.model.XmlHelper;

import java.util.Calendar;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class CXmlWsQosBySessionReq implements XmlEntity {
	/**
	 * Root tag given to a freshly constructed request; the response wrapper also uses it, through
	 * getNodeName(), as the tag when writing a request as its child.
	 */
	static final String NODE_NAME = "WsQosBySessionReq"; ////$NON-NLS-1$

	/**
	 * Backing element that every getter reads from and every setter writes into; while it is null,
	 * every getter returns null before touching its cache.
	 */
	private Element m_Element = null;

	/**
	 * Cache for the WsAuth child; the same convention holds for every m_NV field below: null means
	 * not yet read, and a holder with a null value means read and absent, or explicitly set to
	 * null.
	 */
	private CNValue<WsAuthCredentials> m_NVWsAuth
		= null;

	private CNValue<Calendar> m_NVRatingTime
		= null;

	private CNValue<String> m_NVSessionId
		= null;

	private CNValue<QuestionAnswerList> m_NVQuestionAnswerList
		= null;

	private CNValue<Cust> m_NVCust
		= null;

	private CNValue<CustSession> m_NVCustSession
		= null;

	private CNValue<IndBranch> m_NVIndBranch
		= null;

	private CNValue<Boolean> m_NVIsRuntime
		= null;

	private CNValue<String> m_NVRandomId
		= null;

	private CNValue<Integer> m_NVTicketNo
		= null;			


	
	/**
	 * Looks up the Cust child on the first call and wraps it in a Cust; later calls return that
	 * same Cust instance from the cache until resetAllChildren or setElement clears it.
	 */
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
			// Caching the absence as well means a request without a Cust child is searched only
			// once.
			m_NVCust=new CNValue<Cust>(null);
		}
		return m_NVCust.getValue();
	}

	public CustSession getCustSession(){
		if (m_Element == null){
			return null;
		}
		if (m_NVCustSession != null){
			return m_NVCustSession.getValue();
		}

		Element oE=null;
		oE = XmlHelper.getChildValue(m_Element, "CustSession", Element.class);
		if (oE != null){
			m_NVCustSession=new CNValue<CustSession>(new CustSession(oE));
		}
		else{
			m_NVCustSession=new CNValue<CustSession>(null);
		}
		return m_NVCustSession.getValue();
	}

	public Element getElement(){
		return m_Element;
	}

	public IndBranch getIndBranch(){
		if (m_Element == null){
			return null;
		}
		if (m_NVIndBranch != null){
			return m_NVIndBranch.getValue();
		}

		Element oE=null;
		oE = XmlHelper.getChildValue(m_Element, "IndBranch", Element.class);
		if (oE != null){
			m_NVIndBranch=new CNValue<IndBranch>(new IndBranch(oE));
		}
		else{
			m_NVIndBranch=new CNValue<IndBranch>(null);
		}
		return m_NVIndBranch.getValue();
	}

	/**
	 * Simple-valued children are converted by XmlHelper straight to the requested type instead of
	 * being wrapped; the result, null included, is cached just like the element-valued ones.
	 */
	public Boolean getIsRuntime(){
		if (m_Element == null){
			return null;
		}
		if (m_NVIsRuntime != null){
			return m_NVIsRuntime.getValue();
		}

		Boolean oValue = XmlHelper.getChildValue(m_Element, "IsRuntime", Boolean.class);
		m_NVIsRuntime=new CNValue<Boolean>(oValue);
		return oValue;
	}

	public QuestionAnswerList getQuestionAnswerList(){
		if (m_Element == null){
			return null;
		}
		if (m_NVQuestionAnswerList != null){
			return m_NVQuestionAnswerList.getValue();
		}

		Element oE=null;
		oE = XmlHelper.getChildValue(m_Element, "QuestionAnswerList", Element.class);
		if (oE != null){
			m_NVQuestionAnswerList=new CNValue<QuestionAnswerList>(new QuestionAnswerList(oE));
		}
		else{
			m_NVQuestionAnswerList=new CNValue<QuestionAnswerList>(null);
		}
		return m_NVQuestionAnswerList.getValue();
	}

	public String getRandomId(){
		if (m_Element == null){
			return null;
		}
		if (m_NVRandomId != null){
			return m_NVRandomId.getValue();
		}

		String oValue = XmlHelper.getChildValue(m_Element, "RandomId", String.class);
		m_NVRandomId=new CNValue<String>(oValue);
		return oValue;
	}

	public Calendar getRatingTime(){
		if (m_Element == null){
			return null;
		}
		if (m_NVRatingTime != null){
			return m_NVRatingTime.getValue();
		}

		Calendar oValue = XmlHelper.getChildValue(m_Element, "RatingTime", Calendar.class);
		m_NVRatingTime=new CNValue<Calendar>(oValue);
		return oValue;
	}

	public String getSessionId(){
		if (m_Element == null){
			return null;
		}
		if (m_NVSessionId != null){
			return m_NVSessionId.getValue();
		}

		String oValue = XmlHelper.getChildValue(m_Element, "SessionId", String.class);
		m_NVSessionId=new CNValue<String>(oValue);
		return oValue;
	}

	/**
	 * Example: with no cache, a lookup that yields 7 stores 7 in m_NVTicketNo; a second call
	 * returns 7 from the holder without reading the element, even if the TicketNo child was edited
	 * directly in between.
	 */
	public Integer getTicketNo(){
		if (m_Element == null){
			return null;
		}
		if (m_NVTicketNo != null){
			return m_NVTicketNo.getValue();
		}

		Integer oValue = XmlHelper.getChildValue(m_Element, "TicketNo", Integer.class);
		m_NVTicketNo=new CNValue<Integer>(oValue);
		return oValue;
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

	/**
	 * Drops every cache so the next getter call re-reads from the element, which is needed after
	 * the element is changed other than through these setters; the element itself is left as it
	 * is.
	 */
	public void resetAllChildren(){
		m_NVWsAuth = null;
		m_NVRatingTime = null;
		m_NVSessionId = null;
		m_NVQuestionAnswerList = null;
		m_NVCust = null;
		m_NVCustSession = null;
		m_NVIndBranch = null;
		m_NVIsRuntime = null;
		m_NVRandomId = null;
		m_NVTicketNo = null;
		
	}


	/**
	 * Passing null only clears the cache and leaves the element unchanged, so the next getCust
	 * re-reads it. Otherwise the holder becomes the cache, and its Cust's element, or null when
	 * the holder is empty, is handed to XmlHelper under Cust's tag name.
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

	public void setCustSession(CNValue<CustSession> argv){
		m_NVCustSession=argv;
		if (m_NVCustSession == null){
			return;
		}



		Element pE = null;
		if(m_NVCustSession.getValue()!=null){
			pE = m_NVCustSession.getValue().getElement();
		}
		XmlHelper.setChildValue(m_Element, CustSession.getTagName(), pE);
	}

	/**
	 * Caches are cleared before the swap; otherwise getters would keep returning values read from
	 * the previous element.
	 */
	public void setElement(Element pObj){
		resetAllChildren();
		m_Element=pObj;
	}

	public void setIndBranch(CNValue<IndBranch> argv){
		m_NVIndBranch=argv;
		if (m_NVIndBranch == null){
			return;
		}



		Element pE = null;
		if(m_NVIndBranch.getValue()!=null){
			pE = m_NVIndBranch.getValue().getElement();
		}
		XmlHelper.setChildValue(m_Element, IndBranch.getTagName(), pE);
	}

	/**
	 * Same rule for simple values: a null holder clears the cache only; otherwise the held
	 * Boolean, possibly null, is written under the IsRuntime tag.
	 */
	public void setIsRuntime(CNValue<Boolean> argv){
		m_NVIsRuntime=argv;
		if (m_NVIsRuntime == null){
			return;
		}



		Boolean pVal = m_NVIsRuntime.getValue();
		XmlHelper.setChildValue(m_Element, "IsRuntime", pVal);
	}

	public void setQuestionAnswerList(CNValue<QuestionAnswerList> argv){
		m_NVQuestionAnswerList=argv;
		if (m_NVQuestionAnswerList == null){
			return;
		}



		Element pE = null;
		if(m_NVQuestionAnswerList.getValue()!=null){
			pE = m_NVQuestionAnswerList.getValue().getElement();
		}
		XmlHelper.setChildValue(m_Element, QuestionAnswerList.getTagName(), pE);
	}

	public void setRandomId(CNValue<String> argv){
		m_NVRandomId=argv;
		if (m_NVRandomId == null){
			return;
		}



		String pVal = m_NVRandomId.getValue();
		XmlHelper.setChildValue(m_Element, "RandomId", pVal);
	}

	public void setRatingTime(CNValue<Calendar> argv){
		m_NVRatingTime=argv;
		if (m_NVRatingTime == null){
			return;
		}



		Calendar pVal = m_NVRatingTime.getValue();
		XmlHelper.setChildValue(m_Element, "RatingTime", pVal);
	}

	public void setSessionId(CNValue<String> argv){
		m_NVSessionId=argv;
		if (m_NVSessionId == null){
			return;
		}



		String pVal = m_NVSessionId.getValue();
		XmlHelper.setChildValue(m_Element, "SessionId", pVal);
	}

	public void setTicketNo(CNValue<Integer> argv){
		m_NVTicketNo=argv;
		if (m_NVTicketNo == null){
			return;
		}



		Integer pVal = m_NVTicketNo.getValue();
		XmlHelper.setChildValue(m_Element, "TicketNo", pVal);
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
	 * Always builds a fresh holder, so a holder passed in earlier by a caller is not modified.
	 * Example: setIsRuntime(Boolean.TRUE) caches TRUE and writes it, and getIsRuntime then returns
	 * TRUE without reading the element.
	 */
	public void setIsRuntime(Boolean argv){
		m_NVIsRuntime=new CNValue<Boolean>(argv);
		setIsRuntime(m_NVIsRuntime);
	}

	public void setRandomId(String argv){
		m_NVRandomId=new CNValue<String>(argv);
		setRandomId(m_NVRandomId);
	}

	public void setRatingTime(Calendar argv){
		m_NVRatingTime=new CNValue<Calendar>(argv);
		setRatingTime(m_NVRatingTime);
	}

	public void setSessionId(String argv){
		m_NVSessionId=new CNValue<String>(argv);
		setSessionId(m_NVSessionId);
	}

	public void setTicketNo(Integer argv){
		m_NVTicketNo=new CNValue<Integer>(argv);
		setTicketNo(m_NVTicketNo);
	}



	/**
	 * Unlike the simple-valued setters, this reuses the existing holder and changes its value in
	 * place, so a CNValue a caller passed to setCust earlier also sees the new Cust. A null
	 * argument still goes through the holder path and hands a null element to XmlHelper.
	 */
	public void setCust(Cust argv){
		if (m_NVCust == null){
			m_NVCust=new CNValue<Cust>();
		}
		m_NVCust.setValue(argv);

		setCust(m_NVCust);
	}

	public void setCustSession(CustSession argv){
		if (m_NVCustSession == null){
			m_NVCustSession=new CNValue<CustSession>();
		}
		m_NVCustSession.setValue(argv);

		setCustSession(m_NVCustSession);
	}

	public void setIndBranch(IndBranch argv){
		if (m_NVIndBranch == null){
			m_NVIndBranch=new CNValue<IndBranch>();
		}
		m_NVIndBranch.setValue(argv);

		setIndBranch(m_NVIndBranch);
	}

	public void setQuestionAnswerList(QuestionAnswerList argv){
		if (m_NVQuestionAnswerList == null){
			m_NVQuestionAnswerList=new CNValue<QuestionAnswerList>();
		}
		m_NVQuestionAnswerList.setValue(argv);

		setQuestionAnswerList(m_NVQuestionAnswerList);
	}

	public void setWsAuth(WsAuthCredentials argv){
		if (m_NVWsAuth == null){
			m_NVWsAuth=new CNValue<WsAuthCredentials>();
		}
		m_NVWsAuth.setValue(argv);

		setWsAuth(m_NVWsAuth);
	}


	/**
	 * Starts from an empty element named NODE_NAME so the setters have an element to write into.
	 */
	public CXmlWsQosBySessionReq(){
		super();
		setElement(
			new Element(NODE_NAME));
	}

	/**
	 * Only stores the given element; no child is parsed until a getter asks for it.
	 */
	public CXmlWsQosBySessionReq(Element pElement){
		super();
		setElement(pElement);
	}




	public static String getNodeName(){
		return NODE_NAME;
	}

}
