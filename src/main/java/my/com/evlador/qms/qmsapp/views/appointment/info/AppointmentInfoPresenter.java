/*
 * Drives the appointment detail screen. start loads the appointment, by row id or by reference,
 * into a field that every later action reads, and the view then calls the issue, cancel,
 * current-ticket or show-ticket actions. Each network action first checks connectivity, then
 * toggles a progress indicator, calls the data source with a callback and reports the outcome to
 * the view. The codes are 1 for cancel, 2 for issue and 3 for current ticket. A successful issue
 * clears the appointment's notifications, saves status 2 and chains into getCurrentTicket. That
 * method stores the returned ticket and writes the last selected organisation and branch to
 * preferences. All three network actions share one retry counter.
 */
package my.com.evlador.qms.qmsapp.views.appointment.info;

import android.content.Context;

import app.xml.model.Branch;
import app.xml.model.IndBranch;
import app.xml.model.IndOrganisation;
import app.xml.model.Organisation;
import app.xml.model.TicketInfo;
import app.xml.model.XmlHelper;
import app.xml.model.Error;
import app.xml.model.TicketWaiting;

import java.util.Vector;

import my.com.evlador.qms.qmsapp.datasource.DataSource;
import my.com.evlador.qms.qmsapp.model.AppPreferences;
import my.com.evlador.qms.qmsapp.model.Booking;
import my.com.evlador.qms.qmsapp.model.Ticket;
import my.com.evlador.qms.qmsapp.utils.AppUtil;
import my.com.evlador.qms.qmsapp.utils.DateUtil;
import my.com.evlador.qms.qmsapp.utils.NetworkUtil;
import my.com.evlador.qms.qmsapp.utils.NotificationUtil;
import my.com.evlador.qms.qmsapp.utils.TicketMapper;

public class AppointmentInfoPresenter implements AppointmentInfoContract {

    private final AppointmentInfoView view;
    private final DataSource repository;
    /**
     * A positive value makes getAppointment load by row id; zero or a negative value makes it load
     * by apptRef instead.
     */
    private long apptId;
    private String apptRef;
    /**
     * Set only in getAppointment's callbacks and null until a load succeeds.
     * showAppointmentTicket, issuing, cancelling and getCurrentTicket all read it, so they must
     * run after a successful load.
     */
    private Ticket appointment;
    /**
     * Fixed at construction and only reported through isIssuable; issueTicket does not consult it.
     */
    private boolean issuable;
    /**
     * Shared by issue, cancel and current-ticket. For example, a call with isRetry true sets it 0
     * then 1. A missing response retries with false, which makes it 2, and a second missing
     * response stops because 2 < 2 fails. A call with false continues from whatever count an
     * earlier action left.
     */
    private int retryCount = 0;
    /**
     * Preferences where the last selected organisation and branch are written as XML strings.
     */
    private AppPreferences ticketStore;

    public AppointmentInfoPresenter(long aptId,
                                    String aptRef, String apptCode,
                                    boolean issuable,
                                    AppointmentInfoView apptView,
                                    DataSource dataSource,
                                    Context context) {
        apptId = aptId;
        this.apptRef = aptRef;
        this.issuable = issuable;
        view = apptView;
        repository = dataSource;
        ticketStore = new AppPreferences(context);
        // Hands this presenter to the view during construction; the view needs it to call start
        // and the actions.
        view.setPresenter(this);
    }

    @Override
    public void showAppointmentTicket() {
        // Looks up the stored booking by the appointment's ticket id; if no booking is found, the
        // view navigates back instead of showing anything.
        repository.loadTicketByApptRowId(appointment.getTicketId(), new DataSource.TicketCallback() {
            @Override
            public void onLoaded(Booking ticket) {
                TicketInfo ticketInfo = TicketMapper.dataToTicket(ticket);

                // Rebuilds the organisation as an XML model from the booking's branch fields and
                // saves it as the last selected organisation.
                Organisation organisation = new Organisation();
                IndOrganisation indOrganisation = new IndOrganisation();
                indOrganisation.setOrganisationCode(ticket.getBranch().getOrganisationCode());
                indOrganisation.setOrganisationName(ticket.getBranch().getOrganisationName());

                organisation.setIndOrganisation(indOrganisation);
                organisation.setOrganisationIp(ticket.getBranch().getOrganisationIp());
                ticketStore.setLastSelectedOrganisation(XmlHelper.toXmlString(organisation.getNode()));

                // The branch element nests the organisation built above, so the saved branch
                // string carries the organisation data too.
                Branch branch = new Branch();
                IndBranch indBranch = new IndBranch();
                indBranch.setBranchCode(ticket.getBranch().getBranchCode());
                indBranch.setBranchName(ticket.getBranch().getBranchName());
                branch.setIndBranch(indBranch);
                branch.setOrganisation(organisation);
                ticketStore.setLastSelectedBranch(XmlHelper.toXmlString(branch.getElement()));

                view.showTicket(ticketInfo, ticket.getStatus());

            }

            @Override
            public void onDataNotAvailable() {
                view.goBack();
            }
        });
    }

