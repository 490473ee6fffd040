/*
 * Opens the customer-info step of the appointment flow. It reads the organisation, branch and
 * service from the launching intent, puts the branch details into a Branch, and hosts a
 * CCustInfoFragment in flContent. It then builds a CCustInfoPresenterImpl around that data and the
 * fragment. The presenter's constructor calls setPresenter on the fragment, which is how the
 * fragment's Next button can read the booking later. The action bar shows the corporate logo and
 * the branch name, and the up arrow behaves like back.
 */
package my.com.evlador.qms.qmsapp.views.appointment.custinfo;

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

public class CCustInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE is skipped only when AppUtil.isPrimaryPackage is true and at least one of
        // the two MainActivity flags is set. In every other case the window is secure, which
        // blocks screenshots and hides the content in the recent-apps preview.
        if (AppUtil.isPrimaryPackage(getApplicationContext()) && (MainActivity.isEnvironmentFlagged || MainActivity.isEmulatorFlagged)) {
            // Do not prevent taking screenshot
        } else {
            // Prevent taking screenshot
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.custinfo_act);

        try {
            // get content from intent
            String corporateIP = "";
            // Each value keeps this default when its extra is absent, so an empty intent gives
            // branch code "01", service number -1 and an empty IP string. An extra that is present
            // but holds null replaces the default with null.
            String corporateCode = "EXTRA_CORPORATE_CODE";
            String corporateName = "EXTRA_CORPORATE_NAME";
            String branchCode = "01";
            String branchName = "EXTRA_BRANCH_NAME";
            int serviceNo = -1;
            String serviceName = "EXTRA_SERVICE_NAME";

            if (getIntent().hasExtra("EXTRA_ORGANISATION_IP")) {
                corporateIP = getIntent().getStringExtra("EXTRA_ORGANISATION_IP");
            }
            if (getIntent().hasExtra("EXTRA_CORPORATE_CODE")) {
                corporateCode = getIntent().getStringExtra("EXTRA_CORPORATE_CODE");
            }
            if (getIntent().hasExtra("EXTRA_CORPORATE_NAME")) {
                corporateName = getIntent().getStringExtra("EXTRA_CORPORATE_NAME");
            }
            if (getIntent().hasExtra("EXTRA_BRANCH_CODE")) {
                branchCode = getIntent().getStringExtra("EXTRA_BRANCH_CODE");
            }
            if (getIntent().hasExtra("EXTRA_BRANCH_NAME")) {
                branchName = getIntent().getStringExtra("EXTRA_BRANCH_NAME");
            }
            if (getIntent().hasExtra("EXTRA_SERVICE_NO")) {
                serviceNo = getIntent().getIntExtra("EXTRA_SERVICE_NO", -1);
            }
            if (getIntent().hasExtra("EXTRA_SERVICE_NAME")) {
                serviceName = getIntent().getStringExtra("EXTRA_SERVICE_NAME");
            }

            configureActionBar(corporateCode, branchName);

            Branch customer = new Branch();

            customer.setBranchCode(branchCode);
            customer.setBranchName(branchName);
            customer.setOrganisationCode(corporateCode);
            customer.setOrganisationName(corporateName);
            customer.setOrganisationIp(corporateIP);
            // The fragment manager restores fragments after a configuration change, so an existing
            // one in flContent is reused; adding one unconditionally would stack a second
            // fragment.
            CCustInfoFragment cCustInfoFragment = (CCustInfoFragment) getSupportFragmentManager().findFragmentById(R.id.flContent);

            if (cCustInfoFragment == null) {
                cCustInfoFragment = CCustInfoFragment.newInstance();
                FragmentHelper.addFragment(getSupportFragmentManager(), cCustInfoFragment, R.id.flContent, "CCustInfoFragment");
            }

            CompositeDataSource compositeRepositoryDS = CompositeDataSource.getInstance(RemoteDataSource.getInstance(getApplicationContext()), LocalDataSource.getInstance(getApplicationContext()));
            // This must run synchronously in onCreate, because CCustInfoFragment.onResume calls
            // mPresenter.start() without a null check. The new object is kept alive by the
            // fragment's mPresenter field, set through setPresenter.
            new CCustInfoPresenterImpl(customer, serviceNo, serviceName, cCustInfoFragment, compositeRepositoryDS);

        } catch (Exception e) {
            AppUtil.logEvent(this, "CCustInfoActivity.onCreate(): " + e.getMessage());
        }
    }

    /**
     * Any exception here is caught and logged rather than escaping to onCreate, so the fragment
     * and presenter created after this call are still set up.
     */
    private void configureActionBar(String corporateCode, String branchName) {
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
            CompanyLogo.setLogo(corporateCode, ivLogo);
            tvTitle.setText(branchName);

        } catch (Exception e) {
            AppUtil.logEvent(this, "CCustInfoActivity.setActionBar(): " + e.getMessage());
        }
    }

    /**
     * Up navigation is routed to onBackPressed, so it returns to the previous screen; returning
     * true reports the event as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
