/*
 * Lets the customer-info fragment read the booking branch, service number and service name.
 */
package my.com.evlador.qms.qmsapp.views.appointment.custinfo;

import my.com.evlador.qms.qmsapp.callback.Startable;
import my.com.evlador.qms.qmsapp.model.Branch;

interface CCustInfoPresenter extends Startable {
    String getServiceName();

    Branch getBooking();

    int getServiceNo();
}
