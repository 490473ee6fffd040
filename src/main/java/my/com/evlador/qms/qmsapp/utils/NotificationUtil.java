/*
 * Schedules, cancels and shows appointment reminders, and turns incoming push data into
 * ticket-calling notifications. On Android M and later, reminders run as persisted JobScheduler
 * jobs, and below M they run as elapsed-time AlarmManager broadcasts. Both paths key each reminder
 * by a decimal ID formed from a slot digit (1 for two hours before, 2 for one day before) followed
 * by the row ID, and the cancel methods rebuild those same IDs. handlePushMessage parses the data
 * XML and stores the ticket info. It then shows a call or near notification, broadcasts the
 * command inside the app, and marks a stored booking as status 4 on a call.
 */
package my.com.evlador.qms.qmsapp.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PersistableBundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import app.xml.model.TicketDetail;
import app.xml.model.TicketInfo;
import app.xml.model.XmlHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import my.com.evlador.qms.qmsapp.MainActivity;
import my.com.evlador.qms.qmsapp.R;
import my.com.evlador.qms.qmsapp.constants.IntentKeys;
import my.com.evlador.qms.qmsapp.model.AppPreferences;
import my.com.evlador.qms.qmsapp.model.Booking;
import my.com.evlador.qms.qmsapp.model.Branch;
import my.com.evlador.qms.qmsapp.model.Profile;
import my.com.evlador.qms.qmsapp.model.Ticket;
import my.com.evlador.qms.qmsapp.receivers.ApptReminderReceiver;
import my.com.evlador.qms.qmsapp.services.ApptReminderService;
import my.com.evlador.qms.qmsapp.views.appointment.info.CApptInfoActivity;
import my.com.evlador.qms.qmsapp.views.CARatingPage;

public class NotificationUtil {

