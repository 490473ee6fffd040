/*
 * Routes every DataSource call to one of two sources: storage reads and writes go to local,
 * network requests go to remote, and each asynchronous call wraps the caller's callback in an
 * anonymous one that forwards each outcome unchanged. loadCurrentTickets, getApptList2 and
 * getApptListForMigration2 also write the remote results into local before they answer the caller.
 * The two refresh methods read records from local first, then send one remote request per record,
 * and count the answers in instance fields to know when to report. getInstance and create keep one
 * shared instance, and the public constructor builds separate ones.
 */
package my.com.evlador.qms.qmsapp.datasource;

import android.content.Context;
import android.util.Log;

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

import my.com.evlador.qms.qmsapp.model.AppPreferences;
import my.com.evlador.qms.qmsapp.model.Appointment;
import my.com.evlador.qms.qmsapp.model.Booking;
import my.com.evlador.qms.qmsapp.model.Branch;
import my.com.evlador.qms.qmsapp.model.Ticket;
import my.com.evlador.qms.qmsapp.utils.DateUtil;
import my.com.evlador.qms.qmsapp.utils.TicketMapper;

/**
 * Combines a remote and a local data source: network calls go to the remote one,
 * storage to the local one, and loaded tickets and appointments are cached locally.
 */
public class CompositeDataSource implements DataSource {

    /**
     * Backs every storage method and receives the copies written by the fetch methods; the refresh
     * methods also read from it the records they walk through.
     */
    private final DataSource local;
    /**
     * Answers every network request; its results reach callers only through the forwarding
     * callbacks built here.
     */
    private final DataSource remote;
    /**
     * Set by the first getInstance call and never cleared afterwards.
     */
    private static CompositeDataSource instance;
    /**
     * Counts the per-branch answers in a refreshWaitingTickets pass; it is set back to 0 when the
     * local list of waiting tickets arrives.
     */
    private int completedTickets=0;
    /**
     * Counts the per-branch answers in a refreshActiveAppt2 pass; it is set back to 0 when the
     * local list of appointments arrives.
     */
    private int completedAppts=0;

    /**
     * Keeps both sources as given with no null check, so a null source fails only when a method
     * first calls it.
     */
    public CompositeDataSource(DataSource remote, DataSource local) {
        this.remote = remote;
        this.local = local;
    }

    /**
     * Returns the existing instance if there is one, so the remote and local passed on later calls
     * are ignored; a different pair needs the constructor.
     */
    public static CompositeDataSource getInstance(DataSource remote, DataSource local) {
        if (instance == null) {
            instance = new CompositeDataSource(remote, local);
        }

        return instance;
    }

    /**
     * The shared instance, as getInstance gives it.
     */
    public static CompositeDataSource create(DataSource remote, DataSource local) {
        return getInstance(remote, local);
    }

    @Override
    public String getBranchListXml(String key) {
        // Branch-list XML lives only in local storage, keyed by key, with no remote fallback.
        return local.getBranchListXml(key);
    }

    @Override
    public long saveBranchListXml(String key, String value) {
        // Returns the local source's long result unchanged.
        return local.saveBranchListXml(key, value);
    }

    @Override
    public void cancelAppointment(Ticket tt, AppointmentCallback aCallback) {
        // Cancellation goes to remote only; nothing in local storage is changed here.
        remote.cancelAppointment(tt, new AppointmentCallback() {
            @Override
            public void onError(Error e) {
                aCallback.onError(e);
            }

            @Override
            public void onDataNotAvailable() {
                aCallback.onDataNotAvailable();
            }

            @Override
            public void onNoResponse() {
                aCallback.onNoResponse();
            }
        });
    }

    @Override
    public int deleteAllOrganisations() {
        // Clears organisations in local storage only; organisation lists fetched from remote are
        // never stored by this class.
        return local.deleteAllOrganisations();
    }

    @Override
    public void issueTicket(Ticket appt, SubmitCallback submitCallback) {
        // The TicketWaiting answer is passed on as received and not saved locally.
        remote.issueTicket(appt, new SubmitCallback() {
            @Override
            public void onSubmitted(TicketWaiting bookingId) {
                submitCallback.onSubmitted(bookingId);
            }
            @Override
            public void onError(Error e) {
                submitCallback.onError(e);
            }
            @Override
            public void onNoResponse() {
                submitCallback.onNoResponse();
            }
        });
    }

