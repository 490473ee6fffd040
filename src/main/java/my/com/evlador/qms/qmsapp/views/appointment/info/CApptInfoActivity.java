/*
 * Hosts ApptInfoFragment and links it to an AppointmentInfoPresenter built from the intent extras
 * and from a composite of the remote and local data sources. A new presenter is made on every
 * onCreate; after recreation, the fragment restored by the fragment manager is reused instead of
 * being added again. The firstShow extra decides where Up navigation leads.
 */
package my.com.evlador.qms.qmsapp.views.appointment.info;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import my.com.evlador.qms.qmsapp.MainActivity;
import my.com.evlador.qms.qmsapp.R;
import my.com.evlador.qms.qmsapp.datasource.CompositeDataSource;
import my.com.evlador.qms.qmsapp.data.local.sqlcipher.LocalDataSource;
import my.com.evlador.qms.qmsapp.remote.RemoteDataSource;
import my.com.evlador.qms.qmsapp.utils.AppUtil;
import my.com.evlador.qms.qmsapp.utils.FragmentHelper;

public class CApptInfoActivity extends AppCompatActivity {

    /**
     * Taken from EXTRA_FIRST_SHOW and false when that extra is absent; when true, Up opens
     * MainActivity instead of going back.
     */
    private boolean firstShow;

    @Override
    public boolean onSupportNavigateUp() {
        if (firstShow) {
            Intent returnIntent = new Intent(this, MainActivity.class);
            // CLEAR_TOP removes any activities above an existing MainActivity in the task, so Up
            // returns there instead of stacking another copy.
            returnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(returnIntent);
        } else
            onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and display on non-secure screens. It is skipped only
        // when this is the primary package and at least one of the two MainActivity flags is set.
        if (!AppUtil.isPrimaryPackage(this.getApplicationContext()) ||
                (!MainActivity.isEnvironmentFlagged && !MainActivity.isEmulatorFlagged)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.appt_info_act);

        try {

            // Missing extras fall back to -1 and empty strings, which are passed to the presenter
            // unchanged.
            long rowId = -1;
            if (getIntent().hasExtra("EXTRA_ROW_ID"))
                rowId = getIntent().getLongExtra("EXTRA_ROW_ID", -1);

            String serviceName = "";
            if (getIntent().hasExtra("EXTRA_SERVICE_NAME"))

                serviceName = getIntent().getStringExtra("EXTRA_SERVICE_NAME");
            String apptCode = "";
            if (getIntent().hasExtra("EXTRA_APPT_CODE"))
                apptCode = getIntent().getStringExtra("EXTRA_APPT_CODE");

            AppUtil.notifyUser(this, "CApptInfoActivityAppointment Code: " + apptCode);

            if (getIntent().hasExtra("EXTRA_FIRST_SHOW"))
                firstShow = getIntent().getBooleanExtra("EXTRA_FIRST_SHOW", false);

            ApptInfoFragment fragment =
                    (ApptInfoFragment) getSupportFragmentManager().findFragmentById(R.id.flContent);
            // The fragment is null only on first creation; after recreation the restored instance
            // is reused.
            if (fragment == null) {
                fragment = ApptInfoFragment.newInstance();
                FragmentHelper.addFragment(getSupportFragmentManager(), fragment, R.id.flContent, "CApptInfoFragment");
            }
            new AppointmentInfoPresenter(rowId, apptCode, serviceName, firstShow, fragment,
                    CompositeDataSource.create(RemoteDataSource.getInstance(getApplicationContext()), LocalDataSource.getInstance(getApplicationContext())),
                    getApplicationContext());
        } catch (Exception e) {
            AppUtil.logEvent(this, "CApptInfoActivity.onCreate(): " + e.getMessage());
        }
    }
}
