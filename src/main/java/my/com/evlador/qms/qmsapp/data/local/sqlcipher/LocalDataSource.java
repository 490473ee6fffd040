/*
 * Implements DataSource by forwarding each storage call to one QmsDatabase store and returning
 * results either directly or through callbacks. Loads share one shape: query the store, then call
 * onLoaded when the list is non-empty or the row is non-null, and onDataNotAvailable otherwise,
 * synchronously on the caller's thread. The two outdated-row methods read all rows, update
 * statuses one by one, then delete by age. Transactions are opened and closed on the same store
 * through beginTransaction and endTransaction.
 */
package my.com.evlador.qms.qmsapp.data.local.sqlcipher;

import android.content.Context;
import android.util.Log;

import app.xml.model.IndUser;
import app.xml.model.TicketInfo;
import my.com.evlador.qms.qmsapp.model.Appointment;
import my.com.evlador.qms.qmsapp.model.Booking;
import my.com.evlador.qms.qmsapp.model.Branch;
import my.com.evlador.qms.qmsapp.model.Ticket;
import my.com.evlador.qms.qmsapp.datasource.DataSource;
import my.com.evlador.qms.qmsapp.utils.DateUtil;

import java.util.Calendar;
import java.util.Vector;

public class LocalDataSource implements DataSource {
    /**
     * Shared instance set lazily by getInstance; the public constructor still creates separate
     * instances, each with its own QmsDatabase.
     */
    private static LocalDataSource instance;
    /**
     * Each local read or write in this class goes through this one helper.
     */
    private QmsDatabase store;

    public LocalDataSource(Context context) {
        store = new QmsDatabase(context);
    }

    /**
     * Builds the instance only on the first call; later calls return it and ignore the context
     * they pass.
     */
    public static LocalDataSource getInstance(Context context) {
        if (instance == null)
            instance = new LocalDataSource(context);
        return instance;
    }

    @Override
    public void refreshWaitingTickets(RefreshCallback callback) {

    }

    @Override
    public void refreshActiveAppt2(Context context, RefreshCallback cb) {

    }

    @Override
    public void getApptList2(Branch branch, ApptListCallback callback) {

    }

    @Override
    public void getApptListForMigration2(Branch branch, ApptListCallback callback) {

    }

    /**
     * Branch list XML is kept as one value per code; saveBranchListXml writes it and returns the
     * store's long result unchanged.
     */
    @Override
    public String getBranchListXml(String code) {
        return store.getBranchListXmlByCode(code);
    }

    @Override
    public long saveBranchListXml(String code, String value) {
        return store.insertOrUpdateBranchListXml(code, value);
    }

    @Override
    public int deleteAllOrganisations() {
        return store.deleteAllOrganisations();
    }

    @Override
    public Vector<Appointment> getAllOrganisations() {
        return store.getAllOrganisations();
    }

    @Override
    public void deleteAllAppts() {
        Log.d("CLocalDataSource", "deleteAllAppt");
        store.deleteAllAppts();
    }

    @Override
    public void deleteAllTickets() {
        Log.d("CLocalDataSource", "deleteAllTicket");
        store.deleteAllTickets();
    }

    /**
     * Ticket housekeeping in two steps. First, bookings from a previous day at status 2
     * get status 6. Then the store prunes by age with a threshold of 90. Tickets past that age are
     * updated and then deleted in the same call.
     */
    @Override
    public void deleteOutdatedTickets() {
        Log.d("CLocalDataSource", "deleteOutdatedTicket");
        // Find outdated tickets
        Vector<Booking> tickets = store.getAllTickets();
        // The full list is fetched before any update, so changes made in the loop do not change
        // which rows are visited. Example: a booking issued on an earlier day at status 2 becomes
        // 6.
        for (Booking booking : tickets) {
            // Both conditions must hold. A booking from today, or at any other status,
            // keeps its status.
            if (!DateUtil.isSameDay(booking.getIssuedTime()) && (booking.getStatus() == 2)) {
                // set status to 6
                store.updateTicketStatus(booking.getBookingId(), 6);
            }
        }
        // Runs after the status pass, so a row just set to 6 is also removed here if it is past
        // the threshold; how 90 is measured is up to the store.
        store.deleteTicketsOlderThan(90);
    }

    /**
     * Same two-step housekeeping for appointments. Those past the next day with status 1 get
     * status 6, then rows are pruned by age with a threshold of 90.
     */
    @Override
    public void deleteOutdatedAppts() {
        Log.d("CLocalDataSource", "deleteOutdatedAppt");
        // Find outdated appointments
        Vector<Ticket> appts = store.getAllAppts();
        // Unlike tickets, appointments are judged by appointment time with a next-day cutoff
        // rather than by issue time on the same day.
        for (Ticket appt : appts) {
            // Only appointments with status exactly 1 are changed; all others keep their status.
            if (DateUtil.isPastNextDay(appt.getAppointmentTime()) && (appt.getStatus() == 1)) {
                // set status to 6
                store.updateApptStatus(appt.getTicketId(), 6);
            }
        }
        // Same order as for tickets: status updates first, then the age-based delete.
        store.deleteApptsOlderThan(90);
    }

    @Override
    public long insertTicket(Booking ticket) {
        // Same store call as updateTicket, so both methods behave the same for any booking.
        return store.insertOrUpdateTicket(ticket);
    }

    @Override
    public Booking findTicket(String orgCode, String branchCode, int seqNo, Calendar issuedTime, int ticketNo) {
        // All five key values go to the store unchanged, and its result is returned as is.
        return store.getTicketByNo(orgCode, branchCode, seqNo, issuedTime, ticketNo);
    }

