/*
 * Displays the app's version name and a button that opens the data migration screen. onCreate sets
 * up the secure flag, action bar, fonts and button listener. The version is read in onResume, so
 * it is filled in each time the screen comes to the foreground.
 */
package my.com.evlador.qms.qmsapp.views;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import my.com.evlador.qms.qmsapp.MainActivity;
import my.com.evlador.qms.qmsapp.R;
import my.com.evlador.qms.qmsapp.model.AppPreferences;
import my.com.evlador.qms.qmsapp.views.about.migration.CMigrationActivity;
import my.com.evlador.qms.qmsapp.utils.AppUtil;
import my.com.evlador.qms.qmsapp.utils.FontHelper;

/**
 * Shows the installed app version and opens data migration. Every menu item returns to the
 * previous screen.
 */
public class CAAboutPage extends AppCompatActivity
{
	/**
	 * Created in onCreate from the application context.
	 */
	private AppPreferences prefs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Mark the window secure unless the primary package runs in a flagged environment or emulator
		if ( ( !AppUtil.isPrimaryPackage(getApplicationContext()) ) || (  ( !MainActivity.isEnvironmentFlagged ) && ( !MainActivity.isEmulatorFlagged )  ) )
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		} 
		// Android requires window features to be requested before setContentView, so this order
		// must be kept.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.about_page);
		
		prefs = new AppPreferences(CAAboutPage.this.getApplicationContext());
		
		if (!AppUtil.isSecondaryPackage(getApplicationContext())) {
			prefs.getSyncId("");
		}
		
	
		FontHelper.setActionBarTitleFont(this, getSupportActionBar(),  getString(R.string.action_about));
		// Root of the inflated content, so the font helper reaches every view under it.
		ViewGroup vg = (ViewGroup)this.findViewById(android.R.id.content);
		FontHelper.applyFontToViews(CAAboutPage.this, vg);
		// getSupportActionBar() can return null, so setDisplayHomeAsUpEnabled(true) is called only when it does not.
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		findViewById(R.id.btnMigration).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CAAboutPage.this, CMigrationActivity.class));
			}
		});
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		onBackPressed();
		// Returning true marks the item as handled after going back.
		return true;
	}


	@SuppressLint("NewApi")
	@Override
	protected void onResume()
	{
		super.onResume();
		String versionName = "";
		try
		{
			// Reads the version name of this app's own package; flag 0 asks for no extra package
			// details.
			versionName = getPackageManager()
					.getPackageInfo(this.getPackageName(), 0).versionName;
			TextView tvVersionName = (TextView) this.findViewById(R.id.tvVersion);
			tvVersionName.setText(versionName);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// When the package cannot be found, the version text is left as the layout defines it
			// and only the stack trace is printed.
			e.printStackTrace();
		}
	}

}
