/*
 * Turns the TicketInfo children of an XML element into a list of TicketInfo wrappers. The list is
 * built once per element and returned as a copy on each call, and setElement or clearTicketInfos
 * forces a rebuild on the next request.
 */
package app.xml.model;

import java.util.Vector;

import org.jdom.Element;

public class TicketInfoList implements XmlEntity {

	private Element element = null;

	private Vector<TicketInfo> ticketInfos = null;

	public TicketInfoList() {
		setElement(new Element("TicketInfoList"));
	}

	public void setElement(Element element) {
		clearTicketInfos();
		this.element = element;
	}

	public void clearTicketInfos() {
		this.ticketInfos = null;
	}

	public Element getElement() {
		return element;
	}

	public TicketInfoList(Element element) {
		setElement(element);
	}

	public Vector<TicketInfo> getTicketInfos() {
		if (element == null) {
			return null;
		}
		if (ticketInfos == null) {

			ticketInfos = new Vector<TicketInfo>();
			for (Element e : XmlHelper.getChildValues(element,
					TicketInfo.tagName(), Element.class)) {
				TicketInfo p = new TicketInfo(e);
				ticketInfos.add(p);
			}
		}

		// The clone is shallow, so callers can change the returned list freely but share the
		// TicketInfo objects with the cache.
		final Vector<TicketInfo> cup;
		synchronized (this) {
			cup = (Vector<TicketInfo>) ticketInfos.clone();
		}
		return cup;
	}

	public static String tagName() {
		return "TicketInfoList";
	}
}
