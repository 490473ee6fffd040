package my.com.evlador.qms.qmsapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import my.com.evlador.qms.qmsapp.data.local.sqlcipher.LocalDataSource;
import my.com.evlador.qms.qmsapp.datasource.CompositeDataSource;
import my.com.evlador.qms.qmsapp.remote.RemoteDataSource;
import my.com.evlador.qms.qmsapp.views.CARatingPage;
import my.com.evlador.qms.qmsapp.views.CASplashActivity;
import my.com.evlador.qms.qmsapp.views.home.MainPresenter;
import qmsserver.QmsServer;

/** The stand-in server and what the app's singletons keep between tests. */
public class AppTestSupport {

    protected QmsServer server;
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        resetSingletons();
        server = startServer();
    }

    /** Closes the screens a test opened, as leaving the app does, so that their pollers stop. */
    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        opened.clear();
        server.stop();
    }

    /** Creates a screen with the intent that started it, and shows it. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The controller that open() made the screen with. */
    private static ActivityController<?> controllerOf(Activity activity) {
        for (ActivityController<?> controller : opened) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new IllegalArgumentException("not opened by open()");
    }

    /** Turns the screen: the screen is destroyed and made again from its saved state. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T recreate(T activity) {
        return (T) controllerOf(activity).recreate().get();
    }

    /** Hands a new intent to a screen in front, as the system does: paused, given the intent, resumed. */
    public static void deliver(Activity activity, Intent intent) {
        controllerOf(activity).pause().newIntent(intent).resume();
    }

    public static QmsServer startServer() throws Exception {
        QmsServer server = new QmsServer(new File("stubs/qmsserver/data.xml"));
        server.start(new File("stubs/qmsserver/server.p12"), "changeit", 443);
        return server;
    }

    /** Each test is a new run of the app, so the singletons and flags its process keeps start again. */
    public static void resetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[] {LocalDataSource.class, RemoteDataSource.class, CompositeDataSource.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        MainActivity.appointmentStore = null;
        Field loaded = MainPresenter.class.getDeclaredField("categoriesLoaded");
        loaded.setAccessible(true);
        loaded.set(null, false);
        Field ratingContext = CARatingPage.class.getDeclaredField("appContext");
        ratingContext.setAccessible(true);
        ratingContext.set(null, null);
    }

    /** Launches the app from its splash screen, which makes the install's SyncId, and builds the home it opens. */
    public static MainActivity startApp() throws Exception {
        Activity splash = open(CASplashActivity.class, null);
        return open(MainActivity.class, started(splash));
    }

    /** Taps a home tile and gives the screen it opens, once that is shown. */
    public static Fragment openTile(MainActivity home, int tile, String tag) throws Exception {
        home.getSupportFragmentManager().findFragmentByTag("CMainFragment").getView().findViewById(tile).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null
                && home.getSupportFragmentManager().findFragmentByTag(tag).isResumed());
        return home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    public static Intent started(Activity activity) throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Sends a request to an organisation's server as another phone or a counter would, and gives its answer. */
    public static String soap(String org, String operation, String xml) throws Exception {
        SoapObject request = new SoapObject("http://webservice.evlador.com.my", operation);
        request.addProperty("arg0", xml);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(request);
        new HttpTransportSE("http://127.0.0.1:8070/" + org + "/services/QmsCust", 10000).call(operation, envelope);
        return envelope.getResponse().toString();
    }

    /** The first column of the first row that a query of the app's database gives, or null. */
    public static String query(String sql, String... args) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("QMS_APP_DATABASE").getPath(), null, 0);
        Cursor cursor = db.rawQuery(sql, args);
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        db.close();
        return value;
    }

    public static int count(String table) {
        return Integer.parseInt(query("SELECT COUNT(*) FROM " + table));
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("Timed out waiting");
    }
}
