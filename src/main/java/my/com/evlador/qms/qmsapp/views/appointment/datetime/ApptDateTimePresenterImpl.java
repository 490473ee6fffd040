/*
 * Fetches free-slot totals per day for the next 60 days, then the slots of the selected date, and
 * books the chosen time, reporting each outcome to the view. The constructor attaches itself to
 * the view, and start reloads the dates. availableDates from the latest date load therefore feeds
 * getDateSlotNumber before any slot request. A booking that gets no response is sent once more. A
 * successful booking is saved locally, has reminders set and is opened in the info screen.
 */
package my.com.evlador.qms.qmsapp.views.appointment.datetime;

import app.xml.model.Appt;
import app.xml.model.ApptFreeSlot;
import app.xml.model.ApptTotalFreeSlotByDay;
import app.xml.model.Error;

import java.util.Calendar;
import java.util.Vector;

import my.com.evlador.qms.qmsapp.model.Branch;
import my.com.evlador.qms.qmsapp.model.Ticket;
import my.com.evlador.qms.qmsapp.datasource.DataSource;
import my.com.evlador.qms.qmsapp.utils.AppUtil;
import my.com.evlador.qms.qmsapp.utils.NetworkUtil;

public class ApptDateTimePresenterImpl implements ApptDateTimePresenter {
    private final ApptDateTimeView view;
    private final DataSource apptRepository;

    private Branch branch;
    private String serviceName;
    private String custName;
    private String mobileNo;
    private int serviceId;

    /**
     * Drives slot loading; makeAppt never reads it.
     */
    private Calendar selectedDate;
    /**
     * Set by setDateTime and sent by makeAppt, so a booking uses whatever value was stored last.
     */
    private Calendar selectedDateTime;
    /**
     * Totals from the latest date load, searched by getDateSlotNumber; null until the first load
     * succeeds.
     */
    private Vector<ApptTotalFreeSlotByDay> availableDates;

    /**
     * Number of sends in the current booking round.
     */
    private int attemptCount = 0;

    public ApptDateTimePresenterImpl(Branch branch, int serviceId, String serviceName, String custName, String mobileNo, ApptDateTimeView view, DataSource apptRepository) {
        this.view = view;
        this.apptRepository = apptRepository;
        this.branch = branch;
        this.serviceId = serviceId;
        this.serviceName = serviceName;
        this.custName = custName;
        this.mobileNo = mobileNo;
        // Attaches this presenter during construction, so the view can call start when it resumes.
        this.view.setPresenter(this);
    }

    @Override
    public void loadApptDate() {
        try {
            if (!NetworkUtil.isNetworkAvailable(this.view.getViewContext())) {
                // 1 is the date-loading step that the fragment's Retry repeats.
                this.view.showNetworkError(1);
                return;
            }

            // The window runs from now to 60 days on; both ends carry the current time of day.
            final Calendar startDate = Calendar.getInstance();
            Calendar endDate = Calendar.getInstance();
            endDate.add(Calendar.DATE, 60);

            this.view.showLoading(true);
            this.apptRepository.loadFreeSlotTotalsByDay(this.branch, startDate, endDate, new DataSource.ApptRangeCallback() {
                @Override
                public void onLoaded(final Vector<ApptTotalFreeSlotByDay> availableDates) {
                    view.showLoading(false);
                    // Stored before the check, so getDateSlotNumber sees the new totals when
                    // setSelectedDate below starts the slot load.
                    ApptDateTimePresenterImpl.this.availableDates = availableDates;

                    if (hasAvailableSlot(availableDates)) {
                        view.showDateSelection(availableDates);
                        // Selects today rather than the first available date shown as the picker
                        // minimum; if today has no total, getDateSlotNumber returns 0 and the view
                        // shows the no-slot text.
                        setSelectedDate(startDate);
                    } else {
                        view.showNoDateSlots();
                    }
                }

                @Override
                public void onError(Error error) {
                    view.showLoading(false);
                    view.showError(error, 1);
                }

                @Override
                public void onNoResponse() {
                    view.showLoading(false);
                    view.showServerError(1);
                }
            });
        }catch(Exception e){
            AppUtil.logEvent(this.view.getViewContext(), "CApptDateTimePresenter.loadApptDate(): " + e.getMessage());
        }
    }

    @Override
    public void start() {
        loadApptDate();
    }

