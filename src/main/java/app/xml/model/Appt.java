/*
 * Exposes an appointment element as typed properties, each read lazily from a child tag and cached
 * in a CNValue holder. A null field means the child has not been read yet. A holder holding null
 * means the child was read and is missing, so the lookup is not repeated. Setters store the holder
 * and write the value back into the element, after which getters return the stored value without
 * reparsing. setElement discards every cache so values come from the new element.
 */
package app.xml.model;

import java.util.Calendar;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class Appt implements XmlEntity {

	/**
	 * Every getter returns null while this is null, whatever the cached holders contain.
	 */
	private Element element = null;

	private CNValue<IndAppt> indAppt = null;
	private CNValue<Calendar> apptDate = null;
	private CNValue<ApptSlot> apptSlot = null;
	private CNValue<Service> service = null;
	private CNValue<Cust> party = null;
	private CNValue<Integer> apptStatus = null;
	private CNValue<String> updateTimeStamp = null;
	private CNValue<Calendar> apptTime = null;
	private CNValue<IndBranch> indBranch = null;

	public Appt() {
		setElement(new Element("Appt"));
	}

	public Appt(Element element) {
		setElement(element);
	}

	/**
	 * Clearing matters because holders cached from a previous element would otherwise shadow the
	 * new element's children.
	 */
	public void setElement(Element element) {
		clearFields();
		this.element = element;
	}

	public ApptSlot getApptSlot() {
		
		if (element == null) {
			return null;
		}
		
		if (apptSlot != null) {
			return apptSlot.getValue();
		}
		// A missing ApptSlot child is cached as an empty holder, so repeated calls stay null
		// without searching again.
		Element apptSlotNode = XmlHelper.getChildValue(element, "ApptSlot",
				Element.class);
		if (apptSlotNode != null) {
			this.apptSlot = new CNValue<ApptSlot>(new ApptSlot(apptSlotNode));
		} else {
			this.apptSlot = new CNValue<ApptSlot>(null);
		}
		return this.apptSlot.getValue();
	}

	public void setParty(CNValue<Cust> party) {
		this.party = party;
		// Passing null only resets the cached holder; the element keeps whatever child it already
		// has.
		if (this.party == null) {
			return;
		}
		// A holder whose value is null still calls setChildValue, passing null as the element for
		// Cust's tag.
		Element updateElement = this.party.getValue() != null ? this.party
				.getValue().getElement() : null;
		XmlHelper.setChildValue(this.element, Cust.getTagName(), updateElement);

		return;
	}

	public void setIndAppt(CNValue<IndAppt> indAppt) {
		this.indAppt = indAppt;
		if (this.indAppt == null) {
			return;
		}
		Element updateElement = this.indAppt.getValue() != null ? this.indAppt
				.getValue().getElement() : null;
		XmlHelper.setChildValue(this.element, IndAppt.getTagName(),
				updateElement);

		return;
	}

	public Element getElement() {
		return element;
	}

	public IndAppt getIndAppt() {

		if (element == null) {
			return null;
		}
		
		if (indAppt != null) {
			return indAppt.getValue();
		}

		Element indApptNode = XmlHelper.getChildValue(element, "IndAppt",
				Element.class);

		if (indApptNode != null) {
			this.indAppt = new CNValue<IndAppt>(new IndAppt(indApptNode));
		} else {
			this.indAppt = new CNValue<IndAppt>(null);
		}
		return this.indAppt.getValue();
	}


	public IndBranch getIndBranch() {

		if (element == null) {
			return null;
		}
		
		if (indBranch != null) {
			return indBranch.getValue();
		}

		Element indBranchNode = XmlHelper.getChildValue(element, "IndBranch",
				Element.class);

		if (indBranchNode != null) {
			this.indBranch = new CNValue<IndBranch>(new IndBranch(indBranchNode));
		} else {
			this.indBranch = new CNValue<IndBranch>(null);
		}
		return this.indBranch.getValue();
	}
	
	
	public Service getService() {

		if (element == null) {
			return null;
		}
		
		if (service != null) {
			return service.getValue();
		}

		Element serviceNode = XmlHelper.getChildValue(element, "Service",
				Element.class);

		if (serviceNode != null) {
			this.service = new CNValue<Service>(new Service(serviceNode));
		} else {
			this.service = new CNValue<Service>(null);
		}
		return this.service.getValue();
	}
	

	public String getUpdateTimeStamp() {
		if (element == null) {
			return null;
		}
		
		if (updateTimeStamp != null) {
			return updateTimeStamp.getValue();
		}
		// UpdateTimeStamp is kept as raw text; no parsing happens here.
		String value = XmlHelper.getChildValue(element, "UpdateTimeStamp",
				String.class);
		this.updateTimeStamp = new CNValue<String>(value);
		return value;
	}

	/**
	 * Resets every cached holder to null so each getter rereads from the element on its next call.
	 */
	public void clearFields() {
		this.indAppt = null;
		this.apptDate = null;
		this.apptSlot = null;
		this.service = null;
		this.party = null;
		this.apptStatus = null;
		this.updateTimeStamp = null;
		this.apptTime = null;
		this.indBranch = null;
	}

	public void setService(CNValue<Service> service) {
		this.service = service;
		if (this.service == null) {
			return;
		}
		Element updateElement = this.service.getValue() != null ? this.service
				.getValue().getElement() : null;
		XmlHelper.setChildValue(this.element, Service.getTagName(),
				updateElement);

		return;
	}

	/**
	 * Reuses the existing holder when there is one, so a CNValue handed earlier to
	 * setIndAppt(CNValue) is changed in place too.
	 */
	public void setIndAppt(IndAppt indAppt) {
		if (this.indAppt == null) {
			this.indAppt = new CNValue<IndAppt>();
		}
		this.indAppt.setValue(indAppt);
		setIndAppt(this.indAppt);
		return;
	}

	public Integer getApptStatus() {

		if (element == null) {
			return null;
		}
		
		if (apptStatus != null) {
			return apptStatus.getValue();
		}
		// Converting the child text to Integer is left to XmlHelper; the result is cached even
		// when it is null.
		Integer value = XmlHelper.getChildValue(element, "ApptStatus",
				Integer.class);
		this.apptStatus = new CNValue<Integer>(value);
		return value;
	}

	public Calendar getApptTime() {
		if (element == null) {
			return null;
		}
		
		if (apptTime != null) {
			return apptTime.getValue();
		}
		Calendar value = XmlHelper.getChildValue(element, "ApptTime",
				Calendar.class);
		this.apptTime = new CNValue<Calendar>(value);
		return value;
	}

	/**
	 * ApptDate and ApptTime are read as separate Calendar children; nothing here combines them.
	 */
	public Calendar getApptDate() {
		if (element == null) {
			return null;
		}
		
		if (apptDate != null) {
			return apptDate.getValue();
		}
		Calendar value = XmlHelper.getChildValue(element, "ApptDate",
				Calendar.class);
		this.apptDate = new CNValue<Calendar>(value);
		return value;
	}

	public void setApptSlot(CNValue<ApptSlot> apptSlot) {
		this.apptSlot = apptSlot;
		if (this.apptSlot == null) {
			return;
		}
		// ApptSlot exposes its element through getNode and its tag through elementName, unlike the
		// other nested types here.
		Element updateElement = this.apptSlot.getValue() != null ? this.apptSlot
				.getValue().getNode() : null;
		XmlHelper.setChildValue(this.element, ApptSlot.elementName(),
				updateElement);

		return;
	}

	public void setApptDate(CNValue<Calendar> updateApptDate) {
		this.apptDate = updateApptDate;
		if (this.apptDate == null) {
			return;
		}
		Calendar updateValue = this.apptDate.getValue();
		XmlHelper.setChildValue(this.element, "ApptDate", updateValue);

		return;
	}

	/**
	 * Unlike the object setters, this always creates a fresh holder, so no caller's earlier
	 * CNValue is modified.
	 */
	public void setApptDate(Calendar apptDate) {
		this.apptDate = new CNValue<Calendar>(apptDate);
		setApptDate(this.apptDate);
		return;
	}

	public void setApptSlot(ApptSlot apptSlot) {
		if (this.apptSlot == null) {
			this.apptSlot = new CNValue<ApptSlot>();
		}
		this.apptSlot.setValue(apptSlot);
		setApptSlot(this.apptSlot);
		return;
	}

	public void setService(Service service) {
		if (this.service == null) {
			this.service = new CNValue<Service>();
		}
		this.service.setValue(service);
		setService(this.service);
		return;
	}

	public void setParty(Cust party) {
		if (this.party == null) {
			this.party = new CNValue<Cust>();
		}
		this.party.setValue(party);
		setParty(this.party);
		return;
	}

	/**
	 * Returns the same tag that the no-argument constructor gives its new element.
	 */
	public static String tagName() {
		return "Appt";
	}
}
