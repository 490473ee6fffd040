/*
 * Gives access to a Question XML element's IndQuestion and AnswerList children. Each is wrapped in
 * its own class on first read and cached in a CNValue. A missing child is cached as null, and
 * setElement clears both caches before switching elements.
 */
package app.xml.model;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class Question implements XmlEntity {

	private Element element = null;
	private CNValue<IndQuestion> indQuestion = null;
	private CNValue<AnswerList> answerList = null;

	public Question() {
		super();
		setElement(new Element("Question"));
	}

	public void setElement(Element element) {
		clearCache();
		this.element = element;
	}

	public IndQuestion getIndQuestion() {
		if (element == null) {
			return null;
		}
		// A wrapper holding null records a missing IndQuestion, so the element is searched only
		// once.
		if (indQuestion != null) {
			return indQuestion.getValue();
		}

		Element resultIndQuestionElement = XmlHelper.getChildValue(element,
				"IndQuestion", Element.class);
		// Only an existing child is wrapped. A question without IndQuestion returns null rather
		// than an empty IndQuestion.
		if (resultIndQuestionElement != null) {
			this.indQuestion = new CNValue<IndQuestion>(new IndQuestion(
					resultIndQuestionElement));
		} else {
			this.indQuestion = new CNValue<IndQuestion>(null);
		}
		return indQuestion.getValue();
	}

	public void clearCache() {
		this.indQuestion = null;
		this.answerList = null;
	}

	public AnswerList getAnswerList() {
		if (element == null) {
			return null;
		}
		if (answerList != null) {
			return answerList.getValue();
		}

		Element resultAnswerListElement = XmlHelper.getChildValue(element,
				"AnswerList", Element.class);
		// A missing AnswerList gives null, and that null is cached until clearCache or setElement.
		if (resultAnswerListElement != null) {
			this.answerList = new CNValue<AnswerList>(new AnswerList(
					resultAnswerListElement));
		} else {
			this.answerList = new CNValue<AnswerList>(null);
		}
		return answerList.getValue();
	}

	public Question(Element element) {
		super();
		setElement(element);
	}

	public static String getTagName() {
		return "Question";
	}

}
