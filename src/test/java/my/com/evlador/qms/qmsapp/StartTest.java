/*
 * Checks start-up: the splash screen leads to the home screen and stores a sync id, and opening
 * home fills OrganisationList with six rows and records a sync timestamp. The second test plants a
 * version-1 database that holds only BranchList before start, so the database helper takes its
 * upgrade path. Reaching six organisations with a queryable, empty Ticket table shows that the
 * later tables were created.
 */
package my.com.evlador.qms.qmsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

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
        // Only the sync id's length of 44 characters is checked, not its content.
        assertEquals(44, syncId.length());

        open(MainActivity.class, home);
        waitFor(() -> count("OrganisationList") == 6);
        assertNotNull(new AppPreferences(RuntimeEnvironment.getApplication()).getOrganisationListLastSyncTimestamp(null));
    }

    /** An install whose database the first version made (helper version 1) gets the later tables on start. */
    @Test
    public void startUpgradesADatabaseOfTheFirstVersion() throws Exception {
        File path = RuntimeEnvironment.getApplication().getDatabasePath("QMS_APP_DATABASE");
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("CREATE TABLE BranchList (BranchCode varchar(255) )");
        // Setting version 1 makes the app's helper see an older schema and upgrade it, where a
        // fresh file would be created from scratch.
        old.setVersion(1);
        old.close();

        startApp();
        waitFor(() -> count("OrganisationList") == 6);
        assertEquals(0, count("Ticket"));
    }
}
