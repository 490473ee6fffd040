/*
 * Part of the stand-in queue server (see QmsServer): appointments. A branch's slots come from its
 * opening hours in the data file (open, close, slotMinutes, slotCapacity per service, apptDays
 * ahead); a slot's free places are its capacity less what is booked for that service.
 */
package qmsserver;

import app.xml.model.Appt;
import app.xml.model.ApptCriteria;
import app.xml.model.Cust;
import app.xml.model.IndAppt;
import app.xml.model.IndBranch;
import app.xml.model.Service;
import app.xml.model.XmlHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import my.com.evlador.qms.xml.ws.service.CXmlWsCancelApptReq;
import my.com.evlador.qms.xml.ws.service.CXmlWsCancelApptResp;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetApptFreeSlotListReq;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetApptFreeSlotListResp;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetApptListReq;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetApptListResp;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetApptTotalFreeSlotByDayListReq;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetApptTotalFreeSlotByDayListResp;
import my.com.evlador.qms.xml.ws.service.CXmlWsMakeApptReq;
import my.com.evlador.qms.xml.ws.service.CXmlWsMakeApptResp;

import org.jdom.Element;

class Appointments {

    /** Booking results, by the codes the app's BookingResult gives them. */
    static final int APPT_CODE_USED = -80, NO_SLOT = 1, DATE_PASSED = 2, DATE_TO_FAR = 3, INVALID_BRANCH = 4,
            NOT_EXIST = 5, LIMIT_EXCEEDED = 6, EXISTED = 7;

    private static final int ACTIVE = 1, CHECKED_IN = 2, CANCELLED = 3;

    /** A day's slots, as start times; past ones are left out. */
    static List<Calendar> slots(Element branch, Calendar day) {
        List<Calendar> result = new ArrayList<Calendar>();
        int step = Integer.parseInt(branch.getAttributeValue("slotMinutes"));
        for (int minute = QmsServer.minutes(branch.getAttributeValue("open"));
             minute + step <= QmsServer.minutes(branch.getAttributeValue("close")); minute += step) {
            Calendar slot = (Calendar) day.clone();
            slot.set(Calendar.HOUR_OF_DAY, minute / 60);
            slot.set(Calendar.MINUTE, minute % 60);
            slot.set(Calendar.SECOND, 0);
            slot.set(Calendar.MILLISECOND, 0);
            if (slot.after(Calendar.getInstance())) {
                result.add(slot);
            }
        }
        return result;
    }

    static int free(QmsServer server, Element branch, int serviceNo, Calendar slot) {
        int free = Integer.parseInt(branch.getAttributeValue("slotCapacity"));
        for (QmsServer.Booking booking : bookings(server, branch)) {
            if (booking.serviceNo == serviceNo && !booking.cancelled && booking.time.getTimeInMillis() == slot.getTimeInMillis()) {
                free--;
            }
        }
        return free;
    }

    private static List<QmsServer.Booking> bookings(QmsServer server, Element branch) {
        List<QmsServer.Booking> result = new ArrayList<QmsServer.Booking>();
        for (QmsServer.Booking booking : server.bookingList()) {
            if (booking.branch.equals(branch.getAttributeValue("code"))
                    && booking.org.equals(branch.getParentElement().getAttributeValue("code"))) {
                result.add(booking);
            }
        }
        return result;
    }

    static Calendar day(Calendar when) {
        return XmlHelper.parseCalendar(XmlHelper.formatDate(when));
    }

    /** Free places per day over the range; without a service, those of all the branch's services. */
    static Element freeSlotsByDay(QmsServer server, Element element, Element org) {
        CXmlWsGetApptTotalFreeSlotByDayListReq request = new CXmlWsGetApptTotalFreeSlotByDayListReq(element);
        CXmlWsGetApptTotalFreeSlotByDayListResp response = new CXmlWsGetApptTotalFreeSlotByDayListResp();
        response.setWsGetApptTotalFreeSlotByDayListReq(request);
        Element branch = QmsServer.branch(org, request.getBranchCode());
        if (branch == null || request.getDateRange() == null) {
            response.setStatus(QmsServer.REFUSED);
            response.setError(QmsServer.error(INVALID_BRANCH, "Branch not found"));
            return response.getElement();
        }
        Element list = new Element("ApptTotalFreeSlotByDayList");
        Element range = request.getDateRange().getElement();
        Calendar last = day(XmlHelper.getChildValue(range, "EndDate", Calendar.class));
        for (Calendar day = day(XmlHelper.getChildValue(range, "StartDate", Calendar.class)); !day.after(last); day.add(Calendar.DATE, 1)) {
            int total = 0;
            for (Element service : QmsServer.children(branch, "Service")) {
                int serviceNo = Integer.parseInt(service.getAttributeValue("no"));
                if (request.getServiceNo() == null || request.getServiceNo() == serviceNo) {
                    for (Calendar slot : slots(branch, day)) {
                        total += free(server, branch, serviceNo, slot);
                    }
                }
            }
            Element entry = new Element("ApptTotalFreeSlotByDay");
            XmlHelper.setChildValue(entry, "Date", day(day));
            XmlHelper.setChildValue(entry, "TotalFreeSlot", total);
            list.addContent(entry);
        }
        response.setStatus(0);
        XmlHelper.setChildValue(response.getElement(), "ApptTotalFreeSlotByDayList", list);
        return response.getElement();
    }

