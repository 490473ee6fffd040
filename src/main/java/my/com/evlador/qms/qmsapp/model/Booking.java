package my.com.evlador.qms.qmsapp.model;

import java.util.Calendar;

import app.xml.model.Question;

/**
 * Plain holder with no validation. Numbers start at 0 and references at null until set.
 */
public class Booking {
    private long bookingId;
    private Branch result;
    private int branchId;
    private String bookingCode;
    private String customerName;
    private int slotCount;
    private Calendar startTime;
    private Calendar endTime;
    /**
     * Stored apart from startTime and endTime; nothing keeps the three consistent.
     */
    private int duration;
    /**
     * Taken as given; no unit is applied here.
     */
    private long createdAt;
    private Service service;
    private String counterName;
    private int guestCount;
    private int queuePosition;
    private Question reminderInfo;
    private int sequenceNumber;
    private int maxTickets;

    public void setResult(Branch result) {
        this.result = result;
    }

    public void setBookingId(long bookingId) {
        this.bookingId = bookingId;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public Calendar getEndTime() {
        return endTime;
    }

    public void setBranchId(int branchId) {
        this.branchId = branchId;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public void setGuestCount(int guestCount) {
        this.guestCount = guestCount;
    }

    public long getBookingId() {
        return bookingId;
    }

    public int getMaxTickets() {
        return maxTickets;
    }

    public String getCounterName() {
        return counterName;
    }

    public int getSlotCount() {
        return slotCount;
    }

    public int getQueuePosition() {
        return queuePosition;
    }

    public Service getService() {
        return service;
    }

    public int getBranchId() {
        return branchId;
    }

    public int getDuration() {
        return duration;
    }

    public String getCustomerName() {
        return customerName;
    }

    public int getGuestCount() {
        return guestCount;
    }

    public void setEndTime(Calendar endTime) {
        this.endTime = endTime;
    }

    public Branch getResult() {
        return result;
    }

    /**
     * Keeps the given Calendar itself; later changes to it show through getStartTime.
     */
    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public String getBookingCode() {
        return bookingCode;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public Question getReminderInfo() {
        return reminderInfo;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    /**
     * No check links maxTickets to guestCount or slotCount.
     */
    public void setMaxTickets(int maxTickets) {
        this.maxTickets = maxTickets;
    }

    public void setSlotCount(int slotCount) {
        this.slotCount = slotCount;
    }

    public void setService(Service service) {
        this.service = service;
    }

    public void setReminderInfo(Question reminderInfo) {
        this.reminderInfo = reminderInfo;
    }

    public void setCounterName(String counterName) {
        this.counterName = counterName;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public void setQueuePosition(int queuePosition) {
        this.queuePosition = queuePosition;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setBookingCode(String bookingCode) {
        this.bookingCode = bookingCode;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * The branch is the value getResult holds.
     */
    public void setBranch(Branch branch) {
        setResult(branch);
    }
}
