/*
 * Shows the user's upcoming queue tickets and appointments in a list, and opens a detail screen
 * when a row is tapped. A presenter registers itself through setPresenter and is started from
 * onResume. It drives the fragment through the UpcomingView callbacks: showLoading, setRefreshing,
 * then showUpcoming or showEmpty. Those callbacks switch between three overlapping layouts
 * (loading, list, message) and hand the booking vector to the nested adapter, which draws each row
 * and reports taps to itemListener. A tapped appointment opens the appointment info screen. A
 * tapped ticket is first saved, with its organisation and branch, as XML in preferences, and then
 * the service selection screen opens.
 */
package my.com.evlador.qms.qmsapp.views.upcoming;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.xml.model.Branch;
import app.xml.model.IndBranch;
import app.xml.model.IndOrganisation;
import app.xml.model.Organisation;
import app.xml.model.TicketInfo;
import app.xml.model.XmlHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

import my.com.evlador.qms.qmsapp.MainActivity;
import my.com.evlador.qms.qmsapp.R;
import my.com.evlador.qms.qmsapp.model.AppPreferences;
import my.com.evlador.qms.qmsapp.model.Booking;
import my.com.evlador.qms.qmsapp.datasource.CompositeDataSource;
import my.com.evlador.qms.qmsapp.data.local.sqlcipher.LocalDataSource;
import my.com.evlador.qms.qmsapp.remote.RemoteDataSource;
import my.com.evlador.qms.qmsapp.utils.AppUtil;
import my.com.evlador.qms.qmsapp.utils.DateUtil;
import my.com.evlador.qms.qmsapp.utils.FontHelper;
import my.com.evlador.qms.qmsapp.utils.FragmentHelper;
import my.com.evlador.qms.qmsapp.utils.TicketMapper;
import my.com.evlador.qms.qmsapp.views.CASelectService;
import my.com.evlador.qms.qmsapp.views.appointment.info.CApptInfoActivity;
import my.com.evlador.qms.qmsapp.views.home.MainFragment;
import my.com.evlador.qms.qmsapp.views.home.MainPresenter;

public class UpcomingFragment extends Fragment implements UpcomingView {
    /**
     * Static, so it holds the value passed to the most recent newInstance call. Each instance
     * reads its own value from its arguments.
     */
    private static boolean todayOnly;

    /**
     * Drives only the refresh spinner. The swipe gesture is disabled in onCreateView, so the
     * spinner appears only when the presenter asks for it during its remote refresh.
     */
    @Override
    public void setRefreshing(boolean b) {
        refreshLayout.setRefreshing(b);
    }

    /**
     * Receives taps from the adapter rows. The adapter is a static nested class, so it holds this
     * callback rather than a reference to the fragment.
     */
    public interface ItemSelectListener {
        public abstract void onItemSelected(Booking item);
    }

    ItemSelectListener itemListener = new ItemSelectListener() {
        @Override
        public void onItemSelected(Booking item) {
            // A ticket number of 0 marks an appointment (the presenter sets it that way). Any other
            // value is treated as a queue ticket.
            if (item.getTicketNo() == 0) {
                startApptInfo(item);
            } else {
                startTicketInfo(item);
            }
        }
    };

