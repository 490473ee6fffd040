/*
 * Drives the app's QR-scan and NFC entry points under Robolectric and checks where each scanned or
 * touched code leads. A branch code opens that branch's service list, a kiosk ticket code takes
 * over a ticket that was already issued, and an unknown code raises an alert. scan fakes the
 * scanner's reply by handing a SCAN_RESULT extra back to the home screen, and touched builds the
 * NDEF-discovered intent that CNfcActivity is opened with. Settings written through AppPreferences
 * persist into the screens the tests open afterwards with AppTestSupport's helpers.
 */
package my.com.evlador.qms.qmsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;

import my.com.evlador.qms.qmsapp.model.AppPreferences;
import my.com.evlador.qms.qmsapp.views.CASelectService;
import my.com.evlador.qms.qmsapp.views.nfc.CNfcActivity;

@RunWith(RobolectricTestRunner.class)
public class ScanTest extends AppTestSupport {

    /** Taps Scan QR with the camera allowed; the scanner hands back the code it read. */
    static MainActivity scan(String code) throws Exception {
        // Camera permission is granted on the application's shadow before the home screen even
        // starts, so the tap below is made with the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity home = startApp();
        home.getSupportFragmentManager().findFragmentByTag("CMainFragment").getView().findViewById(R.id.llScanQr).performClick();
        Intent scanner = shadowOf(home).getNextStartedActivity();
        // receiveResult hands RESULT_OK and the code, under the SCAN_RESULT extra, back to the
        // home screen as the answer to the scanner intent it started, the path a real scanner's
        // reply takes.
        shadowOf(home).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        return home;
    }

    /** Another organisation was chosen before; the ticket taken after the scan is kept under the scanned one. */
    @Test
    public void branchCodeOpensItsServicesAndKeepsItsTicket() throws Exception {
        AppPreferences settings = new AppPreferences(RuntimeEnvironment.getApplication());
        // A remembered organisation is stored as XML first, so the asserts below show that the
        // scan's ticket is filed under the scanned branch and not under this one.
        settings.setLastSelectedOrganisation("<Organisation><IndOrganisation><OrganisationCode>ASNB</OrganisationCode>"
                + "</IndOrganisation><OrganisationIp>127.0.0.1:8070/ASNB</OrganisationIp></Organisation>");
        Intent services = started(scan("QMS-MAB-01"));
        assertEquals(CASelectService.class.getName(), services.getComponent().getClassName());
        // getRecentVisits is read with an empty default; the scanned branch's name appearing there
        // shows the scan recorded a visit.
        assertTrue(settings.getRecentVisits("").contains("Jalan Ampang"));
        CASelectService page = open(CASelectService.class, services);
        ListView list = page.findViewById(R.id.button_list);
        // The adapter can still be null while the services load, so it is checked before its
        // count; four is the scanned branch's service count.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        // Notification permission is granted before the ticket is taken, in the same way
        // services() does it for the other ticket tests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        TicketTest.takeTicket(page, 1);
        TextView number = page.findViewById(R.id.select_service_ticketnumber);
        waitFor(() -> "B001".equals(number.getText().toString()));
        // Joining the organisation and branch codes lets one query check both came from the
        // scanned code rather than from the remembered organisation.
        assertEquals("MAB 01", query("SELECT OrganisationCode || ' ' || BranchCode FROM Ticket"));
    }

    @Test
    public void printedTicketCodeTakesTheTicketOver() throws Exception {
        assertEquals(CASelectService.class.getName(), started(scan("KIOSK-MAB-01-A")).getComponent().getClassName());
        // The kiosk code names a ticket that was already issued; after the scan, its row in the
        // local Ticket table must hold status 2.
        assertEquals("2", TicketTest.ticketStatus("A001"));
    }

    @Test
    public void unknownCodeSaysBranchNotFound() throws Exception {
        scan("NOT-A-CODE");
        // The alert shows up asynchronously, so waitFor polls until the latest dialog is an
        // AlertDialog carrying the not-found text.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && "Branch not found.".equals(TicketTest.message()));
    }

    /** An NFC tag holding a text, touched to a phone that has NFC: the intent the system starts the app with. */
    static Intent touched(String text) {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        // Both the adapter shadow and the package manager report NFC, so code that checks either
        // one finds the hardware.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        Bundle ndef = new Bundle();
        // The extras describe a read-only type 2 NDEF tag holding a single text record, which Ndef
        // reads from the tag's technology bundle.
        ndef.putParcelable(Ndef.EXTRA_NDEF_MSG, new NdefMessage(NdefRecord.createTextRecord("en-US", text)));
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 256);
        ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_ONLY);
        ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        // createMockTag pairs the NDEF technology with the bundle above; the four id bytes have no
        // bearing on what is read.
        Tag tag = Tag.createMockTag(new byte[] {1, 2, 3, 4}, new int[] {TagTechnology.NDEF}, new Bundle[] {ndef}, 0);
        // The text/plain type matches the text record, as an NDEF_DISCOVERED dispatch would set
        // it.
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .setClass(RuntimeEnvironment.getApplication(), CNfcActivity.class)
                .setType("text/plain").putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    @Test
    public void ndefTagOpensItsBranch() throws Exception {
        Intent services = started(open(CNfcActivity.class, touched("QMS-ASNB-12")));
        assertEquals(CASelectService.class.getName(), services.getComponent().getClassName());
        // The stored branch XML naming the tag's branch shows that its code was looked up and
        // saved.
        assertTrue(new AppPreferences(RuntimeEnvironment.getApplication()).getBranchXml("").contains("Ipoh"));
    }

    /**
     * The kiosk's ticket tag opened the screen, which stays. A branch tag touched while it is in front comes
     * through its dispatch intent, filled in as the system does; the first tag is not read again.
     */
    @Test
    public void tagTouchedWhileTheScreenIsInFrontIsReadOnce() throws Exception {
        CNfcActivity nfc = open(CNfcActivity.class, touched("KIOSK-MAB-01-A"));
        // started consumes the activity the first tag opened, so the checks below see only what
        // the second tag starts.
        started(nfc);
        Application app = RuntimeEnvironment.getApplication();
        // The foreground-dispatch PendingIntent the screen registered with the adapter is sent
        // with the second tag's intent filled in.
        shadowOf(NfcAdapter.getDefaultAdapter(nfc)).getIntent().send(app, 0, touched("QMS-ASNB-12"));
        // The launched intent goes to the screen that is already running, as a new intent rather
        // than a fresh activity.
        deliver(nfc, shadowOf(app).getNextStartedActivity());
        assertEquals(CASelectService.class.getName(), started(nfc).getComponent().getClassName());
        assertTrue(new AppPreferences(app).getBranchXml("").contains("Ipoh"));
        // The main looper runs for two seconds in 50 ms steps, so any delayed work, such as a
        // second read of the first tag, gets time to start an activity before the check.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // peek leaves the queue untouched; null means nothing else was started after the branch's
        // services.
        assertNull(shadowOf(nfc).peekNextStartedActivity());
    }
}
