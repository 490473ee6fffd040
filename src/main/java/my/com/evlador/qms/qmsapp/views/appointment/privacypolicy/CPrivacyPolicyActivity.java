/*
 * Hosts the privacy policy screen. It reads organisation, branch and service details from the
 * launching intent, falling back to defaults, and shows the organisation's logo and the branch
 * name in a custom action bar. It then adds or reuses the policy fragment and builds a presenter
 * that attaches itself to that fragment. The fragment calls the presenter in onResume, so the
 * presenter has to be created here in onCreate. Exceptions in onCreate and setActionBar are logged
 * rather than thrown.
 */
package my.com.evlador.qms.qmsapp.views.appointment.privacypolicy;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import my.com.evlador.qms.qmsapp.MainActivity;
import my.com.evlador.qms.qmsapp.R;
import my.com.evlador.qms.qmsapp.model.Branch;
import my.com.evlador.qms.qmsapp.datasource.CompositeDataSource;
import my.com.evlador.qms.qmsapp.data.local.sqlcipher.LocalDataSource;
import my.com.evlador.qms.qmsapp.remote.RemoteDataSource;
import my.com.evlador.qms.qmsapp.utils.AppUtil;
import my.com.evlador.qms.qmsapp.utils.CompanyLogo;
import my.com.evlador.qms.qmsapp.utils.FontHelper;
import my.com.evlador.qms.qmsapp.utils.FragmentHelper;

public class CPrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE blocks screenshots and recents previews unless the app is the primary
        // package and at least one of MainActivity's environment or emulator flags is set.
        if (!AppUtil.isPrimaryPackage(getApplicationContext()) || !(MainActivity.isEnvironmentFlagged || MainActivity.isEmulatorFlagged)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.privacy_policy_act);

        try {

            // Each extra falls back to a default when absent: an empty IP, the extra's own key
            // name for the code and the names, "01" for the branch code, and -1 for the service
            // number.
            String organisationIp = "";
            if (getIntent().hasExtra("EXTRA_ORGANISATION_IP")) {
                organisationIp = getIntent().getStringExtra("EXTRA_ORGANISATION_IP");
            }

            String orgCode = "EXTRA_CORPORATE_CODE";
            if (getIntent().hasExtra("EXTRA_CORPORATE_CODE")) {
                orgCode = getIntent().getStringExtra("EXTRA_CORPORATE_CODE");
            }

            String orgName = "EXTRA_CORPORATE_NAME";
            if (getIntent().hasExtra("EXTRA_CORPORATE_NAME")) {
                orgName = getIntent().getStringExtra("EXTRA_CORPORATE_NAME");
            }

            String branchCode = "01";
            if (getIntent().hasExtra("EXTRA_BRANCH_CODE")) {
                branchCode = getIntent().getStringExtra("EXTRA_BRANCH_CODE");
            }

            String branchName = "EXTRA_BRANCH_NAME";
            if (getIntent().hasExtra("EXTRA_BRANCH_NAME")) {
                branchName = getIntent().getStringExtra("EXTRA_BRANCH_NAME");
            }

            int serviceNo = -1;
            if (getIntent().hasExtra("EXTRA_SERVICE_NO")) {
                serviceNo = getIntent().getIntExtra("EXTRA_SERVICE_NO", -1);
            }

            String serviceName = "EXTRA_SERVICE_NAME";
            if (getIntent().hasExtra("EXTRA_SERVICE_NAME")) {
                serviceName = getIntent().getStringExtra("EXTRA_SERVICE_NAME");
            }

            // The title shows the branch name even though the parameter is called
            // organisationName; the logo is chosen by organisation code.
            setActionBar(orgCode, branchName);

            // After recreation the fragment manager already holds the fragment, so it is reused
            // rather than added a second time.
            PrivacyPolicyFragment fragment = (PrivacyPolicyFragment) getSupportFragmentManager().findFragmentById(R.id.flContent);

            if (fragment == null) {
                fragment = PrivacyPolicyFragment.newInstance();
                FragmentHelper.addFragment(getSupportFragmentManager(), fragment, R.id.flContent, "CPrivacyPolicyFragment");
            }

            // This Branch is the app's own model, not the XML Branch used by the appointment
            // presenter.
            Branch branch = new Branch();
            branch.setBranchCode(branchCode);
            branch.setBranchName(branchName);
            branch.setOrganisationCode(orgCode);
            branch.setOrganisationName(orgName);
            branch.setOrganisationIp(organisationIp);

            // Remote and local sources are combined into one DataSource for the presenter.
            CompositeDataSource dataSource = CompositeDataSource.create(RemoteDataSource.getInstance(getApplicationContext()),
                    LocalDataSource.getInstance(getApplicationContext()));

            // The presenter is not kept here. It hands itself to the fragment through setPresenter,
            // replacing any earlier one on each onCreate.
            new PrivacyPolicyPresenter(branch, serviceNo, serviceName, fragment, dataSource);
        } catch (Exception e) {
            AppUtil.logEvent(this, "CPrivacyPolicyActivity.onCreate(): " + e.getMessage());
        }
    }

    /**
     * Installs the custom action bar layout when a support action bar exists, applies the app
     * font, sets the logo from the code and sets the title text.
     */
    private void setActionBar(String organisationCode, String organisationName) {
        try {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setCustomView(R.layout.actionbar_custom_view);
                getSupportActionBar().setDisplayShowCustomEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            LinearLayout llActionBar = (LinearLayout) findViewById(R.id.llActionBar);
            ImageView ivLogo = (ImageView) findViewById(R.id.ivLogo);
            TextView tvTitle = (TextView) findViewById(R.id.tvTitle);

            FontHelper.applyFontToViews(this, llActionBar);

            CompanyLogo.setLogo(organisationCode, ivLogo);

            tvTitle.setText(organisationName);
        } catch (Exception e) {
            AppUtil.logEvent(this, "CPrivacyPolicyActivity.setActionBar(): " + e.getMessage());
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up is handled as a back press rather than navigation to a parent activity.
        onBackPressed();
        return true;
    }

}