    /**
     * Stores the flag in the fragment's arguments, which Android keeps when it recreates the
     * fragment. onCreate reads the flag back from there to choose the action bar title.
     */
    public static UpcomingFragment newInstance(boolean todayOnly) {
        UpcomingFragment.todayOnly = todayOnly;
        UpcomingFragment fragment = new UpcomingFragment();
        Bundle args = new Bundle();
        args.putBoolean("todayOnly", todayOnly);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Assigned only through setPresenter, which the presenter's constructor calls, and cleared in
     * onDestroy. While it is null, showUpcoming and showEmpty leave the views untouched.
     */
    private UpcomingPresenter presenter;
    private ListView listView;
    private TextView messageText;
    private TextView appVersionText;
    private UpcomingAdapter adapter;
    private Context appContext;
    private AppPreferences settings;

    private RelativeLayout messageLayout;
    private RelativeLayout listLayout;
    private RelativeLayout loadingLayout;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Creates the adapter with an empty vector before any view exists, so onCreateView can attach
     * it at once; the presenter later swaps in real data. If anything throws, the error is logged
     * and fields not yet assigned stay null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            appContext = getActivity().getApplicationContext();
            settings = new AppPreferences(getActivity());

            boolean todayOnly = getArguments() != null && getArguments().getBoolean("todayOnly", false);
            ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
            // Setup the action bar
            if (todayOnly) {
                FontHelper.setActionBarTitleFont(appContext, ab, getString(R.string.menu_todays_upcoming));
            } else {
                FontHelper.setActionBarTitleFont(appContext, ab, getString(R.string.menu_upcoming));
            }

            adapter = new UpcomingAdapter(appContext, new Vector<Booking>(0), itemListener);
        } catch (Exception e) {
            AppUtil.logEvent(appContext, "CUpcomingFragment.onCreate(): " + e.getMessage());
        }
    }

    /**
     * Inflates the home menu, whose miHome item is handled in onOptionsItemSelected. This callback
     * runs only because onCreateView calls setHasOptionsMenu(true).
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.home, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.upcoming_frag, container, false);
        // Fonts are applied to the whole inflated tree before the individual views are looked up.
        FontHelper.applyFontToViews(appContext, (ViewGroup) root);
        setHasOptionsMenu(true);

        try {
            listView = (ListView) root.findViewById(R.id.lvUpcoming);
            messageLayout = (RelativeLayout) root.findViewById(R.id.rlMessage);
            messageText = (TextView) root.findViewById(R.id.tvMessage);
            appVersionText = (TextView) root.findViewById(R.id.tvAppVersion);
            Button retryBtn = (Button) root.findViewById(R.id.btnRetry);
            listLayout = (RelativeLayout) root.findViewById(R.id.rlUpcoming);
            loadingLayout = (RelativeLayout) root.findViewById(R.id.rlLoading);
            refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.srlLoading);
            // Stops the user from starting a refresh by swiping. setRefreshing can still show the
            // spinner from code.
            refreshLayout.setEnabled(false);

            String versionCodeS = settings.getVersionCode("");
            // Shows the last six characters of the stored version code; a shorter code is shown
            // whole. Example: name "1.4" with code
            // "10234567" shows "1.4.234567".
            String last6DigitS = versionCodeS.substring(Math.max(0, versionCodeS.length() - 6));
            appVersionText.setText(AppUtil.getVersionName(appContext) + "." + last6DigitS);

            // Attaches the adapter built in onCreate, which is still empty until showUpcoming
            // supplies bookings.
            listView.setAdapter(adapter);
        } catch (Exception e) {
            AppUtil.logEvent(appContext, "CUpcomingFragment.onCreateView(): " + e.getMessage());
        }

        return root;
    }

    /**
     * Clears the presenter before hiding the layouts, so a presenter callback that arrives later
     * is ignored by the null checks in showUpcoming and showEmpty.
     */
    @Override
    public void onDestroy() {
        setRefreshing(false);
        this.presenter = null;
        loadingLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.GONE);
        messageLayout.setVisibility(View.GONE);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item leaves this screen for the main screen; returning true marks the event as
        // handled.
        if (item.getItemId() == R.id.miHome) {
            openMainFragment();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts the presenter on every resume, so the list is loaded again each time the fragment
     * comes back to the foreground. If no presenter has been set yet, nothing loads.
     */
    @Override
    public void onResume() {
        super.onResume();
        MainActivity.setDefaultActionBar(appContext);
        if (presenter != null) {
            presenter.start();
        }
    }

    /**
     * Replaces this fragment with MainFragment in flContent and creates a MainPresenter for it
     * over the composite of the remote and local data sources. The action bar title is cleared
     * first so the upcoming title does not stay. This fragment keeps no reference to the new
     * presenter.
     */
    public void openMainFragment() {
        try {
            // Reset the action bar
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(null);

            // Create MainFragment, MainPresenter
            MainFragment mainFragment = MainFragment.newInstance();
            FragmentHelper.replaceFragment(getActivity().getSupportFragmentManager(), mainFragment, R.id.flContent, false, "CMainFragment");
            CompositeDataSource repo = CompositeDataSource.getInstance(RemoteDataSource.getInstance(appContext), LocalDataSource.getInstance(appContext));
            new MainPresenter(mainFragment, repo, appContext);
        } catch (Exception e) {
            AppUtil.logEvent(appContext, "CUpcomingFragment.startMainFragment(): " + e.getMessage());
        }
    }

    @Override
    public void setPresenter(UpcomingPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Showing the loading layout hides both the list and the message. Hiding it removes only the
     * loading layout, and leaves the choice between list and message to showUpcoming or showEmpty.
     */
    @Override
    public void showLoading(boolean visible) {
        if (visible) {
            loadingLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
            messageLayout.setVisibility(View.GONE);
        } else {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showUpcoming(Vector<Booking> items) {
        // Passes the vector itself to the adapter, which keeps that reference rather than a copy,
        // so the rows read the presenter's own list.
        try {
            if (presenter != null) {
                listLayout.setVisibility(View.VISIBLE);
                adapter.updateItems(items);
            }
        } catch (Exception e) {
            AppUtil.logEvent(appContext, "CUpcomingFragment.showUpcoming(): " + e.getMessage());
        }
    }

    @Override
    public void showEmpty() {
        // Swaps the list for the no-upcoming message, unless the presenter has already been
        // cleared by onDestroy.
        if (presenter != null) {
            messageLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
            messageText.setText(getString(R.string.no_upcoming));
        }
    }

    @Override
    public Context getAppContext() {
        return appContext;
    }

    /**
     * Opens the appointment info screen for an appointment row. The booking id holds the
     * appointment's ticket id, which the presenter copies in when it converts appointments to
     * bookings.
     */
    public void startApptInfo(Booking item) {
        try {
            Intent intent = new Intent(getActivity(), CApptInfoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXTRA_ROW_ID", item.getBookingId());
            startActivity(intent);
        } catch (Exception e) {
            AppUtil.logEvent(appContext, "CUpcomingFragment.startApptInfo(): " + e.getMessage());
        }
    }

    /**
     * Builds XML for the ticket, its organisation and its branch, and stores each in preferences
     * as the last selected value. Then it starts the service selection screen for that booking.
     */
    public void startTicketInfo(Booking item) {
        try {
            TicketInfo ticket = TicketMapper.dataToTicket(item);
            settings.setLastSelectedTicket(XmlHelper.toXmlString(ticket.getElement()));

            // The organisation is built first because the branch below embeds it through
            // setOrganisation.
            Organisation org = new Organisation();
            IndOrganisation indOrg = new IndOrganisation();
            indOrg.setOrganisationCode(item.getBranch().getOrganisationCode());
            indOrg.setOrganisationName(item.getBranch().getOrganisationName());
            org.setIndOrganisation(indOrg);
            org.setOrganisationIp(item.getBranch().getOrganisationIp());
            settings.setLastSelectedOrganisation(XmlHelper.toXmlString(org.getNode()));

            Branch branch = new Branch();
            IndBranch indBranch = new IndBranch();
            indBranch.setBranchCode(item.getBranch().getBranchCode());
            indBranch.setBranchName(item.getBranch().getBranchName());
            branch.setIndBranch(indBranch);
            branch.setOrganisation(org);
            settings.setLastSelectedBranch(XmlHelper.toXmlString(branch.getElement()));


            // The branch code and name start as null and are copied only when present, so the
            // extras carry null for any missing value.
            String branchCode = null;
            String branchName = null;
            if (item != null) {
                if (item.getBranch() != null) {
                    if (item.getBranch().getBranchCode() != null) {
                        branchCode = item.getBranch().getBranchCode();
                    }
                    if (item.getBranch().getBranchName() != null) {
                        branchName = item.getBranch().getBranchName();
                    }
                }
            }

            // Starts the service selection screen with the branch code, branch name and booking id
            // of the tapped ticket.
            Intent intent = new Intent(appContext, CASelectService.class);
            intent.putExtra("EXTRA_BRANCH_CODE", branchCode);
            intent.putExtra("EXTRA_BRANCH_NAME", branchName);
            intent.putExtra("EXTRA_TICKET_ROW_ID", item.getBookingId());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        } catch (Exception e) {
            AppUtil.logEvent(appContext, "CUpcomingFragment.startTicketInfo(): " + e.getMessage());
        }
    }

    /**
     * Backs the list with a Vector of bookings. Each booking is drawn as an appointment row when
     * its ticket number is 0, and as a ticket row otherwise. Item ids are simply the row
     * positions.
     */
    private static class UpcomingAdapter extends BaseAdapter {
        private Vector<Booking> items;
        private Context context;
        private ItemSelectListener listener;

        public UpcomingAdapter(Context context, Vector<Booking> items, ItemSelectListener listener) {
            this.context = context;
            this.items = items;
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Booking getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Replaces the backing vector by reference and redraws the list.
         */
        public void updateItems(Vector<Booking> newData) {
            items = newData;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when the list supplies one. All three text views and the click
            // listener are bound again each time, so no text from the booking a recycled row
            // showed before remains.
            View v = convertView;
            try {
                if (v == null) {
                    LayoutInflater vi = LayoutInflater.from(parent.getContext());
                    v = vi.inflate(R.layout.upcoming_history_item, parent, false);
                }
                FontHelper.applyFontToViews(context, (ViewGroup) v);


                final Booking item = getItem(position);

                TextView headerTV = (TextView) v.findViewById(R.id.tvHeader);
                TextView firstRowTV = (TextView) v.findViewById(R.id.tvFirstRow);
                TextView secondRowTV = (TextView) v.findViewById(R.id.tvSecondRow);
                // The time format gives text such as 3:05 PM; the date-time format, used for
                // appointments, adds the day, month and year before the time.
                SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a");
                SimpleDateFormat dateTimeFormat = new SimpleDateFormat("d MMM, yyyy h:mm a");
                Calendar bookTime = item.getEstimatedCallTime();
                // a recycled row may still have the first row hidden
                firstRowTV.setVisibility(View.VISIBLE);

                if (item.getTicketNo() == 0) { // appt
                    headerTV.setText(item.getBranch().getOrganisationName());
                    firstRowTV.setText(item.getBranch().getBranchName());
                    secondRowTV.setText(context.getString(R.string.at) + " " + dateTimeFormat.format(bookTime.getTime()));
                } else {
                    headerTV.setText(item.getTicketStr());
                    // Ticket rows for the organisation code JIM hide the estimated call time line,
                    // although its text is still set below.
                    if ("JIM".equals(item.getBranch().getOrganisationCode())) {
                        firstRowTV.setVisibility(View.GONE);
                    }
                    String timePref = context.getString(R.string.est_call_time) + ": ";
                    // When the estimated call time is at most ten minutes (600000 ms) away, the
                    // row shows the soon text instead of a clock time. For example, a call 8
                    // minutes away shows soon. A call 25 minutes away goes through
                    // DateUtil.roundToFiveMinutes and shows as a time such as 3:05 PM.
                    if (DateUtil.millisUntil(bookTime) <= 10 * 60 * 1000L) {
                        firstRowTV.setText(timePref + context.getString(R.string.soon));
                    } else {
                        DateUtil.roundToFiveMinutes(bookTime);
                        firstRowTV.setText(timePref + timeFormat.format(bookTime.getTime()));
                    }
                    secondRowTV.setText(item.getBranch().getOrganisationName() + ", " + item.getBranch().getBranchName());
                }

                // The listener is set again on each bind and captures this row's booking, so a
                // recycled view reports the booking it now shows.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemSelected(item);
                    }
                });
            } catch (Exception e) {
                // Errors are logged, and the view is still returned even if it is only partly
                // bound.
                AppUtil.logEvent(context, "CUpcomingFragment.CUpcomingAdapter().getView(): " + e.getMessage());
            }
            return v;
        }
    }

}
