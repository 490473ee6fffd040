/*
 * Shows the splash screen, makes sure a sync id exists and a push token is stored or requested,
 * and after three seconds opens MainActivity. onCreate handles the setup. onResume discards a
 * stored ticket not issued today and starts a timer thread. The static paused flag and
 * timerGeneration counter, written by the lifecycle callbacks, decide whether that thread may
 * still launch MainActivity when it wakes.
 */
package my.com.evlador.qms.qmsapp.views;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.WindowManager;
import android.widget.TextView;

import app.xml.model.Branch;
import app.xml.model.GcmToken;
import app.xml.model.TicketInfo;
import app.xml.model.XmlHelper;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Vector;

import my.com.evlador.qms.qmsapp.MainActivity;
import my.com.evlador.qms.qmsapp.R;
import my.com.evlador.qms.qmsapp.constants.IntentKeys;
import my.com.evlador.qms.qmsapp.model.AppPreferences;
import my.com.evlador.qms.qmsapp.model.Booking;
import my.com.evlador.qms.qmsapp.services.QMSFcmRegistrationIntentService;
import my.com.evlador.qms.qmsapp.utils.AppUtil;
import my.com.evlador.qms.qmsapp.utils.BranchViewType;

public class CASplashActivity extends AppCompatActivity {

	private static BranchViewType sMode = BranchViewType.BRANCH_GROUP;
	private static Vector<Booking> mBookings = new Vector<Booking>();

	private static Intent mainIntent;
	/**
	 * Set by onPause and onDestroy and cleared by onResume; volatile so the timer thread sees the
	 * latest value.
	 */
	private static volatile boolean paused = false;
	/**
	 * Incremented on each onResume; a timer acts only if the value it captured is still the
	 * current one.
	 */
	private static volatile int timerGeneration = 0;
	private AppPreferences prefs;
	/**
	 * Public static so other code can read the id once onCreate has loaded or created it.
	 */
	public static String syncId = null;
	public static GcmToken tokenHolder = new GcmToken();


	private static Vector<Branch> branchList = new Vector<Branch>();

	/**
	 * 32 random bytes encode to 44 Base64 characters: 11 groups of four, the last padded with one
	 * "=". DEFAULT mode adds a trailing line break, which trim removes.
	 */
	private String generateSyncId() {
		byte[] sequence = new byte[32];
		new SecureRandom().nextBytes(sequence);
		return Base64.encodeToString(sequence, Base64.DEFAULT).trim();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		System.out.println("QMS onCreate");
		super.onCreate(savedInstanceState);
		if (!AppUtil.isPrimaryPackage(getApplicationContext()) || ((!MainActivity.isEnvironmentFlagged) && (!MainActivity.isEmulatorFlagged))) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.splash);
		prefs = new AppPreferences(getApplicationContext());
		TextView tv_app_tittle = (TextView) this.findViewById(R.id.editText1);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// getBoolean returns false when the key is missing, so the flag is stored only when
			// the extra is true.
			Boolean stop = extras.getBoolean(IntentKeys.notificationStoppedKey);
			if (stop != null) {
				if (stop) {
					prefs.setFlag(stop);
				}
			}
		}
		if (AppUtil.isSecondaryPackage(this)) {
			tv_app_tittle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf"));
		} else {
			tv_app_tittle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"));
		}
		if (AppUtil.isGmsAvailable(this)) {
			Intent serviceIntent = new Intent(this, QMSFcmRegistrationIntentService.class);
			try {
				startService(serviceIntent);
			} catch (Exception e) {
			}
		}
		// A missing id, read as the NoSyncId default, is replaced by a new random one and saved,
		// so later launches reuse it.
		syncId = prefs.getSyncId("NoSyncId");
		String gcmToken = prefs.getGcmToken("NoToken");
		String branchListXML = prefs.getBranchListXml("NoBranch");

		if (syncId == null || syncId.equalsIgnoreCase("NoSyncId")) {
			syncId = generateSyncId();
			prefs.setSyncId(syncId);
		}

		// Without a stored token another registration request is started; with one, the token is
		// placed in the static holder.
		if ((gcmToken == null) || (gcmToken.equalsIgnoreCase("NoToken")) || (gcmToken.equalsIgnoreCase(""))) {
			System.out.println("QMSFcmRegistrationIntentService");

			if (AppUtil.isGmsAvailable(this)) {
				Intent serviceIntent = new Intent(this, QMSFcmRegistrationIntentService.class);
				try {
					startService(serviceIntent);
				} catch (Exception e) {
				}
			}
		} else {
			System.out.println("gcmToken : <redacted>");
			tokenHolder.setTokenData(gcmToken);
		}
	}

	@Override
	protected void onDestroy() {
		paused = true;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		paused = true;
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("QMS onResume");
		String temp = prefs.getTicketXml("NoTicket");
		System.out.println("temp : " + temp);
		mainIntent = new Intent(this, MainActivity.class);
		// Only a value that starts like TicketInfo XML is parsed. The NoTicket default or any
		// other text skips the check and stays stored.
		if (temp != null && temp.startsWith("<TicketInfo>")) {
			final TicketInfo ticketInfo = new TicketInfo(XmlHelper.parseElement(temp));
			if (ticketInfo.getIssuedTime() != null) {
				// Year, month and day are compared separately, so a ticket issued at 23:59 is
				// cleared just after midnight, while one from earlier the same day is kept.
				Calendar currCal = Calendar.getInstance();
				System.out.println("YEAR : " + currCal.get(Calendar.YEAR) + " | " + ticketInfo.getIssuedTime().get(Calendar.YEAR));
				System.out.println("MONTH : " + currCal.get(Calendar.MONTH) + " | " + ticketInfo.getIssuedTime().get(Calendar.MONTH));
				System.out.println("DATE : " + currCal.get(Calendar.DATE) + " | " + ticketInfo.getIssuedTime().get(Calendar.DATE));
				// Drop a stored ticket that was not issued today
				if ( ( currCal.get(Calendar.YEAR) != ticketInfo.getIssuedTime().get(Calendar.YEAR) ) || ( currCal.get(Calendar.MONTH) != ticketInfo.getIssuedTime().get(Calendar.MONTH) ) || ( currCal.get(Calendar.DATE) != ticketInfo.getIssuedTime().get(Calendar.DATE) ) ){
					prefs.setTicketXml(null);
				}
			}
			else{
				// A ticket without an issue time cannot be dated, so it is cleared as well.
				prefs.setTicketXml(null);
			}

		} else {
			System.out.println("CASplashActivity start CASelectBranch");
		}

		mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Reset here because onPause set it when the activity was last left.
		paused = false;
		// For example, resume (generation 1), pause, then resume (generation 2) within three
		// seconds: the first thread wakes, sees 1 is not 2 and does nothing, and only the second
		// thread opens MainActivity.
		final int generation = ++timerGeneration;

		Thread timerThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// If interrupted, the thread goes straight on to the checks below.
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (!paused && generation == timerGeneration) {

					startActivity(mainIntent);
					// Finishing the splash keeps it out of the back stack behind MainActivity.
					finish();
				}
			}
		});
		timerThread.start();
	}
}
