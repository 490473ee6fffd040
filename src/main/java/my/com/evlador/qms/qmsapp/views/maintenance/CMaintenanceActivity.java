/*
 * Hosts the maintenance notice screen. onCreate reads a message, a start time and an end time from
 * the launching intent, places a MaintenanceFragment in flContent and binds it to a
 * MaintenancePresenterImpl that holds the three strings. The fragment keeps the only reference to
 * the presenter, which pushes the strings into the fragment's text views when it resumes.
 */
package my.com.evlador.qms.qmsapp.views.maintenance;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import my.com.evlador.qms.qmsapp.MainActivity;
import my.com.evlador.qms.qmsapp.R;
import my.com.evlador.qms.qmsapp.utils.AppUtil;
import my.com.evlador.qms.qmsapp.utils.FragmentHelper;

public class CMaintenanceActivity extends AppCompatActivity {

    @Override
    public boolean onSupportNavigateUp() {
        // Navigate back
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE is skipped only when the app runs as the primary package and at least one of
        // the two MainActivity flags is set; every other combination gets it.
        if (!(AppUtil.isPrimaryPackage(getApplicationContext()) && (MainActivity.isEnvironmentFlagged || MainActivity.isEmulatorFlagged))) {
        // Prevent screen recording and screenshot
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.maintenance_act);

        try {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            // Each value stays an empty string when its extra is absent, so the fragment shows
            // blank text for a missing extra.
            String message = "";
            String startTime = "";
            String endTime = "";
            if (getIntent().hasExtra("EXTRA_MNT_MESSAGE"))
                message = getIntent().getStringExtra("EXTRA_MNT_MESSAGE");
            if (getIntent().hasExtra("EXTRA_MNT_STARTTIME"))
                startTime = getIntent().getStringExtra("EXTRA_MNT_STARTTIME");
            if (getIntent().hasExtra("EXTRA_MNT_ENDTIME"))
                endTime = getIntent().getStringExtra("EXTRA_MNT_ENDTIME");

            // After a configuration change the fragment manager has already restored the fragment
            // into flContent, so reusing it avoids adding a second copy; the presenter is still
            // rebuilt each time.
            MaintenanceFragment fragment = (MaintenanceFragment) getSupportFragmentManager().findFragmentById(R.id.flContent);
            if(fragment == null) {
                fragment = MaintenanceFragment.newInstance();
                FragmentHelper.addFragment(getSupportFragmentManager(), fragment,
                        R.id.flContent, "CMaintenanceFragment");
            }

            // Create the presenter
            new MaintenancePresenterImpl(fragment, message, startTime, endTime);
        } catch (Exception e) {
            AppUtil.logEvent(this, "CMaintenanceActivity.onCreate(): " + e.getMessage());
        }
    }

}
