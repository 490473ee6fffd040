/*
 * Opens the agreement screen from intent extras. onCreate reads the organisation, branch and
 * service values, falling back to defaults for any missing key, and builds a Branch from them. It
 * then finds or adds an AgreementFragment in flContent. An AgreementPresenterImpl is built over
 * that Branch and a composite remote-and-local data source. The presenter registers with the
 * fragment, whose buttons later copy the same values into the next screen's extras.
 */
package my.com.evlador.qms.qmsapp.views.appointment.agreement;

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
import my.com.evlador.qms.qmsapp.utils.FragmentHelper;
import my.com.evlador.qms.qmsapp.utils.FontHelper;

public class CAgreementActivity extends AppCompatActivity {

    /**
     * Puts the shared custom view into the action bar. CompanyLogo chooses the logo from
     * corporateCode, and the title comes from the second argument; failures are only logged.
     */
    private void setupActionBar(String corporateCode, String corporateName) {
        try {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setCustomView(R.layout.actionbar_custom_view);
                getSupportActionBar().setDisplayShowCustomEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            LinearLayout layout = (LinearLayout) findViewById(R.id.llActionBar);
            ImageView ivLogo = (ImageView) findViewById(R.id.ivLogo);
            TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
            FontHelper.applyFontToView(this, layout);
            CompanyLogo.setLogo(corporateCode, ivLogo);
            tvTitle.setText(corporateName);
        } catch (Exception ex) {
            AppUtil.logEvent(this, "CAgreementActivity.setActionBar(): " + ex.getMessage());
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves as the back key.
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Block screenshots unless a flagged build runs as the primary package
        if (!AppUtil.isPrimaryPackage(this.getApplicationContext()) || !MainActivity.isEnvironmentFlagged && !MainActivity.isEmulatorFlagged) {
            // Since && binds before ||, this runs when the app is not the primary package, or when
            // it is and neither flag is set.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.agreement_act);

        try {
            // Missing extras fall back to defaults: an empty IP, branch code 01, service number
            // -1, and for the names the key string itself. For example, no EXTRA_BRANCH_NAME gives
            // a title of EXTRA_BRANCH_NAME.
            String organisationIp = "";
            if (getIntent().hasExtra("EXTRA_ORGANISATION_IP")) {
                organisationIp = getIntent().getStringExtra("EXTRA_ORGANISATION_IP");
            }
            String corporateCode = "EXTRA_CORPORATE_CODE";
            if (getIntent().hasExtra("EXTRA_CORPORATE_CODE")) {
                corporateCode = getIntent().getStringExtra("EXTRA_CORPORATE_CODE");
            }
            String corporateName = "EXTRA_CORPORATE_NAME";
            if (getIntent().hasExtra("EXTRA_CORPORATE_NAME")) {
                corporateName = getIntent().getStringExtra("EXTRA_CORPORATE_NAME");
            }
            String branchCode = "01";
            if (getIntent().hasExtra("EXTRA_BRANCH_CODE")) {
                branchCode = getIntent().getStringExtra("EXTRA_BRANCH_CODE");
            }
            String branchName = "EXTRA_BRANCH_NAME";
            if (getIntent().hasExtra("EXTRA_BRANCH_NAME")) {
                branchName = getIntent().getStringExtra("EXTRA_BRANCH_NAME");
            }
            // -1 marks an absent service number, both here and as getIntExtra's fallback.
            int serviceNo = -1;
            if (getIntent().hasExtra("EXTRA_SERVICE_NO")) {
                serviceNo = getIntent().getIntExtra("EXTRA_SERVICE_NO", -1);
            }
            String serviceName = "EXTRA_SERVICE_NAME";
            if (getIntent().hasExtra("EXTRA_SERVICE_NAME")) {
                serviceName = getIntent().getStringExtra("EXTRA_SERVICE_NAME");
            }

            // Runs after setContentView, so the action bar and its custom view exist. The branch
            // name, not the corporate name, fills the title parameter.
            setupActionBar(corporateCode, branchName);

            Branch branch = new Branch();
            branch.setBranchCode(branchCode);
            branch.setBranchName(branchName);
            branch.setOrganisationCode(corporateCode);
            branch.setOrganisationName(corporateName);
            branch.setOrganisationIp(organisationIp);

            // The fragment manager restores the fragment after recreation, so a new one is added
            // only when none is in flContent.
            AgreementFragment fragment = (AgreementFragment)getSupportFragmentManager().findFragmentById(R.id.flContent);
            if (fragment == null) {
                fragment = AgreementFragment.newInstance();
                FragmentHelper.addFragment(getSupportFragmentManager(), fragment, R.id.flContent, "CAgreementFragment");
            }

            CompositeDataSource compositeRepository = CompositeDataSource.create(RemoteDataSource.getInstance(getApplicationContext()),
                    LocalDataSource.getInstance(getApplicationContext()));
            // The presenter is not stored here. Its constructor calls fragment.setPresenter, and
            // the fragment's reference keeps the presenter alive.
            new AgreementPresenterImpl(branch, serviceNo, serviceName, fragment, compositeRepository);
        }
        catch (Exception ex) {
            // Any failure is logged, and the activity stays on screen with whatever was already
            // set up.
            AppUtil.logEvent(this, "CAgreementActivity.onCreate(): " + ex.getMessage());
        }
    }
}
