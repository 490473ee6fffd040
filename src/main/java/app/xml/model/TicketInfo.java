/*
 * Gives typed access to a ticket element: its numbers, text labels, times, status, issue source
 * and nested user, service, counter, branch and customer entries. Each property is cached in a
 * CNValue holder. A null field means not yet read, while a holder with null means the child was
 * read and is absent. Getters fill the cache from the element on first use, setters replace the
 * cache and write into the element, and setElement resets all sixteen caches. Status and issue
 * source are read as integer codes and mapped through fromCode.
 */
package app.xml.model;

import java.util.Calendar;

import my.com.evlador.utils.CNValue;

import org.jdom.Element;

public class TicketInfo implements XmlEntity {

	/**
	 * Getters return null while this is null, regardless of any cached holders.
	 */
	private Element element = null;

	private CNValue<Integer> ticketNo = null;
	private CNValue<IndService> indService = null;
	private CNValue<IndUser> indUser = null;
	private CNValue<Counter> indCounter = null;
	private CNValue<Calendar> issuedTime = null;
	private CNValue<Calendar> calledTime = null;
	private CNValue<Cust> party = null;
	private CNValue<TicketStatus> ticketStatus = null;
	private CNValue<String> ticketStr = null;
	private CNValue<Calendar> estimatedCallTime = null;
	private CNValue<Integer> totalWaitingAhead = null;
	private CNValue<Integer> currServiceTicketNo = null;
	private CNValue<String> currServiceTicketStr = null;
	private CNValue<Branch> branch = null;
	private CNValue<Integer> ticketSeqNo = null;
	private CNValue<IssueSource> ticketType = null;

	public TicketInfo() {
		setElement(new Element("TicketInfo"));
	}

	public TicketInfo(Element element) {
		setElement(element);
	}

	/**
	 * Clearing before the swap keeps holders read from an earlier element from shadowing the new
	 * one.
	 */
	public void setElement(Element element) {
		clearFields();
		this.element = element;
	}

	/**
	 * Always creates a new holder, so a null argument still reaches setChildValue as a null
	 * TicketNo value rather than leaving the element unchanged.
	 */
	public void setTicketNo(Integer ticketNo) {
		this.ticketNo = new CNValue<Integer>(ticketNo);
		setTicketNo(this.ticketNo);
		return;
	}

	public String getCurrServiceTicketStr() {
		if (element == null) {
			return null;
		}
		
		if (currServiceTicketStr != null) {
			return currServiceTicketStr.getValue();
		}
		// Cached even when null, so a missing CurrServiceTicketStr child is looked up only once
		// per element.
		String value = XmlHelper.getChildValue(element, "CurrServiceTicketStr",
				String.class);
		this.currServiceTicketStr = new CNValue<String>(value);
		return value;
	}
	
	public Element getElement() {
		return element;
	}

	/**
	 * Only a null holder skips the write; a holder with a null Cust passes a null element to
	 * setChildValue under Cust's tag.
	 */
	public void setParty(CNValue<Cust> party) {
		this.party = party;
		if (this.party == null) {
			return;
		}
		Element updateElement = this.party.getValue() != null ? this.party
				.getValue().getElement() : null;
		XmlHelper.setChildValue(this.element, Cust.getTagName(), updateElement);

		return;
	}

	public Counter getIndCounter() {
		if (element == null) {
			return null;
		}
		
		if (indCounter != null) {
			return indCounter.getValue();
		}
		// The IndCounter child is looked up by this literal tag, while setIndCounter writes under
		// Counter.getElementName().
		Element indCounterNode = XmlHelper.getChildValue(element, "IndCounter",
				Element.class);
		// The lookup result goes straight into a new Counter, so the cached holder always holds a
		// Counter object.
		this.indCounter = new CNValue<Counter>(new Counter(indCounterNode));
		return this.indCounter.getValue();
	}

	public IndService getIndService() {
		if (element == null) {
			return null;
		}
		
		if (indService != null) {
			return indService.getValue();
		}
		Element indServiceNode = XmlHelper.getChildValue(element,
				"IndService", Element.class);
		// As with the counter, IndService is built from whatever the lookup returned.
		this.indService = new CNValue<IndService>(new IndService(indServiceNode));
		return this.indService.getValue();
	}

	/**
	 * A null holder only resets the cache; the IndService child already in the element stays.
	 */
	public void setIndService(CNValue<IndService> indService) {
		this.indService = indService;
		if (this.indService == null) {
			return;
		}
		// IndService and IndUser expose their element through getNode and their tag through
		// elementName, not getElement and getTagName.
		Element updateElement = this.indService.getValue() != null ? this.indService
				.getValue().getNode() : null;
		XmlHelper.setChildValue(this.element, IndService.elementName(), updateElement);

		return;
	}

