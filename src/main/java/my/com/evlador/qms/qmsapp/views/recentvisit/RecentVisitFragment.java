/*
 * Shows the user's recent branch visits, read as XML from AppPreferences, in a ListView in reverse
 * of their stored order. When a row is tapped, that branch is saved as the last selection and
 * CASelectService is opened. onCreate builds the preferences and a QmsDatabase, and onCreateView
 * binds the layouts. onResume then parses the stored visits into the static recentVisits vector
 * and attaches the adapter and the click handler. The Home menu item replaces this screen with
 * MainFragment and builds a new MainPresenter for it.
 */
package my.com.evlador.qms.qmsapp.views.recentvisit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.xml.model.Branch;
import app.xml.model.BranchList;
import app.xml.model.Organisation;
import app.xml.model.XmlHelper;

import java.util.Collections;
import java.util.Vector;

import my.com.evlador.qms.qmsapp.MainActivity;
import my.com.evlador.qms.qmsapp.R;
import my.com.evlador.qms.qmsapp.model.AppPreferences;
import my.com.evlador.qms.qmsapp.data.local.sqlcipher.QmsDatabase;
import my.com.evlador.qms.qmsapp.data.local.sqlcipher.LocalDataSource;
import my.com.evlador.qms.qmsapp.datasource.CompositeDataSource;
import my.com.evlador.qms.qmsapp.remote.RemoteDataSource;
import my.com.evlador.qms.qmsapp.utils.AppUtil;
import my.com.evlador.qms.qmsapp.utils.FontHelper;
import my.com.evlador.qms.qmsapp.utils.FragmentHelper;
import my.com.evlador.qms.qmsapp.utils.RecentAdapter;
import my.com.evlador.qms.qmsapp.views.CASelectService;
import my.com.evlador.qms.qmsapp.views.home.MainFragment;
import my.com.evlador.qms.qmsapp.views.home.MainPresenter;

public class RecentVisitFragment extends Fragment implements RecentVisitView {

    /**
     * Application context taken in onCreate. onCreateView, onResume and the click handler all use
     * it, so they depend on onCreate having run first.
     */
    private Context context;
    private AppPreferences prefs;
    private RecentVisitPresenter presenter;

    private ListView listView;
    private RelativeLayout visitLayout, messageLayout;
    private TextView messageText;

    /**
     * Static, so the parsed visits outlive this fragment instance and are shared by every
     * instance. The click handler indexes it in stored order, not in the reversed order the list
     * shows.
     */
    static Vector<Branch> recentVisits = new Vector<Branch>();
    static RecentAdapter adapter = null;
    /**
     * Public static and rebuilt on every onCreate. The click handler saves a tapped branch to the
     * database only when this is non-null.
     */
    public static QmsDatabase branchUpdater = null;

