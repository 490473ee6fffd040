/*
 * Hosts the app's main screen. It has a navigation drawer whose items swap fragments in the
 * content frame or open other screens, and a drawer list of today's tickets and appointments
 * gathered from the data source. On each start it checks for app updates through Play Core or the
 * HMS update client. For non-secondary packages it also runs a device integrity chain: a server
 * check with no token, then a Play Integrity or HMS SysIntegrity token sent back to the server,
 * with a stored last-pass timestamp giving a seven-day grace period when checks fail. A scanned QR
 * string is resolved first to an organisation, then to a branch and a ticket or service status,
 * which are saved as XML in AppPreferences before a ticket is requested and the service screen
 * opened. dataManager is created in attachMainPresenter from onCreate, and the integrity, QR and
 * drawer-list flows depend on it, so that call must come first.
 */
package my.com.evlador.qms.qmsapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.xml.model.Branch;
import app.xml.model.BranchList;
import app.xml.model.IndBranch;
import app.xml.model.IndOrganisation;
import app.xml.model.Organisation;
import app.xml.model.ServiceStatusList;
import app.xml.model.TicketInfo;
import app.xml.model.XmlHelper;

import com.dm.zbar.android.scanner.ZBarScannerActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.integrity.IntegrityManager;
import com.google.android.play.core.integrity.IntegrityManagerFactory;
import com.google.android.play.core.integrity.IntegrityTokenRequest;
import com.google.android.play.core.integrity.IntegrityTokenResponse;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.support.api.entity.safetydetect.SysIntegrityResp;
import com.huawei.hms.support.api.safetydetect.SafetyDetect;
import com.huawei.hms.support.api.safetydetect.SafetyDetectStatusCodes;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

import my.com.evlador.qms.qmsapp.model.AppPreferences;
import my.com.evlador.qms.qmsapp.model.Booking;
import my.com.evlador.qms.qmsapp.model.Ticket;
import my.com.evlador.qms.qmsapp.datasource.CompositeDataSource;
import my.com.evlador.qms.qmsapp.datasource.DataSource;
import my.com.evlador.qms.qmsapp.data.local.sqlcipher.LocalDataSource;
import my.com.evlador.qms.qmsapp.data.local.sqlcipher.QmsDatabase;
import my.com.evlador.qms.qmsapp.remote.RemoteDataSource;
import my.com.evlador.qms.qmsapp.receivers.ResetReceiver;
import my.com.evlador.qms.qmsapp.utils.AppUtil;
import my.com.evlador.qms.qmsapp.utils.BranchViewType;
import my.com.evlador.qms.qmsapp.utils.DateUtil;
import my.com.evlador.qms.qmsapp.utils.DisplayUtils;
import my.com.evlador.qms.qmsapp.utils.EmulatorChecker;
import my.com.evlador.qms.qmsapp.utils.FontHelper;
import my.com.evlador.qms.qmsapp.utils.FragmentHelper;
import my.com.evlador.qms.qmsapp.utils.NetworkUtil;
import my.com.evlador.qms.qmsapp.utils.QueueItem;
import my.com.evlador.qms.qmsapp.utils.RootChecker;
import my.com.evlador.qms.qmsapp.utils.SignatureChecker;
import my.com.evlador.qms.qmsapp.utils.TicketMapper;
import my.com.evlador.qms.qmsapp.views.CAAboutPage;
import my.com.evlador.qms.qmsapp.views.CASelectService;
import my.com.evlador.qms.qmsapp.views.ProgressTask;
import my.com.evlador.qms.qmsapp.views.appointment.info.CApptInfoActivity;
import my.com.evlador.qms.qmsapp.views.config.ConfigPresenter;
import my.com.evlador.qms.qmsapp.views.config.ServiceProviderFragment;
import my.com.evlador.qms.qmsapp.views.favourite.FavouriteFragment;
import my.com.evlador.qms.qmsapp.views.favourite.FavouritePresenterImpl;
import my.com.evlador.qms.qmsapp.views.history.HistoryFragment;
import my.com.evlador.qms.qmsapp.views.history.HistoryPresenterImpl;
import my.com.evlador.qms.qmsapp.views.home.MainFragment;
import my.com.evlador.qms.qmsapp.views.home.MainPresenter;
import my.com.evlador.qms.qmsapp.views.nfc.CNfcActivity;
import my.com.evlador.qms.qmsapp.views.recentvisit.RecentVisitFragment;
import my.com.evlador.qms.qmsapp.views.recentvisit.RecentVisitPresenterImpl;
import my.com.evlador.qms.qmsapp.views.upcoming.UpcomingFragment;
import my.com.evlador.qms.qmsapp.views.upcoming.UpcomingPresenterImpl;

import net.sourceforge.zbar.Symbol;

public class MainActivity extends android.support.v7.app.AppCompatActivity {

  /**
   * Set to the running instance in onCreate and handed to each drawer ProgressTask; onDestroy
   * clears it only when it still points at the instance being destroyed, so a newer instance keeps
   * its reference.
   */
  private static Activity currentActivity;
  /**
   * Starts as the activity itself in onCreate, is switched to the application context by each
   * ProgressTask constructor and by onDestroy, and serves as the context for logging, notices,
   * network checks and some intents.
   */
  private static Context appContext;
  /**
   * Logo, toolbar and toggle are static so the static setHomeActionBar, setDefaultActionBar and
   * setActionBarHeight can reach them without an instance; those helpers null-check them because
   * onDestroy sets them to null.
   */
  private static ImageView logoImage;
  private static Toolbar toolbar;
  private static ActionBarDrawerToggle toggle;

  /**
   * Static so the static UpdateCallback can show the HMS update dialog; it is assigned only when
   * Google services are not available.
   */
  @SuppressLint("StaticFieldLeak")
  private static AppUpdateClient client;

  /**
   * With the primary package, onCreate adds FLAG_SECURE only while both of these flags are false;
   * any other package gets FLAG_SECURE regardless of them.
   */
  public static boolean isEnvironmentFlagged = false;

  public static boolean isEmulatorFlagged = false;

  public static BranchViewType userMode = BranchViewType.BRANCH_GROUP;

  /**
   * Today's items for the drawer list. loadTodaysUpcoming clears it and adds same-day tickets,
   * getTodaysUpcomingAppt appends same-day appointments, and the adapter is then handed this same
   * Vector.
   */
  private Vector<Booking> todaysUpcoming = new Vector<>();

  /**
   * Created in attachMainPresenter. decryptCorpServerInfo counts today's tickets in it and
   * startTicketFromBranch writes new tickets to it, so both need that call to have run.
   */
  public static QmsDatabase appointmentStore = null;

  /**
   * Recently used branches. It is reloaded from the saved recent branch XML on each branch lookup
   * and written back after the current branch is moved or appended to the end.
   */
  static Vector<Branch> branchHistory = new Vector<>();

  /**
   * Maps a branch code to QueueItem text. It is loaded lazily from preferences on the first
   * service status result and saved back in its toString form.
   */
  private static HashMap<String, String> serviceStatusMap = null;

  /**
   * Set once the signature, emulator or root checks in onResume fail; integrity callbacks read it
   * so they do not add their own dialogs on top of the exit path.
   */
  private static boolean exitRequested = false;

  private AppPreferences preferences;

  private DrawerLayout drawerLayout;

  private LinearLayout scanQrLayout;

  private LinearLayout scanNfcLayout;

  private LinearLayout serviceProviderLayout;

  private LinearLayout recentVisitLayout;

  private LinearLayout favouriteLayout;

  private LinearLayout upcomingLayout;

  private LinearLayout historyLayout;

  private LinearLayout aboutLayout;

  /**
   * Assigned only in attachMainPresenter. The drawer list, integrity checks, QR lookups and ticket
   * requests all go through it, while the drawer tasks build their own instances.
   */
  private CompositeDataSource dataManager;

  private RelativeLayout todaysUpcomingLayout;

  private ProgressBar loadingBar;

  private ListView todaysUpcomingList;

  private TodaysUpcomingAdapter todaysUpcomingAdapter;

  private LinearLayout menuIconLayout;

  /**
   * A single dialog built in onCreate from the progress layout and reused by showProgress for
   * every network call.
   */
  private Dialog progressDialog;

  /**
   * Registered for connectivity and Wi-Fi state changes in onCreate and unregistered in onDestroy.
   */
  private ResetReceiver connectivityReceiver;

