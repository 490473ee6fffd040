/*
 * Nine string fields, each stored exactly as given with no parsing, trimming or defaults.
 * Numeric-looking values such as the ticket and service numbers stay as text, and every field
 * starts as null.
 */
package my.com.evlador.qms.qmsapp.model;

/**
 * Plain holder of a ticket-history row. NotificationUtil fills it from a called ticket.
 */
public class Profile {
    private String branchCode;
    /**
     * The display string of the ticket is kept apart from ticketNo, and nothing here keeps the two
     * consistent.
     */
    private String ticketStr;
    private String ticketNo;
    private String serviceNo;
    private String serviceName;
    private String counterNo;
    /**
     * The issue time is kept as text in whatever format the caller passes. Nothing in this class
     * parses or compares it.
     */
    private String issuedTime;
    private String staffId;
    private String branchName;

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public void setTicketStr(String ticketStr) {
        this.ticketStr = ticketStr;
    }

    public String getTicketStr() {
        return ticketStr;
    }

    public void setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
    }

    public String getTicketNo() {
        return ticketNo;
    }

    public void setServiceNo(String serviceNo) {
        this.serviceNo = serviceNo;
    }

    public String getServiceNo() {
        return serviceNo;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setCounterNo(String counterNo) {
        this.counterNo = counterNo;
    }

    public void setIssuedTime(String issuedTime) {
        this.issuedTime = issuedTime;
    }

    public String getIssuedTime() {
        return issuedTime;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getBranchName() {
        return branchName;
    }
}
