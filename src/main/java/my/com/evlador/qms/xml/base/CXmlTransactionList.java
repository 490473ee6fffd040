package my.com.evlador.qms.xml.base;

import org.jdom.Element;

/**
 * Wraps a TransactionList element, a counter's list of transaction records. The callers only carry it through their requests and responses.
 */
public class CXmlTransactionList {
	static final String NODE_NAME = "TransactionList";

	private Element m_Element = null;

	public CXmlTransactionList( Element p_Element ) {
		m_Element = p_Element;
	}

	static public String getNodeName(){
		return NODE_NAME;
	}

	public Element getElement(){
		return m_Element;
	}
}