    /**
     * retry true starts a fresh round at count 1, and the internal resend passes false so the
     * count reaches 2. For example, no response makes the count 1 and triggers a resend; the count
     * becomes 2, and a second no response shows the server error.
     */
    @Override
    public void makeAppt(boolean retry) {
        try {
            if (!NetworkUtil.isNetworkAvailable(this.view.getViewContext())) {
                this.view.showNetworkError(3);
                return;
            }

            if(retry)
                attemptCount = 0;

            attemptCount++;

            this.view.showLoading(true);

            final Ticket ticket = new Ticket();
            ticket.setBranch(this.branch);
            ticket.setAppointmentTime(this.selectedDateTime);
            ticket.setServiceNo(this.serviceId);
            ticket.setCustName(this.custName);
            ticket.setMobileNo(this.mobileNo);

            apptRepository.makeAppointment(ticket, new DataSource.ApptDetailCallback() {
                @Override
                public void onLoaded(Appt appt) {
                    view.showLoading(false);

                    // The ticket for local storage is built from the server's reply, so its date,
                    // time and code come from the returned appointment, not from the request.
                    Ticket ticket = new Ticket();
                    ticket.setBranch(branch);
                    ticket.setServiceNo(serviceId);
                    ticket.setServiceName(serviceName);

                    // A null appointment ends the flow here with the loader hidden and nothing
                    // opened.
                    if (appt != null) {
                        if(appt.getIndAppt() != null)
                            ticket.setApptCode(appt.getIndAppt().getApptCode());
                        ticket.mergeDate(appt.getApptDate());
                        ticket.mergeTime(appt.getApptTime());

                        // The row id from the local insert becomes both the ticket id for
                        // reminders and the id passed to the info screen.
                        long appointmentId = saveAppointment(ticket);
                        ticket.setTicketId(appointmentId);

                        view.setReminder(ticket);
                        view.openApptInfo(appointmentId);
                    }
                }

                @Override
                public void onError(Error error) {
                    view.showLoading(false);
                    view.showError(error, 3);
                }

                @Override
                public void onNoResponse() {
                    // retry once before reporting the server as unavailable
                    if(attemptCount >= 2) {
                        view.showLoading(false);
                        view.showServerError(3);
                    }else{
                        // The loader stays shown during the resend.
                        makeAppt(false);
                    }
                }
            });
        }catch(Exception e){
            AppUtil.logEvent(this.view.getViewContext(), "CApptDateTimePresenter.makeAppt(): " + e.getMessage());
        }
    }

    /**
     * Shows the time spinner first, then asks the server only when the selected day's total from
     * the date load is non-zero; a day missing from the totals counts as 0.
     */
    @Override
    public void loadApptTime() {
        try {
            view.showTimeLoading(true);

            if (getDateSlotNumber(selectedDate) == 0) {
                view.showNoTimeSlots();
            } else {
                apptRepository.loadAvailableSlots(branch, selectedDate, serviceId, new DataSource.SlotListCallback() {
                    @Override
                    public void onLoaded(Vector<ApptFreeSlot> slots) {
                        view.showTimeLoading(false);
                        view.showTimeSelection(slots);
                    }

                    @Override
                    public void onError(Error error) {
                        view.showTimeLoading(false);
                        view.showError(error, 2);
                    }

                    @Override
                    public void onNoResponse() {
                        view.showTimeLoading(false);
                        view.showServerError(2);
                    }
                });
            }
        } catch(Exception e){
            AppUtil.logEvent(view.getViewContext(), "CApptDateTimePresenter.loadApptTime(): " + e.getMessage());
        }
    }

    /**
     * Returns the repository's row id for the inserted ticket.
     */
    public long saveAppointment(Ticket ticket) {
        return apptRepository.insertAppointment(ticket);
    }

    @Override
    public void setDateTime(Calendar calendar){
        this.selectedDateTime = calendar;
    }

    @Override
    public void setSelectedDate(Calendar calendar) {
        this.selectedDate = calendar;
        loadApptTime();
    }

    @Override
    public String getServiceName(){
        return this.serviceName;
    }

    /**
     * Any day with a positive total gives true; an empty list gives false, which leads to the
     * no-date dialog.
     */
    private boolean hasAvailableSlot(Vector<ApptTotalFreeSlotByDay> availableDates){
        for(ApptTotalFreeSlotByDay freeSlots : availableDates){
            if(freeSlots.getTotalFreeSlot() > 0){
                return true;
            }
        }
        return false;
    }
    /**
     * Matches on year, month and day only, so the times of day on either side do not matter. For
     * example, a selection of 5 March 09:12 matches a total dated 5 March 00:00. Returns 0 when no
     * day matches or the lookup throws, as it does before availableDates is set.
     */
    private int getDateSlotNumber(Calendar selectedDate){
        try {
            int selYear = selectedDate.get(Calendar.YEAR);
            int selMonth = selectedDate.get(Calendar.MONTH);
            int selDay = selectedDate.get(Calendar.DAY_OF_MONTH);

            for (ApptTotalFreeSlotByDay freeSlots : this.availableDates) {
                int rangeYear = freeSlots.getDate().get(Calendar.YEAR);
                int rangeMonth = freeSlots.getDate().get(Calendar.MONTH);
                int rangeDay = freeSlots.getDate().get(Calendar.DAY_OF_MONTH);

                if ((selYear == rangeYear && selMonth == rangeMonth) && selDay == rangeDay) {
                    return freeSlots.getTotalFreeSlot();
                }
            }
        } catch (Exception e) {
            AppUtil.logEvent(view.getViewContext(), "CApptDateTimePresenter.getApptDateSlotNumber(): " + e.getMessage());
        }

        return 0;
    }
}
