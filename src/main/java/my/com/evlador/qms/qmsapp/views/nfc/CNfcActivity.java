/*
 * Reads a text record from an NFC tag and uses that text as a lookup key for a queue ticket.
 * Foreground dispatch, set up in onResume, delivers tags to handleNfcIntent, which runs
 * NfcReadTask off the main thread; its result goes to findBranch, which fetches the organisation,
 * then to findBranchWithInfo, which fetches branch details, a ticket or service statuses with that
 * organisation's connection details. Results are written to AppPreferences, the static branch
 * history and the static sessionCache database. A ticket continues to requestTicket; both the
 * ticket path and the status path end by opening CASelectService.
 */
package my.com.evlador.qms.qmsapp.views.nfc;

import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import app.xml.model.Branch;
import app.xml.model.BranchList;
import app.xml.model.Organisation;
import app.xml.model.ServiceStatusList;
import app.xml.model.TicketInfo;
import app.xml.model.XmlHelper;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

import my.com.evlador.qms.qmsapp.MainActivity;
import my.com.evlador.qms.qmsapp.R;
import my.com.evlador.qms.qmsapp.model.AppPreferences;
import my.com.evlador.qms.qmsapp.model.Booking;
import my.com.evlador.qms.qmsapp.datasource.CompositeDataSource;
import my.com.evlador.qms.qmsapp.datasource.DataSource;
import my.com.evlador.qms.qmsapp.data.local.sqlcipher.LocalDataSource;
import my.com.evlador.qms.qmsapp.data.local.sqlcipher.QmsDatabase;
import my.com.evlador.qms.qmsapp.remote.RemoteDataSource;
import my.com.evlador.qms.qmsapp.utils.AppUtil;
import my.com.evlador.qms.qmsapp.utils.DateUtil;
import my.com.evlador.qms.qmsapp.utils.FontHelper;
import my.com.evlador.qms.qmsapp.utils.NetworkUtil;
import my.com.evlador.qms.qmsapp.utils.QueueItem;
import my.com.evlador.qms.qmsapp.utils.TicketMapper;
import my.com.evlador.qms.qmsapp.views.CASelectService;

public class CNfcActivity extends AppCompatActivity {

    /**
     * Static, so the history outlives this activity and is shared by every instance in the
     * process; findBranchWithInfo replaces it with the stored history XML when that is non-empty
     * and keeps the in-memory list otherwise.
     */
    static Vector<Branch> branchHistory = new Vector<Branch>();

    /**
     * Reassigned to a new QmsDatabase on every onCreate and read by the callbacks below to count
     * and store tickets and to record branches.
     */
    public static QmsDatabase sessionCache = null;

    /**
     * Loaded from the stored service-status string the first time a service list arrives, then
     * kept for the process and updated in place; keys are branch codes.
     */
    private static HashMap<String, String> branchStatusMap = null;

    private Context context;
    
    private AppPreferences storage;

    /**
     * All three network steps (organisation lookup, branch details and ticket update) go through
     * this one composite of the remote and local sources.
     */
    private CompositeDataSource nfcService;

    private RelativeLayout loadingLayout;
    private RelativeLayout instructionLayout;
    private TextView instructionText;

    @Override
    public boolean onSupportNavigateUp() {
        // Navigate back
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!(AppUtil.isPrimaryPackage(getApplicationContext()) && (MainActivity.isEnvironmentFlagged || MainActivity.isEmulatorFlagged))) {
            // Prevent screen recording and screenshot
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.nfc_act);

        // Stored for the network checks, which run inside anonymous callbacks where this would
        // refer to the callback object.
        context = this;

        // Initialize app preference
        storage = new AppPreferences(this);

        sessionCache = new QmsDatabase(getApplicationContext());

        FontHelper.setActionBarTitleFont(this, getSupportActionBar(),
                getString(R.string.menu_scan_nfc));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Apply custom font
        FontHelper.applyFontToViews(this, (ViewGroup) findViewById(android.R.id.content));

