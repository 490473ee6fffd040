/*
 * Maintenance screen view: receives a presenter and shows a message with its time span.
 */
package my.com.evlador.qms.qmsapp.views.maintenance;

import my.com.evlador.qms.qmsapp.callback.ResultCallback;

public interface MaintenanceView extends ResultCallback<MaintenancePresenter> {

    void showInfo(String message, String startTime, String endTime);
}
