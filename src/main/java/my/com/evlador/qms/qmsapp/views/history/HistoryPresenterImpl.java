/*
 * Builds the history from two chained repository calls that share the items vector. loadUpcoming
 * clears the vector, shows loading and requests appointments. Either appointment callback then
 * calls loadPastAppointments, which requests tickets. Either ticket callback ends loading and
 * calls publishItems. The constructor registers the presenter on the view.
 */
package my.com.evlador.qms.qmsapp.views.history;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import my.com.evlador.qms.qmsapp.model.Booking;
import my.com.evlador.qms.qmsapp.model.Ticket;
import my.com.evlador.qms.qmsapp.datasource.DataSource;

/**
 * Merges appointment entries and past tickets into one list, newest estimated call time first,
 * and publishes once per start.
 */
public class HistoryPresenterImpl implements HistoryPresenter {
    private final DataSource repository;
    private final HistoryView view;
    /**
     * Shared by both loads; it is cleared at the start of each loadUpcoming and handed to the view
     * as is.
     */
    private Vector<Booking> items = new Vector<>();

    public HistoryPresenterImpl(HistoryView view, DataSource repository) {
        this.view = view;
        this.repository = repository;

        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        loadUpcoming();
    }

    /**
     * Second step, run after the appointment load whatever its outcome.
     */
    private void loadPastAppointments() {
        repository.fetchTickets(new DataSource.TicketsCallback() {
            @Override
            public void onLoaded(Vector<Booking> tickets) {
                // Loading ends before filtering, and this happens on both callbacks.
                view.setLoading(false);

                for (Booking booking : tickets) {
                    // Only bookings whose appointment row id is zero or less are considered.
                    if (booking.getApptRowId() > 0) continue;

                    // Only statuses 3, 4 and 6 are kept.
                    if (booking.getStatus() == 3
                            || booking.getStatus() == 4
                            || booking.getStatus() == 6) {
                        items.add(booking);
                    }
                }

                publishItems();
            }

            @Override
            public void onDataNotAvailable() {
                // Publishes whatever appointments were already collected, or the empty message if
                // there were none.
                view.setLoading(false);
                publishItems();
            }
        });
    }

    /**
     * Sorts in place, then shows the list, or the empty message when nothing passed the filters.
     */
    private void publishItems() {
        // For example, call times of 09:00, 14:00 and 11:00 come out as 14:00, 11:00, 09:00.
        Collections.sort(items, new Comparator<Booking>() {
            @Override
            public int compare(Booking lhs, Booking rhs) {
                // Sorts descending by estimated call time. Every item must have a non-null one,
                // or the comparison throws.
                return rhs.getEstimatedCallTime().compareTo(lhs.getEstimatedCallTime());
            }
        });

        if (items.size() > 0) {
            view.showHistory(items);
        } else {
            view.showEmpty();
        }
    }

    /**
     * Clearing first keeps entries from an earlier start out of this load.
     */
    public void loadUpcoming() {
        items.clear();
        view.setLoading(true);

        repository.loadAppointments(new DataSource.ApptsCallback() {
            @Override
            public void onLoaded(Vector<Ticket> tickets) {

                for (Ticket ticket : tickets) {
                    // Only appointments with status 2, 3, 4 or 6 become history entries.
                    if (ticket.getStatus() == 2
                            || ticket.getStatus() == 3
                            || ticket.getStatus() == 4
                            || ticket.getStatus() == 6) {
                        // Each kept appointment becomes a Booking with ticket number 0, which the
                        // fragment uses to tell appointment rows from ticket rows. Only the
                        // estimated call time is set, and the sort needs it; the issued time stays
                        // unset.
                        Booking booking = new Booking();
                        booking.setBookingId(ticket.getTicketId());
                        booking.setTicketStr(ticket.getApptCode());
                        booking.setTicketNo(0);
                        booking.setBranch(ticket.getBranch());
                        booking.setEstimatedCallTime(ticket.getAppointmentTime());

                        items.add(booking);
                    }
                }

                loadPastAppointments();
            }

            @Override
            public void onDataNotAvailable() {
                // A failed appointment load still goes on to the past tickets, so the history can
                // show tickets alone.
                loadPastAppointments();
            }
        });
    }
}
