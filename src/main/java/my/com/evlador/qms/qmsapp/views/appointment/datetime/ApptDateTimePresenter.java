/*
 * Operations the date-time screen calls to load dates and slots, record selections, submit the
 * booking and fetch the service name.
 */
package my.com.evlador.qms.qmsapp.views.appointment.datetime;

import java.util.Calendar;

import my.com.evlador.qms.qmsapp.callback.Startable;

interface ApptDateTimePresenter extends Startable {
    void loadApptDate();
    void loadApptTime();
    void setSelectedDate(Calendar calendar);
    void setDateTime(Calendar calendar);
    void makeAppt(boolean retry);
    String getServiceName();
}
