/*
 * Turns a reminder broadcast into a notification by reading the appointment's row id, time and
 * location from the intent extras.
 */
package my.com.evlador.qms.qmsapp.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import my.com.evlador.qms.qmsapp.utils.NotificationUtil;

public class ApptReminderReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing extras fall back to -1 for the row id and 0 for the time, and are passed on as
        // is.
        long rowId = intent.getLongExtra("EXTRA_ROW_ID", -1);
        String apptCode = intent.getStringExtra("EXTRA_APPT_CODE");
        long apptDateTimeMillis = intent.getLongExtra("EXTRA_APPT_DATETIME", 0L);
        String location = intent.getStringExtra("EXTRA_APPT_LOCATION");
        NotificationUtil.showAppointmentNotification(context, rowId, apptDateTimeMillis, location);
    }
}