    public static RecentVisitFragment newInstance() {
        RecentVisitFragment fragment = new RecentVisitFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called, so the Home item never reaches
        // onOptionsItemSelected.
        setHasOptionsMenu(true);

        try {
            context = getActivity().getApplicationContext();
            prefs = new AppPreferences(context);
            branchUpdater = new QmsDatabase(context);

            // The cast assumes the host is an AppCompatActivity with a support action bar. If it
            // is not, the exception is logged and onCreate continues, but any step after the
            // failing one, such as creating prefs or branchUpdater, is skipped.
            FontHelper.setActionBarTitleFont(context, ((AppCompatActivity) getActivity()).getSupportActionBar(), getString(R.string.menu_recent_visits));
        } catch (Exception ex) {
            AppUtil.logEvent(context, "CRecentVisitFragment.onCreate(): " + ex.getMessage());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.home, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recent_visit_frag, container, false);
        // context is set here only because the fragment lifecycle runs onCreate before
        // onCreateView.
        FontHelper.applyFontToViews(context, (ViewGroup) view);

        visitLayout = (RelativeLayout) view.findViewById(R.id.rlRecentVisit);
        RelativeLayout loadingLayout = (RelativeLayout) view.findViewById(R.id.rlLoading);
        messageLayout = (RelativeLayout) view.findViewById(R.id.rlMessage);

        listView = (ListView) view.findViewById(R.id.lvRecentVisit);
        messageText = (TextView) view.findViewById(R.id.tvMessage);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.miHome) {
            openMainFragment();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        MainActivity.setDefaultActionBar(context);

        try {
            // The presenter arrives through setPresenter, so a RecentVisitPresenterImpl must be built
            // before the first resume. If it isn't, this line throws, the catch logs it, and the
            // list is never filled.
            presenter.start();

            // A non-null stored value shows the list layout. A null value shows the empty-state
            // message instead.
            if (prefs.getRecentVisits(null) != null) {
                showRecentVisit();

                String strVisit = prefs.getRecentVisits("");
                // When the stored string is empty, recentVisits keeps whatever an earlier resume
                // parsed, because the field is static.
                if (!strVisit.equalsIgnoreCase(""))
                    recentVisits = new BranchList(XmlHelper.parseElement(strVisit)).getBranches();

                // The clone is reversed so the adapter can show rows in reverse order while
                // recentVisits stays in stored order for the index lookup on tap.
                Vector<Branch> tmpBranches = (Vector<Branch>) recentVisits.clone();
                Collections.reverse(tmpBranches);
                adapter = new RecentAdapter(context, tmpBranches);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String branchCode = null, branchName = null;

                        // Maps the tapped row back to its stored index, so that for rows 0 to 9,
                        // index = size - 1 - row. With 4 visits, row 0 maps to index 3 and row 3
                        // maps to index 0. Because size > position, the mapped index is never
                        // negative.
                        if (recentVisits != null && recentVisits.size() > position) {
                            // the list shows the visits in reverse order
                            if (position == 0)
                                position = recentVisits.size() - 1;
                            else if (position == 1)
                                position = recentVisits.size() - 2;
                            else if (position == 2)
                                position = recentVisits.size() - 3;
                            else if (position == 3)
                                position = recentVisits.size() - 4;
                            else if (position == 4)
                                position = recentVisits.size() - 5;
                            else if (position == 5)
                                position = recentVisits.size() - 6;
                            else if (position == 6)
                                position = recentVisits.size() - 7;
                            else if (position == 7)
                                position = recentVisits.size() - 8;
                            else if (position == 8)
                                position = recentVisits.size() - 9;
                            else if (position == 9)
                                position = recentVisits.size() - 10;

                            Branch branch = recentVisits.get(position);
                            if (branch != null) {
                                if (branch.getIndBranch() != null) {
                                    branchCode = branch.getIndBranch().getBranchCode() != null ? branch.getIndBranch().getBranchCode() : null;
                                    branchName = branch.getIndBranch().getBranchName() != null ? branch.getIndBranch().getBranchName() : null;
                                }
                            }

                            // Stores the whole tapped branch as XML in preferences so later code
                            // can read the last selection.
                            prefs.setLastSelectedBranch(XmlHelper.toXmlString(branch.getElement()));

                            // The organisation XML and IP are stored only when the branch carries
                            // them. Otherwise any earlier stored values are left in place.
                            if (recentVisits.get(position).getOrganisation() != null) { // Organisation
                                Organisation org = recentVisits.get(position).getOrganisation();

                                prefs.setLastSelectedOrganisation(XmlHelper.toXmlString(org.getNode()));

                                if (org.getOrganisationIp() != null)
                                    prefs.setLastSelectedOrganisationIp(org.getOrganisationIp());
                            }

                            // The branch name becomes the app code, and the branch is written to
                            // the local database through branchUpdater.
                            if (recentVisits.get(position).getIndBranch() != null) {
                                if (recentVisits.get(position).getIndBranch().getBranchName() != null)
                                    prefs.setAppCode(recentVisits.get(position).getIndBranch().getBranchName());

                                if (branchUpdater != null) {
                                    System.out.println("update Branch");
                                    branchUpdater.insertBranchList(recentVisits.get(position));
                                }
                            }
                        }

                        // Also reached when the index check fails, in which case both extras are
                        // null.
                        Intent intent = new Intent(context, CASelectService.class);
                        intent.putExtra("EXTRA_BRANCH_CODE", branchCode);
                        intent.putExtra("EXTRA_BRANCH_NAME", branchName);
                        // CLEAR_TOP removes the activities above an existing CASelectService in
                        // the task instead of stacking a second copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });
            } else {
                showNoRecentVisit();
            }

        } catch (Exception ex) {
            AppUtil.logEvent(context, "CRecentVisitFragment.onResume(): " + ex.getMessage());
        }
    }

    /**
     * Only makes the message layout visible. Neither this method nor showRecentVisit hides the
     * other layout.
     */
    public void showNoRecentVisit() {
        messageLayout.setVisibility(View.VISIBLE);
        messageText.setText(getString(R.string.no_recent_visit));
    }

    public void showRecentVisit() {
        visitLayout.setVisibility(View.VISIBLE);
    }

    public void openMainFragment() {
        try {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(null);
            MainFragment mainFrag = MainFragment.newInstance();
            FragmentHelper.replaceFragment(getActivity().getSupportFragmentManager(), mainFrag, R.id.flContent, false, "CMainFragment");

            // A fresh composite of the remote and local sources is built each time the screen
            // switches to MainFragment.
            CompositeDataSource source = CompositeDataSource.create(RemoteDataSource.getInstance(context), LocalDataSource.getInstance(context));
            // The presenter is not kept. Constructing it with mainFrag is the only link this code
            // makes between the two.
            new MainPresenter(mainFrag, source, context);
        } catch (Exception ex) {
            AppUtil.logEvent(context, "CRecentVisitFragment.startMainFragment(): " + ex.getMessage());
        }
    }

    @Override
    public void setPresenter(RecentVisitPresenter presenter) {
        // Called from the RecentVisitPresenterImpl constructor. onResume relies on this field
        // being set before it calls start.
        this.presenter = presenter;
    }
}
