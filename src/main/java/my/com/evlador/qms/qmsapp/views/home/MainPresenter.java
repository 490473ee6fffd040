/*
 * Presenter for the home screen. Its constructor registers it with the view, which calls
 * syncConfig. When no config sync timestamp exists or the default wait has elapsed, syncConfig
 * fetches the server app config, stores SyncIntervalMin, and each callback of that fetch then
 * calls syncCategories. syncCategories replaces the stored organisation list but keeps the earlier
 * branch lists, and it stops once the static categoriesLoaded flag is set. start counts today's
 * events in two chained loads that fill the shared upcomingEvents vector, and it hands the total
 * to MainView.showUpcomingCount.
 */
package my.com.evlador.qms.qmsapp.views.home;

import android.content.Context;

import app.xml.model.IndOrganisation;
import app.xml.model.Organisation;
import app.xml.model.OrganisationList;
import app.xml.model.XmlHelper;

import java.util.Vector;

import my.com.evlador.qms.qmsapp.model.AppPreferences;
import my.com.evlador.qms.qmsapp.model.Appointment;
import my.com.evlador.qms.qmsapp.model.Booking;
import my.com.evlador.qms.qmsapp.model.Ticket;
import my.com.evlador.qms.qmsapp.datasource.DataSource;
import my.com.evlador.qms.qmsapp.utils.DateUtil;

public class MainPresenter implements MainPresenterApi {

    private final DataSource repository;
    private final MainView view;
    /**
     * Shared by the two chained loads and cleared only at the start of loadUpcomingEvents, so its
     * final size is the combined count; for example, 2 status-2 tickets issued today plus 1
     * status-1 appointment today gives 3.
     */
    private Vector<Booking> upcomingEvents = new Vector<Booking>();
    private AppPreferences preferences;
    private Context context;
    /**
     * Static, so it is shared by all presenter instances; once true, syncCategories does nothing
     * for the rest of the process.
     */
    private static boolean categoriesLoaded = false;

    public MainPresenter(MainView view, DataSource repository, Context context) {
        this.view = view;
        this.repository = repository;
        preferences = new AppPreferences(context);
        this.context = context;
        this.view.setPresenter(this);
    }

    @Override
    public void syncConfig() {
        // The empty default means config has never been synced, and that forces a fetch.
        String lastSyncConfig = preferences.getAppServerConfigLastSyncTimestamp("");
        if (lastSyncConfig.length() == 0 || DateUtil.hasDefaultWaitElapsed(context, lastSyncConfig)) {
            repository.fetchAppConfig(new DataSource.StringCallback() {
                @Override
                public void onLoaded(String result) {
                    // The interval is read from MobileConfigXml/SyncIntervalMin. The timestamp is
                    // updated only when the value is non-empty, so an empty value makes the next
                    // call fetch again.
                    String syncInterval = XmlHelper.parseElement(result).getChild("MobileConfigXml").getChildText("SyncIntervalMin");
                    if (syncInterval != null && syncInterval.length() > 0) {
                        preferences.setAppServerDataSyncingInterval(syncInterval);
                        preferences.setAppServerConfigLastSyncTimestamp(DateUtil.now());
                    }
                    // Category sync follows the config fetch whether it succeeded, returned no
                    // data or got no response.
                    syncCategories();
                }

                @Override
                public void onDataNotAvailable() {
                    syncCategories();
                }

                @Override
                public void onNoResponse() {
                    syncCategories();
                }
            });
        }
    }

    @Override
    public void start() {
        // Starts the ticket-then-appointment chain; the count reaches the view through
        // showUpcomingCount.
        loadUpcomingEvents();
    }


    /**
     * Second step of the chain: it adds to the vector that loadUpcomingEvents already filled. Both
     * callbacks report the count, so the view gets a number even when no appointments are
     * available.
     */
    private void loadTodaysEvents() {
        this.repository.loadAppointments(new DataSource.ApptsCallback() {
            @Override
            public void onLoaded(Vector<Ticket> tickets) {

                for (Ticket ticket : tickets) {
                    // Only appointments with status 1 that are not past the next day are converted,
                    // and only those on the same day are counted. The appointment code goes into
                    // the ticket string.
                    if (ticket.getStatus() == 1 && !DateUtil.isPastNextDay(ticket.getAppointmentTime())) {
                        Booking booking = new Booking();
                        booking.setBookingId(ticket.getTicketId());
                        booking.setTicketStr(ticket.getApptCode());
                        booking.setTicketNo(0);
                        booking.setBranch(ticket.getBranch());
                        booking.setEstimatedCallTime(ticket.getAppointmentTime());
                        if (DateUtil.isSameDay(ticket.getAppointmentTime())) {
                            upcomingEvents.add(booking);
                        }
                    }
                }
                view.showUpcomingCount(upcomingEvents.size());
            }

            @Override
            public void onDataNotAvailable() {
                view.showUpcomingCount(upcomingEvents.size());
            }
        });
    }

