/*
 * Lists the actions the appointment info screen calls on its presenter. The screen loads through
 * start, then can issue a ticket, fetch the current ticket, cancel, or show the stored ticket.
 */
package my.com.evlador.qms.qmsapp.views.appointment.info;

import my.com.evlador.qms.qmsapp.callback.Startable;

public interface AppointmentInfoContract extends Startable {

    void issueTicket(boolean isRetry);

    void getCurrentTicket(boolean isRetry);

    long getApptId();

    void cancelAppt(boolean isRetry);

    void showAppointmentTicket();

    boolean isIssuable();
}
