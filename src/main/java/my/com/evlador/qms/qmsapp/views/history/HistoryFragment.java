/*
 * Displays the user's booking history, fed by a HistoryPresenter through the HistoryView methods.
 * It also shows the app version, built from the version name and the stored build number.
 * setLoading(true) hides both content layouts, after which showHistory or showEmpty reveals one of
 * them. The presenter comes through setPresenter and is started again on every resume, so the list
 * reloads each time. A tapped row hands its Booking to itemClickListener, and the home menu item
 * swaps in the main screen.
 */
package my.com.evlador.qms.qmsapp.views.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import my.com.evlador.qms.qmsapp.utils.FontHelper;
import my.com.evlador.qms.qmsapp.utils.FragmentHelper;
import my.com.evlador.qms.qmsapp.utils.TicketMapper;
import my.com.evlador.qms.qmsapp.views.CARatingPage;
import my.com.evlador.qms.qmsapp.views.appointment.info.CApptInfoActivity;
import my.com.evlador.qms.qmsapp.views.home.MainFragment;
import my.com.evlador.qms.qmsapp.views.home.MainPresenter;

/**
 * Lists past bookings. Rows with ticket number 0 open appointment info, and any other row opens the
 * rating page.
 */
public class HistoryFragment extends Fragment implements HistoryView {

    /**
     * Null until setPresenter is called; while it is null, onResume loads nothing.
     */
    private HistoryPresenter presenter;
    /**
     * Application context from onCreate, used for fonts, data sources, strings and the rating
     * intent.
     */
    private Context context;
    private ListView historyList;
    private HistoryAdapter adapter;
    private RelativeLayout loadingLayout, messageLayout, historyLayout;
    private TextView messageText;
    /**
     * Built from the activity; it supplies the build version and receives the selected ticket xml.
     */
    private AppPreferences historyStore;
    private TextView versionText;

    /**
     * Takes no arguments; the presenter is attached afterwards.
     */
    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    /**
     * Reveals only the list layout; the presenter hides the loading layout with setLoading(false)
     * beforehand. The adapter keeps this vector itself, not a copy.
     */
    @Override
    public void showHistory(Vector<Booking> history) {
        historyLayout.setVisibility(View.VISIBLE);
        adapter.setItems(history);
    }

    /**
     * The list layout stays hidden from the earlier setLoading(true), so only the message shows.
     */
    @Override
    public void showEmpty() {
        messageLayout.setVisibility(View.VISIBLE);
        messageText.setText(getString(R.string.no_history));
    }

    /**
     * Runs before onCreateView, so the adapter and the preferences exist when the view is built.
     * itemClickListener is a field initializer and is already set here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity().getApplicationContext();
        historyStore = new AppPreferences(getActivity());
        FontHelper.setActionBarTitleFont(context, ((AppCompatActivity) getActivity()).getSupportActionBar(), getString(R.string.menu_history));

        // Starts empty, so the list has no rows until showHistory.
        adapter = new HistoryAdapter(context, new Vector<Booking>(0), itemClickListener);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.home, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.history_frag, container, false);

        // Needed for onCreateOptionsMenu to run and the home item to appear.
        setHasOptionsMenu(true);

        FontHelper.applyFontToViews(context, (ViewGroup) rootView);

        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.rlLoading);
        messageLayout = (RelativeLayout) rootView.findViewById(R.id.rlMessage);
        historyLayout = (RelativeLayout) rootView.findViewById(R.id.rlHistory);
        messageText = (TextView) rootView.findViewById(R.id.tvMessage);
        historyList = (ListView) rootView.findViewById(R.id.lvHistory);
        versionText = (TextView) rootView.findViewById(R.id.tvAppVersion);

        String buildVersion = historyStore.getBuildVersion("");
        // Keeps the last six characters, or the whole build version when it is shorter than six.
        // For example, a build of "1234567890" with version name "2.1" shows "2.1.567890".
        buildVersion = buildVersion.substring(Math.max(0, buildVersion.length() - 6));

        versionText.setText(AppUtil.getVersionName(context) + "." + buildVersion);

        historyList.setAdapter(adapter);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.miHome) {
            openHome();
            return true;
        }

        // Any other item goes to the default Fragment handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        MainActivity.setDefaultActionBar(context);

        // Reloads the history on every resume.
        if (presenter != null) {
            presenter.start();
        }
    }

    /**
     * Clears the action bar title and swaps a new MainFragment into flContent under the tag
     * CMainFragment. It then builds a MainPresenter for that fragment on a remote and local
     * repository. This method does not keep the presenter.
     */
    public void openHome() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        android.support.v7.app.ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setTitle(null);

        MainFragment fragment = MainFragment.newInstance();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentHelper.replaceFragment(fragmentManager, fragment, R.id.flContent, false, "CMainFragment");

        // Create the presenter
        CompositeDataSource repo = CompositeDataSource.create(
                RemoteDataSource.getInstance(context),
                LocalDataSource.getInstance(context)
        );

