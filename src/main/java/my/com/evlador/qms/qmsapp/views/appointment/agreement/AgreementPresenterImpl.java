/*
 * Holds the branch and service passed in and hands them to the agreement fragment, which reads
 * them on each button click; nothing here changes after construction.
 */
package my.com.evlador.qms.qmsapp.views.appointment.agreement;

import my.com.evlador.qms.qmsapp.model.Branch;
import my.com.evlador.qms.qmsapp.datasource.DataSource;

public class AgreementPresenterImpl implements AgreementPresenter {

    private final AgreementView view;

    private Branch branchDetails;
    private int serviceNo;
    private String serviceName;

    public AgreementPresenterImpl(Branch branchDetails, int serviceNo, String serviceName, AgreementView view, DataSource repository) {
        this.view = view;

        this.branchDetails = branchDetails;
        this.serviceNo = serviceNo;
        this.serviceName = serviceName;

        // Registering with the view here is the only link the fragment has to this presenter.
        this.view.setPresenter(this);
    }

    @Override
    public String getServiceName() {
        return serviceName;
    }

    @Override
    public Branch getBranchDetails() {
        // Returns the same Branch instance it was given.
        return branchDetails;
    }

    @Override
    public int getServiceNo() {
        return serviceNo;
    }

    @Override
    public void start() {

    }
}
