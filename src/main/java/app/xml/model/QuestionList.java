/*
 * Wraps a QuestionList element and gives read access to its Question children as Question
 * wrappers. getQuestions builds the wrappers once and returns a copy of the cached Vector on each
 * call. setElement discards the cache, so the next call rebuilds it from the new element.
 */
package app.xml.model;

import java.util.Vector;

import org.jdom.Element;

public class QuestionList implements XmlEntity {
private Element element=null;
private Vector<Question> questions=null;
public QuestionList() {setElement(new Element("QuestionList"));}

public Element getElement() {
	return element;
}
public Vector<Question> getQuestions() {
	if(element==null) return null;
	if(questions==null){
		questions=new Vector<Question>();
		Vector<Element> nodes=XmlHelper.getChildValues(element, Question.getTagName(), Element.class);
		for(Element x:nodes){
			questions.add(new Question(x));
		}
	}
	Vector<Question> rtn=null;
	synchronized(this){
		rtn=(Vector<Question>)questions.clone();
	}
return rtn;
}
public void clearQuestions(){
	questions=null;
}
public void setElement(Element node) {
	clearQuestions();
	element=node;
}

public QuestionList(Element e) {
	setElement(e);
}
}