    @Override
    public void fetchAppConfig(StringCallback callback) {

    }

    @Override
    public void fetchOrganisationConfig(String key, StringCallback callback) {

    }

    @Override
    public long updateTicket(Booking ticket) {
        return store.insertOrUpdateTicket(ticket);
    }

    @Override
    public void loadOrganisationList(ConfigCallback callback) {

    }

    @Override
    public void fetchTickets(TicketsCallback callback) {
        Vector<Booking> tickets = store.getAllTickets();
        // Zero rows go to onDataNotAvailable, never to onLoaded with an empty list, so onLoaded
        // always gets at least one booking.
        if (tickets.size() > 0) {
            callback.onLoaded(tickets);
        } else {
            callback.onDataNotAvailable();
        }
    }
    @Override
    public void loadWaitingTickets(TicketsCallback callback) {
        // Same branching as fetchTickets, over the store's waiting tickets only.
        Vector<Booking> tickets = store.getWaitingTickets();
        if (tickets.size() > 0) {
            callback.onLoaded(tickets);
        } else {
            callback.onDataNotAvailable();
        }
    }

    @Override
    public void loadAppointments(ApptsCallback callback) {
        // Asks for all stored appointments, while fetchAppointments below asks the store for its
        // active-by-organisation set.
        Vector<Ticket> appts = store.getAllAppts();
        if (appts.size() > 0) {
            callback.onLoaded(appts);
        } else {
            callback.onDataNotAvailable();
        }
    }

    @Override
    public void fetchAppointments(ApptsCallback callback) {
        Vector<Ticket> appts = store.getActiveApptsByOrganisation();
        if (appts.size() > 0) {
            callback.onLoaded(appts);
        } else {
            callback.onDataNotAvailable();
        }
    }

    @Override
    public void loadAppointment(long id, SingleApptCallback callback) {
        Ticket ticket = store.getApptByRowId(id);
        // A null row from the store becomes onDataNotAvailable; loadAppointmentByCode below does
        // the same for a lookup by code.
        if (ticket != null) {
            callback.onLoaded(ticket);
        } else {
            callback.onDataNotAvailable();
        }
    }

    @Override
    public void loadAppointmentByCode(String code, SingleApptCallback callback) {
        Ticket ticket = store.getApptByCode(code);
        if (ticket != null) {
            callback.onLoaded(ticket);
        } else {
            callback.onDataNotAvailable();
        }
    }

    @Override
    public void cancelAppointment(Ticket appointment, AppointmentCallback callback) {

    }

    @Override
    public long insertAppointment(Ticket newValue) {
        // New appointments go through the store's insert-or-update for active rows, while
        // updateAppointment writes by row id.
        return store.insertOrUpdateActiveAppt(newValue);
    }

    @Override
    public long updateAppointment(Ticket appointment) {
        return store.updateApptByRowId(appointment);
    }

    @Override
    public long insertOrUpdateOrganisation(Appointment appointment) {
        return store.insertOrUpdateOrganisation(appointment);
    }

    @Override
    public boolean isNonActiveAppt(String apptCode, String orgCode, String branchCode, Calendar apptDate) {
        return store.isNonActiveAppt(apptCode, orgCode, branchCode, apptDate);
    }

    @Override
    public void loadTicketByApptRowId(long id, TicketCallback callback) {
        // Looks up the booking tied to an appointment's row id; null becomes onDataNotAvailable.
        Booking ticket = store.getTicketByApptRowId(id);
        if (ticket != null) {
            callback.onLoaded(ticket);
        } else {
            callback.onDataNotAvailable();
        }
    }

    @Override
    public void beginTransaction() {
        store.beginTransaction();
    }

    @Override
    public void endTransaction(boolean onOff) {
        // The flag is handed to the store unchanged, closing what beginTransaction opened on the
        // same store.
        store.endTransaction(onOff);
    }

    @Override
    public void verifyDeviceIntegrity(String pin, String phone, BooleanCallback callback) {

    }

    @Override
    public void loadUserPhoto(Branch branch, IndUser user, ImageCallback callback) {

    }

    @Override
    public void cancelTicket(Booking ticket, String status, StatusCallback callback) {

    }

    @Override
    public void updateTicketInfo(Branch branch, TicketInfo ticketInfo, TicketInfoCallback callback) {

    }

    @Override
    public void loadCurrentTickets(Branch branch, TicketListCallback callback) {

    }

    @Override
    public void makeAppointment(Ticket appt, ApptDetailCallback callback) {

    }

    @Override
    public void loadFreeSlotTotalsByDay(Branch branch, Calendar startDate, Calendar endDate, ApptRangeCallback callback) {

    }

    @Override
    public void loadTicketDetails(final String code, TicketDetailCallback callback) {

    }

    @Override
    public void loadTicketDetailsFor(final String org, final Branch branch, TicketDetailCallback callback) {

    }

    @Override
    public void issueTicket(final Ticket submitTicket, SubmitCallback callback) {

    }

    @Override
    public void loadAvailableSlots(Branch branch, Calendar day, Integer serviceId, SlotListCallback callback) {

    }

    @Override
    public void loadFavourites(QueryListCallback callback) {
        Vector<Branch> orgList = store.getAllFavourites();
        // Favourites come back as Branch objects; an empty list is reported as onDataNotAvailable.
        if (orgList.size() > 0) {
            callback.onLoaded(orgList);
        } else {
            callback.onDataNotAvailable();
        }
    }
}
