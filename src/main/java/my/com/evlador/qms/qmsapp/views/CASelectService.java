/*
 * Shows the services of the last selected branch, lets the user take a queue ticket, then tracks
 * that ticket and can cancel it. Four AsyncTask subclasses call the branch's SOAP web service for
 * the service status list, the current ticket, issuing and cancelling. Each writes its result into
 * the static ticketInfo, the shared AppPreferences and the local QmsDatabase, and ends in
 * updateView, which switches the screen between the service list and the ticket card. Inside an
 * organisation's configured session window, issuing goes through a JSON endpoint in
 * postSoapRequest instead, and current-ticket polling is skipped. A CountDownTimer, a one-minute
 * polling thread and a "GCM_Receiver" broadcast keep the screen fresh, and onCreate must run first
 * because it creates the handler, preferences, database and view references the other methods use.
 */
package my.com.evlador.qms.qmsapp.views;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.xml.model.Branch;
import app.xml.model.BranchList;
import app.xml.model.Cust;
import app.xml.model.CustSession;
import app.xml.model.GcmToken;
import app.xml.model.GcmTokenList;
import app.xml.model.IndCust;
import app.xml.model.IndService;
import app.xml.model.Organisation;
import app.xml.model.PopupTemplate;
import app.xml.model.PopupTemplateList;
import app.xml.model.ServiceStatus;
import app.xml.model.ServiceStatusList;
import app.xml.model.ServiceTimeSlot;
import app.xml.model.TicketInfo;
import app.xml.model.TicketWaiting;
import app.xml.model.TimeSlot;
import app.xml.model.TpFieldEx;
import app.xml.model.XmlHelper;
import app.xml.model.schema.ws.auth.types.WsAuthCredentials;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

import my.com.evlador.qms.qmsapp.MainActivity;
import my.com.evlador.qms.qmsapp.R;
import my.com.evlador.qms.qmsapp.constants.Platform;
import my.com.evlador.qms.qmsapp.model.AppPreferences;
import my.com.evlador.qms.qmsapp.model.Booking;
import my.com.evlador.qms.qmsapp.data.local.sqlcipher.QmsDatabase;
import my.com.evlador.qms.qmsapp.remote.RemoteDataSource;
import my.com.evlador.qms.qmsapp.utils.AppUtil;
import my.com.evlador.qms.qmsapp.utils.CompanyLogo;
import my.com.evlador.qms.qmsapp.utils.DateUtil;
import my.com.evlador.qms.qmsapp.utils.FontHelper;
import my.com.evlador.qms.qmsapp.utils.NetworkUtil;
import my.com.evlador.qms.qmsapp.utils.QueueItem;
import my.com.evlador.qms.qmsapp.utils.ServiceButtonAdapter;
import my.com.evlador.qms.qmsapp.utils.SslUtil;
import my.com.evlador.qms.qmsapp.utils.TicketMapper;
import my.com.evlador.qms.qmsapp.views.appointment.agreement.CAgreementActivity;
import my.com.evlador.qms.qmsapp.views.appointment.datetime.CApptDateTimeActivity;
import my.com.evlador.qms.qmsapp.views.CARatingPage;
import my.com.evlador.qms.xml.ws.service.CXmlWsCancelTicketReq;
import my.com.evlador.qms.xml.ws.service.CXmlWsCancelTicketResp;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetCurrentTicketReq;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetCurrentTicketResp;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetServiceStatusListReq;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetServiceStatusListResp;
import my.com.evlador.qms.xml.ws.service.CXmlWsIssueTicketReq;
import my.com.evlador.qms.xml.ws.service.CXmlWsIssueTicketResp;

import org.jdom.Element;

/**
 * Most view references and ticket state are static, so the background threads and AsyncTasks reach
 * them without a reference to the activity. They also outlive one instance: a new CASelectService
 * overwrites the view fields in onCreate, while values such as selectedServiceNo and timeoutMillis
 * carry over.
 */
public class CASelectService extends AppCompatActivity {

    /**
     * The ticket shown on the card. Null means the service list is shown instead. It is cleared by
     * a successful cancel, by back navigation, by onDestroy, by a -1006 server error, by an empty
     * current-ticket reply, and when the stored ticket was issued on an earlier calendar day.
     */
    static TicketInfo ticketInfo = null;

    static TextView ticketNumberText = null;
    static ImageView barcodeImage = null;
    static TextView serviceNameText = null;
    static TextView servingNumberText = null;
    static TextView ectLabel = null;
    static TextView ectTimeText = null;
    static TextView selectTitleText = null;

    static TextView shortlyView = null;

    private static RelativeLayout cancelLayout;
    static Button cancelButton = null;
    static ListView buttonList = null;
    static ServiceButtonAdapter serviceButtonAdapter = null;

    private static LinearLayout ticketFrame;

    /**
     * Handle of the one-minute StatusRefreshRunnable. A non-null value means polling is running.
     * Setting it to null is the stop signal the loop checks, because interrupt() alone only cuts
     * the current sleep short.
     */
    static Thread refreshThread = null; //runs in the background
    /**
     * Used only from updateView to print the estimated call time, for example 14:35 prints as
     * "2:35 PM".
     */
    static SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a");

    /**
     * The most recently created activity, set in onCreate. The AlertDialog builders and
     * AppUtil.logEvent calls use it as their Context.
     */
    private static CASelectService instance = null;
    /**
     * When non-null, IssueTicketTask parses this as epoch milliseconds and sends it as the start
     * time of a ServiceTimeSlot; when null the request carries no slot.
     */
    private static String ticketSlotTime = null;
    /**
     * ticketTime, ticketSeq and ticketRowIndex together form the lookup key passed to
     * database.getTicketByNo when the server answers with error -1006. They are filled from the
     * opened ticket row in onCreate and from every ticket in a current-ticket reply.
     */
    private static Calendar ticketTime;
    private static int ticketSeq;
    private static int ticketRowIndex;
    /**
     * Service number chosen in showTicketTypeDialog. It stays -1 until a service is tapped, and
     * IssueTicketTask then falls back to service number 1 because only positive values replace the
     * default.
     */
    private static int selectedServiceNo = -1;

    /**
     * At most one page-refresh thread runs: refreshPage interrupts and drops the previous one
     * before starting another, and onPause and onDestroy stop it.
     */
    private static Thread refreshPageThread = null;
    /**
     * Created in onCreate on the main thread, so Runnables posted from the tasks' callbacks show
     * and dismiss progress dialogs on the UI thread.
     */
    private static Handler handler = null;

    /**
     * Latest list from the server, or the cached snapshot restored in onResume.
     * showTicketTypeDialog indexes it by the tapped list position before falling back to the
     * database cache.
     */
    private ServiceStatusList serviceStatusList = new ServiceStatusList();

    private static boolean calling = false;
    /**
     * Set before an IssueTicketTask starts and cleared in its onPostExecute, so
     * checkAndIssueTicket ignores further taps while a request is in flight.
     */
    private static boolean issuingTicket = false;
    /**
     * Passed to ServiceButtonAdapter when the list is built. It becomes true after a successful
     * status fetch; onResume sets it from the age of the cached snapshot, true only when under one
     * hour old.
     */
    private static boolean sessionActive = false;
    /**
     * Maps a branch code to the string form of a QueueItem snapshot of that branch's services. It
     * is persisted through HashMap.toString and read back with parseStatusMap, loaded lazily the
     * first time it is needed.
     */
    private static HashMap<String, String> branchStatusMap = null;
    private AppPreferences appPreferences = null;
    private TextView appVersionText = null;
    private QmsDatabase database = null;
    /**
     * Local row of the ticket being tracked, -1 when none. A value of 0 or more makes loadServices
     * skip building the service list, and the cancel path marks this row with status 3.
     */
    private long ticketRowId = -1L;
    /**
     * Appointment row passed in by intent. When positive, the cancel path also sets that
     * appointment's status to 3.
     */
    private long apptRowId = -1L;
    private String organisationCode;
    private String branchCode;
    /**
     * Organisation address passed in by intent. When non-empty it takes priority over the stored
     * organisation's address on every ticket row written by the current-ticket and issue tasks.
     */
    private String organisationIp = "";
    /**
     * Shared by the issue and cancel tasks and incremented once per attempt. It is reset to 0
     * before a user-started request, so each action gets at most two attempts.
     */
    private int requestAttempts = 0;
    /**
     * Set after an issue attempt finishes and cleared in onResume. onBackPressed then restarts
     * MainActivity rather than only closing this screen.
     */
    private boolean returnToMain;
    /**
     * Stops the branch popup from showing more than once per activity instance, even though
     * loadServices runs on every refresh.
     */
    private boolean popupShown = false;
    private SpannableString titleSpan= null, subtitleSpan = null;
    private RelativeLayout messageLayout, ticketInfoLayout;
    private TextView messageText, statusText, noServiceText;
    private Button retryButton;
    private View bottomShadow;
    private LinearLayout favouriteLayout;
    private ImageView favouriteIcon;
    private TextView favouriteText;
    private boolean isFavourite;
    /**
     * Created once in onCreate and reused, so showing a popup again replaces the content view of
     * the same Dialog.
     */
    private Dialog textPopupDialog, imagePopupDialog, weblinkDialog, ticketTypeDialog;

    /**
     * Sixty-second timer that restarts itself in onFinish, giving a background refreshPage(true)
     * once a minute for as long as the activity exists.
     */
    private CountDownTimer refreshTimer;

    /**
     * Static, so when onCreate raises it to 60000 ms for one organisation code, the raised value
     * stays for later instances in the same process; nothing here sets it back to 10000.
     */
    private static Integer timeoutMillis = 10000;

    /**
     * Registered in onCreate for the "GCM_Receiver" action. It acts only when both the "command"
     * and "dataXml" extras are present, and only the "near" command changes the screen.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override public void onReceive(final Context context, final Intent intent) {
            final String command = intent.getStringExtra("command");
            String dataXml = intent.getStringExtra("dataXml");

            if (command != null && dataXml != null) {
                System.out.println("m_GCM_Notified");

                if (command.equalsIgnoreCase("near")) {
                    // Replaces the instruction text under the ticket with the near-turn message.
                    // The leading char '\n' is concatenated with the string, so the text starts
                    // with a line break.
                    if (shortlyView != null)
                        shortlyView.setText('\n' + getString(R.string.ticket_near_text));
                }
            }
            System.out.println("BroadcastReceiver : call = " + calling + " near = " + nearTicket);
        }
    };

    /**
     * Only printed by the receiver's log line; nothing in this class sets it.
     */
    private static boolean nearTicket = false;
    /**
     * Used only by postSoapRequest. Its execute() call is synchronous, so it must run on the
     * IssueTicketTask background thread, never on the UI thread.
     */
    OkHttpClient httpClient = new OkHttpClient();

    /**
     * Polls the server every 60 seconds while a ticket is shown. The loop ends once ticketInfo
     * becomes null or refreshThread is set to null; an interrupt only ends the current sleep
     * early, after which the condition is checked again.
     */
    public class StatusRefreshRunnable implements Runnable
    {
        public void run()
        {
            while (ticketInfo != null && refreshThread != null) {
                // Starts a fresh CurrentTicketTask each pass without a progress dialog; the task's
                // own callbacks then update ticketInfo and the card.
                fetchCurrentTicket(false);
                try { Thread.sleep(60000); } catch (InterruptedException e) {e.printStackTrace();}
            }
        }
    }

    /**
     * Asks the server for the customer's open tickets at the selected branch, saves them as local
     * rows with status 2, merges the matching one into ticketInfo and redraws the card. A -1006
     * error closes the ticket and returns to MainActivity.
     */
    public class CurrentTicketTask extends AsyncTask<Void, Void, Void>
    {
        private ProgressDialog progressDialog = null;
        private long start;
        private String ticketUrl;
        boolean showProgress = false;

        public CurrentTicketTask(boolean showProgressDialog) {
            start = System.currentTimeMillis();
            // Starts from the stored organisation address; doInBackground replaces it with the
            // selected branch's own organisation address when that is available.
            ticketUrl = buildCustServiceUrl(appPreferences.getLastSelectedOrganisationIp(""));
            System.out.println("[CASelectService] GetCurrentTicket");
            this.showProgress = showProgressDialog;
        }

