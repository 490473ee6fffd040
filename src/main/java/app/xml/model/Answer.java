/*
 * Wraps an answer element that holds one nested IndAnswer child. Either constructor or setElement
 * resets the cached holder. Setting an IndAnswer passes its element to XmlHelper.setChildValue
 * under IndAnswer's tag.
 */
package app.xml.model;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class Answer implements XmlEntity {

	private Element element = null;

	private CNValue<IndAnswer> answer = null;

	public Answer() {
		setElement(new Element("Answer"));
	}

	public void setElement(Element element) {
		clearFields();
		this.element = element;
	}

	public Element getElement() {
		return element;
	}

	public Answer(Element element) {
		setElement(element);
	}

	public void clearFields() {
		this.answer = null;
	}

	public void setAnswer(CNValue<IndAnswer> answer) {
		this.answer = answer;
		if (this.answer == null) {
			return;
		}
		Element updateElement = this.answer.getValue() != null ? this.answer
				.getValue().getElement() : null;
		XmlHelper.setChildValue(this.element, IndAnswer.getTagName(),
				updateElement);

		return;
	}

	public static String getTagName() {

		return "Answer";
	}

	/**
	 * Reuses the existing holder when there is one, so a CNValue passed earlier to the other
	 * overload is changed in place as well.
	 */
	public void setAnswer(IndAnswer answer) {
		if (this.answer == null) {
			this.answer = new CNValue<IndAnswer>();
		}
		this.answer.setValue(answer);
		setAnswer(this.answer);
		return;
	}
}