    /** A day's slots for a service, each with its free places. */
    static Element freeSlots(QmsServer server, Element element, Element org) {
        CXmlWsGetApptFreeSlotListReq request = new CXmlWsGetApptFreeSlotListReq(element);
        CXmlWsGetApptFreeSlotListResp response = new CXmlWsGetApptFreeSlotListResp();
        response.setWsGetApptFreeSlotListReq(request);
        Element branch = QmsServer.branch(org, request.getBranchCode());
        if (branch == null || request.getApptDate() == null || request.getServiceNo() == null) {
            response.setStatus(QmsServer.REFUSED);
            response.setError(QmsServer.error(INVALID_BRANCH, "Branch not found"));
            return response.getElement();
        }
        Element list = new Element("ApptFreeSlotList");
        for (Calendar slot : slots(branch, day(request.getApptDate()))) {
            Element apptSlot = new Element("ApptSlot");
            Element indApptSlot = new Element("IndApptSlot");
            XmlHelper.setChildValue(indApptSlot, "ApptSlotId", slot.get(Calendar.HOUR_OF_DAY) * 60 + slot.get(Calendar.MINUTE));
            apptSlot.addContent(indApptSlot);
            XmlHelper.setChildValue(apptSlot, "StartTime", slot);
            Element entry = new Element("ApptFreeSlot");
            XmlHelper.setChildValue(entry, "FreeSlot", free(server, branch, request.getServiceNo(), slot));
            entry.addContent(apptSlot);
            list.addContent(entry);
        }
        response.setStatus(0);
        XmlHelper.setChildValue(response.getElement(), "ApptFreeSlotList", list);
        return response.getElement();
    }

    static String custId(Cust party) {
        return QmsServer.custId(party);
    }

    /** Books a slot: it must be one of the branch's, in the future, within its days ahead and free. */
    static Element make(QmsServer server, Element element, Element org) {
        CXmlWsMakeApptReq request = new CXmlWsMakeApptReq(element);
        CXmlWsMakeApptResp response = new CXmlWsMakeApptResp();
        response.setWsMakeApptReq(request);
        Element branch = QmsServer.branch(org, request.getBranchCode());
        Appt asked = request.getAppt();
        Calendar time = asked == null ? null : asked.getApptDate();
        Integer serviceNo = asked == null || asked.getService() == null ? null : asked.getService().getIndService().getServiceNo();
        Element party = asked == null ? null : asked.getElement().getChild(Cust.getTagName());
        String custId = custId(party == null ? null : new Cust(party));
        int refusal = 0;
        if (branch == null || serviceNo == null || server.service(branch, serviceNo) == null) {
            refusal = INVALID_BRANCH;
        } else if (time == null || !time.after(Calendar.getInstance())) {
            refusal = DATE_PASSED;
        } else {
            Calendar limit = day(Calendar.getInstance());
            limit.add(Calendar.DATE, Integer.parseInt(branch.getAttributeValue("apptDays")) + 1);
            int mine = 0;
            boolean exists = false;
            for (QmsServer.Booking booking : bookings(server, branch)) {
                if (custId != null && custId.equals(booking.custId) && !booking.cancelled && !booking.checkedIn) {
                    mine++;
                    exists |= booking.serviceNo == serviceNo && QmsServer.sameDay(booking.time, time);
                }
            }
            boolean slot = false;
            for (Calendar candidate : slots(branch, day(time))) {
                slot |= candidate.getTimeInMillis() / 60000 == time.getTimeInMillis() / 60000;
            }
            if (!time.before(limit)) {
                refusal = DATE_TO_FAR;
            } else if (exists) {
                refusal = EXISTED;
            } else if (mine >= Integer.parseInt(branch.getAttributeValue("apptPerCustomer"))) {
                refusal = LIMIT_EXCEEDED;
            } else if (!slot || free(server, branch, serviceNo, minute(time)) <= 0) {
                refusal = NO_SLOT;
            }
        }
        if (refusal != 0) {
            response.setStatus(QmsServer.REFUSED);
            response.setError(QmsServer.error(refusal, "Appointment not made"));
            return response.getElement();
        }
        QmsServer.Booking booking = new QmsServer.Booking();
        booking.id = server.bookingList().size() + 1;
        booking.code = "AP" + String.format("%05d", booking.id);
        booking.org = org.getAttributeValue("code");
        booking.branch = branch.getAttributeValue("code");
        booking.serviceNo = serviceNo;
        booking.time = minute(time);
        booking.custId = custId;
        booking.name = party == null ? null : party.getChildText("Name");
        booking.phone = party == null ? null : party.getChildText("MobilePhoneNumber");
        server.bookingList().add(booking);
        response.setStatus(0);
        response.setAppt(appt(server, booking));
        return response.getElement();
    }

