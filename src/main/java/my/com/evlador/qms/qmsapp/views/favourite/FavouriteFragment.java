/*
 * Shows the user's favourite branches in a list and, when one is tapped, saves it as the last
 * selected branch and opens the service selection screen. A presenter drives the display through
 * the FavouriteView methods. setLoading(true) hides every content layout, and then either
 * showFavourites fills the adapter or showEmpty shows the message. The fragment keeps the
 * presenter given through setPresenter and starts it again on every resume, so the list reloads
 * each time the screen returns. The adapter is built in onCreate with an empty list and attached
 * in onCreateView, and a tapped row hands its Branch to itemClickListener.
 */
package my.com.evlador.qms.qmsapp.views.favourite;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.xml.model.IndBranch;
import app.xml.model.IndOrganisation;
import app.xml.model.Organisation;
import app.xml.model.XmlHelper;

import java.util.Vector;

import my.com.evlador.qms.qmsapp.MainActivity;
import my.com.evlador.qms.qmsapp.R;
import my.com.evlador.qms.qmsapp.model.AppPreferences;
import my.com.evlador.qms.qmsapp.model.Branch;
import my.com.evlador.qms.qmsapp.datasource.CompositeDataSource;
import my.com.evlador.qms.qmsapp.data.local.sqlcipher.LocalDataSource;
import my.com.evlador.qms.qmsapp.remote.RemoteDataSource;
import my.com.evlador.qms.qmsapp.utils.CompanyLogo;
import my.com.evlador.qms.qmsapp.utils.FontHelper;
import my.com.evlador.qms.qmsapp.utils.FragmentHelper;
import my.com.evlador.qms.qmsapp.views.CASelectService;
import my.com.evlador.qms.qmsapp.views.home.MainFragment;
import my.com.evlador.qms.qmsapp.views.home.MainPresenter;

/**
 * Implements FavouriteView so that a FavouritePresenter can switch it between the loading, list
 * and empty states.
 */
public class FavouriteFragment extends Fragment implements FavouriteView {

    /**
     * Set by setPresenter and null until then; while it is null, onResume loads nothing.
     */
    private FavouritePresenter presenter;
    private ListView favouriteList;
    private FavouriteAdapter adapter;
    private RelativeLayout loadingLayout, messageLayout, favouriteLayout;
    private TextView messageText;
    /**
     * Application context taken in onCreate, used for fonts, preferences, the data sources and the
     * launch intent.
     */
    private Context context;
    /**
     * Receives the tapped branch, its organisation and the organisation IP.
     */
    private AppPreferences favouriteStore;

    /**
     * Takes no arguments; the presenter is attached afterwards through setPresenter.
     */
    public static FavouriteFragment newInstance() {
        FavouriteFragment fragment = new FavouriteFragment();
        return fragment;
    }

    /**
     * Reveals only the list layout; the loading layout must already be hidden by
     * setLoading(false), which the presenter calls first. The adapter keeps the given vector
     * itself.
     */
    @Override
    public void showFavourites(Vector<Branch> favourites) {
        favouriteLayout.setVisibility(View.VISIBLE);
        adapter.setItems(favourites);
    }