    /**
     * Each trigger is a delay from now rather than a clock time. For example, an appointment 5
     * hours away gives a two-hour reminder delay of 3 hours, while the one-day delay is negative,
     * clamps to 0, and that reminder is not scheduled because the appointment is less than a day
     * away.
     */
    public static void scheduleApptReminders(Context context, Ticket appointment) {
        long rowId = appointment.getTicketId();
        Calendar now = Calendar.getInstance();
        // Clamping to 0 means a reminder whose moment has already passed fires as soon as possible
        // instead of being skipped.
        long twoHourBefore = (appointment.getAppointmentTime().getTimeInMillis() - now.getTimeInMillis()) - (AlarmManager.INTERVAL_HOUR * 2);
        if (twoHourBefore < 0) {
            twoHourBefore = 0;
        }
        long oneDayBefore = (appointment.getAppointmentTime().getTimeInMillis() - now.getTimeInMillis()) - (AlarmManager.INTERVAL_DAY);
        if (oneDayBefore < 0) {
            oneDayBefore = 0;
        }

        String apptCode = appointment.getApptCode();
        long apptDateTime = appointment.getAppointmentTime().getTimeInMillis();
        String apptLocation = appointment.getBranch().getOrganisationName() + ", " + appointment.getBranch().getBranchName();

        // Jobs are used from M onward and alarms below it; cancelApptReminder uses the same
        // version split, so a reminder is always cancelled through the mechanism that created it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scheduleJobReminder(context, rowId, apptCode, apptDateTime, apptLocation, twoHourBefore, 1);
            // The one-day reminder is added only when DateUtil.millisUntil reports more than a
            // full day remaining; otherwise its clamped delay of 0 would fire at once alongside
            // the two-hour one.
            if (DateUtil.millisUntil(appointment.getAppointmentTime()) > AlarmManager.INTERVAL_DAY) {
                scheduleJobReminder(context, rowId, apptCode, apptDateTime, apptLocation, oneDayBefore, 2);
            }
        } else {
            scheduleAlarmReminder(context, rowId, apptCode, apptDateTime, apptLocation, twoHourBefore, 1);
            if (DateUtil.millisUntil(appointment.getAppointmentTime()) > AlarmManager.INTERVAL_DAY) {
                scheduleAlarmReminder(context, rowId, apptCode, apptDateTime, apptLocation, oneDayBefore, 2);
            }
        }
    }

    /**
     * The extras use the same four keys as the alarm path's intent, so the service and the
     * receiver read identical data.
     */
    public static void scheduleJobReminder(Context context, long rowId, String apptCode, long apptDateTime,
                                           String apptLocation, long triggerMillis, int special) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ComponentName serviceComponent = new ComponentName(context, ApptReminderService.class);
            // The job ID is the slot digit followed by the row ID, for example special 2 and rowId
            // 57 give 257. Once the combined digits exceed the int range, parseInt throws
            // NumberFormatException. Scheduling again with the same ID replaces the earlier job.
            int jobId = Integer.parseInt(String.valueOf(special) + String.valueOf(rowId));
            JobInfo.Builder builder = new JobInfo.Builder(jobId, serviceComponent);
            // Together with the override deadline, this allows the job a window of at most 3000 ms
            // after the requested delay.
            builder.setMinimumLatency(triggerMillis); // wait at least
            builder.setOverrideDeadline(triggerMillis + 3000); // maximum delay
            // Persisting keeps the job across device reboots; the bundle must therefore be a
            // PersistableBundle, not a plain Bundle.
            builder.setPersisted(true);
            PersistableBundle bundle = new PersistableBundle();
            bundle.putLong("EXTRA_ROW_ID", rowId);
            bundle.putString("EXTRA_APPT_CODE", apptCode);
            bundle.putLong("EXTRA_APPT_DATETIME", apptDateTime);
            bundle.putString("EXTRA_APPT_LOCATION", apptLocation);
            builder.setExtras(bundle);
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.schedule(builder.build());
        }
    }

    /**
     * Removes both reminder slots for the row but leaves any notification already shown;
     * cancelNotification handles that separately.
     */
    public static void cancelApptReminder(Context context, long rowId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cancelJobReminders(context, rowId);
        } else {
            cancelAlarmReminders(context, rowId);
        }
    }

    /**
     * Uses the same int cast of rowId as the notify ID in showAppointmentNotification, so it
     * removes exactly that appointment's notification.
     */
    public static void cancelNotification(Context context, long rowId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel((int) rowId);
    }

    /**
     * The request code built from special and rowId keeps the two reminders for one appointment as
     * separate PendingIntents. FLAG_UPDATE_CURRENT replaces the extras when the same reminder is
     * scheduled again.
     */
    public static void scheduleAlarmReminder(Context context, long rowId, String apptCode, long apptDateTime,
                                             String apptLocation, long triggerMillis, int special) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ApptReminderReceiver.class);
        intent.putExtra("EXTRA_ROW_ID", rowId);
        intent.putExtra("EXTRA_APPT_CODE", apptCode);
        intent.putExtra("EXTRA_APPT_DATETIME", apptDateTime);
        intent.putExtra("EXTRA_APPT_LOCATION", apptLocation);

        // rowid only works if less than this number. 2,147,483,648.
        int uniqueId = Integer.parseInt(String.valueOf(special) + String.valueOf(rowId));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, uniqueId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Elapsed-realtime time is measured from boot, so triggerMillis is added as a delay
            // from now, and the WAKEUP type wakes the device when the alarm fires.
            alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + triggerMillis, pendingIntent);
        } else {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, uniqueId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + triggerMillis, pendingIntent);
        }
    }

    /**
     * Cancels the IDs for both slots, 1 and 2, whether or not each job was scheduled; cancelling
     * an unknown job ID has no effect.
     */
    private static void cancelJobReminders(Context context, long rowId) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.cancel(Integer.parseInt(String.valueOf(1) + String.valueOf(rowId)));
            jobScheduler.cancel(Integer.parseInt(String.valueOf(2) + String.valueOf(rowId)));
        }
    }

    /**
     * Android matches PendingIntents on the request code and the intent's component, not its
     * extras, so a bare intent to ApptReminderReceiver finds the stored alarm.
     */
    private static void cancelAlarmReminders(Context context, long rowId) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        {
            int uniqueId = Integer.parseInt(String.valueOf(2) + String.valueOf(rowId));
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getBroadcast(context, uniqueId, new Intent(context, ApptReminderReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getBroadcast(context, uniqueId, new Intent(context, ApptReminderReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // The PendingIntent is cancelled and the alarm using it is removed, so nothing is left
            // to fire. If no alarm existed, getBroadcast has just created one, and this removes it
            // again.
            pendingIntent.cancel();
            alarmMgr.cancel(pendingIntent);
        }
        {
            int uniqueId = Integer.parseInt(String.valueOf(1) + String.valueOf(rowId));
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getBroadcast(context, uniqueId, new Intent(context, ApptReminderReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getBroadcast(context, uniqueId, new Intent(context, ApptReminderReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
            }
            pendingIntent.cancel();
            alarmMgr.cancel(pendingIntent);
        }
    }

    /**
     * Tapping the notification opens CApptInfoActivity with the row ID. The row ID also serves as
     * the PendingIntent request code and the notification ID, so each appointment keeps its own
     * notification.
     */
    public static void showAppointmentNotification(Context context, long rowId,
                                                   long apptDateTime, String apptLocation) {

        Intent intent = new Intent(context, CApptInfoActivity.class);
        intent.putExtra("EXTRA_ROW_ID", rowId);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(apptDateTime);
        // Produces day, short month name and 12-hour time with AM/PM in the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("d MMM, h:mm a");
        String formattedDatetime = sdf.format(calendar.getTime());

        String notificationText = "You have appointment at " + formattedDatetime;

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.gms_launcher); // notification icon

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // FLAG_IMMUTABLE is added from M onward; on older versions only FLAG_UPDATE_CURRENT is
        // used.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) rowId, intent,
                flags);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // From O onward, the channel's lights and vibration settings apply instead of the
        // builder's values. Creating a channel that already exists does not change its importance,
        // so whichever of this method or showCallingNotification creates "APPOINTMENT" first fixes
        // that importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel appointmentChannel = new NotificationChannel("APPOINTMENT", "Appointment", NotificationManager.IMPORTANCE_DEFAULT);
            appointmentChannel.enableLights(true);
            appointmentChannel.setLightColor(Color.rgb(0, 131, 143));
            appointmentChannel.enableVibration(true);
            appointmentChannel.setVibrationPattern(new long[]{1000L, 500L, 1000L, 500L, 1000L});
            notificationManager.createNotificationChannel(appointmentChannel);
        }

        Notification notification = new NotificationCompat.Builder(context, "APPOINTMENT")
                .setLargeIcon(icon)
                .setSmallIcon(R.drawable.counter_icon_1)
                .setContentTitle(apptLocation)
                .setContentText(notificationText)
                .setAutoCancel(true)
                .setSound(alarmSound)
                .setContentIntent(pendingIntent)
                .setVibrate(new long[]{1000L, 500L, 1000L, 500L, 1000L})
                .setLights(Color.rgb(0, 131, 143), 1000, 2000)
                .build();

        notificationManager.notify((int) rowId, notification);
    }

    /**
     * The string map is wrapped in a JSONObject, and each of the five keys is read only if
     * present, so an absent key leaves its variable null. Every failure, including one from
     * parsing, falls through to the outer catch, which logs it.
     */
    public static void handlePushMessage(Context context, Map<String, String> values) {
        AppPreferences appPreferences = new AppPreferences(context);

        try {
            String command = null, title = null, message = null, dataXml = null, qos = null;

            org.json.JSONObject jsonObject = new org.json.JSONObject(values);
            if (jsonObject.has("command")) {
                command = jsonObject.getString("command");
                Log.d("NotificationUtil", "command: " + command);
            }
            if (jsonObject.has("title")) {
                title = jsonObject.getString("title");
            }
            if (jsonObject.has("message")) {
                message = jsonObject.getString("message");
            }
            if (jsonObject.has("data")) {
                dataXml = jsonObject.getString("data");
            }
            if (jsonObject.has("qos")) {
                qos = jsonObject.getString("qos");
            }
            Log.d("NotificationUtil", "command : " + command);
            Log.d("NotificationUtil", "title : " + title);
            Log.d("NotificationUtil", "message : " + message);
            Log.d("NotificationUtil", "dataXml : " + dataXml);
            Log.d("NotificationUtil", "qos : " + qos);
            TicketDetail model = null;
            // Only data that starts with the <NotificationData> root element is parsed into a
            // TicketDetail; any other data leaves model null, and no notification, broadcast or
            // status update follows.
            if (dataXml.startsWith("<NotificationData>")) {
                model = new TicketDetail(XmlHelper.parseElement(dataXml));
            }
            TicketInfo info = null;
            if (model != null && model.getTicketInfo() != null) {
                info = model.getTicketInfo();

                // This inner try keeps an error in saving or building the profile from stopping
                // the notification and broadcast steps below.
                try {
                    // The ticket info is saved as its XML string before anything else, so it is
                    // stored even if the profile fields that follow fail.
                    appPreferences.setTicketInfoXml(XmlHelper.toXmlString(info.getElement()));
                    if (MainActivity.appointmentStore != null) {
                        Profile profile = new Profile();
                        if (info.getIndUser() != null) {
                            if (info.getIndUser().getBranchCode() != null) {
                                profile.setBranchCode(info.getIndUser().getBranchCode());
                            }
                        }
                        profile.setTicketStr(info.getTicketStr());
                        profile.setTicketNo(String.valueOf(info.getTicketNo()));
                        profile.setServiceNo(String.valueOf(info.getIndService().getServiceNo()));
                        profile.setServiceName(info.getIndService().getServiceName());
                        profile.setCounterNo(String.valueOf(info.getIndCounter().getCounterNo()));
                        profile.setIssuedTime(XmlHelper.formatDate(info.getIssuedTime()));
                        profile.setStaffId(info.getIndUser().getStaffId());
                        // Looks up the branch name by the user's branch code in the loaded
                        // appointment store; if the branch is not found, the profile's branch name
                        // is left unset.
                        app.xml.model.Branch branchModel = MainActivity.appointmentStore.getBranchByCode(info.getIndUser().getBranchCode());
                        if (branchModel != null) {
                            profile.setBranchName(branchModel.getIndBranch().getBranchName());
                        }
                        Log.d("NotificationUtil", "BranchCode : " + profile.getBranchCode());
                        Log.d("NotificationUtil", "BranchName : " + profile.getBranchName());
                        Log.d("NotificationUtil", "TicketNo : " + profile.getTicketNo());
                        Log.d("NotificationUtil", "TicketStr : " + profile.getTicketStr());
                        Log.d("NotificationUtil", "ServiceNo : " + profile.getServiceNo());
                        Log.d("NotificationUtil", "ServiceName : " + profile.getServiceName());
                        Log.d("NotificationUtil", "IssuedTime : " + profile.getIssuedTime());

                        Log.d("NotificationUtil", "Storing ticket history");
                    } else {
                        Log.d("NotificationUtil", "Storing ticket history fail");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A question list in the data replaces any qos value from the push fields with its own
            // XML string.
            if (model != null && model.getQuestionList() != null) {
                qos = XmlHelper.toXmlString(model.getQuestionList().getElement());
            }
            // A notification needs a ticket string, but the broadcast and the call handling run
            // whenever ticket info exists.
            if (info != null) {
                if (info.getTicketStr() != null) {
                    showCallingNotification(context, info.getTicketStr(), command, dataXml, qos);
                }
                broadcastCommand(context, command, dataXml);
                // A null command throws here, and the outer catch logs it.
                if (command.equalsIgnoreCase("call")) {
                    Branch branch = new Branch();

                    if (info.getIndUser() != null) {
                        branch.setBranchCode(info.getIndUser().getBranchCode());
                    }

                    Booking booking = new Booking();
                    // The booking is built with status 4, and the matching stored booking
                    // is updated to 4.
                    booking.setStatus(4);
                    booking.setBranch(branch);
                    booking.setTicketNo(info.getTicketNo().intValue());
                    booking.setIssuedTime(info.getIssuedTime());
                    if (info.getTicketSeqNo() != null) {
                        booking.setSequenceNo(info.getTicketSeqNo().intValue());
                    } else {
                        booking.setSequenceNo(0);
                    }

                    // Finds the stored booking by organisation code, branch code, sequence number,
                    // issued time and ticket number. A missing sequence number was set to 0 above,
                    // so it is matched as 0.
                    Booking b2 = MainActivity.appointmentStore.getTicketByNo(booking.getBranch().getOrganisationCode(), booking.getBranch().getBranchCode(), booking.getSequenceNo(),
                            booking.getIssuedTime(), booking.getTicketNo());
                    if (b2 != null) {
                        // Only an existing stored booking is updated; when nothing matches,
                        // nothing is written.
                        MainActivity.appointmentStore.updateTicketStatus(b2.getBookingId(), 4);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("NotificationUtil", "Failed to extra push notification data", e);
        }
    }

    private static void broadcastCommand(Context context, String command, String dataXml) {
        // This broadcast has action "GCM_Receiver", the one CASelectService listens for, and is
        // limited to this app's package; its receivers get the command and the raw data XML.
        Intent intent = new Intent("GCM_Receiver");
        intent.setPackage(context.getPackageName());
        intent.putExtra("command", command);
        intent.putExtra("dataXml", dataXml);
        context.sendBroadcast(intent);
    }

    /**
     * The last command, data XML and qos are saved before the notification is built, so they are
     * stored even if building fails inside the try.
     */
    private static void showCallingNotification(Context context, String ticketNo, String command, String dataXml, String qos) {
        Log.d("NotificationUtil", "Creating notification");
        saveCallInfo(context, command, dataXml, qos);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears both the earlier call notification and the earlier near notification, so only the
        // new one shows after notify below.
        notificationManager.cancel(Integer.parseInt(IntentKeys.threeValue));
        notificationManager.cancel(Integer.parseInt(IntentKeys.zeroValue));

        try {
            String message = context.getString(R.string.ticket_called_text);
            String title = context.getString(R.string.calling_ticket) + " " + ticketNo;
            // By default, the text is the called-ticket message with the ticket string in the
            // title. A "near" command, in any letter case, replaces both with the near texts, and
            // the title then has no ticket string.
            if (command.equalsIgnoreCase("near")) {
                message = context.getString(R.string.ticket_near_text);
                title = context.getString(R.string.near_ticket);
            }

            //Acquire Power Lock to wakeup screen
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = pm.isScreenOn();
            Log.e("screen on.................................", "" + isScreenOn);
            // The wake locks are taken only while the screen is off, and each one is released
            // automatically after 10000 ms.
            if (!isScreenOn) {
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MyLock");
                wl.acquire(10000);
                PowerManager.WakeLock wl_cpu = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyCpuLock");
                wl_cpu.acquire(10000);
            }
            Intent intent;
            // FLAG_CANCEL_CURRENT discards the previous PendingIntent with the same request code,
            // so the new extras are used and not the ones from an older notification.
            int flags = PendingIntent.FLAG_CANCEL_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            }
            PendingIntent pendingIntent;
            // A call opens CARatingPage with the command, data XML and qos XML, under request code
            // 20. Every other command opens MainActivity under request code 10.
            if (command.equalsIgnoreCase("call")) {
                intent = new Intent(context, CARatingPage.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(IntentKeys.notificationStoppedKey, true);
                intent.putExtra("command", command);
                intent.putExtra("dataXml", dataXml);
                intent.putExtra("qosXml", qos);
                pendingIntent = PendingIntent.getActivity(context, 20, intent, flags);
            } else {
                intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra(IntentKeys.notificationStoppedKey, true);
                pendingIntent = PendingIntent.getActivity(context, 10, intent, flags);
            }

            Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.gms_launcher); // notification icon

            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // A call plays the default alarm sound; every other command keeps the notification
            // sound.
            if (command.equalsIgnoreCase("call")) {
                alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM); // notification sound
            }

            // The delete intent has no update flags, only FLAG_IMMUTABLE from M onward. It
            // broadcasts the notificationDeleteKey action when the user dismisses the
            // notification.
            flags = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags = PendingIntent.FLAG_IMMUTABLE;
            }
            PendingIntent deleteIntent = PendingIntent.getBroadcast(context, 0,
                                                                    new Intent(IntentKeys.notificationDeleteKey), flags);

            // This creates the same "APPOINTMENT" channel as the appointment reminder but requests
            // high importance and public lock-screen visibility.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("APPOINTMENT", "Appointment", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(true);
                notificationChannel.enableVibration(true);
                notificationChannel.setLightColor(Color.rgb(0, 131, 143));
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "APPOINTMENT");
            notificationBuilder.setLargeIcon(icon);
            notificationBuilder.setSmallIcon(R.drawable.counter_icon_1);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText(message);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setSound(alarmSound);
            notificationBuilder.setVibrate(new long[]{1000L, 500L, 1000L, 500L, 1000L});
            notificationBuilder.setDeleteIntent(deleteIntent);
            notificationBuilder.setLights(Color.rgb(0, 131, 143), 1000, 2000);
            notificationBuilder.setContentIntent(pendingIntent);
            // The same PendingIntent also serves as the full-screen intent, with high priority
            // requested, so an incoming ticket can open its screen directly.
            notificationBuilder.setFullScreenIntent(pendingIntent, true);

            int i = Build.VERSION.SDK_INT;
            Notification notification = notificationBuilder.build();

            if (command.equalsIgnoreCase("call")) {
                Log.d("NotificationUtil", "Show calling notification");
                // FLAG_INSISTENT repeats the sound until the notification is cancelled or opened,
                // and FLAG_ONGOING_EVENT stops the user from swiping it away; these flags are set
                // only for a call.
                notification.flags |= Notification.FLAG_INSISTENT | Notification.FLAG_ONGOING_EVENT;
                notificationManager.notify(Integer.parseInt(IntentKeys.threeValue), notification);
                // Writes "false" under notificationStoppedKey in the "GMSMobileApp" preferences;
                // both activity intents above carry that key as true.
                SharedPreferences sharedPreferences = context.getSharedPreferences("GMSMobileApp", Context.MODE_PRIVATE);
                if (sharedPreferences != null) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(IntentKeys.notificationStoppedKey, "false");
                    editor.commit();
                    editor.apply();
                }
                Log.d("NotificationUtil", "Done showing calling notification");
            } else {
                Log.d("NotificationUtil", "Show near call notification");
                // Near notifications use the zeroValue ID, separate from the call's threeValue ID,
                // so both kinds were cleared at the start of this method.
                notificationManager.notify(Integer.parseInt(IntentKeys.zeroValue), notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the previous values each time, so only the most recent call or near message is
     * kept, including null fields.
     */
    private static void saveCallInfo(Context context, String command, String dataXml, String qos) {
        AppPreferences appPreferences = new AppPreferences(context);
        appPreferences.setLastCommand(command);
        appPreferences.setLastDataXml(dataXml);
        appPreferences.setLastQosXml(qos);
    }
}
