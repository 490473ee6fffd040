/*
 * Opens the appointment date-and-time step. It reads the organisation, branch, service and the
 * customer's name and phone from the intent sent by CCustInfoFragment. It hosts an
 * ApptDateTimeFragment in flContent and builds an ApptDateTimePresenterImpl around that data and
 * the fragment. The fragment is kept in a field because the later permission-result callback must
 * call submitAppointment or showErrorDialog on it. Screenshot blocking and the action bar are set
 * up the same way as on the customer-info screen.
 */
package my.com.evlador.qms.qmsapp.views.appointment.datetime;

import android.content.pm.PackageManager;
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

public class CApptDateTimeActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate and read in onRequestPermissionsResult; it stays null if onCreate
     * throws before the fragment lookup.
     */
    ApptDateTimeFragment cApptDateTimeFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Screenshots stay allowed only for the primary package with a MainActivity flag set; in
        // all other cases FLAG_SECURE blocks them.
        if (AppUtil.isPrimaryPackage(getApplicationContext()) && (MainActivity.isEnvironmentFlagged || MainActivity.isEmulatorFlagged)) {
            // Do not prevent taking screenshot
        } else {
            // Prevent taking screenshot
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.appt_date_time_act);

        try {
            // get content from intent
            String corporateIP = "";
            // Defaults apply when an extra is missing; for example, an intent without
            // EXTRA_SERVICE_NO leaves serviceNo at -1, and getIntExtra repeats -1 as its own
            // fallback.
            String corporateCode = "EXTRA_CORPORATE_CODE";
            String corporateName = "EXTRA_CORPORATE_NAME";
            String branchCode = "01";
            String branchName = "EXTRA_BRANCH_NAME";
            int serviceNo = -1;
            String serviceName = "EXTRA_SERVICE_NAME";
            // Unlike the other fields, name and phone default to null, so a launch without them
            // passes null to the presenter.
            String name = null;
            String phoneNumber = null;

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
            if (getIntent().hasExtra("EXTRA_NAME")) {
                name = getIntent().getStringExtra("EXTRA_NAME");
            }
            if (getIntent().hasExtra("EXTRA_PHONE_NUMBER")) {
                phoneNumber = getIntent().getStringExtra("EXTRA_PHONE_NUMBER");
            }

            configureActionBar(corporateCode, branchName);

            // Reuses a fragment the fragment manager restored after recreation. The field is
            // assigned in both branches so the permission callback reaches the fragment actually
            // on screen.
            cApptDateTimeFragment = (ApptDateTimeFragment) getSupportFragmentManager().findFragmentById(R.id.flContent);
            if (cApptDateTimeFragment == null) {
                cApptDateTimeFragment = ApptDateTimeFragment.newInstance();
                FragmentHelper.addFragment(getSupportFragmentManager(), cApptDateTimeFragment, R.id.flContent, "CApptDateTimeFragment");
            }

            Branch customer = new Branch();
            customer.setBranchCode(branchCode);
            customer.setBranchName(branchName);
            customer.setOrganisationCode(corporateCode);
            customer.setOrganisationName(corporateName);
            customer.setOrganisationIp(corporateIP);

            CompositeDataSource compositeRepositoryDS = CompositeDataSource.getInstance(RemoteDataSource.getInstance(getApplicationContext()), LocalDataSource.getInstance(getApplicationContext()));
            // Built after the fragment exists. The data source comes from the same
            // CompositeDataSource.getInstance call that CCustInfoActivity makes.
            new ApptDateTimePresenterImpl(customer, serviceNo, serviceName, name, phoneNumber, cApptDateTimeFragment, compositeRepositoryDS);

        } catch (Exception e) {
            AppUtil.logEvent(this, "CApptDateTimeActivity.onCreate(): " + e.getMessage());
        }
    }

    /**
     * Same steps as in CCustInfoActivity: a failure is logged and does not stop onCreate from
     * creating the fragment and presenter.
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
            AppUtil.logEvent(this, "CApptDateTimeActivity.setActionBar(): " + e.getMessage());
        }
    }

    /**
     * The up arrow acts as back, and the event is reported as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 2 is handled; results for any other code are ignored.
        switch (requestCode) {
            case 2: {
                // grantResults can be empty when the request is interrupted, so an empty array
                // counts as a denial. Only the first result is checked: [PERMISSION_GRANTED]
                // submits the appointment, while [PERMISSION_DENIED] shows the
                // notification-permission error.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    cApptDateTimeFragment.submitAppointment();
                } else {
                    cApptDateTimeFragment.showErrorDialog(getString(R.string.notification_permission_required), false);
                }
                return;
            }
        }
    }
}
