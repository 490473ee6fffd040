/*
 * Presenter contract for the maintenance screen; its start() comes from Startable.
 */
package my.com.evlador.qms.qmsapp.views.maintenance;

import my.com.evlador.qms.qmsapp.callback.Startable;

public interface MaintenancePresenter extends Startable {

}
