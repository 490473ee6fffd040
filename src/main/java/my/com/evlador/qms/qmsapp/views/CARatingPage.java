/*
 * Shows one queue ticket (ticket string, service, staff name and photo, counter, organisation and
 * branch) and lets the customer rate the service on a star bar, then sends that rating to a SOAP
 * web service. The ticket arrives either from a notification intent carrying "command", "dataXml"
 * and "qosXml" extras, or from a history ticket stored in AppPreferences. The ticket and question
 * list are written back to preferences as XML, so onResume can rebuild them and return to
 * MainActivity when no ticket is stored. UserPhotoTask loads the staff photo into the static
 * photoBytes, and QosSessionTask submits the rating. Most fields are static, so both tasks and
 * every instance of the page share the same ticket, question list, views and rating value.
 */
package my.com.evlador.qms.qmsapp.views;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.xml.model.Answer;
import app.xml.model.Branch;
import app.xml.model.Cust;
import app.xml.model.GcmToken;
import app.xml.model.GcmTokenList;
import app.xml.model.IndAnswer;
import app.xml.model.IndCust;
import app.xml.model.Organisation;
import app.xml.model.Question;
import app.xml.model.QuestionAnswer;
import app.xml.model.QuestionAnswerList;
import app.xml.model.QuestionList;
import app.xml.model.TicketDetail;
import app.xml.model.TicketInfo;
import app.xml.model.XmlHelper;
import app.xml.model.schema.ws.auth.types.WsAuthCredentials;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import my.com.evlador.qms.qmsapp.MainActivity;
import my.com.evlador.qms.qmsapp.R;
import my.com.evlador.qms.qmsapp.constants.IntentKeys;
import my.com.evlador.qms.qmsapp.constants.Platform;
import my.com.evlador.qms.qmsapp.model.AppPreferences;
import my.com.evlador.qms.qmsapp.data.local.sqlcipher.QmsDatabase;
import my.com.evlador.qms.qmsapp.remote.RemoteDataSource;
import my.com.evlador.qms.qmsapp.utils.AppUtil;
import my.com.evlador.qms.qmsapp.utils.FontHelper;
import my.com.evlador.qms.qmsapp.utils.RatingType;
import my.com.evlador.qms.qmsapp.utils.SliderAdapter;
import my.com.evlador.qms.qmsapp.utils.SslUtil;
import my.com.evlador.qms.qmsapp.views.swipe.SwipeDismissTouchListener;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetUserPhotoReq;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetUserPhotoResp;
import my.com.evlador.qms.xml.ws.service.CXmlWsQosBySessionReq;
import my.com.evlador.qms.xml.ws.service.CXmlWsQosBySessionResp;

import org.jdom.Element;

public class CARatingPage extends AppCompatActivity {
    /**
     * Timeout in milliseconds passed to HttpTransportSE for both the photo request and the rating
     * request.
     */
    private static final Integer timeoutMillis = 10000;
    /**
     * Rating scale chosen in onCreate from the first question's answer count. It is static and
     * only changes for a count of 5, 3 or 2, so any other count keeps the scale left by an earlier
     * ticket.
     */
    private static RatingType ratingPoints = RatingType.FIVE_POINTS_RATING;
    /**
     * Ticket currently shown. Both tasks read it in the background, onResume rebuilds it from
     * preferences, and a successful submission sets it back to null.
     */
    private static TicketInfo ticketInfo = null;
    /**
     * Parsed question list. Only its first question is displayed and sent with the rating.
     */
    static QuestionList questionList = null;
    /**
     * These views are static so the background tasks can reach them. Each onCreate assigns them
     * again from the newly inflated layout.
     */
    static TextView counterText = null;
    static TextView serviceNameText = null;
    static TextView ticketText = null;
    static TextView questionText = null;
    static TextView userNameText = null;
    static TextView ticketDateText = null;
    static TextView ticketTimeText = null;
    static ImageView userPhotoView = null;
    static Button submitButton = null;
    /**
     * Application context that the tasks hand to RemoteDataSource.applyCredentials. onResume also
     * uses it to resolve span colours.
     */
    static Context appContext = null;
    private static ArrayAdapter<String> ratingAdapter;
    private static ListView swipeListView;
    /**
     * Created on the main thread in onCreate, so runnables the tasks post through it run on the UI
     * thread.
     */
    private static Handler uiHandler = null;
    /**
     * Answer code sent with the rating, kept as a string. It starts at "0", is overwritten by the
     * rating listener, and onResume reads it back from the bar.
     */
    private static String ratingValue = "0";
    private static RelativeLayout swipeLayout = null;
    /**
     * Raw image bytes from the last photo reply that carried a photo. showUserPhoto decodes
     * whatever is held here.
     */
    private static byte[] photoBytes = null;
    /**
     * True when the page was opened with caller "history". Back then pops the activity, and the
     * submit button reads "Back".
     */
    private static boolean fromHistory = false;
    private static RatingBar ratingBar;
    /**
     * Ticket status from the EXTRA_STATUS extra, 0 when the extra is absent. Only the value 3 has
     * a visible effect: it shows the cancelled label.
     */
    private int ticketStatus;
    private TextView statusText;
    private TextView branchText;
    private String organisationName;
    private String branchName;
    private LinearLayout photoLayout;
    private AppPreferences prefs;
    private QmsDatabase ticketRepository;
    private TextView versionText;

