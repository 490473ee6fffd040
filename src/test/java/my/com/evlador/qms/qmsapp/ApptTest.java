/*
 * Robolectric tests of the appointment flow against the running QmsServer: booking and cancelling,
 * checking in, a slot lost to another customer, the phone check on the customer form, and
 * reminders after a reboot. The helpers chain in order: appointmentFor opens the date and time
 * screen, chooseDay turns it to a day and waits for its slots, and book confirms and opens the
 * info screen. Results are read from the app's database through query and from the pending
 * JobScheduler jobs.
 */
package my.com.evlador.qms.qmsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.xml.model.XmlHelper;
import my.com.evlador.qms.qmsapp.data.local.sqlcipher.QmsDatabase;
import my.com.evlador.qms.qmsapp.receivers.StartOnBootReceiver;
import my.com.evlador.qms.qmsapp.services.ApptReminderService;
import my.com.evlador.qms.qmsapp.views.CASelectService;
import my.com.evlador.qms.qmsapp.views.appointment.custinfo.CCustInfoActivity;
import my.com.evlador.qms.qmsapp.views.appointment.datetime.CApptDateTimeActivity;
import my.com.evlador.qms.qmsapp.views.appointment.info.CApptInfoActivity;

/**
 * Extending AppTestSupport gives each test reset singletons and a started server, and destroys
 * every screen open() made once the test ends.
 */
@RunWith(RobolectricTestRunner.class)
public class ApptTest extends AppTestSupport {

