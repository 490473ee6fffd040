/*
 * Holds one ticket's customer, branch, appointment and service fields, and builds appointmentTime
 * from separate date and time parts. mergeDate copies year, month and day from a reference
 * Calendar, and mergeTime copies hour, minute, second and AM/PM; the two can run in either order.
 * When appointmentTime is null, the first merge adopts the reference object itself, so the second
 * merge writes into that same caller-owned Calendar.
 */
package my.com.evlador.qms.qmsapp.model;

import java.util.Calendar;

public class Ticket {
    private long ticketId;
    private Branch branch;
    private String mobileNo;
    private String custName;
    /**
     * apptId and apptSlotId are ints while ticketId is a long.
     */
    private int apptId;
    private int apptSlotId;
    /**
     * Kept as a raw string; nothing here parses it.
     */
    private String updateTimeStamp;
    private int serviceNo;
    private int status;
    private String serviceName;
    private Calendar appointmentTime;
    private String apptCode;
    private int apptStatus;

    public void setApptSlotId(int apptSlotId) {
        this.apptSlotId = apptSlotId;
    }

    public void setUpdateTimeStamp(String updateTimeStamp) {
        this.updateTimeStamp = updateTimeStamp;
    }

    public void setTicketId(long ticketId) {
        this.ticketId = ticketId;
    }

    public void setApptStatus(int apptStatus) {
        this.apptStatus = apptStatus;
    }

    public void setServiceNo(int serviceNo) {
        this.serviceNo = serviceNo;
    }

    public void setBranch(Branch branch) {
        this.branch = branch;
    }

    public int getApptStatus() {
        return apptStatus;
    }

    public void setApptId(int apptId) {
        this.apptId = apptId;
    }

    public int getApptId() {
        return apptId;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getApptSlotId() {
        return apptSlotId;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getServiceName() {
        return serviceName;
    }

    public Branch getBranch() {
        return branch;
    }

    public String getCustName() {
        return custName;
    }

    public String getApptCode() {
        return apptCode;
    }

    public Calendar getAppointmentTime() {
        return appointmentTime;
    }

    public String getUpdateTimeStamp() {
        return updateTimeStamp;
    }

    public long getTicketId() {
        return ticketId;
    }

    public int getServiceNo() {
        return serviceNo;
    }

    public void setApptCode(String apptCode) {
        this.apptCode = apptCode;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setAppointmentTime(Calendar time) {
        this.appointmentTime = time;
    }

    public void mergeDate(Calendar refTime) {
        if (appointmentTime == null) {
            // Takes refTime itself, not a copy, so its time fields come along too.
            appointmentTime = refTime;
        } else {
            // Calendar.set defers recomputing, so setting the month before the day does not roll
            // over an in-between invalid day such as 31 in a 30-day month.
            appointmentTime.set(Calendar.YEAR, refTime.get(Calendar.YEAR));
            appointmentTime.set(Calendar.MONTH, refTime.get(Calendar.MONTH));
            appointmentTime.set(Calendar.DATE, refTime.get(Calendar.DATE));
        }
    }

    public void mergeTime(Calendar refTime) {
        if (appointmentTime == null) {
            appointmentTime = refTime;
        } else {
            // HOUR is the 12-hour field from 0 to 11; copying AM_PM as well gives the full hour,
            // so 2 with PM becomes 14.
            appointmentTime.set(Calendar.HOUR, refTime.get(Calendar.HOUR));
            appointmentTime.set(Calendar.MINUTE, refTime.get(Calendar.MINUTE));
            // Milliseconds are not copied, so the appointment keeps its own.
            appointmentTime.set(Calendar.SECOND, refTime.get(Calendar.SECOND));
            appointmentTime.set(Calendar.AM_PM, refTime.get(Calendar.AM_PM));
        }
    }
}
