/*
 * Robolectric tests of the service provider list opened from the home tile. They cover the path
 * from provider to branch to services, the empty state and country filter, and the maintenance
 * page for an organisation under maintenance. The openProviders, name and openServices helpers are
 * static so other classes in the package can drive the same screens. openServices chains
 * activities by taking each Intent the previous screen started and opening it.
 */
package my.com.evlador.qms.qmsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import my.com.evlador.qms.qmsapp.data.local.sqlcipher.LocalDataSource;
import my.com.evlador.qms.qmsapp.model.AppPreferences;
import my.com.evlador.qms.qmsapp.model.Appointment;
import my.com.evlador.qms.qmsapp.views.CASelectBranch;
import my.com.evlador.qms.qmsapp.views.CASelectService;
import my.com.evlador.qms.qmsapp.views.config.ServiceProviderFragment;
import my.com.evlador.qms.qmsapp.views.maintenance.CMaintenanceActivity;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest extends AppTestSupport {

    /** Home, after the organisations have synced, with the provider list opened from its tile. */
    static ListView openProviders(MainActivity activity) throws Exception {
        // The tile is opened only after the organisation table holds six rows, although the list
        // then shows four providers.
        waitFor(() -> count("OrganisationList") == 6);
        Fragment providers = openTile(activity, R.id.llServiceProvider, "CServiceProviderFragment");
        return providers.getView().findViewById(R.id.lvServiceProvider);
    }

    static String name(ListView list, int position) {
        // Builds a new row view for the position instead of reading a child already on screen.
        View item = list.getAdapter().getView(position, null, list);
        return ((TextView) item.findViewById(R.id.tvName)).getText().toString();
    }

    /**
     * From the provider list, opens a provider's branch list and a branch's services, as taps do.
     * The tap syncs the organisation's config, which says how its branches are listed, ahead of
     * the branch list.
     */
    static CASelectService openServices(MainActivity activity, ListView providers, int provider, int branch) throws Exception {
        // Each hop opens the activity from the Intent the previous screen started, so the steps
        // must run in this order.
        providers.getAdapter().getView(provider, null, providers).performClick();
        CASelectBranch branchPage = open(CASelectBranch.class, started(activity));
        ListView branchList = branchPage.findViewById(R.id.branch_list);
        // The branch index is passed as both the position and the id of the item click.
        branchList.performItemClick(branchList.getAdapter().getView(branch, null, branchList), branch, branch);
        return open(CASelectService.class, started(branchPage));
    }

    @Test
    public void providerToBranchToServices() throws Exception {
        MainActivity activity = open(MainActivity.class, null);
        ListView list = openProviders(activity);
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("Amanah Savings", name(list, 0));
        assertEquals("Immigration Office", name(list, 1));
        assertEquals("Land Office", name(list, 2));
        assertEquals("Merdeka Bank", name(list, 3));

        CASelectService servicePage = openServices(activity, list, 3, 1);
        ListView serviceList = servicePage.findViewById(R.id.button_list);
        waitFor(() -> serviceList.getAdapter() != null && serviceList.getAdapter().getCount() == 4);
        View deposit = serviceList.getAdapter().getView(0, null, serviceList);
        assertEquals("Deposit", ((TextView) deposit.findViewById(R.id.label)).getText().toString());
        // The Service table must hold as many rows as the service list shows, four.
        assertEquals(4, count("Service"));
        // A dialog raised on the services screen must carry the identity card notice.
        TextView popup = ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage);
        assertEquals("Please have your identity card ready.", popup.getText().toString());
        String chosen = new AppPreferences(RuntimeEnvironment.getApplication()).getLastSelectedBranch("");
        assertTrue(chosen.contains("<BranchName>Jalan Ampang</BranchName>"));
    }

    @Test
    public void countryWithNoProvidersShowsTheEmptyStateAndTheFilterSwitchesCountry() throws Exception {
        server.stop();
        Appointment post = new Appointment();
        post.setOrganisationCode("POJ");
        post.setOrganisationName("Yangon Post Office");
        post.setCountryCode("MM");
        post.setOrganisationIp("127.0.0.1:8070/POJ");
        LocalDataSource local = LocalDataSource.getInstance(RuntimeEnvironment.getApplication());
        // The insert runs inside the data source's transaction, which is ended with true.
        local.beginTransaction();
        local.insertOrUpdateOrganisation(post);
        local.endTransaction(true);
        MainActivity activity = open(MainActivity.class, null);
        ServiceProviderFragment providers = (ServiceProviderFragment) openTile(activity, R.id.llServiceProvider,
                "CServiceProviderFragment");
        View root = providers.getView();
        // The empty state shows at first although the "MM" organisation exists, so the initially
        // selected country must be another one.
        assertEquals(View.VISIBLE, root.findViewById(R.id.rlMessage).getVisibility());
        assertEquals("No service provider found.", ((TextView) root.findViewById(R.id.tvMessage)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.miFilter);
        AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView countries = filter.getListView();
        // Choosing entry 1 in the filter dialog switches the list to the country whose only
        // provider is the one inserted above.
        countries.performItemClick(countries.getAdapter().getView(1, null, countries), 1, 1);
        ListView list = root.findViewById(R.id.lvServiceProvider);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Yangon Post Office", name(list, 0));
    }

    @Test
    public void organisationInMaintenanceOpensTheMaintenancePage() throws Exception {
        MainActivity activity = open(MainActivity.class, null);
        ListView list = openProviders(activity);
        waitFor(() -> list.getAdapter().getCount() == 4);
        list.getAdapter().getView(2, null, list).performClick();
        Intent maintenance = started(activity);
        CMaintenanceActivity page = open(CMaintenanceActivity.class, maintenance);
        assertEquals("The land office system is being upgraded.",
                ((TextView) page.findViewById(R.id.tvMntMessage)).getText().toString());
        assertEquals("01-Jan-2020 12:00 AM", ((TextView) page.findViewById(R.id.tvMntStartTime)).getText().toString());
    }
}
