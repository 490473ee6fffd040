/*
 * Loads the user's queue tickets and appointments, filters them, and pushes the combined list to
 * the view. Each start reads tickets first and then appointments into the shared upcomingItems
 * vector, ending in showItems. On the first start it also runs a remote refresh chain: active
 * appointments first, then waiting tickets. When that chain ends it sets waitingTicketsLoaded and
 * loads the list once more. Both callbacks of every step continue to the next step, whichever
 * outcome they report.
 */
package my.com.evlador.qms.qmsapp.views.upcoming;

import java.util.Vector;

import my.com.evlador.qms.qmsapp.model.Booking;
import my.com.evlador.qms.qmsapp.model.Ticket;
import my.com.evlador.qms.qmsapp.datasource.DataSource;
import my.com.evlador.qms.qmsapp.utils.AppUtil;
import my.com.evlador.qms.qmsapp.utils.DateUtil;

public class UpcomingPresenterImpl implements UpcomingPresenter{
    private final UpcomingView view;
    private final DataSource repository;
    /**
     * Shared by loadUpcoming and fetchAppointments and cleared at the start of each load. The
     * view's adapter receives this same vector.
     */
    private Vector<Booking> upcomingItems = new Vector<Booking>();
    private boolean todayOnly;
    /**
     * Stays false until the remote refresh chain has finished, whatever its outcome. While it is
     * false, start() runs that refresh.
     */
    private boolean waitingTicketsLoaded;

    public UpcomingPresenterImpl(boolean todayOnly, UpcomingView homeView, DataSource repository) {
        this.view = homeView;
        this.repository = repository;
        this.todayOnly = todayOnly;
        this.waitingTicketsLoaded = false;

        // Registers with the view at construction, so the fragment can start this presenter from
        // onResume.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        try {
            loadUpcoming();
            if (!this.waitingTicketsLoaded) refreshUpcoming();
        } catch (Exception e) {
            AppUtil.logEvent(view.getAppContext(), "CUpcomingPresenter.start(): " + e.getMessage());
        }
    }

    /**
     * Second step of a load. It turns the kept appointments into Bookings, appends them after the
     * tickets, and shows the combined list. If no appointments are available, it shows only the
     * tickets already collected.
     */
    private void fetchAppointments() {
        try {
            view.showLoading(true);
            repository.loadAppointments(new DataSource.ApptsCallback() {
                @Override
                public void onLoaded(Vector<Ticket> appointments) {
                    UpcomingPresenterImpl.this.view.showLoading(false);

                    for (Ticket a : appointments) {
                        // Keeps appointments with status 1 that are not past the next day.
                        // In today-only mode it further keeps only those dated today.
                        if (a.getStatus() ==1
                                && !DateUtil.isPastNextDay(a.getAppointmentTime())) {
                            Booking item = new Booking();
                            item.setBookingId(a.getTicketId());
                            item.setTicketStr(a.getApptCode());
                            item.setTicketNo(0); // mark as an appointment
                            item.setBranch(a.getBranch());
                            item.setEstimatedCallTime(a.getAppointmentTime());
                            if (todayOnly) {
                                if (DateUtil.isSameDay(a.getAppointmentTime())) {
                                    upcomingItems.add(item);
                                }
                            } else {
                                upcomingItems.add(item);
                            }
                        }
                    }

                    showItems();
                }

                @Override
                public void onDataNotAvailable() {
                    UpcomingPresenterImpl.this.view.showLoading(false);

                    showItems();
                }
            });
        } catch (Exception e) {
            AppUtil.logEvent(view.getAppContext(), "CUpcomingPresenter.getUpcomingAppt(): " + e.getMessage());
        }
    }

    /**
     * Last step of the refresh chain. It stops the spinner, marks the refresh as done so later
     * starts skip it, and loads again so the refreshed data is shown.
     */
    private void refreshWaitingTickets() {
        try {
            repository.refreshWaitingTickets(new DataSource.RefreshCallback() {
                @Override
                public void onNoResponse() {
                    UpcomingPresenterImpl.this.view.setRefreshing(false);
                    UpcomingPresenterImpl.this.waitingTicketsLoaded = true;

                    loadUpcoming();
                }

                @Override
                public void onDataNotAvailable() {
                    UpcomingPresenterImpl.this.view.setRefreshing(false);
                    UpcomingPresenterImpl.this.waitingTicketsLoaded = true;

                    loadUpcoming();
                }
            });
        } catch (Exception e) {
            AppUtil.logEvent(view.getAppContext(), "CUpcomingPresenter.refreshWaitingTicket(): " + e.getMessage());
        }
    }

    /**
     * Shows the list when at least one ticket or appointment was kept, otherwise the empty
     * message.
     */
    private void showItems() {
        try {
            if (upcomingItems != null && upcomingItems.size() > 0) {
                view.showUpcoming(upcomingItems);
            } else {
                view.showEmpty();
            }
        } catch (Exception e) {
            AppUtil.logEvent(view.getAppContext(), "CUpcomingPresenter.showUpcoming(): " + e.getMessage());
        }
    }

    /**
     * First step of the refresh chain. Either outcome of the active appointment refresh moves on
     * to the waiting ticket refresh, so the spinner is always turned off in refreshWaitingTickets.
     */
    public void refreshUpcoming() {
        try {
            view.setRefreshing(true);
            repository.refreshActiveAppt2(view.getAppContext(), new DataSource.RefreshCallback() {
                @Override
                public void onNoResponse() {
                    refreshWaitingTickets();
                }

                @Override
                public void onDataNotAvailable() {
                    refreshWaitingTickets();
                }
            });
        } catch (Exception e) {
            AppUtil.logEvent(view.getAppContext(), "CUpcomingPresenter.refreshUpcoming(): " + e.getMessage());
        }
    }

    /**
     * Clears the previous results so each load starts from an empty list. Tickets are fetched
     * first; appointments follow in fetchAppointments, called from both outcomes.
     */
    public void loadUpcoming() {
        try {
            upcomingItems.clear();
            this.view.showLoading(true);
            repository.fetchTickets(new DataSource.TicketsCallback() {
                @Override
                public void onLoaded(Vector<Booking> bookings) {
                    UpcomingPresenterImpl.this.view.showLoading(false);

                    for (Booking b : bookings) {
                        // Keeps only bookings with status 2 whose issued time is today,
                        // whatever todayOnly says.
                        if (b.getStatus() == 2
                                && DateUtil.isSameDay(b.getIssuedTime())) {
                            upcomingItems.add(b);
                        }
                    }

                    fetchAppointments();
                }

                @Override
                public void onDataNotAvailable() {
                    UpcomingPresenterImpl.this.view.showLoading(false);

                    fetchAppointments();
                }
            });
        } catch (Exception e) {
            AppUtil.logEvent(view.getAppContext(), "CUpcomingPresenter.loadUpcoming(): " + e.getMessage());
        }
    }
}