    private static Calendar minute(Calendar time) {
        Calendar result = (Calendar) time.clone();
        result.set(Calendar.SECOND, 0);
        result.set(Calendar.MILLISECOND, 0);
        return result;
    }

    /** The appointment as the app reads it. */
    static Appt appt(QmsServer server, QmsServer.Booking booking) {
        Element branch = QmsServer.branch(server.organisation(booking.org), booking.branch);
        Appt appt = new Appt();
        Element indAppt = new IndAppt().getElement();
        XmlHelper.setChildValue(indAppt, "ApptId", booking.id);
        XmlHelper.setChildValue(indAppt, "ApptCode", booking.code);
        appt.setIndAppt(new IndAppt(indAppt));
        appt.setApptDate(day(booking.time));
        XmlHelper.setChildValue(appt.getElement(), "ApptTime",
                XmlHelper.parseCalendar(XmlHelper.formatTime(booking.time)));
        IndBranch indBranch = new IndBranch();
        indBranch.setBranchCode(booking.branch);
        indBranch.setBranchName(branch.getAttributeValue("name"));
        XmlHelper.setChildValue(appt.getElement(), IndBranch.getTagName(), indBranch.getElement());
        Service service = new Service();
        service.setIndService(QmsServer.indService(server.service(branch, booking.serviceNo)));
        appt.setService(service);
        XmlHelper.setChildValue(appt.getElement(), "ApptStatus",
                booking.cancelled ? CANCELLED : booking.checkedIn ? CHECKED_IN : ACTIVE);
        return appt;
    }

    static QmsServer.Booking find(QmsServer server, Element org, String code) {
        for (QmsServer.Booking booking : server.bookingList()) {
            if (booking.code.equals(code) && booking.org.equals(org.getAttributeValue("code"))) {
                return booking;
            }
        }
        return null;
    }

    static Element cancel(QmsServer server, Element element, Element org) {
        CXmlWsCancelApptReq request = new CXmlWsCancelApptReq(element);
        CXmlWsCancelApptResp response = new CXmlWsCancelApptResp();
        response.setWsCancelApptReq(request);
        QmsServer.Booking booking = request.getAppt() == null || request.getAppt().getIndAppt() == null ? null
                : find(server, org, request.getAppt().getIndAppt().getApptCode());
        int refusal = booking == null || booking.cancelled ? NOT_EXIST : booking.checkedIn ? APPT_CODE_USED : 0;
        if (refusal != 0) {
            response.setStatus(QmsServer.REFUSED);
            response.setError(QmsServer.error(refusal, "Appointment not cancelled"));
        } else {
            booking.cancelled = true;
            response.setStatus(0);
        }
        return response.getElement();
    }

    /**
     * A customer's appointments with the organisation, found by the customer id the criteria give;
     * only those of the branch the request names, when it names one.
     */
    static Element list(QmsServer server, Element element, Element org) {
        CXmlWsGetApptListReq request = new CXmlWsGetApptListReq(element);
        CXmlWsGetApptListResp response = new CXmlWsGetApptListResp();
        response.setWsGetApptListReq(request);
        ApptCriteria criteria = request.getApptCriteria();
        Element asked = criteria == null ? null : criteria.getNode().getChild(Appt.tagName());
        Element party = asked == null ? null : asked.getChild(Cust.getTagName());
        String custId = custId(party == null ? null : new Cust(party));
        String branchCode = request.getBranchCode();
        Element list = new Element("ApptList");
        for (QmsServer.Booking booking : server.bookingList()) {
            if (custId != null && custId.equals(booking.custId) && booking.org.equals(org.getAttributeValue("code"))
                    && (branchCode == null || branchCode.isEmpty() || branchCode.equals(booking.branch))) {
                list.addContent(appt(server, booking).getElement());
            }
        }
        if (list.getChildren().isEmpty()) {
            response.setStatus(QmsServer.REFUSED);
            response.setError(QmsServer.error(NOT_EXIST, "APPT_NOT_FOUND"));
        } else {
            response.setStatus(0);
            XmlHelper.setChildValue(response.getElement(), "ApptList", list);
        }
        return response.getElement();
    }
}
