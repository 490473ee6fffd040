/*
 * Covers the ticket lifecycle on a branch's service screen: issuing, following, cancelling, being
 * served and ending, along with refusals from the client and from the server. services walks from
 * the home screen through ProviderTest's helpers to a CASelectService page and waits for its list,
 * and takeTicket taps a service and picks Now. soap posts a request to the named organisation's
 * test server, so another phone's ticket or a counter's call changes what the next refresh shows.
 * ticketStatus reads the outcome back from the local Ticket table.
 */
package my.com.evlador.qms.qmsapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import my.com.evlador.qms.qmsapp.data.local.sqlcipher.QmsDatabase;
import my.com.evlador.qms.qmsapp.views.CASelectService;

@RunWith(RobolectricTestRunner.class)
public class TicketTest extends AppTestSupport {

    /**
     * A ticket request for service 1 at branch 01 from another sync id; sent before this phone
     * asks, it takes A001, so this phone gets A002.
     */
    static final String OTHER_PHONE = "<WsIssueTicketReq><BranchCode>01</BranchCode><Cust><IndCust><SyncId>other-phone</SyncId>"
            + "</IndCust></Cust><IndService><ServiceNo>1</ServiceNo></IndService></WsIssueTicketReq>";
    /**
     * A counter-3 call for service 1; after it, the next refresh shows A001 as the number being
     * served.
     */
    static final String COUNTER = "<WsGetServingTicketReq><BranchCode>01</BranchCode><IndUser><StaffId>7</StaffId>"
            + "<FullName>Aminah</FullName></IndUser><TicketInfo><IndService><ServiceNo>1</ServiceNo></IndService>"
            + "<IndCounter><CounterNo>3</CounterNo></IndCounter></TicketInfo>"
            + "</WsGetServingTicketReq>";

    /** A branch's services, reached from the app's start: Merdeka Bank's Jalan Ampang by default. */
    static CASelectService services() throws Exception {
        // Provider position 3, branch position 1 and four services are how the default branch is
        // reached and recognised.
        return services(3, 1, 4);
    }

    static CASelectService services(int provider, int branch, int serviceCount) throws Exception {
        MainActivity home = startApp();
        ListView providers = ProviderTest.openProviders(home);
        // The provider list must hold its four entries before a position in it is clicked.
        waitFor(() -> providers.getAdapter().getCount() == 4);
        CASelectService page = ProviderTest.openServices(home, providers, provider, branch);
        ListView list = page.findViewById(R.id.button_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == serviceCount);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        return page;
    }

    /** Taps a service, then "Now" in the ticket-type dialog. */
    static void takeTicket(CASelectService page, int service) {
        ListView list = page.findViewById(R.id.button_list);
        // performItemClick needs a row view, so one is built from the adapter for that position,
        // and the position is passed as the id as well.
        list.performItemClick(list.getAdapter().getView(service, null, list), service, service);
        // The ticket-type dialog is the latest one shown, and its Now button takes the ticket at
        // once.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNow).performClick();
    }

    static String ticketStatus(String ticketStr) {
        return query("SELECT Status FROM Ticket WHERE TicketStr = ?", ticketStr);
    }

