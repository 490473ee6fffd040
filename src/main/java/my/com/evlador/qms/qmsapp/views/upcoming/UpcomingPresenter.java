/*
 * Presenter contract for the upcoming screen, started through Startable.
 */
package my.com.evlador.qms.qmsapp.views.upcoming;

import my.com.evlador.qms.qmsapp.callback.Startable;

public interface UpcomingPresenter extends Startable {
}
