/*
 * Reads ErrorCode and Reason from an Error XML element, caching each in a CNValue after its first
 * read. Inside this package the simple name Error refers to this class, not java.lang.Error.
 */
package app.xml.model;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class Error implements XmlEntity {

	private Element element = null;
	private CNValue<Integer> errorCode = null;
	private CNValue<String> reason = null;

	public static String getTagName() {
		return "Error";
	}

	public Error() {
		super();
		setElement(new Element(getTagName()));
	}

	public Element getElement() {
		return element;
	}

	public Integer getErrorCode() {
		if (element == null) {
			return null;
		}
		// The cached wrapper may hold null when the child was missing. The element is then not
		// searched again.
		if (errorCode != null) {
			return errorCode.getValue();
		}

		// The text is converted to an Integer by XmlHelper, and a missing child gives null.
		Integer resultErrorCode = XmlHelper.getChildValue(element, "ErrorCode",
				Integer.class);
		this.errorCode = new CNValue<Integer>(resultErrorCode);
		return resultErrorCode;
	}

	public String getReason() {
		if (element == null) {
			return null;
		}
		if (reason != null) {
			return reason.getValue();
		}

		String resultReason = XmlHelper.getChildValue(element, "Reason",
				String.class);
		this.reason = new CNValue<String>(resultReason);
		return resultReason;
	}

	public void clearCache() {
		this.errorCode = null;
		this.reason = null;
	}

	public void setElement(Element element) {
		clearCache();
		this.element = element;
	}

	public Error(Element element) {
		super();
		setElement(element);
	}

}
