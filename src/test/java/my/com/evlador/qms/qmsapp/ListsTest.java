/*
 * Robolectric tests of the lists opened from the home tiles: favourites, recent visits, history
 * and upcoming. A further test checks what closing the app does to a ticket from an earlier day.
 * Data gets in three ways: through taps on the services screen, as XML branch history in
 * AppPreferences, and as rows written straight into QmsDatabase. The upcoming test also issues
 * tickets and books an appointment on the test server through the soap and ApptTest helpers, then
 * waits for the fragment's refresh to reflect them.
 */
package my.com.evlador.qms.qmsapp;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.xml.model.BranchList;
import app.xml.model.XmlHelper;
import my.com.evlador.qms.qmsapp.data.local.sqlcipher.QmsDatabase;
import my.com.evlador.qms.qmsapp.model.AppPreferences;
import my.com.evlador.qms.qmsapp.model.Booking;
import my.com.evlador.qms.qmsapp.model.Branch;
import my.com.evlador.qms.qmsapp.utils.TicketMapper;
import my.com.evlador.qms.qmsapp.views.CARatingPage;
import my.com.evlador.qms.qmsapp.views.CASelectService;
import my.com.evlador.qms.qmsapp.views.appointment.info.CApptInfoActivity;

@RunWith(RobolectricTestRunner.class)
public class ListsTest extends AppTestSupport {

    /**
     * Two branches of the same organisation "MAB" that differ only in code and name, so a row's
     * branch code or name tells which branch it is.
     */
    static final Branch AMPANG = HomeTest.branch("MAB", "01", "Jalan Ampang");
    static final Branch BANGSAR = HomeTest.branch("MAB", "02", "Bangsar");

