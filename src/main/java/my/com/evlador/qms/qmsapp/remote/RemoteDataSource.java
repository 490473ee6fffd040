/*
 * Each remote operation builds a CXmlWs* request carrying fresh credentials and, where needed, a
 * Cust built from stored preferences. It picks the app-server URL or an organisation URL and calls
 * send with the root name of the reply it expects. send runs the SOAP call on AsyncTask's serial
 * executor and posts the outcome to the main looper. There a Reply maps it onto the caller's
 * callback: a transport failure or missing address becomes onNoResponse, and an unexpected reply
 * or non-zero Status becomes a not-available or error outcome. The context and preferences are
 * fixed once, at construction.
 */
package my.com.evlador.qms.qmsapp.remote;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import app.xml.model.Appt;
import app.xml.model.ApptCriteria;
import app.xml.model.Cust;
import app.xml.model.DateRange;
import app.xml.model.GcmToken;
import app.xml.model.GcmTokenList;
import app.xml.model.IndAppt;
import app.xml.model.IndCust;
import app.xml.model.IndService;
import app.xml.model.IndUser;
import app.xml.model.Service;
import app.xml.model.TicketInfo;
import app.xml.model.XmlHelper;
import app.xml.model.schema.ws.auth.types.WsAuthCredentials;

import java.util.Calendar;
import java.util.Vector;

import my.com.evlador.qms.qmsapp.data.local.sqlcipher.LocalDataSource;
import my.com.evlador.qms.qmsapp.datasource.DataSource;
import my.com.evlador.qms.qmsapp.model.AppPreferences;
import my.com.evlador.qms.qmsapp.model.Appointment;
import my.com.evlador.qms.qmsapp.model.Booking;
import my.com.evlador.qms.qmsapp.model.Branch;
import my.com.evlador.qms.qmsapp.model.Ticket;
import my.com.evlador.qms.qmsapp.utils.AppUtil;
import my.com.evlador.qms.xml.ws.service.CXmlWsCancelApptReq;
import my.com.evlador.qms.xml.ws.service.CXmlWsCancelApptResp;
import my.com.evlador.qms.xml.ws.service.CXmlWsCancelTicketReq;
import my.com.evlador.qms.xml.ws.service.CXmlWsCancelTicketResp;
import my.com.evlador.qms.xml.ws.service.CXmlWsDecryptQmsInfoReq;
import my.com.evlador.qms.xml.ws.service.CXmlWsDecryptQmsInfoResp;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetApptFreeSlotListReq;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetApptFreeSlotListResp;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetApptListReq;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetApptListResp;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetApptTotalFreeSlotByDayListReq;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetApptTotalFreeSlotByDayListResp;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetConfigReq;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetConfigResp;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetCurrentTicketReq;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetCurrentTicketResp;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetOrganisationListReq;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetOrganisationListResp;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetUserPhotoReq;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetUserPhotoResp;
import my.com.evlador.qms.xml.ws.service.CXmlWsIssueTicketReq;
import my.com.evlador.qms.xml.ws.service.CXmlWsIssueTicketResp;
import my.com.evlador.qms.xml.ws.service.CXmlWsMakeApptReq;
import my.com.evlador.qms.xml.ws.service.CXmlWsMakeApptResp;
import my.com.evlador.qms.xml.ws.service.CXmlWsUpdateCustReq;
import my.com.evlador.qms.xml.ws.service.CXmlWsUpdateCustResp;
import my.com.evlador.qms.xml.ws.service.CXmlWsVerifyDeviceIntegrityReq;

import org.jdom.Element;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Remote DataSource: each call goes to the app server or the organisation's server by SOAP, off
 * the main thread, and its callback is invoked on the main thread. The requests are built and the
 * replies read with the CXmlWs* payload classes, the way the views that send SOAP themselves do.
 * The local-only operations are left empty, as LocalDataSource leaves the remote ones.
 */
