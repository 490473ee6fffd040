/*
 * Copies ticket data between the nested XML model and the flat Booking object in both directions,
 * plus a reduced mapping for waiting-ticket responses. The XML-to-Booking direction null-checks
 * each nested part and leaves missing fields unset. The Booking-to-XML direction builds every
 * nested object unconditionally through dataToBranch. Ticket status and ticket type travel only
 * towards Booking, so a Booking converted back to TicketInfo carries neither.
 */
package my.com.evlador.qms.qmsapp.utils;

import app.xml.model.Branch;
import app.xml.model.Counter;
import app.xml.model.IndBranch;
import app.xml.model.IndOrganisation;
import app.xml.model.IndService;
import app.xml.model.IndUser;
import app.xml.model.Organisation;
import app.xml.model.TicketInfo;
import app.xml.model.TicketWaiting;
import my.com.evlador.qms.qmsapp.model.Booking;

/**
 * Converts between the XML ticket model and Booking. dataToTicket reads number, string, times,
 * waiting count and sequence number back from the fields the other direction fills.
 */
public class TicketMapper {

    /**
     * Always returns a Booking with a non-null Branch, even when the ticket has neither branch nor
     * user. Branch fields come from the ticket's Branch when present; otherwise only the branch
     * code is taken from IndUser. Service, status, waiting count and ticket type are copied only
     * when their source is non-null.
     */
    public static Booking ticketToData(TicketInfo paramTicketInfo) {
        my.com.evlador.qms.qmsapp.model.Branch localData_Branch = new my.com.evlador.qms.qmsapp.model.Branch();
        Booking localData_Queue = new Booking() ;
        if(paramTicketInfo.getBranch() != null) {
            if(paramTicketInfo.getBranch().getIndBranch() != null) {
                localData_Branch.setBranchCode(paramTicketInfo.getBranch().getIndBranch().getBranchCode());
                localData_Branch.setBranchName(paramTicketInfo.getBranch().getIndBranch().getBranchName());
            }
            if(paramTicketInfo.getBranch().getOrganisation() != null) {
                localData_Branch.setOrganisationIp(paramTicketInfo.getBranch().getOrganisation().getOrganisationIp());
                if(paramTicketInfo.getBranch().getOrganisation().getIndOrganisation() != null) {
                    localData_Branch.setOrganisationCode(paramTicketInfo.getBranch().getOrganisation().getIndOrganisation().getOrganisationCode());
                    localData_Branch.setOrganisationName(paramTicketInfo.getBranch().getOrganisation().getIndOrganisation().getOrganisationName());
                }
            }
        } else if(paramTicketInfo.getIndUser() != null) {
            // Reached only when the ticket carries no Branch, so the user's branch code is the
            // sole branch field set and names, organisation and IP stay unset.
            localData_Branch.setBranchCode(paramTicketInfo.getIndUser().getBranchCode());
        }

        localData_Queue.setBranch(localData_Branch);
        localData_Queue.setTicketNo(paramTicketInfo.getTicketNo());
        localData_Queue.setTicketStr(paramTicketInfo.getTicketStr());
        if(paramTicketInfo.getIndService() != null) {
            localData_Queue.setServiceNo(paramTicketInfo.getIndService().getServiceNo());
            localData_Queue.setServiceName(paramTicketInfo.getIndService().getServiceName());
        }
        localData_Queue.setIssuedTime(paramTicketInfo.getIssuedTime());
        localData_Queue.setEstimatedCallTime(paramTicketInfo.getEstimatedCallTime());
        localData_Queue.setCurrServiceTicketStr(paramTicketInfo.getCurrServiceTicketStr());
        // Only the status code is kept, so the Booking holds the code rather than the status
        // object.
        if(paramTicketInfo.getTicketStatus() != null) {
            localData_Queue.setTicketStatus(paramTicketInfo.getTicketStatus().getCode());
        }

        // When absent, the Booking keeps whatever default its own field has.
        if(paramTicketInfo.getTotalWaitingAhead() != null) {
            localData_Queue.setTotalWaitingAhead(paramTicketInfo.getTotalWaitingAhead());
        }

        // A missing sequence number is stored as 0, so the sequence is set on every call.
        if(paramTicketInfo.getTicketSeqNo() != null) {
            localData_Queue.setSequenceNo(paramTicketInfo.getTicketSeqNo());
        }else{
            localData_Queue.setSequenceNo(0);
        }

        // The ticket type's code becomes the Booking's issue source.
        if(paramTicketInfo.getTicketType() != null) {
            localData_Queue.setIssueSource(paramTicketInfo.getTicketType().getCode());
        }
        return localData_Queue ;
    }

