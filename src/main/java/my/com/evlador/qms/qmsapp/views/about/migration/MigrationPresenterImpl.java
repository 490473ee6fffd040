/*
 * Runs a migration request. It checks connectivity, picks the organisation host and corporate code
 * from the MainActivity build flags, and stores the entered code in preferences. It then asks the
 * data source for the appointment list, with the code as the user id. The callback hides the
 * loading overlay and reports success, an empty list, an error or no response to the view; the
 * error and no-response paths also put the earlier stored code back.
 */
package my.com.evlador.qms.qmsapp.views.about.migration;

import android.content.Context;

import app.xml.model.ApptList;
import app.xml.model.Error;

import my.com.evlador.qms.qmsapp.MainActivity;
import my.com.evlador.qms.qmsapp.model.AppPreferences;
import my.com.evlador.qms.qmsapp.model.Branch;
import my.com.evlador.qms.qmsapp.datasource.DataSource;
import my.com.evlador.qms.qmsapp.utils.AppUtil;
import my.com.evlador.qms.qmsapp.utils.NetworkUtil;

public class MigrationPresenterImpl implements MigrationPresenter {

    private final MigrationView view;
    private final DataSource repository;
    private AppPreferences prefs;

    public MigrationPresenterImpl(MigrationView view, DataSource repository, Context context) {
        this.view = view;
        this.repository = repository;
        this.prefs = new AppPreferences(context);
        // This is how the fragment gets its presenter; the activity keeps no reference of its own.
        this.view.setPresenter(this);
    }

    @Override
    public void migrateData(String migrationCode) {
        try {
            if (!NetworkUtil.isNetworkAvailable(view.getAppContext())) {
                view.showNoNetworkError(1);
                return;
            }

            String organisationIp = "eqms.example";
            String corporateCode = "RHB";

            // The emulator flag swaps both host and code. The environment check runs after it and
            // replaces only the host, so with both flags set the host is eqmsuat.example and the
            // code stays C004.
            if (MainActivity.isEmulatorFlagged) {
                organisationIp = "203.0.113.11";
                corporateCode = "C004";
            }

            if (MainActivity.isEnvironmentFlagged) {
                organisationIp = "eqmsuat.example";
            }

            if (organisationIp.length() == 0) {
                view.showOrganisationIpError(1);
                return;
            }

            // Keep the previous code so it can be restored if the migration fails
            final String savedMigrationCode = prefs.getMigrationCode("");
            // Only onLoaded leaves the new code stored, and that includes the empty-list case.
            prefs.setMigrationCode(migrationCode);
            view.showLoading(true);
            Branch branch = new Branch();
            branch.setOrganisationIp(organisationIp);
            branch.setOrganisationCode(corporateCode);
            branch.setOrganisationName("Sample Financial");
            // The migration code travels as the branch's user id.
            branch.setUserId(migrationCode);
            repository.getApptListForMigration2(branch, new DataSource.ApptListCallback() {
                @Override
                public void onLoaded(ApptList apptList) {
                    view.showLoading(false);

                    // A non-empty list counts as success; zero appointments is reported as the
                    // no-appointment error.
                    if (apptList.getAppointments().size() == 0) {
                        view.showNoAppointmentError(1);
                    }
                    else {
                        view.showMigrationSuccess();
                    }
                }

                @Override
                public void onError(Error error) {
                    view.showLoading(false);
                    prefs.setMigrationCode(savedMigrationCode);
                    view.showError(error, 1);
                }

                @Override
                public void onNoResponse() {
                    view.showLoading(false);
                    prefs.setMigrationCode(savedMigrationCode);
                    view.showServerUnavailableError(1);
                }
            });
        }
        catch (Exception ex) {
            AppUtil.logEvent(view.getAppContext(), "CMigrationPresenter.migrateData(): " + ex.getMessage());
        }
    }

    /**
     * Empty, though the fragment calls it on every resume.
     */
    @Override
    public void start() {

    }
}
