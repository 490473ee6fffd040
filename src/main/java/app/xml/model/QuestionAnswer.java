/*
 * Holds a QuestionAnswer element with one IndQuestion child and one Answer child. The object
 * setters put the value into the held CNValue, creating the holder only when it is missing. The
 * holder setters then write the value's node, or null when the value is null, under the child's
 * tag name.
 */
package app.xml.model;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class QuestionAnswer implements XmlEntity {
private Element element=null;
private CNValue<IndQuestion> question=null;
private CNValue<Answer> answer=null;
public QuestionAnswer() {setElement(new Element(QuestionAnswer.getTagName()));}

public Element getElement() {
	return element;
}

public void clearValues() {
	question=null;
	answer=null;
}

public void setElement(Element node) {
	clearValues();
	element=node;
}

public void setQuestion(CNValue<IndQuestion> question) {
	this.question=question;
	if(this.question==null) return;
	// IndQuestion exposes its XML through getNode while Answer uses getElement, so each setter
	// calls a different accessor.
	Element x=(this.question.getValue()==null) ? null : this.question.getValue().getNode();
	XmlHelper.setChildValue(element, IndQuestion.elementName(), x);
}
public void setAnswer(CNValue<Answer> answer) {
	this.answer=answer;
	if(this.answer==null) return;
	Element x=(this.answer.getValue()==null) ? null : this.answer.getValue().getElement();
	XmlHelper.setChildValue(element, Answer.getTagName(), x);
}
public QuestionAnswer(Element e) {
	setElement(e);
}
public void setAnswer(Answer value) {
	if(answer==null) answer=new CNValue<>();
	answer.setValue(value);
	setAnswer(answer);
}
public void setQuestion(IndQuestion value) {
	if(question==null) question=new CNValue<>();
	question.setValue(value);
	setQuestion(question);
}
public static String getTagName() {
	return "QuestionAnswer";
}
}
