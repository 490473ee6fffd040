/*
 * Converts between JDOM elements, XML text and typed child values for the model classes.
 * getChildValue and getChildValues read a child's text and pass it to convertValue, while
 * setChildValue and addChildElement turn values into text with valueToString. Calendars travel as
 * yyyy-MM-dd, HH:mm:ss or yyyy-MM-ddTHH:mm:ss text: the format methods write these shapes and
 * parseCalendar reads them back with fixed-position parsers. Most failures are logged through
 * CAppLogger and reported as null or false rather than thrown.
 */
package app.xml.model;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;

import my.com.evlador.utils.CAppLogger;
import my.com.evlador.utils.CBase64;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class XmlHelper {
	/**
	 * Field widths of the text forms: 10 is yyyy-MM-dd, 8 is HH:mm:ss and 19 is the two joined by
	 * T.
	 */
	private static final int yearLength = 4;
	private static final int monthLength = 2;
	private static final int dateLength = 10;
	private static final int hourLength = 2;
	private static final int minuteLength = 2;
	private static final int timeLength = 8;
	private static final int dateTimeLength = 19;

	/**
	 * Serialises with the default XMLOutputter settings; returns null for a null element or a
	 * logged failure.
	 */
	public static String toXmlString(Element rootElement) {
		if (rootElement == null) {
			return null;
		}
		try {
			XMLOutputter xout = new XMLOutputter();
			String xmlString = xout.outputString(rootElement);
			return xmlString;
		}
		catch (Exception exception) {
			CAppLogger.error(exception.getMessage());
		}
		return null;
	}

	/**
	 * Returns the root element of the parsed text, or null for null, empty or unparseable input,
	 * the last case being logged.
	 */
	public static Element parseElement(String elementString) {
		try {
			if (elementString == null || "".equals(elementString)) {
				return null;
			}
			SAXBuilder sb = new SAXBuilder();
			// do not resolve external entities or DTDs
			sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			sb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document doc = sb.build(new StringReader(elementString));
			Element rootElement = doc.getRootElement();
			return rootElement;
		}
		catch (Exception exception) {
			CAppLogger.error(exception.getMessage());
		}
		return null;
	}

	/**
	 * Looks only at the first child with that name and returns null if parent or child is missing;
	 * asking for Element or a supertype such as Object gives the child itself, otherwise its text
	 * goes through convertValue.
	 */
	public static <T> T getChildValue(Element parentElem, String childName, Class<T> type) {
		if (parentElem == null) {
			return null;
		}
		Element elem = parentElem.getChild(childName);
		if (elem == null) {
			return null;
		}
		if (type.isAssignableFrom(Element.class)) {
			return (T) elem;
		}
		String valueString = elem.getValue();
		T value = convertValue(valueString, type);
		return value;
	}

	/**
	 * Replaces rather than appends: a null value removes the existing child, an Element value
	 * removes the old child and is detached from its former parent and appended keeping its own
	 * name, and any other value overwrites the text of the existing child or of a new one named
	 * childName.
	 */
	public static <T> void setChildValue(Element parentElem, String childName, T value) {
		if (parentElem == null) {
			return;
		}
		Element elem = parentElem.getChild(childName);
		if (value == null) {
			if (elem != null) {
				parentElem.removeContent(elem);
			}
			return;
		}
		else if (value.getClass().isAssignableFrom(Element.class)) {
			if (elem != null) {
				parentElem.removeContent(elem);
			}
			elem = (Element) value;
			elem.detach();
			parentElem.addContent(elem);
			return;
		}
		String valueString = valueToString(value);
		if (elem == null) {
			elem = new Element(childName);
			parentElem.addContent(elem);
		}
		elem.setText(valueString);
	}

	/**
	 * Unlike setChildValue this always appends, so repeated calls build a list; it returns the
	 * added element, or null when parent or value is null.
	 */
	public static <T> Element addChildElement(Element parentElem, String childName, T childValue) {
		if (parentElem == null) {
			return null;
		}
		if (childValue == null) {
			return null;
		}
		if (childValue.getClass().isAssignableFrom(Element.class)) {
			Element childElem = (Element) childValue;
			childElem.detach();
			parentElem.addContent(childElem);
			return childElem;
		}
		String valueString = valueToString(childValue);
		Element childElem = new Element(childName);
		parentElem.addContent(childElem);
		childElem.setText(valueString);
		return childElem;
	}

	/**
	 * Null and Element values give an empty string. A Calendar is written as date-time, date or
	 * time depending on which of YEAR and HOUR_OF_DAY are set, so one built by parseCalendar keeps
	 * its shape; byte arrays go through CBase64.encode and anything else uses toString.
	 */
	public static <T> String valueToString(T v) {
		String ret = "";
		if (v == null) {
			return ret;
		}
		Class<?> vClass = v.getClass();
		if (vClass.isAssignableFrom(Element.class)) {
			return ret;
		}
		else if (Calendar.class.isAssignableFrom(vClass)) {
			Calendar c = (Calendar)v;
			if (c.isSet(Calendar.YEAR) && c.isSet(Calendar.HOUR_OF_DAY)) {
				ret = XmlHelper.formatDateTime(c);
			}
			else if (c.isSet(Calendar.YEAR)) {
				ret = XmlHelper.formatDate(c);
			}
			else if (c.isSet(Calendar.HOUR_OF_DAY)) {
				ret = XmlHelper.formatTime(c);
			}
			else {
				CAppLogger.error("Invalid date value");
			}
		}
		else if (Boolean.class.isAssignableFrom(vClass)) {
			ret = (((Boolean)v).booleanValue()) ? "true" : "false";
		}
		else if (byte[].class.isAssignableFrom(vClass)) {
			ret = CBase64.encode((byte[])v);
		}
		else {
			ret = v.toString();
		}
		return ret;
	}

	/**
	 * Converts every child with that name in document order; the result is empty, not null, when
	 * there are none, and text that fails to convert adds a null entry.
	 */
	public static <T> Vector<T> getChildValues(Element parentElem, String childName, Class<T> type) {
		if (parentElem == null) {
			return null;
		}
		Vector<T> valueVector = new Vector<T>();
		@SuppressWarnings("unchecked")
		List<Element> childrenList = parentElem.getChildren(childName);
		for (Element elem : childrenList) {
			if (type.isAssignableFrom(Element.class)) {
				valueVector.add((T) elem);
				continue;
			}
			String valueString = elem.getValue();
			T value = convertValue(valueString, type);
			valueVector.add(value);
		}
		return valueVector;
	}

	public static String formatDateTime(Calendar v) {
		if (v == null) {
			return ("");
		}
		// Both parts use the JVM default time zone, not the calendar's own, and the T separator
		// gives the 19-character form that parseDateTime accepts.
		String dateString = (new SimpleDateFormat("yyyy-MM-dd")).format(v.getTime()) + "T";
		String timeString = (new SimpleDateFormat("HH:mm:ss")).format(v.getTime());
		return (dateString + timeString);
	}

	/**
	 * Branches are tried in order with type.isAssignableFrom, so a broad type such as Number or
	 * Object is parsed as an Integer. Numeric text that fails to parse gives null. Only byte[]
	 * falls past the first try block into CBase64.decode; any other unlisted type is logged and
	 * gives null.
	 */
	public static <T> T convertValue(String valueString, Class<T> type) {
		try {
			if (type.isAssignableFrom(Integer.class)) {
				int i = Integer.parseInt(valueString);
				return ((T) new Integer(i));
			}
			else if (type.isAssignableFrom(Long.class)) {
				long l = Long.parseLong(valueString);
				return ((T) new Long(l));
			}
			else if (type.isAssignableFrom(Float.class)) {
				float f = Float.parseFloat(valueString);
				return ((T) new Float(f));
			}
			else if (type.isAssignableFrom(Double.class)) {
				double d = Double.parseDouble(valueString);
				return ((T) new Double(d));
			}
			else if (type.isAssignableFrom(String.class)) {
				return ((T) valueString);
			}
			else if (type.isAssignableFrom(Boolean.class)) {
				// Any text other than true, in any letter case, reads as false.
				boolean b = (valueString.compareToIgnoreCase("true") == 0) ? true : false;
				return ((T) new Boolean(b));
			}
			else if (type.isAssignableFrom(Calendar.class)) {
				Calendar c = XmlHelper.parseCalendar(valueString);
				return ((T) c);
			}
			else if (!type.isAssignableFrom(byte[].class)) {
				CAppLogger.error("Unsupported data type.");
				return null;
			}
		}
		catch (NumberFormatException nfe) {
			return null;
		}
		try {
			byte[] bytes = CBase64.decode(valueString);
			return ((T) bytes);
		}
		catch (Exception exception) {
			CAppLogger.error(exception.getMessage());
		}
		return null;
	}

	/**
	 * Starts from a cleared calendar so only parsed fields count as set, which valueToString
	 * relies on. Date, time and date-time are tried in that order; each parser rejects text whose
	 * length or separators do not fit, so a date-time value fails the first two and is filled by
	 * parseDateTime.
	 */
	public static Calendar parseCalendar(String valueString) {
		if (valueString == null) {
			return null;
		}
		Calendar calendar = new GregorianCalendar();
		calendar.clear();
		if (parseDate(valueString, calendar)) {
			return calendar;
		}
		if (parseTime(valueString, calendar)) {
			return calendar;
		}
		if (parseDateTime(valueString, calendar)) {
			return calendar;
		}
		return null;
	}

	/**
	 * Checks the dashes at positions 4 and 7 and parses the numbers around them; fields are set
	 * only after all three parse, so a failure leaves the calendar untouched.
	 */
	private static boolean parseDate(String dateString, Calendar calendar) {
		dateString = trimToLength(dateString, dateLength);
		if (dateString == null) {
			return false;
		}
		int index = 0;
		int temp = index + yearLength;
		if (dateString.charAt(temp) != '-') {
			return false;
		}
		String yearString = dateString.substring(index, temp);
		int year;
		try {
			year = Integer.parseInt(yearString);
		}
		catch (NumberFormatException nfe) {
			return false;
		}
		index = temp + 1;
		temp = index + monthLength;
		if (dateString.charAt(temp) != '-') {
			return false;
		}
		String monthString = dateString.substring(index, temp);
		int month;
		try {
			month = Integer.parseInt(monthString);
		}
		catch (NumberFormatException nfe) {
			return false;
		}
		index = temp + 1;
		String dayString = dateString.substring(index);
		int day;
		try {
			day = Integer.parseInt(dayString);
		}
		catch (NumberFormatException nfe) {
			return false;
		}
		calendar.set(Calendar.YEAR, year);
		// Calendar months start at zero, so month text 01 is stored as 0.
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		return true;
	}

	// Cuts the value to the given length when followed by a zone designator ('Z', '-' or '+');
	// returns null if it is too short or followed by anything else.
	private static String trimToLength(String v, int length) {
		if (v.length() < length) {
			return null;
		}
		else if (v.length() > length) {
			char c = v.charAt(length);
			if (c == 'Z' || c == '-' || c == '+') {
				v = v.substring(0, length);
			}
			else {
				return null;
			}
		}
		return v;
	}

	/**
	 * Same layout as parseDate with colons at positions 2 and 5; for example 10:30:00Z is cut to
	 * 10:30:00 and sets hour 10, minute 30, second 0.
	 */
	private static boolean parseTime(String timeString, Calendar calendar) {
		timeString = trimToLength(timeString, timeLength);
		if (timeString == null) {
			return false;
		}
		int index = 0;
		int temp = index + hourLength;
		if (timeString.charAt(temp) != ':') {
			return false;
		}
		String hourString = timeString.substring(index, temp);
		int hour;
		try {
			hour = Integer.parseInt(hourString);
		}
		catch (NumberFormatException nfe) {
			return false;
		}
		index = temp + 1;
		temp = index + minuteLength;
		if (timeString.charAt(temp) != ':') {
			return false;
		}
		String minuteString = timeString.substring(index, temp);
		int minute;
		try {
			minute = Integer.parseInt(minuteString);
		}
		catch (NumberFormatException nfe) {
			return false;
		}
		index = temp + 1;
		String secondString = timeString.substring(index);
		int second;
		try {
			second = Integer.parseInt(secondString);
		}
		catch (NumberFormatException nfe) {
			return false;
		}
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		return true;
	}

	/**
	 * Needs T at position 10 and hands the two sides to parseDate and parseTime; a trailing zone
	 * designator is cut off by trimToLength, so any offset is ignored.
	 */
	private static boolean parseDateTime(String dateTimeString, Calendar calendar) {
		dateTimeString = trimToLength(dateTimeString, dateTimeLength);
		if (dateTimeString == null) {
			return false;
		}
		int index = 0;
		int temp = index + dateLength;
		if (dateTimeString.charAt(temp) != 'T') {
			return false;
		}
		String dateString = dateTimeString.substring(index, temp);
		if (!parseDate(dateString, calendar)) {
			return false;
		}
		index = temp + 1;
		String timeString = dateTimeString.substring(index);
		if (!parseTime(timeString, calendar)) {
			return false;
		}
		return true;
	}

	/**
	 * Uses the JVM default time zone, the same zone as the GregorianCalendar built by
	 * parseCalendar, and gives an empty string for null.
	 */
	public static String formatDate(Calendar v) {
		if (v == null) {
			return ("");
		}
		return (new SimpleDateFormat("yyyy-MM-dd")).format(v.getTime());
	}

	public static String formatTime(Calendar calendar) {
		if (calendar == null) {
			return ("");
		}
		return (new SimpleDateFormat("HH:mm:ss")).format(calendar.getTime());
	}

}