	public void setIndUser(CNValue<IndUser> indUser) {
		this.indUser = indUser;
		if (this.indUser == null) {
			return;
		}
		Element updateElement = this.indUser.getValue() != null ? this.indUser
				.getValue().getNode() : null;
		XmlHelper.setChildValue(this.element, IndUser.elementName(), updateElement);

		return;
	}

	public Calendar getIssuedTime() {
		if (element == null) {
			return null;
		}
		
		if (issuedTime != null) {
			return issuedTime.getValue();
		}
		Calendar value = XmlHelper.getChildValue(element, "IssuedTime",
				Calendar.class);
		this.issuedTime = new CNValue<Calendar>(value);
		return value;
	}

	public Integer getTicketNo() {
		if (element == null) {
			return null;
		}
		
		if (ticketNo != null) {
			return ticketNo.getValue();
		}
		Integer value = XmlHelper.getChildValue(element, "TicketNo",
				Integer.class);
		this.ticketNo = new CNValue<Integer>(value);
		return value;
	}
	
	public Integer getTicketSeqNo() {
		if (element == null) {
			return null;
		}
		
		if (ticketSeqNo != null) {
			return ticketSeqNo.getValue();
		}
		Integer value = XmlHelper.getChildValue(element, "TicketSeqNo",
				Integer.class);
		this.ticketSeqNo = new CNValue<Integer>(value);
		return value;
	}
	

	/**
	 * The status is stored as an integer code; for example 2 maps to CALLED through
	 * TicketStatus.fromCode.
	 */
	public TicketStatus getTicketStatus() {
		if (element == null) {
			return null;
		}
		
		if (ticketStatus != null) {
			return ticketStatus.getValue();
		}
		Integer code = XmlHelper.getChildValue(element, "TicketStatus",
				Integer.class);
		
		// A missing child caches an empty holder. A present code with no matching status, such as
		// 9, also caches null because fromCode finds nothing.
		if (code != null) {
			this.ticketStatus = new CNValue<TicketStatus>(TicketStatus.fromCode(code));
		} else {
			this.ticketStatus = new CNValue<TicketStatus>(null);
		}
		return this.ticketStatus.getValue();
	}

	public String getTicketStr() {
		if (element == null) {
			return null;
		}
		
		if (ticketStr != null) {
			return ticketStr.getValue();
		}
		String value = XmlHelper.getChildValue(element, "TicketStr",
				String.class);
		this.ticketStr = new CNValue<String>(value);
		return value;
	}

	public Integer getTotalWaitingAhead() {
		if (element == null) {
			return null;
		}
		
		if (totalWaitingAhead != null) {
			return totalWaitingAhead.getValue();
		}
		// TotalWaitingAhead is read once per element; a later setTotalWaitingAhead replaces the
		// cached count.
		Integer value = XmlHelper.getChildValue(element, "TotalWaitingAhead",
				Integer.class);
		this.totalWaitingAhead = new CNValue<Integer>(value);
		return value;
	}

	/**
	 * Must list every holder field, since any field left out would survive setElement and report
	 * values from the old element.
	 */
	public void clearFields() {
		this.ticketNo = null;
		this.indService = null;
		this.indUser = null;
		this.indCounter = null;
		this.issuedTime = null;
		this.calledTime = null;
		this.party = null;
		this.ticketStatus = null;
		this.ticketStr = null;
		this.estimatedCallTime = null;
		this.totalWaitingAhead = null;
		this.currServiceTicketNo = null;
		this.currServiceTicketStr = null;
		this.branch = null;
		this.ticketSeqNo = null;
		this.ticketType = null;
	}

	public void setCurrServiceTicketStr(CNValue<String> currServiceTicketStr) {
		this.currServiceTicketStr = currServiceTicketStr;
		if (this.currServiceTicketStr == null) {
			return;
		}
		String updateValue = this.currServiceTicketStr.getValue();
		XmlHelper.setChildValue(this.element, "CurrServiceTicketStr", updateValue);

		return;
	}

	public Branch getBranch() {
		if (element == null) {
			return null;
		}
		
		if (branch != null) {
			return branch.getValue();
		}
		Element branchNode = XmlHelper.getChildValue(element, "Branch",
				Element.class);
		
		// Only a present Branch child is wrapped; absence caches an empty holder so getBranch
		// keeps returning null without searching again.
		if (branchNode != null) {
			this.branch = new CNValue<Branch>(new Branch(branchNode));
		} else {
			this.branch = new CNValue<Branch>(null);
		}
		return this.branch.getValue();
	}
	
