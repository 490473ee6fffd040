package my.com.evlador.qms.qmsapp.views.home;

import my.com.evlador.qms.qmsapp.callback.ResultCallback;

/**
 * Home screen view. It receives its presenter through setPresenter.
 */
public interface MainView extends ResultCallback<MainPresenterApi> {
	void showUpcomingCount(int count);

}
