package my.com.evlador.qms.qmsapp.views.home;

import my.com.evlador.qms.qmsapp.callback.ResultCallback;

/**
 * Home screen view. It receives its presenter through onResult.
 */
public interface MainView extends ResultCallback<MainPresenterApi> {
	void showUpcomingCount(int count);

}