    /**
     * First step: only status-2 bookings issued today are kept. Whether or not tickets load, the
     * chain continues to the appointments.
     */
    public void loadUpcomingEvents() {
        upcomingEvents.clear();
        this.repository.fetchTickets(new DataSource.TicketsCallback() {
            @Override
            public void onLoaded(Vector<Booking> tickets) {
                for (Booking booking : tickets) {
                    if (booking.getStatus() == 2) {
                        if (DateUtil.isSameDay(booking.getIssuedTime())) {
                            upcomingEvents.add(booking);
                        }
                    }
                }
                loadTodaysEvents();
            }

            @Override
            public void onDataNotAvailable() {
                loadTodaysEvents();
            }
        });
    }


    public void syncCategories() {
        if (!categoriesLoaded) {
            // The same freshness rule as syncConfig, applied to the organisation list's own
            // timestamp.
            String lastSync = preferences.getOrganisationListLastSyncTimestamp("");
            if (lastSync.length() == 0 || DateUtil.hasDefaultWaitElapsed(context, lastSync)) {
                // onNoResponse and onDataNotAvailable leave the flag false and the timestamp
                // unchanged, so a later call tries again.
                repository.loadOrganisationList(new DataSource.ConfigCallback() {
                    @Override
                    public void onNoResponse() {
                    }

                    @Override
                    public void onLoaded(OrganisationList list) {

                        // Read before deleteAllOrganisations so their branch lists can carry over to the new
                        // rows.
                        Vector<Appointment> mbAppts = repository.getAllOrganisations();
                        repository.deleteAllOrganisations();
                        // The deletion above runs before the transaction begins; the inserts below
                        // are committed by endTransaction(true) after the timestamp is saved.
                        repository.beginTransaction();
                        Appointment appointment;
                        for (Organisation organisation : list.getOrganisations()) {
                            String organisationIp = organisation.getOrganisationIp();
                            IndOrganisation indOrganisation = organisation.getIndOrganisation();
                            appointment = new Appointment();
                            // Without an IndOrganisation the organisation code stays "", and only
                            // an earlier record with organisation code "" can match it.
                            String organisationCode = "";
                            String organisationName = "";
                            if (indOrganisation != null) {
                                organisationCode = organisation.getIndOrganisation().getOrganisationCode();
                                organisationName = organisation.getIndOrganisation().getOrganisationName();
                                appointment.setOrganisationCode(organisationCode);
                                appointment.setOrganisationName(organisationName);
                            }
                            appointment.setOrganisationIp(organisationIp);
                            appointment.setCountryCode(organisation.getCountryCode());
                            appointment.setMntStartTime(organisation.getMntStartTime());
                            appointment.setMntEndTime(organisation.getMntEndTime());
                            appointment.setMntMessage(organisation.getMntMessage());
                            // Carry over the branch list of the earlier record with the same organisation code.
                            String branchListXmlStr = "";
                            for (Appointment mbAppt : mbAppts) {
                                // The first match wins. A null branch list leaves "".
                                if (mbAppt.getOrganisationCode().equals(organisationCode)) {
                                    if (mbAppt.getBranchListXmlStr() != null) {
                                        branchListXmlStr = mbAppt.getBranchListXmlStr();
                                    }
                                    break;
                                }
                            }
                            appointment.setBranchListXmlStr(branchListXmlStr);
                            // The flag is set inside the loop, so an empty list leaves it false,
                            // while the timestamp below is still updated and makes later calls
                            // wait the default interval.
                            categoriesLoaded = true;
                            repository.insertOrUpdateOrganisation(appointment);

                        }
                        preferences.setOrganisationListLastSyncTimestamp(DateUtil.now());
                        repository.endTransaction(true);
                    }

                    @Override
                    public void onDataNotAvailable() {

                    }
                });
            }
        }
    }
}
