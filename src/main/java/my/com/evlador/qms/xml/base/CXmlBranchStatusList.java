package my.com.evlador.qms.xml.base;

import org.jdom.Element;

/**
 * Wraps a BranchStatusList element, the list of per-branch status entries. The callers only carry it through their requests and responses.
 */
public class CXmlBranchStatusList {
	static final String NODE_NAME = "BranchStatusList";

	private Element m_Element = null;

	public CXmlBranchStatusList( Element p_Element ) {
		m_Element = p_Element;
	}

	static public String getNodeName(){
		return NODE_NAME;
	}

	public Element getElement(){
		return m_Element;
	}
}
