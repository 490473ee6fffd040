/*
 * Robolectric tests of how pushes and alarms drive the app. An FCM call push must update the
 * ticket, post an insistent full-screen notification and open the rating page, which submits its
 * answers. Other tests cover a new push token that must reach the server with the next ticket, an
 * alarm broadcast that opens a rating page, a near push that updates the open services screen, and
 * data migration from the About page. Push payloads are built by hand, with ticket info wrapped in
 * a NotificationData element and the questions attached.
 */
package my.com.evlador.qms.qmsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.xml.model.XmlHelper;
import my.com.evlador.qms.qmsapp.model.AppPreferences;
import my.com.evlador.qms.qmsapp.services.QMSFirebaseMessagingService;
import my.com.evlador.qms.qmsapp.utils.AlarmManagerBroadcastReceiver;
import my.com.evlador.qms.qmsapp.views.CAAboutPage;
import my.com.evlador.qms.qmsapp.views.CARatingPage;
import my.com.evlador.qms.qmsapp.views.CASelectService;
import my.com.evlador.qms.qmsapp.views.about.migration.CMigrationActivity;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetServingTicketResp;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestSupport {

    /**
     * One question with five answers coded 1 to 5. It is sent as the "qos" field of pushes and the
     * "qosXml" extra of the alarm, and the rating of 4 later appears on the server as the answer
     * code 4.
     */
    static final String QUESTIONS = "<QuestionList><Question><IndQuestion><QuestionName>How was our service today?</QuestionName>"
            + "</IndQuestion><AnswerList><Answer><IndAnswer><Code>1</Code></IndAnswer></Answer><Answer><IndAnswer><Code>2</Code>"
            + "</IndAnswer></Answer><Answer><IndAnswer><Code>3</Code></IndAnswer></Answer><Answer><IndAnswer><Code>4</Code>"
            + "</IndAnswer></Answer><Answer><IndAnswer><Code>5</Code></IndAnswer></Answer></AnswerList></Question></QuestionList>";

    /** The services screen holding the ticket just taken there, A001. */
    static CASelectService withTicket() throws Exception {
        CASelectService page = TicketTest.services();
        TicketTest.takeTicket(page, 0);
        TextView number = page.findViewById(R.id.select_service_ticketnumber);
        // The wait ends only once the screen shows the issued number, so callers get the page
        // after the ticket exists.
        waitFor(() -> "A001".equals(number.getText().toString()));
        return page;
    }

    /** A push as FCM hands it to the app's messaging service. */
    static void push(String command, String ticketInfoXml) {
        Map<String, String> data = new HashMap<>();
        data.put("command", command);
        // The ticket info is wrapped in a NotificationData element, the same wrapper the alarm
        // test puts in its extra.
        data.put("data", "<NotificationData>" + ticketInfoXml + "</NotificationData>");
        data.put("qos", QUESTIONS);
        // A fresh service is created and its message handler is called directly, so the push is
        // handled on the test thread.
        Robolectric.buildService(QMSFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("qms@fcm.googleapis.com").setData(data).build());
    }

    static void swipeRight(ListView list) {
        // The looper is idled first so the list has laid out its rows before row 0 is measured.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(0);
        int[] at = new int[2];
        row.getLocationOnScreen(at);
        // The touch starts 5 pixels inside the row's left edge at its vertical middle. It moves to
        // 40% and then 80% of the row width in 50 ms steps before lifting. For example, a row 1000
        // pixels wide at screen x 0 is pressed at 5, moved to 405 and 805, and released at 805.
        float x = at[0] + 5;
        float y = at[1] + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, x + row.getWidth() * 0.4f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, x + row.getWidth() * 0.8f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_UP, x + row.getWidth() * 0.8f, y, 0));
        // Two seconds of looper time let any delayed work started by the swipe finish before the
        // caller checks the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void callPushOpensTheRatingPageWhichSubmitsItsAnswers() throws Exception {
        withTicket();
        // The serving-ticket response supplies the TicketInfo element that becomes the push data,
        // so the push describes the ticket the counter just called.
        String called = soap("MAB", "wsGetServingTicket", TicketTest.COUNTER);
        push("call", XmlHelper.toXmlString(new CXmlWsGetServingTicketResp(XmlHelper.parseElement(called)).getTicketInfo().getElement()));
        // Handling the call push must change the stored ticket status to "4".
        assertEquals("4", TicketTest.ticketStatus("A001"));

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The first active notification must be insistent, and its full-screen intent must target
        // the rating page.
        Notification calling = notifications.getActiveNotifications()[0].getNotification();
        assertTrue((calling.flags & Notification.FLAG_INSISTENT) != 0);
        Intent opens = shadowOf(calling.fullScreenIntent).getSavedIntent();
        assertEquals(CARatingPage.class.getName(), opens.getComponent().getClassName());

        CARatingPage rating = open(CARatingPage.class, opens);
        assertEquals("A001", ((TextView) rating.findViewById(R.id.tvRatingTicket)).getText().toString());
        // The counter and the staff name come from the serving-ticket response carried by the
        // push.
        assertEquals("3", ((TextView) rating.findViewById(R.id.tvRatingCounter)).getText().toString());
        assertEquals("Aminah", ((TextView) rating.findViewById(R.id.tvRatingUserName)).getText().toString());
        waitFor(() -> ((ImageView) rating.findViewById(R.id.ivUserPhoto)).getDrawable() != null);

        // Swiping the first row must reveal the submit button.
        swipeRight(rating.findViewById(R.id.lvSwipe));
        View submit = rating.findViewById(R.id.btnRatingCompleted);
        assertEquals(View.VISIBLE, submit.getVisibility());
        ((RatingBar) rating.findViewById(R.id.rbRating)).setRating(4);
        // With the server down the rating stays to be sent again.
        server.stop();
        // With the server stopped, submitting shows the unavailable toast and starts no activity.
        submit.performClick();
        waitFor(() -> "The server is unavailable.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(rating).peekNextStartedActivity());
        // A new server is assigned to the field, so the assertions that follow read this server's
        // received ratings.
        server = startServer();
        submit.performClick();
        assertEquals(MainActivity.class.getName(), started(rating).getComponent().getClassName());
        // Exactly one rating must arrive: the attempt made while the server was down did not reach
        // this server. It must carry the numeric ticket number 1001, not the display string.
        assertEquals(1, server.ratings().size());
        assertEquals("1001", server.ratings().get(0).getAttributeValue("ticketNo"));
        assertTrue(XmlHelper.toXmlString(server.ratings().get(0)).contains("<Code>4</Code>"));
    }

    @Test
    public void newPushTokenIsStoredAndTravelsWithTheNextTicket() throws Exception {
        // The service's token callback is called directly, and the token must be stored in the
        // preferences.
        Robolectric.buildService(QMSFirebaseMessagingService.class).create().get().onNewToken("token-42");
        assertEquals("token-42", new AppPreferences(RuntimeEnvironment.getApplication()).getGcmToken(""));
        withTicket();
        // A ticket taken after the token change must reach the server with that token.
        assertEquals("token-42", server.pushTokenOf("A001"));
    }

    @Test
    public void alarmBroadcastOpensTheRatingPageOfItsTicket() throws Exception {
        startApp();
        Application app = RuntimeEnvironment.getApplication();
        // The alarm receiver gets its data through the "dataXml" and "qosXml" extras rather than
        // the push field names.
        app.sendBroadcast(new Intent(app, AlarmManagerBroadcastReceiver.class).putExtra("command", "call")
                .putExtra("dataXml", "<NotificationData><TicketInfo><TicketNo>1001</TicketNo><TicketStr>A001</TicketStr>"
                        + "</TicketInfo></NotificationData>").putExtra("qosXml", QUESTIONS));
        // The looper is idled so the broadcast is delivered, and the receiver's startActivity is
        // then read from the application.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opens = shadowOf(app).getNextStartedActivity();
        assertEquals(CARatingPage.class.getName(), opens.getComponent().getClassName());
        CARatingPage rating = open(CARatingPage.class, opens);
        assertEquals("A001", ((TextView) rating.findViewById(R.id.tvRatingTicket)).getText().toString());
    }

    @Test
    public void nearPushReachesTheOpenServicesScreen() throws Exception {
        CASelectService page = withTicket();
        push("near", "<TicketInfo><TicketNo>1001</TicketNo><TicketStr>A001</TicketStr></TicketInfo>");
        shadowOf(Looper.getMainLooper()).idle();
        // The near push must replace the shortly-served text with a newline followed by the
        // near-ticket string resource.
        assertEquals("\n" + page.getString(R.string.ticket_near_text),
                ((TextView) page.findViewById(R.id.tvYouWillBeServedShortly)).getText().toString());
    }

    @Test
    public void migrationFromTheAboutPageWithAnUnknownAndAKnownCode() throws Exception {
        // An appointment is booked on the server under the old device code. A code with no
        // appointments must report nothing to migrate, and the old code must then migrate.
        ApptTest.bookOnServer("RHB", 3, "OLD-PHONE-0001");
        startApp();
        CAAboutPage about = open(CAAboutPage.class, null);
        about.findViewById(R.id.btnMigration).performClick();
        CMigrationActivity migration = open(CMigrationActivity.class, started(about));
        EditText code = migration.findViewById(R.id.etMigrationCode);
        View migrate = migration.findViewById(R.id.btnMigrateData);

        code.setText("NEW-PHONE-0002");
        migrate.performClick();
        // The wait checks that a dialog exists before reading its message.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && TicketTest.message().equals("There is no appointment to migrate."));

        code.setText("OLD-PHONE-0001");
        migrate.performClick();
        waitFor(() -> TicketTest.message().equals("Data has been migrated successfully."));
        // After migration, the local appointment must have status "1" and the organisation name
        // from the server's data.
        assertEquals("1", ApptTest.apptStatus());
        assertEquals("Sample Financial", query("SELECT OrganisationName FROM Appt"));
    }
}