    /**
     * The cast fails with ClassCastException if the id does not name a TextView in the row.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The days are applied before the minutes, both relative to now. For example, (-1, 10) gives
     * yesterday at ten minutes past the current time.
     */
    static Calendar daysFromNow(int days, int minutes) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DATE, days);
        time.add(Calendar.MINUTE, minutes);
        return time;
    }

    @Test
    public void favouritesStarredOnServiceScreensOpenTheirBranch() throws Exception {
        TicketTest.services().findViewById(R.id.llAddToFavourite).performClick();
        TicketTest.services(3, 0, 2).findViewById(R.id.llAddToFavourite).performClick();
        MainActivity home = open(MainActivity.class, null);
        ListView list = openTile(home, R.id.llMyFavourite, "CFavouriteFragment").getView().findViewById(R.id.lvFavourite);
        waitFor(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        row.performClick();
        Intent services = started(home);
        assertEquals(CASelectService.class.getName(), services.getComponent().getClassName());
        assertEquals(text(row, R.id.tvBranchName), services.getStringExtra("EXTRA_BRANCH_NAME"));
    }

    @Test
    public void noFavouritesShowsTheEmptyState() throws Exception {
        MainActivity home = open(MainActivity.class, null);
        // With nothing starred, the message layout must be visible and the favourite list layout
        // gone.
        View screen = openTile(home, R.id.llMyFavourite, "CFavouriteFragment").getView();
        waitFor(() -> screen.findViewById(R.id.rlMessage).getVisibility() == View.VISIBLE);
        assertEquals("No favourite yet.", text(screen, R.id.tvMessage));
        assertEquals(View.GONE, screen.findViewById(R.id.rlFavourite).getVisibility());
    }

    @Test
    public void recentVisitsListNewestFirstAndOpenTheBranch() throws Exception {
        BranchList visits = new BranchList();
        visits.addBranch(TicketMapper.dataToBranch(HomeTest.ticket(AMPANG, 1001, Calendar.getInstance())));
        visits.addBranch(TicketMapper.dataToBranch(HomeTest.ticket(BANGSAR, 1001, Calendar.getInstance())));
        new AppPreferences(RuntimeEnvironment.getApplication()).setBranchHistory(XmlHelper.toXmlString(visits.getElement()));
        MainActivity home = open(MainActivity.class, null);
        ListView list = openTile(home, R.id.llRecentVisit, "CRecentVisitFragment").getView().findViewById(R.id.lvRecentVisit);
        assertEquals(2, list.getAdapter().getCount());
        // The item-click listener is used here instead of the row's own click, unlike the
        // favourites test.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("02", started(home).getStringExtra("EXTRA_BRANCH_CODE"));
    }

    @Test
    public void historyListsPastTicketsAndAppointmentsNewestFirst() throws Exception {
        QmsDatabase db = new QmsDatabase(RuntimeEnvironment.getApplication());
        Booking served = HomeTest.ticket(AMPANG, 1001, daysFromNow(-1, 0));
        served.setStatus(4);
        served.setEstimatedCallTime(daysFromNow(-1, 10));
        db.insertOrUpdateTicket(served);
        Booking cancelled = HomeTest.ticket(BANGSAR, 1002, daysFromNow(-3, 0));
        cancelled.setStatus(3);
        cancelled.setEstimatedCallTime(daysFromNow(-3, 10));
        db.insertOrUpdateTicket(cancelled);
        // The value returned by the insert is passed straight to updateApptStatus to set that
        // appointment's status.
        db.updateApptStatus(db.insertOrUpdateActiveAppt(HomeTest.appointment(AMPANG, "AP00009", daysFromNow(-2, 0))), 3);
        db.insertOrUpdateTicket(HomeTest.ticket(AMPANG, 1003, Calendar.getInstance()));

        MainActivity home = startApp();
        ListView list = openTile(home, R.id.llHistory, "CHistoryFragment").getView().findViewById(R.id.lvHistory);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("A1001", text(list.getAdapter().getView(0, null, list), R.id.tvHeader));
        assertEquals("MAB name", text(list.getAdapter().getView(1, null, list), R.id.tvHeader));
        assertEquals("A1002", text(list.getAdapter().getView(2, null, list), R.id.tvHeader));

        // A ticket row opens the rating page with caller "history", while an appointment row opens
        // the appointment info screen.
        list.getAdapter().getView(0, null, list).performClick();
        Intent rating = started(home);
        assertEquals(CARatingPage.class.getName(), rating.getComponent().getClassName());
        assertEquals("history", rating.getStringExtra("caller"));
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals(CApptInfoActivity.class.getName(), started(home).getComponent().getClassName());
    }

    @Test
    public void closingTheAppExpiresAWaitingTicketOfAnEarlierDay() throws Exception {
        // The ticket is issued yesterday and stays at the builder's status until the app closes.
        Booking waiting = HomeTest.ticket(AMPANG, 1001, daysFromNow(-1, 0));
        new QmsDatabase(RuntimeEnvironment.getApplication()).insertOrUpdateTicket(waiting);
        // The activity is taken through its whole lifecycle up to destroy before the ticket's
        // stored status is read back as "6".
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        assertEquals("6", TicketTest.ticketStatus("A1001"));
    }

    @Test
    public void upcomingRefreshPicksUpTheQueueMovingOnTheServer() throws Exception {
        MainActivity home = startApp();
        String syncId = new AppPreferences(RuntimeEnvironment.getApplication()).getSyncId("");
        soap("MAB", "wsIssueTicket", TicketTest.OTHER_PHONE);
        soap("MAB", "wsIssueTicket", TicketTest.OTHER_PHONE.replace("other-phone", syncId));
        Booking mine = HomeTest.ticket(AMPANG, 1002, Calendar.getInstance());
        mine.setTicketStr("A002");
        mine.setEstimatedCallTime(daysFromNow(0, 40));
        new QmsDatabase(RuntimeEnvironment.getApplication()).insertOrUpdateTicket(mine);
        soap("MAB", "wsGetServingTicket", TicketTest.COUNTER);
        ApptTest.bookOnServer("MAB", 3, syncId);
        new QmsDatabase(RuntimeEnvironment.getApplication()).insertOrUpdateActiveAppt(HomeTest.appointment(AMPANG, "AP00001", ApptTest.midnight(3)));

        Fragment upcoming = openTile(home, R.id.llUpcoming, "CUpcomingFragment");
        ListView list = upcoming.getView().findViewById(R.id.lvUpcoming);
        // The wait covers both the row count and the first row's text, because the estimate text
        // changes only after the refresh.
        waitFor(() -> list.getAdapter().getCount() == 2
                && "Estimated call time: Soon".equals(text(list.getAdapter().getView(0, null, list), R.id.tvFirstRow)));
        assertEquals("A002", text(list.getAdapter().getView(0, null, list), R.id.tvHeader));
        // The test waits until the refresh has written an ApptId, then checks the organisation
        // name taken from the Branch builder.
        waitFor(() -> query("SELECT ApptId FROM Appt") != null);
        assertEquals("MAB name", query("SELECT OrganisationName FROM Appt"));
    }
}