    @Override
    public void loadTicketByApptRowId(long ticketId, TicketCallback ticketcallback) {
        // The lookup stays in local storage, and both outcomes pass straight through.
        local.loadTicketByApptRowId(ticketId, new TicketCallback() {
            @Override
            public void onLoaded(Booking booking) {
                ticketcallback.onLoaded(booking);
            }
            @Override
            public void onDataNotAvailable() {
                ticketcallback.onDataNotAvailable();
            }
        });
    }

    @Override
    public long insertTicket(Booking b) {
        // This is the same local insert that loadCurrentTickets runs for each fetched ticket.
        return local.insertTicket(b);
    }

    /**
     * Fetches the branch's current tickets remotely and stores each one locally before passing the
     * raw list on. Every stored ticket is tagged with branch b and status 2. The
     * caller is told only after every insert, so it can read the tickets back from the local
     * store. An empty list stores nothing but still reaches onLoaded.
     */
    @Override
    public void loadCurrentTickets(Branch b, TicketListCallback listcallback) {
        // b must be non-null, because the log reads three of its fields before the remote call.
        Log.d("CDataSource", ".getCurrentTicket(): " + b.getOrganisationCode()+" "+b.getBranchCode()+" "+b.getUserId());

        remote.loadCurrentTickets(b, new TicketListCallback() {
            @Override
            public void onLoaded(Vector<TicketInfo> listinfo) {
                    Log.d("CDataSource", ".getCurrentTicket().onTicketInfoListLoaded() with size " + listinfo.size());

                    // Each insert's result is ignored, so the loop carries on and onLoaded is
                    // still called whatever each insert returned.
                    for (TicketInfo info : listinfo) {
                        Booking result = TicketMapper.ticketToData(info);
                        result.setBranch(b);
                        result.setStatus(2);
                        local.insertTicket(result);
                    }
                    listcallback.onLoaded(listinfo);
            }

            @Override
            public void onDataNotAvailable() {
                // Neither failure outcome writes anything locally.
                Log.d("CDataSource", ".getCurrentTicket().onDataNotAvailable()");
                listcallback.onDataNotAvailable();
            }

            @Override
            public void onNoResponse() {
                Log.d("CDataSource", ".getCurrentTicket().onNoResponse()");
                listcallback.onNoResponse();
            }
        });
    }

    @Override
    public void loadAppointments(ApptsCallback callback) {
        // Appointments are read from local only; compare fetchAppointments, which also reads local
        // and is the source the refresh uses.
        local.loadAppointments(new ApptsCallback() {
            @Override
            public void onLoaded(Vector<Ticket> appts) {
                callback.onLoaded(appts);
            }
            @Override
            public void onDataNotAvailable() {
                callback.onDataNotAvailable();
            }
        });
    }

    @Override
    public void loadAppointment(long appointmentId, SingleApptCallback callback) {
        // Single appointment lookup by id, answered from local.
        local.loadAppointment(appointmentId, new SingleApptCallback() {
            @Override
            public void onLoaded(Ticket appt) {
                callback.onLoaded(appt);
            }
            @Override
            public void onDataNotAvailable() {
                callback.onDataNotAvailable();
            }
        });
    }

    @Override
    public long insertAppointment(Ticket appt) {
        // Appointments written here are the same kind of Ticket records that the appointment-list
        // fetches insert.
        return local.insertAppointment(appt);
    }

    @Override
    public long updateTicket(Booking b) {
        // Updates go to local only; remote is never told about them.
        return local.updateTicket(b);
    }

    @Override
    public long updateAppointment(Ticket t) {
        return local.updateAppointment(t);
    }

    @Override
    public Booking findTicket(String orgCode, String branchCode, int seqNo, Calendar issuedTime, int ticketNo) {
        // Returns the local match synchronously; how the five fields are matched is up to the
        // local source.
        return local.findTicket(orgCode, branchCode, seqNo, issuedTime, ticketNo);
    }

    @Override
    public boolean isNonActiveAppt(String apptCode, String orgCode, String branchCode, Calendar apptDate) {
        // Answered from local storage only, synchronously, so getApptList2 can call it inside its
        // loop.
        return local.isNonActiveAppt(apptCode, orgCode, branchCode, apptDate);
    }

