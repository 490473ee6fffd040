/*
 * Stand-in for the queue servers the app talks to (the app server and each organisation's
 * server), which can't be had here. One small SOAP 1.1 server: it answers the operations the app
 * calls, and the counter-side operations that move the queue, with state kept in memory. The
 * organisations, branches, services, opening hours, questions and scan codes come from a plain
 * data file (data.xml beside this file). The payloads are built and read with the project's own
 * CXmlWs* and app.xml.model classes.
 *
 * Each organisation's server is reached over http at 127.0.0.1:<port>/<organisation code>, the
 * address the data gives the app; the app server (/QmsAppServer), and an organisation that the data
 * gives a host name, answer on an https listener with their own certificate, which a hosts file and
 * a trust store point the app at (see the README).
 */
package qmsserver;

import app.xml.model.Appt;
import app.xml.model.Branch;
import app.xml.model.BranchGroup;
import app.xml.model.BranchGrp;
import app.xml.model.BranchGrpList;
import app.xml.model.BranchList;
import app.xml.model.Counter;
import app.xml.model.Cust;
import app.xml.model.Error;
import app.xml.model.IndBranch;
import app.xml.model.IndCust;
import app.xml.model.IndOrganisation;
import app.xml.model.IndService;
import app.xml.model.IndUser;
import app.xml.model.Organisation;
import app.xml.model.OrganisationList;
import app.xml.model.Service;
import app.xml.model.ServiceStatus;
import app.xml.model.ServiceStatusList;
import app.xml.model.TicketInfo;
import app.xml.model.TicketInfoList;
import app.xml.model.XmlHelper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import my.com.evlador.qms.xml.ws.service.CXmlWsCancelApptReq;
import my.com.evlador.qms.xml.ws.service.CXmlWsCancelApptResp;
import my.com.evlador.qms.xml.ws.service.CXmlWsCancelTicketReq;
import my.com.evlador.qms.xml.ws.service.CXmlWsCancelTicketResp;
import my.com.evlador.qms.xml.ws.service.CXmlWsCounterDoneReq;
import my.com.evlador.qms.xml.ws.service.CXmlWsCounterDoneResp;
import my.com.evlador.qms.xml.ws.service.CXmlWsDecryptQmsInfoReq;
import my.com.evlador.qms.xml.ws.service.CXmlWsDecryptQmsInfoResp;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetApptFreeSlotListReq;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetApptFreeSlotListResp;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetApptListReq;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetApptListResp;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetApptTotalFreeSlotByDayListReq;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetApptTotalFreeSlotByDayListResp;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetBranchListReq;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetBranchListResp;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetConfigReq;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetConfigResp;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetCurrentTicketReq;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetCurrentTicketResp;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetOrganisationListReq;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetOrganisationListResp;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetServiceStatusListReq;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetServiceStatusListResp;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetServingTicketReq;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetServingTicketResp;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetUserPhotoReq;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetUserPhotoResp;
import my.com.evlador.qms.xml.ws.service.CXmlWsIssueTicketReq;
import my.com.evlador.qms.xml.ws.service.CXmlWsIssueTicketResp;
import my.com.evlador.qms.xml.ws.service.CXmlWsMakeApptReq;
import my.com.evlador.qms.xml.ws.service.CXmlWsMakeApptResp;
import my.com.evlador.qms.xml.ws.service.CXmlWsQosBySessionReq;
import my.com.evlador.qms.xml.ws.service.CXmlWsQosBySessionResp;
import my.com.evlador.qms.xml.ws.service.CXmlWsUpdateCustReq;
import my.com.evlador.qms.xml.ws.service.CXmlWsUpdateCustResp;
import my.com.evlador.qms.xml.ws.service.CXmlWsVerifyDeviceIntegrityReq;

import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;

public class QmsServer {

    static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** Error codes of this server. -1006 is the one the app reads as "the ticket has ended". */
    static final int TICKET_ENDED = -1006;
    static final int REFUSED = -1;

    private final Element data;
    private final File dataDir;
    private final int port;
    private final int minutesPerTicket;
    private HttpServer http;
    private HttpsServer https;

    /** A ticket in a branch's queue. */
    static class QueueTicket {
        String org, branch, custId, pushToken, staffId, fullName, printCode;
        int serviceNo, ticketNo, counterNo;
        String serviceName, ticketStr;
        Calendar issued, called, ended;
        boolean cancelled;
    }

    /** A booked appointment. */
    static class Booking {
        String org, branch, custId, name, phone, code;
        int id, serviceNo;
        Calendar time;
        boolean cancelled, checkedIn;
    }

    private final List<QueueTicket> tickets = new ArrayList<QueueTicket>();
    private final List<Booking> bookings = new ArrayList<Booking>();
    private final List<Element> ratings = new ArrayList<Element>();