        loadingLayout = (RelativeLayout) findViewById(R.id.rlLoading);
        instructionLayout = (RelativeLayout) findViewById(R.id.rlNfcInstruction);
        instructionText = (TextView) findViewById(R.id.tvNfcInstruction);

        // Prepare the composite datasource
        LocalDataSource localDataSource = new LocalDataSource(this);
        RemoteDataSource remoteDataSource = new RemoteDataSource(this);
        nfcService = new CompositeDataSource(remoteDataSource, localDataSource);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        System.out.println("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXX                    onNewIntent");
        // Tags scanned while the activity is in front arrive here, because the dispatch intent
        // targets this activity with FLAG_ACTIVITY_SINGLE_TOP.
        handleNfcIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);

        // check if nfc adapter is available on the device
        if(nfcAdapter == null) {
            // With no adapter, dispatch is never enabled, so the screen only shows the unsupported
            // message.
            instructionText.setText(getString(R.string.nfc_unsupported));
        } else {
            Intent intent = new Intent(this, CNfcActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Dispatch fills the tag into this intent, so it must stay mutable: FLAG_MUTABLE from
            // API 31 (S), where it must be given; earlier levels pass no flags.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);

            IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
            // If addDataType rejects the MIME type, the array stays null; with null filters the
            // dispatch hands over every tag as ACTION_TAG_DISCOVERED, which handleNfcIntent also
            // accepts.
            IntentFilter[] intentFilterArray = null;
            try {
                ndef.addDataType("text/plain");
                intentFilterArray = new IntentFilter[]{ndef};
            } catch (Throwable t) {
                t.printStackTrace();
            }

            nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFilterArray, null);

            // Also handles the intent that started the activity, for launches from an NDEF tag,
            // once: later resumes find no tag in it.
            handleNfcIntent(getIntent());
            // An empty intent has a null action, and comparing each action constant with
            // equals(null) gives false.
            setIntent(new Intent());

            // Dispatch is enabled even when NFC is switched off; the toast only tells the user
            // which state applies.
            if (!nfcAdapter.isEnabled()) {
                Toast.makeText(this, "NFC is disabled.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "NFC ready.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows a plain OK dialog with the message centred in black; the title view is looked up by
     * its framework id name, and getIdentifier gives 0 when no such id exists, so the lookup can
     * return null, hence the check.
     */
    private void showErrorDialog(String errorMessage) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("");
        dialog.setMessage(errorMessage);
        dialog.setPositiveButton(
                getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AppCompatDialog alertDialog = dialog.show();

        TextView msgTxt = (TextView) alertDialog.findViewById(android.R.id.message);
        msgTxt.setGravity(Gravity.CENTER);
        msgTxt.setTextColor(Color.BLACK);
        int textViewId = getResources().getIdentifier("alertTitle", "id", "android");
        TextView tvAlertTitle = (TextView) alertDialog.findViewById(textViewId);
        if(tvAlertTitle != null) {
            tvAlertTitle.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Three actions are accepted: NDEF_DISCOVERED needs the text/plain MIME type, while
     * TECH_DISCOVERED and TAG_DISCOVERED need Ndef in the tag's tech list; any other action,
     * including null, is ignored. Each accepted tag starts its own NfcReadTask.
     */
    private void handleNfcIntent(Intent nfcIntent) {
        String action = nfcIntent.getAction();

        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            String type = nfcIntent.getType();
            if ("text/plain".equals(type)) {
                Tag tag = nfcIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                new NfcReadTask().execute(tag);

            } else {
                System.err.println("Wrong mime type: " + type);
            }
        } else if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
            // In case we would still use the Tech Discovered Intent
            Tag tag = nfcIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

            // The loop stops at the first Ndef match, so one tag starts at most one read.
            String[] techList = tag.getTechList();
            String searchedTech = Ndef.class.getName();

            for (String tech : techList) {
                if (searchedTech.equals(tech)) {
                    new NfcReadTask().execute(tag);
                    break;
                }
            }
        } else if(NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
            System.out.println("action :  " + action);
            Tag tag = nfcIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            String[] techList = tag.getTechList();
            String searchedTech = Ndef.class.getName();

            for (String tech : techList) {
                System.out.println("tech :  " + tech);
                System.out.println("searchedTech :  " + searchedTech);
                if (searchedTech.equals(tech)) {
                    new NfcReadTask().execute(tag);
                    break;
                }
            }
        }
    }

    /**
     * Converts a map's toString() form ({key=value, ...}) into JSON.
     * @param str
     * @return
     */
    private String fixJsonFormat(String str) {
        // Example: "{A=1, B=2}" becomes {"A":"1", "B":"2"} after the brace, separator and equals
        // replacements; the bracket steps then unquote list values so "[x]" stays a JSON array,
        // and the last step restores the separators between objects inside a list. Keys and values
        // must not themselves contain "=", ", " or braces, or they get split.
        String result = str.substring(0, str.length());

        result = result.replace("{", "{\"");

        result = result.substring(0, result.length());
        result = result.replace("}", "\"}");

        result = result.substring(0, result.length());
        result = result.replace(", ", "\", \"");

        result = result.substring(0, result.length());
        result = result.replace("=", "\":\"");

        result = result.substring(0, result.length());
        result = result.replace("\"[", "[");

        result = result.substring(0, result.length());
        result = result.replace("]\"", "]");

        result = result.substring(0, result.length());
        result = result.replace("}\", \"{", "}, {");

        return result;
    }

    /**
     * Switches between the loader and the instruction panel; exactly one of the two is visible
     * after each call.
     */
    private void setLoading(boolean showLoader) {

        if(showLoader) {
            loadingLayout.setVisibility(View.VISIBLE);
            instructionLayout.setVisibility(View.GONE);
        } else {
            loadingLayout.setVisibility(View.GONE);
            instructionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * First stage: the scanned text is sent to loadTicketDetails to identify the organisation.
     * Without a network an error dialog is shown and nothing is requested.
     */
    private void findBranch(String randomNumber) {

        if(!NetworkUtil.isNetworkAvailable(context)) {
            showErrorDialog(getString(R.string.err_no_network_connection));
            return;
        }

        setLoading(true);
        nfcService.loadTicketDetails(randomNumber, new DataSource.TicketDetailCallback() {

            @Override
            public void onLoaded(Organisation organisation, Branch ticketDetails, TicketInfo ticketInfo, ServiceStatusList apiServiceList) {

                // Only a non-null organisation moves the flow on; a null one, like
                // onDataNotAvailable and onNoResponse here, just hides the loader with no message.
                setLoading(false);

                if(organisation != null) {

                    // The organisation is stored both as XML and as the last selected IP, so the
                    // second stage can fall back to the stored XML when its own response carries
                    // none.
                    storage.saveOrganisationXml(XmlHelper.toXmlString(organisation.getNode()));
                    storage.setLastSelectedOrganisationIp(organisation.getOrganisationIp());

                    // This model Branch, a different class from the XML Branch in the callbacks,
                    // carries the connection details: the organisation's IP always, and its code
                    // and name only when the organisation has an IndOrganisation.
                    my.com.evlador.qms.qmsapp.model.Branch branch = new my.com.evlador.qms.qmsapp.model.Branch();
                    branch.setOrganisationIp(organisation.getOrganisationIp());
                    if(organisation.getIndOrganisation() != null) {
                        branch.setOrganisationCode(organisation.getIndOrganisation().getOrganisationCode());
                        branch.setOrganisationName(organisation.getIndOrganisation().getOrganisationName());
                    }

                    findBranchWithInfo(randomNumber, branch);
                }
            }

            @Override
            public void onDataNotAvailable() {
                setLoading(false);
            }

            @Override
            public void onNoResponse() {
                setLoading(false);
            }
        });
    }

    /**
     * Second stage: the same scanned text is resolved against the organisation in connectionInfo.
     * Branch details are handled first; then a ticket, if present, takes over and returns,
     * otherwise the service list is stored and CASelectService opens.
     */
    private void findBranchWithInfo(String randomNumber, my.com.evlador.qms.qmsapp.model.Branch connectionInfo) {

        if(!NetworkUtil.isNetworkAvailable(context)) {
            showErrorDialog(getString(R.string.err_no_network_connection));
            return;
        }

        setLoading(true);
        nfcService.loadTicketDetailsFor(randomNumber, connectionInfo, new DataSource.TicketDetailCallback() {

            @Override
            public void onLoaded(Organisation organisation, Branch branch, TicketInfo ticketInfo, ServiceStatusList apiServiceList) {
                int todayTicketCount = 0;
                setLoading(false);

                if(branch != null) {
                    if(organisation != null) {
                        branch.setOrganisation(organisation);
                    } else {
                        String organisationXml = storage.getOrganisationXml("");
                        // The stored organisation is used only when it starts with the
                        // "<Organisation>" tag; otherwise the branch keeps no organisation and so
                        // matches no history entry.
                        if(organisationXml != null && organisationXml.startsWith("<Organisation>")) {
                            branch.setOrganisation(new Organisation(XmlHelper.parseElement(organisationXml)));
                        }
                    }

                    if(branch.getOrganisation() != null) {
                        storage.saveBranchOrganisationXml(XmlHelper.toXmlString(branch.getOrganisation().getNode()));
                    }
                    storage.saveBranchXml(XmlHelper.toXmlString(branch.getElement()));

                    String historyXml = storage.getBranchHistoryXml("");
                    // The stored XML, when present, replaces the in-memory list before the merge
                    // below.
                    if(!historyXml.equalsIgnoreCase("")) {
                        branchHistory = new BranchList(XmlHelper.parseElement(historyXml)).getBranches();
                    }

                    // Replace the history entry of the same branch in the same organisation
                    boolean noMatch = true;
                    // A branch matches on code and organisation name; without an organisation on
                    // either side it matches none. The old entry is removed and the new one
                    // appended, so it becomes the most recent.
                    if(branchHistory != null && branchHistory.size() > 0) {
                        for(int i = 0; i < branchHistory.size(); i++) {
                            if(branchHistory.get(i) != null && branchHistory.get(i).getIndBranch() != null
                                    && branchHistory.get(i).getIndBranch().getBranchCode() != null
                                    && branchHistory.get(i).getIndBranch().getBranchCode().equals(branch.getIndBranch().getBranchCode())
                                    && branchHistory.get(i).getOrganisation() != null && branch.getOrganisation() != null
                                    && branchHistory.get(i).getOrganisation().getIndOrganisation().getOrganisationName()
                                            .equals(branch.getOrganisation().getIndOrganisation().getOrganisationName())) {
                                branchHistory.remove(i);
                                branchHistory.add(branch);
                                noMatch = false;
                            }
                        }
                    }

                    // Keep at most five branches in the history
                    if(noMatch) {
                        // Example with five stored branches A to E and a new F: size 5 is greater
                        // than 4, so A is dropped and F appended, giving B to F; with four or
                        // fewer nothing is dropped. A null list is replaced by an empty one before
                        // adding.
                        if(branchHistory == null) {
                            branchHistory = new Vector<Branch>();
                        } else if(branchHistory.size() > 4) {
                            branchHistory.remove(0);
                        }
                        branchHistory.add(branch);
                    }

                    // The whole history is rebuilt into a BranchList so it can be saved as one XML
                    // element below.
                    BranchList branchList = new BranchList();
                    for(int i = 0; i < branchHistory.size(); i++) {
                        branchList.addBranch(branchHistory.get(i));
                    }

                    QmsDatabase cache = sessionCache;
                    if(cache != null) {
                        cache.insertBranchList(branch);
                    }

                    System.out.println("BranchHisList : " + branchHistory.size() + " | noMatch : " + noMatch);
                    storage.saveBranchHistoryXml(XmlHelper.toXmlString(branchList.getElement()));

                    if(branch != null && branch.getIndBranch() != null && branch.getIndBranch().getBranchName() != null) {
                        storage.saveBranchName(branch.getIndBranch().getBranchName());
                    }
                }

                // Example: if the database already holds two tickets issued today with status 2,
                // the count reaches 2 and the error is shown; the flow stops without saving the
                // ticket or leaving the screen. Status 2 is the value requestTicket stamps on each
                // ticket it stores, so every NFC ticket issued today counts.
                if(ticketInfo != null) {
                    // Only two NFC tickets are allowed per day
                    for(Booking ticket : sessionCache.getAllTickets()) {
                        if(DateUtil.isSameDay(ticket.getIssuedTime()) && ticket.getStatus() == 2) {
                            todayTicketCount++;
                        }
                    }

                    if(todayTicketCount >= 2) {
                        showErrorDialog(getString(R.string.err_ticket_exceeded));
                        return;
                    }

                    // The ticket XML is saved before the update request, and connectionInfo gets
                    // the branch code and name so the stored Booking carries them.
                    storage.saveTicketXml(XmlHelper.toXmlString(ticketInfo.getElement()));
                    if(branch != null && branch.getIndBranch() != null) {
                        connectionInfo.setBranchCode(branch.getIndBranch().getBranchCode());
                        connectionInfo.setBranchName(branch.getIndBranch().getBranchName());
                    }
                    requestTicket(connectionInfo, ticketInfo);
                    // The ticket path ends here; requestTicket opens the next screen once the
                    // ticket is issued.
                    return;
                }

                if(apiServiceList != null) {
                    // Filled once per process from the stored status string through
                    // parseStatusMap, which yields an empty map on bad or empty input.
                    if(branchStatusMap == null) {
                        branchStatusMap = new HashMap<>();
                        branchStatusMap = parseStatusMap(storage.getServiceStatusMap(""));
                    }

                    // Re-saves the stored branch XML after a parse and serialise round trip
                    // through the XML Branch model, and only when it starts with the "<Branch>"
                    // tag.
                    String branchXml = storage.getBranchXml("NoBranch");
                    if(!branchXml.equalsIgnoreCase("NoBranch") && branchXml.startsWith("<Branch>")) {
                        Branch savedBranch = new Branch(XmlHelper.parseElement(branchXml));
                        storage.saveBranchXml(XmlHelper.toXmlString(savedBranch.getElement()));
                    }

                    // The status entry is keyed by the selected branch's code from preferences,
                    // not by the branch just fetched; nothing is stored when no selected branch or
                    // code is saved.
                    String selectedBranchXml = storage.getSelectedBranchXml("");
                    if(selectedBranchXml.length() > 0) {
                        Branch selectedBranch = new Branch(XmlHelper.parseElement(selectedBranchXml));
                        if(selectedBranch.getIndBranch() != null && selectedBranch.getIndBranch().getBranchCode() != null) {
                            String branchCode = selectedBranch.getIndBranch().getBranchCode();
                            QueueItem statusCache = new QueueItem(apiServiceList, branchCode, Calendar.getInstance());
                            System.out.println("BranchCode : " + branchCode);
                            System.out.println("cServiceStatusList : " + statusCache.getItem());
                            branchStatusMap.put(branchCode, statusCache.toString());
                            System.out.println("QWE : " + branchStatusMap.get(branchCode));
                            // The map is written back in its toString() form, the format
                            // fixJsonFormat converts when it is next loaded.
                            storage.saveServiceStatusMap(branchStatusMap.toString());
                        }
                    }
                }

                Intent intent = new Intent(getApplicationContext(), CASelectService.class);
                // NEW_TASK with CLEAR_TOP brings up CASelectService, clearing activities above an
                // existing instance in its task, and finish() removes this screen so Back does not
                // return to the scanner.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

            @Override
            public void onDataNotAvailable() {
                setLoading(false);
                // Unlike the first stage, a failed or empty second-stage response tells the user
                // the branch was not found.
                showErrorDialog(getString(R.string.err_branch_not_found));
            }

            @Override
            public void onNoResponse() {
                setLoading(false);
                showErrorDialog(getString(R.string.err_branch_not_found));
            }
        });
    }

    /**
     * Third stage: asks the service to issue or update the ticket for the branch in
     * connectionInfo, with the same network check and loader handling as the earlier stages.
     */
    private void requestTicket(my.com.evlador.qms.qmsapp.model.Branch connectionInfo, TicketInfo ticketInfo) {

        if(!NetworkUtil.isNetworkAvailable(context)) {
            showErrorDialog(getString(R.string.err_no_network_connection));
            return;
        }

        setLoading(true);
        nfcService.updateTicketInfo(connectionInfo, ticketInfo, new DataSource.TicketInfoCallback() {

            @Override
            public void onLoaded(TicketInfo issuedTicket) {
                setLoading(false);
                // The issued ticket replaces the one saved in findBranchWithInfo, and its Booking
                // copy is stored with status 2, which the daily limit in findBranchWithInfo
                // counts.
                storage.saveTicketXml(XmlHelper.toXmlString(issuedTicket.getElement()));

                Booking ticket = TicketMapper.ticketToData(issuedTicket);
                ticket.setBranch(connectionInfo);
                ticket.setStatus(2);
                sessionCache.insertOrUpdateTicket(ticket);

                Intent intent = new Intent(getApplicationContext(), CASelectService.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

            @Override
            public void onDataNotAvailable() {
                setLoading(false);
                showErrorDialog(getString(R.string.err_ticket_not_found));
            }

            @Override
            public void onNoResponse() {
                setLoading(false);
                showErrorDialog(getString(R.string.err_ticket_not_found));
            }
        });
    }

    /**
     * Parses the stored status string with Gson after fixJsonFormat; a parse error is printed and
     * an empty map returned, and a null result, as Gson gives for empty input, also becomes an
     * empty map, so callers never get null.
     */
    private HashMap<String, String> parseStatusMap(String str) {
        HashMap map = new HashMap<>();
        try {
            map = new Gson().fromJson(fixJsonFormat(str), HashMap.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map == null ? new HashMap<>() : map;
    }

    /**
     * Reads the tag on a background thread and delivers the decoded text, or null, to
     * onPostExecute on the main thread.
     */
    private class NfcReadTask extends AsyncTask<Tag, Void, String> {

        @Override
        protected String doInBackground(Tag... tags) {
            // Only the first tag passed to execute is read; handleNfcIntent passes exactly one per
            // task.
            Tag tag = tags[0];
            System.out.println("tag.toString() : " + tag.toString());

            try {
                Ndef ndef = Ndef.get(tag);
                if (ndef == null) {
                    // NDEF is not supported by this tag
                    return null;
                }

                // Uses the NDEF message cached when the tag was discovered, so no further exchange
                // with the tag takes place; a null cached message ends in the catch below and
                // yields null.
                NdefRecord[] records = ndef.getCachedNdefMessage().getRecords();
                for (NdefRecord record : records) {
                    // Returns the text of the first well-known text record; other record types are
                    // skipped, and a message without one yields null.
                    if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) {
                        return readText(record);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        private String readText(NdefRecord record) throws UnsupportedEncodingException {
            byte[] payload = record.getPayload();

            // The status byte holds the text encoding and the language code length
            String textEncoding = (payload[0] & 0x80) == 0 ? "UTF-8" : "UTF-16";
            // Example: a status byte of 0x02 means UTF-8 and a two-byte language code, so the text
            // starts at index 3 and runs for payload.length minus 3 bytes.
            int languageCodeLength = payload[0] & 0x3F;

            return new String(payload, languageCodeLength + 1, payload.length - languageCodeLength - 1, textEncoding);
        }

        @Override
        protected void onPostExecute(String result) {
            // Null and empty results are dropped silently, so a tag without usable text leaves the
            // screen unchanged.
            if (result != null) {
                System.out.println("NFC --------------------  Read content: " + result);
                if (result != null && !result.equalsIgnoreCase("")) {
                    findBranch(result);
                }
            }
        }
    }
}
