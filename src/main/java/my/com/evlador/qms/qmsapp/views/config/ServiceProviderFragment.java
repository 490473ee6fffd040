/*
 * Shows the list of service providers and, when one is picked, records it as the last selected
 * organisation, then either opens a maintenance screen, hands off to another activity, or loads
 * that provider's branch list. The presenter supplies providers through showBranches and caches
 * branch XML per key through saveSetting and loadSetting. selectProvider decides between a fresh
 * network fetch and the cached copy from a stored sync timestamp. BranchListTask performs the SOAP
 * fetch off the main thread and then calls openBranchList, which starts the branch selection
 * activity. Static fields carry the timeout, the main-thread handler and the in-progress flag
 * across every instance of the fragment.
 */
package my.com.evlador.qms.qmsapp.views.config;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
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

import app.xml.model.Branch;
import app.xml.model.BranchList;
import app.xml.model.IndOrganisation;
import app.xml.model.Organisation;
import app.xml.model.XmlHelper;
import app.xml.model.schema.ws.auth.types.WsAuthCredentials;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.Vector;

import my.com.evlador.qms.qmsapp.MainActivity;
import my.com.evlador.qms.qmsapp.R;
import my.com.evlador.qms.qmsapp.datasource.CompositeDataSource;
import my.com.evlador.qms.qmsapp.data.local.sqlcipher.LocalDataSource;
import my.com.evlador.qms.qmsapp.model.Appointment;
import my.com.evlador.qms.qmsapp.model.AppPreferences;
import my.com.evlador.qms.qmsapp.remote.RemoteDataSource;
import my.com.evlador.qms.qmsapp.utils.AppUtil;
import my.com.evlador.qms.qmsapp.utils.BranchViewType;
import my.com.evlador.qms.qmsapp.utils.CompanyLogo;
import my.com.evlador.qms.qmsapp.utils.DateUtil;
import my.com.evlador.qms.qmsapp.utils.FontHelper;
import my.com.evlador.qms.qmsapp.utils.FragmentHelper;
import my.com.evlador.qms.qmsapp.utils.NetworkUtil;
import my.com.evlador.qms.qmsapp.utils.SslUtil;
import my.com.evlador.qms.qmsapp.views.CASelectBranch;
import my.com.evlador.qms.qmsapp.views.home.MainFragment;
import my.com.evlador.qms.qmsapp.views.home.MainPresenter;
import my.com.evlador.qms.qmsapp.views.maintenance.CMaintenanceActivity;
import my.com.evlador.qms.qmsapp.views.rhbapp.CRhbAppActivity;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetBranchListReq;
import my.com.evlador.qms.xml.ws.service.CXmlWsGetBranchListResp;
import my.com.evlador.utils.CHelper;

import org.jdom.Element;

public class ServiceProviderFragment extends Fragment implements ConfigView {

    /**
     * Passed to HttpTransportSE as the request timeout. Because the field is static, once a task
     * raises it to 60 000 ms, later tasks in the same process also use that value.
     */
    private static Integer timeoutMillis = 10000;
    /**
     * Created in onCreate on the main thread, so Runnables posted from the task's callbacks run on
     * the UI thread.
     */
    private static Handler handler;
    /**
     * Filled in BranchListTask.onPostExecute with the branches from the latest successful reply.
     */
    static Vector<Branch> branchList = new Vector<Branch>();
    /**
     * Set when a BranchListTask is constructed and cleared at the end of onPostExecute;
     * selectProvider starts no new task while it is true.
     */
    private static boolean loadingInProgress = false;
    /**
     * Static, so the filter hint dialog appears at most once while the class stays loaded, however
     * many fragment instances are created.
     */
    private static boolean filterHintShown = false;

    private Context appContext;
    private ConfigContract presenter;
    private AppPreferences settings;

    private RelativeLayout providerLayout;
    private ListView providerList;
    private RelativeLayout messageLayout;
    private TextView messageText;
    /**
     * Built in onCreate with an empty vector, so the list shows zero rows until showBranches
     * replaces the data.
     */
    private ProviderAdapter providerAdapter;

    public static ServiceProviderFragment newInstance() {
        return new ServiceProviderFragment();
    }