public class RemoteDataSource implements DataSource {
    /**
     * Used twice per call: as the namespace of the SOAP body element, and as the prefix of the
     * SOAPAction, which is this value, a slash, then the method name.
     */
    private static final String NAMESPACE = "http://webservice.evlador.com.my";
    /**
     * 10000 ms, a 10 second limit handed to HttpTransportSE for each call.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    private static RemoteDataSource instance;
    /**
     * Stored as the application context, so the long-lived singleton does not hold on to the
     * Activity or Service that created it.
     */
    private final Context context;
    private final AppPreferences preferences;
    /**
     * Bound to the main looper; every callback outcome is posted through it, so callers may touch
     * views directly from their callbacks.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RemoteDataSource(Context context) {
        this.context = context.getApplicationContext();
        this.preferences = new AppPreferences(this.context);
    }

    /**
     * Lazy singleton: only the first caller's Context is kept.
     */
    public static RemoteDataSource getInstance(Context context) {
        // The context is used only when the instance is first created. Later calls ignore their
        // argument and return the same object.
        if (instance == null)
            instance = new RemoteDataSource(context);
        return instance;
    }

    /**
     * Fills a request's credentials with what this install holds: its SyncId and device key.
     */
    public static void applyCredentials(Context context, WsAuthCredentials credentials) {
        // A new AppPreferences is read on each call, so values saved after this object was built
        // are still picked up. Both reads default to the empty string when nothing is stored, and
        // that string is then written into the request.
        AppPreferences prefs = new AppPreferences(context);
        credentials.setSyncId(prefs.getSyncId(""));
        credentials.setDeviceKey(prefs.getDeviceKey(""));
    }

    /**
     * What a reply gives: the response element, or null when the reply was not that response.
     */
    private interface Reply {
        /**
         * Called when the server answered. The element is null when the reply text did not begin
         * with the expected response tag.
         */
        void onReply(Element response);
        /**
         * Called when no answer was obtained: no organisation URL, a network or SOAP fault, a
         * timeout, or an exception while parsing.
         */
        void onNoReply();
    }

    /**
     * Built anew for every request, rather than cached, so each request carries the credentials
     * current at the moment it is built.
     */
    private WsAuthCredentials credentials() {
        WsAuthCredentials credentials = new WsAuthCredentials();
        applyCredentials(context, credentials);
        return credentials;
    }

    private Cust customer() {
        // Uses the stored customer id, or the empty string when none is stored.
        return customer(preferences.getCustId(""));
    }

    /**
     * The customer: its id and, when one is held, its push token.
     */
    private Cust customer(String custId) {
        IndCust indCust = new IndCust();
        indCust.setSyncId(custId);
        String pushToken = preferences.getGcmToken("");
        // An empty token adds no IndDetails to the IndCust, so the customer is sent with its id
        // alone.
        if (pushToken.length() > 0) {
            GcmToken token = new GcmToken();
            token.setTokenData(pushToken);
            GcmTokenList tokens = new GcmTokenList();
            tokens.addToken(token);
            indCust.setIndDetails(tokens);
        }
        Cust cust = new Cust();
        // setIndCust writes the IndCust element under Cust, so this customer's XML is complete
        // before it is attached to a request.
        cust.setIndCust(indCust);
        return cust;
    }

    private static String appServerUrl() {
        // The host is read from AppUtil on every call, so a change of server host takes effect on
        // the next request.
        return "https://" + AppUtil.getServerHost() + "/QmsAppServer/services/QmsCust";
    }

    /**
     * An organisation's service URL, as the views build it: a host with a path takes /services,
     * others /CorporateQMS/services, and a host whose first part is a number is reached by http.
     */
    private static String organisationUrl(String organisationIp, String service) {
        String url = "https://" + organisationIp
                + (organisationIp.contains("/") ? "/services/" : "/CorporateQMS/services/") + service;
        try {
            if (Integer.parseInt(organisationIp.split("\\.")[0]) >= 0) {
                url = url.replace("https", "http");
            }
        } catch (Exception e) {
        }
        return url;
    }

