/*
 * Presents an XML element as a list of ApptTotalFreeSlotByDay objects, one for each matching child
 * element. getSlots builds the list on its first call and caches it until setElement or clearSlots
 * resets it. Callers always get a copy of that cached list.
 */
package app.xml.model;

import java.util.List;
import java.util.Vector;

import org.jdom.Element;

public class ApptTotalFreeSlotByDayList implements XmlEntity {

	private Element element = null;
	/**
	 * Cached wrappers for the current element. Null means the list has not yet been built for this
	 * element.
	 */
	private Vector<ApptTotalFreeSlotByDay> slots = null;

	public ApptTotalFreeSlotByDayList() {
		super();
		setElement(new Element(getTagName()));
	}

	public static String getTagName() {
		return "ApptTotalFreeSlotByDayList";
	}

	public Element getElement() {
		return element;
	}

	public Vector<ApptTotalFreeSlotByDay> getSlots() {
		if (element == null) {
			return null;
		}
		if (slots == null) {
			slots = new Vector<ApptTotalFreeSlotByDay>();
			List<Element> slotElements = XmlHelper.getChildValues(element,
					ApptTotalFreeSlotByDay.elementName(), Element.class);
			for (Element slotElement : slotElements) {
				ApptTotalFreeSlotByDay slot = new ApptTotalFreeSlotByDay(
						slotElement);
				slots.add(slot);
			}
		}
		// Returning a clone keeps callers from changing the cache. With three slots cached, a
		// caller that removes one from its copy still gets three on the next call. The slot
		// objects themselves are shared.
		synchronized (this) {
			@SuppressWarnings("unchecked")
			Vector<ApptTotalFreeSlotByDay> result = (Vector<ApptTotalFreeSlotByDay>) slots
					.clone();
			return result;
		}
	}

	public void clearSlots() {
		this.slots = null;
	}

	public void setElement(Element element) {
		clearSlots();
		this.element = element;
	}

	public ApptTotalFreeSlotByDayList(Element element) {
		super();
		setElement(element);
	}

}