    /**
     * Runs when the broadcast named by IntentKeys.notificationDeleteKey arrives. It sets the
     * preference flag and hides the swipe panel. The receiver is registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("NOTIFICAION STOPPED");
            prefs.setFlag(true);
            if (swipeLayout != null) {
                swipeLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Stores empty strings for the session key, state and extra. The submit button's leave path
     * calls this before returning to MainActivity.
     */
    private void clearSessionPrefs() {
        prefs.setSessionKey("");
        prefs.setSessionState("");
        prefs.setSessionExtra("");
    }

    /**
     * appContext is assigned before the task starts because doInBackground reads it to apply
     * credentials.
     */
    public void loadUserPhoto() {
        appContext = getApplicationContext();
        new UserPhotoTask().execute();
    }

    public void submitQos() {
        new QosSessionTask().execute();
    }

    /**
     * Decodes photoBytes into a bitmap and sets the view's minimum height and width to the screen
     * size in pixels. It does nothing when the view or the bytes are null. onPostExecute calls it
     * on the main thread.
     */
    public void showUserPhoto() {
        if (userPhotoView != null) {
            if (photoBytes != null) {
                Bitmap bmp = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                userPhotoView.setMinimumHeight(metrics.heightPixels);
                userPhotoView.setMinimumWidth(metrics.widthPixels);
                userPhotoView.setImageBitmap(bmp);
            }
        }
    }