    /**
     * The address of a branch's organisation server. Appointments refreshed from the server keep
     * no address of their own; the one synced into the organisation list serves them.
     */
    private String organisationUrl(Branch b, String service) {
        String organisationIp = b.getOrganisationIp();
        if (organisationIp == null) {
            // Every organisation is checked with no break, so when several share the organisation
            // code, the last one in the list supplies the address.
            for (Appointment organisation : LocalDataSource.getInstance(context).getAllOrganisations()) {
                if (organisation.getOrganisationCode().equals(b.getOrganisationCode())) {
                    organisationIp = organisation.getOrganisationIp();
                }
            }
        }
        if (organisationIp == null) {
            // A null URL is not rejected here. send turns it into an exception inside its try, so
            // the caller sees onNoResponse.
            return null;
        }
        return organisationUrl(organisationIp, service);
    }

    /**
     * Sends the request in the background, in turn with the app's other background work, and
     * hands the reply on to the main thread.
     */
    private void send(final String url, final String method, final Element request, final String responseName,
                      final Reply reply) {
        // The serial executor runs one task at a time, in submission order, and the app's other
        // AsyncTask work shares it. A slow or timed-out call therefore delays every call queued
        // after it.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Element response = null;
                boolean answered = false;
                try {
                    if (url == null) {
                        // Thrown inside the try so that a missing address takes the same logging
                        // and onNoReply path as a network failure.
                        throw new IllegalStateException("No organisation address");
                    }
                    SoapObject soapRequest = new SoapObject(NAMESPACE, method);
                    // The whole request element is serialised to one XML string and sent as the
                    // single SOAP parameter arg0, not as structured SOAP fields.
                    soapRequest.addProperty("arg0", XmlHelper.toXmlString(request));
                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    envelope.setOutputSoapObject(soapRequest);
                    // Blocks this background thread until the server answers or TIMEOUT_MILLIS
                    // passes; a timeout throws and ends up in onNoReply.
                    new HttpTransportSE(url, TIMEOUT_MILLIS).call(NAMESPACE + "/" + method, envelope);
                    String result = envelope.getResponse().toString();
                    // Worked example: with responseName R, only text starting exactly with "<R>"
                    // is parsed. Text with an XML declaration, leading whitespace, a namespace
                    // prefix or attributes on the root gives a null response.
                    if (result.startsWith("<" + responseName + ">")) {
                        response = XmlHelper.parseElement(result);
                    }
                    // Set even when the response stayed null. An answer that is not the expected
                    // response is reported through onReply(null), not onNoReply.
                    answered = true;
                } catch (Exception e) {
                    // Only the exception message is logged, prefixed with the method name. The
                    // stack trace is not kept, and the message may be null.
                    AppUtil.logEvent(context, "RemoteDataSource." + method + "(): " + e.getMessage());
                }
                final Element finalResponse = response;
                final boolean finalAnswered = answered;
                // The outcome is handed over to the main thread, so exactly one of the two Reply
                // methods runs there per send.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalAnswered) {
                            reply.onReply(finalResponse);
                        } else {
                            reply.onNoReply();
                        }
                    }
                });
            }
        });
    }

    private static boolean succeeded(Integer status) {
        // A null status is false. Otherwise the Integer is unboxed and compared with 0, so for
        // example 0 gives true and 2 gives false.
        return status != null && status == 0;
    }

    @Override
    public void loadOrganisationList(final ConfigCallback callback) {
        CXmlWsGetOrganisationListReq request = new CXmlWsGetOrganisationListReq();
        request.setWsAuth(credentials());
        send(appServerUrl(), "wsGetOrganisationList", request.getElement(), CXmlWsGetOrganisationListResp.getNodeName(), new Reply() {
            @Override
            public void onReply(Element element) {
                CXmlWsGetOrganisationListResp response = new CXmlWsGetOrganisationListResp(element);
                // The element is tested first, so the response getters never run on a wrapper
                // built around null. A success also needs a non-null organisation list.
                if (element != null && succeeded(response.getStatus()) && response.getOrganisationList() != null) {
                    callback.onLoaded(response.getOrganisationList());
                } else {
                    callback.onDataNotAvailable();
                }
            }

            @Override
            public void onNoReply() {
                callback.onNoResponse();
            }
        });
    }

    @Override
    public void fetchAppConfig(StringCallback callback) {
        // Configuration of the app server itself, requested through the same path as an
        // organisation's configuration.
        fetchConfig(appServerUrl(), callback);
    }

    /**
     * The key is the organisation's IP, whose QmsConfig service holds its configuration.
     */
    @Override
    public void fetchOrganisationConfig(String key, StringCallback callback) {
        // The key goes straight to the static URL builder, with no lookup in the stored
        // organisation list.
        fetchConfig(organisationUrl(key, "QmsConfig"), callback);
    }

    private void fetchConfig(String url, final StringCallback callback) {
        CXmlWsGetConfigReq request = new CXmlWsGetConfigReq();
        request.setWsAuth(credentials());
        // The request reports whether this install is the secondary package, so the server can
        // answer with the matching configuration.
        request.setIsWhiteLabel(AppUtil.isSecondaryPackage(context));
        send(url, "wsGetConfig", request.getElement(), CXmlWsGetConfigResp.getNodeName(), new Reply() {
            @Override
            public void onReply(Element element) {
                CXmlWsGetConfigResp response = new CXmlWsGetConfigResp(element);
                if (element != null && succeeded(response.getStatus()) && response.getConfigXml() != null) {
                    callback.onLoaded(response.getConfigXml());
                } else {
                    callback.onDataNotAvailable();
                }
            }

            @Override
            public void onNoReply() {
                callback.onNoResponse();
            }
        });
    }

    /**
     * There is no response class for this call: its Status is read as the others are. Status 0
     * passes the device. Otherwise a verdict on a sent token is a fail, and without a token there
     * is no verdict.
     */
    @Override
    public void verifyDeviceIntegrity(String deviceId, final String token, final BooleanCallback callback) {
        CXmlWsVerifyDeviceIntegrityReq request = new CXmlWsVerifyDeviceIntegrityReq();
        request.setWsAuth(credentials());
        request.setDeviceId(deviceId);
        request.setJwsResult(token);
        // The expected root name is a literal here, because no response class supplies it.
        send(appServerUrl(), "wsVerifyDeviceIntegrity", request.getElement(), "WsVerifyDeviceIntegrityResp", new Reply() {
            @Override
            public void onReply(Element element) {
                // Status is read straight from the element as an Integer. A missing Status
                // therefore gives null and counts as not succeeded.
                Integer status = element == null ? null : XmlHelper.getChildValue(element, "Status", Integer.class);
                if (succeeded(status)) {
                    callback.onLoaded(true);
                } else if (status != null && token != null) {
                    callback.onLoaded(false);
                } else {
                    callback.onDataNotAvailable();
                }
            }

            @Override
            public void onNoReply() {
                callback.onNoResponse();
            }
        });
    }

    @Override
    public void loadTicketDetails(String code, TicketDetailCallback callback) {
        // The scanned text is first decrypted by the app server, which names the organisation for
        // any follow-up call.
        decrypt(appServerUrl(), code, callback);
    }

    /**
     * The same scanned text, sent to the organisation the first call named.
     */
    @Override
    public void loadTicketDetailsFor(String code, Branch organisation, TicketDetailCallback callback) {
        // Nothing is sent without an address. The caller gets onDataNotAvailable at once, on the
        // calling thread, not onNoResponse.
        if (organisation == null || organisation.getOrganisationIp() == null) {
            callback.onDataNotAvailable();
            return;
        }
        // Unlike the Branch-based calls, this uses the given address directly, with no fallback to
        // the stored organisation list.
        decrypt(organisationUrl(organisation.getOrganisationIp(), "QmsCust"), code, callback);
    }

    private void decrypt(String url, String code, final TicketDetailCallback callback) {
        CXmlWsDecryptQmsInfoReq request = new CXmlWsDecryptQmsInfoReq();
        request.setWsAuth(credentials());
        request.setEncryptedStr(code);
        send(url, "wsDecryptQmsInfo", request.getElement(), CXmlWsDecryptQmsInfoResp.getNodeName(), new Reply() {
            @Override
            public void onReply(Element element) {
                CXmlWsDecryptQmsInfoResp response = new CXmlWsDecryptQmsInfoResp(element);
                // A success passes the four parts on as they are, even when some are null; only
                // the Status is checked.
                if (element != null && succeeded(response.getStatus())) {
                    callback.onLoaded(response.getOrganisation(), response.getBranch(), response.getTicketInfo(),
                            response.getServiceStatusList());
                } else {
                    callback.onDataNotAvailable();
                }
            }

            @Override
            public void onNoReply() {
                callback.onNoResponse();
            }
        });
    }

    /**
     * Binds this customer and its push token to the ticket.
     */
    @Override
    public void updateTicketInfo(Branch b, TicketInfo ticketInfo, final TicketInfoCallback callback) {
        CXmlWsUpdateCustReq request = new CXmlWsUpdateCustReq();
        request.setWsAuth(credentials());
        request.setBranchCode(b.getBranchCode());
        // The customer carries the stored customer id and, when one is held, the push token, so
        // the server can tie notifications to this ticket.
        request.setCust(customer());
        request.setTicketInfo(ticketInfo);
        // The address comes from the branch, or from the stored organisation list when the branch
        // has none. When neither gives one, the callback gets onNoResponse.
        send(organisationUrl(b, "QmsCust"), "wsUpdateCust", request.getElement(), CXmlWsUpdateCustResp.getNodeName(), new Reply() {
            @Override
            public void onReply(Element element) {
                CXmlWsUpdateCustResp response = new CXmlWsUpdateCustResp(element);
                if (element != null && succeeded(response.getStatus()) && response.getTicketInfo() != null) {
                    callback.onLoaded(response.getTicketInfo());
                } else {
                    callback.onDataNotAvailable();
                }
            }

            @Override
            public void onNoReply() {
                callback.onNoResponse();
            }
        });
    }

    @Override
    public void loadCurrentTickets(Branch b, final TicketListCallback callback) {
        CXmlWsGetCurrentTicketReq request = new CXmlWsGetCurrentTicketReq();
        request.setWsAuth(credentials());
        request.setBranchCode(b.getBranchCode());
        request.setCust(customer());
        send(organisationUrl(b, "QmsCust"), "wsGetCurrentTicket", request.getElement(), CXmlWsGetCurrentTicketResp.getNodeName(), new Reply() {
            @Override
            public void onReply(Element element) {
                CXmlWsGetCurrentTicketResp response = new CXmlWsGetCurrentTicketResp(element);
                if (element != null && succeeded(response.getStatus())) {
                    // A success with no ticket list gives an empty Vector, so "no tickets" stays
                    // distinct from onDataNotAvailable.
                    callback.onLoaded(response.getTicketInfoList() != null
                            ? response.getTicketInfoList().getTicketInfos() : new Vector<TicketInfo>());
                } else {
                    callback.onDataNotAvailable();
                }
            }

            @Override
            public void onNoReply() {
                callback.onNoResponse();
            }
        });
    }

    /**
     * Cancels the ticket. The callback has only failure outcomes, so a cancel that succeeds is
     * silent.
     */
    @Override
    public void cancelTicket(Booking booking, String status, final StatusCallback callback) {
        CXmlWsCancelTicketReq request = new CXmlWsCancelTicketReq();
        request.setWsAuth(credentials());
        request.setBranchCode(booking.getBranch().getBranchCode());
        request.setTicketNo(booking.getTicketNo());
        // The ticket's issue time is sent as the request date, alongside the branch code and
        // ticket number, to identify the ticket.
        request.setDate(booking.getIssuedTime());
        request.setCust(customer());
        send(organisationUrl(booking.getBranch(), "QmsCust"), "wsCancelTicket", request.getElement(), CXmlWsCancelTicketResp.getNodeName(), new Reply() {
            @Override
            public void onReply(Element element) {
                // Here a reply that is not the expected response is reported as not available,
                // while a reply whose Status is missing or non-zero is reported as onFailed.
                if (element == null) {
                    callback.onDataNotAvailable();
                } else if (!succeeded(new CXmlWsCancelTicketResp(element).getStatus())) {
                    callback.onFailed();
                }
            }

            @Override
            public void onNoReply() {
                callback.onNoResponse();
            }
        });
    }

    /**
     * The teller's photo.
     */
    @Override
    public void loadUserPhoto(Branch b, IndUser indUser, final ImageCallback callback) {
        CXmlWsGetUserPhotoReq request = new CXmlWsGetUserPhotoReq();
        request.setWsAuth(credentials());
        // Only the user is sent, with no branch code; the branch serves only to choose the server
        // address.
        request.setIndUser(indUser);
        send(organisationUrl(b, "QmsCust"), "wsGetUserPhoto", request.getElement(), CXmlWsGetUserPhotoResp.getNodeName(), new Reply() {
            @Override
            public void onReply(Element element) {
                CXmlWsGetUserPhotoResp response = new CXmlWsGetUserPhotoResp(element);
                if (element != null && succeeded(response.getStatus()) && response.getPhoto() != null) {
                    callback.onLoaded(response.getPhoto());
                } else {
                    callback.onDataNotAvailable();
                }
            }

            @Override
            public void onNoReply() {
                callback.onNoResponse();
            }
        });
    }

    /**
     * The branch's appointments of a customer: the branch's user id when one is given (the
     * migration code), else this install's customer id.
     */
    @Override
    public void getApptList2(Branch b, final ApptListCallback callback) {
        Appt appt = new Appt();
        // The push token is still taken from this install's preferences, even when the branch's
        // user id replaces the customer id.
        appt.setParty(customer(b.getUserId() != null ? b.getUserId() : preferences.getCustId("")));
        ApptCriteria criteria = new ApptCriteria();
        criteria.setApptCriteria(appt);
        CXmlWsGetApptListReq request = new CXmlWsGetApptListReq();
        request.setWsAuth(credentials());
        request.setBranchCode(b.getBranchCode());
        request.setApptCriteria(criteria);
        send(organisationUrl(b, "QmsCust"), "wsGetApptList", request.getElement(), CXmlWsGetApptListResp.getNodeName(), new Reply() {
            @Override
            public void onReply(Element element) {
                CXmlWsGetApptListResp response = new CXmlWsGetApptListResp(element);
                if (element != null && succeeded(response.getStatus())) {
                    callback.onLoaded(response.getApptList());
                } else {
                    // A missing or unexpected reply gives onError(null). A reply with a non-zero
                    // status passes the server's error, which may itself be null.
                    callback.onError(element == null ? null : response.getError());
                }
            }

            @Override
            public void onNoReply() {
                callback.onNoResponse();
            }
        });
    }

    @Override
    public void loadFreeSlotTotalsByDay(Branch b, Calendar d1, Calendar d2, final ApptRangeCallback callback) {
        // The range runs from d1 to d2, as given; their order is not checked here.
        DateRange range = new DateRange();
        range.setStartDate(d1);
        range.setEndDate(d2);
        CXmlWsGetApptTotalFreeSlotByDayListReq request = new CXmlWsGetApptTotalFreeSlotByDayListReq();
        request.setWsAuth(credentials());
        request.setBranchCode(b.getBranchCode());
        request.setDateRange(range);
        send(organisationUrl(b, "QmsCust"), "wsGetApptTotalFreeSlotByDayList", request.getElement(), CXmlWsGetApptTotalFreeSlotByDayListResp.getNodeName(), new Reply() {
            @Override
            public void onReply(Element element) {
                CXmlWsGetApptTotalFreeSlotByDayListResp response = new CXmlWsGetApptTotalFreeSlotByDayListResp(element);
                if (element != null && succeeded(response.getStatus()) && response.getApptTotalFreeSlotByDayList() != null) {
                    // Success needs status 0 and a non-null list. Only the slots inside the list
                    // reach the callback.
                    callback.onLoaded(response.getApptTotalFreeSlotByDayList().getSlots());
                } else {
                    callback.onError(element == null ? null : response.getError());
                }
            }

            @Override
            public void onNoReply() {
                callback.onNoResponse();
            }
        });
    }

    @Override
    public void loadAvailableSlots(Branch b, Calendar day, Integer serviceNo, final SlotListCallback callback) {
        CXmlWsGetApptFreeSlotListReq request = new CXmlWsGetApptFreeSlotListReq();
        request.setWsAuth(credentials());
        request.setBranchCode(b.getBranchCode());
        request.setApptDate(day);
        // The service number is boxed, so a null here is handed on to the request unchanged.
        request.setServiceNo(serviceNo);
        send(organisationUrl(b, "QmsCust"), "wsGetApptFreeSlotList", request.getElement(), CXmlWsGetApptFreeSlotListResp.getNodeName(), new Reply() {
            @Override
            public void onReply(Element element) {
                CXmlWsGetApptFreeSlotListResp response = new CXmlWsGetApptFreeSlotListResp(element);
                if (element != null && succeeded(response.getStatus()) && response.getApptFreeSlotList() != null) {
                    callback.onLoaded(response.getApptFreeSlotList().getApptFreeSlots());
                } else {
                    callback.onError(element == null ? null : response.getError());
                }
            }

            @Override
            public void onNoReply() {
                callback.onNoResponse();
            }
        });
    }

    /**
     * Books the appointment the ticket describes: its branch, time and service, and the customer
     * name and phone number it carries.
     */
    @Override
    public void makeAppointment(Ticket t, final ApptDetailCallback callback) {
        Cust cust = customer();
        // Name and mobile number are added to the stored customer, on top of its id and push
        // token, before it becomes the appointment's party.
        cust.setName(t.getCustName());
        cust.setMobilePhoneNumber(t.getMobileNo());
        Appt appt = new Appt();
        appt.setApptDate(t.getAppointmentTime());
        // Only the service number identifies the service; service() builds the Service around an
        // IndService holding nothing else.
        appt.setService(service(t.getServiceNo()));
        appt.setParty(cust);
        CXmlWsMakeApptReq request = new CXmlWsMakeApptReq();
        request.setWsAuth(credentials());
        request.setBranchCode(t.getBranch().getBranchCode());
        request.setAppt(appt);
        send(organisationUrl(t.getBranch(), "QmsCust"), "wsMakeAppt", request.getElement(), CXmlWsMakeApptResp.getNodeName(), new Reply() {
            @Override
            public void onReply(Element element) {
                CXmlWsMakeApptResp response = new CXmlWsMakeApptResp(element);
                if (element != null && succeeded(response.getStatus())) {
                    callback.onLoaded(response.getAppt());
                } else {
                    callback.onError(element == null ? null : response.getError());
                }
            }

            @Override
            public void onNoReply() {
                callback.onNoResponse();
            }
        });
    }

    /**
     * Cancels the appointment. The callback has no success method: a cancel that succeeds is
     * reported through onDataNotAvailable.
     */
    @Override
    public void cancelAppointment(Ticket t, final AppointmentCallback callback) {
        Appt appt = new Appt();
        // Only the appointment code identifies the appointment being cancelled, together with the
        // current customer as its party.
        appt.setIndAppt(indAppt(t));
        appt.setParty(customer());
        CXmlWsCancelApptReq request = new CXmlWsCancelApptReq();
        request.setWsAuth(credentials());
        request.setBranchCode(t.getBranch().getBranchCode());
        request.setAppt(appt);
        send(organisationUrl(t.getBranch(), "QmsCust"), "wsCancelAppt", request.getElement(), CXmlWsCancelApptResp.getNodeName(), new Reply() {
            @Override
            public void onReply(Element element) {
                CXmlWsCancelApptResp response = new CXmlWsCancelApptResp(element);
                if (element != null && succeeded(response.getStatus())) {
                    // A successful cancel goes to onDataNotAvailable; callers must read that
                    // outcome as success.
                    callback.onDataNotAvailable();
                } else {
                    callback.onError(element == null ? null : response.getError());
                }
            }

            @Override
            public void onNoReply() {
                callback.onNoResponse();
            }
        });
    }

    /**
     * Checks the appointment in: a queue ticket is issued for it.
     */
    @Override
    public void issueTicket(Ticket t, final SubmitCallback callback) {
        CXmlWsIssueTicketReq request = new CXmlWsIssueTicketReq();
        request.setWsAuth(credentials());
        request.setBranchCode(t.getBranch().getBranchCode());
        // The issue type is fixed at 1 for every ticket issued from here.
        request.setIssueType(1);
        request.setIndAppt(indAppt(t));
        // A full Service is built only so that its IndService can be taken from it.
        request.setIndService(service(t.getServiceNo()).getIndService());
        request.setCust(customer());
        send(organisationUrl(t.getBranch(), "QmsCust"), "wsIssueTicket", request.getElement(), CXmlWsIssueTicketResp.getNodeName(), new Reply() {
            @Override
            public void onReply(Element element) {
                CXmlWsIssueTicketResp response = new CXmlWsIssueTicketResp(element);
                // A success must also carry a waiting ticket; status 0 without one is passed to
                // onError with the response's error.
                if (element != null && succeeded(response.getStatus()) && response.getTicketWaiting() != null) {
                    callback.onSubmitted(response.getTicketWaiting());
                } else {
                    callback.onError(element == null ? null : response.getError());
                }
            }

            @Override
            public void onNoReply() {
                callback.onNoResponse();
            }
        });
    }

    private static IndAppt indAppt(Ticket t) {
        // The IndAppt holds nothing but the code taken from the ticket.
        IndAppt indAppt = new IndAppt();
        indAppt.setApptCode(t.getApptCode());
        return indAppt;
    }

    private static Service service(int serviceNo) {
        IndService indService = new IndService();
        indService.setServiceNo(serviceNo);
        Service service = new Service();
        service.setIndService(indService);
        return service;
    }

    @Override
    public void fetchTickets(TicketsCallback tCallback) {
    }

    @Override
    public void fetchAppointments(ApptsCallback aCallback) {
    }

    @Override
    public long updateAppointment(Ticket t) {
        // Always returns 0, because nothing is stored by this source.
        return 0;
    }

    @Override
    public long insertAppointment(Ticket t) {
        return 0;
    }

    @Override
    public int deleteAllOrganisations() {
        return 0;
    }

    @Override
    public void loadTicketByApptRowId(long ticketId, TicketCallback ticketcallback) {
    }

    @Override
    public long insertTicket(Booking b) {
        return 0;
    }

    @Override
    public long updateTicket(Booking b) {
        return 0;
    }

    @Override
    public Booking findTicket(String orgCode, String branchCode, int seqNo, Calendar issuedTime, int ticketNo) {
        // Always returns null; tickets are never found through this source.
        return null;
    }

    @Override
    public void loadWaitingTickets(TicketsCallback callback) {
    }

    @Override
    public void loadAppointments(ApptsCallback callback) {
    }

    @Override
    public void loadAppointment(long appointmentId, SingleApptCallback callback) {
    }

    @Override
    public void loadFavourites(QueryListCallback callback) {
    }

    @Override
    public void loadAppointmentByCode(String apptRef, SingleApptCallback callback) {
    }

    /**
     * Does nothing, as does endTransaction below; this source has no transaction to open or close.
     */
    @Override
    public void beginTransaction() {
    }

    @Override
    public void refreshActiveAppt2(Context context, RefreshCallback refreshCallback) {
    }

    @Override
    public void refreshWaitingTickets(RefreshCallback refreshCallback) {
    }

    @Override
    public long insertOrUpdateOrganisation(Appointment t) {
        return 0;
    }

    @Override
    public Vector<Appointment> getAllOrganisations() {
        // Returns null, not an empty Vector, so a caller iterating the result must use the local
        // source instead.
        return null;
    }

    @Override
    public void deleteOutdatedTickets() {
    }

    @Override
    public void deleteOutdatedAppts() {
    }

    @Override
    public void deleteAllAppts() {
    }

    @Override
    public void deleteAllTickets() {
    }

    @Override
    public void endTransaction(boolean enable) {
    }

    @Override
    public void getApptListForMigration2(Branch b, ApptListCallback cb) {
    }

    @Override
    public long saveBranchListXml(String key, String value) {
        return 0;
    }

    @Override
    public String getBranchListXml(String key) {
        return null;
    }

    @Override
    public boolean isNonActiveAppt(String apptCode, String orgCode, String branchCode, Calendar apptDate) {
        // Always false: this source keeps no record of appointments, so it treats every
        // appointment as active.
        return false;
    }
}