    @Override
    public boolean isIssuable() {
        return issuable;
    }

    @Override
    public void start() {
        // Only loads the appointment; every other action waits for the view to call it.
        getAppointment();
    }

    private void executeIssueTicket(final boolean isRetry) {
        try {
            // When offline the view gets code 2 and the retry counter is left untouched.
            if (!NetworkUtil.isNetworkAvailable(view.getHostContext())) {
                view.showErrorCode(2);
            } else {
                // An explicit retry starts a fresh count, while automatic retries pass false so
                // the count keeps rising.
                if (isRetry) {
                    retryCount = 0;
                }
                retryCount++;

                view.showCancelProgress(true);

                repository.issueTicket(appointment, new DataSource.SubmitCallback() {
                    @Override
                    public void onSubmitted(TicketWaiting response) {
                        view.showCancelProgress(false);
                        // After issuing, the notification and reminder keyed by the appointment's
                        // ticket id are cancelled, status 2 is saved, and the current ticket is
                        // fetched with a fresh retry count.
                        NotificationUtil.cancelNotification(view.getHostContext(), appointment.getTicketId());
                        NotificationUtil.cancelApptReminder(view.getHostContext(), appointment.getTicketId());
                        saveStatus(2);
                        getCurrentTicket(true);
                    }

                    @Override
                    public void onError(Error error) {
                        view.showCancelProgress(false);
                        // A server error is shown at once; only a missing response leads to the
                        // automatic retry below.
                        view.showIssueFailure(error, 2);
                    }

                    @Override
                    public void onNoResponse() {
                        view.showCancelProgress(false);
                        // one more attempt before reporting the failure
                        if (retryCount < 2) {
                            executeIssueTicket(false);
                        } else {
                            view.showRetryFailure(2);
                        }
                    }
                });

            }
        } catch (Exception e) {
            AppUtil.logEvent(view.getHostContext(), "CApptInfoPresenter.executeIssueTicket(): " + e.getMessage());
        }
    }

    /**
     * Fetches the current tickets for the appointment's branch and stores the first one as a
     * booking tied to this appointment with status 2. It then saves the organisation and branch
     * selections and shows the ticket.
     */
    @Override
    public void getCurrentTicket(final boolean isRetry) {
        try {
            if (!NetworkUtil.isNetworkAvailable(view.getHostContext())) {
                view.showErrorCode(3);
            } else {
                if (isRetry) {
                    retryCount = 0;
                }
                retryCount++;

                view.showLoading(true);

                // The query is by the appointment's branch, not by its ticket id.
                repository.loadCurrentTickets(appointment.getBranch(), new DataSource.TicketListCallback() {
                    @Override
                    public void onLoaded(Vector<TicketInfo> tickets) {
                        view.showLoading(false);
                        // Only the first entry is used; get(0) throws if the Vector is empty.
                        TicketInfo ticketInfo = tickets.get(0);

                        Booking booking = TicketMapper.ticketToData(ticketInfo);
                        // The booking takes its branch from the appointment and carries
                        // apptId as its appointment row id.
                        booking.setBranch(appointment.getBranch());
                        booking.setApptRowId(apptId);
                        booking.setStatus(2);

                        // A stored booking with status 2 and today's issued time is what
                        // issueTicket later counts toward its limit of two.
                        repository.updateTicket(booking);

                        Organisation organisation = new Organisation();
                        IndOrganisation indOrganisation = new IndOrganisation();
                        indOrganisation.setOrganisationCode(booking.getBranch().getOrganisationCode());
                        indOrganisation.setOrganisationName(booking.getBranch().getOrganisationName());

                        organisation.setIndOrganisation(indOrganisation);
                        organisation.setOrganisationIp(booking.getBranch().getOrganisationIp());
                        ticketStore.setLastSelectedOrganisation(XmlHelper.toXmlString(organisation.getNode()));

                        Branch branch = new Branch();
                        IndBranch indBranch = new IndBranch();
                        indBranch.setBranchCode(booking.getBranch().getBranchCode());
                        indBranch.setBranchName(booking.getBranch().getBranchName());
                        branch.setIndBranch(indBranch);
                        branch.setOrganisation(organisation);
                        ticketStore.setLastSelectedBranch(XmlHelper.toXmlString(branch.getElement()));

                        // Position 0 is passed here, whereas showAppointmentTicket passes the
                        // stored status.
                        view.showTicket(ticketInfo, 0);
                    }

                    @Override
                    public void onDataNotAvailable() {
                        view.showLoading(false);
                        // An empty result is reported as a failure with a null Error and code 3.
                        view.showIssueFailure(null, 3);
                    }

                    @Override
                    public void onNoResponse() {
                        view.showLoading(false);
                        // Same retry rule as issuing: at most two attempts per fresh count, then
                        // code 3 is reported.
                        if (retryCount < 2) {
                            getCurrentTicket(false);
                        } else {
                            view.showRetryFailure(3);
                        }
                    }
                });
            }
        } catch (Exception e) {
            AppUtil.logEvent(view.getHostContext(), "CApptInfoPresenter.getCurrentTicket(): " + e.getMessage());
        }
    }