    public QmsServer(File dataFile) throws Exception {
        data = new SAXBuilder().build(dataFile).getRootElement();
        dataDir = dataFile.getAbsoluteFile().getParentFile();
        port = Integer.parseInt(data.getAttributeValue("port"));
        minutesPerTicket = Integer.parseInt(data.getAttributeValue("minutesPerTicket"));
    }

    /**
     * Starts the organisation server on the data's port and, when a key store is given, the app
     * server's TLS listener on httpsPort.
     */
    public void start(File keyStore, String password, int httpsPort) throws Exception {
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        };
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", handler);
        http.createContext("/cq/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                cqTicket(exchange);
            }
        });
        http.start();
        if (keyStore != null) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            InputStream in = new FileInputStream(keyStore);
            store.load(in, password.toCharArray());
            in.close();
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, password.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(context));
            https.createContext("/", handler);
            https.start();
        }
    }

    public void stop() {
        http.stop(0);
        if (https != null) {
            https.stop(0);
        }
    }

    /** The address an organisation is reached at, as the data gives it to the app. */
    String organisationIp(Element organisation) {
        return "127.0.0.1:" + port + "/" + organisation.getAttributeValue("code");
    }

    /**
     * QmsServer DATA_FILE [KEY_STORE PASSWORD HTTPS_PORT]: runs until the process is stopped.
     */
    public static void main(String[] args) throws Exception {
        QmsServer server = new QmsServer(new File(args[0]));
        if (args.length > 3) {
            server.start(new File(args[1]), args[2], Integer.parseInt(args[3]));
            System.out.println("App server: https on 127.0.0.1:" + args[3]);
        } else {
            server.start(null, null, 0);
        }
        System.out.println("Organisation servers: http on 127.0.0.1:" + server.port);
    }

    // ---------------------------------------------------------------- SOAP

    private void serve(HttpExchange exchange) throws IOException {
        byte[] reply;
        int status = 200;
        try {
            String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
            Element operation = (Element) new SAXBuilder().build(new StringReader(body)).getRootElement()
                    .getChild("Body", Namespace.getNamespace(SOAP_ENV)).getChildren().get(0);
            Element request = XmlHelper.parseElement(operation.getChildText("arg0"));
            Element org = organisation(exchange.getRequestURI().getPath().split("/")[1]);
            String host = exchange.getRequestHeaders().getFirst("Host");
            for (Element each : organisations()) {
                if (org == null && host != null && host.split(":")[0].equals(each.getAttributeValue("host"))) {
                    org = each;
                }
            }
            Element response = answer(operation.getName(), request, org);
            reply = envelope(operation, XmlHelper.toXmlString(response)).getBytes("UTF-8");
        } catch (Exception e) {
            // Any failure while reading or answering a call comes back as status 500 with only the
            // exception's text as the body, sent as text/xml. A SOAP 1.1 server instead answers a
            // failed call with 500 and a soap:Fault element inside an Envelope. A client of this
            // stub therefore finds no Fault to read on error.
            status = 500;
            reply = String.valueOf(e).getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", "text/xml;charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    /**
     * The CQ ticket call: JSON at /cq/<organisation>/tickets, which the app makes instead of
     * wsIssueTicket inside an organisation's CQ session window, with the X-KVD-* credentials that
     * the organisation's config names. It issues into the same queues; a refusal answers its code.
     */
    private synchronized void cqTicket(HttpExchange exchange) throws IOException {
        Element org = organisation(exchange.getRequestURI().getPath().split("/")[2]);
        Element session = org;
        for (String name : "ConfigXml/MobileConfigXml/TicketSetting/IssueTicketSetting/CqSession".split("/")) {
            session = session == null ? null : session.getChild(name);
        }
        String[][] credentials = {{"Business", "X-KVD-Business"}, {"Country", "X-KVD-Country"},
                {"ClientId", "X-KVD-Client-Id"}, {"ClientSecret", "X-KVD-Client-Secret"}};
        boolean allowed = session != null;
        for (String[] credential : credentials) {
            allowed = allowed && session.getChildText(credential[0]).equals(exchange.getRequestHeaders().getFirst(credential[1]));
        }
        JsonObject reply = new JsonObject();
        String refusal = allowed ? null : "401";
        if (allowed) {
            JsonObject request = JsonParser.parseString(new String(readAll(exchange.getRequestBody()), "UTF-8")).getAsJsonObject();
            Element branch = null;
            Element service = null;
            for (Element each : children(org, "Branch")) {
                if (each.getAttributeValue("name").equals(request.get("BranchName").getAsString())) {
                    branch = each;
                }
            }
            for (Element each : branch == null ? new ArrayList<Element>() : children(branch, "Service")) {
                if (each.getAttributeValue("name").equals(request.get("ServiceName").getAsString())) {
                    service = each;
                }
            }
            if (branch == null) {
                refusal = "50005";
            } else if (service == null) {
                refusal = "50006";
            } else if (!isOpen(service, Calendar.getInstance())) {
                refusal = "50002";
            } else if (full(branch, service)) {
                refusal = "50001";
            } else {
                QueueTicket ticket = issue(branch, service, request.get("MobilePhoneIdentity").getAsString(),
                        request.get("NotificationToken").getAsString());
                reply.addProperty("isSuccess", true);
                reply.addProperty("ticketNumber", String.valueOf(ticket.ticketNo));
                reply.addProperty("serviceName", ticket.serviceName);
                reply.addProperty("issuedateTime", DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx")
                        .format(ZonedDateTime.ofInstant(ticket.issued.toInstant(), ZoneId.systemDefault())));
            }
        }
        if (refusal != null) {
            reply.addProperty("code", refusal);
        }
        byte[] bytes = reply.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(refusal == null ? 200 : refusal.equals("401") ? 401 : 400, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static String envelope(Element operation, String result) {
        Element text = new Element("return").setText(result);
        Element response = new Element(operation.getName() + "Response", operation.getNamespace()).addContent(text);
        Namespace env = Namespace.getNamespace("soap", SOAP_ENV);
        Element root = new Element("Envelope", env).addContent(new Element("Body", env).addContent(response));
        return XmlHelper.toXmlString(root);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    /**
     * Answers an operation of the app server (org null) or of an organisation's server.
     */
    private synchronized Element answer(String operation, Element request, Element org) throws Exception {
        if (org == null) {
            if (operation.equals("wsGetOrganisationList")) return organisationList(request);
            if (operation.equals("wsGetConfig")) return config(request, data);
            if (operation.equals("wsVerifyDeviceIntegrity")) return verifyDeviceIntegrity(request);
            if (operation.equals("wsDecryptQmsInfo")) return decrypt(request, null);
        } else {
            if (operation.equals("wsGetConfig")) return config(request, org);
            if (operation.equals("wsDecryptQmsInfo")) return decrypt(request, org);
            if (operation.equals("wsGetBranchList")) return branchList(request, org);
            if (operation.equals("wsGetServiceStatusList")) return serviceStatusList(request, org);
            if (operation.equals("wsIssueTicket")) return issueTicket(request, org);
            if (operation.equals("wsGetCurrentTicket")) return currentTicket(request, org);
            if (operation.equals("wsCancelTicket")) return cancelTicket(request, org);
            if (operation.equals("wsUpdateCust")) return updateCust(request, org);
            if (operation.equals("wsGetServingTicket")) return servingTicket(request, org);
            if (operation.equals("wsCounterDone")) return counterDone(request, org);
            if (operation.equals("wsGetApptTotalFreeSlotByDayList")) return Appointments.freeSlotsByDay(this, request, org);
            if (operation.equals("wsGetApptFreeSlotList")) return Appointments.freeSlots(this, request, org);
            if (operation.equals("wsMakeAppt")) return Appointments.make(this, request, org);
            if (operation.equals("wsCancelAppt")) return Appointments.cancel(this, request, org);
            if (operation.equals("wsGetApptList")) return Appointments.list(this, request, org);
            if (operation.equals("wsQosBySession")) return rate(request);
            if (operation.equals("wsGetUserPhoto")) return userPhoto(request);
        }
        throw new IllegalArgumentException("No operation " + operation);
    }

    // ---------------------------------------------------------------- data

    List<Element> organisations() {
        return children(data, "Organisation");
    }

    @SuppressWarnings("unchecked")
    static List<Element> children(Element parent, String name) {
        return parent.getChildren(name);
    }

    /** The organisation of the data that a code names, or null. */
    Element organisation(String code) {
        for (Element organisation : organisations()) {
            if (organisation.getAttributeValue("code").equals(code)) {
                return organisation;
            }
        }
        return null;
    }

    /** An organisation's branch that a branch code names, or null. */
    static Element branch(Element org, String code) {
        for (Element branch : children(org, "Branch")) {
            if (branch.getAttributeValue("code").equals(code)) {
                return branch;
            }
        }
        return null;
    }

    Element service(Element branch, int serviceNo) {
        for (Element service : children(branch, "Service")) {
            if (Integer.parseInt(service.getAttributeValue("no")) == serviceNo) {
                return service;
            }
        }
        return null;
    }

    Organisation organisation(Element organisation) {
        IndOrganisation ind = new IndOrganisation();
        ind.setOrganisationCode(organisation.getAttributeValue("code"));
        ind.setOrganisationName(organisation.getAttributeValue("name"));
        Organisation result = new Organisation();
        result.setIndOrganisation(ind);
        result.setOrganisationIp(organisationIp(organisation));
        XmlHelper.setChildValue(result.getNode(), "CountryCode", organisation.getAttributeValue("country"));
        if (organisation.getAttributeValue("mntStart") != null) {
            XmlHelper.setChildValue(result.getNode(), "MntStartTime", organisation.getAttributeValue("mntStart"));
            XmlHelper.setChildValue(result.getNode(), "MntEndTime", organisation.getAttributeValue("mntEnd"));
            XmlHelper.setChildValue(result.getNode(), "MntMessage", organisation.getAttributeValue("mntMessage"));
        }
        return result;
    }

    Branch branchOf(Element branch) {
        IndBranch ind = new IndBranch();
        ind.setBranchCode(branch.getAttributeValue("code"));
        ind.setBranchName(branch.getAttributeValue("name"));
        Branch result = new Branch();
        result.setIndBranch(ind);
        result.setOrganisation(organisation(branch.getParentElement()));
        if (branch.getAttributeValue("group") != null) {
            BranchGroup group = new BranchGroup();
            group.setBranchGroupName(branch.getAttributeValue("group"));
            BranchGrp grp = new BranchGrp();
            grp.setIndBranchGrp(group);
            BranchGrpList groups = new BranchGrpList();
            groups.addBranchGrp(grp);
            XmlHelper.setChildValue(result.getElement(), "BranchGrpList", groups.getElement());
        }
        return result;
    }

    static IndService indService(Element service) {
        IndService ind = new IndService();
        ind.setServiceNo(Integer.valueOf(service.getAttributeValue("no")));
        ind.setServiceName(service.getAttributeValue("name"));
        return ind;
    }

    /** Whether now lies inside the opening hours "HH:mm"-"HH:mm" of a service or branch. */
    static boolean isOpen(Element hours, Calendar when) {
        int minute = when.get(Calendar.HOUR_OF_DAY) * 60 + when.get(Calendar.MINUTE);
        return minute >= minutes(hours.getAttributeValue("open")) && minute < minutes(hours.getAttributeValue("close"));
    }

    static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
    }

    static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    static Error error(int code, String reason) {
        Error error = new Error();
        XmlHelper.setChildValue(error.getElement(), "ErrorCode", code);
        XmlHelper.setChildValue(error.getElement(), "Reason", reason);
        return error;
    }

    static String custId(Cust cust) {
        if (cust == null || cust.getElement() == null || cust.getElement().getChild(IndCust.getTagName()) == null) {
            return null;
        }
        return cust.getElement().getChild(IndCust.getTagName()).getChildText("SyncId");
    }

    static String pushToken(Cust cust) {
        Element ind = cust == null || cust.getElement() == null ? null : cust.getElement().getChild(IndCust.getTagName());
        Element tokens = ind == null ? null : ind.getChild("GcmTokenList");
        return tokens == null || tokens.getChild("GcmToken") == null ? null : tokens.getChild("GcmToken").getChildText("GcmTokenData");
    }

    // ---------------------------------------------------------------- app server

    private Element organisationList(Element element) {
        CXmlWsGetOrganisationListReq request = new CXmlWsGetOrganisationListReq(element);
        OrganisationList list = new OrganisationList();
        for (Element organisation : organisations()) {
            XmlHelper.addChildElement(list.getElement(), Organisation.elementName(), organisation(organisation).getNode());
        }
        CXmlWsGetOrganisationListResp response = new CXmlWsGetOrganisationListResp();
        response.setStatus(0);
        response.setOrganisationList(list);
        response.setWsGetOrganisationListReq(request);
        return response.getElement();
    }

    /** The configuration the data gives the app server or an organisation. */
    private Element config(Element element, Element source) {
        CXmlWsGetConfigReq request = new CXmlWsGetConfigReq(element);
        CXmlWsGetConfigResp response = new CXmlWsGetConfigResp();
        response.setStatus(0);
        response.setConfigXml(XmlHelper.toXmlString(source.getChild("ConfigXml")));
        response.setWsGetConfigReq(request);
        return response.getElement();
    }

    /**
     * There is no attestation service here: without a token there is no verdict, and a token
     * cannot be checked, so it is not accepted.
     */
    private Element verifyDeviceIntegrity(Element element) {
        CXmlWsVerifyDeviceIntegrityReq request = new CXmlWsVerifyDeviceIntegrityReq(element);
        Element response = new Element("WsVerifyDeviceIntegrityResp");
        XmlHelper.setChildValue(response, "Status", REFUSED);
        String reason = request.getJwsResult() == null ? "No attestation token to verify"
                : "The attestation token cannot be verified";
        XmlHelper.setChildValue(response, Error.getTagName(), error(REFUSED, reason).getElement());
        XmlHelper.setChildValue(response, "WsVerifyDeviceIntegrityReq", element);
        return response;
    }

    /**
     * A scanned code is one the data file lists: the app server names its organisation, the
     * organisation's server its branch, and either the branch's services or, for a code printed on
     * a ticket, that ticket.
     */
    private Element decrypt(Element element, Element org) {
        CXmlWsDecryptQmsInfoReq request = new CXmlWsDecryptQmsInfoReq(element);
        CXmlWsDecryptQmsInfoResp response = new CXmlWsDecryptQmsInfoResp();
        response.setWsDecryptQmsInfoReq(request);
        Element code = null;
        for (Element candidate : children(data, "Code")) {
            if (candidate.getAttributeValue("text").equals(request.getEncryptedStr())
                    && (org == null || candidate.getAttributeValue("org").equals(org.getAttributeValue("code")))) {
                code = candidate;
            }
        }
        if (code == null) {
            response.setStatus(REFUSED);
            return response.getElement();
        }
        Element branch = branch(organisation(code.getAttributeValue("org")), code.getAttributeValue("branch"));
        response.setStatus(0);
        response.setOrganisation(organisation(branch.getParentElement()));
        if (org != null) {
            response.setBranch(branchOf(branch));
            if (code.getAttributeValue("service") != null) {
                response.setTicketInfo(ticketInfo(printedTicket(branch, code)));
            } else {
                response.setServiceStatusList(statuses(branch));
            }
        }
        return response.getElement();
    }

    /** The ticket a code printed on a ticket stands for: issued at the kiosk when first asked. */
    private QueueTicket printedTicket(Element branch, Element code) {
        for (QueueTicket ticket : tickets) {
            if (code.getAttributeValue("text").equals(ticket.printCode) && sameDay(ticket.issued, Calendar.getInstance())) {
                return ticket;
            }
        }
        QueueTicket ticket = issue(branch, service(branch, Integer.parseInt(code.getAttributeValue("service"))), null, null);
        ticket.printCode = code.getAttributeValue("text");
        return ticket;
    }

    // ---------------------------------------------------------------- organisation server

    private Element branchList(Element element, Element org) {
        CXmlWsGetBranchListReq request = new CXmlWsGetBranchListReq(element);
        BranchList list = new BranchList();
        for (Element branch : children(org, "Branch")) {
            list.addBranch(branchOf(branch));
        }
        CXmlWsGetBranchListResp response = new CXmlWsGetBranchListResp();
        response.setStatus(0);
        response.setBranchList(list);
        response.setWsGetBranchListReq(request);
        return response.getElement();
    }

    private Element serviceStatusList(Element element, Element org) {
        CXmlWsGetServiceStatusListReq request = new CXmlWsGetServiceStatusListReq(element);
        CXmlWsGetServiceStatusListResp response = new CXmlWsGetServiceStatusListResp();
        response.setWsGetServiceStatusListReq(request);
        Element branch = branch(org, request.getBranchCode());
        if (branch == null) {
            response.setStatus(REFUSED);
            response.setError(error(REFUSED, "Branch not found"));
        } else {
            response.setStatus(0);
            response.setServiceStatusList(statuses(branch));
        }
        return response.getElement();
    }

    private ServiceStatusList statuses(Element branch) {
        ServiceStatusList list = new ServiceStatusList();
        for (Element service : children(branch, "Service")) {
            Element statusElement = new Element(ServiceStatus.getTagName());
            ServiceStatus status = new ServiceStatus(statusElement);
            Service item = new Service();
            item.setIndService(indService(service));
            status.setService(item);
            int serviceNo = Integer.parseInt(service.getAttributeValue("no"));
            status.setTotalTicketWaiting(waiting(branch, serviceNo, null).size());
            QueueTicket serving = serving(branch, serviceNo);
            if (serving != null) {
                XmlHelper.setChildValue(statusElement, "CurrTicket", serving.ticketNo);
            }
            list.getElement().addContent(statusElement);
        }
        return list;
    }

    /** Today's tickets of a branch's service still waiting to be called, oldest first, up to a ticket. */
    private List<QueueTicket> waiting(Element branch, int serviceNo, QueueTicket upTo) {
        List<QueueTicket> result = new ArrayList<QueueTicket>();
        for (QueueTicket ticket : tickets) {
            if (ticket == upTo) {
                break;
            }
            if (isOf(ticket, branch) && ticket.serviceNo == serviceNo
                    && ticket.called == null && !ticket.cancelled && sameDay(ticket.issued, Calendar.getInstance())) {
                result.add(ticket);
            }
        }
        return result;
    }

    /** The ticket of a service called last and not yet finished. */
    private QueueTicket serving(Element branch, int serviceNo) {
        QueueTicket result = null;
        for (QueueTicket ticket : tickets) {
            if (isOf(ticket, branch) && ticket.serviceNo == serviceNo
                    && ticket.called != null && ticket.ended == null) {
                result = ticket;
            }
        }
        return result;
    }

    static boolean isOf(QueueTicket ticket, Element branch) {
        return ticket.branch.equals(branch.getAttributeValue("code"))
                && ticket.org.equals(branch.getParentElement().getAttributeValue("code"));
    }

    /** Whether as many tickets wait for a branch's service as it takes. */
    private boolean full(Element branch, Element service) {
        return waiting(branch, Integer.parseInt(service.getAttributeValue("no")), null).size()
                >= Integer.parseInt(service.getAttributeValue("maxWaiting"));
    }

    /** Issues the next number of a branch's service: numbers run per service, from service * 1000 + 1. */
    QueueTicket issue(Element branch, Element service, String custId, String pushToken) {
        int serviceNo = Integer.parseInt(service.getAttributeValue("no"));
        int sequence = 0;
        for (QueueTicket ticket : tickets) {
            if (isOf(ticket, branch) && ticket.serviceNo == serviceNo
                    && sameDay(ticket.issued, Calendar.getInstance())) {
                sequence++;
            }
        }
        QueueTicket ticket = new QueueTicket();
        ticket.org = branch.getParentElement().getAttributeValue("code");
        ticket.branch = branch.getAttributeValue("code");
        ticket.serviceNo = serviceNo;
        ticket.serviceName = service.getAttributeValue("name");
        ticket.ticketNo = serviceNo * 1000 + sequence + 1;
        ticket.ticketStr = service.getAttributeValue("prefix") + String.format("%03d", sequence + 1);
        ticket.issued = Calendar.getInstance();
        ticket.custId = custId;
        ticket.pushToken = pushToken;
        tickets.add(ticket);
        return ticket;
    }

    private int cancelledToday(String custId) {
        int count = 0;
        for (QueueTicket ticket : tickets) {
            if (custId != null && custId.equals(ticket.custId) && ticket.cancelled && sameDay(ticket.issued, Calendar.getInstance())) {
                count++;
            }
        }
        return count;
    }

    /** The ticket as the app reads it: its number, service, queue position and call state. */
    TicketInfo ticketInfo(QueueTicket ticket) {
        Element branch = branch(organisation(ticket.org), ticket.branch);
        TicketInfo info = new TicketInfo();
        info.setTicketNo(ticket.ticketNo);
        info.setTicketStr(ticket.ticketStr);
        info.setTicketSeqNo(ticket.ticketNo % 1000);
        info.setIssuedTime(ticket.issued);
        info.setIndService(indService(service(branch, ticket.serviceNo)));
        IndBranch indBranch = new IndBranch();
        indBranch.setBranchCode(ticket.branch);
        indBranch.setBranchName(branch.getAttributeValue("name"));
        Branch infoBranch = new Branch();
        infoBranch.setIndBranch(indBranch);
        infoBranch.setOrganisation(organisation(organisation(ticket.org)));
        info.setBranch(infoBranch);
        QueueTicket serving = serving(branch, ticket.serviceNo);
        if (serving != null) {
            info.setCurrServiceTicketStr(serving.ticketStr);
            info.setCurrServiceTicketNo(serving.ticketNo);
        }
        if (ticket.called == null) {
            int ahead = waiting(branch, ticket.serviceNo, ticket).size();
            info.setTotalWaitingAhead(ahead);
            Calendar estimate = Calendar.getInstance();
            estimate.add(Calendar.MINUTE, (ahead + 1) * minutesPerTicket);
            info.setEstimatedCallTime(estimate);
        } else {
            info.setTotalWaitingAhead(0);
            info.setCalledTime(ticket.called);
            IndUser user = new IndUser();
            XmlHelper.setChildValue(user.getNode(), "StaffId", ticket.staffId);
            user.setFullName(ticket.fullName);
            user.setBranchCode(ticket.branch);
            info.setIndUser(user);
            Counter counter = new Counter();
            counter.setCounterNo(ticket.counterNo);
            info.setIndCounter(counter);
        }
        return info;
    }

    private Element issueTicket(Element element, Element org) {
        CXmlWsIssueTicketReq request = new CXmlWsIssueTicketReq(element);
        CXmlWsIssueTicketResp response = new CXmlWsIssueTicketResp();
        Element branch = branch(org, request.getBranchCode());
        Element service = branch == null || request.getIndService() == null ? null
                : service(branch, request.getIndService().getServiceNo());
        String custId = custId(request.getCust());
        String refusal = null;
        int refusalCode = REFUSED;
        Booking appointment = null;
        if (service == null) {
            refusal = "Service not found";
        } else if (request.getIndAppt() != null) {
            appointment = Appointments.find(this, org, request.getIndAppt().getApptCode());
            if (appointment == null || appointment.cancelled || !sameDay(appointment.time, Calendar.getInstance())) {
                refusal = "Appointment not found for today";
            } else if (appointment.checkedIn) {
                refusal = "Appointment already checked in";
                refusalCode = Appointments.APPT_CODE_USED;
            }
        } else if (cancelledToday(custId) >= 3) {
            refusal = "You have cancelled 3 tickets today";
        } else if (!isOpen(service, Calendar.getInstance())) {
            refusal = "The service session is in the Sleep mode";
        } else if (full(branch, service)) {
            refusal = "The number of tickets for the specified service has exceeded limit";
        }
        response.setWsIssueTicketReq(request);
        if (refusal != null) {
            response.setStatus(REFUSED);
            response.setError(error(refusalCode, refusal));
            return response.getElement();
        }
        QueueTicket ticket = issue(branch, service, custId, pushToken(request.getCust()));
        if (appointment != null) {
            appointment.checkedIn = true;
        }
        TicketInfo info = ticketInfo(ticket);
        Element waiting = new Element("TicketWaiting");
        XmlHelper.setChildValue(waiting, "TicketNo", ticket.ticketNo);
        XmlHelper.setChildValue(waiting, "TicketStr", ticket.ticketStr);
        XmlHelper.setChildValue(waiting, "IssuedTime", ticket.issued);
        XmlHelper.setChildValue(waiting, "CallableTime", info.getEstimatedCallTime());
        XmlHelper.setChildValue(waiting, IndService.elementName(), indService(service).getNode());
        XmlHelper.setChildValue(response.getElement(), "TicketWaiting", waiting);
        Element field = new Element("TpFieldEx");
        XmlHelper.setChildValue(field, "TpFieldExName", "BranchCode");
        XmlHelper.setChildValue(field, "TpFieldExValue", ticket.branch);
        XmlHelper.setChildValue(response.getElement(), "TpFieldExList", new Element("TpFieldExList").addContent(field));
        response.setStatus(0);
        return response.getElement();
    }

    /** A customer's tickets of today at a branch. */
    private List<QueueTicket> ticketsOf(String custId, Element org, String branchCode) {
        List<QueueTicket> result = new ArrayList<QueueTicket>();
        for (QueueTicket ticket : tickets) {
            if (custId != null && custId.equals(ticket.custId) && ticket.branch.equals(branchCode)
                    && ticket.org.equals(org.getAttributeValue("code")) && sameDay(ticket.issued, Calendar.getInstance())) {
                result.add(ticket);
            }
        }
        return result;
    }

    /**
     * The customer's open tickets at the branch. When all of them have ended, the answer is the
     * error that says so.
     */
    private Element currentTicket(Element element, Element org) {
        CXmlWsGetCurrentTicketReq request = new CXmlWsGetCurrentTicketReq(element);
        CXmlWsGetCurrentTicketResp response = new CXmlWsGetCurrentTicketResp();
        response.setWsGetCurrentTicketReq(request);
        List<QueueTicket> mine = ticketsOf(custId(request.getCust()), org, request.getBranchCode());
        TicketInfoList list = new TicketInfoList();
        for (QueueTicket ticket : mine) {
            if (ticket.ended == null && !ticket.cancelled) {
                list.getElement().addContent(ticketInfo(ticket).getElement());
            }
        }
        if (list.getElement().getChildren().isEmpty() && !mine.isEmpty()) {
            response.setStatus(REFUSED);
            response.setError(error(TICKET_ENDED, "The ticket has ended"));
        } else {
            response.setStatus(0);
            response.setTicketInfoList(list);
        }
        return response.getElement();
    }

    private Element cancelTicket(Element element, Element org) {
        CXmlWsCancelTicketReq request = new CXmlWsCancelTicketReq(element);
        CXmlWsCancelTicketResp response = new CXmlWsCancelTicketResp();
        response.setWsCancelTicketReq(request);
        response.setStatus(REFUSED);
        for (QueueTicket ticket : ticketsOf(custId(request.getCust()), org, request.getBranchCode())) {
            if (request.getTicketNo() != null && ticket.ticketNo == request.getTicketNo() && !ticket.cancelled && ticket.ended == null) {
                ticket.cancelled = true;
                response.setStatus(0);
                response.setTicketInfo(ticketInfo(ticket));
            }
        }
        return response.getElement();
    }

    /** Hands a ticket of the branch (one printed at the kiosk) to the customer. */
    private Element updateCust(Element element, Element org) {
        CXmlWsUpdateCustReq request = new CXmlWsUpdateCustReq(element);
        CXmlWsUpdateCustResp response = new CXmlWsUpdateCustResp();
        response.setWsUpdateCustReq(request);
        response.setStatus(REFUSED);
        for (QueueTicket ticket : tickets) {
            if (request.getTicketInfo() != null && isOf(ticket, branch(org, request.getBranchCode()))
                    && request.getTicketInfo().getTicketNo() != null && ticket.ticketNo == request.getTicketInfo().getTicketNo()
                    && sameDay(ticket.issued, Calendar.getInstance()) && ticket.ended == null && !ticket.cancelled) {
                ticket.custId = custId(request.getCust());
                ticket.pushToken = pushToken(request.getCust());
                response.setStatus(0);
                response.setTicketInfo(ticketInfo(ticket));
            }
        }
        return response.getElement();
    }

    /**
     * A counter calls the next ticket of a service (the request's TicketInfo names the service and
     * the counter); the teller is the request's IndUser.
     */
    private Element servingTicket(Element element, Element org) {
        CXmlWsGetServingTicketReq request = new CXmlWsGetServingTicketReq(element);
        CXmlWsGetServingTicketResp response = new CXmlWsGetServingTicketResp();
        response.setWsGetServingTicketReq(request);
        Element branch = branch(org, request.getBranchCode());
        TicketInfo asked = request.getTicketInfo();
        List<QueueTicket> queue = branch == null || asked == null || asked.getIndService() == null ? new ArrayList<QueueTicket>()
                : waiting(branch, asked.getIndService().getServiceNo(), null);
        if (queue.isEmpty()) {
            response.setStatus(REFUSED);
            response.setError(error(REFUSED, "No ticket is waiting"));
            return response.getElement();
        }
        QueueTicket ticket = queue.get(0);
        ticket.called = Calendar.getInstance();
        ticket.staffId = request.getIndUser().getStaffId();
        ticket.fullName = request.getIndUser().getFullName();
        ticket.counterNo = asked.getIndCounter() == null ? 1 : asked.getIndCounter().getCounterNo();
        response.setStatus(0);
        response.setTicketInfo(ticketInfo(ticket));
        return response.getElement();
    }

    /** The counter has finished with the ticket it is serving. */
    private Element counterDone(Element element, Element org) {
        CXmlWsCounterDoneReq request = new CXmlWsCounterDoneReq(element);
        CXmlWsCounterDoneResp response = new CXmlWsCounterDoneResp();
        response.setStatus(REFUSED);
        for (QueueTicket ticket : tickets) {
            if (isOf(ticket, branch(org, request.getBranchCode())) && ticket.called != null && ticket.ended == null
                    && ticket.counterNo == request.getIndCounter().getCounterNo()) {
                ticket.ended = Calendar.getInstance();
                response.setStatus(0);
            }
        }
        return response.getElement();
    }

    /** Keeps the answers of a session with the question list of the data file. */
    private Element rate(Element element) {
        CXmlWsQosBySessionReq request = new CXmlWsQosBySessionReq(element);
        Element rating = new Element("Rating");
        rating.setAttribute("ticketNo", String.valueOf(request.getTicketNo()));
        rating.setAttribute("custId", String.valueOf(custId(request.getCust())));
        rating.addContent((Element) data.getChild("QuestionList").clone());
        if (request.getQuestionAnswerList() != null) {
            rating.addContent((Element) request.getQuestionAnswerList().getElement().clone());
        }
        ratings.add(rating);
        CXmlWsQosBySessionResp response = new CXmlWsQosBySessionResp();
        response.setStatus(0);
        response.setWsQosBySessionReq(request);
        return response.getElement();
    }

    List<Booking> bookingList() {
        return bookings;
    }

    /** The push token that the customer of a ticket of today gave with it, for the call's push. */
    public synchronized String pushTokenOf(String ticketStr) {
        for (QueueTicket ticket : tickets) {
            if (ticket.ticketStr.equals(ticketStr) && sameDay(ticket.issued, Calendar.getInstance())) {
                return ticket.pushToken;
            }
        }
        return null;
    }

    /** The ratings kept so far. */
    public synchronized List<Element> ratings() {
        return new ArrayList<Element>(ratings);
    }

    /** A teller's photo: the placeholder image the data names, for a staff id that a counter has called a ticket with. */
    private Element userPhoto(Element element) throws IOException {
        CXmlWsGetUserPhotoReq request = new CXmlWsGetUserPhotoReq(element);
        CXmlWsGetUserPhotoResp response = new CXmlWsGetUserPhotoResp();
        response.setWsGetUserPhotoReq(request);
        String staffId = request.getIndUser() == null ? null : request.getIndUser().getStaffId();
        for (QueueTicket ticket : tickets) {
            if (staffId != null && staffId.equals(ticket.staffId)) {
                response.setStatus(0);
                response.setPhoto(Files.readAllBytes(new File(dataDir, data.getAttributeValue("tellerPhoto")).toPath()));
                return response.getElement();
            }
        }
        response.setStatus(REFUSED);
        return response.getElement();
    }
}
