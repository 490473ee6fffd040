package my.com.evlador.qms.xml.base;

import org.jdom.Element;

/**
 * Wraps a IndTransaction element, one counter transaction record. The callers only carry it through their requests and responses.
 */
public class CXmlIndTransaction {
	static final String NODE_NAME = "IndTransaction";

	private Element m_Element = null;

	public CXmlIndTransaction( Element p_Element ) {
		m_Element = p_Element;
	}

	static public String getNodeName(){
		return NODE_NAME;
	}

	public Element getElement(){
		return m_Element;
	}
}
