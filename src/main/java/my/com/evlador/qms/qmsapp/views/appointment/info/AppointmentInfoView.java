package my.com.evlador.qms.qmsapp.views.appointment.info;

import android.content.Context;

import app.xml.model.Error;
import app.xml.model.TicketInfo;

import my.com.evlador.qms.qmsapp.callback.ResultCallback;
import my.com.evlador.qms.qmsapp.model.Ticket;

/**
 * Receives its presenter through setPresenter. The integer codes come from the presenter: 1 for
 * cancelling, 2 for issuing, 3 for loading the current ticket.
 */
public interface AppointmentInfoView extends ResultCallback<AppointmentInfoContract> {

    Context getHostContext();

    void showErrorCode(int errorCode);

    void showTicket(TicketInfo ticketInfo, int position);

    void showIssueFailure(Error error, int errorCode);

    void showLoading(boolean isLoading);

    void showRetryFailure(int errorCode);

    void showAppointment(Ticket appointment);

    void showCancelProgress(boolean isStart);

    void goBack();

    void onCancelSuccess();

    void showApptError();

    void showTooManyTickets();
}
