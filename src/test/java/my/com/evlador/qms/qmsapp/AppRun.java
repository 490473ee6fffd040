/*
 * Drives the app headless under Robolectric. It resolves and starts the launcher screen, follows
 * the activity that screen starts, and lets the main looper run for a while. It then prints the
 * visible text of each screen and of any dialog left open. The QmsServer runs throughout and is
 * stopped in the finally block whether or not a step throws.
 */
package my.com.evlador.qms.qmsapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import qmsserver.QmsServer;

/**
 * The start command (see the README): runs the app as a phone would, with the stand-in server
 * running, from the launcher intent, and reports the screen it reaches. Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        QmsServer server = AppTestSupport.startServer();
        try {
            // Limiting the intent to the app's own package makes the resolver return this app's
            // launcher activity and no other's.
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo start = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
            Activity splash = Robolectric.buildActivity(
                    Class.forName(start.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
            report(splash);
            // Real time passes here without idling the looper. After that, getNextStartedActivity
            // gives the intent the splash started, or null, in which case next.getComponent()
            // throws.
            Thread.sleep(3500);
            Intent next = shadowOf(splash).getNextStartedActivity();
            Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            // Forty rounds of idling plus 50 ms sleeps, about two seconds, let background work
            // post its results to the main thread before the home screen is printed.
            for (int i = 0; i < 40; i++) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            report(home);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog:");
                print(dialog.getWindow().getDecorView());
            }
        } finally {
            server.stop();
        }
    }

    private static void report(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        print(activity.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first in child order. A view that is not VISIBLE is skipped along
     * with all its children, and each TextView with non-empty text, buttons included, prints on
     * its own indented line.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
