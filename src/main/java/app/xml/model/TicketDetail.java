/*
 * Read-only view of a TicketDetail element giving its TicketInfo and QuestionList children as
 * model objects. Each child is wrapped on first request and cached in a CNValue, with a holder of
 * null standing for a missing child; setNode and clearCache drop both, so the next call reads the
 * current element.
 */
package app.xml.model;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class TicketDetail implements XmlEntity { 

  private Element node = null;

  private CNValue<QuestionList> questionList = null;
  private CNValue<TicketInfo> ticketInfo = null;

  public TicketDetail(Element inNode) {
    this.setNode(inNode);
  }

  public void setNode(Element inNode) {

    this.clearCache();

    this.node = inNode;
    
  }

  public TicketInfo getTicketInfo() {
    if (this.node == null) { return null; }
    
    if (this.ticketInfo != null) {
      return (TicketInfo) this.ticketInfo.getValue();
    } else {
      // The child is found by the literal name "TicketInfo", so a change to that tag must be made
      // here as well.
      Element childNode = XmlHelper.getChildValue(node, "TicketInfo", Element.class);
      if (childNode != null) {
        this.ticketInfo = new CNValue<TicketInfo>(new TicketInfo(childNode));
      } else {
        this.ticketInfo = new CNValue<TicketInfo>(null);
      }
      return this.ticketInfo.getValue();
    }
  }

  public void clearCache() {
    this.ticketInfo = null;
    this.questionList = null;
  }

  public QuestionList getQuestionList() {
    if (this.node == null) { return null; }
    
    if (this.questionList != null) {
      return (QuestionList) this.questionList.getValue();
    } else {
      Element childNode = XmlHelper.getChildValue(node, "QuestionList", Element.class);
      if (childNode != null) {
        this.questionList = new CNValue<QuestionList>(new QuestionList(childNode));
      } else {
        this.questionList = new CNValue<QuestionList>(null);
      }
      return this.questionList.getValue();
    }
  }

}
