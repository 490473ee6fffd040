/*
 * Keeps only the view and registers itself with it in the constructor. The fragment calls start on
 * every resume, and start has an empty body, so nothing is loaded through this presenter.
 */
package my.com.evlador.qms.qmsapp.views.appointment.privacypolicy;

import my.com.evlador.qms.qmsapp.datasource.DataSource;
import my.com.evlador.qms.qmsapp.model.Branch;

public class PrivacyPolicyPresenter implements PrivacyPolicyContract {

    private final PrivacyPolicyView view;

    public PrivacyPolicyPresenter(Branch branch,
                                  int serviceNo,
                                  String serviceName,
                                  PrivacyPolicyView view,
                                  DataSource dataSource) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

}
