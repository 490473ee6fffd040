/*
 * Handles a broadcast by waking the device and opening the rating screen. It holds a screen wake
 * lock while it copies the command, dataXml and qosXml string extras from the incoming intent into
 * a new intent for CARatingPage, starts that activity in a fresh task, and then releases the lock.
 */
package my.com.evlador.qms.qmsapp.utils;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import my.com.evlador.qms.qmsapp.views.CARatingPage;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            System.out.println("AlarmManagerBroadcastReceiver - onReceive");
            Context ctx = context.getApplicationContext();

            KeyguardManager myKM = (KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE);

            PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
            // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is
            // acquired, so the activity is visible even if the display was off.
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "YOUR TAG");
            wl.acquire();

            String command = intent.getStringExtra("command");
            String dataXml = intent.getStringExtra("dataXml");
            String qosXml = intent.getStringExtra("qosXml");

            Intent callingIntent = new Intent(context, CARatingPage.class);
            // NEW_TASK is needed because the activity is started from a receiver context, and
            // CLEAR_TASK drops whatever that task already held.
            callingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            callingIntent.putExtra("command", command);
            callingIntent.putExtra("dataXml", dataXml);
            callingIntent.putExtra("qosXml", qosXml);
            ctx.startActivity(callingIntent);

            wl.release();

        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
