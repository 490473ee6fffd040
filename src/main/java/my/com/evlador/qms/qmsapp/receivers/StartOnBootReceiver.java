/*
 * Reschedules appointment reminders whenever it receives a broadcast. It loads appointments
 * through the shared CompositeDataSource, then in the callback skips those past the next day or in
 * an excluded status and hands each remaining one to NotificationUtil.
 */
package my.com.evlador.qms.qmsapp.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Vector;

import my.com.evlador.qms.qmsapp.model.Ticket;
import my.com.evlador.qms.qmsapp.datasource.CompositeDataSource;
import my.com.evlador.qms.qmsapp.datasource.DataSource;
import my.com.evlador.qms.qmsapp.data.local.sqlcipher.LocalDataSource;
import my.com.evlador.qms.qmsapp.remote.RemoteDataSource;
import my.com.evlador.qms.qmsapp.utils.DateUtil;
import my.com.evlador.qms.qmsapp.utils.NotificationUtil;

public class StartOnBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        // Wraps the remote and local data-source singletons in the composite one.
        CompositeDataSource db = CompositeDataSource.getInstance(RemoteDataSource.getInstance(context), LocalDataSource.getInstance(context));
        db.loadAppointments(new DataSource.ApptsCallback() {
            @Override
            public void onLoaded(Vector<Ticket> dataList) {
                // Reminders are scheduled from inside the callback, so nothing is scheduled until
                // the data source delivers its list.
                for (Ticket ticket : dataList) {
                    // Skips appointments past the next day and those with status 2, 3, 4 or 6.
                    // Every other count, including 1, gets its reminders rescheduled.
                    if (DateUtil.isPastNextDay(ticket.getAppointmentTime())
                            || ticket.getStatus() == 2
                            || ticket.getStatus() == 3
                            || ticket.getStatus() == 4
                            || ticket.getStatus() == 6)
                        continue;
                    // Re-schedule appointment reminders
                    NotificationUtil.scheduleApptReminders(context, ticket);
                }
            }

            // With no appointments there is nothing to reschedule, so this case does nothing.
            @Override
            public void onDataNotAvailable() {

            }
        });
    }
}