    /**
     * Callback from each list row's click to the fragment, carrying the Appointment bound to that
     * row.
     */
    public interface ProviderClickListener {
        public void onProviderSelected(Appointment appointment);
    }

    // Handles clicks on service provider items
    ProviderClickListener providerListener = new ProviderClickListener() {
        // The organisation and its IP are written to settings before anything else because
        // selectProvider later reads the IP back from settings to build the BranchListTask URL.
        public void onProviderSelected(Appointment selectedProvider) {

            Organisation organisation = new Organisation();

            IndOrganisation indOrganisation = new IndOrganisation();
            indOrganisation.setOrganisationName(selectedProvider.getOrganisationName());
            indOrganisation.setOrganisationCode(selectedProvider.getOrganisationCode());
            organisation.setIndOrganisation(indOrganisation);

            organisation.setOrganisationIp(selectedProvider.getOrganisationIp());
            settings.setLastSelectedOrganisation(XmlHelper.toXmlString(organisation.getNode()));
            settings.setLastSelectedOrganisationIp(selectedProvider.getOrganisationIp());


            Calendar startTime = selectedProvider.getMntStartTime();
            Calendar endTime = selectedProvider.getMntEndTime();
            String remark = selectedProvider.getMntMessage();
            
            // Current time
            Calendar currentTime = Calendar.getInstance();

            // The maintenance screen opens only when the current time is strictly inside the
            // window. For a window from 09:00 to 11:00, 10:00 opens it, but exactly 11:00 fails
            // before(endTime) and takes the normal path. A null start or end time always takes the
            // normal path.
            if (startTime != null && endTime != null
                    && currentTime.after(startTime)
                    && currentTime.before(endTime)) {

                // The 12-hour pattern with an AM/PM marker gives strings such as 05-Mar-2024 02:30
                // PM for the maintenance screen.
                String timeFormat = "dd-MMM-yyyy hh:mm aa";
                String startDate = CHelper.formatDate(startTime, timeFormat);
                String endDate = CHelper.formatDate(endTime, timeFormat);

                Intent intent = new Intent(getActivity(), CMaintenanceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("EXTRA_MNT_MESSAGE", remark);
                intent.putExtra("EXTRA_MNT_STARTTIME", startDate);
                intent.putExtra("EXTRA_MNT_ENDTIME", endDate);
                startActivity(intent);
            }
            else {
                // Branch configuration is synced for every non-maintenance selection, before the
                // package check decides how branches are then opened.
                presenter.syncBranchConfig(selectedProvider);

                if (AppUtil.isSecondaryPackage(appContext)) {
                    selectProvider(selectedProvider.getOrganisationCode());
                }
                else {
                    String organisationCode = selectedProvider.getOrganisationCode();
                    // Compared case-insensitively. For this one code the main package starts a
                    // separate activity with request code 8888, and the branch list is only loaded
                    // when onActivityResult sees the matching result.
                    if (organisationCode.equalsIgnoreCase("RHB")) {
                        Intent rhbAppIntent = new Intent(getContext(), CRhbAppActivity.class);
                        startActivityForResult(rhbAppIntent, 8888);
                    }
                    else {
                        selectProvider(selectedProvider.getOrganisationCode());
                    }
                }
            }
        }
    };

    @Override
    public void showNotAvailable() {
        // Builds a fixed provider entry for the hard-coded organisation code, with the host chosen
        // by the environment and emulator flags. It then follows the same steps as a normal
        // selection: store, sync, select.
        Appointment appointment = new Appointment();
        appointment.setOrganisationCode("RHB");
        appointment.setOrganisationName("Example Lender");

        if (MainActivity.isEnvironmentFlagged || MainActivity.isEmulatorFlagged) {
            appointment.setOrganisationIp("queue-uat.lender.example");
        }
        else {
            appointment.setOrganisationIp("queue.lender.example");
        }

        Organisation organisation = new Organisation();

        IndOrganisation indOrganisation = new IndOrganisation();
        indOrganisation.setOrganisationName(appointment.getOrganisationName());
        indOrganisation.setOrganisationCode("RHB");
        organisation.setIndOrganisation(indOrganisation);

        organisation.setOrganisationIp(appointment.getOrganisationIp());
        // Stored in the same XML form that providerListener writes, so
        // BranchListTask.onPostExecute can parse it back into an Organisation.
        settings.setLastSelectedOrganisation(XmlHelper.toXmlString(organisation.getNode()));
        settings.setLastSelectedOrganisationIp(appointment.getOrganisationIp());

        presenter.syncBranchConfig(appointment);
        selectProvider("RHB");
    }

    @Override
    public void showNoBranches() {
        // Only reveals the message area. The provider list's visibility is left unchanged here.
        messageLayout.setVisibility(View.VISIBLE);
        messageText.setText(getString(R.string.no_company));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must match: 8888 is the request code used when the separate activity is
        // started in providerListener, and 88881 is the result it must return before the branch
        // list is loaded.
        if (requestCode == 8888 && resultCode == 88881) {
            selectProvider("RHB");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        appContext = getActivity().getApplicationContext();
        // Replaces the shared static handler each time a fragment is created, so posts always go
        // to the latest instance's thread.
        handler = new Handler();
        settings = new AppPreferences(appContext);

        ActionBar qmsActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (qmsActionBar != null) {
            FontHelper.setActionBarTitleFont(appContext, qmsActionBar, getString(R.string.menu_service_providers));
        }

        // The adapter is created here rather than in onCreateView so that it outlives view
        // recreation and keeps its last data.
        providerAdapter = new ProviderAdapter(appContext, new Vector<Appointment>(0), providerListener);

        // In the secondary package, the action bar is hidden unless the emulator flag is set.
        if (AppUtil.isSecondaryPackage(appContext) && !MainActivity.isEmulatorFlagged) {
            qmsActionBar.hide();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.service_provider, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.service_provider_frag, container, false);
        // Fonts are applied once to the inflated tree before the child views are looked up.
        FontHelper.applyFontToViews(appContext, (ViewGroup) root);

        providerLayout = (RelativeLayout)root.findViewById(R.id.rlServiceProvider);
        providerList = (ListView) root.findViewById(R.id.lvServiceProvider);
        messageLayout = (RelativeLayout) root.findViewById(R.id.rlMessage);
        messageText = (TextView) root.findViewById(R.id.tvMessage);

        providerList.setAdapter(providerAdapter);

        return root;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.miHome) {
            openHome();
            return true;
        }
        else if (id == R.id.miFilter) {
            showCountryFilter();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        MainActivity.setDefaultActionBar(appContext);

        // The presenter arrives through setPresenter and may not be set yet on the first resume,
        // so start is skipped until then.
        if (presenter != null) {
            presenter.start();
        }
    }

    public void showCountryFilter() {
        String[] arrayCountry = {"Malaysia", "Myanmar"};
        boolean isBtnChecked = false;
        // -1 means no item is preselected. It stays -1 when no code is stored or the stored code
        // is neither MY nor MM.
        int lastSelectedItem = -1;
        settings.setCountrySelectionInstructionSeen("true");
        String myCountryCode = settings.getMyCountryCode("");
        if(myCountryCode != null && myCountryCode.length()>0){
            isBtnChecked = true;
            switch(myCountryCode){
                case "MY":
                    lastSelectedItem = 0;
                    break;
                case "MM":
                    lastSelectedItem = 1;
                    break;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Select your country");
        // The dialog can be dismissed only when a country code is already stored, so a first-time
        // user has to pick one. For example, a stored MM preselects item 1 and allows cancelling.
        builder.setCancelable(isBtnChecked);
        builder.setSingleChoiceItems(arrayCountry, lastSelectedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                switch (position) {
                    case 0:
                        settings.setMyCountryCode("MY");
                        break;
                    case 1:
                        settings.setMyCountryCode("MM");
                        break;
                }
                // Branches are reloaded right after the new code is saved, so the presenter reads
                // the updated country.
                presenter.loadBranches();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public void openHome() {

        // Returns early when the fragment is detached, since both the action bar and the fragment
        // manager come from the activity.
        if (getActivity() == null) {
            return;
        }
        ActionBar qmsActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (qmsActionBar != null) {
            qmsActionBar.setTitle(null);
            qmsActionBar.show();
        }

        MainFragment mainFragment = MainFragment.newInstance();
        FragmentHelper.replaceFragment(getActivity().getSupportFragmentManager(), mainFragment, R.id.flContent, false, "CMainFragment");
        // The new MainPresenter is given the fragment and a data source combining remote and local
        // sources. This method keeps no reference to it after construction.
        CompositeDataSource dataSource = CompositeDataSource.create(RemoteDataSource.getInstance(appContext), LocalDataSource.getInstance(appContext));
        MainPresenter mainPresenter = new MainPresenter(mainFragment, dataSource, appContext);
    }

    @Override
    public void showSessionReminder() {
        // Checked and set before the dialog is shown, so repeated calls within the same process
        // show it only once.
        if (!filterHintShown){
            filterHintShown = true;
            String message = "Click the filter icon at the top right corner to filter service providers by country";
            String title = "Info";
            showMessageDialog(message, title);
        }
    }

    /**
     * Fetches the branch list through a SOAP call on a background thread. onPostExecute then
     * caches and opens the result, or falls back to the cached copy. The constructor sets the
     * static in-progress flag, and onPostExecute clears it.
     */
    private class BranchListTask extends AsyncTask<Void, Void, Void>
    {
        private ProgressDialog progressDialog = null;
        private boolean success = false;
        /**
         * Reset again at the start of doInBackground, so the value set at construction is replaced
         * before the request is made.
         */
        private long startTime = System.currentTimeMillis();
        private boolean timedOut = false;
        /**
         * The default server URL is used only when the constructor receives a null organisation
         * IP.
         */
        private String url = "https://" + AppUtil.getServerHost() + "/QmsAppServer/services/QmsCust";
        private String organisationIp = null;
        CXmlWsGetBranchListResp response = null;
        private String country;

        public BranchListTask(String organisationIp,String country) {
            loadingInProgress = true;
            System.out.println("GetBranchList");
            this.country = country;
            // Only the key JIM raises the timeout to 60 seconds. No branch lowers it again.
            if ("JIM".equals(country)) {
                timeoutMillis = 60 * 1000;
            }
            this.organisationIp = organisationIp;

            // A value containing a slash already includes its path prefix, so only
            // /services/QmsConfig is appended. A bare host instead gets
            // /CorporateQMS/services/QmsConfig.
            if (this.organisationIp != null) {
                if( this.organisationIp.contains("/") )
                    url = "https://" + this.organisationIp + "/services/QmsConfig";
                else
                    url = "https://" + this.organisationIp + "/CorporateQMS/services/QmsConfig";

                System.out.println("organisationIp : "+this.organisationIp);
                if( url.contains("https") ) {
                    if( this.organisationIp != null ) {
                        //Hosts beginning with a non-negative number are reached over http
                        String[] ss = this.organisationIp.split("\\.");
                        // If the first dot-separated label is all digits, it parses and the scheme
                        // becomes http. If it is letters, parseInt throws NumberFormatException,
                        // which is caught and printed, and https stays.
                        if( ss != null && ss.length > 0 ) {
                            try {
                                if (Integer.parseInt(ss[0]) >= 0) {
                                    url = url.replace("https","http");
                                }
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        /**
         * The progress dialog is shown through the static handler. It is created on the first run
         * only if the fragment is attached, and shown again on later runs.
         */
        @Override
        protected void onPreExecute() {
            // Show progress dialog
            handler.post( new Runnable() {
                public void run() {
                    if (progressDialog == null) {
                        if( getActivity() != null ) {
                            progressDialog = ProgressDialog.show(getActivity(), "", "Loading...");
                            if( progressDialog!= null )progressDialog.setCancelable(false);
                        }
                    }
                    else {
                        progressDialog.show();
                    }
                }
            });

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                System.out.println("URL : "+url);
                // startTime and timedOut are reset here so a reused value from construction does
                // not affect this request.
                startTime = System.currentTimeMillis();
                timedOut = false;
                String reply = "";

                CXmlWsGetBranchListReq req = new CXmlWsGetBranchListReq();
                WsAuthCredentials wsAuth = new WsAuthCredentials();
                RemoteDataSource.applyCredentials(appContext, wsAuth);
                req.setWsAuth(wsAuth);

                String xmlReq = XmlHelper.toXmlString(req.getElement());
                System.out.println("GetBranchList : request prepared");
				
                // The request XML is sent as a single string property named arg0 in a SOAP 1.1
                // envelope, and the reply is read back as a SoapPrimitive string.
                SoapObject request = new SoapObject("http://webservice.vendor.example","wsGetBranchList");
                PropertyInfo param = new PropertyInfo();
                param.name = "arg0";
                param.type = PropertyInfo.STRING_CLASS;
                request.addProperty("arg0", xmlReq);

                // For HTTPS
                SslUtil.createDefaultHostnameVerifier();

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.setOutputSoapObject(request);

                // Uses the static timeoutMillis, so a value raised by an earlier task still
                // applies here.
                HttpTransportSE androidHttpTransport = new HttpTransportSE(url, timeoutMillis );
                try {
                    String soapAction = "http://webservice.vendor.example/wsGetBranchList";
                    androidHttpTransport.call(soapAction, envelope);
                    SoapPrimitive resultString = (SoapPrimitive)envelope.getResponse();
                    reply = resultString.toString();
                } catch (SocketTimeoutException ste) {
                    // Only a socket timeout sets timedOut. onPostExecute uses it to choose the
                    // high-traffic message over the server-down message. Any other exception
                    // leaves the reply empty.
                    timedOut = true;
                    ste.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                System.out.println("\nReply from web service gateway:\n" + reply);

                // An empty reply after a failed call does not start with the expected root tag, so
                // it lands in the failure branch without parsing.
                if (reply.startsWith("<WsGetBranchListResp>")) {
                    System.out.println("[CAMainPage] WsGetBranchListResp response success ");
                    Element topElement = XmlHelper.parseElement(reply);
                    response = new CXmlWsGetBranchListResp(topElement);

                    if (response != null) {
                        // success becomes true only when the reply parses and its status is 0. Any
                        // other status leaves it false, and onPostExecute then falls back to the
                        // cache.
                        if( response.getStatus() == 0 ) {
                            success = true;
                        }
                    }
                } else {
                    System.out.println("[CAMainActivity] WsGetBranchListResp response failed");
                }

                // Total execution time
                long elpaseTime = System.currentTimeMillis() - startTime;

            } catch( Exception e ) {
                // An exception while building or parsing the request ends the task with success
                // still false. Dismissing here is separate from the dismissal posted in
                // onPostExecute.
                if( progressDialog != null ) progressDialog.dismiss();
                System.out.println("ouch!!! IOException " + e.getMessage());
                return( null );
            }
            return( null );
        }

        @Override
        protected void onPostExecute(Void result) {

            // success is reset immediately so the flag does not carry into a later run of this
            // path.
            if( success == true )
            {
                success = false;
                String xmlData = "";
                // xmlData stays empty when the reply has no branches or no last selected
                // organisation is stored. That empty string is still saved and passed on below.
                if (response.getBranchList() != null &&  response.getBranchList().getBranches() != null && response.getBranchList().getBranches().size() > 0)
                {
                    if( branchList == null ) {
                        branchList = new Vector<Branch>();
                    }
                    // The static list is replaced by the reply's branch vector, so the null check
                    // above only matters when the reply is used.
                    branchList = (Vector<Branch>) response.getBranchList().getBranches();
                    String xmlLastSelectedOrganization = settings.getLastSelectedOrganisation("");
                    BranchList bl = null;
                    Organisation org = null;
                    int i;
                    // The organisation stored by providerListener or showNotAvailable is parsed
                    // once and attached to every branch, so each serialized branch carries its
                    // organisation.
                    if(xmlLastSelectedOrganization.length() > 0) {


                        org = new Organisation(XmlHelper.parseElement(xmlLastSelectedOrganization));
                        try {
                            for (i = 0; i < branchList.size(); i++) {
                                branchList.get(i).setOrganisation(org);
                            }
                        } catch (Exception e) {

                        }

                        // Branches are copied in order, so index i in bl matches index i in
                        // branchList. Any branch still without an organisation gets the parsed
                        // one.
                        bl = new BranchList();
                        for (i = 0; i < branchList.size(); i++) {
                            bl.addBranch(branchList.get(i));
                            try {
                                if (((Branch) bl.getBranches().get(i)).getOrganisation() == null) {
                                    ((Branch) bl.getBranches().get(i)).setOrganisation(org);
                                }
                            } catch (Exception e) {

                            }
                        }

                        System.out.println("current BranchList : " + branchList.size());
                        xmlData = XmlHelper.toXmlString(bl.getElement());
                    }
                }
                // Both the cached XML and its sync timestamp are keyed by the same value, so
                // selectProvider can later serve this data without a fetch until the wait elapses.
                presenter.saveSetting(country, xmlData);
                String timestamp = DateUtil.now();

                settings.setBranchListLastSyncTimestamp(country, timestamp);


                openBranchList(country,xmlData);
            }
            else
            {
                // When the fetch fails, the cached XML for this key is used if any exists. The
                // error dialog appears only when there is no cached copy.
                String data = presenter.loadSetting(country);
                if (data != null && data.length() > 0) {
                    openBranchList(country,data);
                }
                else {
                    if( timedOut )
                        showMessageDialog(getString(R.string.err_high_traffic), "");
                    else
                        showMessageDialog(getString(R.string.err_server_down), "");
                }
            }

            // Dismissal is posted through the handler, in the same way the dialog was shown in
            // onPreExecute.
            handler.post( new Runnable() {
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            });


            // Cleared on both the success and failure paths, so a later selection can start a new
            // fetch.
            loadingInProgress = false;

            super.onPostExecute(result);
        }
    }

    /**
     * Static, so it holds no fragment reference. Clicks reach the fragment only through the
     * listener passed in.
     */
    private static class ProviderAdapter extends BaseAdapter {

        private Vector<Appointment> providers;
        private ProviderClickListener clickListener;
        private Context context;

        public ProviderAdapter(Context context,Vector<Appointment> providers, ProviderClickListener clickListener) {
            this.context = context;
            this.providers = providers;
            this.clickListener = clickListener;
        }

        @Override
        public int getCount() {
            return providers.size();
        }

        @Override
        public Appointment getItem(int position) {
            return providers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // A recycled row is reused without inflating again. Its text, logo and click listener
            // are all rebound below, so nothing from its previous position is kept.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
                view = inflater.inflate(R.layout.service_provider_item, viewGroup, false);
            }
            // Fonts are applied on every bind, including for recycled rows.
            FontHelper.applyFontToViews(context, (ViewGroup) view);

            ImageView ivLogo = (ImageView) view.findViewById(R.id.ivLogo);
            TextView tvName = (TextView) view.findViewById(R.id.tvName);

            final Appointment appointment = getItem(i);
            tvName.setText(appointment.getOrganisationName());
            CompanyLogo.setLogo(appointment.getOrganisationCode(), ivLogo);

            // Set the click listener
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is rebound on each bind because the captured appointment is the
                    // one for this position.
                    clickListener.onProviderSelected(appointment);
                }
            });

            return view;
        }

        /**
         * The vector is replaced, not copied, and notifyDataSetChanged makes the list redraw with
         * the new count.
         */
        public void updateProviders(Vector<Appointment> providers) {
            this.providers = providers;
            notifyDataSetChanged();
        }
    }

    /**
     * Callers pass an organisation code, and it is used as the key for the sync timestamp and the
     * cached XML. With no stored timestamp or an elapsed wait, it fetches over the network if
     * available. Otherwise it opens the cached list, or shows branch-not-found when nothing is
     * cached.
     */
    private void selectProvider(String country) {

        // Check Refresh
        String timestamp_1 = settings.getBranchListLastSyncTimestamp(country ,"");
        // No stored sync time, or the refresh wait has elapsed
        if (timestamp_1.length() == 0 || DateUtil.hasWaitElapsedByKey(appContext, country, timestamp_1))
        {
            // Check for network availability first
            if(NetworkUtil.isNetworkAvailable(appContext))
            {
                // Prevent from multiple sync requested
                if(!loadingInProgress)
                {
                    // The IP comes from settings written by the selection handlers. If none is
                    // stored, or a fetch is already running, the request is dropped with no
                    // message.
                    String oip = settings.getLastSelectedOrganisationIp("");
                    if(oip.length() > 0) {
                        BranchListTask branchTask = new BranchListTask(oip,country);
                        branchTask.execute();
                    }
                }
            }
            else  {
                String message = getString(R.string.err_no_network_connection);
                showMessageDialog(message, "");
            }
        }
        else
        {
            // This path is reached only while the refresh wait has not elapsed, so the cached copy
            // is used even if the network is available.
            String data = presenter.loadSetting(country);
            if (data != null && data.length() > 0) {
                openBranchList(country,data);
            }
            else{
                String message = getString(R.string.err_branch_not_found);
                showMessageDialog(message, "");
            }
        }
    }

    /**
     * Shared error and info dialog. The OK button's action depends on the package, and the message
     * text and title are centred after the dialog is shown.
     */
    private void showMessageDialog(String message,String title) {
        String postiveButton = getString(R.string.ok);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(postiveButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {

                // In the secondary package, unless the emulator flag is set, OK navigates back to
                // the home fragment instead of just dismissing.
                if (AppUtil.isSecondaryPackage(appContext) && !MainActivity.isEmulatorFlagged) {
                    openHome();
                }
                else {
                    dialog.dismiss();
                }
            }
        });
        android.support.v7.app.AppCompatDialog alertDialog = builder.show();
        TextView messageView = (TextView) alertDialog.findViewById(android.R.id.message);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(Color.BLACK);
        // The title view is looked up through the platform resource id alertTitle. If it is not
        // found, the title keeps its default gravity.
        int dividerId = appContext.getResources().getIdentifier("alertTitle", "id", "android");
        TextView titleText = (TextView) alertDialog.findViewById(dividerId);
        if (titleText != null){
            titleText.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Sets the global branch view mode, then starts the branch selection activity with the XML. A
     * stored per-organisation flag takes priority over the built-in list of codes.
     */
    private void openBranchList(String orgCode,  String xml) {
        try{
            String isBranchGroupDisabledForeOrg = settings.getIsBranchGroupDisabled(orgCode, "");
            // A stored value of true in any letter case selects the flat list. Any other non-empty
            // value selects the grouped view.
            if(isBranchGroupDisabledForeOrg != null && isBranchGroupDisabledForeOrg.length() > 0) {
                if (isBranchGroupDisabledForeOrg.equalsIgnoreCase("true")) {
                    MainActivity.userMode = BranchViewType.BRANCH_LIST;
                } else {
                    MainActivity.userMode = BranchViewType.BRANCH_GROUP;
                }
            }
            else{
                // With no stored flag, only these five codes use the flat list, and every other
                // code uses the grouped view.
                if (orgCode.equals("ASNB") || orgCode.equals("JPJ001")
                        || orgCode.equals("JPJ002") || orgCode.equals("SEACARE")
                        || orgCode.equals("C004")) {
                    MainActivity.userMode = BranchViewType.BRANCH_LIST;
                }
                else {
                    MainActivity.userMode = BranchViewType.BRANCH_GROUP;
                }
            }
            // The XML, which may be empty, is passed as the BranchListXmlStr extra together with a
            // fixed caller tag.
            Intent intent = new Intent(appContext, CASelectBranch.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("caller", "CAMainPage");
            intent.putExtra("BranchListXmlStr", xml);
            startActivity(intent);
            // The secondary package, unless the emulator flag is set, also replaces this fragment
            // with the home fragment after starting the branch screen.
            if (AppUtil.isSecondaryPackage(appContext) && !MainActivity.isEmulatorFlagged) {
                openHome();
            }
        }
        catch(Exception e){

        }
    }

    /**
     * Must be called before the first use of providerListener, showCountryFilter or
     * BranchListTask, because all of them use the presenter without a null check.
     */
    @Override
    public void setPresenter(ConfigContract presenter) {
        this.presenter = presenter;
    }

    /**
     * Makes the provider list visible and replaces the adapter's data. The message layout's
     * visibility is left unchanged.
     */
    @Override
    public void showBranches(Vector<Appointment> providers) {
        providerLayout.setVisibility(View.VISIBLE);
        providerAdapter.updateProviders(providers);
    }
}
