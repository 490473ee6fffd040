/*
 * Hosts the data-migration screen. onCreate decides whether to block screenshots, inflates the
 * layout and styles the action bar. It then finds or adds a MigrationFragment in flContent and
 * builds a MigrationPresenterImpl over a composite of the remote and local data sources. The
 * presenter hands itself to the fragment through setPresenter, so the fragment must exist before
 * the presenter is built. The fragment's onResume later calls into that presenter.
 */
package my.com.evlador.qms.qmsapp.views.about.migration;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import my.com.evlador.qms.qmsapp.MainActivity;
import my.com.evlador.qms.qmsapp.R;
import my.com.evlador.qms.qmsapp.datasource.CompositeDataSource;
import my.com.evlador.qms.qmsapp.data.local.sqlcipher.LocalDataSource;
import my.com.evlador.qms.qmsapp.remote.RemoteDataSource;
import my.com.evlador.qms.qmsapp.utils.AppUtil;
import my.com.evlador.qms.qmsapp.utils.FragmentHelper;
import my.com.evlador.qms.qmsapp.utils.FontHelper;

public class CMigrationActivity extends AppCompatActivity {

    /**
     * Puts the shared custom view into the action bar, hides its logo and sets the migration
     * title. Any failure is logged and swallowed, so the screen still opens.
     */
    private void setupActionBar() {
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
            ivLogo.setVisibility(View.GONE);
            tvTitle.setText(getString(R.string.data_migration));
        } catch (Exception ex) {
            AppUtil.logEvent(this, "CMigrationActivity.setActionBar(): " + ex.getMessage());
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow acts exactly like the back key.
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Block screenshots unless a flagged build runs as the primary package
        if (!AppUtil.isPrimaryPackage(this.getApplicationContext()) || !MainActivity.isEnvironmentFlagged && !MainActivity.isEmulatorFlagged) {
            // Because && binds tighter than ||, the flag is added when the app is not the primary
            // package, or when neither flag is set. For example, the primary package with only
            // isEmulatorFlagged true skips it.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.migration_act);

        try {
            setupActionBar();

            // After recreation the fragment manager restores the existing fragment, so a new one
            // is added only on first creation. The presenter is rebuilt either way.
            MigrationFragment fragment = (MigrationFragment)getSupportFragmentManager().findFragmentById(R.id.flContent);
            if (fragment == null) {
                fragment = MigrationFragment.newInstance();
                FragmentHelper.addFragment(getSupportFragmentManager(), fragment, R.id.flContent, "CMigrationFragment");
            }

            CompositeDataSource compositeRepository = CompositeDataSource.create(RemoteDataSource.getInstance(getApplicationContext()),
                    LocalDataSource.getInstance(getApplicationContext()));
            new MigrationPresenterImpl(fragment, compositeRepository, getApplicationContext());
        }
        catch (Exception ex) {
            AppUtil.logEvent(this, "CMigrationActivity.onCreate(): " + ex.getMessage());
        }
    }
}
