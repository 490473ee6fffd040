package my.com.evlador.qms.qmsapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;

import my.com.evlador.qms.qmsapp.data.local.sqlcipher.LocalDataSource;
import my.com.evlador.qms.qmsapp.datasource.CompositeDataSource;
import my.com.evlador.qms.qmsapp.remote.RemoteDataSource;
import my.com.evlador.qms.qmsapp.views.home.MainPresenter;
import qmsserver.QmsServer;

/** The stand-in server and what the app's singletons keep between tests. */
public class AppTestSupport {

    protected QmsServer server;

    @Before
    public void setUp() throws Exception {
        resetSingletons();
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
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
