/*
 * What the upcoming presenter may ask of its screen: a context, the loading and refresh
 * indicators, and the list or the empty state.
 */
package my.com.evlador.qms.qmsapp.views.upcoming;

import android.content.Context;

import java.util.Vector;

import my.com.evlador.qms.qmsapp.callback.ResultCallback;
import my.com.evlador.qms.qmsapp.model.Booking;

public interface UpcomingView extends ResultCallback<UpcomingPresenter> {
    public abstract Context getAppContext();
    public abstract void showLoading(boolean show);
    public abstract void setRefreshing(boolean refresh);
    public abstract void showUpcoming(Vector<Booking> upcomingList);
    public abstract void showEmpty();
}
