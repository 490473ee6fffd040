package my.com.evlador.qms.qmsapp.views.recentvisit;

import my.com.evlador.qms.qmsapp.callback.ResultCallback;

/**
 * Through setPresenter, the view receives its presenter from the presenter's constructor.
 */
public interface RecentVisitView extends ResultCallback<RecentVisitPresenter> {
}
