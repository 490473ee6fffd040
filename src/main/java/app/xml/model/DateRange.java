/*
 * Writes StartDate and EndDate children into a DateRange XML element and keeps each date in a
 * CNValue wrapper. Only setters exist. clearDates, which setElement calls before switching
 * elements, drops both wrappers.
 */
package app.xml.model;

import java.util.Calendar;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class DateRange implements XmlEntity {

	private Element element = null;
	private CNValue<Calendar> startDate = null;
	private CNValue<Calendar> endDate = null;

	public DateRange() {
		super();
		setElement(new Element("DateRange"));
	}

	public static String getTagName() {
		return "DateRange";
	}

	public Element getElement() {
		return element;
	}

	/**
	 * Clears only the cached wrappers. The StartDate and EndDate children already written to the
	 * XML stay in place.
	 */
	public void clearDates() {
		this.startDate = null;
		this.endDate = null;
	}

	public void setElement(Element element) {
		clearDates();
		this.element = element;
	}

	public void setStartDateValue(CNValue<Calendar> startDateValue) {
		this.startDate = startDateValue;
		// A null wrapper clears the cached start date without writing to the element.
		if (this.startDate == null) {
			return;
		}
		Calendar startDateCalendar = this.startDate.getValue();
		// The Calendar is handed to setChildValue as is, and its conversion to XML text happens
		// there.
		XmlHelper.setChildValue(element, "StartDate", startDateCalendar);
	}

	public void setEndDateValue(CNValue<Calendar> endDateValue) {
		this.endDate = endDateValue;
		if (this.endDate == null) {
			return;
		}
		Calendar endDateCalendar = this.endDate.getValue();
		XmlHelper.setChildValue(element, "EndDate", endDateCalendar);
	}

	public DateRange(Element element) {
		super();
		setElement(element);
	}

	public void setStartDate(Calendar startDate) {
		// Each call makes a new wrapper, so a CNValue passed earlier to setStartDateValue is no
		// longer referenced.
		this.startDate = new CNValue<Calendar>(startDate);
		setStartDateValue(this.startDate);
	}

	public void setEndDate(Calendar endDate) {
		this.endDate = new CNValue<Calendar>(endDate);
		setEndDateValue(this.endDate);
	}

}
