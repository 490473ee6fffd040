/*
 * Robolectric tests of the home screen. They seed the local QmsDatabase with tickets and
 * appointments from different days and branches, open MainActivity, and check two things: the
 * banner count, and the drawer list both before and after the activity is recreated. A second test
 * checks that the no-network banner follows connectivity broadcasts. The static builders branch,
 * ticket and appointment are package-visible, and ListsTest calls them to build its own data.
 */
package my.com.evlador.qms.qmsapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import my.com.evlador.qms.qmsapp.data.local.sqlcipher.QmsDatabase;
import my.com.evlador.qms.qmsapp.model.Booking;
import my.com.evlador.qms.qmsapp.model.Branch;
import my.com.evlador.qms.qmsapp.model.Ticket;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestSupport {

    /**
     * Derives the organisation name and IP from the org code. For example, "MAB" gives the
     * organisation name "MAB name", which other tests expect as a list header.
     */
    static Branch branch(String org, String code, String name) {
        Branch branch = new Branch();
        branch.setOrganisationCode(org);
        branch.setOrganisationName(org + " name");
        branch.setOrganisationIp("127.0.0.1:8070/" + org);
        branch.setBranchCode(code);
        branch.setBranchName(name);
        return branch;
    }

    /** A waiting ticket of today, as the ticket flow stores it. */
    static Booking ticket(Branch branch, int ticketNo, Calendar issued) {
        Booking ticket = new Booking();
        ticket.setBranch(branch);
        ticket.setTicketNo(ticketNo);
        // The display string is "A" followed by the number, so ticket number 1001 shows as
        // "A1001". History and upcoming tests assert on that string.
        ticket.setTicketStr("A" + ticketNo);
        ticket.setServiceNo(1);
        ticket.setServiceName("Deposit");
        ticket.setIssuedTime(issued);
        // Callers that need a different status overwrite this value after building the ticket, as
        // ListsTest does with 4 and 3.
        ticket.setStatus(2);
        return ticket;
    }

    /**
     * The appointment has no ticket number. It is identified only by its appointment code, and its
     * time decides which day it belongs to.
     */
    static Ticket appointment(Branch branch, String code, Calendar time) {
        Ticket appointment = new Ticket();
        appointment.setBranch(branch);
        appointment.setApptCode(code);
        appointment.setServiceNo(1);
        appointment.setServiceName("Deposit");
        appointment.setAppointmentTime(time);
        return appointment;
    }

    private View homeView(MainActivity activity, int id) {
        // Finds the view inside the home fragment by its tag. If that fragment has not been added
        // or has no view yet, getView returns null and this throws.
        return activity.getSupportFragmentManager().findFragmentByTag("CMainFragment").getView().findViewById(id);
    }

    @Test
    public void homeCountsTodaysEventsAndTheDrawerListsThem() throws Exception {
        QmsDatabase db = new QmsDatabase(RuntimeEnvironment.getApplication());
        Branch main = branch("MAB", "01", "Jalan Ampang");
        Calendar now = Calendar.getInstance();
        db.insertOrUpdateTicket(ticket(main, 1001, now));
        db.insertOrUpdateTicket(ticket(branch("ASNB", "11", "Shah Alam"), 1002, now));
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        db.insertOrUpdateTicket(ticket(main, 1003, yesterday));
        db.insertOrUpdateActiveAppt(appointment(main, "AP00001", now));
        Calendar nextWeek = Calendar.getInstance();
        nextWeek.add(Calendar.DATE, 7);
        db.insertOrUpdateActiveAppt(appointment(main, "AP00002", nextWeek));

        final MainActivity activity = open(MainActivity.class, null);
        final TextView banner = (TextView) homeView(activity, R.id.tvApptBanner);
        // The test polls until the banner is shown rather than reading it at once, so the text is
        // checked only after the count has been filled in.
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("You have 3 upcoming events today", banner.getText().toString());

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, so its list can be inspected straight
        // away.
        drawer.openDrawer(GravityCompat.START, false);
        final ListView today = activity.findViewById(R.id.lvTodaysUpcoming);
        // The adapter may still be null while the drawer's list loads, so the wait checks for null
        // before it reads the count.
        waitFor(() -> today.getAdapter() != null && today.getAdapter().getCount() == 3);

        // Turned, the screen is made again around the home it keeps, and its drawer still lists them.
        drawer.closeDrawer(GravityCompat.START, false);
        // After recreation, views must be looked up on the returned activity. The old activity's
        // views no longer belong to the screen.
        MainActivity turned = recreate(activity);
        ((DrawerLayout) turned.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        final ListView turnedToday = turned.findViewById(R.id.lvTodaysUpcoming);
        waitFor(() -> turnedToday.getAdapter() != null && turnedToday.getAdapter().getCount() == 3);
    }

    @Test
    public void noNetworkBannerFollowsTheConnectivityBroadcast() throws Exception {
        MainActivity activity = open(MainActivity.class, null);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        View banner = homeView(activity, R.id.llNoNetworkBanner);
        // A null active network is how the shadow connectivity manager reports no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The main looper is idled so the broadcast reaches its receiver before the banner is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The banner is expected to be GONE, not INVISIBLE, once the network is back.
        assertEquals(View.GONE, banner.getVisibility());
    }
}