    /** Taps a service and "Appointment" in the ticket-type dialog; the first day's slots are shown. */
    static CApptDateTimeActivity appointmentFor(CASelectService page, int service) throws Exception {
        ListView list = page.findViewById(R.id.button_list);
        list.performItemClick(list.getAdapter().getView(service, null, list), service, service);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAppointment).performClick();
        CApptDateTimeActivity screen = open(CApptDateTimeActivity.class, started(page));
        // The screen is ready once the appointment panel shows and the time progress bar has gone,
        // meaning the first day's slots have loaded.
        waitFor(() -> screen.findViewById(R.id.rlAppointment).getVisibility() == View.VISIBLE
                && screen.findViewById(R.id.pbApptTime).getVisibility() != View.VISIBLE);
        return screen;
    }

    /** Turns the date wheel to a day; its slots load once the wheel has rested for half a second. */
    static void chooseDay(CApptDateTimeActivity screen, Calendar day) throws Exception {
        DatePicker dates = screen.findViewById(R.id.dpApptDate);
        // Calendar months count from zero, as DatePicker's do, so the fields pass over unchanged.
        dates.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Moves the looper's clock 600 ms, past the half-second rest the wheel needs, so the slot
        // load is triggered without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(() -> screen.findViewById(R.id.npApptTime).getVisibility() == View.VISIBLE);
    }

    static CApptInfoActivity book(CApptDateTimeActivity screen) throws Exception {
        screen.findViewById(R.id.btnDone).performClick();
        CApptInfoActivity info = open(CApptInfoActivity.class, started(screen));
        TextView branch = info.findViewById(R.id.tvBranchName);
        // The info screen fills in its fields after it opens; the branch name reading "Jalan
        // Ampang" marks that the appointment has loaded.
        waitFor(() -> "Jalan Ampang".equals(branch.getText().toString()));
        return info;
    }

    static Calendar midnight(int daysAhead) {
        Calendar day = ListsTest.daysFromNow(daysAhead, 0);
        // Only hour, minute and second are cleared. midnight(2) is 00:00:00 two days from now,
        // which the info screen shows as "12:00 AM".
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        return day;
    }

    /** A customer books service 1 of branch 01 at midnight some days ahead, straight at the stand-in. */
    static void bookOnServer(String org, int daysAhead, String syncId) throws Exception {
        // The SyncId tells the server whose booking this is, so a value other than this install's
        // stands for another customer taking the same slot.
        soap(org, "wsMakeAppt", "<WsMakeApptReq><BranchCode>01</BranchCode><Appt><ApptDate>"
                + XmlHelper.formatDateTime(midnight(daysAhead)) + "</ApptDate><Service><IndService><ServiceNo>1</ServiceNo>"
                + "</IndService></Service><Cust><IndCust><SyncId>" + syncId + "</SyncId></IndCust></Cust></Appt></WsMakeApptReq>");
    }

    static String apptStatus() {
        // Reads the first row's Status, or null when Appt is empty. These tests expect 1 once
        // booked, 2 once checked in and 3 once cancelled.
        return query("SELECT Status FROM Appt");
    }

    static List<JobInfo> reminders() {
        return ((JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE))
                .getAllPendingJobs();
    }

    @Test
    public void bookSeeItAndCancelIt() throws Exception {
        CApptDateTimeActivity screen = appointmentFor(TicketTest.services(), 0);
        chooseDay(screen, midnight(2));
        CApptInfoActivity info = book(screen);
        assertEquals("12:00 AM", ((TextView) info.findViewById(R.id.tvApptTime)).getText().toString());
        assertEquals("1", apptStatus());
        // Booking one appointment leaves two reminder jobs pending.
        assertEquals(2, reminders().size());

        info.onSupportNavigateUp();
        MainActivity home = open(MainActivity.class, started(info));
        ListView upcoming = openTile(home, R.id.llUpcoming, "CUpcomingFragment").getView().findViewById(R.id.lvUpcoming);
        // The list fills asynchronously; exactly one row means the new booking is listed.
        waitFor(() -> upcoming.getAdapter().getCount() == 1);
        upcoming.getAdapter().getView(0, null, upcoming).performClick();
        CApptInfoActivity again = open(CApptInfoActivity.class, started(home));
        Button cancel = again.findViewById(R.id.btnCancelAppt);
        waitFor(() -> cancel.getVisibility() == View.VISIBLE);
        cancel.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Cancelling is confirmed once the status turns 3, and both reminders are then gone.
        waitFor(() -> "3".equals(apptStatus()));
        assertEquals(0, reminders().size());
    }

    @Test
    public void checkingInOnTheDayGivesATicket() throws Exception {
        CApptInfoActivity info = book(appointmentFor(TicketTest.services(), 0));
        Button issue = info.findViewById(R.id.btnIssueTicket);
        waitFor(issue::isEnabled);
        issue.performClick();
        assertEquals(CASelectService.class.getName(), started(info).getComponent().getClassName());
        // Check-in marks the appointment 2 and issues ticket A001, also at status 2.
        assertEquals("2", apptStatus());
        assertEquals("2", TicketTest.ticketStatus("A001"));
    }

    @Test
    public void aSlotTakenByAnotherCustomerIsRefusedAndNoLongerOffered() throws Exception {
        CApptDateTimeActivity screen = appointmentFor(TicketTest.services(), 0);
        chooseDay(screen, midnight(1));
        Button done = screen.findViewById(R.id.btnDone);
        assertTrue(done.isEnabled());
        // The slot is taken on the server after the screen listed it as free, so the screen still
        // offers it when Done is tapped.
        bookOnServer("MAB", 1, "other-phone");
        done.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && TicketTest.message().equals("No appointment slot is available."));

        // Going to day 2 and back changes the wheel twice, so day 1's slots are fetched again;
        // with the midnight slot now taken, Done stays disabled.
        chooseDay(screen, midnight(2));
        chooseDay(screen, midnight(1));
        assertFalse(done.isEnabled());
    }

    @Test
    public void customerInfoKeepsNextOffForAShortPhoneNumber() throws Exception {
        // The extras supply the organisation address, branch and service directly, so the form can
        // be opened on its own.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CCustInfoActivity.class)
                .putExtra("EXTRA_ORGANISATION_IP", "127.0.0.1:8070/MAB").putExtra("EXTRA_CORPORATE_CODE", "MAB")
                .putExtra("EXTRA_CORPORATE_NAME", "Merdeka Bank").putExtra("EXTRA_BRANCH_CODE", "01")
                .putExtra("EXTRA_BRANCH_NAME", "Jalan Ampang").putExtra("EXTRA_SERVICE_NO", 1).putExtra("EXTRA_SERVICE_NAME", "Deposit");
        CCustInfoActivity screen = open(CCustInfoActivity.class, intent);
        ((EditText) screen.findViewById(R.id.etName)).setText("Aminah");
        ((EditText) screen.findViewById(R.id.etPhoneNumber)).setText("012345678");
        Button next = screen.findViewById(R.id.btnNext);
        // Nine digits keep Next disabled; the ten-digit number set next lets Next start the date
        // and time screen.
        assertFalse(next.isEnabled());
        ((EditText) screen.findViewById(R.id.etPhoneNumber)).setText("0123456789");
        next.performClick();
        Intent dateTime = started(screen);
        assertEquals(CApptDateTimeActivity.class.getName(), dateTime.getComponent().getClassName());
        assertEquals("0123456789", dateTime.getStringExtra("EXTRA_PHONE_NUMBER"));
    }

    @Test
    public void bootReschedulesAnActiveAppointmentWhoseDueReminderPostsItsNotification() throws Exception {
        QmsDatabase db = new QmsDatabase(RuntimeEnvironment.getApplication());
        // insertOrUpdateActiveAppt returns the row id, which is later matched against the job's
        // extras.
        long active = db.insertOrUpdateActiveAppt(HomeTest.appointment(ListsTest.AMPANG, "AP00001", ListsTest.daysFromNow(0, 60)));
        long cancelled = db.insertOrUpdateActiveAppt(HomeTest.appointment(ListsTest.AMPANG, "AP00002", ListsTest.daysFromNow(0, 90)));
        // Marking the second row 3, the cancelled status, leaves only the first as active.
        db.updateApptStatus(cancelled, 3);

        new StartOnBootReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        List<JobInfo> jobs = reminders();
        // There is one job only: the cancelled row gets no reminder, and the job's EXTRA_ROW_ID
        // points at the active row.
        assertEquals(1, jobs.size());
        assertEquals(active, jobs.get(0).getExtras().getLong("EXTRA_ROW_ID"));

        // The scheduler's part is done by hand: the parameters carry the pending job's id and
        // extras, and the rest is left empty.
        JobParameters due = new JobParameters(null, null, jobs.get(0).getId(), jobs.get(0).getExtras(), null, null, 0,
                false, false, false, null, null, null);
        // onStartJob is called on a created service straight away, so the reminder counts as due
        // without any scheduled wait.
        Robolectric.buildService(ApptReminderService.class).create().get().onStartJob(due);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        String text = shadowOf(notifications.getActiveNotifications()[0].getNotification()).getContentText().toString();
        assertTrue(text.startsWith("You have appointment at "));
        // Tapping the notification would send this saved intent, which opens the appointment's
        // info screen.
        Intent opens = shadowOf(notifications.getActiveNotifications()[0].getNotification().contentIntent).getSavedIntent();
        assertEquals(CApptInfoActivity.class.getName(), opens.getComponent().getClassName());
    }
}