    @Override
    public void onBackPressed() {

        // From history the flag is reset and normal back navigation pops the page. Otherwise the
        // whole task goes to the background, so the activity and its ticket stay alive.
        if (fromHistory) {
            fromHistory = false;
            super.onBackPressed();
        } else {
            moveTaskToBack(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These flags let the page appear over the lock screen, wake the display and keep it on.
        // Both the submit click and the swipe dismissal clear FLAG_KEEP_SCREEN_ON.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // FLAG_SECURE keeps the window out of screenshots and recordings. In the primary package
        // it is left off only when MainActivity has flagged the environment or an emulator. In any
        // other package it is always set.
        if (AppUtil.isPrimaryPackage(getApplicationContext())) {
            if (!MainActivity.isEnvironmentFlagged && !MainActivity.isEmulatorFlagged) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // requestFeature has to run before setContentView, otherwise the framework throws.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.rating_page);

        ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
        FontHelper.applyFontToViews(this, rootView);

        // If registration throws, the receiver is unregistered and then registered again with the
        // same filter.
        try {
            registerReceiver(refreshReceiver, new IntentFilter(IntentKeys.notificationDeleteKey));
        } catch (Exception e) {
            System.out.println("registerReceiver Error");
            unregisterReceiver(refreshReceiver);
            registerReceiver(refreshReceiver, new IntentFilter(IntentKeys.notificationDeleteKey));
        }

        // Handler bound to the main looper, because this is created during onCreate.
        uiHandler = new Handler();

        FontHelper.setActionBarTitleFont(this, getSupportActionBar(), getString(R.string.menu_history));

        prefs = new AppPreferences(getApplicationContext());
        ticketRepository = new QmsDatabase(this);

        counterText = (TextView) findViewById(R.id.tvRatingCounter);
        serviceNameText = (TextView) findViewById(R.id.tvRatingServiceName);
        ticketText = (TextView) findViewById(R.id.tvRatingTicket);
        questionText = (TextView) findViewById(R.id.tvRatingQuestion);
        questionText.setVisibility(View.GONE); //only show ratingBar questionText if got question list

        userNameText = (TextView) findViewById(R.id.tvRatingUserName);
        TextView tvSwipe = (TextView) findViewById(R.id.tvSwipe);
        ticketDateText = (TextView) findViewById(R.id.tvRatingTicketDate);
        ticketTimeText = (TextView) findViewById(R.id.tvRatingTicketTime);
        photoLayout = (LinearLayout) findViewById(R.id.llPhotoLayout);
        userPhotoView = (ImageView) findViewById(R.id.ivUserPhoto);
        ratingBar = (RatingBar) findViewById(R.id.rbRating);
        ratingBar.setVisibility(View.GONE);

        statusText = (TextView) findViewById(R.id.tvStatus);

        branchText = (TextView) findViewById(R.id.tvRatingBranch);

        versionText = (TextView) findViewById(R.id.tvAppVersion);
        // The version label is the app version name, a dot, and the last six characters of the
        // sync id. A 10-character id contributes its characters 4 to 9, an id shorter than six
        // contributes all of it, and an empty id leaves the label ending in a dot. Math.max stops
        // the start index from going negative.
        String strSyncId = prefs.getSyncId("");
        String strVersionCodeInCloud = strSyncId.substring(Math.max(0, strSyncId.length() - 6));
        versionText.setText(AppUtil.getVersionName(CARatingPage.this) + "." + strVersionCodeInCloud);

        if (getIntent().hasExtra("EXTRA_ORGANISATION_NAME")) {
            organisationName = getIntent().getStringExtra("EXTRA_ORGANISATION_NAME");
        }
        if (getIntent().hasExtra("EXTRA_BRANCH_NAME")) {
            branchName = getIntent().getStringExtra("EXTRA_BRANCH_NAME");
        }
        if (getIntent().hasExtra("EXTRA_STATUS")) {
            // The default of 0 applies only if the extra exists but holds no int.
            ticketStatus = (getIntent().getIntExtra("EXTRA_STATUS", 0));
        }

        branchText.setText(organisationName + ", " + branchName);

        // Expects the progress drawable to be a LayerDrawable with at least three layers. The
        // third layer (index 2), which on a standard RatingBar draws the filled stars, is tinted
        // yellow with SRC_ATOP.
        DrawableCompat.wrap(ratingBar.getProgressDrawable());
        LayerDrawable progressDrawable = (LayerDrawable) ratingBar.getProgressDrawable();
        Drawable progressStar = progressDrawable.getDrawable(2);
        progressStar.setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);
        // Truncates the star count to an int and maps it onto the active scale. On the two-point
        // scale, 3 to 5 stars give "5" and fewer give "1". On the three-point scale, 4 or more
        // give "5", 2 or 3 give "3", and fewer give "1". The five-point scale sends the raw count,
        // so 4 stars on the three-point scale send "5".
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {

                int rate = (int) rating;
                ratingValue = String.valueOf(rate);
                // The submit click handler compares its text to "Submit" to decide whether to
                // send, so this literal and that check must stay the same.
                submitButton.setText("Submit");
                if (ratingPoints == RatingType.TWO_POINTS_RATING) {
                    if (rate > 2) {
                        ratingValue = "5";
                    } else {
                        ratingValue = "1";
                    }
                } else if (ratingPoints == RatingType.THREE_POINTS_RATING) {
                    if (rate >= 4) {
                        ratingValue = "5";
                    } else if (rate >= 2) {
                        ratingValue = "3";
                    } else {
                        ratingValue = "1";
                    }
                }
            }
        });

        // Restores a question list saved by an earlier run. An empty stored string means there are
        // no questions.
        String strQuestionList = prefs.getQuestionListXml("");
        if (!strQuestionList.equalsIgnoreCase("")) {
            questionList = new QuestionList(XmlHelper.parseElement(strQuestionList));
        } else {
            questionList = null;
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String command = null, data = null, qos = null;

            // History mode takes the ticket only from the stored history XML and ignores the
            // notification extras.
            if (extras.getString("caller") != null && extras.getString("caller").equalsIgnoreCase("history")) {
                System.out.println("CARating start for History : " + prefs.getHistoryTicketXml(null));
                fromHistory = true;
                ticketInfo = new TicketInfo(XmlHelper.parseElement(prefs.getHistoryTicketXml(null)));
            } else {
                fromHistory = false;
                command = extras.getString("command");
                data = extras.getString("dataXml");
                qos = extras.getString("qosXml");
                System.out.println("Command : " + command);
                System.out.println("Data : " + data);
                System.out.println("Qos : " + qos);

                QuestionList cmdQuestionList = null;
                TicketDetail cmdTicketDetail = null;
                TicketInfo cmdTicketInfo = null;

                String dataXml = data;
                // The qos extra counts only when it starts with "<QuestionList>". It is then saved
                // to preferences and replaces the list restored above.
                if (qos != null && !qos.equalsIgnoreCase("") && qos.startsWith("<QuestionList>")) {
                    prefs.setQuestionListXml(qos);
                    cmdQuestionList = new QuestionList(XmlHelper.parseElement(qos));
                    questionList = cmdQuestionList;
                }
                // Only a payload whose root is <NotificationData> yields a ticket detail. Any
                // other data leaves the current ticket unchanged.
                if (dataXml.startsWith("<NotificationData>")) {
                    cmdTicketDetail = new TicketDetail(XmlHelper.parseElement(dataXml));
                }

                if (cmdTicketDetail != null && cmdTicketDetail.getTicketInfo() != null) {
                    cmdTicketInfo = new TicketInfo(cmdTicketDetail.getTicketInfo().getElement());

                    String tempTicketInfo = prefs.getTicketInfoXml("");
                    if (!tempTicketInfo.equalsIgnoreCase("")) {
                        ticketInfo = new TicketInfo(XmlHelper.parseElement(tempTicketInfo));
                    }

                    // The ticket from the notification replaces any earlier one and is saved as
                    // XML, because onResume rebuilds ticketInfo from that stored string.
                    ticketInfo = cmdTicketInfo;
                    prefs.setTicketInfoXml(XmlHelper.toXmlString(ticketInfo.getElement()));
                }
            }
        }

        // if got question list
        if (questionList != null &&
                questionList.getQuestions() != null &&
                questionList.getQuestions().size() > 0) {
            // Saving the list again lets a later onCreate without a qos extra restore the same
            // questions.
            prefs.setQuestionListXml(XmlHelper.toXmlString(questionList.getElement()));
            // Only the first question is shown. Its name reveals both the question text and the
            // rating bar.
            Question question = (Question) questionList.getQuestions().get(0);
            // if got question
            if (question != null &&
                    question.getIndQuestion() != null &&
                    question.getIndQuestion().getQuestionName() != null) {
                questionText.setVisibility(View.VISIBLE);
                ratingBar.setVisibility(View.VISIBLE);
                questionText.setText(question.getIndQuestion().getQuestionName());
            }
            // if got answer
            if (question != null &&
                    question.getAnswerList() != null &&
                    question.getAnswerList().getAnswers() != null &&
                    question.getAnswerList().getAnswers().size() > 0) {
                // The number of answers picks the scale. For example, three answers select
                // THREE_POINTS_RATING, so the listener collapses stars into 1, 3 or 5.
                int ratingTypeCount = question.getAnswerList().getAnswers().size();
                if (ratingTypeCount == 5) {
                    // if rating count is 5
                    ratingPoints = RatingType.FIVE_POINTS_RATING;
                } else if (ratingTypeCount == 3) {
                    // if rating count is 3
                    ratingPoints = RatingType.THREE_POINTS_RATING;
                } else if (ratingTypeCount == 2) {
                    // if rating count is 2
                    ratingPoints = RatingType.TWO_POINTS_RATING;
                }
            }
        }

        // show user ticket details
        // if got ticket info
        if (ticketInfo != null) {
            // if got ticket
            if (ticketInfo.getTicketStr() != null) {
                ticketText.setText(ticketInfo.getTicketStr());
            }
            if (ticketInfo.getIndService() != null && ticketInfo.getIndService().getServiceName() != null) {
                serviceNameText.setText(ticketInfo.getIndService().getServiceName());
            }
            if (ticketInfo.getIndUser() != null && ticketInfo.getIndUser().getFullName() != null) {
                userNameText.setText(ticketInfo.getIndUser().getFullName());
            } else {
                userNameText.setText("");
            }
            if (ticketInfo.getIndCounter() != null && ticketInfo.getIndCounter().getCounterNo() != null) {
                int counterNo = ticketInfo.getIndCounter().getCounterNo();
                // Statuses 0 and 2, and every value other than 3, leave the status label in its
                // layout state. Only 3 shows the cancelled text.
                if (ticketStatus != 0 && ticketStatus != 2) {
                    if (ticketStatus == 3) {
                        // if ticket is cancelled
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText(getString(R.string.cancelled));
                    }
                }

                // Counter number 0 is shown as "-". Any other number is shown as digits.
                if (counterNo == 0) {
                    counterText.setText("-");
                } else {
                    counterText.setText(String.valueOf(counterNo));
                }
            }
            // The photo request is made only when the ticket names a staff user with a staff id.
            if (ticketInfo.getIndUser() != null && ticketInfo.getIndUser().getStaffId() != null) {
                loadUserPhoto();
            }
        }


        // "NoBranch" is the default that signals no stored branch. When a branch is stored, it is
        // parsed and copied into the last-selected branch used by the tasks.
        String tmpBranch = prefs.getStoredBranch("NoBranch");
        if (!tmpBranch.equalsIgnoreCase("NoBranch")) {
            Branch branch = new Branch(XmlHelper.parseElement(tmpBranch));
            prefs.setLastSelectedBranch(XmlHelper.toXmlString(branch.getElement()));
        }

        submitButton = (Button) findViewById(R.id.btnRatingCompleted);
        // Stays hidden until the swipe panel is dismissed.
        submitButton.setVisibility(View.GONE);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancels the two notifications whose ids are the parsed IntentKeys values. It
                // also stops keeping the screen on, whichever branch follows.
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(Integer.parseInt(IntentKeys.threeValue));
                manager.cancel(Integer.parseInt(IntentKeys.zeroValue));
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                // After a rating change the label reads "Submit" and the rating is sent. In
                // history the button goes back. Otherwise the stored ticket, question list and
                // session entries are cleared, and MainActivity is started with CLEAR_TOP before
                // this page finishes.
                if (submitButton.getText().toString().equalsIgnoreCase("Submit")) {
                    submitQos();
                } else if (fromHistory) {
                    onBackPressed();
                } else {
                    ticketInfo = null;
                    prefs.setTicketInfoXml("");
                    prefs.setQuestionListXml("");
                    prefs.setFlag(true);
                    clearSessionPrefs();

                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });

        appContext = getApplicationContext();

        swipeLayout = (RelativeLayout) findViewById(R.id.rlSwipe);

        // A one-row list holding an empty string gives the swipe panel a single item to swipe
        // away.
        String[] strArray = new String[1];

        for (int i = 0; i < strArray.length; i++) {
            strArray[i] = "";
        }

        ArrayList<String> strList = new ArrayList<String>(Arrays.asList(strArray));
        ratingAdapter = new SliderAdapter(this, android.R.layout.simple_list_item_1, strList);
        swipeListView = (ListView) findViewById(R.id.lvSwipe);
        swipeListView.setAdapter(ratingAdapter);

        // canDismiss allows every row. onDismiss hides the swipe panel, reveals the submit button,
        // and shows the question and bar only when a question list exists. It then sets the
        // preference flag and cancels the notifications.
        SwipeDismissTouchListener touchListener =
                new SwipeDismissTouchListener(
                        swipeListView,
                        new SwipeDismissTouchListener.DismissCallbacks() {
                            @Override
                            public boolean canDismiss(int position) {
                                System.out.println("canDismiss : " + position);
                                return true;
                            }

                            @Override
                            public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                                // Runs once per dismissed position. The list has one row, so a
                                // swipe runs it once.
                                for (int position : reverseSortedPositions) {
                                    swipeLayout.setVisibility(View.GONE);
                                    submitButton.setVisibility(View.VISIBLE);
                                    if (questionList != null) {
                                        ratingBar.setVisibility(View.VISIBLE);
                                        questionText.setVisibility(View.VISIBLE);
                                    } else {
                                        ratingBar.setVisibility(View.GONE);
                                        questionText.setVisibility(View.GONE);
                                    }
                                    prefs.setFlag(true);
                                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                    manager.cancel(Integer.parseInt(IntentKeys.threeValue));
                                    manager.cancel(Integer.parseInt(IntentKeys.zeroValue));
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                                    System.out.println("onDismiss : " + position);
                                }
                                ratingAdapter.notifyDataSetChanged();
                            }
                        },
                        appContext);
        swipeListView.setOnTouchListener(touchListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // unregisterReceiver throws if the receiver is not registered, so the call is wrapped and
        // the error only printed.
        try {
            unregisterReceiver(refreshReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The ticket is rebuilt from preferences on every resume. An empty stored value makes
        // ticketInfo null, which sends the user back to MainActivity further down.
        String tempTicketInfo = prefs.getTicketInfoXml("");
        System.out.println("tempTicketInfo : " + tempTicketInfo);
        if (!tempTicketInfo.equalsIgnoreCase("")) {
            ticketInfo = new TicketInfo(XmlHelper.parseElement(tempTicketInfo));
            // The ticket's branch becomes the last-selected branch, and that branch's organisation
            // becomes the last-selected organisation. The tasks later build their URLs from these.
            if (ticketInfo != null && ticketInfo.getBranch() != null) {
                prefs.setLastSelectedBranch(XmlHelper.toXmlString(ticketInfo.getBranch().getElement()));
            }

            String strBranch = prefs.getLastSelectedBranch("");
            if (strBranch.length() > 0) {
                Branch branch = new Branch(XmlHelper.parseElement(strBranch));
                if (branch.getOrganisation() != null) {
                    prefs.setLastSelectedOrganisation(XmlHelper.toXmlString(branch.getOrganisation().getNode()));
                }
            }
        } else {
            ticketInfo = null;
        }

        // Enables the up arrow, whose click goes through onBackPressed. The organisation name
        // falls back to "Qms" when none is stored, and parse errors here are printed and ignored.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            try {
                String strOrgName = "Qms";
                String strOrganisation = prefs.getLastSelectedOrganisation("");
                if (strOrganisation.length() > 0) {
                    Organisation organisation = new Organisation(XmlHelper.parseElement(strOrganisation));
                    if (organisation.getIndOrganisation() != null) {
                        String strOrganisationName = organisation.getIndOrganisation().getOrganisationName();
                        if (strOrganisationName != null) {
                            strOrgName = strOrganisationName;
                        }
                    }
                }

                if (fromHistory) {
                    // In history the ticket comes from the history XML, and its branch is looked
                    // up in the local database by branch code.
                    ticketInfo = new TicketInfo(XmlHelper.parseElement(prefs.getHistoryTicketXml(null)));
                    if (ticketRepository.getBranchByCode(String.valueOf(ticketInfo.getBranch().getIndBranch().getBranchCode())) != null) {
                        Branch branch = ticketRepository.getBranchByCode(String.valueOf(ticketInfo.getBranch().getIndBranch().getBranchCode()));
                        SpannableString sBranchName = new SpannableString(getResources().getString(R.string.two_space_indent) + branch.getIndBranch().getBranchName());
                        sBranchName.setSpan(new ForegroundColorSpan(ContextCompat.getColor(appContext, R.color.colorPrimary)), 0, sBranchName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sBranchName.setSpan(new RelativeSizeSpan(0.8f), 0, sBranchName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                    SpannableString s1 = new SpannableString(strOrgName);
                } else {
                    SpannableString s1 = new SpannableString(strOrgName);
                    SpannableString s2 = new SpannableString(getResources().getString(R.string.two_space_indent) + prefs.getBranchName(""));
                    s2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(appContext, R.color.colorPrimary)), 0, s2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    s2.setSpan(new RelativeSizeSpan(0.8f), 0, s2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With no ticket to show, the stored ticket and question list are cleared, the flag is
        // set, and the page hands over to MainActivity and finishes.
        if (ticketInfo == null) {
            prefs.setTicketInfoXml("");
            prefs.setQuestionListXml("");
            prefs.setFlag(true);

            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        System.out.println("CARating resume : " + prefs.getRatingFlag("false"));
        // Reads the bar's current star count back into ratingValue without the scale mapping. The
        // listener maps it again only when the rating changes.
        if (ratingBar != null) {
            ratingValue = String.valueOf((int) ratingBar.getRating());
        }

        // A stored rating flag equal to "true" (ignoring case) shows the question and bar with the
        // swipe panel hidden. Any other value shows the swipe panel and hides the submit button,
        // bar and question.
        if (prefs.getRatingFlag("false") != null && prefs.getRatingFlag("false").equalsIgnoreCase("true")) {
            swipeLayout.setVisibility(View.GONE);
            ratingBar.setVisibility(View.VISIBLE);
            questionText.setVisibility(View.VISIBLE); //only show ratingBar questionText if got question list
        } else {
            swipeLayout.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.GONE);
            ratingBar.setVisibility(View.GONE);
            questionText.setVisibility(View.GONE); //only show ratingBar questionText if got question list
        }

        // Without a question list, the bar and question stay hidden whatever the flag says.
        if (questionList == null) {
            System.out.println("m_QuestionList == null");
            ratingBar.setVisibility(View.GONE);
            questionText.setVisibility(View.GONE); //only show ratingBar questionText if got question list
        } else {
            System.out.println("m_QuestionList != null");
        }

        // In history the button reads "Back", so its click returns instead of submitting. The bar
        // is hidden, and the issue time is shown with the patterns "d MMM, yyyy" and "h:mm a" in
        // the default locale.
        if (fromHistory) {
            submitButton.setText("Back");
            ratingBar.setVisibility(View.GONE);
            questionText.setVisibility(View.GONE); //only show ratingBar questionText if got question list
            if (ticketInfo != null && ticketInfo.getIssuedTime() != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("d MMM, yyyy");
                SimpleDateFormat sdf2 = new SimpleDateFormat("h:mm a");

                ticketDateText.setText(sdf.format(ticketInfo.getIssuedTime().getTime()));
                ticketTimeText.setText(sdf2.format(ticketInfo.getIssuedTime().getTime()));
            }
        }
    }

    private String buildServiceUrl(String baseIpAddress) {
        try {
            if (baseIpAddress.contains("/")) {
                return "https://" + baseIpAddress + "/services/QmsCust"; // ip address + services/QmsCust
            } else {
                return "https://" + baseIpAddress + "/CorporateQMS/services/QmsCust"; // ip address + CorporateQMS/services/QmsCust
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("CARatingPage: " + e.getMessage());
        }

        return null;
    }

    /**
     * Fetches the photo of the ticket's staff user. The bytes land in the static photoBytes, and
     * b_GetUserPhotySucc tells onPostExecute whether to show them.
     */
    public class UserPhotoTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog prgLoadDialog = null;
        private long startTime = System.currentTimeMillis();
        private String url;
        private boolean b_GetUserPhotySucc = false;

        public UserPhotoTask() {
            // The starting URL comes from the last-selected organisation. doInBackground replaces
            // it when the stored branch carries its own organisation address.
            this.url = buildServiceUrl(prefs.getLastSelectedOrganisationIp(""));
            System.out.println("GetUserPhoto");
        }

        @Override
        protected void onPreExecute() {
            uiHandler.post(new Runnable() {

                @Override
                public void run() {
                }
            });

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... aParams) {
            try {
                String envelope_r = "";
                startTime = System.currentTimeMillis();

                CXmlWsGetUserPhotoReq wsGetUserPhotoReq = new CXmlWsGetUserPhotoReq();

                WsAuthCredentials wsAuth = new WsAuthCredentials();
                RemoteDataSource.applyCredentials(appContext, wsAuth);

                wsGetUserPhotoReq.setWsAuth(wsAuth);

                // The ticket's user is sent as the request's user, and the ticket's branch is
                // saved as the last-selected branch for the lookup that follows.
                if (ticketInfo != null && ticketInfo.getIndUser() != null) {
                    wsGetUserPhotoReq.setIndUser(ticketInfo.getIndUser());
                    if (ticketInfo.getBranch() != null) {
                        prefs.setLastSelectedBranch(XmlHelper.toXmlString(ticketInfo.getBranch().getElement()));
                    }
                }

                // The stored branch supplies the branch code, which is written onto the request's
                // user, and, when present, the organisation address for the endpoint.
                String strBranch = prefs.getLastSelectedBranch("");
                if (strBranch.length() > 0) {
                    Branch branch = new Branch(XmlHelper.parseElement(strBranch));
                    if (branch.getIndBranch() != null && branch.getIndBranch().getBranchCode() != null) {
                        wsGetUserPhotoReq.getIndUser().setBranchCode(branch.getIndBranch().getBranchCode());

                        if (branch.getOrganisation() != null && branch.getOrganisation().getOrganisationIp() != null) {
                            this.url = buildServiceUrl(branch.getOrganisation().getOrganisationIp());
                            if (this.url.contains("https")) {
                                String[] strIp = branch.getOrganisation().getOrganisationIp().split("\\.");
                                if (strIp != null) {
                                    try {
                                        if (strIp.length > 0 && Integer.parseInt(strIp[0]) >= 0) {
                                            this.url = this.url.replace("https", "http");
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                            }

                            System.out.println("new URL : " + url);
                        }
                    }
                }

                // The request is turned into an XML string and sent as the single string argument
                // "arg0" of a SOAP 1.1 call. The reply is read as a primitive string that holds
                // XML.
                String xml_wsReq = XmlHelper.toXmlString(wsGetUserPhotoReq.getElement());

                SoapObject request = new SoapObject("http://webservice.example", "wsGetUserPhoto");
                PropertyInfo propertyInfo = new PropertyInfo();
                propertyInfo.name = "arg0";
                propertyInfo.type = PropertyInfo.STRING_CLASS;

                request.addProperty("arg0", xml_wsReq);
                SslUtil.createDefaultHostnameVerifier();
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

                // Set output SOAP object
                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(url, timeoutMillis);
                try {
                    // If the transport call fails, envelope_r stays empty. The prefix check below
                    // then fails and no success is recorded.
                    androidHttpTransport.call("http://webservice.example/wsGetUserPhoto", envelope);
                    Object response = envelope.getResponse();
                    SoapPrimitive sp = (SoapPrimitive) response;
                    envelope_r = sp.toString();
                } catch (Exception e) {
                }

                System.out.println("\nReply from web service gateway:\n" + envelope_r);
                // Success needs a reply whose root is <WsGetUserPhotoResp> and whose status is 0.
                // photoBytes is replaced only when that reply carries a photo.
                if (envelope_r.startsWith("<WsGetUserPhotoResp>")) {
                    System.out.println("[CAMainPage] CXmlWsGetUserPhotoResp response success ");

                    Element ele = XmlHelper.parseElement(envelope_r);
                    final CXmlWsGetUserPhotoResp wsGetUserPhotoResp = new CXmlWsGetUserPhotoResp(ele);
                    if (wsGetUserPhotoResp.getStatus() == 0) {
                        b_GetUserPhotySucc = true;

                        if (wsGetUserPhotoResp.getPhoto() != null) {
                            photoBytes = wsGetUserPhotoResp.getPhoto();
                        }
                    }
                } else {
                    System.out.println("[CAMainActivity] CXmlWsGetUserPhotoResp response failed");
                }
            } catch (Exception e) {
                if (prgLoadDialog != null) {
                    prgLoadDialog.dismiss();
                }
                System.out.println("ouch!!! IOException " + e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aResult) {
            // Runs on the main thread, so the decoded photo is shown and its layout revealed only
            // after a successful reply.
            if (b_GetUserPhotySucc) {

                showUserPhoto();

                photoLayout.setVisibility(View.VISIBLE);
            }

            uiHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (prgLoadDialog != null) {
                        prgLoadDialog.dismiss();
                    }
                }
            });

            super.onPostExecute(aResult);
        }
    }

    /**
     * Sends the rating. result stays -1 when no valid reply is parsed. Otherwise it holds the
     * server's status, and 0 means accepted.
     */
    public class QosSessionTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog prgLoadDialog = null;
        private long startTime = System.currentTimeMillis();
        private String url;
        private int result = -1;

        public QosSessionTask() {
            this.url = buildServiceUrl(prefs.getLastSelectedOrganisationIp(""));
            System.out.println("QosBySession");
        }

        @Override
        protected void onPreExecute() {
            uiHandler.post(new Runnable() {

                @Override
                public void run() {
                    // The first run creates a non-cancelable loading dialog. A later run shows the
                    // existing one again.
                    if (prgLoadDialog == null) {
                        prgLoadDialog = ProgressDialog.show(CARatingPage.this,
                                "", "Loading...");
                        prgLoadDialog.setCancelable(false);
                    } else {
                        prgLoadDialog.show();
                    }
                }
            });

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... aParams) {
            String envelope_r = "";
            try {
                startTime = System.currentTimeMillis();

                CXmlWsQosBySessionReq wsQosBySessionReq = new CXmlWsQosBySessionReq();

                WsAuthCredentials wsAuth = new WsAuthCredentials();
                RemoteDataSource.applyCredentials(appContext, wsAuth);

                wsQosBySessionReq.setWsAuth(wsAuth);

                // The customer is identified by the stored sync id and a token list holding one
                // push token. The token type is set to Platform.HMS.ordinal() only when
                // AppUtil.isGmsAvailable returns false, and otherwise keeps its default.
                Cust cust = new Cust();
                IndCust indCust = new IndCust();

                GcmToken gcmToken = new GcmToken();
                gcmToken.setTokenData(prefs.getPushToken(""));

                if (!AppUtil.isGmsAvailable(getApplicationContext())) {
                    gcmToken.setTokenType(Platform.HMS.ordinal());
                }

                GcmTokenList gcmTokenList = new GcmTokenList();
                gcmTokenList.addToken(gcmToken);
                indCust.setSyncId(prefs.getSyncId(""));
                System.out.println("gcmTokenList : " + XmlHelper.toXmlString(gcmTokenList.getElement()));
                System.out.println("gcmTokenList : " + XmlHelper.toXmlString(((GcmToken) gcmTokenList.getTokens().get(0)).getElement()));
                indCust.setIndDetails(gcmTokenList);
                cust.setIndCust(indCust);
                wsQosBySessionReq.setCust(cust);

                // The branch and endpoint are taken from the last-selected branch, the same way as
                // in UserPhotoTask.
                String strBranch = prefs.getLastSelectedBranch("");
                if (strBranch.length() > 0) {
                    Branch branch = new Branch(XmlHelper.parseElement(strBranch));
                    if (branch.getIndBranch() != null && branch.getIndBranch().getBranchCode() != null) {
                        wsQosBySessionReq.setIndBranch(branch.getIndBranch());
                        if (branch.getOrganisation() != null && branch.getOrganisation().getOrganisationIp() != null) {
                            this.url = buildServiceUrl(branch.getOrganisation().getOrganisationIp());

                            if (this.url.contains("https")) {
                                String[] strIp = branch.getOrganisation().getOrganisationIp().split("\\.");
                                if (strIp != null) {
                                    try {
                                        if (strIp.length > 0 && Integer.parseInt(strIp[0]) >= 0) {
                                            this.url = this.url.replace("https", "http");
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        }
                    }
                }

                wsQosBySessionReq.setIsRuntime(false);

                // One answer entry carries the rating code in ratingValue. It is linked to the
                // first question when that question exists, and is sent without a question
                // otherwise.
                QuestionAnswerList questionAnswerList = new QuestionAnswerList();
                QuestionAnswer queAns = new QuestionAnswer();
                Answer ans = new Answer();
                IndAnswer indAns = new IndAnswer();
                indAns.setCode(ratingValue);
                ans.setAnswer(indAns);
                queAns.setAnswer(ans);
                questionAnswerList.addItem(queAns);

                if (questionList != null &&
                        questionList.getQuestions() != null
                        && questionList.getQuestions().get(0) != null
                        && ((Question) questionList.getQuestions().get(0)).getIndQuestion() != null) {
                    queAns.setQuestion(((Question) questionList.getQuestions().get(0)).getIndQuestion());
                }

                wsQosBySessionReq.setQuestionAnswerList(questionAnswerList);
                // The rating time is the moment of sending. The ticket number is added only when
                // the current ticket has one.
                wsQosBySessionReq.setRatingTime(Calendar.getInstance());
                if (ticketInfo != null && ticketInfo.getTicketNo() != null) {
                    wsQosBySessionReq.setTicketNo(ticketInfo.getTicketNo());
                }

                String xml_wsReq = XmlHelper.toXmlString(wsQosBySessionReq.getElement());

                SoapObject request = new SoapObject("http://webservice.example", "wsQosBySession");
                PropertyInfo propertyInfo = new PropertyInfo();
                propertyInfo.name = "arg0";
                propertyInfo.type = PropertyInfo.STRING_CLASS;

                request.addProperty("arg0", xml_wsReq);
                SslUtil.createDefaultHostnameVerifier();
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

                // Set output SOAP object
                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(url, timeoutMillis);
                try {
                    androidHttpTransport.call("http://webservice.example/wsQosBySession", envelope);
                    Object response = envelope.getResponse();
                    SoapPrimitive sp = (SoapPrimitive) response;
                    envelope_r = sp.toString();
                } catch (Exception e) {
                }
                System.out.println("\nReply from web service gateway:\n" + envelope_r);
                // Only a reply whose root is <WsQosBySessionResp> sets result. Any other reply,
                // including an empty one, leaves it at -1.
                if (envelope_r.startsWith("<WsQosBySessionResp>")) {
                    System.out.println("[CAMainPage] CXmlWsQosBySessionResp response success ");

                    Element ele = XmlHelper.parseElement(envelope_r);
                    final CXmlWsQosBySessionResp wsQosBySessionResp = new CXmlWsQosBySessionResp(ele);

                    result = wsQosBySessionResp.getStatus();
                } else {
                    System.out.println("[CAMainActivity] CXmlWsQosBySessionResp response failed");
                }
            } catch (Exception e) {
                if (prgLoadDialog != null) {
                    prgLoadDialog.dismiss();
                }
                System.out.println("ouch!!! IOException " + e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aResult) {
            // A rating that was not sent or was refused keeps the ticket and the page, to be sent again.
            if (result != 0) {
                if (prgLoadDialog != null) {
                    prgLoadDialog.dismiss();
                }
                // -1 shows the server-unavailable message, and any other non-zero status shows the
                // unexpected-error message.
                Toast.makeText(CARatingPage.this, result == -1 ? R.string.err_server_unavailable : R.string.err_unexpected,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // On status 0 the ticket and question list are cleared, so the next onResume finds
            // nothing and cannot send the same rating again. The user is then returned to
            // MainActivity.
            ticketInfo = null;
            prefs.setTicketInfoXml("");
            prefs.setQuestionListXml("");
            prefs.setFlag(true);

            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

            // The dialog is dismissed through the handler, after the page has been told to finish.
            uiHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (prgLoadDialog != null) {
                        prgLoadDialog.dismiss();
                    }
                }
            });

            super.onPostExecute(aResult);
        }
    }
}