	public Calendar getCalledTime() {
		if (element == null) {
			return null;
		}
		
		if (calledTime != null) {
			return calledTime.getValue();
		}
		Calendar value = XmlHelper.getChildValue(element, "CalledTime",
				Calendar.class);
		this.calledTime = new CNValue<Calendar>(value);
		return value;
	}
	

	public void setCurrServiceTicketNo(CNValue<Integer> currServiceTicketNo) {
		this.currServiceTicketNo = currServiceTicketNo;
		if (this.currServiceTicketNo == null) {
			return;
		}
		Integer updateValue = this.currServiceTicketNo.getValue();
		XmlHelper.setChildValue(this.element, "CurrServiceTicketNo", updateValue);

		return;
	}

	public void setTotalWaitingAhead(Integer totalWaitingAhead) {
		this.totalWaitingAhead = new CNValue<Integer>(totalWaitingAhead);
		setTotalWaitingAhead(this.totalWaitingAhead);
		return;
	}

	public Calendar getEstimatedCallTime() {
		if (element == null) {
			return null;
		}
		
		if (estimatedCallTime != null) {
			return estimatedCallTime.getValue();
		}
		Calendar value = XmlHelper.getChildValue(element, "EstimatedCallTime",
				Calendar.class);
		this.estimatedCallTime = new CNValue<Calendar>(value);
		return value;
	}

	public IndUser getIndUser() {
		if (element == null) {
			return null;
		}
		
		if (indUser != null) {
			return indUser.getValue();
		}
		Element indUserNode = XmlHelper.getChildValue(element,
				"IndUser", Element.class);
		// IndUser is built from the looked-up node without a presence check, as in getIndCounter.
		this.indUser = new CNValue<IndUser>(new IndUser(indUserNode));
		return this.indUser.getValue();
	}


	public IssueSource getTicketType() {
		if (element == null) {
			return null;
		}
		
		if (ticketType != null) {
			return ticketType.getValue();
		}
		// The child tag comes from IssueSource.elementName(), and its integer content is mapped by
		// IssueSource.fromCode; a missing child caches null.
		Integer code = XmlHelper.getChildValue(element,
				IssueSource.elementName(),
				Integer.class);
		
		if (code != null) {
			this.ticketType = new CNValue<IssueSource>(
					IssueSource.fromCode(code));
		} else {
			this.ticketType = new CNValue<IssueSource>(null);
		}
		return this.ticketType.getValue();
	}
	
	
	/**
	 * The issued, called and estimated times follow the same pattern: the holder becomes the cache
	 * and its Calendar is written under a fixed child name.
	 */
	public void setIssuedTime(CNValue<Calendar> issuedTime) {
		this.issuedTime = issuedTime;
		if (this.issuedTime == null) {
			return;
		}
		Calendar updateValue = this.issuedTime.getValue();
		XmlHelper.setChildValue(this.element, "IssuedTime", updateValue);

		return;
	}
	
	
	/**
	 * After this, getTicketNo returns the holder's value directly; passing null clears the cache
	 * so the next get rereads the element.
	 */
	public void setTicketNo(CNValue<Integer> ticketNo) {
		this.ticketNo = ticketNo;
		if (this.ticketNo == null) {
			return;
		}
		Integer updateValue = this.ticketNo.getValue();
		XmlHelper.setChildValue(this.element, "TicketNo", updateValue);

		return;
	}
	
	public void setTicketSeqNo(CNValue<Integer> ticketSeqNo) {
		this.ticketSeqNo = ticketSeqNo;
		if (this.ticketSeqNo == null) {
			return;
		}
		Integer updateValue = this.ticketSeqNo.getValue();
		XmlHelper.setChildValue(this.element, "TicketSeqNo", updateValue);

		return;
	}
	
	
	
	public void setTotalWaitingAhead(CNValue<Integer> totalWaitingAhead) {
		this.totalWaitingAhead = totalWaitingAhead;
		if (this.totalWaitingAhead == null) {
			return;
		}
		Integer updateValue = this.totalWaitingAhead.getValue();
		XmlHelper.setChildValue(this.element, "TotalWaitingAhead", updateValue);

		return;
	}

	public void setCurrServiceTicketNo(Integer currServiceTicketNo) {
		this.currServiceTicketNo = new CNValue<Integer>(currServiceTicketNo);
		setCurrServiceTicketNo(this.currServiceTicketNo);
		return;
	}

	public void setEstimatedCallTime(CNValue<Calendar> estimatedCallTime) {
		this.estimatedCallTime = estimatedCallTime;
		if (this.estimatedCallTime == null) {
			return;
		}
		Calendar updateValue = this.estimatedCallTime.getValue();
		XmlHelper.setChildValue(this.element, "EstimatedCallTime", updateValue);

		return;
	}

