/*
 * Holds the Branch, service number and service name that CCustInfoActivity read from its intent,
 * and returns them unchanged to the fragment. The constructor registers the presenter with the
 * view, so constructing it completes the wiring.
 */
package my.com.evlador.qms.qmsapp.views.appointment.custinfo;

import my.com.evlador.qms.qmsapp.model.Branch;
import my.com.evlador.qms.qmsapp.datasource.DataSource;

public class CCustInfoPresenterImpl implements CCustInfoPresenter {

    private final CCustInfoView view;
    private Branch booking;
    private int serviceNo;
    private String serviceName;

    public CCustInfoPresenterImpl(Branch customer, int serviceNo, String serviceName, CCustInfoView view, DataSource compositeRepositoryDS) {
        this.view = view;

        this.booking = customer;
        this.serviceNo = serviceNo;
        this.serviceName = serviceName;
        this.view.setPresenter(this);
    }

    @Override
    public String getServiceName() {
        return serviceName;
    }

    @Override
    public Branch getBooking() {
        return booking;
    }

    @Override
    public int getServiceNo() {
        return serviceNo;
    }

    /**
     * Empty, yet the fragment calls it from onResume every time it resumes.
     */
    @Override
    public void start() {}
}
