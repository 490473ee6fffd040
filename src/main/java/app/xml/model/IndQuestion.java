/*
 * Read-only view of an IndQuestion element exposing its QuestionName child, parsed once and cached
 * until setNode or clearCache; a null element gives null.
 */
package app.xml.model;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class IndQuestion implements XmlEntity { 

  private Element node = null;

  private CNValue<String> questionName = null;  

  public Element getNode() {
    return node;
  }

  public String getQuestionName() {
    if (this.node == null) { return null; }
    
    if (this.questionName != null) {
      return (String) this.questionName.getValue();
    } else {
      String value = XmlHelper.getChildValue(node, "QuestionName", String.class);
      // Caching even a null result means a missing QuestionName is looked up only once per
      // element.
      this.questionName = new CNValue(value);
      return value;
    }
  }

  public static String elementName() { return "IndQuestion"; }
  
  public IndQuestion() {
    this.setNode(new Element(IndQuestion.elementName()));
  }

  public void clearCache() {
    this.questionName = null;
  }

  public void setNode(Element inNode) {

    this.clearCache();

    this.node = inNode;
    
    
  }

  public IndQuestion(Element inNode) {
    this.setNode(inNode);
  }
}
