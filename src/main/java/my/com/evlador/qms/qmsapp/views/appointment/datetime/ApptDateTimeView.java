/*
 * Screen operations the presenter calls: loading and error states, date and time selection, then
 * reminders and opening the info screen on success. getViewContext supplies the context for
 * network checks and logging. Network and server errors carry a step code for Retry.
 */
package my.com.evlador.qms.qmsapp.views.appointment.datetime;

import android.content.Context;

import app.xml.model.ApptFreeSlot;
import app.xml.model.ApptTotalFreeSlotByDay;
import app.xml.model.Error;

import java.util.Vector;

import my.com.evlador.qms.qmsapp.callback.ResultCallback;
import my.com.evlador.qms.qmsapp.model.Ticket;

interface ApptDateTimeView extends ResultCallback<ApptDateTimePresenter> {
    void showLoading(boolean isLoading);
    void showError(Error error, int type);
    void showNetworkError(int errorContext);
    void showServerError(int errorContext);

    void showDateSelection(Vector<ApptTotalFreeSlotByDay> totalFreeSlots);
    void showNoDateSlots();

    void showTimeLoading(boolean isLoading);
    void showTimeSelection(Vector<ApptFreeSlot> appointmentSlots);
    void showNoTimeSlots();

    void openApptInfo(long appointmentId);
    void setReminder(Ticket ticket);

    Context getViewContext();
}