    @Override
    public void cancelTicket(Booking booking, String status, StatusCallback callback) {
        // The status string is passed to remote unchanged, and the local Booking record is not
        // touched here.
        remote.cancelTicket(booking, status, new StatusCallback() {
            @Override
            public void onNoResponse() {
                callback.onNoResponse();
            }
            @Override
            public void onDataNotAvailable() {
                callback.onDataNotAvailable();
            }
            @Override
            public void onFailed() {
                callback.onFailed();
            }
        });
    }

    @Override
    public void fetchAppConfig(StringCallback callback) {
        // App config is never cached, so every call is a network request.
        remote.fetchAppConfig(new StringCallback() {
            @Override
            public void onLoaded(String value) {
                callback.onLoaded(value);
            }
            @Override
            public void onDataNotAvailable() {
                callback.onDataNotAvailable();
            }
            @Override
            public void onNoResponse() {
                callback.onNoResponse();
            }
        });
    }


    @Override
    public void loadTicketDetailsFor(String code, Branch b, TicketDetailCallback callback) {
        // Both ticket-detail loaders forward all four onLoaded values as received and cache
        // nothing locally.
        remote.loadTicketDetailsFor(code, b, new TicketDetailCallback() {
            @Override
            public void onLoaded(Organisation org, app.xml.model.Branch b, TicketInfo info, ServiceStatusList statuslist) {
                callback.onLoaded(org, b, info, statuslist);
            }
            @Override
            public void onDataNotAvailable() {
                callback.onDataNotAvailable();
            }
            @Override
            public void onNoResponse() {
                callback.onNoResponse();
            }
        });
    }

    @Override
    public void loadTicketDetails(String string, TicketDetailCallback callback) {
        remote.loadTicketDetails(string, new TicketDetailCallback() {
            @Override
            public void onLoaded(Organisation org, app.xml.model.Branch b, TicketInfo info, ServiceStatusList statuslist) {
                callback.onLoaded(org, b, info, statuslist);
            }
            @Override
            public void onDataNotAvailable() {
                callback.onDataNotAvailable();
            }
            @Override
            public void onNoResponse() {
                callback.onNoResponse();
            }
        });
    }


    @Override
    public void loadOrganisationList(ConfigCallback callback) {
        // The organisation list is forwarded, not stored; local organisation records are written
        // only through insertOrUpdateOrganisation.
        remote.loadOrganisationList(new ConfigCallback() {
            @Override
            public void onLoaded(OrganisationList config) {
                callback.onLoaded(config);
            }
            @Override
            public void onDataNotAvailable() {
                callback.onDataNotAvailable();
            }
            @Override
            public void onNoResponse() {
                callback.onNoResponse();
            }
        });
    }


    @Override
    public void verifyDeviceIntegrity(String orgId, String pin, BooleanCallback callback) {
        // The remote answer decides validity; onDataNotAvailable and onNoResponse are separate
        // outcomes, apart from a false onLoaded.
        remote.verifyDeviceIntegrity(orgId, pin, new BooleanCallback() {
            @Override
            public void onLoaded(Boolean isValid) {
                callback.onLoaded(isValid);
            }
            @Override
            public void onDataNotAvailable() {
                callback.onDataNotAvailable();
            }
            @Override
            public void onNoResponse() {
                callback.onNoResponse();
            }
        });
    }


    @Override
    public void fetchOrganisationConfig(String key, StringCallback callback) {
        // Config for the given key is fetched fresh on each call.
        remote.fetchOrganisationConfig(key, new StringCallback() {
            @Override
            public void onLoaded(String value) {
                callback.onLoaded(value);
            }
            @Override
            public void onDataNotAvailable() {
                callback.onDataNotAvailable();
            }
            @Override
            public void onNoResponse() {
                callback.onNoResponse();
            }
        });
    }

    @Override
    public void loadAppointmentByCode(String apptRef, SingleApptCallback callback) {
        // Lookup by appointment code, answered from local.
        local.loadAppointmentByCode(apptRef, new SingleApptCallback() {
            @Override
            public void onLoaded(Ticket ticket) {
                callback.onLoaded(ticket);
            }
            @Override
            public void onDataNotAvailable() {
                callback.onDataNotAvailable();
            }
        });
    }

