/*
 * Presenter for the history screen; start() reloads the combined history.
 */
package my.com.evlador.qms.qmsapp.views.history;

import my.com.evlador.qms.qmsapp.callback.Startable;

public interface HistoryPresenter extends Startable {

}
