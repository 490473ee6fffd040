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
 * Converts between the XML ticket model and Booking. Ticket values go into Booking fields with
 * different names, e.g. ticket number into branchId and ticket string into customerName.
 * dataToTicket reads number, string, times, waiting count and sequence number back from those same
 * fields.
 */
public class TicketMapper {

    /**
     * paramTicketInfo itself must not be null. Every nested part is optional, and a missing part
     * leaves the matching Booking fields unset.
     */
    public static Booking ticketToData(TicketInfo paramTicketInfo) {
        my.com.evlador.qms.qmsapp.model.Branch localData_Branch = new my.com.evlador.qms.qmsapp.model.Branch();
        Booking localData_Queue = new Booking() ;
        // Branch and organisation details come from the ticket's branch. The user's branch code is
        // used only when the ticket has no branch at all.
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
            localData_Branch.setBranchCode(paramTicketInfo.getIndUser().getBranchCode());
        }

        localData_Queue.setBranch(localData_Branch);
        localData_Queue.setBranchId(paramTicketInfo.getTicketNo());
        localData_Queue.setCustomerName(paramTicketInfo.getTicketStr());
        if(paramTicketInfo.getIndService() != null) {
            localData_Queue.setSlotCount(paramTicketInfo.getIndService().getServiceNo());
            localData_Queue.setCounterName(paramTicketInfo.getIndService().getServiceName());
        }
        localData_Queue.setStartTime(paramTicketInfo.getIssuedTime());
        localData_Queue.setEndTime(paramTicketInfo.getEstimatedCallTime());
        localData_Queue.setBookingCode(paramTicketInfo.getCurrServiceTicketStr());
        if(paramTicketInfo.getTicketStatus() != null) {
            localData_Queue.setDuration(paramTicketInfo.getTicketStatus().getCode());
        }

        if(paramTicketInfo.getTotalWaitingAhead() != null) {
            localData_Queue.setGuestCount(paramTicketInfo.getTotalWaitingAhead());
        }

        // A missing sequence number becomes 0 instead of staying unset.
        if(paramTicketInfo.getTicketSeqNo() != null) {
            localData_Queue.setMaxTickets(paramTicketInfo.getTicketSeqNo());
        }else{
            localData_Queue.setMaxTickets(0);
        }

        if(paramTicketInfo.getTicketType() != null) {
            localData_Queue.setSequenceNumber(paramTicketInfo.getTicketType().getCode());
        }
        return localData_Queue ;
    }

    /**
     * A branch and a service are always attached, even when the Booking values behind them are
     * null.
     */
    public static TicketInfo dataToTicket(Booking paramData) {
        Branch paramBranch = dataToBranch(paramData);
        IndService indService = new IndService();
        indService.setServiceName(paramData.getCounterName());
        indService.setServiceNo(paramData.getSlotCount());
        TicketInfo ticketInfo = new TicketInfo();
        ticketInfo.setBranch(paramBranch);
        ticketInfo.setTicketNo(paramData.getBranchId());
        ticketInfo.setTicketStr(paramData.getCustomerName());
        ticketInfo.setIndService(indService);
        ticketInfo.setIssuedTime(paramData.getStartTime());
        ticketInfo.setEstimatedCallTime(paramData.getEndTime());
        ticketInfo.setCurrServiceTicketStr(paramData.getBookingCode());
        ticketInfo.setTotalWaitingAhead(paramData.getGuestCount());
        ticketInfo.setTicketSeqNo(paramData.getMaxTickets());
        // User and counter are created only when a service is set. Otherwise the ticket carries
        // neither.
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
     * A null waiting ticket yields an empty Booking, never null.
     */
    public static Booking responseToData(TicketWaiting paramTicketWaiting) {
        Booking localData_Queue = new Booking() ;
        if(paramTicketWaiting != null) {
            localData_Queue.setBranchId(paramTicketWaiting.getTicketNo());
            localData_Queue.setCustomerName(paramTicketWaiting.getTicketStr());
            localData_Queue.setStartTime(paramTicketWaiting.getIssuedTime());
            if(paramTicketWaiting.getIndService() != null) {
                localData_Queue.setSlotCount(paramTicketWaiting.getIndService().getServiceNo());
                localData_Queue.setCounterName(paramTicketWaiting.getIndService().getServiceName());
            }
        }
        return localData_Queue ;
    }

    /**
     * getResult() is dereferenced for every field, so a Booking must carry a result before it can
     * be converted.
     */
    public static Branch dataToBranch(Booking paramBooking) {
        IndOrganisation indOrganisation = new IndOrganisation();
        indOrganisation.setOrganisationCode(paramBooking.getResult().getOrganisationCode());
        indOrganisation.setOrganisationName(paramBooking.getResult().getOrganisationName());
        Organisation organisation = new Organisation();
        organisation.setOrganisationIp(paramBooking.getResult().getOrganisationIp());
        organisation.setIndOrganisation(indOrganisation);
        IndBranch indBranch = new IndBranch();
        indBranch.setBranchCode(paramBooking.getResult().getBranchCode());
        indBranch.setBranchName(paramBooking.getResult().getBranchName());
        Branch branch = new Branch();
        branch.setIndBranch(indBranch);
        branch.setOrganisation(organisation);

        return branch;
    }
}