    @Override
    public void loadFavourites(QueryListCallback callback) {
        // Favourite branches come only from local storage.
        local.loadFavourites(new QueryListCallback() {
            @Override
            public void onLoaded(Vector<Branch> branches) {
                callback.onLoaded(branches);
            }
            @Override
            public void onDataNotAvailable() {
                callback.onDataNotAvailable();
            }
        });
    }


    @Override
    public void beginTransaction() {
        // Transactions exist only on the local side; remote calls made between beginTransaction
        // and endTransaction are not part of one.
        local.beginTransaction();
    }

    @Override
    public void refreshWaitingTickets(RefreshCallback refreshCallback) {

        Log.d("CDataSource", ".refreshWaitingTicket()");

        // Reads the waiting bookings from local, then asks remote for the current tickets of each
        // booking's branch; each answer is stored through loadCurrentTickets.
        loadWaitingTickets(new TicketsCallback() {
            @Override
            public void onLoaded(final Vector<Booking> tickets) {
                Log.d("CDataSource", ".refreshWaitingTicket().onTicketsLoaded() with size " + tickets.size());
                // The reset happens only once the local list is known, because every answer is
                // compared with tickets.size().
                completedTickets=0;
                // One request is sent per booking, not per distinct branch, so two bookings at the
                // same branch lead to two fetches.
                for (final Booking ticket : tickets) {
                    loadCurrentTickets(ticket.getBranch(), new TicketListCallback() {
                        @Override
                        public void onLoaded(Vector<TicketInfo> list) {
                            completedTickets++;
                            // Every outcome counts as an answer: with 3 bookings, the third answer
                            // of any kind calls onDataNotAvailable, which here marks the end of
                            // the refresh.
                            if (completedTickets >= tickets.size()) refreshCallback.onDataNotAvailable();
                        }
                        @Override
                        public void onDataNotAvailable() {
                            completedTickets++;
                            if (completedTickets >= tickets.size()) refreshCallback.onDataNotAvailable();
                        }
                        @Override
                        public void onNoResponse() {
                            completedTickets++;
                            if (completedTickets >= tickets.size()) refreshCallback.onDataNotAvailable();
                        }
                    });
                }
            }

            @Override
            public void onDataNotAvailable() {
                Log.d("CDataSource", ".refreshWaitingTicket().onDataNotAvailable()");
                // No local waiting tickets is reported through onNoResponse, the other outcome
                // from the completion signal above.
                refreshCallback.onNoResponse();
            }
        });
    }


    @Override
    public void refreshActiveAppt2(Context context, RefreshCallback refreshCallback) {

        // The preferences are built once from context and shared by every appointment in this
        // refresh.
        AppPreferences prefs = new AppPreferences(context);

        Log.d("CDataSource", ".refreshActiveAppt()");

        getApptsRefresh(context, refreshCallback, prefs);
    }

    private void getApptsRefresh(final Context context, final RefreshCallback callback, final AppPreferences prefs) {

        // Uses the local fetchAppointments result as the list of appointments to check.
        fetchAppointments(new ApptsCallback() {
            @Override
            public void onLoaded(final Vector<Ticket> appts) {
                Log.d("CDataSource", ".refreshActiveAppt().onApptsLoaded() with size " + appts.size());
                // Set back to 0 here so the count covers only this list; the comparison below uses
                // appts.size().
                completedAppts=0;
                for ( final Ticket appt: appts ) {
                    String orgCode = appt.getBranch().getOrganisationCode();
                    String refvalue = "";

                    refvalue = prefs.getAppointmentListLastSyncTimestamp(orgCode, refvalue);

                    // only refresh when never synced or the wait since the last sync has elapsed
                    if (refvalue.length() == 0 || DateUtil.hasWaitElapsedForKey(context, orgCode, refvalue)) {
                        // A due appointment triggers a remote fetch for its whole branch, and
                        // getApptList2 stores the results locally.
                        getApptList2(appt.getBranch(), new ApptListCallback() {
                            @Override
                            public void onLoaded(ApptList list) {
                                completedAppts++;
                                // Completion needs appts.size() answers of any kind; for example,
                                // 4 appointments need 4 answers before onDataNotAvailable ends the
                                // refresh.
                                if (completedAppts >= appts.size()) callback.onDataNotAvailable();
                            }
                            @Override
                            public void onError(Error error) {
                                completedAppts++;
                                if (completedAppts >= appts.size()) callback.onDataNotAvailable();
                            }
                            @Override
                            public void onNoResponse() {
                                completedAppts++;
                                if (completedAppts >= appts.size()) callback.onDataNotAvailable();
                            }
                        });
                    } else {
                        // Reported at once inside the loop, one call for each appointment whose
                        // wait has not yet elapsed.
                        callback.onNoResponse();
                    }
                }
            }

            @Override
            public void onDataNotAvailable() {
                Log.d("CDataSource", ".refreshActiveAppt().onDataNotAvailable()");
                // No local appointments maps to onNoResponse, as in refreshWaitingTickets.
                callback.onNoResponse();
            }
        });
    }


