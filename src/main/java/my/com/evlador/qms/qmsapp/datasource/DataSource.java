/*
 * Declares one contract for both backing sources and for CompositeDataSource, which holds one of
 * each as a DataSource, along with the callback interfaces that asynchronous methods answer
 * through. Methods returning a value answer synchronously, and the void methods with a callback
 * report through it. The callbacks differ in which outcomes they offer: some have onError with an
 * Error, some have onDataNotAvailable or onNoResponse, and TicketsCallback has only onLoaded and
 * onDataNotAvailable.
 */
package my.com.evlador.qms.qmsapp.datasource;

import android.content.Context;

import app.xml.model.Appt;
import app.xml.model.ApptFreeSlot;
import app.xml.model.ApptList;
import app.xml.model.ApptTotalFreeSlotByDay;
import app.xml.model.Error;
import app.xml.model.IndUser;
import app.xml.model.Organisation;
import app.xml.model.OrganisationList;
import app.xml.model.ServiceStatusList;
import app.xml.model.TicketInfo;
import app.xml.model.TicketWaiting;

import java.util.Calendar;
import java.util.Vector;

import my.com.evlador.qms.qmsapp.model.Appointment;
import my.com.evlador.qms.qmsapp.model.Booking;
import my.com.evlador.qms.qmsapp.model.Branch;
import my.com.evlador.qms.qmsapp.model.Ticket;

public interface DataSource {

    /**
     * Carries Branch records for the favourites list; in CompositeDataSource only local answers
     * it.
     */
    interface QueryListCallback {
        void onDataNotAvailable();
        void onLoaded(Vector<Branch> apptlist);
    }

    interface TicketsCallback {
        void onDataNotAvailable();
        void onLoaded(Vector<Booking> ticket);
    }

    interface ApptsCallback {
        void onDataNotAvailable();
        void onLoaded(Vector<Ticket> apptlist);
    }

    interface TicketCallback {
        void onDataNotAvailable();
        void onLoaded(Booking ticket);
    }

    /**
     * Has no success method, so only failures of a cancellation come back through it.
     */
    interface AppointmentCallback {
        void onDataNotAvailable();
        void onError(Error e);
        void onNoResponse();
    }

    interface SingleApptCallback {
        void onDataNotAvailable();
        void onLoaded(Ticket ticket);
    }

    /**
     * Used by both appointment-list fetches; onLoaded receives the raw remote ApptList even after
     * local inserts.
     */
    interface ApptListCallback {
        void onNoResponse();
        void onError(Error e);
        void onLoaded(ApptList list);
    }

    /**
     * CompositeDataSource uses it both for the caller-facing load and for each per-branch request
     * inside refreshWaitingTickets.
     */
    interface TicketListCallback {
        void onDataNotAvailable();
        void onNoResponse();
        void onLoaded(Vector<TicketInfo> list);
    }

    /**
     * Has no success method; CompositeDataSource signals a finished refresh through
     * onDataNotAvailable and an empty local list through onNoResponse.
     */
    interface RefreshCallback {
        void onNoResponse();
        void onDataNotAvailable();
    }

    interface ConfigCallback {
        void onNoResponse();
        void onLoaded(OrganisationList config);
        void onDataNotAvailable();
    }

    interface TicketDetailCallback {
        void onNoResponse();
        void onLoaded(Organisation org, app.xml.model.Branch branch, TicketInfo info, ServiceStatusList statuslist);
        void onDataNotAvailable();
    }

    interface ImageCallback {
        void onNoResponse();
        void onLoaded(byte[] data);
        void onDataNotAvailable();
    }

    interface TicketInfoCallback  {
        void onNoResponse();
        void onLoaded(TicketInfo t);
        void onDataNotAvailable();
    }

    /**
     * onSubmitted receives the TicketWaiting answer of an issued ticket.
     */
    interface SubmitCallback {
        void onSubmitted(TicketWaiting bookingId);
        void onError(Error error);
        void onNoResponse();
    }

    interface SlotListCallback {
        void onNoResponse();
        void onLoaded(Vector<ApptFreeSlot> slotlist);
        void onError(Error error);
    }

    interface ApptRangeCallback {
        void onNoResponse();
        void onLoaded(Vector<ApptTotalFreeSlotByDay> slotlist);
        void onError(Error error);
    }

    interface StringCallback {
        void onNoResponse();
        void onDataNotAvailable();
        void onLoaded(String s);
    }