  /**
   * Created only when Google services are available. onResume and checkInAppUpdate use it, and the
   * update flows it starts report back with request code 2000.
   */
  private AppUpdateManager appUpdateManager;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Trace: a non-primary package always gets FLAG_SECURE; the primary package gets it unless
    // isEnvironmentFlagged or isEmulatorFlagged is already true.
    if (!AppUtil.isPrimaryPackage(getApplicationContext())) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    } else {
      if (!isEnvironmentFlagged && !isEmulatorFlagged) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
      }
    }
    // The layout must be set before any of the findViewById calls below.
    setContentView(R.layout.activity_main);
    try {
      // appContext and currentActivity point at this instance until onDestroy, or until a drawer
      // task replaces appContext.
      appContext = MainActivity.this;
      Handler handler = new Handler();
      currentActivity = this;

      try {
        // Asks Play services to update the platform security provider, then builds a TLSv1.2
        // context. Any of the four listed failures is only printed, and startup carries on.
        ProviderInstaller.installIfNeeded(getApplicationContext());
        SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
        sslContext.init(null, null, null);
        SSLEngine sslEngine = sslContext.createSSLEngine();
      } catch (GooglePlayServicesRepairableException
          | GooglePlayServicesNotAvailableException
          | NoSuchAlgorithmException
          | KeyManagementException e) {
        e.printStackTrace();
      }

      // With Google services the Play Core update info is checked: availability value 2 with
      // update type 1 allowed starts the update flow under request code 2000, which
      // onActivityResult watches, and any exception from starting it is ignored. Otherwise the HMS
      // update client is asked and answers through UpdateCallback.
      if (AppUtil.isGmsAvailable(MainActivity.this)) {
        this.appUpdateManager = AppUpdateManagerFactory.create(MainActivity.this);
        this.appUpdateManager
            .getAppUpdateInfo()
            .addOnSuccessListener(
                new OnSuccessListener<AppUpdateInfo>() {
                  @Override
                  public void onSuccess(AppUpdateInfo appUpdateInfo) {
                    if (appUpdateInfo.updateAvailability() == 2) {
                      if (appUpdateInfo.isUpdateTypeAllowed(1)) {
                        try {
                          appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 1, MainActivity.this, 2000);
                        } catch (Exception ex) {
                        }
                      }
                    }
                  }
                });
      } else {
        client = JosApps.getAppUpdateClient(MainActivity.this);
        client.checkAppUpdate(MainActivity.this, new UpdateCallback(MainActivity.this));
      }

      preferences = new AppPreferences(getApplicationContext());

      // A device key is created only when none is stored. 32 random bytes Base64-encode to 44
      // characters, and trim removes the line break that the DEFAULT flag appends.
      if (preferences.getDeviceKey("").length() == 0) {
        SecureRandom random = new SecureRandom();
        byte[] userInput = new byte[32];
        random.nextBytes(userInput);

        String secureRandomString = Base64.encodeToString(userInput, Base64.DEFAULT);
        String timeRelatedToken = secureRandomString.trim();
        preferences.setDeviceKey(timeRelatedToken);
      }

      // The progress dialog and all views are looked up once here; the drawer menu items live in
      // the first header view of the NavigationView.
      AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
      builder.setView(R.layout.progress);
      progressDialog = builder.create();
      toolbar = findViewById(R.id.toolbar);
      drawerLayout = findViewById(R.id.drawer_layout);
      NavigationView navView = findViewById(R.id.nav_view);
      logoImage = findViewById(R.id.ivLogo);
      menuIconLayout = navView.getHeaderView(0).findViewById(R.id.llMenuIcon);
      scanQrLayout = navView.getHeaderView(0).findViewById(R.id.llScanQr);
      scanNfcLayout = navView.getHeaderView(0).findViewById(R.id.llScanNfc);
      serviceProviderLayout = navView.getHeaderView(0).findViewById(R.id.llServiceProvider);
      recentVisitLayout = navView.getHeaderView(0).findViewById(R.id.llRecentVisit);
      favouriteLayout = navView.getHeaderView(0).findViewById(R.id.llMyFavourite);
      upcomingLayout = navView.getHeaderView(0).findViewById(R.id.llUpcoming);
      historyLayout = navView.getHeaderView(0).findViewById(R.id.llHistory);
      aboutLayout = navView.getHeaderView(0).findViewById(R.id.llAbout);
      todaysUpcomingLayout = findViewById(R.id.rlTodaysUpcoming);
      loadingBar = findViewById(R.id.pbLoading);
      todaysUpcomingList = findViewById(R.id.lvTodaysUpcoming);

      // main menu font
      FontHelper.applyFontToViews(appContext, menuIconLayout);
      setSupportActionBar(toolbar);
      // The toggle reloads today's upcoming list every time the drawer finishes opening, so the
      // list reflects tickets taken since the last open.
      toggle =
          new ActionBarDrawerToggle(
              this,
              drawerLayout,
              toolbar,
              R.string.navigation_drawer_open,
              R.string.navigation_drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
              super.onDrawerOpened(drawerView);
              loadTodaysUpcoming();
            }
          };
      // syncState aligns the drawer icon with the drawer's current open or closed state.
      drawerLayout.setDrawerListener(toggle);
      toggle.syncState();

      // Any ticket XML left in preferences is cleared at start, so later screens do not see a
      // stale ticket until one is chosen or requested here.
      preferences.setTicketXml(null);

      // After recreation the frame may already hold the home fragment; then only a presenter and
      // data sources are attached, and otherwise a new fragment is added. Both paths create
      // dataManager, which verifyDeviceIntegrity below needs.
      MainFragment mainFragment =
          (MainFragment) getSupportFragmentManager().findFragmentById(R.id.flContent);
      if (mainFragment == null) {
        startMainFragment(true);
      } else {
        attachMainPresenter(mainFragment);
      }

      // The drawer list fills the screen below the header and status bar. Example: a 400 px
      // header, a 60 px status bar and a 1920 px screen give a top margin of 460 and a height of
      // 1460. On API 16 and below the status bar height is also subtracted as the navigation bar,
      // giving 1400.
      menuIconLayout.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      int menuIconLayoutHeight = menuIconLayout.getMeasuredHeight();
      int statusBarHeight = DisplayUtils.getStatusBarHeight();
      int topLayoutHeight = menuIconLayoutHeight + statusBarHeight;
      int navBarHeight = 0;
      if (Build.VERSION.SDK_INT <= 16) {
        navBarHeight = statusBarHeight;
      }
      int screenHeight = DisplayUtils.getScreenHeight();
      int todaysUpHeight = screenHeight - topLayoutHeight - navBarHeight;
      ViewGroup.MarginLayoutParams rlTodaysUpcomingClp =
          (ViewGroup.MarginLayoutParams) todaysUpcomingLayout.getLayoutParams();
      rlTodaysUpcomingClp.setMargins(0, topLayoutHeight, 0, 0);
      rlTodaysUpcomingClp.height = todaysUpHeight;

      // The adapter starts empty and is filled by showTodaysUpcoming after the drawer opens and
      // the list is reloaded.
      todaysUpcomingAdapter = new TodaysUpcomingAdapter(this, new Vector<Booking>(0), itemSelectListener);
      todaysUpcomingList.setAdapter(todaysUpcomingAdapter);

      // Each drawer item starts its action and then closes the drawer. The five data screens go
      // through ProgressTask subclasses that swap the content fragment.
      scanQrLayout.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              startScanQrFragment();
              drawerLayout.closeDrawer(GravityCompat.START);
            }
          });
      scanNfcLayout.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              openNfcActivity();
              drawerLayout.closeDrawer(GravityCompat.START);
            }
          });
      serviceProviderLayout.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              new ServiceProviderTask(currentActivity).execute();
              drawerLayout.closeDrawer(GravityCompat.START);
            }
          });

      recentVisitLayout.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              new RecentVisitTask(currentActivity).execute();
              drawerLayout.closeDrawer(GravityCompat.START);
            }
          });
      favouriteLayout.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              new FavouriteTask(currentActivity).execute();
              drawerLayout.closeDrawer(GravityCompat.START);
            }
          });
      upcomingLayout.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              new UpcomingTask(currentActivity).execute();
              drawerLayout.closeDrawer(GravityCompat.START);
            }
          });
      historyLayout.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              new HistoryTask(currentActivity).execute();
              drawerLayout.closeDrawer(GravityCompat.START);
            }
          });
      aboutLayout.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              drawerLayout.closeDrawer(GravityCompat.START);
              // About opens as a separate activity with NEW_TASK and CLEAR_TOP, so activities
              // above an existing About screen in its task are cleared.
              Intent i = new Intent(getApplicationContext(), CAAboutPage.class);
              i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
              startActivity(i);
            }
          });

      // define intent filter
      connectivityReceiver = new ResetReceiver();
      IntentFilter filters = new IntentFilter();
      filters.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
      filters.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
      registerReceiver(connectivityReceiver, filters);

      // The config time is written only on first run or when the stored value is empty, as the
      // current epoch milliseconds in string form.
      String lastConfigTime = preferences.getConfigTime("");

      if (lastConfigTime == null || (lastConfigTime != null && lastConfigTime.length() == 0)) {
        long today = System.currentTimeMillis();
        preferences.setConfigTime(String.valueOf(today));
      }

      // The server host is reset to the AppUtil default on every start; a scanned QR later
      // overwrites it with the organisation's IP.
      preferences.setServerIp(AppUtil.getServerHost());

      // Non-secondary packages start the integrity chain with a null pin token, which
      // verifyDeviceIntegrity treats as its first, server-only stage; secondary packages skip it
      // here.
      boolean isSecondaryPackage = AppUtil.isSecondaryPackage(MainActivity.this);
      if (!isSecondaryPackage) {
        String token =
            Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String secret = null;
        verifyDeviceIntegrity(token, secret);
      }

    } catch (Exception ex) {
      // Any failure above is logged and onCreate returns, so views or listeners after the failing
      // step may stay unset.
      AppUtil.logEvent(MainActivity.appContext, "MainActivity.onCreate(): " + ex.getMessage());
    }
  }

  /**
   * Runs the HMS SysIntegrity check with a 24-byte random nonce and the app gallery id. On success
   * the basicIntegrity flag from the JWS payload goes to handleRootCheck, and the whole JWS is
   * sent to verifyDeviceIntegrity as the pin token for the server stage. On failure the method
   * falls back to the seven-day grace check.
   */
  private void checkDeviceIntegrityHms() {
    SecureRandom secureRandom = null;
    byte[] userInput = new byte[24];
    try {
      // API 26 and above use the platform's strong SecureRandom, and older versions use SHA1PRNG;
      // a missing algorithm is only logged.
      if (Build.VERSION.SDK_INT >= 26) {
        secureRandom = SecureRandom.getInstanceStrong();
      } else {
        secureRandom = SecureRandom.getInstance("SHA1PRNG");
      }

      secureRandom.nextBytes(userInput);
    } catch (NoSuchAlgorithmException e) {
      Log.e("MainActivity", e.getMessage());
    }

    AppUtil.notifyUser(
        MainActivity.appContext, "Start checking device integrity with HMS SysIntegrity API");
    try {
      com.huawei.hmf.tasks.Task<SysIntegrityResp> task =
          SafetyDetect.getClient(MainActivity.this)
              .sysIntegrity(userInput, getString(R.string.app_gallery_id));
      task.addOnSuccessListener(
          new com.huawei.hmf.tasks.OnSuccessListener<SysIntegrityResp>() {
            @Override
            public void onSuccess(SysIntegrityResp sysIntegrityResp) {
              // A JWS has three dot-separated parts, header.payload.signature, so index 1 is the
              // payload; it is Base64-decoded with flags 8 and parsed as JSON.
              String jwsStr = sysIntegrityResp.getResult();
              String[] jwsSplit = jwsStr.split("\\.");
              String jwsPayloadStr = jwsSplit[1];
              byte[] jwsPayloadBytes = jwsPayloadStr.getBytes();
              String payloadDetail = new String(Base64.decode(jwsPayloadBytes, 8));

              try {
                org.json.JSONObject jsonObject = new org.json.JSONObject(payloadDetail);
                // getBoolean throws JSONException when basicIntegrity is missing. That exception
                // is only logged, so neither handleRootCheck nor the server stage runs in that
                // case.
                boolean basicIntegrity = jsonObject.getBoolean("basicIntegrity");

                handleRootCheck(basicIntegrity);

                String token =
                    Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

                verifyDeviceIntegrity(token, jwsStr);
              } catch (org.json.JSONException e) {
                String errString = e.getMessage();
                if (errString == null) {
                  errString = "unknown error";
                }
                Log.e("MainActivity", errString);
              }
            }
          });

      task.addOnFailureListener(
          new com.huawei.hmf.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
              // ApiException errors are logged with their SafetyDetect status code text and
              // message; other exceptions are logged with their message alone.
              if (e instanceof ApiException) {
                ApiException apiException = (ApiException) e;
                String errorMsg =
                    SafetyDetectStatusCodes.getStatusCodeString(apiException.getStatusCode()) +
                        ": " +
                        apiException.getMessage();
                Log.e("MainActivity", errorMsg);

              } else {
                String errorMsg = String.valueOf(e.getMessage());

                Log.e("MainActivity", errorMsg);
              }

              // Unless an exit is already under way, a failed check is forgiven when the last
              // recorded pass is under seven days old. Otherwise a retry dialog restarts the chain
              // from the server stage.
              if (!exitRequested) {
                if (!isSafetyNetCheckValid()) {
                  String errorStr = getString(R.string.err_no_network_connection);
                  showErrorDialog(errorStr);
                }
              }
            }
          });
    } catch (Exception e) {
      Log.e("MainActivity", e.getMessage());
    }
  }

  /**
   * Reads the last-pass timestamp in yyyy-MM-dd HH:mm:ss form, adds seven days, and passes when
   * now is still before that. Example: a pass recorded three days ago expires four days from now,
   * giving true; one recorded eight days ago expired a day ago, giving false. An empty value or a
   * parse error also gives false.
   */
  private boolean isSafetyNetCheckValid() {
    boolean passed = false;
    try {
      AppUtil.notifyUser(MainActivity.appContext, "Start checking if SafetyNetLastCheckTimestamp is within 7 days");

      String keyValue = preferences.getSafetyNetLastCheckTimestamp("");
      if (keyValue != null && keyValue.length() > 0) {
        Calendar calNow = Calendar.getInstance();
        Calendar calSafetyNetLastCheckExpiryTimestamp = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        calSafetyNetLastCheckExpiryTimestamp.setTime(dateFormat.parse(keyValue));
        calSafetyNetLastCheckExpiryTimestamp.add(Calendar.DATE, 7);

        String strCalNow = dateFormat.format(calNow.getTime());
        String strCalSafetyNetLastCheckExpiryTimestamp =
            dateFormat.format(calSafetyNetLastCheckExpiryTimestamp.getTime());
        AppUtil.notifyUser(MainActivity.appContext, "strCalNow: " + strCalNow);
        AppUtil.notifyUser(MainActivity.appContext, "strCalSafetyNetLastCheckExpiryTimestamp: " + strCalSafetyNetLastCheckExpiryTimestamp);

        if (calNow.before(calSafetyNetLastCheckExpiryTimestamp)) {
          passed = true;
          AppUtil.notifyUser(MainActivity.appContext, "SafetyNetLastCheckTimestamp is still within 7 days");
        } else {
          AppUtil.notifyUser(MainActivity.appContext, "SafetyNetLastCheckTimestamp is NOT within 7 days");
        }
      }
    } catch (Exception e) {

    }
    return passed;
  }

  /**
   * Receives HMS update results. It holds the activity weakly so a pending check does not keep a
   * destroyed activity alive, and only onUpdateInfo acts.
   */
  private static class UpdateCallback implements CheckUpdateCallBack {

    private WeakReference<MainActivity> activityRef;

    @Override
    public void onMarketInstallInfo(Intent intent) {}

    @Override
    public void onMarketStoreError(int i) {}

    @Override
    public void onUpdateStoreError(int i) {}

    @Override
    public void onUpdateInfo(Intent intent) {
      if (intent != null) {
        MainActivity activity = null;
        if (activityRef != null) {
          if (activityRef.get() != null) {
            activity = activityRef.get();
          }
        }

        // Missing extras default to 2001 for the integer values and to false for the cancel flag.
        int status = intent.getIntExtra("status", 2001);
        int rtnCode = intent.getIntExtra("failcause", 2001);
        String rtnMessage = intent.getStringExtra("failreason");
        boolean compulsoryUpdateCanceled =
            intent.getBooleanExtra("compulsoryUpdateCancel", false);
        Serializable info = intent.getSerializableExtra("updatesdk_update_info");
        // The update dialog is shown only while the activity is still reachable and the extra
        // holds ApkUpgradeInfo; it uses the static client and appContext.
        if (info instanceof ApkUpgradeInfo && activity != null) {
          client.showUpdateDialog(appContext, (ApkUpgradeInfo) info, false);
        }

        // Cancelling a compulsory update ends the whole process through System.exit(0).
        if (compulsoryUpdateCanceled) {
          System.exit(0);
        }
      }
    }

    private UpdateCallback(MainActivity activity) {
      activityRef = new WeakReference<>(activity);
    }
  }

  /**
   * Shown when the Play update flow returns without RESULT_OK. The dialog cannot be cancelled, and
   * its button runs checkInAppUpdate, so backing out of the flow again brings this dialog back
   * through onActivityResult.
   */
  private void showForceUpdateDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
    builder.setTitle("");
    builder.setCancelable(false);
    builder.setMessage(getString(R.string.err_force_update));
    String labelExit = getString(R.string.ok);
    builder.setPositiveButton(
        labelExit,
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialogInterface, int i) {
            checkInAppUpdate();
          }
        });
    AlertDialog alert = builder.show();
    // Message and title are centred. The title view is found by its framework id name at runtime
    // and may be absent, hence the null check.
    TextView messageText = (TextView) alert.findViewById(android.R.id.message);
    messageText.setGravity(Gravity.CENTER);

    FontHelper.applyFontToDialogButtons(this, alert);
    TextView alertDialogTitle =
        (TextView) alert.findViewById(
            getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
    if (alertDialogTitle != null) {
      alertDialogTitle.setGravity(Gravity.CENTER);
    }
  }

  /**
   * Rebuilds today's list in two steps: tickets first, then getTodaysUpcomingAppt appends
   * appointments and shows the result. Both ticket callbacks continue to the appointment step, so
   * an empty ticket store still shows appointments.
   */
  private void loadTodaysUpcoming() {
    try {
      todaysUpcoming.clear();
      dataManager.fetchTickets(
          new DataSource.TicketsCallback() {
            @Override
            public void onLoaded(Vector<Booking> result) {
              for (Booking booking : result) {
                // Only tickets with status 2 whose issued time falls today are listed. This
                // matches the value startTicketFromBranch stores.
                if (booking.getStatus() == 2) {
                  if (DateUtil.isSameDay(booking.getIssuedTime())) {
                    todaysUpcoming.add(booking);
                  }
                }
              }
              getTodaysUpcomingAppt();
            }

            @Override
            public void onDataNotAvailable() {
              getTodaysUpcomingAppt();
            }
          });
    } catch (Exception ex) {
      AppUtil.logEvent(
          MainActivity.appContext, "MainActivity.loadTodaysUpcoming(): " + ex.getMessage());
    }
  }

  /**
   * Back first closes an open drawer. Otherwise, if no fragment tagged CMainFragment exists, the
   * home fragment replaces the current one without a back stack entry; normal back handling runs
   * only when home is present.
   */
  @Override
  public void onBackPressed() {
    DrawerLayout drawer = findViewById(R.id.drawer_layout);
    if (drawer.isDrawerOpen(GravityCompat.START)) {
      drawer.closeDrawer(GravityCompat.START);
    } else {
      MainFragment mainFragment =
          (MainFragment) getSupportFragmentManager().findFragmentByTag("CMainFragment");
      if (mainFragment == null) {
        startMainFragment(false);
      } else {
        super.onBackPressed();
      }
    }
  }

  /**
   * Builds a 50-character nonce for Play Integrity. Each character is picked by
   * SecureRandom.nextInt(62) from the 62-character alphabet, so index 0 gives 'A' and index 61
   * gives '9'.
   */
  private String generateNonce() {
    String nonce = "";
    String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    int length = 50;
    SecureRandom secureRandom = new SecureRandom();
    for (int i = 0; i < length; i++) {
      int number = secureRandom.nextInt(alphabet.length());
      nonce += alphabet.charAt(number);
    }
    return nonce;
  }

  /**
   * Clears the toolbar title and shows the home fragment under the tag CMainFragment, which
   * onBackPressed searches for. true adds it, as onCreate needs; false replaces the current
   * fragment, as onBackPressed needs.
   */
  private void startMainFragment(boolean addToBackStack) {
    try {
      getSupportActionBar().setTitle(null);
      MainFragment fragment = MainFragment.newInstance();
      if (addToBackStack) {
        FragmentHelper.addFragment(
            getSupportFragmentManager(), fragment, R.id.flContent, "CMainFragment");
      } else {
        FragmentHelper.replaceFragment(
            getSupportFragmentManager(), fragment, R.id.flContent, false, "CMainFragment");
      }

      attachMainPresenter(fragment);
    } catch (Exception ex) {
      AppUtil.logEvent(MainActivity.appContext, "MainActivity.startMainFragment(): " + ex.getMessage());
    }
  }

  /**
   * Creates dataManager and appointmentStore and gives the home fragment its presenter, for a new
   * fragment and for one restored after recreation alike.
   */
  private void attachMainPresenter(MainFragment fragment) {
    dataManager = CompositeDataSource.create(
        RemoteDataSource.getInstance(getApplicationContext()),
        LocalDataSource.getInstance(getApplicationContext()));

    new MainPresenter(fragment, dataManager, this);
    // A new QmsDatabase is created on every attach and replaces any earlier one in the static
    // field.
    appointmentStore = new QmsDatabase(getApplicationContext());
  }

  @Override
  protected void onDestroy() {
    // Outdated appointments and tickets are pruned on destroy, if the data source was ever
    // created.
    if (dataManager != null) {
      dataManager.deleteOutdatedAppts();
      dataManager.deleteOutdatedTickets();
    }

    //release broadcast receiver
    if (connectivityReceiver != null) {
      unregisterReceiver(connectivityReceiver);
    }

    // Static references are released only by the instance that owns them. appContext drops to the
    // application context so static helpers that log later do not hold the destroyed activity.
    if (currentActivity == this) {
      currentActivity = null;
      appContext = getApplicationContext();
      logoImage = null;
      toolbar = null;
      toggle = null;
    }

    super.onDestroy();
  }

  /**
   * Requests a Play Integrity token with a fresh nonce and sends it to verifyDeviceIntegrity as
   * the pin token for the server stage. The listeners are bound to this activity, so they are
   * dropped when it stops.
   */
  private void checkPlayIntegrity() {
    try {
      String nonce = generateNonce();

      AppUtil.notifyUser(MainActivity.appContext, "Start checking device integrity with Google Play Integrity API");

      IntegrityManager integrityManager = IntegrityManagerFactory.create(getApplicationContext());

      IntegrityTokenRequest.Builder requestBuilder = IntegrityTokenRequest.builder();
      requestBuilder.setNonce(nonce);

      Task<IntegrityTokenResponse> integrityTokenResponse =
          integrityManager.requestIntegrityToken(requestBuilder.build());
      integrityTokenResponse.addOnSuccessListener(
          MainActivity.this,
          new OnSuccessListener<IntegrityTokenResponse>() {
            @Override
            public void onSuccess(IntegrityTokenResponse response) {
              try {
                AppUtil.notifyUser(MainActivity.appContext, "PlayIntegrity.addOnSuccessListener()");

                String integrityToken = response.token();
                String token =
                    Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

                verifyDeviceIntegrity(token, integrityToken);
              } catch (Exception ex) {
                // An exception while reading or sending the token falls back to the grace check,
                // and a stale pass ends in an exit dialog rather than a retry.
                if (!exitRequested) {
                  if (!isSafetyNetCheckValid()) {
                    String errorStr = getString(R.string.err_no_network_connection);
                    showMessageDialog(errorStr, true);
                  }
                }
              }
            }
          });

      integrityTokenResponse.addOnFailureListener(
          MainActivity.this,
          new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
              AppUtil.notifyUser(MainActivity.appContext, "PlayIntegrity.addOnFailureListener()");

              // Exceptions other than ApiException are logged at debug level.
              if (e instanceof ApiException) {
                ApiException apiException = (ApiException) e;
              } else {
                Log.d("MainActivity", "Error: " + e.getMessage());
              }

              // A failed token request uses the grace check and, when the pass is stale, the retry
              // dialog that restarts the server stage.
              if (!exitRequested) {
                if (!isSafetyNetCheckValid()) {
                  String errorStr = getString(R.string.err_no_network_connection);
                  showErrorDialog(errorStr);
                }
              }
            }
          });

    } catch (Exception ex) {
      // Exceptions while setting up the request end like a token failure, but with an exit dialog
      // instead of a retry.
      if (!exitRequested) {
        if (!isSafetyNetCheckValid()) {
          String errorStr = getString(R.string.err_no_network_connection);
          showMessageDialog(errorStr, true);
        }
      }
    }
  }

  /**
   * Checks run on every resume, in this order. A bad signature finishes the activity at once; an
   * emulator or flagged environment, and then a rooted device, each set exitRequested and show an
   * exit dialog. Only a device passing all three gets the loading state, the update resume and the
   * pending-data reset.
   */
  @Override
  protected void onResume() {
    super.onResume();
    try {
      if (!SignatureChecker.isSignatureValid(MainActivity.this)) {
        exitRequested = true;
        finish();
        return;
      }

      if (EmulatorChecker.isEnvironmentFlagged()
          || EmulatorChecker.isEmulator(MainActivity.this)
          || EmulatorChecker.isEmulator()) {

        exitRequested = true;
        showMessageDialog(appContext.getString(R.string.err_emulator_environment), true);
      } else {

        if (RootChecker.isRooted()) {

          exitRequested = true;

          showMessageDialog(getString(R.string.err_rooted_device), true);
        } else {
          // The loading bar replaces the list only while the drawer is closed; the next drawer
          // open reloads the list and hides the bar again.
          if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
            showLoading(true);
          }

          // Availability value 3 resumes an update flow already under way, under the same request
          // code 2000.
          if (AppUtil.isGmsAvailable(MainActivity.this)) {
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                  @Override
                  public void onSuccess(AppUpdateInfo appUpdateInfo) {
                    if (appUpdateInfo.updateAvailability() == 3) {
                      try {
                        appUpdateManager.startUpdateFlowForResult(
                                appUpdateInfo, 1, MainActivity.this, 2000);
                      } catch (Exception e) {
                      }
                    }
                  }
                });
          }

          // Pending data in preferences is cleared on each resume that passes the checks.
          preferences.setPendingData(null);
        }
      }
    } catch (Exception ex) {
      AppUtil.logEvent(MainActivity.appContext, "MainActivity.onResume(): " + ex.getMessage());
    }
  }

  /**
   * Home style: logo visible, drawer arrow coloured by package (accent for the secondary package,
   * black otherwise), and a 100 dp toolbar.
   */
  public static void setHomeActionBar(Context context) {
    try {
      if (logoImage != null) {
        logoImage.setVisibility(View.VISIBLE);
      }
      if (toggle != null) {
        if (AppUtil.isSecondaryPackage(context)) {
          toggle.getDrawerArrowDrawable().setColor(ContextCompat.getColor(context, R.color.colorAccent));
        } else {
          toggle.getDrawerArrowDrawable().setColor(ContextCompat.getColor(context, R.color.colorTextBlack));
        }
      }
      setActionBarHeight(DisplayUtils.dpToPx(100));
    } catch (Exception ex) {
      AppUtil.logEvent(MainActivity.appContext, "MainActivity.setHomeActionBar(): " + ex.getMessage());
    }
  }

  /**
   * Default style: logo hidden, the same arrow colouring, and the toolbar set back to the theme's
   * action bar size.
   */
  public static void setDefaultActionBar(Context context) {
    try {
      if (logoImage != null) {
        logoImage.setVisibility(View.GONE);
      }
      if (toggle != null) {
        if (AppUtil.isSecondaryPackage(context)) {
          toggle.getDrawerArrowDrawable().setColor(ContextCompat.getColor(context, R.color.colorAccent));
        } else {
          toggle.getDrawerArrowDrawable().setColor(ContextCompat.getColor(context, R.color.colorTextBlack));
        }
      }
      setActionBarHeight(getActionBarSize(context));
    } catch (Exception ex) {
      AppUtil.logEvent(MainActivity.appContext, "MainActivity.setDefaultActionBar(): " + ex.getMessage());
    }
  }

  /**
   * Appends appointments to the list built by loadTodaysUpcoming, then shows it. Each kept row
   * becomes a Booking with ticket number 0, which the adapter and itemSelectListener use to tell
   * appointments from tickets.
   */
  private void getTodaysUpcomingAppt() {
    try {
      dataManager.loadAppointments(new DataSource.ApptsCallback() {
            @Override
            public void onLoaded(Vector<Ticket> tickets) {
              for (Ticket row : tickets) {
                // Only rows with status 1 are taken. Rows past the next day are skipped before
                // any conversion.
                if (row.getStatus() == 1) {
                  if (DateUtil.isPastNextDay(row.getAppointmentTime())) {
                    continue;
                  }

                  Booking apptItem = new Booking();
                  apptItem.setBookingId(row.getTicketId());
                  apptItem.setTicketStr(row.getApptCode());
                  apptItem.setTicketNo(0);
                  apptItem.setBranch(row.getBranch());
                  apptItem.setEstimatedCallTime(row.getAppointmentTime());

                  // A row dated tomorrow passes the skip above and is converted, but it is dropped
                  // here; only today's rows are listed.
                  if (DateUtil.isSameDay(row.getAppointmentTime())) {
                    todaysUpcoming.add(apptItem);
                  }
                }
              }

              showTodaysUpcoming();
            }

            @Override
            public void onDataNotAvailable() {
              showTodaysUpcoming();
            }
          });
    } catch (Exception ex) {
      AppUtil.logEvent(
          MainActivity.appContext, "MainActivity.getTodaysUpcomingAppt(): " + ex.getMessage());
    }
  }

  /**
   * Hands the shared Vector to the adapter, which refreshes the list, and hides the loading bar.
   * Nothing happens before the adapter exists.
   */
  private void showTodaysUpcoming() {
    try {
      if (todaysUpcomingAdapter != null) {
        todaysUpcomingAdapter.setItems(MainActivity.this.todaysUpcoming);
        showLoading(false);
      }
    } catch (Exception ex) {
      AppUtil.logEvent(
          MainActivity.appContext, "MainActivity.showTodaysUpcoming(): " + ex.getMessage());
    }
  }

  /**
   * Overridden so the toolbar's navigation icon opens the drawer; drawerLayout must already be
   * assigned when onCreate calls this.
   */
  @Override
  public void setSupportActionBar(Toolbar myToolbar) {
    super.setSupportActionBar(myToolbar);
    myToolbar.setNavigationOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            drawerLayout.openDrawer(GravityCompat.START);
          }
        });
  }

  /**
   * Swaps the content frame to the service provider screen tagged CServiceProviderFragment. It
   * attaches a ConfigPresenter with its own CompositeDataSource and the application context.
   */
  private class ServiceProviderTask extends ProgressTask {

    public ServiceProviderTask(Activity activity) {
      super(activity);
      // Each drawer task repoints the static appContext to the application context when it is
      // constructed.
      MainActivity.appContext = activity.getApplicationContext();
    }

    @Override
    protected Void doInBackground(Void... args) {

      ServiceProviderFragment fragment = ServiceProviderFragment.newInstance();

      FragmentHelper.replaceFragment(
          getSupportFragmentManager(),
          fragment,
          R.id.flContent,
          false,
          "CServiceProviderFragment");

      CompositeDataSource dataManager = CompositeDataSource.create(
              RemoteDataSource.getInstance(getApplicationContext()),
              LocalDataSource.getInstance(getApplicationContext()));

      new ConfigPresenter(
          fragment,
          dataManager,
          MainActivity.this.getApplicationContext());
      return null;
    }
  }

  /**
   * Shows the recent visit screen; its presenter takes only the application context, with no data
   * source.
   */
  private class RecentVisitTask extends ProgressTask {

    public RecentVisitTask(Activity activity) {
      super(activity);
      MainActivity.appContext = activity.getApplicationContext();
    }

    @Override
    protected Void doInBackground(Void... args) {

      RecentVisitFragment fragment = RecentVisitFragment.newInstance();

      FragmentHelper.replaceFragment(
          getSupportFragmentManager(),
          fragment,
          R.id.flContent,
          false,
          "CRecentVisitFragment");

      new RecentVisitPresenterImpl(
          MainActivity.this.getApplicationContext(),
          fragment);
      return null;
    }
  }

  /**
   * Shows the favourites screen with a presenter over a new CompositeDataSource.
   */
  private class FavouriteTask extends ProgressTask {

    public FavouriteTask(Activity activity) {
      super(activity);
      MainActivity.appContext = activity.getApplicationContext();
    }

    @Override
    protected Void doInBackground(Void... args) {

      FavouriteFragment fragment = FavouriteFragment.newInstance();

      FragmentHelper.replaceFragment(
          getSupportFragmentManager(),
          fragment,
          R.id.flContent,
          false,
          "CFavouriteFragment");

      CompositeDataSource dataManager =
          CompositeDataSource.create(
              RemoteDataSource.getInstance(getApplicationContext()),
              LocalDataSource.getInstance(getApplicationContext()));

      new FavouritePresenterImpl(fragment, dataManager);
      return null;
    }
  }

  /**
   * Shows the upcoming screen; false is passed both to the fragment factory and to the presenter.
   */
  private class UpcomingTask extends ProgressTask {

    public UpcomingTask(Activity activity) {
      super(activity);
      MainActivity.appContext = activity.getApplicationContext();
    }

    @Override
    protected Void doInBackground(Void... args) {

      UpcomingFragment fragment = UpcomingFragment.newInstance(false);

      FragmentHelper.replaceFragment(
          getSupportFragmentManager(),
          fragment,
          R.id.flContent,
          false,
          "CUpcomingFragment");

      CompositeDataSource dataManager =
          CompositeDataSource.create(
              RemoteDataSource.getInstance(getApplicationContext()),
              LocalDataSource.getInstance(getApplicationContext()));

      new UpcomingPresenterImpl(false, fragment, dataManager);
      return null;
    }
  }

  /**
   * Shows the history screen with a presenter over a new CompositeDataSource.
   */
  private class HistoryTask extends ProgressTask {

    public HistoryTask(Activity activity) {
      super(activity);
      MainActivity.appContext = activity.getApplicationContext();
    }

    @Override
    protected Void doInBackground(Void... args) {

      HistoryFragment fragment = HistoryFragment.newInstance();

      FragmentHelper.replaceFragment(
          getSupportFragmentManager(),
          fragment,
          R.id.flContent,
          false,
          "CHistoryFragment");

      CompositeDataSource dataManager =
          CompositeDataSource.create(
              RemoteDataSource.getInstance(getApplicationContext()),
              LocalDataSource.getInstance(getApplicationContext()));

      new HistoryPresenterImpl(fragment, dataManager);
      return null;
    }
  }

  /**
   * Ticket number 0 opens appointment info. Any other ticket number opens the ticket flow.
   */
  private ItemSelectListener itemSelectListener =
      new ItemSelectListener() {
        @Override
        public void onItemSelected(Booking item) {
          if (item.getTicketNo() == 0) {
            startApptInfo(item);
          } else {
            startTicketInfo(item);
          }

          // The drawer closes after either screen is started.
          drawerLayout.closeDrawer(GravityCompat.START);
        }
      };

  /**
   * Opens appointment details for the booking id, passed as EXTRA_ROW_ID.
   */
  private void startApptInfo(Booking item) {
    try {
      Intent i = new Intent(appContext, CApptInfoActivity.class);
      i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      i.putExtra("EXTRA_ROW_ID", item.getBookingId());
      startActivity(i);
    } catch (Exception ex) {
      AppUtil.logEvent(MainActivity.appContext, "MainActivity.startApptInfo(): " + ex.getMessage());
    }
  }

  /**
   * Restores the chosen ticket's context before opening the service screen. It writes to
   * preferences the ticket XML, an organisation rebuilt from the booking's branch (code, name and
   * IP), and a branch holding that organisation.
   */
  private void startTicketInfo(Booking item) {
    try {
      TicketInfo ticket = TicketMapper.dataToTicket(item);
      preferences.setTicketXml(XmlHelper.toXmlString(ticket.getElement()));
      Organisation cor = new Organisation();
      IndOrganisation ior = new IndOrganisation();
      ior.setOrganisationCode(item.getBranch().getOrganisationCode());
      ior.setOrganisationName(item.getBranch().getOrganisationName());
      cor.setIndOrganisation(ior);
      cor.setOrganisationIp(item.getBranch().getOrganisationIp());
      preferences.setOrganisationXml(XmlHelper.toXmlString(cor.getNode()));

      Branch branch = new Branch();
      IndBranch ibr = new IndBranch();
      ibr.setBranchCode(item.getBranch().getBranchCode());
      ibr.setBranchName(item.getBranch().getBranchName());
      branch.setIndBranch(ibr);
      branch.setOrganisation(cor);
      preferences.setBranchXml(XmlHelper.toXmlString(branch.getElement()));

      String branchCode = null;
      String branchName = null;
      if (item != null && item.getBranch() != null) {
        if (item.getBranch().getBranchCode() != null) {
          branchCode = item.getBranch().getBranchCode();
        }
        if (item.getBranch().getBranchName() != null) {
          branchName = item.getBranch().getBranchName();
        }
      }

      // CLEAR_TASK with NEW_TASK clears any task the service screen would join before starting it.
      // The branch code and name extras may be null.
      Intent i = new Intent(appContext, CASelectService.class);
      i.putExtra("EXTRA_BRANCH_CODE", branchCode);
      i.putExtra("EXTRA_BRANCH_NAME", branchName);
      i.putExtra("EXTRA_TICKET_ROW_ID", item.getBookingId());
      i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      startActivity(i);
    } catch (Exception ex) {
      AppUtil.logEvent(MainActivity.appContext, "MainActivity.startTicketInfo(): " + ex.getMessage());
    }
  }

  /**
   * Parses the saved service status text back into a map; toJsonString turns the Map.toString form
   * into JSON for Gson. Any failure or null result yields an empty map, so the caller always gets
   * a map it can put into.
   */
  private HashMap<String, String> loadServiceStatusMap(String json) {
    String jsonFormat = null;
    com.google.gson.Gson jsonParser;
    HashMap<String, String> serviceStatusMap = null;

    try {
      jsonParser = new com.google.gson.Gson();
      jsonFormat = toJsonString(json);

      serviceStatusMap = jsonParser.fromJson(jsonFormat, HashMap.class);
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    if (serviceStatusMap == null) {
      serviceStatusMap = new HashMap<String, String>();
    }

    return serviceStatusMap;
  }

  // Turns a Map.toString() text into JSON
  private String toJsonString(String data) {
    // Example trace for {A=x, B=y}: the brace replacements give {"A=x, B=y"}, the comma step gives
    // {"A=x", "B=y"}, and the equals step gives {"A":"x", "B":"y"}. The last three replacements
    // unquote list brackets and rejoin objects inside lists.
    String jsonData = data;
    jsonData = jsonData.substring(0, jsonData.length());
    jsonData = jsonData.replace("{", "{\"");
    jsonData = jsonData.substring(0, jsonData.length());
    jsonData = jsonData.replace("}", "\"}");
    jsonData = jsonData.substring(0, jsonData.length());
    jsonData = jsonData.replace(", ", "\", \"");
    jsonData = jsonData.substring(0, jsonData.length());
    jsonData = jsonData.replace("=", "\":\"");
    jsonData = jsonData.substring(0, jsonData.length());
    jsonData = jsonData.replace("\"[", "[");
    jsonData = jsonData.substring(0, jsonData.length());
    jsonData = jsonData.replace("]\"", "]");
    jsonData = jsonData.substring(0, jsonData.length());
    jsonData = jsonData.replace("}\", \"{", "}, {");

    return jsonData;
  }

  /**
   * Two-stage device check against the app server. A null pinToken is the first stage: a false
   * result ends in an exit dialog, and no data or no response moves on to Play Integrity or,
   * without Google services, HMS SysIntegrity, whose token re-enters here. With a pinToken, a true
   * result records the pass time, and failures fall back to the seven-day grace check.
   */
  private void verifyDeviceIntegrity(String token, String pinToken) {
    try {
      // Without a network the retry dialog is shown at once, and its button restarts the first
      // stage.
      if (!NetworkUtil.isNetworkAvailable(MainActivity.appContext)) {
        String errorStr = getString(R.string.err_no_network_connection);
        showErrorDialog(errorStr);

        return;
      }

      AppUtil.notifyUser(MainActivity.appContext, "start verifying device integrity at mobile app server");

      // Every callback path below dismisses the progress dialog.
      showProgress(true);

      dataManager.verifyDeviceIntegrity(
          token,
          pinToken,
          new DataSource.BooleanCallback() {
            @Override
            public void onLoaded(Boolean result) {
              AppUtil.notifyUser(MainActivity.appContext, "verifyDeviceIntegrity.onVerifyDeviceIntegrityPass()");

              showProgress(false);
              if (result != null) {

                // A false result shows the rooted-device exit dialog unless an exit is already
                // under way. A true result records a pass only when this call carried a token.
                if (result == false) {
                  AppUtil.notifyUser(MainActivity.appContext, "Device is rooted");

                  if (!exitRequested) {
                    String errStr = getString(R.string.err_rooted_device);
                    showMessageDialog(errStr, true);
                  }
                } else {
                  AppUtil.notifyUser(MainActivity.appContext, "Device is not rooted");

                  if (pinToken != null) {
                    // update the SafetyNetLastCheckTimestamp
                    Calendar calNow = Calendar.getInstance();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String strCalNow = dateFormat.format(calNow.getTime());
                    AppUtil.notifyUser(MainActivity.appContext, "Update SafetyNetLastCheckTimestamp to " + strCalNow);
                    preferences.setSafetyNetLastCheckTimestamp(strCalNow);
                  }
                }
              } else {
                showProgress(false);
              }
            }

            @Override
            public void onDataNotAvailable() {
              AppUtil.notifyUser(MainActivity.appContext, "verifyDeviceIntegrity.onDataNotAvailable()");

              showProgress(false);

              // Trace: in the first stage with no server data, Play services must be at least
              // version 13000000, or else an update exit dialog is shown. checkPlayIntegrity then
              // runs, and its token calls back here with pinToken set.
              if (pinToken == null) {

                if (AppUtil.isGmsAvailable(MainActivity.appContext)) {
                  int code =
                      GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(appContext, 13000000);
                  if (code != ConnectionResult.SUCCESS) {
                    String errorStr = getString(R.string.err_update_play_services);
                    showMessageDialog(errorStr, true);
                    return;
                  }

                  checkPlayIntegrity();
                } else {
                  checkDeviceIntegrityHms();
                }
              } else {
                showProgress(false);
                if (!isSafetyNetCheckValid()) {
                  String errorStr = getString(R.string.err_no_network_connection);
                  showMessageDialog(errorStr, true);
                }
              }
            }

            @Override
            public void onNoResponse() {
              AppUtil.notifyUser(MainActivity.appContext, "verifyDeviceIntegrity.onNoResponse()");

              showProgress(false);

              if (pinToken == null) {

                if (AppUtil.isGmsAvailable(MainActivity.appContext)) {
                  int code =
                      GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(appContext, 13000000);
                  if (code != ConnectionResult.SUCCESS) {
                    String errorStr = getString(R.string.err_update_play_services);
                    showMessageDialog(errorStr, true);
                    return;
                  }

                  checkPlayIntegrity();
                } else {
                  checkDeviceIntegrityHms();
                }
              } else {
                // Second stage with no response: a stale pass gives the retry dialog rather than
                // an exit.
                if (!isSafetyNetCheckValid()) {
                  String errorStr = getString(R.string.err_no_network_connection);
                  showErrorDialog(errorStr);
                }
              }
            }
          });
    } catch (Exception ex) {
      showProgress(false);
      AppUtil.logEvent(
          MainActivity.appContext, "MainActivity.verifyDeviceIntegrity(): " + ex.getMessage());
    }
  }

  /**
   * Second QR step: looks up the branch, ticket or service status for the scanned string and the
   * organisation found in the first step. A found branch is stored and moved to the end of the
   * recent branch list. A ticket is then requested through startTicketFromBranch, while any other
   * result opens the service screen.
   */
  private void decryptCorpServerInfo(String component4QR, my.com.evlador.qms.qmsapp.model.Branch reminderInfo) {
    try {
      if (!NetworkUtil.isNetworkAvailable(MainActivity.appContext)) {
        String str = getString(R.string.err_no_network_connection);
        showMessageDialog(str, false);
        return;
      }

      showProgress(true);

      dataManager.loadTicketDetailsFor(
          component4QR,
          reminderInfo,
          new DataSource.TicketDetailCallback() {
            @Override
            public void onLoaded(
                Organisation org,
                Branch branch,
                TicketInfo selTicket,
                ServiceStatusList cServiceStatusList) {
              if (branch != null) {

                // An organisation missing from the response is taken from the saved organisation
                // XML, but only when that XML starts with <Organisation>.
                if (org != null) {
                  branch.setOrganisation(org);
                } else {
                  // append organisation info to branch
                  String component5 = preferences.getOrganisationXml("");
                  if (component5 != null) {
                    if (component5.startsWith("<Organisation>")) {
                      Organisation subject = new Organisation(XmlHelper.parseElement(component5));
                      branch.setOrganisation(subject);
                    }
                  }
                }

                if (branch.getOrganisation() != null) {
                  preferences.setOrganisationXml(XmlHelper.toXmlString(branch.getOrganisation().getNode()));
                }
                preferences.setBranchXml(XmlHelper.toXmlString(branch.getElement()));

                // The saved recent list, when present, replaces the in-memory branchHistory before
                // matching.
                String strCRBL = preferences.getRecentBranchListXml("");
                if (!strCRBL.equalsIgnoreCase("")) {
                  BranchList cRecentBranchList = new BranchList(XmlHelper.parseElement(strCRBL));
                  branchHistory = cRecentBranchList.getBranches();
                }

                // match stays true when no saved entry has both the same branch code and the same
                // organisation code. A matching entry is removed and the new branch appended, so
                // the branch moves to the end.
                boolean match = true;
                if (branchHistory != null) {
                  if (branchHistory.size() > 0) {
                    for (int i = 0; i < branchHistory.size(); i++) {
                      if (null != branchHistory.get(i)) {
                        if (branchHistory.get(i).getIndBranch() != null) {
                          if (branchHistory.get(i).getIndBranch().getBranchCode() != null) {
                            if (branchHistory
                                .get(i)
                                .getIndBranch()
                                .getBranchCode()
                                .equals(branch.getIndBranch().getBranchCode())) {
                              if (branchHistory
                                  .get(i)
                                  .getOrganisation()
                                  .getIndOrganisation()
                                  .getOrganisationCode()
                                  .equals(
                                      branch
                                          .getOrganisation()
                                          .getIndOrganisation()
                                          .getOrganisationCode())) {
                                branchHistory.remove(i);
                                branchHistory.add(branch);
                                match = false;
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
                // New branches are appended after the oldest at index 0 is dropped, once ten or
                // more are held. Example: with 10 entries, index 0 goes and the new branch becomes
                // the 10th.
                if (match) {
                  if (branchHistory == null) {
                    branchHistory = new Vector<Branch>();
                  } else {
                    if (branchHistory.size() > 9) {
                      branchHistory.remove(0);
                    }
                  }
                  branchHistory.add(branch);
                }
                // The list is copied into a BranchList, the branch itself is stored in
                // appointmentStore when one exists, and the XML form is saved for the next lookup.
                BranchList cBranchList = new BranchList();
                for (int i = 0; i < branchHistory.size(); i++) {
                  cBranchList.addBranch(branchHistory.get(i));
                }
                if (appointmentStore != null) {
                  appointmentStore.insertBranchList(branch);
                }

                System.out.println(
                    "BranchHisList : " + branchHistory.size() + " | noMatch : " + match);

                preferences.setRecentBranchListXml(XmlHelper.toXmlString(cBranchList.getElement()));
                if (branch.getIndBranch() != null) {
                  if (branch.getIndBranch().getBranchName() != null) {
                    preferences.setLastBranchName(branch.getIndBranch().getBranchName());
                  }
                }
              }
              // Limit check: at most 2 same-day tickets with status 2 may exist. With two
              // already taken today, a third is refused.
              if (selTicket != null) {
                // Check ticket limit before retrieve new ticket
                int onlineCounter = 0;
                // Counting reads appointmentStore, so attachMainPresenter must have run.
                Vector<Booking> ticketList = appointmentStore.getAllTickets();
                for (Booking ticket : ticketList) {
                  if (DateUtil.isSameDay(ticket.getIssuedTime())) {
                    if (ticket.getStatus() == 2) {
                      onlineCounter++;
                    }
                  }
                }

                if (onlineCounter >= 2) {
                  showProgress(false);
                  String strTicketMsg = getString(R.string.err_ticket_exceeded);
                  showMessageDialog(strTicketMsg, false);

                } else {
                  // Under the limit, the ticket XML is saved and the branch code and name are
                  // copied into reminderInfo before the ticket is requested. The return skips the
                  // service screen start below, which startTicketFromBranch does on success.
                  preferences.setTicketXml(XmlHelper.toXmlString(selTicket.getElement()));

                  if (branch.getIndBranch() != null) {
                    reminderInfo.setBranchCode(branch.getIndBranch().getBranchCode());
                    reminderInfo.setBranchName(branch.getIndBranch().getBranchName());
                  }

                  startTicketFromBranch(reminderInfo, selTicket);
                }

                return;
              } else if (cServiceStatusList != null) {
                // The status map is loaded from preferences once and then kept in the static field
                // for the life of the process.
                if (serviceStatusMap == null) {
                  serviceStatusMap = new HashMap<String, String>();
                  serviceStatusMap =
                      loadServiceStatusMap(
                          preferences.getServiceStatusMap(""));
                }

                // A saved previous branch replaces the current branch XML, and the status is then
                // keyed by that branch's code; NoBranch is the default returned when none was
                // saved.
                String component5 = preferences.getPreviousBranchXml("NoBranch");
                if (!component5.equalsIgnoreCase("NoBranch")) {
                  if (component5.startsWith("<Branch>")) {
                    Branch oldBranch = new Branch(XmlHelper.parseElement(component5));
                    preferences.setBranchXml(XmlHelper.toXmlString(oldBranch.getElement()));
                  }
                }

                String strCB = preferences.getBranchXml("");
                if (strCB.length() > 0) {
                  Branch cBranch = new Branch(XmlHelper.parseElement(strCB));
                  if (cBranch.getIndBranch() != null) {
                    if (cBranch.getIndBranch().getBranchCode() != null) {
                      String branchCode = cBranch.getIndBranch().getBranchCode();

                      QueueItem queueItem = new QueueItem(
                          cServiceStatusList,
                          branchCode,
                          Calendar.getInstance());

                      System.out.println("BranchCode : " + branchCode);
                      System.out.println("cServiceStatusList : " + queueItem.getLabel());

                      // The QueueItem text is stored under the branch code, and the whole map is
                      // saved in its toString form, which loadServiceStatusMap parses back.
                      serviceStatusMap.put(branchCode, queueItem.toString());

                      System.out.println("QWE : " + serviceStatusMap.get(branchCode));

                      preferences.setServiceStatusMap(serviceStatusMap.toString());
                    }
                  }
                }
              }

              // Reached with a service status, or with neither a ticket nor a status; the progress
              // dialog closes and the service screen opens.
              showProgress(false);

              Intent i = new Intent(getApplicationContext(), CASelectService.class);
              i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
              startActivity(i);
            }

            // No response and no data both show the branch-not-found message in a dismissible
            // dialog.
            @Override
            public void onNoResponse() {
              showProgress(false);
              String strMsg = getString(R.string.err_branch_not_found);
              showMessageDialog(strMsg, false);
            }

            @Override
            public void onDataNotAvailable() {
              showProgress(false);
              String strMsg = getString(R.string.err_branch_not_found);
              showMessageDialog(strMsg, false);
            }
          });
    } catch (Exception ex) {
      AppUtil.logEvent(
          MainActivity.appContext, "MainActivity.decryptCorpServerInfo(): " + ex.getMessage());
    }
  }

  /**
   * Requests the ticket for the branch from the server. On success the returned ticket XML is
   * saved, and the ticket is stored with the branch and status 2 before the service screen opens;
   * status 2 is what today's list and the limit count read.
   */
  private void startTicketFromBranch(
      final my.com.evlador.qms.qmsapp.model.Branch cBranch, final TicketInfo cSelTicket) {
    try {
      if (!NetworkUtil.isNetworkAvailable(MainActivity.appContext)) {
        String str = getString(R.string.err_no_network_connection);
        showMessageDialog(str, false);
        return;
      }

      showProgress(true);

      dataManager.updateTicketInfo(
          cBranch,
          cSelTicket,
          new DataSource.TicketInfoCallback() {
            @Override
            public void onLoaded(TicketInfo result) {
              showProgress(false);

              preferences.setTicketXml(XmlHelper.toXmlString(result.getElement()));
              Booking apptItem = TicketMapper.ticketToData(result);
              apptItem.setBranch(cBranch);
              apptItem.setStatus(2);
              appointmentStore.insertOrUpdateTicket(apptItem);

              Intent i = new Intent(getApplicationContext(), CASelectService.class);
              i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
              startActivity(i);
            }

            @Override
            public void onNoResponse() {
              showProgress(false);
              String strMsg = getString(R.string.err_ticket_not_found);
              showMessageDialog(strMsg, false);
            }

            @Override
            public void onDataNotAvailable() {
              showProgress(false);
              String strMsg = getString(R.string.err_ticket_not_found);
              showMessageDialog(strMsg, false);
            }
          });
    } catch (Exception ex) {
      AppUtil.logEvent(MainActivity.appContext, "MainActivity.updateCust(): " + ex.getMessage());
    }
  }

  /**
   * Repeats the start-up check: availability value 2 with type 1 allowed restarts the update flow
   * under request code 2000, and failures to start it are ignored.
   */
  private void checkInAppUpdate() {
    this.appUpdateManager
            .getAppUpdateInfo()
            .addOnSuccessListener(
                    new OnSuccessListener<AppUpdateInfo>() {
                      @Override
                      public void onSuccess(AppUpdateInfo appUpdateInfo) {
                        if (appUpdateInfo.updateAvailability() == 2) {
                          if (appUpdateInfo.isUpdateTypeAllowed(1)) {
                            try {
                              appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 1, MainActivity.this, 2000);
                            } catch (Exception ex) {
                            }
                          }
                        }
                      }
                    });
  }

  /**
   * A non-cancellable dialog whose Retry button restarts the integrity chain from the server stage
   * with the device id read again.
   */
  private void showErrorDialog(String message) {
    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
    builder.setTitle("");
    builder.setCancelable(false);
    builder.setMessage(message);
    builder.setPositiveButton(
        getString(R.string.retry),
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            String token =
                Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            String secret = null;
            verifyDeviceIntegrity(token, secret);
          }
        });
    AlertDialog alert = builder.show();
    TextView messageText = (TextView) alert.findViewById(android.R.id.message);
    messageText.setGravity(Gravity.CENTER);

    FontHelper.applyFontToDialogButtons(MainActivity.this, alert);
    TextView alertDialogTitle =
        (TextView) alert.findViewById(
            getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
    if (alertDialogTitle != null) {
      alertDialogTitle.setGravity(Gravity.CENTER);
    }
  }

  /**
   * force true makes the dialog non-cancellable, with an Exit button that finishes the activity;
   * false gives a cancellable OK button that dismisses it. Example: root and emulator detection
   * pass true, and branch-not-found passes false.
   */
  private void showMessageDialog(String message, final boolean force) {
    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
    builder.setTitle("");
    builder.setCancelable(!force);
    builder.setMessage(message);
    builder.setPositiveButton(
        (force)?getString(R.string.exit):getString(R.string.ok),
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            if (force) {
              MainActivity.this.finish();
            } else {
              dialog.dismiss();
            }
          }
        });
    AlertDialog alert = builder.show();
    TextView messageText = (TextView) alert.findViewById(android.R.id.message);
    messageText.setGravity(Gravity.CENTER);

    FontHelper.applyFontToDialogButtons(MainActivity.this, alert);
    TextView alertDialogTitle =
        (TextView) alert.findViewById(
            getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
    if (alertDialogTitle != null) {
      alertDialogTitle.setGravity(Gravity.CENTER);
    }
  }

  /**
   * Opens the NFC screen as a separate activity.
   */
  private void openNfcActivity() {
    Intent i = new Intent(MainActivity.this, CNfcActivity.class);
    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(i);
  }

  /**
   * Without camera permission the request goes out with code 1, and onRequestPermissionsResult
   * opens the scanner once it is granted. With the permission, the scanner opens at once.
   */
  private void startScanQrFragment() {
    try {
      int permissionCheck = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA);
      if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
        ActivityCompat.requestPermissions(
                MainActivity.this,
            new String[] {Manifest.permission.CAMERA},
            1);
      } else {
        openScanQrActivity();
      }
    } catch (Exception ex) {
      AppUtil.logEvent(MainActivity.appContext, "MainActivity.startScanQrFragment(): " + ex.getMessage());
    }
  }

  /**
   * Starts the ZBar scanner limited to QR codes; the result comes back to onActivityResult with
   * request code 1.
   */
  private void openScanQrActivity() {
    try {
      Intent intent = new Intent(getApplicationContext(), ZBarScannerActivity.class);
      int[] symbolTypes = new int[1];
      symbolTypes[0] = Symbol.QRCODE;
      intent.putExtra("SCAN_MODES", symbolTypes);
      startActivityForResult(intent, 1);
    } catch (Exception ex) {
      AppUtil.logEvent(MainActivity.appContext, "MainActivity.openScanQrActivity(): " + ex.getMessage());
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Code 1 is the QR scanner: only RESULT_OK reads SCAN_RESULT and starts the lookup. Code 2000
    // is the Play update flow: a cancel or any other non-OK result shows the forced update dialog.
    if (requestCode == 1) {
      if (resultCode == Activity.RESULT_OK) {
        String qrData = data.getStringExtra("SCAN_RESULT");
        System.out.println(qrData);
        decryptAppServerInfo(qrData);
      }
    } else if (requestCode == 2000) {
      if (resultCode == RESULT_CANCELED) {
        showForceUpdateDialog();
      } else if (resultCode != RESULT_OK) {
        showForceUpdateDialog();
      }
    }
  }

  /**
   * First QR step: resolves the scanned string to an organisation, saves it as the scanned
   * organisation and uses its IP as the server IP. It then hands the same string and a Branch
   * holding the organisation's IP, name and code to decryptCorpServerInfo. A null organisation
   * just closes the progress dialog, with no message.
   */
  private void decryptAppServerInfo(final String encryptedStr) {
    try {
      if (!NetworkUtil.isNetworkAvailable(MainActivity.appContext)) {
        String str = getString(R.string.err_no_network_connection);
        showMessageDialog(str, false);
        return;
      }

      showProgress(true);

      dataManager.loadTicketDetails(encryptedStr, new DataSource.TicketDetailCallback() {
                @Override
                public void onLoaded(
                      Organisation org,
                      Branch b,
                      TicketInfo selTicket,
                      ServiceStatusList cServiceStatusList) {
                  if (org != null) {

                    preferences.setScannedOrganisationXml(XmlHelper.toXmlString(org.getNode()));
                    preferences.setServerIp(org.getOrganisationIp());
                    my.com.evlador.qms.qmsapp.model.Branch branchInfo = new my.com.evlador.qms.qmsapp.model.Branch();
                    branchInfo.setOrganisationIp(org.getOrganisationIp());
                    if (org.getIndOrganisation() != null) {
                      branchInfo.setOrganisationName(org.getIndOrganisation().getOrganisationName());
                      branchInfo.setOrganisationCode(org.getIndOrganisation().getOrganisationCode());
                    }
                    String component4qr = encryptedStr;
                    decryptCorpServerInfo(component4qr, branchInfo);
                  } else {
                    showProgress(false);
                  }
                }

                @Override
                public void onNoResponse() {
                  showProgress(false);
                  String strMsg = getString(R.string.err_branch_not_found);
                  showMessageDialog(strMsg, false);
                }

                @Override
                public void onDataNotAvailable() {
                  showProgress(false);
                  String strMsg = getString(R.string.err_branch_not_found);
                  showMessageDialog(strMsg, false);
                }
              });
    } catch (Exception ex) {
      AppUtil.logEvent(
          MainActivity.appContext, "MainActivity.decryptAppServerInfo(): " + ex.getMessage());
    }
  }

  /**
   * The loading bar and the list take turns, so exactly one of them is visible.
   */
  private void showLoading(boolean show) {
    if (show) {
      todaysUpcomingList.setVisibility(View.GONE);
      loadingBar.setVisibility(View.VISIBLE);
    } else {
      loadingBar.setVisibility(View.GONE);
      todaysUpcomingList.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Toggles the single shared progress dialog.
   */
  private void showProgress(boolean show) {
    if (show) {
      progressDialog.show();
    } else {
      progressDialog.dismiss();
    }
  }

  /**
   * Reads the theme's actionBarSize in pixels, giving 0 if the attribute is missing; the
   * TypedArray must be recycled after use.
   */
  public static int getActionBarSize(Context appContext) {
    // Calculate ActionBar height
    TypedArray styledAttributes =
        appContext.getTheme().obtainStyledAttributes(new int[] {android.R.attr.actionBarSize});
    int actionBarSize = (int) styledAttributes.getDimension(0, 0);
    styledAttributes.recycle();

    return actionBarSize;
  }

  /**
   * Does nothing once onDestroy has cleared the static toolbar.
   */
  private static void setActionBarHeight(int height) {
    try {
      if (toolbar != null) {
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        params.height = height;
        toolbar.setLayoutParams(params);
      }
    } catch (Exception ex) {
      AppUtil.logEvent(MainActivity.appContext, "MainActivity.setActionBarHeight(): " + ex.getMessage());
    }
  }

  /**
   * Code 1 is the camera request from startScanQrFragment. An empty result array, as from a
   * cancelled request, counts as a denial and shows a toast.
   */
  @Override
  public void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      case 1:
        {
          if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openScanQrActivity();
          } else {
            String msg = getString(R.string.camera_permission_required);
            Toast.makeText(MainActivity.this, msg, Toast.LENGTH_LONG).show();
          }
          return;
        }
    }
  }

  /**
   * true records the current time as the last pass, which isSafetyNetCheckValid uses for the
   * seven-day grace. false shows the rooted-device exit dialog unless an exit is already under
   * way.
   */
  private void handleRootCheck(boolean basicIntegrity) {
    if (basicIntegrity == true) {
      AppUtil.notifyUser(MainActivity.appContext, "Device is not rooted");

      // update the SafetyNetLastCheckTimestamp
      Calendar calNow = Calendar.getInstance();
      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      String strCalNow = dateFormat.format(calNow.getTime());
      AppUtil.notifyUser(MainActivity.appContext, "Device is not rooted");
      AppUtil.notifyUser(MainActivity.appContext, "Update SafetyNetLastCheckTimestamp to " + strCalNow);
      preferences.setSafetyNetLastCheckTimestamp(strCalNow);
    } else {
      AppUtil.notifyUser(MainActivity.appContext, "Device is rooted");

      if (!exitRequested) {
        String errStr = getString(R.string.err_rooted_device);
        showMessageDialog(errStr, true);
      }
    }
  }

  /**
   * Callback from a drawer list row to the activity, carrying the tapped booking.
   */
  public interface ItemSelectListener {

    void onItemSelected(Booking booking);
  }

  /**
   * Drawer list adapter over the shared todaysUpcoming Vector; setItems swaps the reference and
   * refreshes the list.
   */
  private class TodaysUpcomingAdapter extends BaseAdapter {

    private Vector<Booking> items;
    private ItemSelectListener listener;
    private Context context;

    public TodaysUpcomingAdapter(
        Context context, Vector<Booking> items, ItemSelectListener listener) {
      this.items = items;
      this.listener = listener;
      this.context = context;
    }

    @Override
    public int getCount() {
      return items.size();
    }

    @Override
    public Booking getItem(int i) {
      return items.get(i);
    }

    @Override
    public long getItemId(int i) {
      // The row position doubles as the item id.
      return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
      try {
        // Views are recycled, and fonts are reapplied on every bind.
        if (view == null) {
          LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
          view = inflater.inflate(R.layout.upcoming_history_item, viewGroup, false);
        }

        FontHelper.applyFontToViews(context, (ViewGroup) view);

        final Booking item = (Booking) getItem(i);

        TextView tvHeader = view.findViewById(R.id.tvHeader);
        TextView tvFirstRow = view.findViewById(R.id.tvFirstRow);
        TextView tvSecondRow = view.findViewById(R.id.tvSecondRow);

        SimpleDateFormat dateFormat = new SimpleDateFormat("h:mm a");

        Calendar endTime = item.getEstimatedCallTime();
        // a recycled row may still have the first row hidden
        tvFirstRow.setVisibility(View.VISIBLE);
        // Ticket number 0 marks an appointment, shown as the organisation header, the branch name,
        // and then the time after the at text. Any other ticket number puts the ticket string in
        // the header.
        if (item.getTicketNo() == 0) {
          tvHeader.setText(item.getBranch().getOrganisationName());
          tvFirstRow.setText(item.getBranch().getBranchName());
          tvSecondRow.setText(context.getString(R.string.at) + " " + dateFormat.format(endTime.getTime()));
        } else {
          tvHeader.setText(item.getTicketStr());

          // The organisation code JIM hides the estimated call time row.
          if ("JIM".equals(item.getBranch().getOrganisationCode())) {
            tvFirstRow.setVisibility(View.GONE);
          }

          String label = context.getString(R.string.est_call_time) + ": ";
          long diff = DateUtil.millisUntil(endTime);
          // Within 600000 ms of the estimated time the row shows the soon text; later times are
          // rounded through DateUtil and shown as h:mm a. Example: 300000 ms left gives soon, and
          // 1800000 ms left gives the clock time.
          if (diff <= 600000) {
            tvFirstRow.setText(label + context.getString(R.string.soon));
          } else {
            DateUtil.roundToFiveMinutes(endTime);
            tvFirstRow.setText(label + dateFormat.format(endTime.getTime()));
          }
          tvSecondRow.setText(
              item.getBranch().getOrganisationName() + ", " + item.getBranch().getBranchName());
        }

        // The listener is set on every bind, so a recycled view reports this row's item.
        view.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                listener.onItemSelected(item);
              }
            });
      } catch (Exception ex) {
        AppUtil.logEvent(context, "CTodaysUpcomingAdapter.getView(): " + ex.getMessage());
      }
      return view;
    }

    /**
     * Replaces the list reference and tells the ListView to redraw.
     */
    public void setItems(Vector<Booking> items) {
      this.items = items;
      notifyDataSetChanged();
    }
  }
}