        @Override
        protected void onPreExecute() {
            try {
                // Posted through handler so the dialog is created on the main thread. showProgress
                // is cleared on first use so the same task never opens a second dialog.
                handler.post(new Runnable() {
                    public void run() {
                        if(showProgress) {
                            showProgress = false;
                            if (progressDialog == null) {
                                progressDialog = ProgressDialog.show(CASelectService.this, "", "Loading...");
                                progressDialog.setCancelable(false);
                            } else {
                                progressDialog.show();
                            }
                        }
                    }
                });
            } catch (Exception ex) {
                AppUtil.logEvent(instance, "CASelectService.GetCurrentTicket().onPreExecute(): " + ex.getMessage());
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Reset here because the constructor may run long before the background work
                // starts.
                start = System.currentTimeMillis();

                WsAuthCredentials wsAuthCredentials = new WsAuthCredentials();
                RemoteDataSource.applyCredentials(getApplicationContext(),wsAuthCredentials);

                CXmlWsGetCurrentTicketReq getCurrentTicketReq = new CXmlWsGetCurrentTicketReq();

                Cust cust = new Cust();
                IndCust indCust = new IndCust();
                indCust.setSyncId(appPreferences.getCustId(""));
                cust.setIndCust(indCust);

                IndService indService = new IndService();
                indService.setServiceNo(1);

                // Default branch code sent when no branch is stored or the stored branch has no
                // code.
                getCurrentTicketReq.setBranchCode("01");

                String lastSelectedBranch = appPreferences.getLastSelectedBranch("");

                if (lastSelectedBranch.length() > 0) {
                    Branch branch = new Branch(XmlHelper.parseElement(lastSelectedBranch));
                    if (branch.getIndBranch() != null && branch.getIndBranch().getBranchCode() != null) {
                        getCurrentTicketReq.setBranchCode(branch.getIndBranch().getBranchCode());
                        if (branch.getOrganisation() != null && branch.getOrganisation().getOrganisationIp() != null) {
                            ticketUrl = buildCustServiceUrl(branch.getOrganisation().getOrganisationIp());

                            // When the URL is https and the first dot-separated part of the
                            // organisation address parses as an integer of 0 or more, the scheme
                            // is switched to http. For example, an address starting with a numeric
                            // group such as "10." gets http, while a host name whose first part is
                            // letters fails to parse and keeps https.
                            if (ticketUrl.contains("https") && branch.getOrganisation() != null && branch.getOrganisation().getOrganisationIp() != null) {
                                String[] countryCode = branch.getOrganisation().getOrganisationIp().split("\\.");
                                if (countryCode != null && countryCode.length > 0) {
                                    try {
                                        int code = Integer.parseInt(countryCode[0]);
                                        boolean forward = code >= 0;
                                        if (forward)
                                            ticketUrl = ticketUrl.replace("https", "http");
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        }
                    }
                }

                getCurrentTicketReq.setCust(cust);
                getCurrentTicketReq.setWsAuth(wsAuthCredentials);

                String xmlRequest = XmlHelper.toXmlString(getCurrentTicketReq.getElement());
                System.out.println("GetCurrentTicket : " + xmlRequest);

                String namespace = "http://webservice.evlador.com.my";
                String methodName = "wsGetCurrentTicket";
                String soapAction = namespace + "/" + methodName;

                SoapObject request = new SoapObject(namespace, methodName);

                PropertyInfo soapParameter = new PropertyInfo();
                soapParameter.name = "arg0";
                soapParameter.type = PropertyInfo.STRING_CLASS;
                request.addProperty("arg0", xmlRequest);

                SslUtil.createDefaultHostnameVerifier();

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.setOutputSoapObject(request);

                HttpTransportSE transport = new HttpTransportSE(ticketUrl, timeoutMillis);

                // Inside the organisation's session window or blackout period no request is made
                // at all: ticketInfo is left as it is and onPostExecute only redraws it.
                boolean isJIM = isInSessionWindow(organisationCode);
                boolean isBlackout = isInBlackoutPeriod(organisationCode);

                if (!isJIM && !isBlackout) {
                    String result;
                    try {
                        // Any transport or cast failure leaves result empty, which the prefix
                        // check below treats as a failed reply without changing state.
                        transport.call(soapAction, envelope);
                        SoapPrimitive sa = (SoapPrimitive) envelope.getResponse();
                        result = sa.toString();
                    } catch (Exception e) {
                        result = "";
                    }

                    System.out.println("\nReply from web service gateway:\n" + result);

                    // The reply is recognised only by its leading root tag; an empty string, an
                    // HTML error page or a SOAP fault falls to the failure log.
                    if (result.startsWith("<WsGetCurrentTicketResp>")) {
                        System.out.println("[CASelectService] WsGetCurrentTicketResp response success ");

                        Element element = XmlHelper.parseElement(result);

                        CXmlWsGetCurrentTicketResp currentTicketResp = new CXmlWsGetCurrentTicketResp(element);

                        if (currentTicketResp.getStatus() != null) {
                            // Status 0 with at least one ticket updates state; status 0 with no
                            // tickets means the customer has no open ticket, so ticketInfo is
                            // cleared further down.
                            if (currentTicketResp.getStatus() == 0) {
                                if (currentTicketResp.getTicketInfoList() != null && currentTicketResp.getTicketInfoList().getTicketInfos() != null && currentTicketResp.getTicketInfoList().getTicketInfos().size() > 0) {

                                    TicketInfo temTicketInfo = null;

                                    // Keeps the currently served number so that a reply without
                                    // one does not blank it on the card.
                                    if(ticketInfo != null) {
                                        temTicketInfo = new TicketInfo();
                                        temTicketInfo.setCurrServiceTicketStr(ticketInfo.getCurrServiceTicketStr());
                                    }
                                    if(temTicketInfo != null && ticketInfo.getCurrServiceTicketStr() == null) {
                                        ticketInfo.setCurrServiceTicketStr(temTicketInfo.getCurrServiceTicketStr());
                                    }

                                    Vector<TicketInfo> ticketInfoList = currentTicketResp.getTicketInfoList().getTicketInfos();

                                    if (ticketInfoList.size() > 0) {
                                        String lastSelectedOrganisation = appPreferences.getLastSelectedOrganisation("");
                                        String lastSelectedBranch2 = appPreferences.getLastSelectedBranch("");

                                        // Rows are written only when both the organisation and
                                        // branch XML are stored; otherwise ticketInfo is kept
                                        // unchanged.
                                        if (lastSelectedOrganisation.length() > 0 && lastSelectedBranch2.length() > 0) {
                                            Organisation organisation = new Organisation(XmlHelper.parseElement(lastSelectedOrganisation));
                                            Branch branch = new Branch(XmlHelper.parseElement(lastSelectedBranch2));

                                            String branchCode = branch.getIndBranch().getBranchCode();
                                            String orgCode = organisation.getIndOrganisation().getOrganisationCode();

                                            for (TicketInfo item : ticketInfoList) {
                                                my.com.evlador.qms.qmsapp.model.Branch branchData = new my.com.evlador.qms.qmsapp.model.Branch();
                                                branchData.setOrganisationCode(orgCode);
                                                branchData.setOrganisationName(organisation.getIndOrganisation().getOrganisationName());

                                                // The address received by intent wins over the
                                                // stored organisation's address on the saved row.
                                                if (organisationIp.length() > 0) {
                                                    branchData.setOrganisationIp(organisationIp);
                                                } else {
                                                    branchData.setOrganisationIp(organisation.getOrganisationIp());
                                                }
                                                branchData.setBranchCode(branchCode);
                                                branchData.setBranchName(branch.getIndBranch().getBranchName());

                                                // Remembers the key fields of each ticket in turn,
                                                // so after the loop they describe the last one in
                                                // the reply, which is what the -1006 lookup later
                                                // uses.
                                                ticketRowIndex = item.getTicketNo();
                                                ticketTime = item.getIssuedTime();
                                                if(item.getTicketSeqNo() != null) {
                                                    ticketSeq = item.getTicketSeqNo();
                                                }

                                                Booking ticket = TicketMapper.ticketToData(item);
                                                ticket.setBranch(branchData);
                                                // Every ticket in the reply is saved with status 2,
                                                // the same value IssueTicketTask writes for a newly
                                                // issued ticket.
                                                ticket.setStatus(2);
                                                database.updateTicket(ticket);

                                                // Only the ticket whose number equals the one on the
                                                // card copies its serving number, estimated call
                                                // time and count waiting ahead into ticketInfo.
                                                if(ticketInfo.getTicketNo().intValue() == ticket.getTicketNo()) {
                                                    ticketInfo.setCurrServiceTicketStr(ticket.getCurrServiceTicketStr());
                                                    ticketInfo.setEstimatedCallTime(ticket.getEstimatedCallTime());
                                                    ticketInfo.setTotalWaitingAhead(Integer.valueOf(ticket.getTotalWaitingAhead()));
                                                }
                                            }
                                        }
                                    }

                                    if (temTicketInfo != null && temTicketInfo.getIndUser() != null)
                                        ticketInfo.setIndUser(temTicketInfo.getIndUser());
                                    if (temTicketInfo != null && temTicketInfo.getIndCounter() != null)
                                        ticketInfo.setIndCounter(temTicketInfo.getIndCounter());
                                } else {
                                    ticketInfo = null;
                                }
                            } else {
                                // For error -1006 the stored ticket found through ticketSeq,
                                // ticketTime and ticketRowIndex is marked with status 4, the card
                                // is cleared and the app returns to MainActivity, clearing the
                                // activities above it.
                                if (currentTicketResp.getError() != null && currentTicketResp.getError().getErrorCode() == -1006) {
                                    String lastSelectedOrganisation = appPreferences.getLastSelectedOrganisation("");
                                    String lastSelectedBranch2 = appPreferences.getLastSelectedBranch("");

                                    if (lastSelectedOrganisation.length() > 0 && lastSelectedBranch2.length() > 0) {
                                        Organisation organisation = new Organisation(XmlHelper.parseElement(lastSelectedOrganisation));
                                        Branch branch = new Branch(XmlHelper.parseElement(lastSelectedBranch2));

                                        String branchCode = branch.getIndBranch().getBranchCode();
                                        String orgCode = organisation.getIndOrganisation().getOrganisationCode();

                                        Booking currentTicket = database.getTicketByNo(orgCode, branchCode, ticketSeq, ticketTime, ticketRowIndex);
                                        currentTicket.setStatus(4);
                                        database.updateTicket(currentTicket);
                                    }

                                    ticketInfo = null;
                                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        } else {
                            // A reply without a status is treated like "no open ticket".
                            ticketInfo = null;
                        }
                    } else {
                        System.out.println("[CASelectService] GetCurrentTicket response failed");
                    }
                }

                if (System.currentTimeMillis() - start >= timeoutMillis) {
                }
            } catch (Exception ex) {
                System.out.println("ouch!!! IOException " + ex.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            try {
                // Runs on the UI thread. When a ticket survived the fetch, the stored branch is
                // attached and the whole ticket is persisted as XML, so onResume can rebuild the
                // card.
                if (ticketInfo != null) {
                    String xml = appPreferences.getLastSelectedBranch("");
                    if (xml.length() > 0) {
                        Branch branchTemp = new Branch(XmlHelper.parseElement(xml));
                        ticketInfo.setBranch(branchTemp);
                    }
                    String ticketInfoXml = XmlHelper.toXmlString(ticketInfo.getElement());
                    appPreferences.setTicketInfoXml(ticketInfoXml);
                    cancelButton.setText("Cancel Ticket");
                    if (ticketInfo.getTicketNo() != null && ticketInfo.getIssuedTime() != null) {
                        System.out.println("m_TicketInfo : " + XmlHelper.toXmlString(ticketInfo.getElement()));
                        Calendar currentCal = Calendar.getInstance();
                        // Compares year, month and day only. A ticket issued on another calendar
                        // day is cleared and its stored XML removed; updateView below then shows
                        // the service list.
                        if (currentCal.get(Calendar.YEAR) == ticketInfo.getIssuedTime().get(Calendar.YEAR) &&
                                currentCal.get(Calendar.MONTH) == ticketInfo.getIssuedTime().get(Calendar.MONTH) &&
                                currentCal.get(Calendar.DAY_OF_MONTH) == ticketInfo.getIssuedTime().get(Calendar.DAY_OF_MONTH)) {
                            // A ticket that has already been called offers deletion instead of
                            // cancellation; both labels lead to the same CancelTicketTask.
                            if (ticketInfo.getCalledTime() != null)
                                cancelButton.setText("Delete Ticket");
                        } else {
                            ticketInfo = null;
                            appPreferences.setTicketInfoXml(null);
                        }
                    }

                    messageLayout.setVisibility(View.GONE);
                    ticketInfoLayout.setVisibility(View.VISIBLE);

                    updateView();
                } else {
                    // With no ticket left, the stored ticket XML is removed so onResume does not
                    // restore a stale card.
                    appPreferences.setTicketInfoXml(null);
                }
                // Dismissed through the handler, matching how the dialog was shown in
                // onPreExecute.
                handler.post(new Runnable() {
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            showProgress = false;
                        }
                    }
                });
            } catch (Exception ex) {
                AppUtil.logEvent(instance, "CASelectServiceGetCurrentTicket().onPostExecute(): " + ex.getMessage());
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Sends an issue request for selectedServiceNo at the selected branch, checks that the reply
     * belongs to this customer and branch, and saves the new ticket locally. The Long result is
     * the saved row id, 0 when nothing was saved, -99 when the reply did not match, or another
     * negative value when saving failed twice.
     */
    public class IssueTicketTask extends AsyncTask<Void, Void, Long>
    {
        private ProgressDialog progressDialog = null;
        private long start;
        CXmlWsIssueTicketResp issueTicketResponse = null;
        private String issueUrl;
        private boolean timeout = false;
        private boolean issueFailed = true;
        private String branchCode, branchName;

        public IssueTicketTask() {
            start = System.currentTimeMillis();
            // Runs on the UI thread when the task is created, so the branch history is updated
            // even if the request later fails.
            issueUrl = buildCustServiceUrl(appPreferences.getLastSelectedOrganisationIp(""));
            branchCode = "01";
            branchName = "";
            updateBranchHistory();

            System.out.println("IssueTicket");
        }

        @Override
        protected Long doInBackground(Void... params) {
            // Stays 0 on any early failure; onPostExecute only shows a save error for negative
            // values.
            Long ticketResult = 0L;
            try
            {
                start = System.currentTimeMillis(); timeout = false;

                WsAuthCredentials wsAuthCredentials = new WsAuthCredentials();
                RemoteDataSource.applyCredentials(getApplicationContext(),wsAuthCredentials);

                CXmlWsIssueTicketReq issueTicketReq = new CXmlWsIssueTicketReq();

                Cust cust = new Cust();
                IndService indService = new IndService();
                IndCust indCust = new IndCust();
                GcmTokenList gcmToken = new GcmTokenList();
                ServiceTimeSlot serviceTimeSlot = new ServiceTimeSlot();
                TimeSlot timeSlot = new TimeSlot();
                GcmToken token = new GcmToken();

                token.setTokenData(appPreferences.getGcmToken(""));

                // The token type is set only when Google Play services are missing, marking the
                // token with the ordinal of Platform.HMS; otherwise the GcmToken default is sent.
                if (!AppUtil.isGmsAvailable(getApplicationContext()))
                    token.setTokenType(Integer.valueOf(Platform.HMS.ordinal()));

                // The customer id is sent both as the IndCust sync id and as the session's
                // activity info; the server echoes the latter back and it is compared with this
                // value before the ticket is accepted.
                String cust2 = appPreferences.getCustId("");
                CustSession custSession = new CustSession();
                custSession.setCustActivityInfo(cust2);
                issueTicketReq.setCustSession(custSession);
                gcmToken.addToken(token);
                indCust.setSyncId(cust2);
                System.out.println("gcmTokenList : " + XmlHelper.toXmlString(gcmToken.getElement()));
                System.out.println("gcmTokenList : " + XmlHelper.toXmlString(((GcmToken) gcmToken.getTokens().get(0)).getElement()));
                indCust.setIndDetails(gcmToken);
                cust.setIndCust(indCust);

                // Service 1 is the fallback when no service has been chosen, because
                // selectedServiceNo starts at -1.
                indService.setServiceNo(1);
                if(selectedServiceNo > 0) {
                    System.out.println("m_TicketSelectedServiceNo : " + selectedServiceNo);
                    indService.setServiceNo(selectedServiceNo);
                }
                // Branch code resolution order: "01" from the constructor, then the stored branch,
                // then the EXTRA_BRANCH_CODE intent extra. The last non-empty one is both sent and
                // used for the echo check.
                issueTicketReq.setBranchCode(branchCode);
                String lastSelectedBranch = appPreferences.getLastSelectedBranch("");
                String selectedBranchName = null;
                if (lastSelectedBranch.length() > 0) {
                    Branch branch = new Branch(XmlHelper.parseElement(lastSelectedBranch));
                    if (branch.getIndBranch() != null && branch.getIndBranch().getBranchCode() != null) {
                        branchCode = branch.getIndBranch().getBranchCode();
                        issueTicketReq.setBranchCode(branchCode);

                        if (branch.getOrganisation() != null && branch.getOrganisation().getOrganisationIp() != null) {
                            selectedBranchName = branch.getIndBranch().getBranchName();
                            issueUrl = buildCustServiceUrl(branch.getOrganisation().getOrganisationIp());

                            if (issueUrl.contains("https") && branch.getOrganisation() != null && branch.getOrganisation().getOrganisationIp() != null) {
                                String[] countryCode = branch.getOrganisation().getOrganisationIp().split("\\.");
                                if (countryCode != null && countryCode.length > 0) {
                                    try {
                                        int code = Integer.parseInt(countryCode[0]);
                                        boolean forward = code >= 0;
                                        if (forward)
                                            issueUrl = issueUrl.replace("https", "http");
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        }
                    }
                }

                // The local variables shadow the fields here, so the fields are set through this.
                // and an empty extra leaves the earlier value in place.
                if (getIntent().hasExtra("EXTRA_BRANCH_CODE")) {
                    String branchCode = getIntent().getStringExtra("EXTRA_BRANCH_CODE");
                    if (branchCode != null && branchCode.length() > 0) {
                        this.branchCode = branchCode;
                        issueTicketReq.setBranchCode(branchCode);
                    }
                }
                if (getIntent().hasExtra("EXTRA_BRANCH_NAME")) {
                    String branchName = getIntent().getStringExtra("EXTRA_BRANCH_NAME");
                    if (branchName != null && branchName.length() > 0) {
                        this.branchName = branchName;
                    }
                }

                issueTicketReq.setCust(cust);

                issueTicketReq.setIssueType(1);
                issueTicketReq.setWsAuth(wsAuthCredentials);
                issueTicketReq.setIndService(indService);

                if(ticketSlotTime != null) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(Long.parseLong(ticketSlotTime));
                    timeSlot.setStartTime(cal);
                    serviceTimeSlot.setTimeSlot(timeSlot);

                    issueTicketReq.setServiceTimeSlot(serviceTimeSlot);
                }

                String xmlRequest = XmlHelper.toXmlString(issueTicketReq.getElement());
                System.out.println("issueTicket : " + xmlRequest);

                String namespace = "http://webservice.evlador.com.my";
                String methodName = "wsIssueTicket";
                String soapAction = namespace + "/" + methodName;

                SoapObject request = new SoapObject(namespace, methodName);

                PropertyInfo soapParameter = new PropertyInfo();
                soapParameter.name = "arg0";
                soapParameter.type = PropertyInfo.STRING_CLASS;
                request.addProperty("arg0", xmlRequest);

                SslUtil.createDefaultHostnameVerifier();

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.setOutputSoapObject(request);

                HttpTransportSE transport = new HttpTransportSE(issueUrl, timeoutMillis);

                // When the organisation is inside its session window, the ticket goes through the
                // JSON endpoint built from per-organisation settings instead of the SOAP gateway.
                boolean isJIM = isInSessionWindow(organisationCode);
                String result = "";
                if (isJIM) {
                    try {
                        String cqEndPoint = appPreferences.getCqEndPointUrl(organisationCode, "");
                        String cqBusiness = appPreferences.getCqBusiness(organisationCode, "");
                        String cqCountry = appPreferences.getCqCountry(organisationCode, "");
                        String cqClientId = appPreferences.getCqClientId(organisationCode, "");
                        String cqClientSecret = appPreferences.getCqClientSecret(organisationCode, "");
                        String action = "wsIssueTicket";
                        String xmlBody = xmlRequest;
                        String serviceNumber = getXmlTagValue(xmlRequest, "SyncId");
                        String gcm = getXmlTagValue(xmlRequest, "GcmTokenData");
                        String serviceName = "";
                        // Turns the service number into a position in the cached list by
                        // subtracting one, for example service 3 picks the third cached service
                        // (index 2); a value of -1 or 0 picks the first.
                        int serviceNo = selectedServiceNo >= 0 ? Math.max(0, selectedServiceNo - 1) : 0;

                        Vector<ServiceStatus> serviceStatusList = getCachedServices();
                        int count = 0;
                        for(ServiceStatus serviceStatus : serviceStatusList) {
                            if (count == serviceNo) {
                                if (serviceStatus.getService() != null && serviceStatus.getService().getIndService() != null &&
                                        serviceStatus.getService().getIndService().getServiceName() != null) {
                                    serviceName = serviceStatus.getService().getIndService().getServiceName();
                                }
                                break;
                            }
                            count++;
                        }

                        // The JSON body carries the branch name, service name, customer sync id
                        // and notification token that were pulled out of the XML request.
                        JSONObject soapObject = new JSONObject();
                        soapObject.put("BranchName", (Object) selectedBranchName);
                        soapObject.put("ServiceName", (Object) serviceName);
                        soapObject.put("MobilePhoneIdentity", (Object) serviceNumber);
                        soapObject.put("NotificationToken", (Object) gcm);

                        xmlBody = soapObject.toString();

                        // All five endpoint settings must be non-empty; if any is missing, result
                        // stays empty and the prefix check below treats the attempt as failed.
                        if (!cqEndPoint.isEmpty() && !cqBusiness.isEmpty() && !cqCountry.isEmpty() && !cqClientId.isEmpty() && !cqClientSecret.isEmpty()) {
                            result = postSoapRequest(cqEndPoint, action, cqBusiness, cqCountry, cqClientId, cqClientSecret, xmlBody, selectedServiceNo);

                            // Any non-null result, including the numeric error codes, clears
                            // issueFailed. postSoapRequest has already shown the specific message
                            // for those codes, so the generic error in onPostExecute is skipped.
                            if (result != null) {
                                issueFailed = false;
                            }
                            // Code "50009" falls back to the normal SOAP issue call on the same
                            // envelope.
                            if (Objects.equals(result, "50009")) {
                                try {
                                    transport.call(soapAction, envelope);
                                    SoapPrimitive sa = (SoapPrimitive) envelope.getResponse();
                                    result = sa.toString();
                                } catch (SocketTimeoutException ex) {
                                    // A timeout is recorded so onPostExecute can pick the
                                    // high-traffic message over the server-down message.
                                    timeout = true;
                                } catch (Exception ex) {

                                }
                            }
                        } else {
                            System.out.println("Invalid CqSession");
                        }
                    } catch (Exception ex) {
                        System.out.println("Error occurred while fetching CqSession");
                    }
                } else {
                    try {
                        transport.call(soapAction, envelope);
                        SoapPrimitive sa = (SoapPrimitive) envelope.getResponse();
                        result = sa.toString();
                    } catch (SocketTimeoutException ex) {
                        timeout = true;
                    } catch (Exception ex) {

                    }
                }

                // Counted on every path, including the session-window path, so the retry check in
                // onPostExecute sees the number of attempts made.
                requestAttempts++;

                System.out.println("\nReply from web service gateway:\n" + result);

                // The XML that postSoapRequest builds starts with the same root tag, so both paths
                // are parsed by the code below.
                if (result.startsWith("<WsIssueTicketResp>")) {
                    System.out.println("[CASelectService] WsIssueTicketResp response success ");

                    Element ticketResultElement = XmlHelper.parseElement(result);
                    issueTicketResponse = new CXmlWsIssueTicketResp(ticketResultElement);

                    if (issueTicketResponse != null && issueTicketResponse.getStatus() != null &&
                            issueTicketResponse.getStatus() == 0) {
                        issueFailed = false;

                        // The branch code the server used is echoed in an extension field named
                        // "BranchCode"; it stays empty when the field is missing, which then fails
                        // the check below.
                        String respBranchCode = "";
                        if (issueTicketResponse.getTpFieldExList() != null &&
                                issueTicketResponse.getTpFieldExList().getTpFieldExs() != null &&
                                issueTicketResponse.getTpFieldExList().getTpFieldExs().size() > 0) {
                            for (TpFieldEx tpFieldEx: issueTicketResponse.getTpFieldExList().getTpFieldExs()) {
                                if (tpFieldEx != null && tpFieldEx.getTpFieldExName() != null
                                        && tpFieldEx.getTpFieldExName().equalsIgnoreCase("BranchCode")) {
                                    respBranchCode = tpFieldEx.getTpFieldExValue();
                                    break;
                                }
                            }
                        }

                        String respCustSession = "";
                        if (issueTicketResponse.getWsIssueTicketReq() != null &&
                                issueTicketResponse.getWsIssueTicketReq().getCustSession() != null &&
                                issueTicketResponse.getWsIssueTicketReq().getCustSession().getCustActivityInfo() != null) {
                            respCustSession = issueTicketResponse.getWsIssueTicketReq().getCustSession().getCustActivityInfo();
                        }

                        // A reply is accepted only when its echoed branch code and customer
                        // session both match what was sent, ignoring case. The session-window path
                        // skips this check. A failed check returns -99, so a reply for another
                        // customer or branch never becomes the shown ticket.
                        if (isJIM || (branchCode.equalsIgnoreCase(respBranchCode) && cust2.equalsIgnoreCase(respCustSession))) {
                            if (issueTicketResponse.getTicketWaiting() != null) {
                                TicketWaiting ticketWaiting = issueTicketResponse.getTicketWaiting();

                                // A new TicketInfo is created only when none exists; each field is
                                // copied only when present, so existing values survive missing
                                // ones.
                                if (ticketInfo == null)
                                    ticketInfo = new TicketInfo();

                                if (ticketWaiting.getTicketNo() != null)
                                    ticketInfo.setTicketNo(ticketWaiting.getTicketNo());
                                if (ticketWaiting.getTicketStr() != null)
                                    ticketInfo.setTicketStr(ticketWaiting.getTicketStr());
                                if (ticketWaiting.getIssuedTime() != null)
                                    ticketInfo.setIssuedTime(ticketWaiting.getIssuedTime());
                                if (ticketWaiting.getCallableTime() != null)
                                    ticketInfo.setEstimatedCallTime(ticketWaiting.getCallableTime());
                                if (ticketWaiting.getIssuedTime() != null)
                                    ticketInfo.setIssuedTime(ticketWaiting.getIssuedTime());
                                if (ticketWaiting.getIndService() != null)
                                    ticketInfo.setIndService(ticketWaiting.getIndService());

                                Booking ticket = TicketMapper.responseToData(ticketWaiting);
                                my.com.evlador.qms.qmsapp.model.Branch branchData = new my.com.evlador.qms.qmsapp.model.Branch();
                                String lastSelectedOrganisation = appPreferences.getLastSelectedOrganisation("");
                                String lastSelectedBranch2 = appPreferences.getLastSelectedBranch("");

                                if (lastSelectedOrganisation.length() > 0 && lastSelectedBranch2.length() > 0) {
                                    Organisation organisation = new Organisation(XmlHelper.parseElement(lastSelectedOrganisation));
                                    Branch branch = new Branch(XmlHelper.parseElement(lastSelectedBranch2));

                                    branchData.setOrganisationCode(organisation.getIndOrganisation().getOrganisationCode());
                                    branchData.setOrganisationName(organisation.getIndOrganisation().getOrganisationName());
                                    branchData.setBranchCode(branchCode);
                                    // A branch name from the intent is preferred; otherwise the
                                    // stored branch's name is used.
                                    if (branchName != null && branchName.length() > 0)
                                        branchData.setBranchName(branchName);
                                    else
                                        branchData.setBranchName(branch.getIndBranch().getBranchName());

                                    if (organisationIp.length() > 0) {
                                        branchData.setOrganisationIp(organisationIp);
                                    } else {
                                        branchData.setOrganisationIp(organisation.getOrganisationIp());
                                    }

                                    ticket.setBranch(branchData);
                                    ticket.setStatus(2);

                                    // A positive row id is kept in ticketRowId for the cancel
                                    // path. A negative result is retried once and the second
                                    // result is returned as is.
                                    ticketResult = database.insertOrUpdateTicket(ticket);
                                    if (ticketResult > 0) {
                                        ticketRowId = ticketResult;
                                    } else if (ticketResult < 0) {
                                        ticketResult = database.insertOrUpdateTicket(ticket);
                                    }
                                }
                            }
                        } else {
                            ticketResult = -99L;
                        }
                    } else {
                        // A non-zero status is only logged here; onPostExecute reads
                        // issueTicketResponse and shows the server's reason.
                        System.out.println(getString(R.string.err_high_traffic));
                    }
                } else {
                    System.out.println("[CASelectService] issueTicket response failed");
                }
            } catch (Exception ex) {
                // Closes any dialog so a failure does not leave the screen blocked, although this
                // runs off the main thread.
                if (progressDialog != null)
                    progressDialog.dismiss();

                System.out.println("IssueTicket Exception " + ex.getMessage());
            }
            return ticketResult;
        }

        @Override
        protected void onPreExecute() {
            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(CASelectService.this, "", "Loading...");
                progressDialog.setCancelable(false);
            } else {
                progressDialog.show();
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Long ticketResult)
        {
            // -99 means the reply belonged to another branch or customer; any other negative value
            // means the local save failed.
            if (ticketResult < 0) {
                if (ticketResult == -99)
                    showErrorMessage("Fail to issue ticket. Please try again.");
                else
                    showErrorMessage("Fail to save ticket. Please try again.");
            }

            if (issueTicketResponse != null) {
                // A non-zero status clears issueFailed because this block shows its own message.
                // The server's reason replaces the default text, and three known reasons are
                // swapped for localized strings.
                if (issueTicketResponse.getStatus() != null && issueTicketResponse.getStatus() != 0) {
                    issueFailed = false;
                    String errorMessage = getString(R.string.err_get_ticket_fail);

                    if (issueTicketResponse.getError() != null && issueTicketResponse.getError().getReason() != null) {
                        errorMessage = issueTicketResponse.getError().getReason();
                    }

                    // The cancellation-limit reason must match exactly, ignoring case, while the
                    // other two are found by substring.
                    if (errorMessage.equalsIgnoreCase("You have cancelled 3 tickets today")) {
                        showMessageDialogTicketLimit();
                    } else if (errorMessage.contains("The service session is in the Sleep mode")) {
                        showErrorMessage(getString(R.string.err_out_of_session));
                    } else if (errorMessage.contains("The number of tickets for the specified service has exceeded limit")) {
                        showErrorMessage(getString(R.string.err_ticket_limit_exceeded));
                    } else {
                        showErrorMessage(errorMessage);
                    }
                }
            } else {
                // No parsable reply at all triggers one automatic retry for organisations other
                // than the hard-coded one. For example, the first failure leaves requestAttempts
                // at 1, so a second task runs; its failure makes it 2 and stops further retries.
                if(!"JIM".equals(organisationCode) && requestAttempts < 2) {
                    new IssueTicketTask().execute();
                }
            }

            updateView();

            if (progressDialog != null)
                progressDialog.dismiss();

            // The generic error appears for the hard-coded organisation at once and for others
            // only after the second failed attempt. Either way, a timeout picks the high-traffic
            // text and any other failure the server-down text.
            if (issueFailed) {
                if ("JIM".equals(organisationCode)) {
                    if (timeout) {
                        showErrorMessage(getString(R.string.err_high_traffic));
                    } else {
                        showErrorMessage(getString(R.string.err_server_down));
                    }
                } else if(requestAttempts >= 2) {
                    if (timeout) {
                        showErrorMessage(getString(R.string.err_high_traffic));
                    } else {
                        showErrorMessage(getString(R.string.err_server_down));
                    }
                }
            }

            // The in-flight guard is released even on failure, and back navigation will now
            // restart MainActivity.
            issuingTicket = false;
            returnToMain = true;

            super.onPostExecute(ticketResult);
        }
    }

    /**
     * Sends a cancel request for the shown ticket, then marks the local ticket and appointment
     * rows with status 3, clears the notification and returns to MainActivity. On failure it
     * retries once for most organisations.
     */
    public class CancelTicketTask extends AsyncTask<Void, Void, Void>
    {
        private ProgressDialog progressDialog = null;
        private String cancelUrl;
        boolean cancelled = false;
        private long start;
        private boolean timeout = false;

        public CancelTicketTask() {
            start = System.currentTimeMillis();
            cancelUrl = buildCustServiceUrl(appPreferences.getLastSelectedOrganisationIp(""));
            System.out.println("CancelTicket");
        }

        @Override
        protected void onPreExecute() {
            handler.post(new Runnable() {
                public void run() {
                    if (progressDialog == null) {
                        progressDialog = ProgressDialog.show(CASelectService.this, "", "Loading...");
                        progressDialog.setCancelable(false);
                    } else {
                        // Skips showing a reused dialog once the activity is finishing, since a
                        // window cannot be shown then.
                        if (!isFinishing())
                            progressDialog.show();
                    }
                }
            });
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String cancelResult = "";
            try
            {
                start = System.currentTimeMillis(); timeout = false;

                WsAuthCredentials wsAuthCredentials = new WsAuthCredentials();
                RemoteDataSource.applyCredentials(getApplicationContext(),wsAuthCredentials);

                CXmlWsCancelTicketReq cancelTicketReq = new CXmlWsCancelTicketReq();
                cancelTicketReq.setWsAuth(wsAuthCredentials);
                // Default branch code when no usable branch is stored.
                cancelTicketReq.setBranchCode("01");
                String lastSelectedBranch = appPreferences.getLastSelectedBranch("");
                if (lastSelectedBranch.length() > 0) {
                    Branch branch = new Branch(XmlHelper.parseElement(lastSelectedBranch));
                    if (branch.getIndBranch() != null && branch.getIndBranch().getBranchCode() != null) {
                        cancelTicketReq.setBranchCode(branch.getIndBranch().getBranchCode());
                        if (branch.getOrganisation() != null && branch.getOrganisation().getOrganisationIp() != null)
                            cancelUrl = buildCustServiceUrl(branch.getOrganisation().getOrganisationIp());
                    }
                    // Same https-to-http switch as the other tasks, keyed on the first
                    // dot-separated part of the organisation address parsing as a non-negative
                    // integer.
                    if (cancelUrl.contains("https") && branch.getOrganisation() != null && branch.getOrganisation().getOrganisationIp() != null) {
                        String[] countryCode = branch.getOrganisation().getOrganisationIp().split("\\.");
                        if (countryCode != null && countryCode.length > 0) {
                            try {
                                int code = Integer.parseInt(countryCode[0]);
                                boolean forward = code >= 0;
                                if (forward)
                                    cancelUrl = cancelUrl.replace("https", "http");
                            } catch (Exception e) {

                            }
                        }
                    }
                }
                // Ticket number and issue date identify the ticket on the server; either is left
                // out when ticketInfo lacks it.
                if(ticketInfo != null) {
                    if(ticketInfo.getTicketNo() != null)
                        cancelTicketReq.setTicketNo(ticketInfo.getTicketNo());
                    if(ticketInfo.getIssuedTime() != null)
                        cancelTicketReq.setDate(ticketInfo.getIssuedTime());
                }
                Cust cust = new Cust();
                IndCust indCust = new IndCust();
                indCust.setSyncId(appPreferences.getCustId(""));
                cust.setIndCust(indCust);

                cancelTicketReq.setCust(cust);

                String xmlRequest = XmlHelper.toXmlString(cancelTicketReq.getElement());
                System.out.println("cancelTicketReq : " + xmlRequest);

                String namespace = "http://webservice.evlador.com.my";
                String methodName = "wsCancelTicket";
                String soapAction = namespace + "/" + methodName;

                SoapObject request = new SoapObject(namespace, methodName);

                PropertyInfo soapParameter = new PropertyInfo();
                soapParameter.name = "arg0";
                soapParameter.type = PropertyInfo.STRING_CLASS;
                request.addProperty("arg0", xmlRequest);

                SslUtil.createDefaultHostnameVerifier();

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.setOutputSoapObject(request);

                // This task uses a fixed 10000 ms timeout rather than timeoutMillis.
                HttpTransportSE transport = new HttpTransportSE(cancelUrl, 10000);
                try {
                    transport.call(soapAction, envelope);
                    SoapPrimitive sa = (SoapPrimitive) envelope.getResponse();
                    cancelResult = sa.toString();
                } catch (SocketTimeoutException ex) {
                    timeout = true;
                } catch (Exception ex) {
                }

                System.out.println("\nReply from web service gateway:\n" + cancelResult);

                requestAttempts++;

                if (cancelResult.startsWith("<WsCancelTicketResp>")) {
                    System.out.println("[CASelectService] WsCancelTicketResp response success ");

                    Element element = XmlHelper.parseElement(cancelResult);

                    CXmlWsCancelTicketResp cancelTicketResp = new CXmlWsCancelTicketResp(element);

                    // A parsed reply counts as cancelled on status 0, and also when no ticket is
                    // shown any more or the ticket had already been called, so a called ticket can
                    // be removed even if the server refuses.
                    if (cancelTicketResp.getStatus() != null && cancelTicketResp.getStatus() == 0) {
                        cancelled = true;
                    } else if (ticketInfo == null) {
                        cancelled = true;
                    } else if (ticketInfo.getCalledTime() != null) {
                        cancelled = true;
                    }
                } else {
                    System.out.println("[CAMainActivity] getServiceStatusList response failed");
                }
            } catch (Exception ex) {
                if (progressDialog != null)
                    progressDialog.dismiss();

                System.out.println("ouch!!! IOException " + ex.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread. Clearing ticketInfo and the stored XML before updateView
            // makes the service list come back before the app moves to MainActivity.
            if (cancelled) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                cancelButton.setText("Cancel Ticket");
                cancelled = false;
                ticketInfo = null;
                appPreferences.setTicketInfoXml(null);
                // Uses ticketRowId from the issue task or the intent extra; with the default -1
                // the update has no row to match.
                database.updateTicketStatus(ticketRowId, 3);

                if (apptRowId > 0)
                    database.updateApptStatus(apptRowId, 3);

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Notification id 0 is cancelled, removing the ticket notification posted under
                // that id.
                notificationManager.cancel(0);
                updateView();

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                // For the hard-coded organisation code a failure is reported at once with no
                // retry; others get a second automatic attempt while requestAttempts is under 2.
                if ("JIM".equals(organisationCode)) {
                    if (progressDialog != null)
                        progressDialog.dismiss();

                    if (timeout) {
                        showErrorMessage(getString(R.string.err_high_traffic));
                    }

                    else {
                        showErrorMessage(getString(R.string.err_server_down));
                    }
                } else {
                    if (requestAttempts < 2) {
                        new CancelTicketTask().execute();
                    } else {
                        if (progressDialog != null)
                            progressDialog.dismiss();

                        if (timeout) {
                            showErrorMessage(getString(R.string.err_high_traffic));
                        }

                        else {
                            showErrorMessage(getString(R.string.err_server_down));
                        }
                    }
                }
            }
            // A last posted dismiss covers the case where a retry or error path left the dialog
            // open.
            handler.post(new Runnable() {
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            });
            super.onPostExecute(result);
        }
    }

    /**
     * Fetches the service status list of the selected branch, writes it to the local service
     * cache, refreshes the service buttons and stores a timestamped snapshot per branch in
     * preferences for onResume to reuse.
     */
    public class ServiceStatusTask extends AsyncTask<Void, Void, Void>
    {
        /**
         * Starts as "fail"; only a recognised reply that arrives within timeoutMillis sets "pass".
         */
        private String status = "fail";

        private ProgressDialog progressDialog = null;
        private long start;
        private boolean timeout = false;
        private String statusUrl;
        boolean showProgress = false;
        private String branchCode = "";

        public ServiceStatusTask(boolean showProgressDialog) {
            start = System.currentTimeMillis();
            statusUrl = buildStatusUrl(appPreferences.getLastSelectedOrganisationIp(""));
            System.out.println("GetServiceStatusList");
            this.showProgress = showProgressDialog;
        }

        @Override
        protected void onPreExecute() {
            handler.post(new Runnable() {

                public void run() {
                    // The constructor argument is overridden: a progress dialog appears only when
                    // nothing is cached for the branch yet, so refreshes over an existing list
                    // stay silent.
                    if (getCachedServices().size() == 0) {
                        showProgress = true;
                    } else {
                        showProgress = false;
                    }

                    if (showProgress) {
                        if (progressDialog == null) {
                            progressDialog = ProgressDialog.show(CASelectService.this, "", "Loading...");
                            progressDialog.setCancelable(false);
                        } else {
                            progressDialog.show();
                        }
                    }
                }
            });
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try
            {
                String result = "";
                start = System.currentTimeMillis(); timeout = false;

                WsAuthCredentials wsAuthCredentials = new WsAuthCredentials();
                RemoteDataSource.applyCredentials(getApplicationContext(),wsAuthCredentials);

                CXmlWsGetServiceStatusListReq statusListReq = new CXmlWsGetServiceStatusListReq();
                statusListReq.setWsAuth(wsAuthCredentials);

                statusListReq.setBranchCode("01");

                // Applies the http switch to the URL built from the stored organisation address;
                // the branch-specific block below may rebuild and switch the URL again.
                String organisationCountryCode = appPreferences.getLastSelectedOrganisationIp("");
                if (organisationCountryCode.length() > 0) {
                    String[] countryCode = organisationCountryCode.split("\\.");

                    if (countryCode != null && countryCode.length > 0) {
                        try {
                            int code = Integer.parseInt(countryCode[0]);
                            boolean forward = code >= 0;

                            if (forward)
                                statusUrl = statusUrl.replace("https", "http");
                        } catch (Exception e) {

                        }
                    }
                }

                String lastSelectedBranch = appPreferences.getLastSelectedBranch("");
                if (lastSelectedBranch.length() > 0) {
                    Branch branch = new Branch(XmlHelper.parseElement(lastSelectedBranch));

                    if (branch.getIndBranch() != null) {
                        if (branch.getIndBranch().getBranchCode() != null) {
                            statusListReq.setBranchCode(branch.getIndBranch().getBranchCode());
                            if (branch.getOrganisation() != null) {
                                if (branch.getOrganisation().getOrganisationIp() != null) {
                                    statusUrl = buildStatusUrl(branch.getOrganisation().getOrganisationIp());

                                    if (statusUrl.contains("https") && branch.getOrganisation() != null && branch.getOrganisation().getOrganisationIp() != null) {
                                        String[] countryCode = branch.getOrganisation().getOrganisationIp().split("\\.");
                                        if (countryCode != null && countryCode.length > 0) {
                                            try {
                                                int code = Integer.parseInt(countryCode[0]);
                                                boolean forward = code >= 0;
                                                if (forward)
                                                    statusUrl = statusUrl.replace("https", "http");
                                            } catch (Exception e) {

                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Remembers the code actually sent, so the snapshot in onPostExecute is stored
                // under the same branch key.
                branchCode = statusListReq.getBranchCode();

                String xmlRequest = XmlHelper.toXmlString(statusListReq.getElement());
                System.out.println("GetServiceStatusListReq : " + xmlRequest);

                String namespace = "http://webservice.evlador.com.my";
                String methodName = "wsGetServiceStatusList";
                String soapAction = namespace + "/" + methodName;

                SoapObject request = new SoapObject(namespace, methodName);

                PropertyInfo soapParameter = new PropertyInfo();
                soapParameter.name = "arg0";
                soapParameter.type = PropertyInfo.STRING_CLASS;
                request.addProperty("arg0", xmlRequest);

                SslUtil.createDefaultHostnameVerifier();

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.setOutputSoapObject(request);

                System.out.println("URL : " + statusUrl);
                HttpTransportSE transport = new HttpTransportSE(statusUrl, timeoutMillis);

                //Try to call the webservice
                try {
                    transport.call(soapAction, envelope);
                    SoapPrimitive sa = (SoapPrimitive) envelope.getResponse();
                    result = sa.toString();
                } catch (SocketTimeoutException e) {
                    timeout = true;
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    System.out.println("GetServiceStatusList SOAP : " + ex.getMessage());
                }

                System.out.println("\nReply from web service gateway:\n" + result);

                if (result.startsWith("<WsGetServiceStatusListResp>")) {
                    System.out.println("[CASelectService] WsGetServiceStatusListResp response success ");

                    Element element = XmlHelper.parseElement(result);

                    CXmlWsGetServiceStatusListResp statusListResp = new CXmlWsGetServiceStatusListResp(element);

                    // Only status 0 replaces serviceStatusList; a recognised reply with another
                    // status still counts as "pass" and keeps the previous list.
                    if (statusListResp.getStatus() != null && statusListResp.getStatus() == 0) {
                        serviceStatusList = statusListResp.getServiceStatusList();
                    }
                    status = "pass";
                } else {
                    System.out.println("[CASelectService] getServiceStatusList response failed");
                    status = "fail";
                }

                // A reply that took timeoutMillis or longer is treated as failed even when it was
                // parsed.
                if (System.currentTimeMillis() - start >= timeoutMillis) {
                    status = "fail";
                }
            } catch (Exception ex) {
                if (progressDialog != null)
                    progressDialog.dismiss();

                System.out.println("ouch!!! IOException " + ex.getMessage());

                status = "fail";
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // A failure is reported only when no ticket is shown and nothing is cached, so a
                // refresh over a working list fails quietly.
                if (status.equalsIgnoreCase("fail")) {
                    if (ticketInfo == null) {
                        if (getCachedServices().size() == 0) {
                            updateEmptyState(true, false);
                            if (timeout) {
                                showErrorMessage(getString(R.string.err_high_traffic));
                            }

                            else {
                                showErrorMessage(getString(R.string.err_server_down));
                            }
                        }
                    }
                }  else {
                    if(serviceStatusList != null && serviceStatusList.getStatuses() != null) {
                        System.out.println("m_ServiceStatusList.getList().size(): " + serviceStatusList.getStatuses().size());

                        String lastSelectedBranch = appPreferences.getLastSelectedBranch("");
                        if (lastSelectedBranch.length() > 0) {
                            Branch branch = new Branch(XmlHelper.parseElement(lastSelectedBranch));
                            String orgCode = branch.getOrganisation().getIndOrganisation().getOrganisationCode();
                            String orgName = branch.getOrganisation().getIndOrganisation().getOrganisationName();
                            String branchCode = branch.getIndBranch().getBranchCode();
                            String branchName = branch.getIndBranch().getBranchName();
                            if (serviceStatusList.getStatuses().size() > 0) {
                                // The cache is replaced only when the server returned at least one
                                // service; loadServices then rebuilds the buttons from this cache
                                // rather than from the reply.
                                database.replaceServices(orgCode, orgName, branchCode, branchName, serviceStatusList.getStatuses());
                                List<String> serviceNameList = new ArrayList<String>();
                                List<Integer> serviceNoList = new ArrayList<Integer>();

                                Vector<ServiceStatus> list = serviceStatusList.getStatuses();

                                for (int i = 0; i < list.size(); i++) {
                                    int serviceNo = list.get(i).getService().getIndService().getServiceNo();

                                    if (serviceNo < 100000) {
                                        serviceNameList.add(list.get(i).getService().getIndService().getServiceName());
                                        serviceNoList.add(list.get(i).getService().getIndService().getServiceNo());
                                    }

                                    // Copies the service's current ticket number into the card
                                    // when it matches the service of the shown ticket, keeping the
                                    // serving number current even while current-ticket polling is
                                    // skipped.
                                    if (ticketInfo != null && ticketInfo.getIndService() != null && ticketInfo.getIndService().getServiceNo() != null
                                            && ticketInfo.getIndService().getServiceNo().equals(list.get(i).getService().getIndService().getServiceNo())) {
                                        ticketInfo.setCurrServiceTicketStr(String.valueOf(list.get(i).getCurrTicket()));
                                    }
                                }

                                List<String> accordianList = new ArrayList<String>();

                                double a = serviceNameList.size() / 2.0;
                                double c = Math.ceil(a);
                                if (c > 0) {
                                    for (int i = 0; i < c; i++)
                                        accordianList.add(Integer.toString(i));
                                }

                                System.out.println("serviceNameList.size : " + serviceNameList.size());

                                // Set before loadServices so the new adapter receives it.
                                sessionActive = true;
                                loadServices();
                                statusText.setVisibility(View.GONE);
                                messageLayout.setVisibility(View.GONE);

                                // The stored map is read once, then kept in the static field and
                                // updated in memory.
                                if (branchStatusMap == null) {
                                    branchStatusMap = new HashMap<>();
                                    branchStatusMap = parseStatusMap(appPreferences.getServiceStatusMap(""));
                                }
                                // The snapshot carries the current time; onResume reuses it only
                                // when under a day old and marks the session active only when
                                // under an hour old.
                                QueueItem item = new QueueItem(serviceStatusList, this.branchCode, Calendar.getInstance());
                                branchStatusMap.put(this.branchCode, item.toString());
                                appPreferences.setServiceStatusMap(branchStatusMap.toString());
                                updateView();
                            } else {
                                // An empty list with no ticket and no cached services shows the
                                // "no service available" state without an error dialog.
                                if (ticketInfo == null) {
                                    if (getCachedServices().size() == 0) {
                                        updateEmptyState(true, false);
                                    }
                                }
                            }
                        }
                    }
                }

                handler.post(new Runnable() {
                    public void run() {
                        try {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                                showProgress = false;
                            }
                        } catch (Exception ex) {}
                    }
                });
            } catch (Exception ex) {
                AppUtil.logEvent(instance, "CASelectServiceGetServiceStatusList().onPostExecute(): " + ex.getMessage());
            }
            super.onPostExecute(result);
        }
    }
    /**
     * Turns a "yyyy-MM-dd'T'HH:mm:ss" timestamp into the "dd MMM, yyyy" form and drops the time.
     * Null input or any other format returns null.
     */
    public static String formatDateOnly(String inputDate) {
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date = inputFormat.parse(inputDate);

            SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM, yyyy");
            return outputFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Builds the customer-service SOAP endpoint. An address that already contains a path ("/")
     * gets "/services/QmsCust" appended directly, while a bare host also gets the "/CorporateQMS"
     * context path. A null address makes contains throw, which is caught and returns null.
     */
    private String buildCustServiceUrl(String countryCode) {
        String url = null;
        try {
            if (countryCode.contains("/")) {
                url = "https://" + countryCode + "/services/QmsCust";
            }
            else {
                url = "https://" + countryCode + "/CorporateQMS/services/QmsCust";
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            System.out.println("CASelectService: " + e.getMessage());
        }
        return url;
    }
    /**
     * Same rule as buildCustServiceUrl, but for the "QmsStatus" endpoint used by
     * ServiceStatusTask.
     */
    private String buildStatusUrl(String countryCode) {
        String url = null;
        try {
            if (countryCode.contains("/")) {
                url = "https://" + countryCode + "/services/QmsStatus";
            }
            else {
                url = "https://" + countryCode + "/CorporateQMS/services/QmsStatus";
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            System.out.println("CASelectService: " + e.getMessage());
        }
        return url;
    }
    /**
     * isRefresh false means a user request, from the retry button or the refresh menu: it checks
     * the network first and also refreshes the current ticket. isRefresh true comes from the timer
     * and only refetches the service list.
     */
    private void refreshPage(boolean isRefresh) {
        try {
            if (isRefresh == false) {
                // With no network, the message layout with its retry button replaces the screen
                // and no thread is started.
                if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                    showNetworkState(true);
                    return;
                } else {
                    showNetworkState(false);
                }
            }

            if (refreshPageThread != null) {
                refreshPageThread.interrupt();
                refreshPageThread = null;
            }

            // Each run fetches the current ticket first when one is shown, waits 5 seconds, then
            // fetches the service list; fetchServiceStatus itself returns at once while a ticket
            // is shown.
            refreshPageThread = new Thread(new Runnable() {
                public void run() {
                    if (isRefresh == false) {
                        if ((ticketInfo != null) && (refreshThread != null))
                            fetchCurrentTicket(true);

                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                    fetchServiceStatus(true);
                }
            });
            refreshPageThread.start();
        } catch (Exception ex) {
            AppUtil.logEvent(instance, "CASelectService.refreshPage(): " + ex.getMessage());
        }
    }
    /**
     * Turns a HashMap.toString() result into JSON by adding quotes around keys and values. For
     * example "{01=abc}" becomes {"01":"abc"}. Every occurrence of "{", "}", ", " and "=" is
     * rewritten, so the result is the intended JSON only when keys and values contain none of
     * these characters; quotes before "[" and after "]" are removed again so bracketed values stay
     * lists.
     */
    private String fixJson(String input) {
        String tempString = input.substring(0, input.length());
        String key = tempString.replace("{", "{\"");
        tempString = key.substring(0, key.length());
        String value = tempString.replace("}", "\"}");
        tempString = value.substring(0, value.length());
        String key2value = tempString.replace(", ", "\", \"");
        tempString = key2value.substring(0, key2value.length());
        String listofelem = tempString.replace("=", "\":\"");
        tempString = listofelem.substring(0, listofelem.length());
        String replacelist1 = tempString.replace("\"[", "[");
        tempString = replacelist1.substring(0, replacelist1.length());
        String replacelist2 = tempString.replace("]\"", "]");
        tempString = replacelist2.substring(0, replacelist2.length());
        String replacelist3 = tempString.replace("}\", \"{", "}, {");
        return replacelist3.substring(0, replacelist3.length());
    }
    /**
     * Reads the branch snapshot map written with branchStatusMap.toString(). Any parse failure,
     * and an empty stored string for which Gson returns null, yields an empty map, so callers
     * never get null.
     */
    private HashMap<String, String> parseStatusMap(String statusMapJson) {
        HashMap<String, String> statusMap = new HashMap<>();
        try {
            Gson g = new Gson();
            String fixedJson = fixJson(statusMapJson);
            statusMap = g.fromJson(fixedJson, HashMap.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (statusMap != null)
            return statusMap;
        else
            return new HashMap<>();
    }

    /**
     * Returns only the 12-hour clock part of a "yyyy-MM-dd'T'HH:mm:ss" timestamp, for example
     * 14:05:30 becomes "02:05 PM"; on failure it returns null.
     */
    public static String formatTime12h(String inputDateTime) {
        try {
            // Parse the input format
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date = inputFormat.parse(inputDateTime);

            // Output format
            SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm a");
            return outputFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * true hides the title, list and ticket card and shows the no-network message with a retry
     * button; false only hides the message and status text, leaving the rest for the caller to
     * show.
     */
    private void showNetworkState(boolean noNetwork) {
        if (noNetwork) {
            selectTitleText.setVisibility(View.GONE);
            buttonList.setVisibility(View.GONE);
            ticketInfoLayout.setVisibility(View.GONE);
            messageLayout.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            messageText.setText(getString(R.string.err_no_network_connection));
        } else {
            statusText.setVisibility(View.GONE);
            messageLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Shown when the server refuses a ticket because of the daily cancellation limit.
     */
    private void showMessageDialogTicketLimit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(instance);
        builder.setTitle(getString(R.string.err_issue_ticket_fail));
        builder.setMessage("You have cancelled too many tickets today.");
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.show();
        TextView messageView = (TextView)alertDialog.findViewById(android.R.id.message);
        FontHelper.applyFontToDialogButtons(this, alertDialog);
    }

    /**
     * Asks for confirmation first; yes starts a cancel only if a ticket is still shown when the
     * button is pressed.
     */
    private void confirmCancel() {
        AlertDialog.Builder builder = new AlertDialog.Builder(instance);
        builder.setTitle("");
        builder.setMessage(getString(R.string.cancel_ticket_text));
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (ticketInfo != null)
                    cancelTicket();
            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.show();
        TextView messageView = (TextView)alertDialog.findViewById(android.R.id.message);
        FontHelper.applyFontToDialogButtons(this, alertDialog);
    }

    /**
     * Keeps a most-recently-used list of at most 10 branches in preferences. A branch already
     * present (same branch code and organisation code) is removed and appended at the end. A new
     * one is appended, and first the oldest entry at index 0 is dropped when 10 are stored, so 10
     * entries become 9 and then 10 again.
     */
    private void updateBranchHistory() {
        try {
            Vector<Branch> tempBranchHisList = new Vector<>();
            String xml = appPreferences.getBranchHistory("");

            if (!xml.equalsIgnoreCase("")) {
                Element element = XmlHelper.parseElement(xml);
                BranchList branchList = new BranchList(element);
                tempBranchHisList = branchList.getBranches();
            }

            String lastSelectedOrganisation = appPreferences.getLastSelectedOrganisation("");
            String lastSelectedBranch = appPreferences.getLastSelectedBranch("");

            if (lastSelectedOrganisation.length() > 0 && lastSelectedBranch.length() > 0) {
                Organisation organisation = new Organisation(XmlHelper.parseElement(lastSelectedOrganisation));
                Branch branch = new Branch(XmlHelper.parseElement(lastSelectedBranch));
                boolean isNew = true;

                if (tempBranchHisList != null && tempBranchHisList.size() > 0) {
                    for (int i = 0; i < tempBranchHisList.size(); i++) {
                        if (tempBranchHisList.get(i) != null &&
                            tempBranchHisList.get(i).getIndBranch() != null &&
                            tempBranchHisList.get(i).getIndBranch().getBranchCode() != null &&
                            tempBranchHisList.get(i).getIndBranch().getBranchCode().equals(branch.getIndBranch().getBranchCode()) &&
                            tempBranchHisList.get(i).getOrganisation() != null &&
                            tempBranchHisList.get(i).getOrganisation().getIndOrganisation().getOrganisationCode().equals(organisation.getIndOrganisation().getOrganisationCode())) {
                                tempBranchHisList.remove(i);
                                tempBranchHisList.add(branch);
                                isNew = false;
                        }
                    }
                }

                if (isNew) {
                    if (tempBranchHisList.size() > 9) {
                        tempBranchHisList.remove(0);
                    }
                    tempBranchHisList.add(branch);
                }

                BranchList branchList = new BranchList();

                for (int i = 0; i < tempBranchHisList.size(); i++) {
                    branchList.addBranch(tempBranchHisList.get(i));
                }

                System.out.println("tempBranchHisList : " + tempBranchHisList.size() + " | noMatch : " + isNew);

                appPreferences.setBranchHistory(XmlHelper.toXmlString(branchList.getElement()));

                // The branch name is also stored as the app code whenever one is present.
                if (branch.getIndBranch() != null && branch.getIndBranch().getBranchName() != null)
                    appPreferences.setAppCode(branch.getIndBranch().getBranchName());
            }
        } catch (Exception ex) {
            AppUtil.logEvent(instance, "CASelectService.updateBranchHisList(): " + ex.getMessage());
        }
    }

    /**
     * Both branches close the screen the same way; afterwards the ticket is cleared, and
     * MainActivity is restarted when an issue attempt has finished since the last onResume.
     */
    @Override
    public void onBackPressed() {
        if (ticketInfo == null) {
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }

        ticketInfo = null;
        if (returnToMain) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Must run before any other method: it creates the handler, database, dialogs and preferences,
     * reads the organisation and branch codes and the intent extras, binds the static view fields,
     * and starts the refresh timer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // FLAG_SECURE blocks screenshots and screen recording. It is added when this is not
            // the primary package, or when neither the environment flag nor the emulator flag from
            // MainActivity is set; on the primary package either flag leaves it off.
            if (!AppUtil.isPrimaryPackage(getApplicationContext()) || (!MainActivity.isEnvironmentFlagged && !MainActivity.isEmulatorFlagged))
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

            getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
            setContentView(R.layout.select_service);
            instance = this;

            handler = new Handler();

            database = new QmsDatabase(this);

            ticketTypeDialog = new Dialog(this, R.style.MyDialog);
            textPopupDialog = new Dialog(this, R.style.MyDialog);
            imagePopupDialog = new Dialog(this, R.style.MyDialog);
            weblinkDialog = new Dialog(this, R.style.MyDialog);

            appPreferences = new AppPreferences(getApplicationContext());

            ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
            FontHelper.applyFontToViews(this, rootView);

            String lastSelectedOrganisation = appPreferences.getLastSelectedOrganisation("");
            if (lastSelectedOrganisation.length() > 0) {
                Organisation organisation = new Organisation(XmlHelper.parseElement(lastSelectedOrganisation));
                if (organisation.getIndOrganisation() != null) {
                    organisationCode = organisation.getIndOrganisation().getOrganisationCode();
                }
            }
            String lastSelectedBranch = appPreferences.getLastSelectedBranch("");
            if (lastSelectedBranch.length() > 0) {
                Branch branch = new Branch(XmlHelper.parseElement(lastSelectedBranch));
                if (branch.getIndBranch() != null) {
                    branchCode = branch.getIndBranch().getBranchCode();
                }
            }
            // When opened for a stored ticket, its issue time and ticket number seed the -1006
            // lookup key, and a row id of 0 or more later stops loadServices from building the
            // service list.
            if (getIntent().hasExtra("EXTRA_TICKET_ROW_ID")) {
                ticketRowId = getIntent().getLongExtra("EXTRA_TICKET_ROW_ID", -1L);
                if (ticketRowId > 0) {
                    Booking ticket = database.getTicketByRowId(ticketRowId);
                    ticketTime = ticket.getIssuedTime();
                    ticketRowIndex = ticket.getTicketNo();
                }
            }
            // An appointment row overrides the ticket row id and the organisation and branch codes
            // read from preferences above.
            if (getIntent().hasExtra("EXTRA_APPT_ROW_ID")) {
                apptRowId = getIntent().getLongExtra("EXTRA_APPT_ROW_ID", -1L);
                if (apptRowId > 0) {
                    Booking appointment = database.getTicketByApptRowId(apptRowId);
                    ticketRowId = appointment.getBookingId();
                    organisationCode = appointment.getBranch().getOrganisationCode();
                    branchCode = appointment.getBranch().getBranchCode();
                }
            }
            if (getIntent().hasExtra("EXTRA_ORGANISATION_IP")) {
                organisationIp = getIntent().getStringExtra("EXTRA_ORGANISATION_IP");
            }

            // This organisation code gets a 60-second web service timeout instead of 10 seconds.
            if ("JIM".equals(organisationCode))
                timeoutMillis = 60000;

            ticketNumberText = (TextView) findViewById(R.id.select_service_ticketnumber);
            barcodeImage = (ImageView)findViewById(R.id.ivBarcode);
            serviceNameText = (TextView) findViewById(R.id.select_service_servicename);
            servingNumberText = (TextView) findViewById(R.id.select_service_serving_number);
            ectLabel = (TextView) findViewById(R.id.select_service_ect);
            ectTimeText = (TextView) findViewById(R.id.select_service_ect_time);
            ticketFrame = (LinearLayout) findViewById(R.id.select_service_image_ticket_frame);
            RelativeLayout ticketFrame2 = (RelativeLayout) findViewById(R.id.select_service_image_ticket);
            selectTitleText = (TextView) findViewById(R.id.tvSelectService);
            cancelLayout = (RelativeLayout) findViewById(R.id.cancel_relativelayout);
            shortlyView = (TextView) cancelLayout.findViewById(R.id.tvYouWillBeServedShortly);
            cancelButton = (Button) findViewById(R.id.cancel_ticket_button);
            buttonList = (ListView) findViewById(R.id.button_list);
            messageLayout = (RelativeLayout) findViewById(R.id.rlMessage);
            messageText = (TextView) findViewById(R.id.tvMessage);
            retryButton = (Button) findViewById(R.id.btnRetry);
            bottomShadow = (View) findViewById(R.id.vShadowBottom);
            favouriteLayout = (LinearLayout) findViewById(R.id.llAddToFavourite);
            favouriteIcon = (ImageView) findViewById(R.id.ivAddToFavourite);
            favouriteText = (TextView) findViewById(R.id.tvAddToFavourite);
            statusText = (TextView) findViewById(R.id.tvStatus);
            noServiceText = (TextView) findViewById(R.id.tvNoService);
            ticketInfoLayout = (RelativeLayout) findViewById(R.id.rlTicketInfo);
            appVersionText = (TextView) findViewById(R.id.tvAppVersion);

            // If registering throws, the receiver is unregistered and registered again.
            try {
                registerReceiver(refreshReceiver, new IntentFilter("GCM_Receiver"));
            } catch (Exception e) {
                System.out.println("registerReceiver Error");
                unregisterReceiver(refreshReceiver);
                registerReceiver(refreshReceiver, new IntentFilter("GCM_Receiver"));
            }

            // Selecting the service name view is what lets a marquee-style TextView scroll a long
            // name.
            serviceNameText.setSelected(true);

            ticketFrame.setVisibility(View.GONE);

            cancelLayout.setVisibility(View.GONE);

            cancelButton.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    confirmCancel();
                }
            });

            // Builds the list from the database cache straight away, before any network reply;
            // with an empty cache it shows the loading state.
            loadServices();

            buttonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    showTicketTypeDialog(position);
                }
            });

            retryButton.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    refreshPage(false);
                }
            });

            // The heart icon reflects whether the organisation and branch pair is already stored
            // as a favourite.
            if (database.getFavouriteByCodes(organisationCode, branchCode) != null) {
                setFavourite(true);
            } else {
                setFavourite(false);
            }

            favouriteLayout.setOnClickListener(new LinearLayout.OnClickListener() {
                public void onClick(View v) {
                    // Toggles the favourite. Adding stores the codes plus the organisation and
                    // branch names and the organisation address from preferences, each only when
                    // stored.
                    if (isFavourite) {
                        if (database != null) {
                            database.deleteFavourite(organisationCode, branchCode);
                            setFavourite(false);
                        }
                    } else {
                        my.com.evlador.qms.qmsapp.model.Branch branchData = new my.com.evlador.qms.qmsapp.model.Branch();
                        branchData.setOrganisationCode(organisationCode);
                        String lastSelectedOrganisation = appPreferences.getLastSelectedOrganisation("");
                        if (lastSelectedOrganisation.length() > 0) {
                            Organisation organisation = new Organisation(XmlHelper.parseElement(lastSelectedOrganisation));
                            branchData.setOrganisationName(organisation.getIndOrganisation().getOrganisationName());
                        }

                        String organisationIp = appPreferences.getLastSelectedOrganisationIp("");
                        if (organisationIp.length() > 0)
                            branchData.setOrganisationIp(organisationIp);

                        branchData.setBranchCode(branchCode);
                        String lastSelectedBranch = appPreferences.getLastSelectedBranch("");
                        if (lastSelectedBranch.length() > 0) {
                            Branch branch = new Branch(XmlHelper.parseElement(lastSelectedBranch));
                            branchData.setBranchName(branch.getIndBranch().getBranchName());
                        }

                        database.insertFavourite(branchData);
                        setFavourite(true);
                    }
                }
            });

            // Ticks every 10 seconds without doing anything; each 60-second finish triggers a
            // silent refresh and restarts the timer, until onDestroy cancels it.
            refreshTimer = new CountDownTimer(60000, 10000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    refreshPage(true);
                    refreshTimer.start();
                }
            };
            refreshTimer.start();
        } catch (Exception ex) {
            AppUtil.logEvent(this, "CASelectService.onCreate(): " + ex.getMessage());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.select_service, menu);
        FontHelper.applyFontToMenu(this, menu);
        return true;
    }

    /**
     * Stops the timer and both threads, forgets the ticket and its stored XML, and unregisters the
     * receiver; an unregister failure is only printed.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        try {
            refreshTimer.cancel();
            appPreferences.setTicketInfoXml(null);

            ticketInfo = null;
            ticketRowId = -1L;

            System.out.println("onDestroy");

            if (refreshThread != null) {
                refreshThread.interrupt();
                refreshThread = null;
            }

            if (refreshPageThread != null) {
                refreshPageThread.interrupt();
                refreshPageThread = null;
            }

            try {
                unregisterReceiver(refreshReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception ex) {
            AppUtil.logEvent(instance, "CASelectService.onDestroy(): " + ex.getMessage());
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // getResourceTypeName is resolved on every call, including the home button id, whose type
        // name is still looked up.
        System.out.println("onOptionsItemSelected : " + item.getItemId() + " | " + item.toString() + " | " + getResources().getResourceTypeName(item.getItemId()));

        switch(item.getItemId())
        {
            case R.id.refresh:
                refreshPage(false);
                return true;

            case R.id.about:
                Intent intent = new Intent(getApplicationContext(), CAAboutPage.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;

            // The home arrow and any other item behave like the back button.
            default:
                onBackPressed();
                return true;
        }
    }

    /**
     * Stops both background threads. With a ticket shown the activity also finishes, so coming
     * back goes through a fresh onCreate.
     */
    @Override
    protected void onPause()
    {
        super.onPause();

        try {
            System.out.println("onPause");

            if(refreshPageThread != null)
            {
                refreshPageThread.interrupt();
                refreshPageThread = null;
            }
            if (refreshThread != null)
            {
                refreshThread.interrupt();
                refreshThread = null;
            }

            if (ticketInfo != null) {
                finish();
            }
        } catch (Exception ex) {
            AppUtil.logEvent(instance, "CASelectService.onPause(): " + ex.getMessage());
        }
    }

    /**
     * Request code 2 is the notification permission asked for in checkAndIssueTicket. Granting it
     * starts the pending issue with a fresh attempt count.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    issuingTicket = true;
                    requestAttempts = 0;
                    new IssueTicketTask().execute();
                } else {
                    showErrorMessage(getString(R.string.notification_permission_required));
                }
                return;
        }
    }

    /**
     * Applies any pending branch, restores a stored ticket or jumps to the rating page, sets the
     * action bar title, starts a service list fetch, and shows a recent cached snapshot of the
     * branch's services in the meantime.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        returnToMain = false;

        try {
            // A pending branch stored as "<Branch>" XML becomes the selected branch before
            // anything reads the selection.
            String tempBranch = appPreferences.getPendingBranch("NoBranch");
            if (!tempBranch.equalsIgnoreCase("NoBranch")) {
                if (tempBranch.startsWith("<Branch>")) {
                    Branch removedBranch = new Branch(XmlHelper.parseElement(tempBranch));
                    appPreferences.setLastSelectedBranch(XmlHelper.toXmlString(removedBranch.getElement()));
                }
            }

            String info = appPreferences.getTicketInfoXml("NoTicket");
            System.out.println("ticket info : " + info);

            // A stored ticket is recognised by its root tag; the "NoTicket" default and any other
            // text mean no ticket.
            boolean ticket = info.startsWith("<TicketInfo>");
            QueueItem queueItem = null;
            String serviceStatusListXml = "";

            if (ticket) {
                ticketInfo = new TicketInfo(XmlHelper.parseElement(info));
                // A ticket that already has a named user attached opens the rating page and closes
                // this screen, though the rest of onResume still runs on the way out.
                if (ticketInfo != null && ticketInfo.getIndUser() != null &&
                        ticketInfo.getIndUser().getFullName() != null && !ticketInfo.getIndUser().getFullName().equalsIgnoreCase("")) {
                    System.out.println("CASelectService start CARatingPage");

                    Intent si = new Intent(getApplicationContext(), CARatingPage.class);
                    si.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(si);

                    if (refreshThread != null) {
                        refreshThread.interrupt();
                        refreshThread = null;
                    }

                    finish();
                }

                // The ticket's own branch and organisation become the selected ones, so the title
                // and requests follow the ticket rather than an older selection.
                if (ticketInfo.getBranch() != null) {
                    appPreferences.setLastSelectedBranch(XmlHelper.toXmlString(ticketInfo.getBranch().getElement()));
                    if (ticketInfo.getBranch().getOrganisation() != null) {
                        appPreferences.setLastSelectedOrganisation(XmlHelper.toXmlString(ticketInfo.getBranch().getOrganisation().getNode()));
                    }
                }
            } else {
                ticketInfo = null;
            }

            if(getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                // Despite its name this variable holds the branch name, falling back to the
                // separately stored branch name when the branch XML has none.
                String branchCode = "";
                String lastSelectedBranch = appPreferences.getLastSelectedBranch("");

                if (lastSelectedBranch.length() > 0) {
                    Branch lastBranch = new Branch(XmlHelper.parseElement(lastSelectedBranch));

                    if (lastBranch.getIndBranch() != null && lastBranch.getIndBranch().getBranchName() != null) {
                        branchCode = lastBranch.getIndBranch().getBranchName();
                    } else {
                        branchCode = appPreferences.getLastSelectedBranchName("");
                    }
                }

                String organisationName = "Qms", countryCode = "";
                String lastSelectedOrganisation = appPreferences.getLastSelectedOrganisation("");
                if (lastSelectedOrganisation.length() > 0) {
                    Organisation organisation = new Organisation(XmlHelper.parseElement(lastSelectedOrganisation));
                    if (organisation.getIndOrganisation() != null && organisation.getIndOrganisation().getOrganisationName() != null) {
                        organisationName = organisation.getIndOrganisation().getOrganisationName();
                        countryCode = organisation.getIndOrganisation().getOrganisationCode();
                    }
                }

                getSupportActionBar().setCustomView(R.layout.actionbar_custom_view);
                getSupportActionBar().setDisplayShowCustomEnabled(true);

                LinearLayout llActionBar = (LinearLayout) findViewById(R.id.llActionBar);
                ImageView ivLogo = (ImageView) findViewById(R.id.ivLogo);
                TextView tvTitle = (TextView) findViewById(R.id.tvTitle);

                FontHelper.applyFontToViews(this, llActionBar);
                CompanyLogo.setLogo(countryCode, ivLogo);

                // Two organisation codes get their own instruction text under the ticket.
                if (countryCode.equals("RHB")) {
                    shortlyView.setText(getString(R.string.ticket_instruction_rhb));
                } else if (countryCode.equals("JIM")) {
                    shortlyView.setText(getString(R.string.ticket_instruction_jim));
                }

                tvTitle.setText(branchCode);

                titleSpan = new SpannableString(organisationName);
                subtitleSpan = new SpannableString(getResources().getString(R.string.two_space_indent) + branchCode);
                subtitleSpan.setSpan(new ForegroundColorSpan(Color.WHITE), 0, subtitleSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                subtitleSpan.setSpan(new RelativeSizeSpan(0.80f), 0, subtitleSpan.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                getSupportActionBar().setTitle(titleSpan);
                getSupportActionBar().setSubtitle(subtitleSpan);
            }

            // Offline, the screen keeps whatever onCreate built; updateView is not called.
            if (!NetworkUtil.isNetworkAvailable(getApplicationContext()))
                return;

            fetchServiceStatus(true);

            String item = appPreferences.getServiceStatusMap("");
            System.out.println("serviceStatusListHashMap : " + item);

            // Only a pending branch leads to the cached snapshot lookup; its branch code is the
            // key into branchStatusMap.
            if (!tempBranch.equalsIgnoreCase("NoBranch")) {
                if (tempBranch.startsWith("<Branch>")) {
                    Branch removedBranch = new Branch(XmlHelper.parseElement(tempBranch));
                    appPreferences.setLastSelectedBranch(XmlHelper.toXmlString(removedBranch.getElement()));
                    if (removedBranch.getIndBranch() != null && removedBranch.getIndBranch().getBranchCode() != null) {
                        String regionalId = removedBranch.getIndBranch().getBranchCode();
                        if (branchStatusMap == null) {
                            branchStatusMap = new HashMap<>();
                            branchStatusMap = parseStatusMap(item);
                        }
                        if (branchStatusMap != null && branchStatusMap.get(regionalId) != null) {
                            System.out.println("XXXXX : " + branchStatusMap.get(regionalId));
                            queueItem = new QueueItem(branchStatusMap.get(regionalId));
                        }
                    }
                }
            }

            // A snapshot older than one day is ignored. A newer one is shown, and it marks the
            // session active only when taken within the last hour.
            if (queueItem != null && queueItem.getItem() != null) {
                Calendar queueDateTime = Calendar.getInstance();
                queueDateTime.add(Calendar.DAY_OF_MONTH, -1);

                if (!queueItem.getTime().before(queueDateTime)) {
                    queueDateTime = Calendar.getInstance();
                    queueDateTime.add(Calendar.HOUR_OF_DAY, -1);

                    if (queueItem.getTime().after(queueDateTime)) {
                        sessionActive = true;
                    } else {
                        sessionActive = false;
                    }
                    serviceStatusListXml = XmlHelper.toXmlString(queueItem.getItem().getElement());
                }
            }

            if (serviceStatusListXml != null && serviceStatusListXml.startsWith("<ServiceStatusList>")) {
                System.out.println("service status list from branch");
                serviceStatusList = new ServiceStatusList(XmlHelper.parseElement(serviceStatusListXml));
                loadServices();
            }

            updateView();
        } catch (Exception ex) {
            AppUtil.logEvent(this, "CASelectService.onResume(): " + ex.getMessage());
        }
    }

    /**
     * Keeps the isFavourite field, icon and label in step; the click handler in onCreate reads the
     * field to decide between add and delete.
     */
    private void setFavourite(boolean isFavourite) {
        if (isFavourite) {
            this.isFavourite = true;
            favouriteIcon.setImageResource(R.drawable.ic_favourite_red);
            favouriteText.setText(getString(R.string.remove_from_favourite));
        } else {
            this.isFavourite = false;
            favouriteIcon.setImageResource(R.drawable.ic_favourite_white);
            favouriteText.setText(getString(R.string.add_to_favourite));
        }
    }
    /**
     * Reads the cached services of the selected branch from the database. With no stored branch or
     * any failure it returns an empty vector, never null.
     */
    private Vector<ServiceStatus> getCachedServices() {
        Vector<ServiceStatus> cachedList = new Vector<>();
        try {
            String lastSelectedBranch = appPreferences.getLastSelectedBranch("");
            if (lastSelectedBranch.length() > 0) {
                Branch branch = new Branch(XmlHelper.parseElement(lastSelectedBranch));
                String orgCode = branch.getOrganisation().getIndOrganisation().getOrganisationCode();
                String branchCode = branch.getIndBranch().getBranchCode();
                cachedList = database.getServiceList(orgCode, branchCode);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            System.out.println("CASelectService: " + e.getMessage());
        }
        return cachedList;
    }
    /**
     * Rebuilds the service buttons from the database cache and, once per instance, shows the
     * branch's configured popup. It does nothing while a ticket is shown or a ticket row id was
     * given.
     */
    private void loadServices() {
        try {
            if (ticketInfo != null || ticketRowId >= 0) return;

            Vector<ServiceStatus> cachedServices = getCachedServices();

            if (cachedServices.size() > 0) {
                updateEmptyState(false, false);
                serviceButtonAdapter = new ServiceButtonAdapter(getApplicationContext(), cachedServices, sessionActive);
                buttonList.setAdapter(serviceButtonAdapter);

                // The branch's popup template id selects one template from the organisation's
                // stored list; only the first template with that id is read.
                if (!popupShown) {
                    boolean enablePopupText = false, enablePopupImage = false, enablePopupWebLink = false;
                    String popupTextTitle = "", popupTextContent = "", popupImageUrl = "", popupWebLinkUrl = "";
                    String brPopupTemplateId = appPreferences.getBrPopupTemplateId(organisationCode, branchCode, "");

                    if (brPopupTemplateId != null && brPopupTemplateId.length() > 0) {
                        int templateId = Integer.parseInt(brPopupTemplateId);
                        String cqPopupTemplateList = appPreferences.getPopupTemplateListXml(organisationCode, "");

                        if (cqPopupTemplateList != null && cqPopupTemplateList.length() > 0) {
                            Element popupElement = XmlHelper.parseElement(cqPopupTemplateList);
                            if (popupElement != null) {
                                PopupTemplateList popupTemplateList = new PopupTemplateList(popupElement);
                                if (popupTemplateList.getPopupTemplates() != null) {
                                    for (PopupTemplate obj : popupTemplateList.getPopupTemplates()) {
                                        if (obj.getPopupTemplateId() != null && obj.getPopupTemplateId().equals(templateId)) {
                                            if (obj.getPopupSetting() != null) {
                                                if (obj.getPopupSetting().getPopupTextSetting() != null) {
                                                    enablePopupText = obj.getPopupSetting().getPopupTextSetting().isEnabled() != null ? obj.getPopupSetting().getPopupTextSetting().isEnabled() : false;

                                                    popupTextTitle = obj.getPopupSetting().getPopupTextSetting().getPopupTitle() != null ? obj.getPopupSetting().getPopupTextSetting().getPopupTitle() : "";
                                                    popupTextContent = obj.getPopupSetting().getPopupTextSetting().getPopupMessage() != null ? obj.getPopupSetting().getPopupTextSetting().getPopupMessage() : "";
                                                }

                                                if (obj.getPopupSetting().getPopupImageSetting() != null) {
                                                    enablePopupImage = obj.getPopupSetting().getPopupImageSetting().isEnabled() != null ? obj.getPopupSetting().getPopupImageSetting().isEnabled() : false;

                                                    popupImageUrl = obj.getPopupSetting().getPopupImageSetting().getImageLink() != null ? obj.getPopupSetting().getPopupImageSetting().getImageLink() : "";
                                                }

                                                if (obj.getPopupSetting().getPopupWebLinkSetting() != null) {
                                                    enablePopupWebLink = obj.getPopupSetting().getPopupWebLinkSetting().isEnabled() != null ? obj.getPopupSetting().getPopupWebLinkSetting().isEnabled() : false;

                                                    popupWebLinkUrl = obj.getPopupSetting().getPopupWebLinkSetting().getWebLink() != null ? obj.getPopupSetting().getPopupWebLinkSetting().getWebLink() : "";
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Only one popup appears, checked in order: text, then image, then web link.
                    // Each needs its own content to be non-empty, and popupShown is set only when
                    // one is actually shown.
                    if (enablePopupText) {
                        if (popupTextTitle.length() > 0 && popupTextContent.length() > 0) {
                            showTextPopup(popupTextTitle, popupTextContent);
                            popupShown = true;
                        }
                    } else if (enablePopupImage) {
                        if (popupImageUrl.length() > 0) {
                            // The relative image path is joined to the organisation address the
                            // same way as the service URLs, including the "/CorporateQMS" path for
                            // bare hosts and the http switch for addresses whose first
                            // dot-separated part is a non-negative integer.
                            String url = "";
                            String lastSelectedBranch = appPreferences.getLastSelectedBranch("");

                            if (lastSelectedBranch.length() > 0) {
                                Branch branch = new Branch(XmlHelper.parseElement(lastSelectedBranch));
                                String countryCode = branch.getOrganisation().getOrganisationIp();
                                if (countryCode.contains("/"))
                                    url = "https://" + countryCode + popupImageUrl;
                                else
                                    url = "https://" + countryCode + "/" + "CorporateQMS" + popupImageUrl;
                                String[] code = countryCode.split("\\.");
                                if (code != null && code.length > 0) {
                                    try {
                                        int forward = Integer.parseInt(code[0]);
                                        if (forward >= 0) {
                                            url = url.replace("https", "http");
                                        }
                                    } catch (Exception ex) {

                                    }
                                }
                            }

                            showImagePopup(url);
                            popupShown = true;
                        }
                    } else if (enablePopupWebLink) {
                        if (popupWebLinkUrl.length() > 0) {
                            showWebLinkPopup(popupWebLinkUrl);
                            popupShown = true;
                        }
                    }
                }
            } else {
                // With no cached services the list area shows the loading text, waiting for
                // ServiceStatusTask to fill the cache.
                updateEmptyState(true, true);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            System.out.println("CASelectService: " + e.getMessage());
        }
    }

    /**
     * Shows a non-cancellable titled text popup about 90% of the visible window width that only
     * the close icon dismisses.
     */
    private void showTextPopup(String title, String content) {
        Rect displayFrame = new Rect();
        Window root = getWindow();
        root.getDecorView().getWindowVisibleDisplayFrame(displayFrame);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_text, null);
        ViewGroup rootView = (ViewGroup) view;
        FontHelper.applyFontToViews(this, rootView);
        view.setMinimumWidth((int)(displayFrame.width() * 0.9f));

        // The no-title feature is requested before setContentView, which the Dialog window
        // requires.
        textPopupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        textPopupDialog.setContentView(view);
        textPopupDialog.setCancelable(false);
        ImageView ivClose = (ImageView) textPopupDialog.findViewById(R.id.ivClose);
        TextView tvTitle = (TextView) textPopupDialog.findViewById(R.id.tvTitle);
        TextView tvMessage = (TextView) textPopupDialog.findViewById(R.id.tvMessage);
        tvTitle.setText(title);

        ivClose.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View v) {
                if (textPopupDialog != null)
                    textPopupDialog.dismiss();
            }
        });

        try {
            // Turns %u2018 and %u2019 escapes into curly quotes, then URL-decodes the rest as
            // UTF-8. If decoding fails, the original content is shown unchanged.
            content = URLDecoder.decode(content.replace("%u2018", "\u2018").replace("%u2019", "\u2019"), "UTF-8");
        } catch (Exception ex) {

        }
        tvMessage.setText(content);
        textPopupDialog.show();
    }
    /**
     * Shows a non-cancellable image popup loaded with Picasso into the dialog's ImageView.
     */
    private void showImagePopup(String imageUrl) {
        Rect displayFrame = new Rect();
        Window root = getWindow();
        root.getDecorView().getWindowVisibleDisplayFrame(displayFrame);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_image, null);
        ViewGroup rootView = (ViewGroup) view;
        FontHelper.applyFontToViews(this, rootView);
        view.setMinimumWidth((int)(displayFrame.width() * 0.9f));

        imagePopupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        imagePopupDialog.setContentView(view);
        imagePopupDialog.setCancelable(false);
        ImageView ivImage = (ImageView) imagePopupDialog.findViewById(R.id.ivImage);
        ImageView ivClose = (ImageView) imagePopupDialog.findViewById(R.id.ivClose);

        ivClose.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View v) {
                if (imagePopupDialog != null)
                    imagePopupDialog.dismiss();
            }
        });

        long currentMillis = System.currentTimeMillis();
        String time = String.valueOf(currentMillis);

        // The current time in milliseconds is appended as a query parameter so each showing
        // requests the image again rather than reusing a cached copy.
        com.squareup.picasso.Picasso.get().load(imageUrl + "?time=" + time).into(ivImage);
        imagePopupDialog.show();
    }
    /**
     * Shows a non-cancellable popup with a JavaScript-enabled WebView; the loading spinner is
     * hidden once the page becomes visible or finishes.
     */
    private void showWebLinkPopup(String url) {
        Rect displayFrame = new Rect();
        Window root = getWindow();
        root.getDecorView().getWindowVisibleDisplayFrame(displayFrame);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_weblink, null);
        ViewGroup rootView = (ViewGroup) view;
        FontHelper.applyFontToViews(this, rootView);
        view.setMinimumWidth((int)(displayFrame.width() * 0.9f));

        weblinkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        weblinkDialog.setContentView(view);
        weblinkDialog.setCancelable(false);
        ProgressBar pbLoading = (ProgressBar) weblinkDialog.findViewById(R.id.pbLoading);
        WebView webView = (WebView) weblinkDialog.findViewById(R.id.wvWebLink);
        ImageView ivClose = (ImageView) weblinkDialog.findViewById(R.id.ivClose);

        ivClose.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View v) {
                if (weblinkDialog != null)
                    weblinkDialog.dismiss();
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                pbLoading.setVisibility(View.GONE);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pbLoading.setVisibility(View.GONE);
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open inside the same WebView instead of an external browser.
                view.loadUrl(url);
                return false;
            }
        });

        webView.loadUrl(url);
        weblinkDialog.show();
    }

    public void fetchCurrentTicket(boolean showProgress) {
        CurrentTicketTask currentTicketTask = new CurrentTicketTask(showProgress);
        currentTicketTask.execute();
    }

    /**
     * No status fetch runs while a ticket is shown; the polling thread keeps the card current
     * instead.
     */
    public void fetchServiceStatus(boolean showProgress) {
        if (ticketInfo != null)
            return;

        ServiceStatusTask serviceStatusTask = new ServiceStatusTask(showProgress);
        serviceStatusTask.execute();
    }

    /**
     * Resets the attempt count so the new cancel gets its one automatic retry.
     */
    public void cancelTicket() {
        requestAttempts = 0;
        CancelTicketTask cancelTicketTask = new CancelTicketTask();
        cancelTicketTask.execute();
    }

    /**
     * True when the current time lies strictly between the organisation's stored session start and
     * end. Both are "yyyy-MM-dd'T'HH:mm:ss" strings rewritten through formatDateOnly and
     * formatTime12h and parsed again, which drops the seconds, so a start at 09:00:45 counts from
     * 09:00. Missing, empty or unparseable values give false.
     */
    public boolean isInSessionWindow(String countryCode) {
        boolean isInWindow = false;

        try {
            String cqStartTime = appPreferences.getCqStartTime(countryCode, "");
            String cqEndTime = appPreferences.getCqEndTime(countryCode, "");

            if (cqStartTime != null && !cqStartTime.isEmpty() &&
                    cqEndTime != null && !cqEndTime.isEmpty()) {

                String startString = formatDateOnly(cqStartTime) + " " + formatTime12h(cqStartTime);
                String endString = formatDateOnly(cqEndTime) + " " + formatTime12h(cqEndTime);

                Date currentDate = new Date();
                SimpleDateFormat format = new SimpleDateFormat("dd MMM, yyyy hh:mm a");

                Date startDateTime = format.parse(startString);
                Date endDateTime = format.parse(endString);

                Calendar today = Calendar.getInstance();
                today.setTime(currentDate);

                Calendar startCal = Calendar.getInstance();
                startCal.setTime(startDateTime);
                today.set(Calendar.YEAR, startCal.get(Calendar.YEAR));
                today.set(Calendar.MONTH, startCal.get(Calendar.MONTH));
                today.set(Calendar.DAY_OF_MONTH, startCal.get(Calendar.DAY_OF_MONTH));

                Calendar endCal = Calendar.getInstance();
                endCal.setTime(endDateTime);
                today.set(Calendar.YEAR, endCal.get(Calendar.YEAR));
                today.set(Calendar.MONTH, endCal.get(Calendar.MONTH));
                today.set(Calendar.DAY_OF_MONTH, endCal.get(Calendar.DAY_OF_MONTH));

                Date adjustedStart = startCal.getTime();
                Date adjustedEnd = endCal.getTime();

                if (currentDate.after(adjustedStart) && currentDate.before(adjustedEnd)) {
                    isInWindow = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isInWindow;
    }

    /**
     * Same check as isInSessionWindow, applied to the organisation's stored blackout period;
     * outside it, or with no period stored, it returns false.
     */
    public boolean isInBlackoutPeriod(String countryCode) {
        boolean isInBlackout = false;

        try {
            String cqStartTime = appPreferences.getBlackoutPeriodStartTime(countryCode, "");
            String cqEndTime = appPreferences.getBlackoutPeriodEndTime(countryCode, "");

            if (cqStartTime != null && !cqStartTime.isEmpty() && cqEndTime != null
                    && !cqEndTime.isEmpty()) {

                String startString = formatDateOnly(cqStartTime) + " " + formatTime12h(cqStartTime);
                String endString = formatDateOnly(cqEndTime) + " " + formatTime12h(cqEndTime);

                Date currentDate = new Date();
                SimpleDateFormat format = new SimpleDateFormat("dd MMM, yyyy hh:mm a");

                Date startDateTime = format.parse(startString);
                Date endDateTime = format.parse(endString);

                Calendar today = Calendar.getInstance();
                today.setTime(currentDate);

                Calendar startCal = Calendar.getInstance();
                startCal.setTime(startDateTime);
                today.set(Calendar.YEAR, startCal.get(Calendar.YEAR));
                today.set(Calendar.MONTH, startCal.get(Calendar.MONTH));
                today.set(Calendar.DAY_OF_MONTH, startCal.get(Calendar.DAY_OF_MONTH));

                Calendar endCal = Calendar.getInstance();
                endCal.setTime(endDateTime);
                today.set(Calendar.YEAR, endCal.get(Calendar.YEAR));
                today.set(Calendar.MONTH, endCal.get(Calendar.MONTH));
                today.set(Calendar.DAY_OF_MONTH, endCal.get(Calendar.DAY_OF_MONTH));

                Date adjustedStart = startCal.getTime();
                Date adjustedEnd = endCal.getTime();

                if (currentDate.after(adjustedStart) && currentDate.before(adjustedEnd)) {
                    isInBlackout = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isInBlackout;
    }

    /**
     * Applies local limits before issuing. Tickets saved with status 2 and issued today are
     * counted; two or more block a new ticket, and one for the same organisation, branch and
     * selected service is refused as a duplicate. Then the task starts, but on Android 13 and
     * later only once notification permission is granted.
     */
    public void checkAndIssueTicket() {
        int todayCount = 0;
        boolean isExists = false;

        for (Booking ticket : database.getAllTickets()) {
            if (ticket.getStatus() == 2 && DateUtil.isSameDay(ticket.getIssuedTime())) {
                todayCount += 1;

                if (ticket.getBranch() != null) {
                    String oldOrgCode = ticket.getBranch().getOrganisationCode();
                    String oldBranchCode = ticket.getBranch().getBranchCode();
                    int oldServiceNo = ticket.getServiceNo();

                    String lastSelectedOrganisation = appPreferences.getLastSelectedOrganisation("");
                    String lastSelectedBranch = appPreferences.getLastSelectedBranch("");

                    if (lastSelectedOrganisation.length() > 0 && lastSelectedBranch.length() > 0) {
                        Organisation organisation = new Organisation(XmlHelper.parseElement(lastSelectedOrganisation));
                        Branch branch = new Branch(XmlHelper.parseElement(lastSelectedBranch));

                        if (organisation.getIndOrganisation().getOrganisationCode().equalsIgnoreCase(oldOrgCode) &&
                                branch.getIndBranch().getBranchCode().equalsIgnoreCase(oldBranchCode) &&
                                selectedServiceNo == oldServiceNo) {
                            isExists = true;
                        }
                    }
                }
            }
        }

        if ((todayCount >= 2)) {
            showErrorMessage(getString(R.string.err_ticket_exceeded));
            return;
        }

        if (isExists) {
            showErrorMessage(getString(R.string.err_ticket_exists));
            return;
        }

        if (!issuingTicket) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                issuingTicket = true;
                requestAttempts = 0;
                new IssueTicketTask().execute();
            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                        == PackageManager.PERMISSION_GRANTED) {
                    issuingTicket = true;
                    requestAttempts = 0;
                    new IssueTicketTask().execute();
                } else {
                    // If the user has already declined once, only a message is shown; otherwise
                    // the system prompt with request code 2 is shown, and
                    // onRequestPermissionsResult continues from there.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                        showErrorMessage(getString(R.string.notification_permission_required));
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 2);
                    }
                }
            }
        }
    }

    /**
     * Returns the text between the first opening and first closing tag, or "" when either is
     * missing. The start offset skips the opening tag: for "SyncId" that is 6 + 2 = 8 characters,
     * the length of "<SyncId>".
     */
    private static String getXmlTagValue(String xml, String tag) {
        String openTag = "<" + tag + ">";
        String closeTag = "</" + tag + ">";

        int start = xml.indexOf(openTag);
        int end = xml.indexOf(closeTag);

        if (start != -1 && end != -1) {
            return xml.substring(start + tag.length() + 2, end);
        }

        return "";
    }

    /**
     * Posts the JSON body to the organisation's endpoint and, for an issue call, turns a 200 reply
     * into a WsIssueTicketResp XML string that IssueTicketTask parses like a SOAP reply. It
     * returns null for 503, for other actions and on any exception. Known error codes found in
     * other replies return the code itself after queueing a message on the UI thread.
     */
    public String postSoapRequest(String url, String action, String business, String country, String clientId, String clientSecret, String xmlBody, int selectedServiceNo) {
        try{
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), xmlBody);

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.post(body);

            // The four credential headers are added only when all four values are non-empty.
            if (business != null && !business.isEmpty() && country != null && !country.isEmpty() &&
                    clientId != null && !clientId.isEmpty() && clientSecret != null && !clientSecret.isEmpty()) {
                requestBuilder.addHeader("X-KVD-Business", business);
                requestBuilder.addHeader("X-KVD-Country", country);
                requestBuilder.addHeader("X-KVD-Client-Id", clientId);
                requestBuilder.addHeader("X-KVD-Client-Secret", clientSecret);
            }

            Response response = this.httpClient.newCall(requestBuilder.build()).execute();
            int responseCode = response.code();
            String result = response.body().string();
            System.out.println("[SOAP] response received for:" + responseCode + "\n Content: " + result);
            if (responseCode == 200) {
                if (action.equals("wsIssueTicket")) {
                    JSONObject soapResult = new JSONObject(result);

                    boolean success = soapResult.getBoolean("isSuccess");
                    String tktno = soapResult.getString("ticketNumber");
                    String serviceName = soapResult.getString("serviceName");
                    String ect = soapResult.getString("issuedateTime");
                    // Cuts the issue time at its last colon, so a value ending in 10:15:30 becomes
                    // 10:15, and uses it as both issue and callable time.
                    String ectTime = ect.substring(0, ect.lastIndexOf(":"));

                    // isSuccess maps to status 0 or -1. The selected service number and
                    // HTML-escaped service name go into IndService, and the escaped JSON body is
                    // appended as text at the end of the root element.
                    return "<WsIssueTicketResp>" +
                    "<Status>" + (success ? "0" : "-1") + "</Status>" +
                            "<TicketWaiting>" +
                            "<TicketNo>" + tktno + "</TicketNo>" +
                            "<IssuedTime>" + ectTime + "</IssuedTime>" +
                            "<TicketStr>" + tktno + "</TicketStr>" +
                            "<CallableTime>" + ectTime + "</CallableTime>" +
                            "<IndService>" +
                            "<ServiceNo>" + selectedServiceNo + "</ServiceNo>" +
                            "<ServiceName>" + TextUtils.htmlEncode(serviceName) + "</ServiceName>" +
                            "</IndService>" +
                            "</TicketWaiting>" +
                            TextUtils.htmlEncode(xmlBody) +
                            "</WsIssueTicketResp>";
                }
                return null;
            } else if (responseCode == 503) {
                return null;
            } else {
                // Codes are checked in this order, and only the first one found in the body is
                // returned. "50009" shows nothing so the caller can fall back to the SOAP call.
                if (result.contains("50001")) {
                    showErrorMessageOnUiThread(getString(R.string.err_ticket_limit_exceeded));
                    return "50001";
                }
                if (result.contains("50002")) {
                    showErrorMessageOnUiThread(getString(R.string.err_issue_ticket_fail));
                    return "50002";
                }
                if (result.contains("50005")) {
                    showErrorMessageOnUiThread(getString(R.string.err_branch_not_found));
                    return "50005";
                }
                if (result.contains("50006")) {
                    showErrorMessageOnUiThread(getString(R.string.err_service_not_found));
                    return "50006";
                }
                if (result.contains("50009")) {
                    return "50009";
                }
            }
        } catch (Exception ex){

        }
        return null;
    }

    /** For postSoapRequest, which runs on the issue task's background thread: dialogs are made on the UI thread. */
    private void showErrorMessageOnUiThread(final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                showErrorMessage(message);
            }
        });
    }

    /**
     * Builds a titleless dialog with one OK button on the current instance; it must be called on
     * the UI thread.
     */
    private void showErrorMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(instance);
        builder.setTitle("");
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.show();
        TextView messageView = (TextView) alertDialog.findViewById(android.R.id.message);
        FontHelper.applyFontToDialogButtons(this, alertDialog);
    }
    /**
     * Draws the ticket card when ticketInfo is set and the service list otherwise, starting or
     * stopping the polling thread to match. It is called after every task and from onResume, so it
     * must stay safe to call repeatedly.
     */
    public void updateView() {
        try {
            if(ticketInfo == null) {
                if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                    showNetworkState(true);
                } else {
                    showNetworkState(false);
                }
            }

            if(ticketInfo != null) {
                final String pin = appPreferences.getCustId("");
                // Shows the app version followed by the last six characters of the customer id. An
                // id shorter than six characters throws here, and the outer catch logs it and
                // skips the rest of the update.
                final String diggitPIN = pin.substring(pin.length() - 6);

                appVersionText.setText(AppUtil.getVersionName(this) + "." + diggitPIN);
                appVersionText.setVisibility(View.VISIBLE);

                getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                ticketInfo.getCalledTime();

                // The serving number is shown only when the ticket has a waiting-ahead count,
                // falling back to the default display string when no current ticket number is
                // known.
                if(ticketInfo.getTotalWaitingAhead() != null && servingNumberText != null) {
                    String serving = "";
                    if(ticketInfo.getCurrServiceTicketStr() != null) {
                        serving = ticketInfo.getCurrServiceTicketStr();
                    } else {
                        serving = getString(R.string.default_display_string);
                    }
                    servingNumberText.setText(serving);
                }

                String organisationCode = "";
                String lastSelectedOrganisation = appPreferences.getLastSelectedOrganisation("");

                if (lastSelectedOrganisation.length() > 0) {
                    Organisation organisation = new Organisation(XmlHelper.parseElement(lastSelectedOrganisation));

                    if (organisation.getIndOrganisation() != null && organisation.getIndOrganisation().getOrganisationName() != null)
                        organisationCode = organisation.getIndOrganisation().getOrganisationCode();
                }

                if(ectTimeText != null) {
                    try {
                        Calendar ect = Calendar.getInstance();
                        String ectSetting = appPreferences.getEctTime("NoTime");

                        // The server's estimated call time is used when present. Otherwise, once
                        // the stored ECT setting time has passed, the estimate is now plus 5
                        // minutes per ticket ahead, for example 3 ahead gives 15 minutes, and with
                        // none ahead it is now plus 5 minutes. Before that time the stored setting
                        // itself is shown.
                        if(ectSetting != null || !ectSetting.equalsIgnoreCase("NoTime")) {
                            long ectTime;
                            if(ticketInfo.getEstimatedCallTime() != null) {
                                ect = ticketInfo.getEstimatedCallTime();
                            } else {
                                Calendar currentTime = Calendar.getInstance();
                                long currentMillis = currentTime.getTimeInMillis();
                                ectTime = Long.parseLong(ectSetting);

                                if (currentMillis > ectTime) {
                                    ect.add(Calendar.MINUTE, ticketInfo.getTotalWaitingAhead() * 5);

                                    if (ticketInfo.getTotalWaitingAhead() == 0)
                                        ect.add(Calendar.MINUTE, 5);
                                } else {
                                    ect.setTimeInMillis(ectTime);
                                }
                            }
                        }

                        // This organisation code hides the estimated call time row entirely,
                        // though the text is still computed below.
                        if (organisationCode.equals("JIM")) {
                            ectLabel.setVisibility(View.GONE);
                            ectTimeText.setVisibility(View.GONE);
                        }

                        long ectMillis = DateUtil.millisUntil(ect);
                        // Within 10 minutes (600000 ms) the card shows the "soon" text; later
                        // times are rounded to five minutes and shown as a clock time.
                        if (ectMillis <= (1000 * 60 * 10)) {
                            ectTimeText.setText(getString(R.string.soon));
                        } else {
                            DateUtil.roundToFiveMinutes(ect);
                            ectTimeText.setText(timeFormat.format(ect.getTime()));
                        }
                    } catch (Exception e) {

                    }
                }

                if (ticketNumberText != null) {
                    ticketNumberText.setText(ticketInfo.getTicketStr());

                    // For two organisation codes the ticket string, with a fixed prefix, is drawn
                    // as a 660 x 264 CODE_128 barcode one pixel at a time, black for set bits and
                    // white otherwise; other organisations hide the barcode.
                    if (organisationCode.equals("C004") || organisationCode.equals("SEACARE")) {
                        com.google.zxing.common.BitMatrix matrix = null;
                        int width = 660, height = 264, imageWidth = 0, imageHeight = 0;

                        com.google.zxing.MultiFormatWriter writer = new com.google.zxing.MultiFormatWriter();
                        matrix = writer.encode("^7/$" + ticketInfo.getTicketStr(), com.google.zxing.BarcodeFormat.CODE_128, width, height);
                        imageWidth = matrix.getWidth();
                        imageHeight = matrix.getHeight();
                        Bitmap image = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);

                        for (int j = 0; j < imageHeight; j++) {
                            for (int i = 0; i < imageWidth; i++) {
                                if (matrix.get(i, j)) {
                                    image.setPixel(i, j, Color.BLACK);
                                } else {
                                    image.setPixel(i, j, Color.WHITE);
                                }
                            }
                        }

                        barcodeImage.setImageBitmap(image);
                        barcodeImage.setVisibility(View.VISIBLE);
                    } else {
                        barcodeImage.setVisibility(View.GONE);
                    }
                }

                if (serviceNameText != null
                        && ticketInfo.getIndService() != null && ticketInfo.getIndService().getServiceName() != null) {
                    serviceNameText.setText(ticketInfo.getIndService().getServiceName());
                }

                // Polling starts only once, while the thread field is null; the runnable stops by
                // itself when ticketInfo or the field becomes null.
                if(refreshThread == null) {
                    refreshThread = new Thread(new StatusRefreshRunnable());
                    refreshThread.start();
                }

                // Switching only when the ticket frame is still hidden keeps repeated calls from
                // resetting the layout.
                if(ticketFrame != null && ticketFrame.getVisibility()== View.GONE)
                {
                    ticketFrame.setVisibility(View.VISIBLE);
                    buttonList.setVisibility(View.GONE);
                    bottomShadow.setVisibility(View.GONE);
                    favouriteLayout.setVisibility(View.GONE);
                    selectTitleText.setVisibility(View.GONE);

                    // Inside the session window or blackout period the instruction text stays
                    // visible but the cancel button is hidden, since cancel requests use the
                    // normal gateway.
                    boolean isJIM = isInSessionWindow(CASelectService.this.organisationCode);
                    boolean isBlackout = isInBlackoutPeriod(CASelectService.this.organisationCode);

                    if (!isJIM && !isBlackout) {
                        setCancelLayoutVisible(true);
                    } else {
                        cancelLayout.setVisibility(View.VISIBLE);
                        shortlyView.setVisibility(View.VISIBLE);
                        cancelButton.setVisibility(View.GONE);
                    }
                }
            } else {
                // The list and title come back only when no message, such as the no-network
                // notice, is covering the screen.
                appVersionText.setVisibility(View.GONE);
                if (messageLayout.getVisibility() == View.GONE) {
                    selectTitleText.setVisibility(View.VISIBLE);
                    buttonList.setVisibility(View.VISIBLE);
                }
                String displayString = getString(R.string.default_display_string);

                if(ticketNumberText != null)
                    ticketNumberText.setText(displayString);
                if(serviceNameText != null)
                    serviceNameText.setText(displayString);
                if(servingNumberText != null)
                    servingNumberText.setText(displayString);
                if(ectTimeText != null)
                    ectTimeText.setText(displayString);

                // Nulling the field after the interrupt is what makes the polling loop exit.
                if(refreshThread != null) {
                    System.out.println("Stop m_RefreshTicketInfo");
                    refreshThread.interrupt();
                    refreshThread = null;
                }

                if(ticketFrame != null && ticketFrame.getVisibility() == View.VISIBLE)
                {
                    ticketFrame.setVisibility(View.GONE);
                    setCancelLayoutVisible(false);

                    if (messageLayout.getVisibility() == View.GONE) {
                        buttonList.setVisibility(View.VISIBLE);
                        selectTitleText.setVisibility(View.VISIBLE);
                    }
                    statusText.setVisibility(View.GONE);
                    bottomShadow.setVisibility(View.VISIBLE);
                    favouriteLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            AppUtil.logEvent(instance, "CASelectService.updateView(): " + ex.getMessage());
        }
    }

    /**
     * true or false sets the cancel area directly; null makes it follow whether a ticket is shown.
     */
    public void setCancelLayoutVisible(Boolean showFlag)
    {
        if(showFlag!=null)
        {
            if(showFlag)
            {
                cancelLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                cancelLayout.setVisibility(View.GONE);
            }
        }
        else if(ticketInfo!=null)
            cancelLayout.setVisibility(View.VISIBLE);
        else
            cancelLayout.setVisibility(View.GONE);
    }

    /**
     * noService shows the loading or "no service available" text in place of the list. It also
     * clears the network message, so the list can reappear later via the else branch.
     */
    private void updateEmptyState(boolean noService, boolean isLoading) {
        if (noService) {
            noServiceText.setVisibility(View.VISIBLE);
            if (isLoading)
                noServiceText.setText(getString(R.string.loading));
            else
                noServiceText.setText(getString(R.string.no_service_available));
            buttonList.setVisibility(View.GONE);
            showNetworkState(false);
        } else {
            noServiceText.setVisibility(View.GONE);
            if (messageLayout.getVisibility() == View.GONE)
                buttonList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the "get ticket" dialog for the tapped row. It resolves the service number and name,
     * shows the waiting count and session start time, hides the appointment or queue button
     * according to stored flags and organisation rules, and wires both buttons.
     */
    private void showTicketTypeDialog(int position) {
        Rect displayFrame = new Rect();
        Window root = getWindow();
        root.getDecorView().getWindowVisibleDisplayFrame(displayFrame);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ticket_type_selection, null);
        ViewGroup rootView = (ViewGroup) view;
        FontHelper.applyFontToViews(this, rootView);
        view.setMinimumWidth((int)(displayFrame.width() * 0.9f));

        ticketTypeDialog.setContentView(view);
        FontHelper.setDialogTitleFont(this, ticketTypeDialog, getString(R.string.get_ticket));
        TextView tvServiceName = (TextView) ticketTypeDialog.findViewById(R.id.tvServiceName);
        TextView tvWaiting = (TextView) ticketTypeDialog.findViewById(R.id.tvWaiting);
        TextView tvSessionStartTime = (TextView) ticketTypeDialog.findViewById(R.id.tvSessionStartTime);
        Button btnAppointment = (Button) ticketTypeDialog.findViewById(R.id.btnAppointment);
        Button btnNow = (Button) ticketTypeDialog.findViewById(R.id.btnNow);

        btnAppointment.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        btnNow.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        String selectedServiceName = "";

        // The live server list is read first; if it has no entry for this position or no service
        // name, the same position in the database cache is used, since the adapter itself was
        // built from the cache.
        if (serviceStatusList != null && serviceStatusList.getStatuses() != null &&
            serviceStatusList.getStatuses().size() > 0 &&
            serviceStatusList.getStatuses().get(position) != null) {
            if (((ServiceStatus) serviceStatusList.getStatuses().get(position)).getService() != null &&
                ((ServiceStatus) serviceStatusList.getStatuses().get(position)).getService().getIndService() != null) {
                selectedServiceNo = ((ServiceStatus) serviceStatusList.getStatuses().get(position)).getService().getIndService().getServiceNo();
                selectedServiceName = ((ServiceStatus) serviceStatusList.getStatuses().get(position)).getService().getIndService().getServiceName();
            }

            if (((ServiceStatus) serviceStatusList.getStatuses().get(position)).getTotalTicketWaiting() != null) {
                tvWaiting.setText(String.valueOf(((ServiceStatus) serviceStatusList.getStatuses().get(position)).getTotalTicketWaiting()));
            }
        }
        if (selectedServiceName.length() == 0) {
            Vector<ServiceStatus> cachedServices = getCachedServices();

            int count = 0;
            for (ServiceStatus item : cachedServices) {
                if (count == position) {
                    if (item.getService() != null && item.getService().getIndService() != null) {
                        if (item.getService().getIndService().getServiceNo() != null)
                            selectedServiceNo = item.getService().getIndService().getServiceNo();
                        if (item.getService().getIndService().getServiceName() != null)
                            selectedServiceName = item.getService().getIndService().getServiceName();
                    }
                    break;
                }
                count += 1;
            }
        }

        tvServiceName.setText(selectedServiceName);

        String lastSelectedOrganisation = appPreferences.getLastSelectedOrganisation("");
        String lastSelectedBranch = appPreferences.getLastSelectedBranch("");

        if (lastSelectedOrganisation.length() > 0 && lastSelectedBranch.length() > 0) {

            Organisation organisation = new Organisation(XmlHelper.parseElement(lastSelectedOrganisation));
            Branch branch = new Branch(XmlHelper.parseElement(lastSelectedBranch));

            String orgCode = organisation.getIndOrganisation().getOrganisationCode();
            String branchCode = branch.getIndBranch().getBranchCode();

            String isApptTicketDisabled = appPreferences.getIsApptTicketDisabled(orgCode, "");
            String isApptTicketDisabledForPair = appPreferences.getApptTicketDisabledForPair(orgCode, branchCode, "");

            String sessionStartTime = appPreferences.getSessionStartTime(orgCode, branchCode, "");

            // The stored "HH:mm" start time is shown in 12-hour form, for example 14:30 becomes
            // "2:30 PM"; an unparseable value leaves the label unchanged.
            if (sessionStartTime != null && sessionStartTime.length() > 0) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    Date date = sdf.parse(sessionStartTime);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);

                    SimpleDateFormat sdf2 = new SimpleDateFormat("h:mm a");
                    String sessionTime = sdf2.format(cal.getTime());

                    if (sessionTime != null && sessionTime.length() > 0) {
                        tvSessionStartTime.setText(getString(R.string.session_starts_from) + " " + sessionTime);
                    }
                } catch (Exception ex) {

                }
            }

            // The appointment button is hidden by the branch-specific flag first, then by the
            // organisation-wide flag. Without either flag, a few organisation codes hide it
            // outright, only on the primary package, or only for two specific service names.
            if (isApptTicketDisabledForPair != null && isApptTicketDisabledForPair.length() > 0 &&
                    isApptTicketDisabledForPair.equalsIgnoreCase("true")) {
                btnAppointment.setVisibility(View.GONE);
            } else if (isApptTicketDisabled != null && isApptTicketDisabled.length() > 0 &&
                    isApptTicketDisabled.equalsIgnoreCase("true")) {
                btnAppointment.setVisibility(View.GONE);
            } else {
                if (orgCode.equals("TMCORP")) {
                    btnAppointment.setVisibility(View.GONE);
                } else if (orgCode.equals("RHB")) {
                    if (AppUtil.isPrimaryPackage(getApplicationContext())) {
                        btnAppointment.setVisibility(View.GONE);
                    }
                } else if (orgCode.equals("ASNB") || orgCode.equals("SEACARE") || orgCode.equals("C004")) {
                    if (selectedServiceName.equals("Pendaftaran") || selectedServiceName.equals("HAPA")) {
                        btnAppointment.setVisibility(View.GONE);
                    }
                }
            }

            // The queue button follows the same order: branch flag, organisation flag, then one
            // organisation code that hides it outright and three that hide it only for the two
            // appointment-variant service names.
            String isQueueTicketDisabled = appPreferences.getIsQueueTicketDisabled(orgCode, "");
            String isQueueTicketDisabledForPair = appPreferences.getQueueTicketDisabledForPair(orgCode, branchCode, "");

            if (isQueueTicketDisabledForPair != null && isQueueTicketDisabledForPair.length() > 0 &&
                    isQueueTicketDisabledForPair.equalsIgnoreCase("true")) {
                btnNow.setVisibility(View.GONE);
            } else if (isQueueTicketDisabled != null && isQueueTicketDisabled.length() > 0 &&
                    isQueueTicketDisabled.equalsIgnoreCase("true")) {
                btnNow.setVisibility(View.GONE);
            } else {
                if (orgCode.equals("MYXPATS")) {
                    btnNow.setVisibility(View.GONE);
                } else if (orgCode.equals("ASNB") || orgCode.equals("SEACARE") || orgCode.equals("C004")) {
                    if (selectedServiceName.equals("Pendaftaran (Janji Temu)") || selectedServiceName.equals("HAPA (Janji Temu)")) {
                        btnNow.setVisibility(View.GONE);
                    }
                }
            }
        }

        String finalSelectedServiceName = selectedServiceName;
        // Opens appointment date and time selection, or the agreement screen first on the
        // secondary package, passing the selected organisation, branch and service. Nothing opens
        // unless both the organisation and branch are stored.
        btnAppointment.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                if (ticketTypeDialog != null)
                    ticketTypeDialog.dismiss();

                Intent intent = new Intent(getApplicationContext(), CApptDateTimeActivity.class);
                if (AppUtil.isSecondaryPackage(getApplicationContext())) {
                    intent = new Intent(getApplicationContext(), CAgreementActivity.class);
                }

                String lastSelectedOrganisation = appPreferences.getLastSelectedOrganisation("");
                String lastSelectedBranch = appPreferences.getLastSelectedBranch("");

                if (lastSelectedOrganisation.length() > 0 && lastSelectedBranch.length() > 0) {
                    Organisation organisation = new Organisation(XmlHelper.parseElement(lastSelectedOrganisation));
                    Branch branch = new Branch(XmlHelper.parseElement(lastSelectedBranch));

                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("EXTRA_ORGANISATION_IP", branch.getOrganisation().getOrganisationIp());
                    intent.putExtra("EXTRA_CORPORATE_NAME", organisation.getIndOrganisation().getOrganisationName());
                    intent.putExtra("EXTRA_CORPORATE_CODE", organisation.getIndOrganisation().getOrganisationCode());
                    intent.putExtra("EXTRA_BRANCH_CODE", branch.getIndBranch().getBranchCode());
                    intent.putExtra("EXTRA_BRANCH_NAME", branch.getIndBranch().getBranchName());
                    intent.putExtra("EXTRA_SERVICE_NO", selectedServiceNo);
                    intent.putExtra("EXTRA_SERVICE_NAME", finalSelectedServiceName);
                    startActivity(intent);
                }
            }
        });

        // Taking a ticket now goes through the local daily limit and duplicate checks in
        // checkAndIssueTicket rather than straight to IssueTicketTask.
        btnNow.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                if (ticketTypeDialog != null)
                    ticketTypeDialog.dismiss();

                checkAndIssueTicket();
            }
        });

        ticketTypeDialog.show();
    }
}
