/*
 * Presenter contract for the recent-visit screen, adding nothing beyond Startable's start.
 */
package my.com.evlador.qms.qmsapp.views.recentvisit;

import my.com.evlador.qms.qmsapp.callback.Startable;

interface RecentVisitPresenter extends Startable {
}