    @Override
    public void loadWaitingTickets(TicketsCallback callback) {
        // Waiting tickets are read from local; refreshWaitingTickets uses them as its list of
        // branches to query.
        local.loadWaitingTickets(new TicketsCallback() {
            @Override
            public void onLoaded(Vector<Booking> tt) {
                callback.onLoaded(tt);
            }
            @Override
            public void onDataNotAvailable() {
                callback.onDataNotAvailable();
            }
        });
    }

    @Override
    public long insertOrUpdateOrganisation(Appointment t) {
        // Organisation records are written to local storage from an Appointment model.
        return local.insertOrUpdateOrganisation(t);
    }

    /**
     * Fetches the appointment list remotely and replaces local session data with it. A non-empty
     * list first calls local.deleteAllAppts and local.deleteAllTickets, then every appointment is
     * inserted without filtering. An empty list leaves local data as it was. Branch code and name
     * come from each appointment; organisation name, org code and user id come from b.
     */
    @Override
    public void getApptListForMigration2(final Branch b, final ApptListCallback cb) {
        // b must be non-null, because its user id is read for the log before the remote call.
        Log.d("CDataSource", ".getApptListForMigration(): " + b.getUserId());

        remote.getApptList2(b, new ApptListCallback() {
            @Override
            public void onError(Error e) {
                Log.d("CDataSource", ".getApptListForMigration().onDataNotAvailable()");
                cb.onError(e);
            }

            @Override
            public void onNoResponse() {
                Log.d("CDataSource", ".getApptListForMigration().onNoResponse()");
                cb.onNoResponse();
            }

            @Override
            public void onLoaded(ApptList list) {
                Log.d("CDataSource", ".getApptListForMigration().onApptListLoaded() with size " + list.getAppointments().size());

                boolean validSession = (list.getAppointments().size() > 0);

                // Clearing runs inside the same callback and before any insert, so the new list
                // takes the place of the old records rather than being merged with them.
                if (validSession) {
                    local.deleteAllAppts();
                    local.deleteAllTickets();
                }

                for (Appt appt : list.getAppointments()) {

                    // getIndBranch is read with no null check, unlike the optional parts below, so
                    // each appointment must carry it.
                    String branch_code = appt.getIndBranch().getBranchCode();
                    String branch_name = appt.getIndBranch().getBranchName();

                    Branch indBranch = new Branch();
                    indBranch.setBranchCode(branch_code);
                    indBranch.setBranchName(branch_name);
                    indBranch.setOrganisationName(b.getOrganisationName());
                    indBranch.setOrganisationCode(b.getOrganisationCode());
                    indBranch.setUserId(b.getUserId());

                    my.com.evlador.qms.qmsapp.model.Ticket ticket = new my.com.evlador.qms.qmsapp.model.Ticket();
                    ticket.setBranch(indBranch);
                    // Missing appointment, slot or service parts leave the matching Ticket fields
                    // unset instead of failing.
                    if (appt.getIndAppt() != null) {
                        ticket.setApptId(appt.getIndAppt().getApptId());
                        ticket.setApptCode(appt.getIndAppt().getApptCode());
                    }

                    if (appt.getApptSlot() != null && appt.getApptSlot().getIndApptSlot() != null) {
                        ticket.setApptSlotId(appt.getApptSlot().getIndApptSlot().getApptSlotId());
                    }

                    if (appt.getService() != null && appt.getService().getIndService() != null) {
                        ticket.setServiceNo(appt.getService().getIndService().getServiceNo());
                        ticket.setServiceName(appt.getService().getIndService().getServiceName());
                    }

                    // The separate date and time fields are joined into one Calendar.
                    ticket.setAppointmentTime( DateUtil.mergeDateTime(appt.getApptDate(), appt.getApptTime()) );
                    ticket.setUpdateTimeStamp(appt.getUpdateTimeStamp());
                    ticket.setApptStatus(appt.getApptStatus());

                    local.insertAppointment(ticket);
                }

                // The caller gets the remote ApptList only after all local inserts have run.
                cb.onLoaded(list);
            }
        });
    }