    @Override
    public long getApptId() {
        return apptId;
    }

    /**
     * Cancels the appointment through the data source; code 1 tags this action's errors and
     * retries.
     */
    @Override
    public void cancelAppt(final boolean isRetry) {
        try {
            if (!NetworkUtil.isNetworkAvailable(view.getHostContext())) {
                view.showErrorCode(1);
            } else {
                if (isRetry) {
                    retryCount = 0;
                }
                retryCount++;

                view.showCancelProgress(true);

                repository.cancelAppointment(appointment, new DataSource.AppointmentCallback() {
                    // Success arrives through onDataNotAvailable. It clears the ticket-id
                    // notification and reminder, saves status 3 and tells the view the
                    // cancellation succeeded.
                    @Override
                    public void onDataNotAvailable() {
                        view.showCancelProgress(false);

                        NotificationUtil.cancelNotification(view.getHostContext(), appointment.getTicketId());
                        NotificationUtil.cancelApptReminder(view.getHostContext(), appointment.getTicketId());

                        saveStatus(3);

                        view.onCancelSuccess();
                    }

                    @Override
                    public void onNoResponse() {
                        view.showCancelProgress(false);
                        if (retryCount < 2) {
                            cancelAppt(false);
                        } else {
                            view.showRetryFailure(1);
                        }
                    }

                    @Override
                    public void onError(Error error) {
                        // A server error is shown without an automatic retry.
                        view.showCancelProgress(false);
                        view.showIssueFailure(error, 1);
                    }
                });

            }
        } catch (Exception e) {
            AppUtil.logEvent(view.getHostContext(), "CApptInfoPresenter.cancelAppt(): " + e.getMessage());
        }
    }

    /**
     * Both branches use identical callbacks that store the loaded appointment before showing it.
     * With apptId zero or negative, apptRef must identify the appointment; otherwise showApptError
     * is called.
     */
    public void getAppointment() {
        try {

            view.showLoading(true);

            if (apptId > 0) {
                repository.loadAppointment(apptId, new DataSource.SingleApptCallback() {
                    @Override
                    public void onDataNotAvailable() {
                        view.showLoading(false);
                        view.showApptError();
                    }

                    @Override
                    public void onLoaded(Ticket appointment) {
                        view.showLoading(false);
                        AppointmentInfoPresenter.this.appointment = appointment;
                        view.showAppointment(appointment);
                    }
                });
            } else {
                repository.loadAppointmentByCode(apptRef, new DataSource.SingleApptCallback() {
                    @Override
                    public void onDataNotAvailable() {
                        view.showLoading(false);
                        view.showApptError();
                    }

                    @Override
                    public void onLoaded(Ticket appointment) {
                        view.showLoading(false);
                        AppointmentInfoPresenter.this.appointment = appointment;
                        view.showAppointment(appointment);
                    }
                });
            }
        } catch (Exception e) {
            AppUtil.logEvent(view.getHostContext(), "CApptInfoPresenter.getAppt(): " + e.getMessage());
        }
    }

    /**
     * Changes the in-memory appointment and writes it back through the data source. This presenter
     * saves 2 after issuing and 3 after cancelling.
     */
    public void saveStatus(int status) {
        appointment.setStatus(status);
        repository.updateAppointment(appointment);
    }

    /**
     * Counts today's stored tickets with status 2, the value getCurrentTicket stores. With
     * one such ticket, issuing proceeds. With two or more, showTooManyTickets is called instead.
     */
    @Override
    public void issueTicket(final boolean isRetry) {
        try {
            repository.fetchTickets(new DataSource.TicketsCallback() {
                @Override
                public void onLoaded(Vector<Booking> tickets) {

                    // For example, stored tickets issued today with statuses 2, 3 and 2 give a
                    // count of 2, so showTooManyTickets runs. A status-2 ticket issued on another
                    // day is not counted.
                    int applicableTickets = 0;

                    for (Booking ticket : tickets) {
                        if (DateUtil.isSameDay(ticket.getIssuedTime())) {
                            if (ticket.getStatus() == 2) {
                                applicableTickets++;
                            }
                        }
                    }

                    if (applicableTickets >= 2) {
                        view.showTooManyTickets();
                    } else {
                        // isRetry passes through so an explicit retry still resets the shared
                        // counter.
                        executeIssueTicket(isRetry);
                    }

                }

                @Override
                public void onDataNotAvailable() {
                    // With no stored tickets the limit cannot be reached, so issuing proceeds.
                    executeIssueTicket(isRetry);
                }
            });

        } catch (Exception e) {
            AppUtil.logEvent(view.getHostContext(), "CApptInfoPresenter.issueTicket(): " + e.getMessage());
        }

    }


}
