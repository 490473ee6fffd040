/*
 * Presents the Answer children of an XML element as a list, building Answer wrappers on first
 * request and handing out copies afterwards.
 */
package app.xml.model;

import java.util.Vector;

import org.jdom.Element;

public class AnswerList implements XmlEntity {

	private Element element = null;

	private Vector<Answer> answers = null;

	public AnswerList() {
		setElement(new Element("AnswerList"));
	}

	public void setElement(Element element) {
		clearAnswers();
		this.element = element;
	}

	public void clearAnswers() {
		this.answers = null;
	}

	public AnswerList(Element element) {
		setElement(element);
	}

	public Vector<Answer> getAnswers() {
		if (element == null) {
			return null;
		}
		if (answers == null) {

			answers = new Vector<Answer>();
			for (Element e : XmlHelper.getChildValues(element,
					Answer.getTagName(), Element.class)) {
				Answer p = new Answer(e);
				answers.add(p);
			}
		}

		// Vector.clone is shallow: callers may add or drop entries without touching the cache, but
		// the Answer objects inside are shared.
		final Vector<Answer> cup;
		synchronized (this) {
			cup = (Vector<Answer>) answers.clone();
		}
		return cup;
	}
}
