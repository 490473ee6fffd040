/*
 * Job-scheduler form of the reminder receiver: reads row id, time and location from the job extras
 * and shows the notification in onStartJob.
 */
package my.com.evlador.qms.qmsapp.services;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.os.PersistableBundle;

import my.com.evlador.qms.qmsapp.utils.NotificationUtil;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ApptReminderService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        PersistableBundle bundle = params.getExtras();

        // A missing row id reads as 0 here, not -1 as in ApptReminderReceiver.
        long rowId = bundle.getLong("EXTRA_ROW_ID");
        String apptCode = bundle.getString("EXTRA_APPT_CODE");
        long apptDateTimeMillis = bundle.getLong("EXTRA_APPT_DATETIME", 0L);
        String location = bundle.getString("EXTRA_APPT_LOCATION");
        NotificationUtil.showAppointmentNotification(getApplicationContext(), rowId, apptDateTimeMillis, location);
        // false reports the work as done, so no jobFinished call follows.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
