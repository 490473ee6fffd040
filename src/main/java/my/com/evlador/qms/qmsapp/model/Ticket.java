package my.com.evlador.qms.qmsapp.model;

import java.util.Calendar;

/**
 * Plain holder with no checks. Numbers start at 0 and references at null until set.
 */
public class Ticket {
    private long ticketId;
    private Branch status;
    private String displayName;
    private String counterLabel;
    private int position;
    private int estimatedWait;
    private String serviceName;
    private int queueLength;
    private int maxCount;
    private String branchCode;
    private Calendar appointmentTime;
    private String ticketNumber;
    private int priority;

    public void setEstimatedWait(int estimatedWait) {
        this.estimatedWait = estimatedWait;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setTicketId(long ticketId) {
        this.ticketId = ticketId;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setQueueLength(int queueLength) {
        this.queueLength = queueLength;
    }

    public void setStatus(Branch status) {
        this.status = status;
    }

    public int getPriority() {
        return priority;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getEstimatedWait() {
        return estimatedWait;
    }

    public void setCounterLabel(String counterLabel) {
        this.counterLabel = counterLabel;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public Branch getStatus() {
        return status;
    }

    public String getCounterLabel() {
        return counterLabel;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public Calendar getAppointmentTime() {
        return appointmentTime;
    }

    public String getServiceName() {
        return serviceName;
    }

    public long getTicketId() {
        return ticketId;
    }

    public int getQueueLength() {
        return queueLength;
    }

    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public void setAppointmentTime(Calendar time) {
        this.appointmentTime = time;
    }

    /**
     * Copies year, month and day from refTime, keeping the time of day. When no time is set,
     * refTime itself is stored, so later merges change that caller's object. A null refTime throws
     * in the else branch.
     */
    public void mergeDate(Calendar refTime) {
        if (appointmentTime == null) {
            appointmentTime = refTime;
        } else {
            appointmentTime.set(Calendar.YEAR, refTime.get(Calendar.YEAR));
            appointmentTime.set(Calendar.MONTH, refTime.get(Calendar.MONTH));
            appointmentTime.set(Calendar.DATE, refTime.get(Calendar.DATE));
        }
    }

    /**
     * Copies the 12-hour HOUR together with AM_PM, e.g. 3:15:20 PM is HOUR 3, MINUTE 15, SECOND
     * 20, AM_PM PM. HOUR alone cannot tell morning from afternoon. MILLISECOND keeps its old
     * value. A null time is replaced by refTime itself.
     */
    public void mergeTime(Calendar refTime) {
        if (appointmentTime == null) {
            appointmentTime = refTime;
        } else {
            appointmentTime.set(Calendar.HOUR, refTime.get(Calendar.HOUR));
            appointmentTime.set(Calendar.MINUTE, refTime.get(Calendar.MINUTE));
            appointmentTime.set(Calendar.SECOND, refTime.get(Calendar.SECOND));
            appointmentTime.set(Calendar.AM_PM, refTime.get(Calendar.AM_PM));
        }
    }

    /**
     * The branch is the value getStatus holds.
     */
    public void setBranch(Branch branch) {
        setStatus(branch);
    }
}