    @Test
    public void issueFollowAndCancel() throws Exception {
        CASelectService page = services();
        soap("MAB", "wsIssueTicket", OTHER_PHONE);
        takeTicket(page, 0);
        TextView number = page.findViewById(R.id.select_service_ticketnumber);
        waitFor(() -> "A002".equals(number.getText().toString()));
        assertEquals("Deposit", ((TextView) page.findViewById(R.id.select_service_servicename)).getText().toString());
        assertEquals("2", ticketStatus("A002"));
        // With one ticket ahead, the expected-time field reads Soon instead of a time.
        assertEquals("Soon", ((TextView) page.findViewById(R.id.select_service_ect_time)).getText().toString());

        soap("MAB", "wsGetServingTicket", COUNTER);
        // The refresh menu item makes the page ask again for what is being served.
        shadowOf(page).clickMenuItem(R.id.refresh);
        TextView serving = page.findViewById(R.id.select_service_serving_number);
        waitFor(() -> "A001".equals(serving.getText().toString()));

        page.findViewById(R.id.cancel_ticket_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the cancel returns the app to home and leaves the ticket at status 3.
        assertEquals(MainActivity.class.getName(), started(page).getComponent().getClassName());
        assertEquals("3", ticketStatus("A002"));
    }

    @Test
    public void servedTicketEndsAndTheAppReturnsHome() throws Exception {
        CASelectService page = services();
        takeTicket(page, 0);
        TextView number = page.findViewById(R.id.select_service_ticketnumber);
        waitFor(() -> "A001".equals(number.getText().toString()));
        soap("MAB", "wsGetServingTicket", COUNTER);
        shadowOf(page).clickMenuItem(R.id.refresh);
        TextView serving = page.findViewById(R.id.select_service_serving_number);
        waitFor(() -> "A001".equals(serving.getText().toString()));

        // Counter 3 finishing its ticket makes the next refresh end this phone's ticket, send the
        // app home and leave status 4.
        soap("MAB", "wsCounterDone", "<WsCounterDoneReq><BranchCode>01</BranchCode><IndCounter><CounterNo>3</CounterNo>"
                + "</IndCounter></WsCounterDoneReq>");
        shadowOf(page).clickMenuItem(R.id.refresh);
        assertEquals(MainActivity.class.getName(), started(page).getComponent().getClassName());
        assertEquals("4", ticketStatus("A001"));
    }

    static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void clientRefusesASecondTicketForTheServiceAndAThirdToday() throws Exception {
        QmsDatabase db = new QmsDatabase(RuntimeEnvironment.getApplication());
        // A ticket already stored for the same branch makes the client refuse a second one for
        // that service.
        db.insertOrUpdateTicket(HomeTest.ticket(HomeTest.branch("MAB", "01", "Jalan Ampang"), 1001, Calendar.getInstance()));
        CASelectService page = services();
        takeTicket(page, 0);
        assertEquals("You already have a ticket for this service.", message());

        // A second stored ticket, at another organisation's branch, makes the day's count two, so
        // asking for a third on service 1 hits the daily limit.
        db.insertOrUpdateTicket(HomeTest.ticket(HomeTest.branch("ASNB", "11", "Shah Alam"), 1001, Calendar.getInstance()));
        takeTicket(page, 1);
        assertEquals("You have reached today's ticket limit.", message());
    }

    @Test
    public void serverRefusalIsShown() throws Exception {
        CASelectService page = services();
        takeTicket(page, 2);
        // Service position 2 is refused by the server, and its message arrives as an alert after
        // the request returns.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && "The service is not in session.".equals(message()));
    }

    /** The service's name holds an ampersand, which the ticket's reply carries. */
    @Test
    public void insideTheCqSessionTheTicketGoesByTheJsonCall() throws Exception {
        // Provider 1, branch 0 with its single service is the CQ-session branch; its ticket is
        // numbered 1001 instead of in the letter-and-digits form.
        CASelectService page = services(1, 0, 1);
        takeTicket(page, 0);
        TextView number = page.findViewById(R.id.select_service_ticketnumber);
        waitFor(() -> "1001".equals(number.getText().toString()));
        assertEquals("2", ticketStatus("1001"));
    }

    @Test
    public void cqRefusalIsShown() throws Exception {
        CASelectService page = services(1, 0, 1);
        // Fifty tickets from another phone fill that organisation's session first, so this phone's
        // request is refused with the limit message.
        for (int i = 0; i < 50; i++) {
            soap("JIM", "wsIssueTicket", OTHER_PHONE);
        }
        takeTicket(page, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && "The ticket limit has been reached.".equals(message()));
    }
}
