package my.com.evlador.qms.qmsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import my.com.evlador.qms.qmsapp.model.AppPreferences;
import my.com.evlador.qms.qmsapp.views.CASplashActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    @Test
    public void splashOpensHomeWhichSyncsTheOrganisations() throws Exception {
        Intent home = started(open(CASplashActivity.class, null));
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        String syncId = new AppPreferences(RuntimeEnvironment.getApplication()).getSyncId("");
        assertEquals(44, syncId.length());

        open(MainActivity.class, home);
        waitFor(() -> count("OrganisationList") == 6);
        assertNotNull(new AppPreferences(RuntimeEnvironment.getApplication()).getOrganisationListLastSyncTimestamp(null));
    }
}