    /**
     * Calls dataToBranch first, so a Booking without a branch fails here before anything else is
     * built. An IndService is always attached, even when service number and name are null.
     */
    public static TicketInfo dataToTicket(Booking paramData) {
        Branch paramBranch = dataToBranch(paramData);
        IndService indService = new IndService();
        indService.setServiceName(paramData.getServiceName());
        indService.setServiceNo(paramData.getServiceNo());
        TicketInfo ticketInfo = new TicketInfo();
        ticketInfo.setBranch(paramBranch);
        ticketInfo.setTicketNo(paramData.getTicketNo());
        ticketInfo.setTicketStr(paramData.getTicketStr());
        ticketInfo.setIndService(indService);
        ticketInfo.setIssuedTime(paramData.getIssuedTime());
        ticketInfo.setEstimatedCallTime(paramData.getEstimatedCallTime());
        ticketInfo.setCurrServiceTicketStr(paramData.getCurrServiceTicketStr());
        ticketInfo.setTotalWaitingAhead(paramData.getTotalWaitingAhead());
        ticketInfo.setTicketSeqNo(paramData.getSequenceNo());
        // Counter and user are attached only when the Booking has a service: the service id
        // becomes the counter number and the service title becomes the user's full name. This
        // IndUser gets no branch code.
        if(paramData.getService() != null) {
            IndUser indUser = new IndUser();
            indUser.setFullName(paramData.getService().getServiceTitle());
            Counter counter = new Counter();
            counter.setCounterNo(paramData.getService().getServiceId());

            ticketInfo.setIndUser(indUser);
            ticketInfo.setIndCounter(counter);
        }

        return ticketInfo;
    }

    /**
     * A null response yields an empty Booking, never null. Only ticket number, string, issue time
     * and, when present, service fields are copied, and no branch is set.
     */
    public static Booking responseToData(TicketWaiting paramTicketWaiting) {
        Booking localData_Queue = new Booking() ;
        if(paramTicketWaiting != null) {
            localData_Queue.setTicketNo(paramTicketWaiting.getTicketNo());
            localData_Queue.setTicketStr(paramTicketWaiting.getTicketStr());
            localData_Queue.setIssuedTime(paramTicketWaiting.getIssuedTime());
            if(paramTicketWaiting.getIndService() != null) {
                localData_Queue.setServiceNo(paramTicketWaiting.getIndService().getServiceNo());
                localData_Queue.setServiceName(paramTicketWaiting.getIndService().getServiceName());
            }
        }
        return localData_Queue ;
    }

    /**
     * getBranch() is dereferenced for every field, so a Booking must carry a branch before it can
     * be converted.
     */
    public static Branch dataToBranch(Booking paramBooking) {
        // Every nested object is created whatever the branch's values, so the result always has
        // IndBranch, Organisation and IndOrganisation. When ticketToData reads it back, all its
        // null checks pass and any null values are copied as they are.
        IndOrganisation indOrganisation = new IndOrganisation();
        indOrganisation.setOrganisationCode(paramBooking.getBranch().getOrganisationCode());
        indOrganisation.setOrganisationName(paramBooking.getBranch().getOrganisationName());
        Organisation organisation = new Organisation();
        organisation.setOrganisationIp(paramBooking.getBranch().getOrganisationIp());
        organisation.setIndOrganisation(indOrganisation);
        IndBranch indBranch = new IndBranch();
        indBranch.setBranchCode(paramBooking.getBranch().getBranchCode());
        indBranch.setBranchName(paramBooking.getBranch().getBranchName());
        Branch branch = new Branch();
        branch.setIndBranch(indBranch);
        branch.setOrganisation(organisation);

        return branch;
    }
}