    /**
     * Runs before onCreateView, so the adapter exists by the time the list is attached.
     * itemClickListener is a field initializer, so it is already set here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity().getApplicationContext();
        favouriteStore = new AppPreferences(context);
        android.support.v7.app.ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        FontHelper.setActionBarTitleFont(context, actionBar, getString(R.string.menu_my_favourites));
        // Starts with an empty vector so getCount returns 0 until showFavourites supplies data.
        adapter = new FavouriteAdapter(context, new Vector<Branch>(0), itemClickListener);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The miHome item of this menu is handled in onOptionsItemSelected.
        inflater.inflate(R.menu.home, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.favourite_frag, container, false);
        FontHelper.applyFontToViews(context, (ViewGroup) rootView);
        // Without this call onCreateOptionsMenu is not invoked and the home item never appears.
        setHasOptionsMenu(true);

        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.rlLoading);
        messageLayout = (RelativeLayout) rootView.findViewById(R.id.rlMessage);
        favouriteLayout = (RelativeLayout) rootView.findViewById(R.id.rlFavourite);
        messageText = (TextView) rootView.findViewById(R.id.tvMessage);
        favouriteList = (ListView) rootView.findViewById(R.id.lvFavourite);
        favouriteList.setAdapter(adapter);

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

        // Starting the presenter here reloads the favourites on every resume, not only on first
        // display.
        if (presenter != null) {
            presenter.start();
        }
    }

    /**
     * Clears the action bar title and swaps a new MainFragment into flContent under the tag
     * CMainFragment. It then builds a MainPresenter for that fragment on a repository that
     * combines the remote and local sources. This method does not keep the presenter instance.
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

    /**
     * Rebuilds the xml model from the flat Branch. Organisation code and name go into an
     * IndOrganisation, which joins the IP in an Organisation. Branch name and code form an
     * IndBranch, and the IndBranch and Organisation together form an xml Branch. All three
     * preference writes finish before the activity is started.
     */
    OnFavouriteClickListener itemClickListener = new OnFavouriteClickListener() {
        @Override
        public void onItemClick(Branch branch) {
            IndOrganisation indOrgan = new IndOrganisation();
            indOrgan.setOrganisationCode(branch.getOrganisationCode());
            indOrgan.setOrganisationName(branch.getOrganisationName());

            Organisation organisation = new Organisation();
            organisation.setOrganisationIp(branch.getOrganisationIp());
            organisation.setIndOrganisation(indOrgan);

            IndBranch indBranch = new IndBranch();
            indBranch.setBranchName(branch.getBranchName());
            indBranch.setBranchCode(branch.getBranchCode());

            app.xml.model.Branch xmlBranch = new app.xml.model.Branch();
            xmlBranch.setIndBranch(indBranch);
            xmlBranch.setOrganisation(organisation);

            // Stores the whole branch element, which contains the organisation, and separately
            // stores the organisation node and its IP.
            favouriteStore.setLastSelectedBranch(XmlHelper.toXmlString(xmlBranch.getElement()));
            favouriteStore.setLastSelectedOrganisation(XmlHelper.toXmlString(organisation.getNode()));
            favouriteStore.setLastSelectedOrganisationIp(branch.getOrganisationIp());

            // Each extra stays null when the branch has no code or no name, and the null is put
            // into the intent as is.
            String branchCode = null;
            String branchName = null;

            if (branch != null){
                if (branch.getBranchCode() != null) branchCode = branch.getBranchCode();
                if (branch.getBranchName() != null) branchName = branch.getBranchName();
            }

            Intent intent = new Intent(context, CASelectService.class);
            intent.putExtra("EXTRA_BRANCH_CODE", branchCode);
            intent.putExtra("EXTRA_BRANCH_NAME", branchName);
            // CLEAR_TOP removes any activities above an existing CASelectService instance in its
            // task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(intent);
        }
    };

    /**
     * The list layout stays hidden from the preceding setLoading(true), so only the message shows.
     */
    @Override
    public void showEmpty() {
        messageLayout.setVisibility(View.VISIBLE);
        messageText.setText(getString(R.string.no_favourite));
    }

    @Override
    public void setPresenter(FavouritePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Turning loading on hides both content layouts. Turning it off hides only the spinner and
     * leaves showFavourites or showEmpty to reveal one of them.
     */
    @Override
    public void setLoading(boolean active) {
        if (active) {
            loadingLayout.setVisibility(View.VISIBLE);
            messageLayout.setVisibility(View.GONE);
            favouriteLayout.setVisibility(View.GONE);
        } else {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter uses this to hand the Branch of a tapped row back to the fragment.
     */
    public interface OnFavouriteClickListener {
        void onItemClick(Branch branch);
    }

    /**
     * Static, so it holds no reference to the fragment; clicks reach the fragment only through the
     * listener.
     */
    private static class FavouriteAdapter extends BaseAdapter {
        private Context context;
        private Vector<Branch> items;
        private OnFavouriteClickListener listener;

        public FavouriteAdapter(Context context, Vector<Branch> items, OnFavouriteClickListener listener) {
            this.context = context;
            this.items = items;
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Branch getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids change whenever setItems replaces the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list provides one; otherwise it inflates
            // favourite_item.
            View rowView = convertView;
            if (rowView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                rowView = inflater.inflate(R.layout.favourite_item, parent, false);
            }

            // Runs on every bind, recycled rows included.
            FontHelper.applyFontToViews(context, (ViewGroup) rowView);

            final Branch branch = getItem(position);
            ImageView logoImage = (ImageView) rowView.findViewById(R.id.ivLogo);
            TextView organisationNameText = (TextView) rowView.findViewById(R.id.tvOrganisationName);
            TextView branchNameText = (TextView) rowView.findViewById(R.id.tvBranchName);

            organisationNameText.setText(branch.getOrganisationName());
            branchNameText.setText(branch.getBranchName());

            // The logo is chosen from the organisation code.
            CompanyLogo.setLogo(branch.getOrganisationCode(), logoImage);

            // A new listener is set on each bind, so a recycled row reports the branch it now
            // shows.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(branch);
                }
            });

            return rowView;
        }

        /**
         * Replaces the backing vector by reference and tells the list to redraw.
         */
        public void setItems(Vector<Branch> items) {
            this.items = items;
            notifyDataSetChanged();
        }
    }
}
