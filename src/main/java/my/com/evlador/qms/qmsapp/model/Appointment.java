package my.com.evlador.qms.qmsapp.model;

import java.util.Calendar;

/**
 * Plain holder. All fields start null, and nothing ties endTime to startTime.
 */
public class Appointment {
    private String customerId;
    private String branchName;
    private String serviceCode;
    private Calendar startTime;
    private Calendar endTime;
    private String remark;
    private String counterName;
    private String queueNumber;

    public String getCounterName() {
        return counterName;
    }

    public String getQueueNumber() {
        return queueNumber;
    }

    public Calendar getEndTime() {
        return endTime;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCounterName(String counterName) {
        this.counterName = counterName;
    }

    public void setQueueNumber(String queueNumber) {
        this.queueNumber = queueNumber;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setEndTime(Calendar endTime) {
        this.endTime = endTime;
    }

    /**
     * Stores the given Calendar itself, so changes the caller makes later show here.
     */
    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }
}
