/*
 * Read-only access to the branch, service number and service name the agreement screen forwards,
 * plus start.
 */
package my.com.evlador.qms.qmsapp.views.appointment.agreement;

import my.com.evlador.qms.qmsapp.callback.Startable;
import my.com.evlador.qms.qmsapp.model.Branch;

interface AgreementPresenter extends Startable {
    int getServiceNo();
    Branch getBranchDetails();
    String getServiceName();
}