    interface BooleanCallback {
        void onDataNotAvailable();
        void onNoResponse();
        void onLoaded(Boolean isPassed);
    }

    interface ApptDetailCallback {
        void onNoResponse();
        void onLoaded(Appt appt);
        void onError(Error error);
    }

    /**
     * onFailed takes the place of a loaded result, so no success outcome is declared.
     */
    interface StatusCallback {
        void onNoResponse();
        void onDataNotAvailable();
        void onFailed();
    }

    /**
     * Along with loadWaitingTickets, CompositeDataSource answers this from local.
     */
    void fetchTickets(TicketsCallback tCallback);

    void fetchAppointments(ApptsCallback aCallback);

    long updateAppointment(Ticket t);

    long insertAppointment(Ticket t);

    void cancelAppointment(Ticket tt, AppointmentCallback aCallback);

    int deleteAllOrganisations();

    void issueTicket(Ticket appt, SubmitCallback bookingIdCallback);

    void loadTicketByApptRowId(long ticketId, TicketCallback ticketcallback);

    long insertTicket(Booking b);

    long updateTicket(Booking b);

    Booking findTicket(String orgCode, String branchCode, int seqNo, Calendar issuedTime, int ticketNo);

    void loadWaitingTickets(TicketsCallback callback);

    void loadAppointments(ApptsCallback callback);

    void loadAppointment(long appointmentId, SingleApptCallback callback);

    void loadOrganisationList(ConfigCallback callback);

    void loadFavourites(QueryListCallback callback);

    void verifyDeviceIntegrity(String orgId, String pin, BooleanCallback callback);

    void fetchAppConfig(StringCallback callback);

    void fetchOrganisationConfig(String key, StringCallback callback);

    void loadAppointmentByCode(String apptRef, SingleApptCallback callback);

    void beginTransaction();

    /**
     * Needs a Context because the composite reads sync timestamps from preferences built from it.
     */
    void refreshActiveAppt2(Context context, RefreshCallback refreshCallback);

    void refreshWaitingTickets(RefreshCallback refreshCallback);

    /**
     * Writes an organisation record from an Appointment model.
     */
    long insertOrUpdateOrganisation(Appointment t);

    Vector<Appointment> getAllOrganisations();

    void deleteOutdatedTickets();

    void deleteOutdatedAppts();

    /**
     * CompositeDataSource leaves this and deleteAllTickets empty; its migration path calls the local
     * implementations directly.
     */
    void deleteAllAppts();

    void deleteAllTickets();

    /**
     * Closes what beginTransaction opened; in CompositeDataSource both go to local.
     */
    void endTransaction(boolean enable);

    void updateTicketInfo(final Branch b, TicketInfo ticketInfo, TicketInfoCallback infoCallback);

    void loadUserPhoto(Branch b, IndUser indUser, ImageCallback imageCallback);

    void loadAvailableSlots(Branch b, Calendar when, Integer numSlots, SlotListCallback slotListCallback);

    void loadFreeSlotTotalsByDay(final Branch b, Calendar d1, Calendar d2, final ApptRangeCallback arcb);

    /**
     * In CompositeDataSource, appointments for which isNonActiveAppt is true are not stored again.
     */
    void getApptList2(final Branch b, final ApptListCallback cb);

    /**
     * In CompositeDataSource, a non-empty list takes the place of local appointments and tickets
     * instead of being merged with them.
     */
    void getApptListForMigration2(final Branch b, final ApptListCallback cb);

    void makeAppointment(Ticket t, ApptDetailCallback ticketDetailCallback);

    /**
     * CompositeDataSource stores each fetched ticket locally before answering.
     */
    void loadCurrentTickets(Branch b, TicketListCallback listcallback);

    void cancelTicket(Booking booking, String status, StatusCallback callback);

    void loadTicketDetails(String string, TicketDetailCallback callback);

    void loadTicketDetailsFor(String ticketNumber, Branch lastKnownAreaBranch, TicketDetailCallback callback);

    /**
     * Key-value storage for raw branch-list XML, read back through getBranchListXml.
     */
    long saveBranchListXml(String key, String value);

    String getBranchListXml(String key);

    /**
     * A synchronous check; getApptList2 calls it once per appointment that has an IndAppt part.
     */
    boolean isNonActiveAppt(String apptCode, String orgCode, String branchCode, Calendar apptDate);

}