    @Override
    public void getApptList2(final Branch b, final ApptListCallback cb) {

        // b must be non-null, because three of its fields are read for the log.
        Log.d("CDataSource", ".getApptList(): " + b.getOrganisationCode()+" "+b.getBranchCode()+" "+b.getUserId());

        remote.getApptList2(b, new ApptListCallback() {
            @Override
            public void onError(Error e) {
                Log.d("CDataSource", ".getApptList().onDataNotAvailable()");
                cb.onError(e);
            }

            @Override
            public void onNoResponse() {
                Log.d("CDataSource", ".getApptList().onNoResponse()");
                cb.onNoResponse();
            }

            @Override
            public void onLoaded(ApptList list) {
                Log.d("CDataSource", ".getApptList().onApptListLoaded() with size " + list.getAppointments().size());

                for (Appt appt : list.getAppointments()) {

                    // Defaults to false, so an appointment without an IndAppt part is always
                    // inserted.
                    boolean inRange = false;

                    if (appt.getIndAppt() != null) {
                        Calendar appointmentTime = DateUtil.mergeDateTime(appt.getApptDate(), appt.getApptTime());

                        // A true result skips the insert. The local check gets the appointment
                        // code, b's org code, b's branch code and the merged date and time, in
                        // that order.
                        inRange = isNonActiveAppt(appt.getIndAppt().getApptCode(), b.getOrganisationCode(), b.getBranchCode(), appointmentTime);

                    }

                    if (!inRange) {
                        // getIndBranch is read with no null check, so each appointment must carry
                        // it.
                        String branch_code = appt.getIndBranch().getBranchCode();

                        Branch indBranch = new Branch();
                        indBranch.setBranchCode(branch_code);
                        // Unlike the migration path, the branch name comes from b, while the
                        // branch code comes from the appointment.
                        indBranch.setBranchName(b.getBranchName());
                        indBranch.setOrganisationCode(b.getOrganisationCode());
                        indBranch.setOrganisationName(b.getOrganisationName());
                        indBranch.setUserId(b.getUserId());

                        Ticket ticket = new Ticket();
                        ticket.setBranch(indBranch);
                        if (appt.getIndAppt() != null) {
                            ticket.setApptId(appt.getIndAppt().getApptId());
                            ticket.setApptCode(appt.getIndAppt().getApptCode());
                        }

                        if (appt.getApptSlot() != null && appt.getApptSlot().getIndApptSlot() != null) {
                            ticket.setApptSlotId(appt.getApptSlot().getIndApptSlot().getApptSlotId());
                        }

                        if (appt.getService() != null && appt.getService().getIndService() != null) {
                            ticket.setServiceNo(appt.getService().getIndService().getServiceNo());
                            ticket.setServiceName(appt.getService().getIndService().getServiceName());
                        }

                        // The merged time is worked out again here, because appointmentTime exists
                        // only inside the IndAppt check above.
                        ticket.setAppointmentTime( DateUtil.mergeDateTime(appt.getApptDate(), appt.getApptTime()) );
                        ticket.setUpdateTimeStamp(appt.getUpdateTimeStamp());
                        ticket.setApptStatus(appt.getApptStatus());

                        // Inserts run with no clearing first, unlike getApptListForMigration2.
                        local.insertAppointment(ticket);

                    }

                }

                // The whole remote list is passed on, skipped entries included.
                cb.onLoaded(list);
            }
        });
    }

    @Override
    public Vector<Appointment> getAllOrganisations() {
        // Returns the local list directly, with no remote call.
        return local.getAllOrganisations();
    }

    @Override
    public void deleteOutdatedTickets() {
        // Which records count as outdated is decided by the local source.
        local.deleteOutdatedTickets();
    }

    @Override
    public void deleteOutdatedAppts() {
        local.deleteOutdatedAppts();
    }

    /**
     * Does nothing here; getApptListForMigration2 calls local.deleteAllAppts directly.
     */
    @Override
    public void deleteAllAppts() {
        // left blank
    }

