/*
 * Home presenter contract: start comes from Startable, and syncConfig refreshes server
 * configuration.
 */
package my.com.evlador.qms.qmsapp.views.home;

import my.com.evlador.qms.qmsapp.callback.Startable;

public interface MainPresenterApi extends Startable {
    void syncConfig();
}