	/**
	 * Stores the holder as the cache, so getCalledTime afterwards returns this value, null
	 * included, without reading the XML.
	 */
	public void setCalledTime(CNValue<Calendar> updateCalledTime) {
		this.calledTime = updateCalledTime;
		if (this.calledTime == null) {
			return;
		}
		Calendar updateValue = this.calledTime.getValue();
		XmlHelper.setChildValue(this.element, "CalledTime", updateValue);

		return;
	}
	
	public void setTicketStr(CNValue<String> ticketStr) {
		this.ticketStr = ticketStr;
		if (this.ticketStr == null) {
			return;
		}
		String updateValue = this.ticketStr.getValue();
		XmlHelper.setChildValue(this.element, "TicketStr", updateValue);

		return;
	}

	public void setBranch(CNValue<Branch> branch) {
		this.branch = branch;
		if (this.branch == null) {
			return;
		}
		// A holder holding null still writes, passing a null element under Branch.getTagName().
		Element updateElement = this.branch.getValue() != null ? this.branch
				.getValue().getElement() : null;
		XmlHelper.setChildValue(this.element, Branch.getTagName(),
				updateElement);

		return;
	}

	public void setIssuedTime(Calendar issuedTime) {
		this.issuedTime = new CNValue<Calendar>(issuedTime);
		setIssuedTime(this.issuedTime);
		return;
	}

	public void setTicketStr(String ticketStr) {
		this.ticketStr = new CNValue<String>(ticketStr);
		setTicketStr(this.ticketStr);
		return;
	}


	/**
	 * TicketSeqNo is separate from TicketNo and has its own child tag and cache.
	 */
	public void setTicketSeqNo(Integer ticketSeqNo) {
		this.ticketSeqNo = new CNValue<Integer>(ticketSeqNo);
		setTicketSeqNo(this.ticketSeqNo);
		return;
	}
	
	public void setEstimatedCallTime(Calendar estimatedCallTime) {
		this.estimatedCallTime = new CNValue<Calendar>(estimatedCallTime);
		setEstimatedCallTime(this.estimatedCallTime);
		return;
	}
	

	/**
	 * Reuses the current holder when present, so a CNValue the caller passed to setBranch(CNValue)
	 * earlier is updated in place and keeps matching this object.
	 */
	public void setBranch(Branch branch) {
		if (this.branch == null) {
			this.branch = new CNValue<Branch>();
		}
		this.branch.setValue(branch);
		setBranch(this.branch);
		return;
	}

	public void setCurrServiceTicketStr(String currServiceTicketStr) {
		this.currServiceTicketStr = new CNValue<String>(currServiceTicketStr);
		setCurrServiceTicketStr(this.currServiceTicketStr);
		return;
	}

	/**
	 * Same holder reuse as setBranch: the caller's earlier CNValue for the service is mutated.
	 */
	public void setIndService(IndService indService) {
		if (this.indService == null) {
			this.indService = new CNValue<IndService>();
		}
		this.indService.setValue(indService);
		setIndService(this.indService);
		return;
	}

	public void setIndUser(IndUser indUser) {
		if (this.indUser == null) {
			this.indUser = new CNValue<IndUser>();
		}
		this.indUser.setValue(indUser);
		setIndUser(this.indUser);
		return;
	}

	/**
	 * Hands off to the CNValue overload below, which writes under Counter.getElementName().
	 */
	public void setIndCounter(Counter indCounter) {
		if (this.indCounter == null) {
			this.indCounter = new CNValue<Counter>();
		}
		this.indCounter.setValue(indCounter);
		setIndCounter(this.indCounter);
		return;
	}

	/**
	 * The Calendar setters wrap their argument in a new holder on each call, so they never mutate
	 * a caller's CNValue.
	 */
	public void setCalledTime(Calendar calledTime) {
		this.calledTime = new CNValue<Calendar>(calledTime);
		setCalledTime(this.calledTime);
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
	 * The write uses getElement on the counter, unlike the getNode call made for service and user.
	 */
	public void setIndCounter(CNValue<Counter> indCounter) {
		this.indCounter = indCounter;
		if (this.indCounter == null) {
			return;
		}
		Element updateElement = this.indCounter.getValue() != null ? this.indCounter
				.getValue().getElement() : null;
		XmlHelper.setChildValue(this.element, Counter.getElementName(), updateElement);

		return;
	}

	/**
	 * Matches the tag of the element built by the no-argument constructor; TicketInfoList uses it
	 * to find its children.
	 */
	public static String tagName() {
		return "TicketInfo";
	}
}
