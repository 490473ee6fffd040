/*
 * Holds one booking's state: its branch, ticket number and display strings, service details, issue
 * and estimated call times, wait count and status codes. Every member is a plain getter or setter,
 * with no checks, no defaults beyond Java's zeros and nulls, and no values derived from one
 * another.
 */
package my.com.evlador.qms.qmsapp.model;

import java.util.Calendar;

import app.xml.model.Question;

public class Booking {
    /**
     * Primitive fields read 0 until set, so an unset id, ticket number or count looks the same as
     * a real zero.
     */
    private long bookingId;
    private Branch branch;
    private int ticketNo;
    private String currServiceTicketStr;
    private String ticketStr;
    /**
     * serviceNo, service and serviceName are kept apart; setting one never updates the others.
     */
    private int serviceNo;
    private Calendar issuedTime;
    private Calendar estimatedCallTime;
    /**
     * ticketStatus and status are two independent int codes with no link between them.
     */
    private int ticketStatus;
    /**
     * Stored as a long like bookingId, while ticketNo and serviceNo are ints.
     */
    private long apptRowId;
    private Service service;
    private String serviceName;
    private int totalWaitingAhead;
    private int status;
    /**
     * Holds a Question object from the XML model package as given.
     */
    private Question reminderInfo;
    /**
     * issueSource and sequenceNo are plain ints with no range checked here.
     */
    private int issueSource;
    private int sequenceNo;

    public void setBranch(Branch branch) {
        this.branch = branch;
    }

    public void setBookingId(long bookingId) {
        this.bookingId = bookingId;
    }

    public void setTicketStr(String ticketStr) {
        this.ticketStr = ticketStr;
    }

    /**
     * Returns the stored Calendar itself, or null if none was set; changing it changes this
     * booking.
     */
    public Calendar getEstimatedCallTime() {
        return estimatedCallTime;
    }

    public void setTicketNo(int ticketNo) {
        this.ticketNo = ticketNo;
    }

    public Calendar getIssuedTime() {
        return issuedTime;
    }

    public void setTotalWaitingAhead(int totalWaitingAhead) {
        this.totalWaitingAhead = totalWaitingAhead;
    }

    public long getBookingId() {
        return bookingId;
    }

    public int getSequenceNo() {
        return sequenceNo;
    }

    public String getServiceName() {
        return serviceName;
    }

    public int getServiceNo() {
        return serviceNo;
    }

    public int getStatus() {
        return status;
    }

    public Service getService() {
        return service;
    }

    public int getTicketNo() {
        return ticketNo;
    }

    public int getTicketStatus() {
        return ticketStatus;
    }

    public String getTicketStr() {
        return ticketStr;
    }

    public int getTotalWaitingAhead() {
        return totalWaitingAhead;
    }

    /**
     * Stores the argument with no copy or check, so passing null clears the estimate.
     */
    public void setEstimatedCallTime(Calendar estimatedCallTime) {
        this.estimatedCallTime = estimatedCallTime;
    }

    public Branch getBranch() {
        return branch;
    }

    /**
     * Keeps the given Calendar itself; later changes to it show through getIssuedTime.
     */
    public void setIssuedTime(Calendar issuedTime) {
        this.issuedTime = issuedTime;
    }

    public String getCurrServiceTicketStr() {
        return currServiceTicketStr;
    }

    public int getIssueSource() {
        return issueSource;
    }

    public Question getReminderInfo() {
        return reminderInfo;
    }

    public long getApptRowId() {
        return apptRowId;
    }

    public void setSequenceNo(int sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public void setServiceNo(int serviceNo) {
        this.serviceNo = serviceNo;
    }

    public void setService(Service service) {
        this.service = service;
    }

    public void setReminderInfo(Question reminderInfo) {
        this.reminderInfo = reminderInfo;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setIssueSource(int issueSource) {
        this.issueSource = issueSource;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTicketStatus(int ticketStatus) {
        this.ticketStatus = ticketStatus;
    }

    public void setCurrServiceTicketStr(String currServiceTicketStr) {
        this.currServiceTicketStr = currServiceTicketStr;
    }

    public void setApptRowId(long apptRowId) {
        this.apptRowId = apptRowId;
    }
}