    /**
     * Does nothing here; getApptListForMigration2 calls local.deleteAllTickets directly.
     */
    @Override
    public void deleteAllTickets() {
        // left blank
    }

    @Override
    public void endTransaction(boolean enable) {
        // Ends the local transaction; enable is passed through, and its meaning is set by the
        // local source.
        local.endTransaction(enable);
    }

    @Override
    public void updateTicketInfo(final Branch b, TicketInfo ticketInfo, TicketInfoCallback infoCallback) {
        // The refreshed TicketInfo is forwarded without any local update.
        remote.updateTicketInfo(b, ticketInfo, new TicketInfoCallback() {
            @Override
            public void onLoaded(TicketInfo t) {
                infoCallback.onLoaded(t);
            }
            @Override
            public void onDataNotAvailable() {
                infoCallback.onDataNotAvailable();
            }
            @Override
            public void onNoResponse() {
                infoCallback.onNoResponse();
            }
        });
    }

    @Override
    public void loadUserPhoto(Branch b, IndUser indUser, ImageCallback imageCallback) {
        // The image bytes are forwarded as received and never cached.
        remote.loadUserPhoto(b, indUser, new ImageCallback() {
            @Override
            public void onLoaded(byte[] img) {
                imageCallback.onLoaded(img);
            }
            @Override
            public void onDataNotAvailable() {
                imageCallback.onDataNotAvailable();
            }
            @Override
            public void onNoResponse() {
                imageCallback.onNoResponse();
            }
        });
    }

    @Override
    public void loadAvailableSlots(Branch b, Calendar when, Integer numSlots, SlotListCallback slotListCallback) {
        // Slot queries always go to remote; the branch, day and slot count are passed on
        // unchanged.
        remote.loadAvailableSlots(b, when, numSlots, new SlotListCallback() {
            @Override
            public void onLoaded(Vector<ApptFreeSlot> slots) {
                slotListCallback.onLoaded(slots);
            }
            @Override
            public void onError(Error error) {
                slotListCallback.onError(error);
            }
            @Override
            public void onNoResponse() {
                slotListCallback.onNoResponse();
            }
        });
    }

    @Override
    public void loadFreeSlotTotalsByDay(final Branch b, Calendar d1, Calendar d2, final ApptRangeCallback arcb) {
        // d1 and d2 are passed on unchanged; any check on the range belongs to remote.
        remote.loadFreeSlotTotalsByDay(b, d1, d2, new ApptRangeCallback() {
            @Override
            public void onLoaded(Vector<ApptTotalFreeSlotByDay> slots) {
                arcb.onLoaded(slots);
            }
            @Override
            public void onError(Error error) {
                arcb.onError(error);
            }
            @Override
            public void onNoResponse() {
                arcb.onNoResponse();
            }
        });
    }

    @Override
    public void fetchTickets(TicketsCallback tCallback) {
        // Tickets are read from local; loadWaitingTickets is the other local ticket read.
        local.fetchTickets(new TicketsCallback() {
            @Override
            public void onLoaded(Vector<Booking> tickets) {
                tCallback.onLoaded(tickets);
            }
            @Override
            public void onDataNotAvailable() {
                tCallback.onDataNotAvailable();
            }
        });
    }

    @Override
    public void fetchAppointments(ApptsCallback aCallback) {
        // refreshActiveAppt2 uses this as its source of appointments to check for syncing.
        local.fetchAppointments(new ApptsCallback() {
            @Override
            public void onLoaded(Vector<Ticket> apptlist) {
                aCallback.onLoaded(apptlist);
            }
            @Override
            public void onDataNotAvailable() {
                aCallback.onDataNotAvailable();
            }
        });
    }

    @Override
    public void makeAppointment(final Ticket ticket, final ApptDetailCallback ticketDetailCallback) {
        // The appointment is created on remote, and the returned Appt is forwarded without being
        // stored locally.
        remote.makeAppointment(ticket, new ApptDetailCallback() {

            @Override
            public void onNoResponse() {
                ticketDetailCallback.onNoResponse();
            }
            @Override
            public void onLoaded(Appt appt) {
                ticketDetailCallback.onLoaded(appt);
            }
            @Override
            public void onError(Error error) {
                ticketDetailCallback.onError(error);
            }
        });
    }
}