        new MainPresenter(fragment, repo, context);
    }

    @Override
    public void setPresenter(HistoryPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setLoading(boolean active) {
        if (active) {
            loadingLayout.setVisibility(View.VISIBLE);
            messageLayout.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
        } else {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The presenter sets ticket number 0 on the entries it builds from appointments, which is how
     * this listener tells them apart from queue tickets.
     */
    HistoryFragment.OnHistoryClickListener itemClickListener = new HistoryFragment.OnHistoryClickListener() {
        @Override
        public void onItemClick(Booking booking) {
            if (booking.getTicketNo() == 0) {
                openAppointment(booking);
            } else {
                openRating(booking);
            }
        }
    };

    /**
     * Stores the ticket as xml before starting the rating page, so it is already saved when that
     * page opens. The status is passed as EXTRA_STATUS.
     */
    public void openRating(Booking booking) {
        // Converts the booking back into a TicketInfo and stores its xml element in the
        // preferences.
        TicketInfo ticketInfo = TicketMapper.dataToTicket(booking);
        historyStore.setSelectedTicketInfo(XmlHelper.toXmlString(ticketInfo.getElement()));

        Intent intent = new Intent(context, CARatingPage.class);
        intent.putExtra("caller", "history");
        // Reads the names from the booking's branch, so getBranch() must not be null here.
        intent.putExtra("EXTRA_ORGANISATION_NAME", booking.getBranch().getOrganisationName());
        intent.putExtra("EXTRA_BRANCH_NAME", booking.getBranch().getBranchName());
        intent.putExtra("EXTRA_STATUS", booking.getStatus());
        // NO_ANIMATION suppresses the transition into the rating page.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);

        startActivity(intent);
    }

    /**
     * For appointment entries, the booking id passed here is the appointment's ticket id set by
     * the presenter.
     */
    public void openAppointment(Booking booking) {
        Intent intent = new Intent(getActivity(), CApptInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXTRA_ROW_ID", booking.getBookingId());
        startActivity(intent);
    }

    /**
     * The adapter uses this to hand the Booking of a tapped row back to the fragment.
     */
    public interface OnHistoryClickListener {
        void onItemClick(Booking booking);
    }

    /**
     * One row layout serves both kinds of entry. Which fields fill the three lines depends on the
     * ticket number.
     */
    private static class HistoryAdapter extends BaseAdapter {
        private Context context;
        private Vector<Booking> items;
        private HistoryFragment.OnHistoryClickListener listener;

        public HistoryAdapter(Context context, Vector<Booking> items, HistoryFragment.OnHistoryClickListener listener) {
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
            // The position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given; otherwise it inflates
            // upcoming_history_item.
            View rowView = convertView;
            if (rowView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                rowView = inflater.inflate(R.layout.upcoming_history_item, parent, false);
            }

            // Runs on every bind, recycled rows included.
            FontHelper.applyFontToViews(context, (ViewGroup) rowView);

            final Booking booking = getItem(position);
            TextView headerText = (TextView) rowView.findViewById(R.id.tvHeader);
            TextView firstRowText = (TextView) rowView.findViewById(R.id.tvFirstRow);
            TextView secondRowText = (TextView) rowView.findViewById(R.id.tvSecondRow);

            // Formats the date only: the day without a leading zero, the short month name and a
            // four-digit year. A new formatter is created on each bind.
            SimpleDateFormat formatter = new SimpleDateFormat("d MMM, yyyy");

            // The issued time is shown when present; otherwise the estimated call time is shown.
            Calendar calStartTime = booking.getIssuedTime();
            Calendar calEndTime = booking.getEstimatedCallTime();

            // For appointment rows, the header shows the organisation, the first line the branch
            // and the second line the date.
            if (booking.getTicketNo() == 0) {
                headerText.setText(booking.getBranch().getOrganisationName());
                firstRowText.setText(booking.getBranch().getBranchName());

                // Falls back to the estimated call time, so it must be non-null whenever the issued
                // time is null. Appointment entries from the presenter set only the call time.
                if (calStartTime != null) {
                    secondRowText.setText(context.getString(R.string.at) + " " + formatter.format(calStartTime.getTime()));
                } else {
                    secondRowText.setText(context.getString(R.string.at) + " " + formatter.format(calEndTime.getTime()));
                }
            } else {
                // For ticket rows, the header shows the ticket string, the first line the date,
                // and the second line the organisation and branch joined by a comma.
                headerText.setText(booking.getTicketStr());

                if (calStartTime != null) {
                    firstRowText.setText(context.getString(R.string.at) + " " + formatter.format(calStartTime.getTime()));
                } else {
                    firstRowText.setText(context.getString(R.string.at) + " " + formatter.format(calEndTime.getTime()));
                }

                secondRowText.setText(booking.getBranch().getOrganisationName() + ", " + booking.getBranch().getBranchName());
            }

            // Set again on each bind, so a recycled row reports its current booking.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(booking);
                }
            });

            return rowView;
        }

        /**
         * Replaces the backing vector by reference and redraws the list.
         */
        public void setItems(Vector<Booking> items) {
            this.items = items;
            notifyDataSetChanged();
        }
    }


}
